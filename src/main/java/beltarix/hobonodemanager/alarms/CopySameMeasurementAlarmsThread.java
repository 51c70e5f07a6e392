/*
 * Copies the alarms selected in the panel's sensor table onto the given alarm list on a separate
 * thread. A database failure is reported in a warning dialog, and the shared progress panel is
 * stopped afterwards.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

final class CopySameMeasurementAlarmsThread extends Thread {
	private AlarmsPanel panel;
	private ArrayList alarmList;

	CopySameMeasurementAlarmsThread(AlarmsPanel panel, ArrayList alarmList) {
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
			// Both flags are false here, while the same-sensor copy passes true as the first flag.
			// The resource string is passed to copyAlarms as its message text.
			panel.copyAlarms(
					AlarmsPanel.getSelectedAlarms(panel.sensorTable),
					alarmList,
					AlarmsPanel.resourceBundle
							.getString("copied.no.other.same.measurement"),
					false, false);
		} catch (HOBOSQLException e2) {
			AlarmsPanel.log.error("Popping up database error.");
			// The database code and message are folded into the localized text, with 80 passed as
			// the reformatting width.
			JOptionPane
					.showMessageDialog(null, OSwingUtilities.reformatUIString(MessageFormat.format(
							AlarmsPanel.resourceBundle
							.getString("error.saving.deployment.to.the.database.0"),
							" (" + e2.getCode() + ") \"" + e2.getMessage() + ".\"  Please try the operation again."), 80),
					AlarmsPanel.resourceBundle.getString("database.error"),
					JOptionPane.WARNING_MESSAGE);
		}
		// Only HOBOSQLException is caught, so this runs after success or a database error but not
		// after other exceptions.
		ProgressPanel.getInstance().stop();
	}
}
