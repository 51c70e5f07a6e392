package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the connection table's column header to the panel's handler.
 */
final class AlarmsPanelMouseAdapter extends MouseAdapter {
    private AlarmsPanel panel;


    AlarmsPanelMouseAdapter(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        panel.sensorTableMouseClicked(e);
    }

}
