package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.WeekModelListener;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The days of the week of a month component, in the order shown, with their names, the week
 * numbering and the selected week or day of the week.
 */
public interface WeekModel {
	public String[] getDowNames();

	public void setDowNamesFormat(int format);

	public int getDowNamesFormat();

	public void setLocale(Locale locale);

	public Locale getLocale();

	public int getSelectedMonth();

	public int getSelectedDow();

	public void setSelectedDow(int month, int dow);

	public int getDowFirst();

	public void setDowFirst(int value);

	/**
	 * Calendar day constants in the order shown.
	 */
	public int[] getDows();

	public int getSelectedWeek();

	public int getSelectedYear();

	/**
	 * The year goes with the week, since a week number alone recurs every year.
	 */
	public void setSelectedWeek(int year, int week);

	public boolean isDowSelectionAllowed();

	public void setDowSelectionAllowed(boolean selectable);

	public boolean isWeekSelectionAllowed();

	public void setWeekSelectionAllowed(boolean selectable);

	/**
	 * Takes a time zone because the day a date falls on, and so its week, depends on the zone.
	 */
	public int getWeekNumber(Date day, TimeZone timeZone);

	public void setWeekNumberISOFormatEnabled(boolean isoFormat);

	public boolean isWeekNumberISOFormatEnabled();

	public void addWeekModelListener(WeekModelListener listener);

	public void removeWeekModelListener(WeekModelListener listener);
}
