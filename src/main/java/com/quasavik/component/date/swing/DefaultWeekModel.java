/*
 * Holds the order and names of the weekdays, the selected week and day of week, and the week
 * numbering for a calendar view, and notifies WeekModelListeners of changes. dows lists the seven
 * Calendar weekday constants starting at dowFirst, and dowNames is rebuilt from dows in the
 * current format and locale. For that reason updateDows must run before updateDowNames. Week
 * numbers come from a private Calendar whose first day of week and minimal days in the first week
 * follow dowFirst and the ISO flag.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.WeekModelEvent;
import com.quasavik.component.date.swing.event.WeekModelListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

/**
 *
 * A default implementation of the WeekModel. By default uses Locale's firstDayOfWeek
 *
 */
public class DefaultWeekModel implements WeekModel {

	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Calendar weekday constants in Sunday-first order; updateDows rotates this order to start at
	 * dowFirst.
	 */
	protected static int[] WEEK_DAYS = { 
		Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, 
		Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, 
		Calendar.SATURDAY
	};
	
	private Calendar calendar;
	
	protected int week;
	protected int year;
	
	protected int dow;
	protected int month;
	protected int dowFirst;
			
	/**
	 * getDows and getDowNames return these arrays themselves, and later updates overwrite them in
	 * place.
	 */
	protected int[] dows = new int[7];
	
	/**
	 * Holds the locale's own value so that turning ISO numbering off can restore it.
	 */
	private int minimalDaysInFirstWeek;
	
	public static final int DOW_NAMES_SHORT = 0;
	public static final int DOW_NAMES_LONG = 1;
	public static final int DOW_NAMES_LETTER = 2;
	protected int dowFormat;
	
	protected Locale locale;
	
	protected String[] dowNames = new String[7];
	
	protected boolean dowSelectionAllowed;
	protected boolean weekSelectionAllowed;
	protected boolean isoWeekNumbersEnabled;
	
	
	/**
	 * Creates a DefaultWeekModel instance with no selected
	 * week or day of week.
	 */	
	public DefaultWeekModel() {
		locale = Locale.getDefault();
		calendar = Calendar.getInstance();
		calendar.clear();
		// -1 means no week, year, day of week or month is selected.
		week = -1;
		year = -1;

		dow = -1;
		month = -1;
		
		minimalDaysInFirstWeek = calendar.getMinimalDaysInFirstWeek();

		dowFirst = calendar.getFirstDayOfWeek();
		
		dowFormat = DOW_NAMES_SHORT;

		updateDows();
		// This already fires dowNamesChanged during construction, before any listener can be
		// registered.
		updateDowNames();

		dowSelectionAllowed = false;
		weekSelectionAllowed = false;
		isoWeekNumbersEnabled = false;			
	} 
	
	public String[] getDowNames() {
		return dowNames;
	}
	
	protected String[] getDowNames(int format, Locale locale) {
		String[] names;
		if (format == DOW_NAMES_SHORT) {
			// The DateFormatSymbols weekday arrays are indexed by Calendar constants (SUNDAY = 1
			// to SATURDAY = 7) and have an empty entry at 0. That is why updateDowNames indexes by
			// dows[i] and letter mode skips empty strings.
			names = new DateFormatSymbols(locale).getShortWeekdays();
		} else if (format == DOW_NAMES_LONG) {
			names = new DateFormatSymbols(locale).getWeekdays();
		} else if (format == DOW_NAMES_LETTER) {
			names = new DateFormatSymbols(locale).getWeekdays();
			for (int i = 0; i < names.length; i++) {
				if (names[i].length() > 0) {
					// Keeps only the first letter, so different days can share a letter; in
					// English, Tuesday and Thursday both give "T".
					names[i] = names[i].substring(0, 1);
				}
			}								
		} else {
			throw new IllegalArgumentException("The specified format is not allowed.");
		}
		return names;
	}
	
	public void setDowNamesFormat(int format) {
		if (dowFormat != format) {
			dowFormat = format;
			updateDowNames();
		}
	}
	
	public int getDowNamesFormat() {
		return dowFormat;
	}
	
	public void setLocale(Locale locale) {
		// Locales are compared by reference, so an equal but distinct Locale object still rebuilds
		// everything.
		if (this.locale != locale) {
			this.locale = locale;
			// The new calendar takes the new locale's first day and minimal days, and the calls
			// below bring the ISO setting and dowFirst back in line with it.
			calendar = Calendar.getInstance(locale);
			minimalDaysInFirstWeek = calendar.getMinimalDaysInFirstWeek();
			setWeekNumberISOFormatEnabled(isoWeekNumbersEnabled);
			// setDowFirst does nothing when the locale's first day equals the current one. The two
			// update calls below are still needed then to pick up the new locale's names; when it
			// does change, names are rebuilt and announced twice.
			setDowFirst(calendar.getFirstDayOfWeek());
			updateDows();
			updateDowNames();
		}
		
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	private void updateDowNames() {
		String[] names = getDowNames(dowFormat, locale);
		for (int i = 0; i < dows.length; i++) {
			dowNames[i] = names[dows[i]];
		}
		fireDowNamesChanged(new WeekModelEvent(this));
	}
	
	private void updateDows() {
		int first = 0;
		// dowFirst must be one of WEEK_DAYS, otherwise this runs past the end of the array;
		// setDowFirst checks this, and Calendar supplies the other values.
		while (WEEK_DAYS[first] != dowFirst) {
			first++;
		}
		for (int i = 0; i < 7; i++) {
			// For example, with dowFirst = MONDAY, first = 1 and dows becomes MONDAY through
			// SATURDAY followed by SUNDAY.
			dows[i] = WEEK_DAYS[(first + i) % 7];
		}					
	}
	
	public int getSelectedMonth() {
		return month;
	}
	
	public int getSelectedDow() {
		return dow;
	}
	
	public void setSelectedDow(int month, int dow) {
		// Only the day of week is compared, so the same day with a different month neither stores
		// the month nor fires.
		if (this.dow != dow) {
			this.dow = dow;
			this.month = month;
			fireDowChanged(new WeekModelEvent(this));
		}
	}
	
	public int getDowFirst() {
		return dowFirst;
	}
	 
	public void setDowFirst(int value) {
		if (dowFirst != value) {			
			boolean found = false;
			// A value that is not a Calendar weekday constant is ignored without any error.
			for (int i = 0; i < WEEK_DAYS.length; i++) {
				if (WEEK_DAYS[i] == value) {
					found = true;
				}
			}
			if (!found) {
				return;
			}
			dowFirst = value;
			calendar.setFirstDayOfWeek(dowFirst);			
			updateDows();
			updateDowNames();
			fireDowFirstChanged(new WeekModelEvent(this));
			// The first day of the week shifts the week numbering, so week-number listeners are
			// told as well.
			fireWeekNumbersChanged(new WeekModelEvent(this));
		}
	}
	
	public int[] getDows() {
		return dows;
	}
	
	public int getSelectedWeek() {
		return week;
	}
	
	public int getSelectedYear() {
		return year;
	}
	
	public void setSelectedWeek(int year, int week) {
		// There is no equality check, so this always fires.
		this.year = year;
		this.week = week;			
		fireWeekChanged(new WeekModelEvent(this));
	}
	
	public boolean isDowSelectionAllowed() {
		return dowSelectionAllowed;
	}
	
	public void setDowSelectionAllowed(boolean selectable) {
		dowSelectionAllowed = selectable;
	}
	
	public boolean isWeekSelectionAllowed() {
		return weekSelectionAllowed;
	}
			
	public void setWeekSelectionAllowed(boolean selectable) {
		weekSelectionAllowed = selectable;
	}			
		
	public int getWeekNumber(Date day, TimeZone timeZone) {
		// The time zone stays set on the calendar after this call returns.
		calendar.setTimeZone(timeZone);
		calendar.setTime(day);
		// The result depends on the calendar's first day of week and its minimal days in the first
		// week. The ISO flag changes only the minimal days, so ISO numbering also needs dowFirst
		// set to MONDAY.
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}
	
	public void setWeekNumberISOFormatEnabled(boolean isoFormat) {
		if (isoWeekNumbersEnabled != isoFormat) {
			isoWeekNumbersEnabled = isoFormat;
			fireWeekNumbersChanged(new WeekModelEvent(this));
		}
		// This is applied even when the flag is unchanged, which lets setLocale restore the right
		// minimal days on its new calendar.
		if (isoWeekNumbersEnabled) {
			calendar.setMinimalDaysInFirstWeek(4);
		} else {
			calendar.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
		}
	}
	
	public boolean isWeekNumberISOFormatEnabled() {
		return isoWeekNumbersEnabled;
	}
	
	public void addWeekModelListener(WeekModelListener listener) {
		listenerList.add(WeekModelListener.class, listener);
	}
	
	public void removeWeekModelListener(WeekModelListener listener) {
		listenerList.remove(WeekModelListener.class, listener);
	}			
		
	protected void fireWeekChanged(WeekModelEvent evt) {
		Object[] array = listenerList.getListenerList();
		// Steps by two from the end of the (class, listener) pairs, so the last added listener
		// hears first; the other fire methods use the same loop.
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==WeekModelListener.class) {
				((WeekModelListener)array[i+1]).selectedWeekChanged(evt);
			}
		}
	}
	
	protected void fireDowNamesChanged(WeekModelEvent evt) {
		Object[] array = listenerList.getListenerList();
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==WeekModelListener.class) {
				((WeekModelListener)array[i+1]).dowNamesChanged(evt);
			}
		}
	}
	
	protected void fireDowFirstChanged(WeekModelEvent evt) {
		Object[] array = listenerList.getListenerList();
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==WeekModelListener.class) {
				((WeekModelListener)array[i+1]).dowFirstChanged(evt);
			}
		}
	}
	
	protected void fireDowChanged(WeekModelEvent evt) {
		Object[] array = listenerList.getListenerList();
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==WeekModelListener.class) {
				((WeekModelListener)array[i+1]).selectedDowChanged(evt);
			}
		}
	}
	
	protected void fireWeekNumbersChanged(WeekModelEvent evt) {
		Object[] array = listenerList.getListenerList();
		for (int i = array.length - 2; i >= 0; i-=2) {
			if (array[i]==WeekModelListener.class) {
				((WeekModelListener)array[i+1]).weekNumbersChanged(evt);
			}
		}
	}
}
