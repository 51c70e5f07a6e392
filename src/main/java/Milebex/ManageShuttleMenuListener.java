/*
 * Forwards each action from the menu item it is attached to into
 * MilebexFrame.jMenuLoggerManageShuttleActionPerformed, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageShuttleMenuListener implements ActionListener {

	ManageShuttleMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.jMenuLoggerManageShuttleActionPerformed(e);
	}

	private MilebexFrame frame;
}
