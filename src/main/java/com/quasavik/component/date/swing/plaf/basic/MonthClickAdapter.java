/*
 * Sends keyboard focus to the month component whenever the month UI receives a click.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MonthClickAdapter extends MouseAdapter {

    private final BasicMonthUI ui;

    private MonthClickAdapter(BasicMonthUI basicMonthUI) {
        this.ui = basicMonthUI;
    }

    /**
     * Any click, whatever its button or count, does this; ui.month must already be set, or the
     * call fails.
     */
    public final void mouseClicked(MouseEvent e) {
        ui.month.requestFocus();
    }

    /**
     * Package-visible constructor; the extra argument is ignored.
     */
    MonthClickAdapter(BasicMonthUI basicMonthUI, byte unused) {
        this(basicMonthUI);
    }
}
