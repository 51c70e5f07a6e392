package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's button action to the email-address prompt handler on AlarmsPanel.
 */
final class AlarmsPanelActionListener22 implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelActionListener22(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.buttonSelectNoneActionPerformed(e);
    }
}
