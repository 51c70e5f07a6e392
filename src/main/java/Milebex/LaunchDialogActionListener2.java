package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchDialogActionListener2 implements ActionListener {

	LaunchDialogActionListener2(LaunchDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		// Forwards the launch action to the dialog unchanged.
		dialog.onLaunchAction(ae);
	}

	private LaunchDialog2 dialog;
}
