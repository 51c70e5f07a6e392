package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @ClassName: AlarmsPanelStateListener
 * @Description: Utility class to wrap the alarm panel state listener in.
 * 
 */
final class AlarmsPanelStateListener implements ItemListener {
	/**
	 * Forwards item state events from the alarms panel to its static handler.
	 */
	private AlarmsPanel panel;

	AlarmsPanelStateListener(AlarmsPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.comboBoxAlarmStatesItemStateChanged(e);
	}
}
