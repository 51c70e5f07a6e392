/*
 * Holds the month and year being shown, a "today" date, the locale, the month-name format and a
 * time zone, and notifies MonthModelListeners when the month, the month names or today change.
 * isTrailingPrevious and isTrailingNext compare a date against midnight on the first of the shown
 * month and on the first of the following month. This is how a month grid tells its own days from
 * days of the neighbouring months. These two methods and isToday all reset the one calendar field,
 * so each call overwrites the state left by the previous one.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

/**
 *
 * A default <code>MonthModel</code> implementation.
 *
 */
public class DefaultMonthModel implements MonthModel {

	private EventListenerList listeners = new EventListenerList();
	
	/**
	 * Set to the construction time, and afterwards changed only by setToday.
	 */
	private Calendar today = Calendar.getInstance();
	
	private int year;
	private int month;
	
	private Calendar calendar;
	
	public static final int MONTH_NAMES_SHORT = 0;
	public static final int MONTH_NAMES_LONG = 1;
	private int monthNamesFormat;
	private Locale locale;
	
	private TimeZone timeZone = TimeZone.getDefault();
	
	public DefaultMonthModel() {
		locale = Locale.getDefault();
		monthNamesFormat = MONTH_NAMES_LONG;
		calendar = Calendar.getInstance();
		// month uses Calendar's zero-based MONTH numbering.
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
	}
	
	public String[] getMonthNames() {
		if (monthNamesFormat == DefaultMonthModel.MONTH_NAMES_SHORT) {
			// A new DateFormatSymbols is built on each call, and any format other than
			// MONTH_NAMES_SHORT gives long names. Both arrays have 13 entries, the last of them
			// empty.
			return new DateFormatSymbols(locale).getShortMonths();
		} else {
			return new DateFormatSymbols(locale).getMonths();
		}
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
		// This fires even when the locale is unchanged; month and year are not touched.
		fireMonthNamesChanged(new MonthModelEvent(this));
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	public void setMonthNamesFormat(int format) {
		monthNamesFormat = format;
		fireMonthNamesChanged(new MonthModelEvent(this));
	}
	
	public int getMonthNamesFormat() {
		return monthNamesFormat;
	}
	
	public void setMonth(int month) {
		setMonth(month, year);
	}
	
	public void setYear(int year) {
		setMonth(month, year);
	}
	
	public void setMonth(int month, int year) {
		// Fires no event when nothing changes; values are stored without a range check.
		if (month == this.month && year == this.year) {
			return;
		}
		this.year = year;
		this.month = month;
		fireMonthChanged(new MonthModelEvent(this));
	}
	
	public int getMonth() {
		return month;
	}
	
	public int getYear() {
		return year;
	}
	
	public boolean isTrailingPrevious(Date date) {
		// clear() drops the time-of-day fields, so the reference is midnight on day 1 in the
		// calendar's time zone.
		calendar.clear();
		calendar.set(getYear(), getMonth(), 1);				
		// For example, with March 2024 shown the reference is 1 March 00:00, so any instant on 29
		// February counts as trailing previous.
		return date.before(calendar.getTime());
	}
	
	public boolean isTrailingNext(Date date) {
		calendar.clear();
		calendar.set(getYear(), getMonth(), 1);
		// For February in a leap year this is 29; the reference is midnight of the day after it,
		// so any time on the last day still belongs to this month.
		int last = calendar.getActualMaximum(Calendar.DATE);
		calendar.set(Calendar.DATE, last);					
		// add rolls over into the next year, so for December the reference becomes 1 January of
		// the following year.
		calendar.add(Calendar.DATE, 1);
		return !date.before(calendar.getTime());
	}
	
	public boolean isToday(Date date) {
		// Only year, month and day are compared, in the model's time zone; the time of day is
		// ignored.
		calendar.setTime(date);
		if (today.get(Calendar.YEAR) ==  calendar.get(Calendar.YEAR) &&
			today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
			today.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
			
			return true;
		}
		return false;
	}
	
	public void setToday(Date date) {
		// An instant on the same day as today changes nothing and fires no event.
		if (!isToday(date)) {
			today.setTime(date);
			fireTodayChanged(new MonthModelEvent(this));
		}
	}
	
	public Date getToday() {
		return today.getTime();
	}
	
	public void addMonthModelListener(MonthModelListener listener) {
		listeners.add(MonthModelListener.class, listener);
	}
	
	public void removeMonthModelListener(MonthModelListener listener) {
		listeners.remove(MonthModelListener.class, listener);
	}

	public EventListener[] getListeners(Class listener) {
		return listeners.getListeners(listener);
	}

	protected void fireMonthNamesChanged(MonthModelEvent evt) {
		Object[] array = listeners.getListenerList();
		// EventListenerList stores (class, listener) pairs in a flat array, so the loop steps by
		// two from the end and notifies the most recently added listener first.
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==MonthModelListener.class) {
				((MonthModelListener)array[i+1]).monthNamesChanged(evt);
			}
		}
	}
	
	protected void fireMonthChanged(MonthModelEvent evt) {
		Object[] array = listeners.getListenerList();
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==MonthModelListener.class) {
				((MonthModelListener)array[i+1]).monthChanged(evt);
			}
		}
	}
	
	protected void fireTodayChanged(MonthModelEvent evt) {
		Object[] array = listeners.getListenerList();
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==MonthModelListener.class) {
				((MonthModelListener)array[i+1]).todayChanged(evt);
			}
		}
	}
	
	public void setTimeZone(TimeZone timeZone) {
		// No event is fired here; both calendars simply switch zone, and the month and year ints
		// stay the same.
		if (!this.timeZone.equals(timeZone)) {
			this.timeZone = timeZone;
			today.setTimeZone(timeZone);
			calendar.setTimeZone(timeZone);
		} 
	}
	
	public TimeZone getTimeZone() {
		return timeZone;
	}
}
