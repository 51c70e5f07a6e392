package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @ClassName: AlarmsPanelCommandListener
 * @Description: Form listener handles action from multiple event sources.
 * 
 */
final class AlarmsPanelCommandListener implements ActionListener {
	/**
	 * One listener serves several controls; the handler tells them apart from the event.
	 */
	private AlarmsPanel panel;

	AlarmsPanelCommandListener(AlarmsPanel panel) {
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
		panel.editMissingActionPerformed(e);
	}
}
