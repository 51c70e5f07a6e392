package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's Select All button action to its handler on AlarmsPanel.
 */
final class AlarmsPanelSelectAllListener implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelSelectAllListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event is forwarded unchanged, and the panel's handler does the selecting.
        panel.buttonSelectAllActionPerformed(e);
    }
}
