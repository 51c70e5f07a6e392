package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @ClassName: AlarmsPanelHeartbeatCheckListener
 * @Description: Utility class to wrap the heartbeat alarm check box's
 * listener.
 * 
 */
final class AlarmsPanelHeartbeatCheckListener implements ActionListener {
	/**
	 * Forwards heartbeat check box actions from the alarms panel to its handler.
	 */
	private AlarmsPanel panel;

	/**
	 * The panel is kept for the listener's lifetime; a null panel only fails at the first check
	 * box action.
	 */
	AlarmsPanelHeartbeatCheckListener(AlarmsPanel panel) {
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
		// The event is forwarded unchanged and the check box state is not read here.
		panel.checkHeartbeatActionPerformed(e);
	}
}
