/*
 * Forwards every DateSelectionListener event from a date selection model to the owning
 * JDateComponent's fire methods. Each of the five callbacks builds a new event carrying the same
 * first and last dates but the component as its source. Listeners registered on the component
 * therefore see the component, not the model, as the origin.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;

/**
 * Listens to the date selection model of a component and fires the same events, with the
 * component as their source, to the component's own DateSelectionListeners.
 */
final class DateSelectionRelay implements DateSelectionListener {

	/**
	 * Owner component.
	 */
	private final JDateComponent component;

	DateSelectionRelay(final JDateComponent component) {
		this.component = component;
	}

	/**
	 * A new event is built instead of passing e on, because an event's source cannot be changed;
	 * the dates are passed through unchanged, nulls included.
	 */
	public final void dateSelectionChanged(final DateSelectionEvent e) {
		component.fireDateSelectionChanged(new DateSelectionEvent(component, e.getFirstDate(), e.getLastDate()));
	}

	public final void selectionModeChanged(final DateSelectionEvent e) {
		component.fireSelectionModeChanged(new DateSelectionEvent(component, e.getFirstDate(), e.getLastDate()));
	}

	public final void disabledDatesChanged(final DateSelectionEvent e) {
		component.fireDisabledDatesChanged(new DateSelectionEvent(component, e.getFirstDate(), e.getLastDate()));
	}

	public final void emptySelectionAllowedChanged(final DateSelectionEvent e) {
		component.fireEmptySelectionAllowedChanged(new DateSelectionEvent(component, e.getFirstDate(), e.getLastDate()));
	}

	public final void disabledDateSelectionAttempted(final DateSelectionEvent e) {
		component.fireDisabledDateSelectionAttempted(new DateSelectionEvent(component, e.getFirstDate(), e.getLastDate()));
	}
}
