package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the panel's button action to the custom-alarm test handler on AlarmsPanel.
 */
final class AlarmsPanelActionListener4 implements ActionListener {
    private AlarmsPanel panel;

    AlarmsPanelActionListener4(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.buttonCopyActionPerformed(e);
    }
}
