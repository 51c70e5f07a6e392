package com.quasavik.component.date;

import com.quasavik.component.date.event.DateSelectionListener;

import java.util.Date;
import java.util.TimeZone;

/**
 * Selection model for a date component. It holds the selected dates, the anchor and lead dates,
 * the allowed minimum and maximum, and whether the selection may be empty. Registered
 * DateSelectionListeners are told of selection, mode, disabled-date and empty-selection changes,
 * and of attempts to select a date that is not selectable.
 */
public interface DateSelectionModel {
	/**
	 * Sets the time zone for this model.
	 * @param timeZone the time zone to set for this model
	 */
	public void setTimeZone(TimeZone timeZone);
	
	/**
	 * Gets the time zone for this model.
	 * @return the TimeZone for this model
	 */
	public TimeZone getTimeZone(); 	
	
	/**
	 * Set the Selection mode for the model.
	 * 
	 * @param mode the selection mode for this model.
	 */
	public void setSelectionMode(DateSelectionModel.SelectionMode mode);
	
	/**
	 * Gets the selection mode for this model.
	 * @return the selectionMode for this model
	 */
	public DateSelectionModel.SelectionMode getSelectionMode();
	
	/**
	 * Specifies whether the empty selection (no date selected)
	 * is allowed or not.
	 * @param state true to allow empty selection, false otherwise
	 * @throws DateSelectionException occurs when disallowing empty selection
	 * while there are currently no dates selected
	 */
	public void setEmptySelectionAllowed(boolean state) throws DateSelectionException;
	
	/**
	 * Check if an empty (no date selected) is allowed.
	 * @return true if empty selection allowed, false otherwise
	 */
	public boolean isEmptySelectionAllowed();
	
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
	public boolean isDateSelectable(Date date);
	
	/**
	 * Gets the minimum allowed date.
	 * 
	 * @return the minimum allowed date, null if there is no
	 * minimum allowed date. 
	 */
	public Date getMinimumAllowed();
	
	/**
	 * Gets the maximum allowed date.
	 * 
	 * @return the maximum allowed date, null if there is no
	 * maximum allowed date.
	 */
	public Date getMaximumAllowed();
	
	/**
	 * Test whether the given date is selected.
	 * 
	 * @param date the date to check
	 * @return true if the date is selected, false otherwise
	 */
	public boolean isDateSelected(Date date);
	
	/**
	 * Set date selection to given array of dates.
	 * 
	 * @param dates the dates to select
	 */
	public void setSelectedDates(Date[] dates);
	
	/**
	 * Gets the selected dates
	 * @return Date[] array of the selected dates
	 */
	public Date[] getSelectedDates();
	
	/**
	 * Gets the anchor selection date
	 * @return the anchor selection date
	 * @see #setAnchorSelectionDate
	 */
	public Date getAnchorSelectionDate();
	
	/**
	 * Sets the anchor date for the date selection model.
	 * @param date the date to set for anchor date
	 */
	public void setAnchorSelectionDate(Date date);
	
	/**
	 * Gets the lead selection date.
	 * @return the lead selection date
	 * @see #setLeadSelectionDate
	 */
	public Date getLeadSelectionDate();
	
	/**
	 * Set the lead date.  If the date is selectable,
	 * the lead is set to the specified date and the        
	 * selected dates will all the dates between the specified
	 * date and the anchor date.
	 * 
	 * @param date the lead date to set.
	 * @see #getLeadSelectionDate
	 */
	public void setLeadSelectionDate(Date date);
	
	/**
	 * Set the selection of date to the given interval.  If the selection mode
	 * is multiple interval or single interval, the start 
	 * date is the first date to be selected.  If the selection 
	 * mode is single date, the specified dates 
	 * are not altered and the end date as the only date 
	 * selected.
	 * @param start the start date to select
	 * @param end the end date to select
	 */
	public void setDateSelectionIterval(Date start, Date end);
	
	/**
	 * Add date interval to the selection.  If the selection mode
	 * is single or single interval, the selection is replaced
	 * as by setDateSelectionIterval.  If the selection mode
	 * is multiple interval, the dates in between the interval are
	 * added.
	 * 
	 * @param start the start date to add
	 * @param end the end date to add
	 */
	public void addDateSelectionInterval(Date start, Date end);
	
	/**
	 * Removes the date interval from the selection.  In single date
	 * mode and multiple interval mode, all dates in between the specified
	 * interval are removed from selection.  If the selection mode is
	 * single interval, all dates are removed when the selectedDates
	 * contain either start or end.
	 * 
	 * @param start the start date to remove
	 * @param end the end date to remove
	 */
	public void removeDateSelectionInterval(Date start, Date end);
	
	/**
	 * Removes all dates in the selection.
	 */
	public void removeAllDates();
	
	/**
	 * Adds a <code>DateSelectionListener</code> to the model.
	 * 
	 * @param listener the listener to add
	 */
	public void addDateSelectionListener(
		DateSelectionListener listener);
		
	/**
	 * Removes a <code>DateSelectionListener</code> from the model.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeDateSelectionListener(
		DateSelectionListener listener);

	/**
	 * Selection mode of a DateSelectionModel.
	 */
	public static final class SelectionMode {
		/**
		 * The single selection mode is
		 *	a selection mode that only allows one date to be
		 *	be selected in a model.
		 */
		public static final SelectionMode SINGLE =
			new SelectionMode("Single");
		
		/**
		 * The single interval selection mode is
		 *	a selection mode that only allows an interval of 
		 * continous dates be selected at a time in a model.
		 */		
		public static final SelectionMode
			SINGLE_INTERVAL = new SelectionMode("Single Interval");
	
		/**
		 * The multiple interval selection mode is
		 *	a selection mode that allows multiple 
		 * intervals of continous dates be selected at a time in a model.
		 */	
		public static final SelectionMode
			MULTIPLE_INTERVAL = new SelectionMode("Multiple Interval");

		/**
		 * The label of a certain selectionMode 
		 */
		private String label;
	
		/**
		 * Values for a Date Selection Model Selection Mode
		 */
		public static final SelectionMode[] VALUES =
			new SelectionMode[] {
				SINGLE,
				SINGLE_INTERVAL,
				MULTIPLE_INTERVAL };

		/**
		 * Creates a SelectionMode with a label
		 * @param label The label of the mode
		 */
		private SelectionMode(String label) {
			// The constructor is private, so SINGLE, SINGLE_INTERVAL and MULTIPLE_INTERVAL are the
			// only instances and VALUES lists them all in that order. equals is not overridden, so
			// comparing modes with equals, as the selection models do, is an identity test. A mode
			// cannot be rebuilt from its label.
			this.label = label;
		}

		/**
		 * Gets the string representation of the SelectionMode
		 * 
		 * @return
		 * 	The string representation of the SelectionMode
		 */			
		public final String toString() {
			// The label is for display only. Modes are compared by instance, not by this text, so
			// changing a label does not change behaviour.
			return label;
		}
	}
}
