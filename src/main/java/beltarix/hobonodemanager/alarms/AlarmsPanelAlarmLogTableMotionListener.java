/*
 * Records which log table cell the mouse is over in AlarmsPanel's static mouseInRow and
 * mouseInColumn; JTable reports -1 outside any row or column, and drags leave both values as they
 * were.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class AlarmsPanelAlarmLogTableMotionListener implements MouseMotionListener {
    private AlarmsPanel panel;

    AlarmsPanelAlarmLogTableMotionListener(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        AlarmsPanel.mouseInRow = panel.alarmLogTable.rowAtPoint(e.getPoint());
        AlarmsPanel.mouseInColumn = panel.alarmLogTable.columnAtPoint(e.getPoint());
    }

    @Override
    public final void mouseDragged(MouseEvent e) {

    }
}
