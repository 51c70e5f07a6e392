package beltarix.hobonodemanager;

import beltarix.hobonodemanager.charts.types.chartRecord;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the measurement plot table: one chart record a row, not editable.
 */
class MeasurementTableModel extends DefaultTableModel
{
	MeasurementTableModel(BeltarixManagerDialog dialog, Object[][] data, String[] columnNames)
	{
		super(data, columnNames);
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return chartRecord.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
