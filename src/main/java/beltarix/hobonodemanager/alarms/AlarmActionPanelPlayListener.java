package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes clicks on the play button to the action panel's handler.
 */
final class AlarmActionPanelPlayListener implements ActionListener {
    private AlarmActionPanel panel;


    AlarmActionPanelPlayListener(AlarmActionPanel alarmActionPanel) {
        panel = alarmActionPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The static handler takes the panel explicitly; the one bound at construction is passed
        // each time.
        AlarmActionPanel.playButtonActionPerformed(panel, evt);
    }
}
