/*
 * Backs a Swing table of devices in which each row is a Vector of cell values. Several columns
 * read the same element, so the table shows fourteen columns from four stored values per row. An
 * edit to the label column is written into the row, and the owning dialog's saveLabelChange is
 * then called with that row's index.
 */
package beltarix.models;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class DeviceTableModel extends AbstractTableModel {
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	private static Logger logger = Logger.getLogger(DeviceTableModel.class);
	private BeltarixManagerDialog beltarixDialog;

	public static final int NUM_COLS = 4;

	/**
	 * Headers come from the resource bundle, and this array's length is the column count.
	 * columnClasses and cellEditable are indexed by the same column number, so all three arrays
	 * must stay the same length.
	 */
	private String[] columnHeaders = {
			hobonodedialogBundle.getString("select"),
			hobonodedialogBundle.getString("label"),
			hobonodedialogBundle.getString("type"),
			hobonodedialogBundle.getString("s.n"),
			hobonodedialogBundle.getString("status"),
			hobonodedialogBundle.getString("meas.type"),
			hobonodedialogBundle.getString("reading"), 
			hobonodedialogBundle.getString("time"),
			hobonodedialogBundle.getString("group.s"),
			hobonodedialogBundle.getString("plot"), 
			hobonodedialogBundle.getString("map"),
			hobonodedialogBundle.getString("alarm"),
			hobonodedialogBundle.getString("signal1"),
			hobonodedialogBundle.getString("battery1"),
	};

	private Class[] columnClasses = {
		Object.class, String.class, Object.class, Object.class, Object.class, String.class,
		String.class, String.class, String.class, Object.class, Object.class, String.class,
		String.class, Object.class
	};

	/**
	 * Only the label, plot and map columns (1, 9 and 10) report as editable.
	 */
	private boolean[] cellEditable = {
		false, true, false, false, false, false, false, false, false, true, true, false, false, false
	};

	private Vector rows = new Vector();

	public DeviceTableModel(BeltarixManagerDialog beltarixDialog) {
		super();

		this.beltarixDialog = beltarixDialog;
	}


	/**
	 * Returns the live row Vector rather than a copy, so changes made through it show up in the
	 * model.
	 */
	public Vector getDataVector() {
		return rows;
	}
	
	public void addRow(Object rowData[]) {
		// Copies the array into a new Vector, so later changes to the caller's array don't touch
		// the stored row. Each row needs at least four values, because columns 12 and 13 read
		// elements 2 and 3.
		Vector rowVector = new Vector(rowData.length);
		for (Object item : rowData) {
			rowVector.add(item);
		}
		rows.add(rowVector);
	}

	public void removeRow(int row) {
		rows.remove(row);
	}

	public int getColumnCount() {
		return columnHeaders.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public String getColumnName(int col) {
		return columnHeaders[col];
	}

	public Class getColumnClass(int col) {
		return columnClasses[col];
	}

	/**
	 * The second argument is the column; the row index is ignored.
	 */
	public boolean isCellEditable(int x, int y) {
		return cellEditable[y];
	}

	public Object getValueAt(int row, int col) {
		Vector colValues = (Vector)rows.get(row);
		Object returnVal = colValues.get(mapColumnToValueIndex(col));
		return returnVal;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		Vector colValues = (Vector)rows.get(row);
		// The value is stored before the type check below, so a non-String label still lands in
		// the row but is not passed to the dialog.
		colValues.set(mapColumnToValueIndex(column), value);
		
		// Column 1 holds the editable label
		if (column == 1) {
			logger.debug("Label at row " + row + " set to: " + value);
			if (!(value instanceof String)) {
				logger.error("Error, value in editLabel is not a String, but a " + value);
				return;
			}
			beltarixDialog.saveLabelChange(row);
		}
	}

	/**
	 * Maps a table column to an element of the row Vector: column 1 reads element 1, column 12
	 * reads element 2 and column 13 reads element 3. Every other column reads element 0, including
	 * out-of-range ones; for example, column 7 reads element 0.
	 */
	private static int mapColumnToValueIndex(int col) {
		switch (col) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			return 0;
		case 1:
			return 1;
		case 12:
			return 2;
		case 13:
			return 3;
		default:
			return 0;
		}
	}

	public void setData(Vector data) {
		// Replaces the row list by reference, and each entry must be a Vector because getValueAt
		// casts it.
		rows = data;
	}

}
