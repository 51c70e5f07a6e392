package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @ClassName: AlarmsPanelRelay
 * @Description: Utility class to wrap all the relay pseudo alarm panel
 * listener.
 * 
 */
final class AlarmsPanelRelay implements ActionListener {
	/**
	 * Forwards relay control actions from the alarms panel to its static handler.
	 */
	private AlarmsPanel panel;

	AlarmsPanelRelay(AlarmsPanel panel) {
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
		panel.checkHeartbeatActionPerformed(e);
	}
}
