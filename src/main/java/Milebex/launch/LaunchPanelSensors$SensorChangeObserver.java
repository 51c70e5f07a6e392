package Milebex.launch;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/** Sensor Change Observer */
public class LaunchPanelSensors$SensorChangeObserver implements Observer {

	private LaunchPanelSensors sensors;

	public LaunchPanelSensors$SensorChangeObserver(LaunchPanelSensors sensors) {
		this.sensors = sensors;
	}

	@Override
	public void update(Observable o, Object arg) {

		SensorChangeObject changeObject = ((SensorChangeObject)arg);

		if (changeObject.getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.ENABLE_CHANGED)) {

			// An enable change can alter whether any non-battery sensor is on, so that state is
			// rebroadcast first.
			SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject$SENSOR_CHANGE_EVENTS.HAS_NONBATTERY,
					sensors.hasNonBatterySensor()));

			// update the sensors that depend on this one
			SensorChangeObject$SensorState sensorState = (SensorChangeObject$SensorState)changeObject.getChangeData();
			SensorPanel sensorPanel = sensorState.sensorPanel;
			sensors.updateDependentSensors(sensorPanel);

		}

		if (changeObject.getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) || 
				changeObject.getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.MODE_CHANGED)) {

			if (changeObject.getChangeData() != null) {
				SensorChangeObject$SensorState sensorState = (SensorChangeObject$SensorState)changeObject.getChangeData();
				LaunchPanel.log.debug("LaunchPanelSensors detected an enable/mode change on sensor " + sensorState.sensorPanel.getDisplayIndex());
			}
			SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject$SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS,
					sensors.hasSynchronousSensor()));
		}

		// The button states below depend on every sensor's enable, mode and type, so all three
		// events recompute them.
		if (changeObject.getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) || 
				changeObject.getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.MODE_CHANGED) ||
				changeObject.getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.TYPE_CHANGED)) {

			// Might need to update the LCD selection to match possible channels
			if (sensors.logger.hasLCD()) {
				// The LCD follows the first logging-enabled sensor in panel order; null is passed
				// when none is enabled.
				SensorPanel lcdSensor = null;
				for (Iterator iterator = sensors.sensorPanels.iterator(); iterator.hasNext();) {
					SensorPanel sensor = ((SensorPanel) iterator.next());
					if (sensor.getLoggingEnabled()) {
						lcdSensor = sensor;
						break;
					}
				}
				sensors.updateLcdControls(lcdSensor);
			}

			sensors.setAdvancedEnabled(sensors.hasAdvancedSensorSettings());

			// Extra work toward enabling/disabling Scaling/KWH when any of those occur
			sensors.setScalingEnabled(sensors.hasPulseMeter(), sensors.hasAnalogCable());
			sensors.setKwhEnabled(sensors.hasUcaSensor());
			sensors.setFiltersEnabled(sensors.hasLoggingSensor());
			sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
			// Burst state is refreshed last, after the alarms and other buttons reflect the new
			// sensor set.
			sensors.updateBurstState();
		}

		if (changeObject.getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG)) {

			// Need to update the data template with the new sensors that need to be sampled
			LoggerSampleTemplate template = sensors.memoryModel.getSampleTemplate();

			// Each display index is rewritten, so disabled sensors have their template slot
			// cleared to null.
			for(final SensorPanel sensor: sensors.sensorPanels) {
				if(sensor.getLoggingEnabled()) {
					// Member based on sensor type for size calculations
					template.setMember(sensor.getDisplayIndex(), sensors.memoryModel.createMember(sensors.logger, sensor.getSourceSensor()));
				} else {
					template.setMember(sensor.getDisplayIndex(),null);
				}
			}

			// Update logging interval display with the new duration
			LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(
					LoggingIntervalChangeObject$LOGGING_INTERVAL_CHANGE_EVENTS.DURATION_CHANGED,changeObject.getChangeData()));

		}
	}
}
