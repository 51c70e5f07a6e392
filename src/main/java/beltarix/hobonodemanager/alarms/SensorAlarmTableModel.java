package beltarix.hobonodemanager.alarms;

import javax.swing.table.DefaultTableModel;

/**
 * The sensor alarms of the alarm panel, a row per alarm; most columns hold the Alarms object for their renderer.
 */
final class SensorAlarmTableModel extends DefaultTableModel {

    SensorAlarmTableModel(AlarmsPanel parent, Object[][] data, Object[] columnNames) {
        // DefaultTableModel copies the rows and column names into its own vectors, so later
        // changes to the arrays don't reach the table.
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
