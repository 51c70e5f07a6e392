/*
 * Forwards each action to the static SharingPanel.buttonTestFTPActionPerformed, together with the
 * panel this listener was created for.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SharingPanelTestFtpListener implements ActionListener {

	SharingPanelTestFtpListener(SharingPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent ae) {
		SharingPanel.buttonTestFTPActionPerformed(panel, ae);
	}

	private SharingPanel panel;
}
