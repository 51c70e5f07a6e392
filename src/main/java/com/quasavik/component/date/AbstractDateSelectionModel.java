package com.quasavik.component.date;

import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Base selection model that holds the selected dates, the anchor and the lead. Subclasses decide
 * which dates are disabled. Day comparisons ignore the time of day and use the model's time zone.
 */
public abstract class AbstractDateSelectionModel implements DateSelectionModel {
	/**
	 * Raw list. Only DateSelectionListener instances are added, and each fire method casts every
	 * element to that type.
	 */
	private List listeners = new ArrayList();
	private DateSelectionModel.SelectionMode selectionMode;
	private Date minimumAllowed;
	private Date maximumAllowed;
	/**
	 * A TreeSet of Date, so entries stay in ascending order and two Dates with the same
	 * millisecond value are stored once.
	 */
	private Set selectedDates;
	private Date anchorDate;
	private Date leadDate;
	private boolean emptySelectionAllowed;
	/**
	 * Reused working calendars. rangeCalendar steps through days in getDatesBetween.
	 * compareCalendar splits a date into year, month and day in isSameDay.
	 */
	private Calendar rangeCalendar;
	private Calendar compareCalendar;
	private java.util.TimeZone timeZone;
	
	public AbstractDateSelectionModel() {
		timeZone = TimeZone.getDefault();
		selectionMode = DateSelectionModel.SelectionMode.MULTIPLE_INTERVAL;
		selectedDates = new TreeSet();
		emptySelectionAllowed = true;
		rangeCalendar = Calendar.getInstance();
		compareCalendar = Calendar.getInstance();
	}
	
	/**
	 * Sets the time zone for this model.
	 * @param timeZone the time zone to set for this model
	 */
	public void setTimeZone(java.util.TimeZone timeZone) {
		// Both calendars follow the model's zone, so same-day tests and day stepping use that
		// zone's calendar days.
		if (!this.timeZone.equals(timeZone)) {
			this.timeZone = timeZone;
			rangeCalendar.setTimeZone(timeZone);
			compareCalendar.setTimeZone(timeZone);
		}
	}
	
	/**
	 * Gets the time zone for this model.
	 * @return the TimeZone for this model
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	/**
	 * Test if the Date can be selected.  The Date
	 * is first checked if it is selectable. 
	 * A date is selectable if it is within the
	 * minimum and maximum allowed dates and it
	 * is enabled.
	 * 
	 * @param date the date to validate
	 * @return true if the date can be selected, false otherwise
	 */
	public boolean isDateSelectable(Date date) {
		// a null date is only selectable when empty selection is allowed
		if (date == null) {
			if (isEmptySelectionAllowed()) {
				return true;
			}
			
			return false;
		}
		
		if (minimumAllowed != null) {
			// if minimum is set, verify that the date
			// param is not less than minimum
			if (minimumAllowed.after(date) && !isSameDay(minimumAllowed, date)) {
				return false;
			}
		}
		
		if (maximumAllowed != null) {
			// if maximum is set, verify that the date
			// param is not greater than maximum
			if (maximumAllowed.before(date) && !isSameDay(maximumAllowed, date)) {
				return false;
			}
		}
		
		// the date is not disabled if this test returns true
		// date conditions above are already tested, so just
		// check if the date is disabled
		return (!isDisabled(date));

	}
	
	/**
	 * Override this.  This is the method that
	 * checks if a date is disabled or not.
	 * @param date the date to check
	 * @return true if the date is disabled, false if otherwise
	 */
	public abstract boolean isDisabled(Date date);
	
	/**
	 * Test whether the given date is selected.
	 * 
	 * @param date the date to check
	 * @return true if the date is selected, false otherwise
	 */
	public boolean isDateSelected(Date date) {
		// This scans by calendar day instead of doing a set lookup, because stored Dates carry a
		// time of day and any instant on a selected day counts as selected.
		Iterator i = selectedDates.iterator();
		while (i.hasNext()) 
		{
			Date element = (Date) i.next();
			if (isSameDay(element, date)) 
			{					
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Set the minimum allowed date for this selection model.
	 * 
	 * @param date the minimum allowed date
	 */
	public void setMinimumAllowed(Date date) {
		this.minimumAllowed = date;
		// Both event endpoints are the new bound, which is null when the bound is removed. Dates
		// already selected stay selected when the range narrows.
		fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
	}
	
	/**
	 * Set the maximum allowed date for this selection model.
	 * 
	 * @param date the maximum allowed date
	 */
	public void setMaximumAllowed(Date date) {
		this.maximumAllowed = date;
		fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
	}
	
	/**
	 * Gets the minimum allowed date.
	 * 
	 * @return the minimum allowed date, null if there is no
	 * minimum allowed date. 
	 */
	public Date getMinimumAllowed() {
		return minimumAllowed;
	}
	
	/**
	 * Gets the maximum allowed date.
	 * 
	 * @return the maximum allowed date, null if there is no
	 * maximum allowed date.
	 */
	public Date getMaximumAllowed() {
		return maximumAllowed;
	}
	
	/**
	 * True when both dates share year, month and day of month in the model's zone; the time of day
	 * is ignored. This overwrites compareCalendar's time.
	 */
	private boolean isSameDay(Date date1, Date date2)
	{
		compareCalendar.setTime(date1);
		int year = compareCalendar.get(Calendar.YEAR);
		int month = compareCalendar.get(Calendar.MONTH);
		int day = compareCalendar.get(Calendar.DAY_OF_MONTH);
		compareCalendar.setTime(date2);
		if (year != compareCalendar.get(Calendar.YEAR)) {return false;}		
		if (month != compareCalendar.get(Calendar.MONTH)) {return false;}
		if (day != compareCalendar.get(Calendar.DAY_OF_MONTH)) {return false;}
		return true;
	}
	
	/**
	 * Set the Selection mode for the model.
	 * 
	 * @param selectionMode the selection mode for this model.
	 */
	public void setSelectionMode(DateSelectionModel.SelectionMode selectionMode) {
		this.selectionMode = selectionMode;
		// A mode change leaves the current selection as it is, and the event carries no dates.
		fireSelectionModeChanged(new DateSelectionEvent(this, null, null));
	}

	/**
	 * Gets the selection mode for this model.
	 * @return the selectionMode for this model
	 */
	public DateSelectionModel.SelectionMode getSelectionMode() {
		return selectionMode;
	}

	/**
	 * Set date selection to given array of dates.
	 * 
	 * @param dates the dates to select
	 */
	public void setSelectedDates(Date[] dates) {
		// check param for null
		if (dates == null) {return;}
		
		// if the dates array is empty, remove all dates
		if (dates.length == 0) {removeAllDates(); return;}
		
		// Anchor and lead both end up as the first selectable entry of the array.
		anchorDate = null;
		leadDate = null;
		
		selectedDates.clear();
		for (int i=0; i < dates.length; i++) {
			Date date = dates[i];
			if (isDateSelectable(date)) 
			{		
				if (anchorDate == null) {anchorDate = date;}
				if (leadDate == null) {leadDate = date;}
				selectedDates.add(date);
			} else {
				// Each rejected entry fires its own event, and the remaining entries are still
				// processed.
				fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, date, date));
			}
		}
		
		fireDateSelectionChanged(new DateSelectionEvent(this, anchorDate, leadDate));
	}

	/**
	 * Gets the selected dates
	 * @return Date[] array of the selected dates
	 */
	public Date[] getSelectedDates() {
		// The array is in ascending order because the backing set is a TreeSet.
		return (Date[]) selectedDates.toArray(new Date[] {});
	}

	/**
	 * Set the lead date.  If the date is selectable,
	 * the lead is set to the specified date and the        
	 * selected dates will all the dates between the specified
	 * date and the anchor date.
	 * 
	 * @param leadDate the lead date to set.
	 * @see #getLeadSelectionDate
	 */
	public void setLeadSelectionDate(Date leadDate) {
		Date anchor = null;
		
		// check if param is null
		if (leadDate == null){return;}		
		anchor = anchorDate;
		
		// if date is not selectable, return
		if (!isDateSelectable(leadDate)) 
		{		
			fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, leadDate, leadDate));
			return;
		}
			
		if (getSelectionMode().equals(DateSelectionModel.SelectionMode.SINGLE)) 
		{
			// in single mode, the anchor is the lead date
			anchor = leadDate;
		}
		
		// The old anchor-to-lead range is dropped before the new one is added, so moving the lead
		// shrinks the range as well as grows it.
		removeDateSelectionInterval(this.anchorDate, this.leadDate);
		// The anchor is restored here because the remove step can clear it or move it to the
		// interval start.
		this.anchorDate = anchor;
		// With no anchor this call returns at once, and only the lead is recorded below.
		addDateSelectionInterval(this.anchorDate, leadDate);
		// In single mode the add step sets the anchor to the lead, so the value chosen above is
		// set again.
		this.anchorDate = anchor;
		this.leadDate = leadDate;

	}

	/**
	 * Gets the lead selection date.
	 * @return the lead selection date
	 * @see #setLeadSelectionDate
	 */
	public Date getLeadSelectionDate() {
		return leadDate;
	}

	/**
	 * Sets the anchor date for the date selection model.
	 * The specified date is used as the anchor date and becomes
	 * the only selected date if it is selectable, otherwise a
	 * disabled date selection attempt is notified.
	 * @param date the date to set for anchor date
	 */
	public void setAnchorSelectionDate(Date date) {
		// check if date is null
		if (date == null) {return;}
		
		// if the date is not selectable, return
		if (!isDateSelectable(date)) 
		{
			// a disabled date attempt is made
			fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, date, date));
			return;
		}
		
		// otherwise, set the anchor date
		this.anchorDate = date;

		// select only the anchor date
		setDateSelectionIterval(this.anchorDate, this.anchorDate);		
	}

	/**
	 * Gets the anchor selection date
	 * @return the anchor selection date
	 * @see #setAnchorSelectionDate
	 */
	public Date getAnchorSelectionDate() {
		return anchorDate;
	}

	/**
	 * Specifies whether the empty selection (no date selected)
	 * is allowed or not.
	 * @param allowed true to allow empty selection, false otherwise
	 * @throws DateSelectionException occurs when disallowing empty selection
	 * while there are currently no dates selected
	 */
	public void setEmptySelectionAllowed(boolean allowed) throws DateSelectionException {
		// check if the allowed param is the same with the current emptySelectionAllowed field
		if (emptySelectionAllowed == allowed) {return;}
		
		// a sanity check before disallowing
		// empty selection.  If the selectedDates
		// is empty and is trying to disallow empty selection
		// throw a DateSelectionException
		if (allowed == false && selectedDates.size() == 0) {
			// Disallowing empty selection needs at least one date already selected.
			throw new DateSelectionException("Trying to disallow empty selection but there is no date selected");
		}
		
		emptySelectionAllowed = allowed;
		// This fires only when the flag actually changes; an unchanged value returns early above.
		fireEmptySelectionAllowedChanged(new DateSelectionEvent(this, null, null));
	}

	/**
	 * Check if an empty (no date selected) is allowed.
	 * @return true if empty selection allowed, false otherwise
	 */
	public boolean isEmptySelectionAllowed() {
		return emptySelectionAllowed;
	}

	/**
	 * Set the selection of date to the given interval.  If the selection mode
	 * is multiple interval or single interval, the start 
	 * date is the first date to be selected.  If the selection 
	 * mode is single date, the specified dates 
	 * are not altered and the end date as the only date 
	 * selected.
	 * @param start the start date to be selected
	 * @param end the end date to be selected
	 */
	public void setDateSelectionIterval(Date start, Date end) {
		// check if specified date is null
		if (start == null || end == null) {return;}		
		
		// if both dates are disabled, or the end date in single mode, simply return
		if (!isDateSelectable(end) && (!isDateSelectable(start) || this.selectionMode.equals(DateSelectionModel.SelectionMode.SINGLE))) 
		{
			// already disabled, simply notify
			fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, start, end));
			// In single mode only the end date counts. In the other modes the call is rejected
			// only when neither endpoint is selectable.
			return;
		}
		
		// The selection is cleared only after the check above, so a rejected call leaves the old
		// selection untouched.
		selectedDates.clear();
		
		if (this.selectionMode.equals(DateSelectionModel.SelectionMode.SINGLE)) {			
			this.selectedDates.add(end);
			this.anchorDate = end;
			this.leadDate = end;
		} 
		else 
		{
			// add all the dates between the specified params
			// unless one of those dates are disabled
			this.selectedDates.addAll(getDatesBetween(start, end));
			this.anchorDate = start;
			this.leadDate = end;
		}
		
		// notify
		fireDateSelectionChanged(new DateSelectionEvent(this, start, end));
	}

	/**
	 * Add date interval to the selection.  If the selection mode
	 * is single or single interval, the selection is replaced
	 * as by setDateSelectionIterval.  If the selection mode is
	 * multiple interval, the dates in between the interval are added.
	 * 
	 * @param start the start date to add
	 * @param end the end date to add
	 */
	public void addDateSelectionInterval(Date start, Date end) {
		// check for null param
		if (start == null || end == null) {return;}
		
		// if both dates are disabled, simply return
		if (!isDateSelectable(start) && !isDateSelectable(end)) 
		{
			// already disabled, simply notify
			fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, start, end));
			return;
		}
		
		
		// Both single modes replace the selection instead of extending it.
		if (this.selectionMode.equals(DateSelectionModel.SelectionMode.SINGLE)) {			
			setDateSelectionIterval(start, end);
		} else if (this.selectionMode.equals(DateSelectionModel.SelectionMode.SINGLE_INTERVAL)) {
			setDateSelectionIterval(start, end);
		} else {
			// This is a set union: selected days stay, and a Date equal to one already held is not
			// stored twice.
			this.selectedDates.addAll(getDatesBetween(start, end));
			this.anchorDate = start;
			this.leadDate = end;
			// notify
			fireDateSelectionChanged(new DateSelectionEvent(this, start, end));
		}
		
	}

	/**
	 * Removes the date interval from the selection.  In single date
	 * mode and multiple interval mode, all dates in between the specified
	 * interval are removed from selection; if no date remains selected and
	 * empty selection is not allowed, the previous anchor date is selected
	 * again, otherwise the anchor and lead dates are cleared.  If the 
	 * selection mode is single interval, all dates are removed when the
	 * selectedDates contain either start or end.  In multiple interval mode,
	 * when dates remain selected, the anchor and lead dates are set to start.
	 * 
	 * @param start the start date to remove
	 * @param end the end date to remove
	 */
	public void removeDateSelectionInterval(Date start, Date end) {
		Date anchor = null;
		
		// check params for null
		if (start == null || end == null) {return;}
		
		
		if (this.selectionMode.equals(DateSelectionModel.SelectionMode.SINGLE)) 
		{
			// The anchor is saved before removal so it can be put back if the selection would
			// otherwise become empty.
			anchor = anchorDate;
			
			// remove all dates between the interval
			removeSameDays(getDatesBetween(start, end));
			if (this.selectedDates.size() == 0) {
				if (!isEmptySelectionAllowed()) {
					// put back the anchor date
					setDateSelectionIterval(anchor, anchor);
					return;
				}
				anchorDate = null;
				leadDate = null;
				// notify
				fireDateSelectionChanged(new DateSelectionEvent(this, start, end));
			}
		} else if (this.selectionMode.equals(DateSelectionModel.SelectionMode.SINGLE_INTERVAL)) {
			// Single interval mode removes all or nothing. When neither endpoint is selected,
			// nothing changes and no event fires.
			if (this.isDateSelected(start) || this.isDateSelected(end)) {
				removeAllDates();
			}
		} else {  // MULTIPLE INTERVAL
			anchor = anchorDate;
			removeSameDays(getDatesBetween(start, end));
			if (this.selectedDates.size() == 0) {
				if (!isEmptySelectionAllowed()) {
					// put back the anchor date
					setDateSelectionIterval(anchor, anchor);
					return;
				}
				anchorDate = null;
				leadDate = null;
				// notify
				fireDateSelectionChanged(new DateSelectionEvent(this, start, end));
			} else {
				// After a partial removal, anchor and lead both move to start, even though start
				// is no longer selected.
				this.leadDate = start;
				this.anchorDate = start;
				// notify
				fireDateSelectionChanged(new DateSelectionEvent(this, start, end));
			}			
		}
	}

	/**
	 * Removes all dates in the selection.
	 */
	public void removeAllDates() {
		// The old anchor is kept so it can stay selected when empty selection is not allowed.
		Date anchor = anchorDate;
		Date lead = leadDate;
		anchorDate = null;
		leadDate = null;
		selectedDates.clear();
		if (!this.emptySelectionAllowed) {
			selectedDates.add(anchor);
			anchorDate = anchor;
			leadDate = anchor;
		}
		fireDateSelectionChanged(new DateSelectionEvent(this, null, null));	
	}

	/**
	 * Adds a <code>DateSelectionListener</code> to the model.
	 * 
	 * @param listener the listener to add
	 */
	public synchronized void addDateSelectionListener(
		DateSelectionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a <code>DateSelectionListener</code> from the model.
	 * 
	 * @param listener the listener to remove
	 */
	public synchronized void removeDateSelectionListener(
		DateSelectionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Gets an array of the specified listener type.
	 * 
	 * @param listenerClass the class of the listener
	 * to retrieve
	 * @return an array of <code>DateSelectionListener</code> objects,
	 * may be empty.
	 */
	public EventListener[] getListeners(Class listenerClass) {
		// Only DateSelectionListener is supported; any other class gives an empty array.
		if (listenerClass.equals(DateSelectionListener.class)) 
		{
			return (EventListener[])
				listeners.toArray(new EventListener[] {});
		} else {
			return 
				(new EventListener[] {});
		}
	}

	/**
	 * Notifies all registered <code>DateSelectionListener</code>s
	 * that the date selection changed.
	 * 
	 * @param evt the <code>DateSelectionEvent</code>
	 */
	protected void fireDateSelectionChanged(
		DateSelectionEvent evt) {
		// Listeners are called from a snapshot, so they may add or remove listeners during
		// dispatch. The most recently added listener is notified first.
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) 
		{ 
			((DateSelectionListener) listeners[i]).dateSelectionChanged(evt);
		}
	}

	/**
	 * Notifies all registered <code>DateSelectionListener</code>s
	 * that the selection mode changed.
	 * 
	 * @param evt the <code>DateSelectionEvent</code>
	 */
	protected void fireSelectionModeChanged(
		DateSelectionEvent evt) {
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) 
		{ 
			((DateSelectionListener) listeners[i]).selectionModeChanged(evt);
		}
	}	

	/**
	 * Notifies all registered <code>DateSelectionListener</code>s
	 * that the disabled dates changed.
	 * 
	 * @param evt the <code>DateSelectionEvent</code>
	 */
	protected void fireDisabledDatesChanged(DateSelectionEvent evt) {
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) 
		{ 
			((DateSelectionListener) listeners[i]).disabledDatesChanged(evt);
		}

	}
	
	/**
	 * Notifies all registered <code>DateSelectionListener</code>s
	 * that the empty selection allowed property changed.
	 * 
	 * @param evt the <code>DateSelectionEvent</code>
	 */
	protected void fireEmptySelectionAllowedChanged(DateSelectionEvent evt) {
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) 
		{ 
			((DateSelectionListener) listeners[i]).emptySelectionAllowedChanged(evt);
		}
	}

	/**
	 * Notifies all registered <code>DateSelectionListener</code>s
	 * that a disabled date was attempted to be selected.
	 * 
	 * @param evt the <code>DateSelectionEvent</code>
	 */
	protected void fireDisabledDateSelectionAttempted(DateSelectionEvent evt) {
		Object[] listeners = this.listeners.toArray();
		for (int i = listeners.length - 1; i >= 0; --i) 
		{ 
			((DateSelectionListener) listeners[i]).disabledDateSelectionAttempted(evt);
		}		
	}

	/**
	 * Removes every selected Date that falls on the same calendar day as any date in the
	 * collection, whatever its time. The cost is the selected count times the collection size.
	 */
	private void removeSameDays(Collection dates)
	{
		Iterator i = selectedDates.iterator();
		while (i.hasNext()) {
			Date element = (Date) i.next();
			Iterator j = dates.iterator();
			while (j.hasNext()) {
				if (isSameDay(element, (Date) j.next())) {i.remove(); break;}
			}
		}
	}

	/**
	 * Returns each selectable day from the earlier date to the later, both inclusive. Days before
	 * the end keep the start's time of day, and the end is added as given. Each unselectable day
	 * fires its own disabled-attempt event.
	 */
	private Collection getDatesBetween(Date date1, Date date2)
	{
		// use the early date as the starting date of
		// calendar.  Then count until we reach the last date
		Date start = date2;		
		// Equal dates give start and end both as date2, so a single day results.
		if (date1.before(date2)) {
			start = date1;
		}
		
		Date end = date2;
		if (date1.before(date2)) {
			end = date2;
		} else {
			end = date1;
		}
		
		rangeCalendar.setTime(start);
		java.util.List dates = new java.util.ArrayList();
		
		// loop until looping date is same day
		// with end date
		while (!isSameDay(rangeCalendar.getTime(), end))
		{
			// add only selectable dates
			if (isDateSelectable(rangeCalendar.getTime())) 
			{
				dates.add(rangeCalendar.getTime());
			}
			else
			{
				fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, rangeCalendar.getTime(), rangeCalendar.getTime()));
			}
			// roll changes only the named field and wraps within its range, so month and year are
			// carried by hand. 31 Jan rolls to 1 Jan and then to 1 Feb. 31 Dec rolls to 1 Dec,
			// then 1 Jan, and then the year is rolled.
			rangeCalendar.roll(Calendar.DATE, true);
			if (rangeCalendar.get(Calendar.DATE) == 1) 
			{
				rangeCalendar.roll(Calendar.MONTH, true);
				if (rangeCalendar.get(Calendar.MONTH) == Calendar.JANUARY) 
				{
					rangeCalendar.roll(Calendar.YEAR, true);
				}
			}
		}
		
		// add the end date if it is selectable
		if (isDateSelectable(end)) {dates.add(end);}
		
		return dates;
	}
}
