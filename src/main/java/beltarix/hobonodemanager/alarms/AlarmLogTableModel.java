package beltarix.hobonodemanager.alarms;

import javax.swing.table.DefaultTableModel;

/**
 * The alarm log of the alarm panel: time, reason, and the AlarmLogs entry in the delete column.
 */
final class AlarmLogTableModel extends DefaultTableModel {

    /**
     * The parent panel is accepted but not stored; only the data and column names reach
     * DefaultTableModel.
     */
    AlarmLogTableModel(AlarmsPanel parent, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    /**
     * The cells are shown by renderers and acted on by mouse listeners, never edited in place.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
