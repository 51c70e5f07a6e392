package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @ClassName: AlarmConditionSensorItemListener
 * @Description: Utility class to wrap ItemListeners for alarm condition
 * sensors' controls
 * 
 */
final class AlarmConditionSensorItemListener implements ItemListener {
	/**
	 * Every event is handed to a static handler on the panel, so the handler receives the owning
	 * sensor panel explicitly.
	 */
	private AlarmConditionPanelSensor panel;

	AlarmConditionSensorItemListener(AlarmConditionPanelSensor sensor) {
		panel = sensor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {
		// Forwards both SELECTED and DESELECTED events; the handler must filter them.
		panel.sensorComboItemStateChanged(e);
	}
}
