/*
 * Forwards each action event to the alarms object's alarms-button handler, passing the event
 * unchanged to the object given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchAlarmsListener
        implements ActionListener {
    private LaunchDialogAlarms alarms;

    LaunchAlarmsListener(LaunchDialogAlarms alarms) {
        this.alarms = alarms;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.alarms.jButtonAlarmsActionPerformed(evt);
    }
}
