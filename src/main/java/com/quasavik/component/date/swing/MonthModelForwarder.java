package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;

/**
 * Redirects events from monthmodel to month instance.
 */
final class MonthModelForwarder implements MonthModelListener {
	
    /**
     * Month instance.
     */
    private final JMonth month;

    /**
     * Month instance is set as redirection end point.
     * @param month month to be set as endpoint of redirection.
     */
    MonthModelForwarder(JMonth month) {
        this.month = month;
    }

    /**
     * Fires month changed on attached month instance.
     * @param event passed on monthmodel event.
     * @see com.quasavik.component.date.swing.event.MonthModelListener#monthChanged(com.quasavik.component.date.swing.event.MonthModelEvent)
     */
    public final void monthChanged(final MonthModelEvent event) {
        // The model's event is replaced by one whose source is the month. Nothing from the
        // incoming event is carried over, so listeners must query the month for the new state.
        this.month.fireMonthChanged(new MonthModelEvent(this.month));
    }

    /**
     * Fires month names changed on attached month instance.
     * @param event passed on monthmodel event.
     * @see com.quasavik.component.date.swing.event.MonthModelListener#monthNamesChanged(com.quasavik.component.date.swing.event.MonthModelEvent)
     */
    public final void monthNamesChanged(final MonthModelEvent event) {
        this.month.fireMonthNamesChanged(new MonthModelEvent(this.month));
    }

    /**
     * Fires today changed on attached month instance.
     * @param event passed on monthmodel event.
     * @see com.quasavik.component.date.swing.event.MonthModelListener#todayChanged(com.quasavik.component.date.swing.event.MonthModelEvent)
     */
    public final void todayChanged(final MonthModelEvent event) {
        // Today changes follow the same rule: the month becomes the source and the model's event
        // is discarded.
        this.month.fireTodayChanged(new MonthModelEvent(this.month));
    }
}
