/*
 * Forwards each action from the menu item it is attached to into
 * MilebexFrame.jMenuHelpAboutActionPerformed, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutMenuListener implements ActionListener {

	AboutMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.jMenuHelpAboutActionPerformed(e);
	}

	private MilebexFrame frame;
}
