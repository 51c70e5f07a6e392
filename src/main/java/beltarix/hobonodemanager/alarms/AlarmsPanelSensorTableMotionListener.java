/*
 * Records the sensor table cell under the mouse in the same static mouseInRow and mouseInColumn
 * the log table listener writes, so they hold whichever table the mouse last moved over; drags are
 * ignored.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class AlarmsPanelSensorTableMotionListener implements MouseMotionListener {
    private AlarmsPanel panel;

    AlarmsPanelSensorTableMotionListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        AlarmsPanel.mouseInRow = panel.sensorTable.rowAtPoint(e.getPoint());
        AlarmsPanel.mouseInColumn = panel.sensorTable.columnAtPoint(e.getPoint());
    }

    @Override
    public final void mouseDragged(MouseEvent e) {

    }

}
