package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's Select None button action to its handler on AlarmsPanel.
 */
final class AlarmsPanelSelectNoneListener implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelSelectNoneListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event is forwarded unchanged, and the panel's handler clears the selection.
        panel.buttonSelectNoneActionPerformed(e);
    }
}
