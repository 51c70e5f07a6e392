package beltarix.hobonodemanager.alarms;

import java.util.Calendar;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the alarm log table: time (a Calendar, so the rows sort by time), reason, and the log
 * entry for the delete column; not edited in place.
 */
class AlarmLogTableModel extends DefaultTableModel
{
	AlarmLogTableModel(AlarmsPanel panel, Object[][] data, String[] columnNames)
	{
		super(data, columnNames);
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return (columnIndex == AlarmsPanel.TIME_COL) ? Calendar.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
