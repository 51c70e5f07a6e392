/*
 * Drives a timer from mouse button state: a left-button press on an enabled component starts the
 * UI's next-year timer, and a release of any button stops it, so the timer runs only while the
 * button is held.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class AutoRepeatMouseHandler extends MouseAdapter {

    private final AbstractMonthViewUI ui;

    AutoRepeatMouseHandler(AbstractMonthViewUI ui) {
        this.ui = ui;
    }

    public final void mousePressed(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event) && event.getComponent().isEnabled()) {
            AbstractMonthViewUI.getNextYearTimer(ui).start();
        }
    }

    public final void mouseReleased(MouseEvent event) {
        AbstractMonthViewUI.getNextYearTimer(ui).stop();
    }

}
