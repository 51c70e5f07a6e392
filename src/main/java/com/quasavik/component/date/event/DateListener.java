package com.quasavik.component.date.event;

import java.util.EventListener;

/**
 * Listener for the changes of a DateModel.
 */
public interface DateListener extends EventListener {
	/**
	 * The date value changed.
	 */
	public void dateChanged(DateEvent e);

	/**
	 * A single field changed its value.
	 */
	public void dateFieldChanged(DateEvent e);

	/**
	 * A single field was cleared.
	 */
	public void dateFieldCleared(DateEvent e);
}
