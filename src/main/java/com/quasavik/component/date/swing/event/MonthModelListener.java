package com.quasavik.component.date.swing.event;

import java.util.EventListener;

/**
 * Listener for the changes of a MonthModel.
 */
public interface MonthModelListener extends EventListener {
	/**
	 * The month or the year changed.
	 */
	public void monthChanged(MonthModelEvent e);

	/**
	 * The month names changed, by locale or format.
	 */
	public void monthNamesChanged(MonthModelEvent e);

	/**
	 * The date of today changed.
	 */
	public void todayChanged(MonthModelEvent e);
}
