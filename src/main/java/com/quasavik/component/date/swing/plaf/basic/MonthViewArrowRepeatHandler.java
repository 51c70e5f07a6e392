/*
 * Starts the UI's previous-year timer on a left press over an enabled component, and stops it on
 * release, so the timer runs only while the button is held.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

// arrow repeat handler
final class MonthViewArrowRepeatHandler extends MouseAdapter {
    private final AbstractMonthViewUI monthViewUI;

    MonthViewArrowRepeatHandler(AbstractMonthViewUI monthViewUI) {
        this.monthViewUI = monthViewUI;
    }

    public final void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && e.getComponent().isEnabled()) {
            AbstractMonthViewUI.getPreviousYearTimer(monthViewUI).start();
        }
    }

    public final void mouseReleased(MouseEvent e) {
        // Stops on every release, whatever the button or enabled state.
        AbstractMonthViewUI.getPreviousYearTimer(monthViewUI).stop();
    }
}
