package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's Copy button action to its handler on AlarmsPanel.
 */
final class AlarmsPanelCopyListener implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelCopyListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event is forwarded as is, so AlarmsPanel's handler alone decides what Copy does.
        panel.buttonCopyActionPerformed(e);
    }
}
