package com.quasavik.component.date.event;

/**
 * A DateListener whose methods do nothing, for subclasses that handle only some events.
 */
public abstract class DateAdapter implements DateListener {
	/**
	 * All three do nothing; subclasses override only those they need.
	 */
	public void dateChanged(DateEvent e) {
	}

	public void dateFieldChanged(DateEvent e) {
	}

	public void dateFieldCleared(DateEvent e) {
	}
}
