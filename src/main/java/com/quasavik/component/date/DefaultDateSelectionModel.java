package com.quasavik.component.date;

import com.quasavik.component.date.event.DateSelectionEvent;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class DefaultDateSelectionModel extends AbstractDateSelectionModel {
	/**
	 * Disabled dates are matched by exact Date equality, so a disabled Date blocks only that
	 * instant, not other times on the same day.
	 */
	private Set disabledDates;
	
	public DefaultDateSelectionModel() {
		disabledDates = new TreeSet();
	}

	public boolean isDisabled(Date date) {
		if (disabledDates == null) {return false;}
		
		return disabledDates.contains(date);
	}

	/**
	 * Adds the specified date to the list of disabled dates.
	 * @param date the date to add
	 */
	public void addDisabled(Date date) {
		if (!disabledDates.contains(date)) {
			// The whole calendar day is deselected first, then the date is disabled. The event
			// fires only for a date not already disabled.
			removeDateSelectionInterval(date, date);
			disabledDates.add(date);				
			fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
		}
	}

	/**
	 * Removes the specified date from the list of disabled dates.
	 * @param date the date to remove
	 */
	public void removeDisabled(Date date) {
		if (disabledDates.contains(date)) {
			disabledDates.remove(date);				
			fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
		}		
	}

	/**
	 * Removes all dates from the list of disabled dates.
	 */
	public void removeAllDisabled() {
		disabledDates.clear();		
		// This fires even when nothing was disabled, and the event carries null endpoints.
		fireDisabledDatesChanged(new DateSelectionEvent(this, null, null));
	}
	
}
