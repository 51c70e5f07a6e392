package com.quasavik.component.date.swing.event;

import java.util.EventListener;

/**
 * Listener for the changes of a WeekModel.
 */
public interface WeekModelListener extends EventListener {
	/**
	 * The selected week changed.
	 */
	public void selectedWeekChanged(WeekModelEvent e);

	/**
	 * The names of the days of the week changed.
	 */
	public void dowNamesChanged(WeekModelEvent e);

	/**
	 * The first day of the week changed.
	 */
	public void dowFirstChanged(WeekModelEvent e);

	/**
	 * The selected day of the week changed.
	 */
	public void selectedDowChanged(WeekModelEvent e);

	/**
	 * The numbering of the weeks changed.
	 */
	public void weekNumbersChanged(WeekModelEvent e);
}
