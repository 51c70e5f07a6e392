package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes clicks on the To email button to the action panel's handler.
 */
final class AlarmActionPanelActionListener implements ActionListener {
    private AlarmActionPanel panel;

    AlarmActionPanelActionListener(AlarmActionPanel alarmActionPanel) {
        panel = alarmActionPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        AlarmActionPanel.deleteButtonActionPerformed(panel, evt);
    }
}
