package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's Remove button action to its handler on AlarmsPanel.
 */
final class AlarmsPanelRemoveListener implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelRemoveListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing is removed here; the event goes straight to the panel's handler.
        panel.buttonRemoveActionPerformed(e);
    }
}
