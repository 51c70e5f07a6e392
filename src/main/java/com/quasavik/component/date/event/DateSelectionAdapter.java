package com.quasavik.component.date.event;

/**
 * A DateSelectionListener whose methods do nothing, for subclasses that handle only some events.
 */
public abstract class DateSelectionAdapter implements DateSelectionListener {
	/**
	 * All five do nothing; a subclass overriding one still ignores the other four.
	 */
	public void dateSelectionChanged(DateSelectionEvent e) {
	}

	public void selectionModeChanged(DateSelectionEvent e) {
	}

	public void disabledDatesChanged(DateSelectionEvent e) {
	}

	public void emptySelectionAllowedChanged(DateSelectionEvent e) {
	}

	public void disabledDateSelectionAttempted(DateSelectionEvent e) {
	}
}
