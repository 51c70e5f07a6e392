package com.quasavik.component.date.swing.event;

/**
 * A WeekModelListener whose methods do nothing, for subclasses that handle only some events.
 */
public abstract class WeekModelAdapter implements WeekModelListener {
	/**
	 * Every body is empty; a subclass overrides only the events it needs, without calling super.
	 */
	public void selectedWeekChanged(WeekModelEvent e) {
	}

	public void dowNamesChanged(WeekModelEvent e) {
	}

	public void dowFirstChanged(WeekModelEvent e) {
	}

	public void selectedDowChanged(WeekModelEvent e) {
	}

	public void weekNumbersChanged(WeekModelEvent e) {
	}
}
