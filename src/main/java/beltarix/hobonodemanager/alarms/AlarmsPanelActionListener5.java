package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's OK button action to the okay handler on AlarmsPanel.
 */
final class AlarmsPanelActionListener5 implements ActionListener {
    private AlarmsPanel panel;


    AlarmsPanelActionListener5(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.buttonMoreActionsActionPerformed(e);
    }
}
