/*
 * Copies the alarms selected in the panel's sensor table onto the given alarm list on a separate
 * thread, using the same-sensor mode of copyAlarms. Database errors are shown in a warning dialog
 * before the shared progress panel is stopped.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

final class CopySameSensorAlarmsThread extends Thread {
	private AlarmsPanel panel;
	private ArrayList alarmList;

	CopySameSensorAlarmsThread(AlarmsPanel panel, ArrayList alarmList) {
		this.panel = panel;
		this.alarmList = alarmList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		try {
			// The first flag is true here, unlike the same-measurement copy, which passes false;
			// the resource string is handed to copyAlarms as its message text.
			panel.copyAlarms(
					AlarmsPanel.getSelectedAlarms(panel.sensorTable),
					alarmList, AlarmsPanel.resourceBundle
							.getString("copied.no.sensor.same.measurement.label"),
					true, false);
		} catch (HOBOSQLException e2) {
			AlarmsPanel.log.error("Popping up database error.");
			// The database error code and message are placed into the localized template before
			// the warning is shown.
			JOptionPane
					.showMessageDialog(null, OSwingUtilities.reformatUIString(MessageFormat.format(
							AlarmsPanel.resourceBundle
							.getString("error.saving.deployment.to.the.database.0"),
							" (" + e2.getCode() + ") \"" + e2.getMessage() + ".\"  Please try the operation again."), 80),
					AlarmsPanel.resourceBundle.getString("database.error"),
					JOptionPane.WARNING_MESSAGE);
		}
		// This runs after success or a caught database error; any other exception ends the thread
		// before the progress panel stops.
		ProgressPanel.getInstance().stop();
	}
}
