/*
 * Forwards each action from the component it is attached to into LaunchDialog2.onLaunchAction,
 * passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchDialog2LaunchListener implements ActionListener {

	LaunchDialog2LaunchListener(LaunchDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.onLaunchAction(ae);
	}

	private LaunchDialog2 dialog;
}
