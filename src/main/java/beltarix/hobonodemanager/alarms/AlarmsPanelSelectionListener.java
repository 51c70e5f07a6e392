package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @ClassName: AlarmsPanelSelectionListener
 * @Description: Utility class to wrap the alarm panel selction listener in.
 * 
 */
final class AlarmsPanelSelectionListener implements ItemListener {
	/**
	 * Forwards selection item events from the alarms panel to its static handler.
	 */
	private AlarmsPanel panel;

	AlarmsPanelSelectionListener(AlarmsPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.comboBoxDevicesItemStateChanged(e);
	}
}
