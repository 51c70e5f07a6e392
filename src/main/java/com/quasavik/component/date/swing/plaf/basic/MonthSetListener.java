package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles user selection of months.
 */
final class MonthSetListener implements ActionListener {

    /**
     * Index of month item.
     */
    private final int monthIndex;

    /**
     * Reference to the month popup menu.
     */
    private final MonthPopupMenu owner;

    MonthSetListener(MonthPopupMenu monthPopupMenu, int month) {
        this.owner = monthPopupMenu;
        this.monthIndex = month;
    }

    /**
     * Sets corresponding month in model.
     *
     * @param e the event which caused this listener to be called.
     */
    public final void actionPerformed(ActionEvent e) {
        // Sets the month index that was bound to this menu item when it was created.
        MonthPopupMenu.getMonth(owner).setMonth(monthIndex);
    }
}
