package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the alarm log table's column header to the panel's handler.
 */
final class AlarmsPanelMouseAdapter2 extends MouseAdapter {
    private AlarmsPanel panel;


    AlarmsPanelMouseAdapter2(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        panel.alarmLogTableMouseClicked(e);
    }
}
