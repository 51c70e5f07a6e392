package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

/** Status Action Observer to manage Status DialogBox open and close events */
public class LaunchPanelSensors$StatusActionObserver implements Observer {

	final LaunchPanelSensors sensors;

	public LaunchPanelSensors$StatusActionObserver(LaunchPanelSensors sensors) {
		this.sensors = sensors;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (((StatusActionObject)arg).getEventType().equals(StatusActionObject$STATUS_ACTION_EVENTS.OPENING)) {
			LaunchPanel.log.info("Status window is open -- disable buttons");
			// turn off all the dynamic buttons
			sensors.refreshButton.setEnabled(false);
			sensors.advancedButton.setEnabled(false);
			sensors.alarmsButton.setEnabled(false);
			sensors.dataAssistButton.setEnabled(false);
			sensors.filtersButton.setEnabled(false);
			sensors.scalingButton.setEnabled(false);
			sensors.setStatusWindowOpen(true);

		} else if (((StatusActionObject)arg).getEventType().equals(StatusActionObject$STATUS_ACTION_EVENTS.CLOSING)) {
			LaunchPanel.log.info("Status window is closing -- re-enable buttons");
			sensors.setAdvancedEnabled(sensors.hasAdvancedSensorSettings());

			// Extra work toward enabling/disabling Scaling/KWH when any of those occur
			sensors.setScalingEnabled(sensors.hasPulseMeter(), sensors.hasAnalogCable());
			sensors.setKwhEnabled(sensors.hasUcaSensor());
			sensors.setFiltersEnabled(sensors.hasLoggingSensor());

			// Non-HWS loggers restore alarms and refresh at once; HWS loggers skip this and hand
			// the rest to a background task.
			if (!sensors.logger.isHWS()) {
				sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
				sensors.refreshButton.setEnabled(sensors.refreshButton.isVisible());

				return;
			}

			// HWS loggers restore their button states in the background
			(new Thread(new HwsButtonStateTask(this))).start();
		}
	}
}
