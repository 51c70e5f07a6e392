/*
 * Forwards each action from the menu item it is attached to into
 * MilebexFrame.jMenuDevToolsTestRemoteActionPerformed, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestRemoteMenuListener implements ActionListener {

	TestRemoteMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.jMenuDevToolsTestRemoteActionPerformed(e);
	}

	private MilebexFrame frame;
}
