package beltarix.hobonodemanager;

import javax.swing.table.DefaultTableModel;

/**
 * The sensor plots: one column, a chartRecord per row, drawn by the plot renderer.
 */
final class SensorPlotTableModel extends DefaultTableModel {

    /**
     * The parent dialog is accepted but not stored; only the data and column names reach
     * DefaultTableModel.
     */
    SensorPlotTableModel(BeltarixManagerDialog parent, Object[][] data, Object[] columnNames) {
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
