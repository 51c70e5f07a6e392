package com.quasavik.component.date.swing.event;

import java.util.EventObject;

/**
 * Signals a change of a MonthModel; the listeners read the new state from the source.
 */
public class MonthModelEvent extends EventObject {
	/**
	 * Holds only the source, so one event serves all three listener methods.
	 */
	public MonthModelEvent(Object source) {
		super(source);
	}
}
