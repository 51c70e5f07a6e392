/*
 * Fixes this default table model's column count and headers to the eleven static names below,
 * indexed by column number.
 */
package beltarix.models;

import javax.swing.table.DefaultTableModel;

public class NodeTableModel extends DefaultTableModel {
	public static String[] columnNames = {
		"Label",
		"Device Type",
		"S/N",
		"Tag(s)",
		"Meas. Type",
		"Reading",
		"Time",
		"Plot",
		"Map",
		"Alarm",
		"Signal",
	};

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

}
