package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for monthModel changes and updates the month names of the popup.
 */
final class MonthModelChangeListener implements PropertyChangeListener {

    /**
     * Reference to the month popup menu.
     */
    private final MonthPopupMenu owner;

    MonthModelChangeListener(MonthPopupMenu monthPopupMenu) {
        this.owner = monthPopupMenu;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if(name.equals("monthModel")) {
            MonthPopupMenu.updateMonthNames(owner);
        }
    }
}
