/*
 * Wraps a MouseListener for a MonthTable and passes every mouse event through unchanged, except
 * presses. A press first moves focus to the table's month component. It is then dropped if it is
 * the second click of a double click.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

// wraps another MouseListener;
// on press it requests the focus for the month and
// does not forward double click presses
final class DelegatingMouseListener implements MouseListener {
    private MouseListener delegate;
    private final MonthTable table;

    public DelegatingMouseListener(MonthTable table, MouseListener delegate) {
        this.table = table;
        this.delegate = delegate;
    }

    public final void mouseClicked(MouseEvent e) {
        delegate.mouseClicked(e);
    }

    public final void mouseEntered(MouseEvent e) {
        delegate.mouseEntered(e);
    }

    public final void mouseExited(MouseEvent e) {
        delegate.mouseExited(e);
    }

    /**
     * Focus is requested before the click-count check, so even a dropped double-click press still
     * focuses the month.
     */
    public final void mousePressed(MouseEvent e) {
        MonthTable.getMonth(table).requestFocus();
        if (e.getClickCount() == 2) {
            return;
        }
        delegate.mousePressed(e);
    }

    public final void mouseReleased(MouseEvent e) {
        delegate.mouseReleased(e);
    }
}
