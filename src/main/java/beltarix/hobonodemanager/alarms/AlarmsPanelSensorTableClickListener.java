package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the sensor table to the panel's handler.
 */
final class AlarmsPanelSensorTableClickListener extends MouseAdapter {
    private AlarmsPanel panel;


    AlarmsPanelSensorTableClickListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Every click reaches the panel, whatever its button or click count.
        panel.sensorTableMouseClicked(e);
    }

}
