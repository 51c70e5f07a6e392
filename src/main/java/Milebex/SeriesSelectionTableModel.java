/*
 * Table model holding one row per series offered for export. Column 0 is an editable Boolean check
 * box, column 1 is the Integer row position, and the remaining columns are read-only objects.
 */
package Milebex;

import javax.swing.table.DefaultTableModel;

class SeriesSelectionTableModel extends DefaultTableModel {

	SeriesSelectionTableModel(OExportDialog2 dialog, Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	private Class[] columnClasses = { Boolean.class, Integer.class, Object.class, Object.class, Object.class, Object.class };
	public Class getColumnClass(int column) {
		return columnClasses[column];
	}
	private boolean[] editableColumns = { true, false, false, false, false, false };
	public boolean isCellEditable(int row, int column) {
		// Only the check column accepts edits, so the other cells cannot be changed from the
		// table.
		return editableColumns[column];
	}
}
