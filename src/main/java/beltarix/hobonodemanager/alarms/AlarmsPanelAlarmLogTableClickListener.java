package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the alarm log table to the panel's handler.
 */
final class AlarmsPanelAlarmLogTableClickListener extends MouseAdapter {
    private AlarmsPanel panel;


    AlarmsPanelAlarmLogTableClickListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Every click reaches the panel, whatever its button or click count.
        panel.alarmLogTableMouseClicked(e);
    }
}
