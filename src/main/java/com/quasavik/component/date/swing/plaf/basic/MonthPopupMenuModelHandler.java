/*
 * Forwards month model events to the month popup menu. A change of month recomputes which items
 * are enabled, and a change of month names relabels the items.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;

final class MonthPopupMenuModelHandler extends MonthModelAdapter {

    private final MonthPopupMenu owner;

    MonthPopupMenuModelHandler(MonthPopupMenu owner) {
        this.owner = owner;
    }

    public final void monthChanged(MonthModelEvent e) {
        MonthPopupMenu.updateItemsEnabled(owner);
    }

    public final void monthNamesChanged(MonthModelEvent e) {
        MonthPopupMenu.updateMonthNames(owner);
    }
}
