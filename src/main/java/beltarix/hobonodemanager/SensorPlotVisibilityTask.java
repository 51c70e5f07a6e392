/*
 * Runnable that saves the current deployment after a sensor's plot visibility changes, tagging the
 * save as a plot add/remove event for that sensor's full serial number. On a stale-object conflict
 * it replaces the dialog's deployment with the refreshed copy and sets the matching sensor's plot
 * flag from showOnPlot. It then retries, with no limit, until a save goes through. The progress
 * panel is stopped after every attempt, whether that attempt succeeded or failed.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.DatabaseUtilities;

final class SensorPlotVisibilityTask implements Runnable {

	private DeploymentDeviceSensors sensor;
	private boolean showOnPlot;
	private BeltarixManagerDialog dialog;

	SensorPlotVisibilityTask(BeltarixManagerDialog dialog, DeploymentDeviceSensors sensor, boolean showOnPlot) {
		this.dialog = dialog;
		this.sensor = sensor;
		this.showOnPlot = showOnPlot;
	}

	@Override
	public final void run() {

		// persist data now
		while (true) {
			try {

				DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(),
						DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.PLOT_ADD_REMOVE,
						sensor.getSensorId().getFullSensorSerialNumber(), dialog.logger);

				break;
			} catch (HOBOStaleObjectStateException e) {
				dialog.logger.debug("Stale object exception, retrying");
				Deployments refreshedDeployment = (Deployments) e.getRefreshedObject();
				dialog.setCurrentDep(refreshedDeployment);
				// The sensor is looked up again by its serial numbers because the refreshed
				// deployment holds new sensor objects.
				DeploymentDeviceSensors refreshedSensor = dialog.getSensorFromDep(sensor.getSensorId().getSerialNumber(),
						sensor.getSensorId().getFullSensorSerialNumber(), refreshedDeployment);
				refreshedSensor.setShowOnPlot(showOnPlot ? 0 : 1);
			} finally {
				ProgressPanel.getInstance().stop();
			}
		}
	}
}
