/*
 * Starts the year panel's next timer on a left press over an enabled component, and stops it on
 * any release, so repetition lasts only while the button is held.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

// year arrow repeat handler
final class YearArrowRepeatHandler extends MouseAdapter {
    private final YearHeaderPanel yearUI;

    YearArrowRepeatHandler(YearHeaderPanel yearUI) {
        this.yearUI = yearUI;
    }

    public final void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && e.getComponent().isEnabled()) {
            YearHeaderPanel.getNextTimer(yearUI).start();
        }
    }

    public final void mouseReleased(MouseEvent e) {
        YearHeaderPanel.getNextTimer(yearUI).stop();
    }
}
