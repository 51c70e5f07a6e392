package com.quasavik.component.date.event;

import java.util.EventListener;

/**
 * Listener for the changes of a DateSelectionModel.
 */
public interface DateSelectionListener extends EventListener {
	/**
	 * The set of selected dates changed.
	 */
	public void dateSelectionChanged(DateSelectionEvent e);

	/**
	 * The selection mode changed.
	 */
	public void selectionModeChanged(DateSelectionEvent e);

	/**
	 * The disabled dates or the minimum or maximum allowed date changed.
	 */
	public void disabledDatesChanged(DateSelectionEvent e);

	/**
	 * Allowing an empty selection was switched on or off.
	 */
	public void emptySelectionAllowedChanged(DateSelectionEvent e);

	/**
	 * A date that cannot be selected was to be selected.
	 */
	public void disabledDateSelectionAttempted(DateSelectionEvent e);
}
