package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's action to the handler that turns on advanced parameter display.
 */
final class AlarmsPanelActionListener3 implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelActionListener3(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.buttonRemoveActionPerformed(e);
    }
}
