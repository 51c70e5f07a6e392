package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.WeekModelEvent;
import com.quasavik.component.date.swing.event.WeekModelListener;

/**
 * Redirects events from week model to month instance.
 */
final class MonthWeekForwarder implements WeekModelListener {
    
    /**
     * Month instance.
     */
    private final JMonth month;

    /**
     * Month instance is set as redirection end point.
     * @param month month instance.
     */
    MonthWeekForwarder(JMonth month) {
        // Every forwarded event is fired on this month. A null month is not rejected here; it
        // fails only when the first week event arrives.
        this.month = month;
    }

    /**
     * Firing selected week changed event on attached month instance.
     * @see com.quasavik.component.date.swing.event.WeekModelListener#selectedWeekChanged(com.quasavik.component.date.swing.event.WeekModelEvent)
     */
    public final void selectedWeekChanged(final WeekModelEvent event) {
        // The incoming event is dropped and a new one is built with the month as its source. Month
        // listeners therefore always see the month as the origin, never the week model. The other
        // handlers below follow the same pattern.
        this.month.fireWeekChanged(new WeekModelEvent(this.month));
    }

    /**
     * Fires dows names changed event on attached month instance.
     * @see com.quasavik.component.date.swing.event.WeekModelListener#dowNamesChanged(com.quasavik.component.date.swing.event.WeekModelEvent)
     */
    public final void dowNamesChanged(final WeekModelEvent event) {
        this.month.fireDowNamesChanged(new WeekModelEvent(this.month));
    }

    /**
     * Fires day of week first changed event on attached month instance.
     * @see com.quasavik.component.date.swing.event.WeekModelListener#dowFirstChanged(com.quasavik.component.date.swing.event.WeekModelEvent)
     */
    public final void dowFirstChanged(final WeekModelEvent event) {
        this.month.fireDowFirstChanged(new WeekModelEvent(this.month));
    }

    /**
     * Fires selected day of week changed event on attached month instance.
     * @see com.quasavik.component.date.swing.event.WeekModelListener#selectedDowChanged(com.quasavik.component.date.swing.event.WeekModelEvent)
     */
    public final void selectedDowChanged(final WeekModelEvent event) {
        this.month.fireDowChanged(new WeekModelEvent(this.month));
    }

    /**
     * Fires week numbers changed event on attached month instance.
     * @see com.quasavik.component.date.swing.event.WeekModelListener#weekNumbersChanged(com.quasavik.component.date.swing.event.WeekModelEvent)
     */
    public final void weekNumbersChanged(final WeekModelEvent event) {
        month.fireWeekNumbersChanged(new WeekModelEvent(this.month));
    }
    
}
