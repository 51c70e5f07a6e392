/*
 * Applies the battery check box state to the panel's battery alarms on a worker thread. When the
 * box is checked, it first creates any missing device alarms. It then saves each alarm as active
 * or inactive and untripped, retrying with the refreshed copy after a stale-object conflict. The
 * panel's list is replaced by the saved copies, and the view, tooltip and state icon are refreshed
 * from that list. The thread ends by stopping the progress panel and unblocking the UI.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * @ClassName: LowBatteryAlarmToggleThread
 * @Description: Thread class to enable or disable the low battery alarms and
 * save them to the database
 * 
 */
final class LowBatteryAlarmToggleThread extends Thread {
	private AlarmsPanel panel;
	private Alarms alarms;

	LowBatteryAlarmToggleThread(AlarmsPanel panel, Alarms alarms) {
		this.panel = panel;
		this.alarms = alarms;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		try {
			// New alarms are only created when enabling; disabling just updates the alarms already
			// held.
			if (panel.batteryCheck.isSelected()) {
				// create any new device battery alarms and add them to the list
				List newAlarms = panel.controller.createForDevices(alarms, true);
				AlarmsPanel.log.info("Created " + newAlarms.size()
						+ " new battery alarms");
				if (newAlarms.size() > 0) {
					panel.batteryAlarms.addAll(newAlarms);
					AlarmsPanel.log.info("Total of " + panel.batteryAlarms.size()
							+ " to enable/disable");
				}
			}

			// Alarms that fail to save, either through a null refresh or an SQL error, are never
			// added here, so they drop out of panel.batteryAlarms after the loop.
			List refreshedAndChangedAlarms = new ArrayList();
			Iterator iterator = panel.batteryAlarms.iterator();
			while (iterator.hasNext()) {
				// This local shadows the alarms field, which is used only as the template passed
				// to createForDevices.
				Alarms alarms = (Alarms) iterator.next();
				boolean needsRetry = true;
				// retry with the refreshed object after a stale object exception
				while (needsRetry) {
					// The flags are set again on every pass because a refreshed object carries the
					// stored values, not the intended ones.
					alarms.setIsActive(panel.batteryCheck.isSelected() ? 1 : 0);
					alarms.setIsTripped(0);
					try {
						// The instance returned by update replaces the local, so the new list
						// holds the saved copies.
						alarms = panel.controller.update(alarms);
						refreshedAndChangedAlarms.add(alarms);
						needsRetry = false;
					} catch (HOBOStaleObjectStateException e4) {
						AlarmsPanel.log
								.info("STALE OBJECT EXCEPTION IN TOGGLE MISSING DEVICE ALARM");
						// The loop repeats for as long as each stale exception yields a non-null
						// refreshed object.
						alarms = (Alarms) e4.getRefreshedObject();
						if (alarms == null) {
							AlarmsPanel.log
									.error("Refreshed object from stale exception is null, don't retry save");
							needsRetry = false;
						}
					} catch (HOBOSQLException e2) {
						AlarmsPanel.log.error("Popping up database error.");
						JOptionPane
								.showMessageDialog(
										null,
										OSwingUtilities.reformatUIString(MessageFormat
												.format(
														AlarmsPanel.resourceBundle
																.getString("error.saving.deployment.to.the.database.0"),
														" (" + e2.getCode() + ") \""
																+ e2.getMessage()
																+ ".\"  Please try the operation again."), 80),
										AlarmsPanel.resourceBundle
												.getString("database.error"),
										JOptionPane.WARNING_MESSAGE);
						// Each failing alarm shows its own dialog and is skipped.
						needsRetry = false;
					}
				}
			}

			// set internal list of battery alarms to this updated list
			panel.batteryAlarms = refreshedAndChangedAlarms;

			// refresh from model
			panel.refreshBatteryAlarms(panel.batteryAlarms);

			// When the box is checked, the tooltip shows the off text; otherwise it shows the on
			// text.
			panel.batteryCheck
					.setToolTipText(panel.batteryCheck.isSelected() ? AlarmsPanel.hobonodedialogBundle
							.getString("AlarmsPanel.off.toolTipText") // NOI18N
							: AlarmsPanel.hobonodedialogBundle
									.getString("AlarmsPanel.on.toolTipText")); // NOI18N

			// The state is computed from the saved list, not from the alarms as they were before
			// the toggle.
			ALARM_STATE alarmState = panel.controller
					.getBatteryAlarmState(refreshedAndChangedAlarms);
			panel.batteryIcon.setIcon(AlarmsPanel.getIcon(alarmState));
			panel.batteryIcon.setToolTipText(alarmState.toString());

			// Both paths stop the progress panel and unblock the UI.
			ProgressPanel.getInstance().stop();
			BeltarixUtilities.setBlocked(false);
		} catch (Exception ex) {
			// Any other failure skips the remaining updates but still stops the progress panel and
			// unblocks the UI.
			AlarmsPanel.log
					.error("Exception during Low Battery alarm toggle - "
							+ ex.getMessage());
			OSwingUtilities.printStackTrace(ex, AlarmsPanel.log);
			ProgressPanel.getInstance().stop();
			BeltarixUtilities.setBlocked(false);
		}
	}
}
