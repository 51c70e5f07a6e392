package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's More Actions button action to its handler on AlarmsPanel.
 */
final class AlarmsPanelMoreActionsListener implements ActionListener {
    private AlarmsPanel panel;


    AlarmsPanelMoreActionsListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event is forwarded as is, so the panel's handler alone decides what More Actions
        // does.
        panel.buttonMoreActionsActionPerformed(e);
    }
}
