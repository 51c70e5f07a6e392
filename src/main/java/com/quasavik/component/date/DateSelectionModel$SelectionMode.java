package com.quasavik.component.date;

/**
 * Selection mode of a DateSelectionModel.
 */
public final class DateSelectionModel$SelectionMode {
	/**
	 * The single selection mode is
	 *	a selection mode that only allows one date to be
	 *	be selected in a model.
	 */
	public static final DateSelectionModel$SelectionMode SINGLE =
		new DateSelectionModel$SelectionMode("Single");
		
	/**
	 * The single interval selection mode is
	 *	a selection mode that only allows an interval of 
	 * continous dates be selected at a time in a model.
	 */		
	public static final DateSelectionModel$SelectionMode
		SINGLE_INTERVAL = new DateSelectionModel$SelectionMode("Single Interval");
	
	/**
	 * The multiple interval selection mode is
	 *	a selection mode that allows multiple 
	 * intervals of continous dates be selected at a time in a model.
	 */	
	public static final DateSelectionModel$SelectionMode
		MULTIPLE_INTERVAL = new DateSelectionModel$SelectionMode("Multiple Interval");

	/**
	 * The label of a certain selectionMode 
	 */
	private String label;
	
	/**
	 * Values for a Date Selection Model Selection Mode
	 */
	public static final DateSelectionModel$SelectionMode[] VALUES =
		new DateSelectionModel$SelectionMode[] {
			SINGLE,
			SINGLE_INTERVAL,
			MULTIPLE_INTERVAL };

	/**
	 * Creates a SelectionMode with a label
	 * @param label The label of the mode
	 */
	private DateSelectionModel$SelectionMode(String label) {
		this.label = label;
	}

	/**
	 * Gets the string representation of the SelectionMode
	 * 
	 * @return
	 * 	The string representation of the SelectionMode
	 */			
	public final String toString() {
		return label;
	}
}
