package com.quasavik.component.date.swing.plaf.basic;

import java.awt.CardLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

final class EscapeKeyAdapter extends KeyAdapter {

    /**
     * Reference to the outer UI delegate.
     */
    private final DefaultMonthUI ui;

    /**
     * Create adapter with given outer UI delegate.
     *
     * @param defaultMonthUI the outer UI delegate.
     */
    private EscapeKeyAdapter(DefaultMonthUI defaultMonthUI) {
        this.ui = defaultMonthUI;
    }

    /**
     * Requests focus for the main month component when
     * <code>ESCAPE</code> key is released and the year title
     * is a panel with a card layout.
     *
     * @param e the key event.
     * */
    public final void keyReleased(KeyEvent e) {
        // Acts only on the release of ESCAPE, and only while the year title is a JPanel using
        // CardLayout. Otherwise the key is ignored.
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE && ui.titleYear instanceof JPanel) {
            if(((JPanel)ui.titleYear).getLayout() instanceof CardLayout) {
                ui.month.requestFocus();
            }
        }
    }

    /**
     * Package-visible constructor; the extra argument is ignored.
     */
    EscapeKeyAdapter(DefaultMonthUI defaultMonthUI, byte unused) {
        this(defaultMonthUI);
    }
}
