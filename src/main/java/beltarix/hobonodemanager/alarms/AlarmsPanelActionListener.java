package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @ClassName: AlarmsPanelActionListener
 * @Description: Utility class to wrap the alarm panel Action Listener in.
 * 
 */
final class AlarmsPanelActionListener implements ActionListener {
	/**
	 * Forwards action events from the alarms panel to its static handler.
	 */
	private AlarmsPanel panel;

	AlarmsPanelActionListener(AlarmsPanel panel) {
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
		panel.buttonAddAlarmActionPerformed(e);
	}
}
