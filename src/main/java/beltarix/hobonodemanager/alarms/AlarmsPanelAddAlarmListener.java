package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @ClassName: AlarmsPanelAddAlarmListener
 * @Description: Utility class to wrap the alarm panel Action Listener in.
 * 
 */
final class AlarmsPanelAddAlarmListener implements ActionListener {
	/**
	 * Forwards the Add Alarm button's action events to the alarms panel's handler.
	 */
	private AlarmsPanel panel;

	/**
	 * The panel is kept for the listener's whole lifetime; a null panel only fails when the first
	 * action arrives.
	 */
	AlarmsPanelAddAlarmListener(AlarmsPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Nothing is checked here; every event goes unchanged to the panel's Add Alarm handler.
		panel.buttonAddAlarmActionPerformed(e);
	}
}
