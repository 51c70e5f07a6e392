/*
 * Relays an ActionEvent through the month view. actionPerformed swaps in the incoming event's
 * command and fires the view's action event. It then restores the view's previous command, so
 * listeners see the forwarded command while the view keeps its own.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// fires the month view's action event with the received action command
final class ActionCommandForwarder implements ActionListener {
    private final BasicMonthViewUI monthUI;

    private ActionCommandForwarder(BasicMonthViewUI monthUI) {
        this.monthUI = monthUI;
    }

    public final void actionPerformed(ActionEvent e) {
        String actionCommand = monthUI.monthView.getActionCommand();
        monthUI.monthView.setActionCommand(e.getActionCommand());
        monthUI.monthView.fireActionEvent();
        monthUI.monthView.setActionCommand(actionCommand);
    }

    /**
     * Package-level constructor that delegates to the private one; the byte argument is ignored.
     */
    ActionCommandForwarder(BasicMonthViewUI monthUI, byte unused) {
        this(monthUI);
    }
}
