package beltarix.hobonodemanager.alarms;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @ClassName: AlarmConditionSensorChangeListener
 * @Description: Utility class to wrap state ChangeListeners for alarm condition
 * sensors' controls
 * 
 */
final class AlarmConditionSensorChangeListener implements ChangeListener {
	/**
	 * Routes ChangeEvents from a sensor panel's controls to its static handler.
	 */
	private AlarmConditionPanelSensor panel;

	AlarmConditionSensorChangeListener(AlarmConditionPanelSensor sensor) {
		panel = sensor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public final void stateChanged(ChangeEvent e) {
		// Fires on every state change, possibly several per user gesture.
		panel.sampleCountStateChanged(e);
	}
}
