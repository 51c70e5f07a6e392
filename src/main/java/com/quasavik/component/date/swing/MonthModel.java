package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.MonthModelListener;

import java.util.Date;
import java.util.EventListener;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The month shown by a month component, its month names and the date of today.
 */
public interface MonthModel {
	public String[] getMonthNames();

	public void setLocale(Locale locale);

	public Locale getLocale();

	public void setMonthNamesFormat(int format);

	public int getMonthNamesFormat();

	/**
	 * Months use Calendar.MONTH numbering, with 0 for January; JMonthView passes Calendar.MONTH
	 * values straight in.
	 */
	public void setMonth(int month);

	public void setYear(int year);

	/**
	 * Changes month and year in one call, as JMonthView does when it scrolls a date into view.
	 */
	public void setMonth(int month, int year);

	public int getMonth();

	public int getYear();

	/**
	 * True if the date lies before the month.
	 */
	public boolean isTrailingPrevious(Date date);

	/**
	 * True if the date lies after the month.
	 */
	public boolean isTrailingNext(Date date);

	public boolean isToday(Date date);

	public void setToday(Date date);

	public Date getToday();

	public void addMonthModelListener(MonthModelListener listener);

	public void removeMonthModelListener(MonthModelListener listener);

	public EventListener[] getListeners(Class listener);

	public void setTimeZone(TimeZone timeZone);

	public TimeZone getTimeZone();
}
