package Milebex.launch;

import Milebex.OSwingUtilities;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

/** Logging Mode Change Observer */
public class LaunchPanelSensors$LoggingIntervalChangeObserver implements Observer {

	private LaunchPanelSensors sensors;

	public LaunchPanelSensors$LoggingIntervalChangeObserver(LaunchPanelSensors sensors) {
		this.sensors = sensors;
	}

	@Override
	public void update(Observable o, Object arg) {

		// Only MODE_CHANGED events are handled; arg must be a LoggingIntervalChangeObject or the
		// cast throws.
		if(((LoggingIntervalChangeObject)arg).getEventType().equals(LoggingIntervalChangeObject$LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED)) {

			Object eventData;
			// Ignored when there is no new mode or the logger has no logging modes, so loggingMode
			// keeps its old value.
			if ((eventData = ((LoggingIntervalChangeObject)arg).getEventData()) != null && LaunchPanelLogging.hasLoggingModes(sensors.logger)) {

				String oldLoggingMode = sensors.loggingMode;
				sensors.loggingMode = eventData.toString();

				LaunchPanel.log.info("Updating sensor panel for new logging mode: " + sensors.loggingMode);

				// Switched from normal or stats mode to burst
				if(!oldLoggingMode.equals(LaunchPanelSensors.launchBundle.getString("burst")) &&
						sensors.loggingMode.equals(LaunchPanelSensors.launchBundle.getString("burst"))) {
					LaunchPanel.log.info("Switched for Normal or Statistics logging mode to Burst mode - check for any enabled alarms");
					if(sensors.countAlarms()>0) {
						String reformattedMsg = OSwingUtilities.reformatUIString(MessageFormat.format(LaunchPanelSensors.launchBundle.getString("changed.logging.mode.with.alarms"), 
								new Object[]{oldLoggingMode, sensors.loggingMode}), 80);
						JOptionPane.showMessageDialog(sensors.getParentWindow(), 
								reformattedMsg, LaunchPanelSensors.launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
					}
				}

				// Burst state and the alarms button are refreshed after every accepted mode
				// change, whether or not the warning was shown.
				sensors.updateBurstState();

				sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
			}
		}
	}
}
