/*
 * Forwards each action from the menu item it is attached to into
 * MilebexFrame.jMenuLoggerUtilitiesUpdateFirmwareActionPerformed, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateFirmwareMenuListener implements ActionListener {

	UpdateFirmwareMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.jMenuLoggerUtilitiesUpdateFirmwareActionPerformed(e);
	}

	private MilebexFrame frame;
}
