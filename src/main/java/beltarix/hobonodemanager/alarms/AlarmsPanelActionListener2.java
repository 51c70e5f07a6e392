package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's button action to the email-sending handler on AlarmsPanel.
 */
final class AlarmsPanelActionListener2 implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelActionListener2(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.buttonSelectAllActionPerformed(e);
    }
}
