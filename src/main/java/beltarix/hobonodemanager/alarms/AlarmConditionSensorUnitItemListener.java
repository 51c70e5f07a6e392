package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @ClassName: AlarmConditionSensorUnitItemListener
 * @Description: Utility class to wrap unit ItemListeners for alarm condition
 * sensors' controls
 * 
 */
final class AlarmConditionSensorUnitItemListener implements ItemListener {
	/**
	 * Routes sensor unit changes for one sensor panel to its static handler.
	 */
	private AlarmConditionPanelSensor panel;

	AlarmConditionSensorUnitItemListener(AlarmConditionPanelSensor sensor) {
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
		panel.deviceComboItemStateChanged(e);
	}
}
