package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * @ClassName: RemoveAlarmRowRunnable
 * @Description: Runnable class to remove a row from the alarm and perform
 * related updates to the user interface
 * 
 */
final class RemoveAlarmRowRunnable implements Runnable {
	/**
	 * Removes one alarm's row and resyncs filters and selection buttons; meant to run on the event
	 * thread.
	 */
	private AlarmsPanel panel;
	private Alarms alarms;
	private int mode;
	private ArrayList list;

	RemoveAlarmRowRunnable(AlarmsPanel panel, Alarms alarms, int mode,
			ArrayList list) {
		this.panel = panel;
		this.alarms = alarms;
		this.mode = mode;
		this.list = list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Looks up the row at run time, since earlier removals may have shifted indexes.
		int row = panel.getRowNumberFromTableModel(alarms);
		// remove the row from the table model
		((DefaultTableModel) panel.sensorTable.getModel()).removeRow(row);
		panel.fireSensorTableChanged();
		// clear the alarm logs and send them to the form
		if (mode > 0) {
			alarms.getAlarmLogs().clear();
			panel.alarmLogsToForm(alarms);
		}
		panel.refreshFilters(null, null, list);

		// Disable the select buttons if there aren't any alarms.
		panel.selectAllButton.setEnabled(panel.sensorTable.getRowCount() > 0);
		panel.selectNoneButton.setEnabled(panel.sensorTable.getRowCount() > 0);
		AlarmsPanel.log.info("Removed at row " + row + " id "
				+ alarms.getId());
		panel.updateSelectionButtons();
	}
}
