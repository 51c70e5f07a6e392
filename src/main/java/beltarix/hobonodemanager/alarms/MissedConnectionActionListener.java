/*
 * Forwards action events unchanged to prefsButtonActionPerformed on the missed-connection
 * condition panel given at construction.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MissedConnectionActionListener implements ActionListener {
    private AlarmConditionPanelMissedConnection panel;

    MissedConnectionActionListener(AlarmConditionPanelMissedConnection alarmConditionPanelMissedConnection) {
        panel = alarmConditionPanelMissedConnection;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.prefsButtonActionPerformed(e);
    }
}
