/*
 * Keeps the enabled state of the month popup's items in step with the date selection model by
 * recomputing it through the owning menu.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

final class DateSelectionRepaintAdapter extends DateSelectionAdapter {

    private final MonthPopupMenu owner;

    DateSelectionRepaintAdapter(MonthPopupMenu owner) {
        this.owner = owner;
    }

    public final void dateSelectionChanged(DateSelectionEvent e) {
        MonthPopupMenu.updateItemsEnabled(owner);
    }

    /**
     * Dates can be disabled without the selection changing, so this event needs the same refresh.
     */
    public final void disabledDatesChanged(DateSelectionEvent e) {
        MonthPopupMenu.updateItemsEnabled(owner);
    }
}
