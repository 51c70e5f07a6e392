package com.quasavik.component.date.swing.event;

import java.util.EventObject;

/**
 * Signals a change of a WeekModel; the listeners read the new state from the source.
 */
public class WeekModelEvent extends EventObject {
	/**
	 * Holds only the source, so one event serves all five listener methods.
	 */
	public WeekModelEvent(Object source) {
		super(source);
	}
}
