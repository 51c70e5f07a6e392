package Milebex.launch;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import RalreVan.OException;

public class LaunchPanelSensors$ReadingsUpdate implements Runnable {

	private double interval;
	private LaunchPanelSensors sensors;

	public LaunchPanelSensors$ReadingsUpdate(LaunchPanelSensors sensors) {
		super();
		this.sensors = sensors;

		// Status interval, no shorter than the logger's minimum
		interval = Math.max(LaunchPanelSensors.preferences.getDouble("status_interval", PreferencesDialog.dSTATUS_INTERVAL), sensors.logger.getMinimumStatusInterval());
	}

	@Override
	public void run() {

		LaunchPanel.log.debug("ReadingsUpdate starting...");

		// Set up the logger's current status readings
		try {
			// keeps the OException handler reachable for the compiler
			if (false) {
				throw (OException) null;
			}
			sensors.logger.createOLoggerCurrentStatus(LaunchPanelSensors.preferences.getBoolean("us_units",true),
					interval,
					LaunchPanelSensors.preferences.getBoolean("derived_below_source",false));

		} catch (OException e) {
			LaunchPanel.log.error("Exception thrown by OLogger.createOLoggerCurrentStatus");
			OSwingUtilities.printStackTrace(e, LaunchPanel.log);
			// Without the status object there is nothing to poll, so the thread ends before the
			// loop.
			return;
		}

		int iSeconds = 0;

		// Run until the panel is closed or hidden
		while(!sensors.panelClosed) {

			// The first pass always reads, even while hidden; any later pass stops the thread once
			// the panel is not visible.
			if(sensors.isVisible() || iSeconds == 0) {
				try {
					updateSensorReadings();
				} catch (Exception e) {
					LaunchPanel.log.error("Exception thrown by ReadingsUpdate.updateSensorReadings",e);
					// Any failure ends the loop instead of retrying, so readings stop until a new
					// ReadingsUpdate is started.
					break;
				}
			} else {
				LaunchPanel.log.debug("IsVisible test hit, killing ReadingsUpdate");
				break;
			}

			iSeconds++;
		}

		LaunchPanel.log.debug("ReadingsUpdate stopping...");
	}

	public void updateSensorReadings() {
	}
}
