package com.quasavik.component.date.swing;

import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;

/**
 * Listens date events from its model
 * and processes by firing equivalent events.
 */
final class DateEventForwarder implements DateListener {

    /**
     * Owner component.
     */
    private final JDateEditComponent component;

    /**
     * Owner instance for listener.
     * @param comp owner instance.
     */
    DateEventForwarder(final JDateEditComponent comp) {
        this.component = comp;
    }

    /**
     * Forwarding date field changed event.
     * @see com.quasavik.component.date.event.DateListener
     *          #dateFieldChanged(
     *          com.quasavik.component.date.event.DateEvent)
     */
    public final void dateFieldChanged(
            final DateEvent event) {
        // Field, old value and new value are copied into a new event whose source is the
        // component, so listeners see the component rather than the model.
        component.fireDateFieldChanged(new DateEvent(component,
                event.getField(), event.getOldValue(),
                        event.getNewValue()));
    }

    /**
     * Forwarding date change event.
     * @see com.quasavik.component.date.event.DateListener
     *          #dateChanged(com.quasavik.component.date.event.DateEvent)
     */
    public final void dateChanged(
            final DateEvent event) {
        // Only the date is carried over; the model's event source is replaced by the component.
        component.fireDateChanged(new DateEvent(component,
                event.getDate()));
    }

    /**
     * Forwards date field cleared event.
     * @see com.quasavik.component.date.event.DateListener
     *          #dateFieldCleared(com.quasavik.component.date.event.DateEvent)
     */
    public final void dateFieldCleared(final DateEvent event) {
        // Only the cleared field is carried over into the component's event.
        component.fireDateFieldCleared(new DateEvent(component,
                event.getField()));
    }
}
