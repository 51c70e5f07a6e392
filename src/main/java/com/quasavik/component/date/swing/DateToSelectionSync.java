package com.quasavik.component.date.swing;

import com.quasavik.component.date.event.DateAdapter;
import com.quasavik.component.date.event.DateEvent;

/**
 * Synchronizes date model date and dateselectionmodel date.
 */
final class DateToSelectionSync extends DateAdapter {

	/**
	 * Component's instance.
	 */
    private final JDateEditComponent component;

    /**
     * Component instance handler.
     * @param comp component instance.
     */
    DateToSelectionSync(final JDateEditComponent comp) {
        this.component = comp;
    }

    /**
     * Sets new date to date selection model.
     * @param event date event.
     * @see com.quasavik.component.date.event.DateAdapter
     *      #dateChanged(com.quasavik.component.date.event.DateEvent)
     */
    public final void dateChanged(final DateEvent event) {
        // Pushes the model's new date into the component's selection. This is the reverse
        // direction of SelectionToModelSync.
        component.setSelectedDate(event.getDate());
    }
}
