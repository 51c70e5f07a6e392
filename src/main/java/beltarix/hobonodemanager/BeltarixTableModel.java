/*
 * A table model over the given rows and headers that reports a fixed class and a fixed editable
 * setting for each of 14 columns.
 */
package beltarix.hobonodemanager;

import javax.swing.table.DefaultTableModel;

class BeltarixTableModel extends DefaultTableModel {

    /**
     * Both arrays are indexed by column. Only columns 1, 9 and 10 accept edits, and any index of
     * 14 or more throws ArrayIndexOutOfBoundsException.
     */
    private Class[] columnClasses = {Object.class, String.class, Object.class,
        Object.class, Object.class, String.class, String.class, String.class,
        String.class, Object.class, Object.class, String.class, String.class,
        Object.class};
    private boolean[] editableColumns = {false, true, false, false,
        false, false, false, false, false, true, true, false, false, false};

    BeltarixTableModel(BeltarixManagerDialog dialog, Object[][] data,
            Object[] columnNames) {
        super(data, columnNames);

    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }
}
