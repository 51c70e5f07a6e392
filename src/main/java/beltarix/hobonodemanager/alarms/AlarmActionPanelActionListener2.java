package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes clicks on the CC email button to the action panel's handler.
 */
final class AlarmActionPanelActionListener2 implements ActionListener {
    private AlarmActionPanel panel;


    AlarmActionPanelActionListener2(AlarmActionPanel alarmActionPanel) {
        panel = alarmActionPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        AlarmActionPanel.playButtonActionPerformed(panel, evt);
    }
}
