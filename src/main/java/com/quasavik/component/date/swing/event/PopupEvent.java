package com.quasavik.component.date.swing.event;

import java.util.EventObject;

/**
 * Signals a change of the visibility of a date picker popup, which is the source.
 */
public class PopupEvent extends EventObject {
	/**
	 * Holds only the source, so one event serves all three listener methods.
	 */
	public PopupEvent(Object source) {
		super(source);
	}
}
