package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes clicks on the delete button to the action panel's handler.
 */
final class AlarmActionPanelDeleteListener implements ActionListener {
    private AlarmActionPanel panel;

    AlarmActionPanelDeleteListener(AlarmActionPanel alarmActionPanel) {
        panel = alarmActionPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The static handler takes the panel explicitly; the one bound at construction is passed
        // each time.
        AlarmActionPanel.deleteButtonActionPerformed(panel, evt);
    }
}
