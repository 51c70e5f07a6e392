/*
 * Table model for the single placeholder row shown before the real rows are loaded. Only column 0
 * is editable and is typed Boolean so it shows a check box; column 1 is Integer and the rest are
 * plain objects.
 */
package Milebex;

import javax.swing.table.DefaultTableModel;

class PlaceholderSelectionTableModel extends DefaultTableModel {

	PlaceholderSelectionTableModel(OExportDialog2 dialog, Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	private Class[] columnClasses = { Boolean.class, Integer.class, Object.class, Object.class, Object.class, Object.class };
	public Class getColumnClass(int column) {
		// Both arrays have six entries, so a column index above 5 throws.
		return columnClasses[column];
	}
	private boolean[] editableColumns = { true, false, false, false, false, false };
	public boolean isCellEditable(int row, int column) {
		return editableColumns[column];
	}
}
