package beltarix.hobonodemanager.alarms;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the sensor alarms table: one alarm a row (see AlarmsPanel.addSensorAlarmRow); the
 * cells are changed through the panel, not edited in place.
 */
class SensorAlarmTableModel extends DefaultTableModel
{
	SensorAlarmTableModel(AlarmsPanel panel, Object[][] data, String[] columnNames)
	{
		super(data, columnNames);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
