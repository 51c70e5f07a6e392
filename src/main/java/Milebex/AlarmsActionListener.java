/*
 * Forwards each action event to the alarms dialog's clear-alarm handler, passing the event
 * unchanged to the dialog given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsActionListener
        implements ActionListener {
    private AlarmsDialog dialog;

    AlarmsActionListener(AlarmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.setClearAlarmButtonActionPerformed(e);
    }
}
