package com.quasavik.component.date.swing.event;

/**
 * A MonthModelListener whose methods do nothing, for subclasses that handle only some events.
 */
public abstract class MonthModelAdapter implements MonthModelListener {
	/**
	 * Every body is empty, so an override need not call super.
	 */
	public void monthChanged(MonthModelEvent e) {
	}

	public void monthNamesChanged(MonthModelEvent e) {
	}

	public void todayChanged(MonthModelEvent e) {
	}
}
