package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @ClassName: AlarmConditionSensorTypeItemListener
 * @Description: Utility class to wrap type Item Listeners for alarm condition
 * sensors' controls
 * 
 */
final class AlarmConditionSensorTypeItemListener implements ItemListener {
	/**
	 * Routes sensor type changes for one sensor panel to its static handler.
	 */
	private AlarmConditionPanelSensor panel;

	AlarmConditionSensorTypeItemListener(AlarmConditionPanelSensor sensor) {
		panel = sensor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {
		// Both selection and deselection events reach the handler unfiltered.
		panel.modifierComboItemStateChanged(e);
	}
}
