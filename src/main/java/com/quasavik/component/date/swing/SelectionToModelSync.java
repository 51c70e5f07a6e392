package com.quasavik.component.date.swing;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

/**
 * Synchronizes selected date in datemodel.
 */
final class SelectionToModelSync extends DateSelectionAdapter {

	/**
	 * Component's instance.
	 */
    private final JDateEditComponent component;

    /**
     * Component instance handler.
     * @param comp component instance.
     */
    SelectionToModelSync(final JDateEditComponent comp) {
        this.component = comp;
    }

    /**
     * Writes selection to model.
     * @param event selection event.
     * @see com.quasavik.component.date.event.DateSelectionAdapter
     *      #dateSelectionChanged(
     *      com.quasavik.component.date.event.DateSelectionEvent)
     */
    public final void dateSelectionChanged(
            final DateSelectionEvent event) {
        // Copies the component's current selection into the date model. DateToSelectionSync does
        // the opposite, so together they keep the model and the selection in step.
        component.dateModel.setDate(
                component.getSelectedDate());
    }
}
