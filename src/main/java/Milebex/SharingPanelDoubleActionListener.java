/*
 * On each action it calls the static SharingPanel.checkBoxPlaceFileActionPerformed twice in a row,
 * with the same panel and event both times.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SharingPanelDoubleActionListener implements ActionListener {

	SharingPanelDoubleActionListener(SharingPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent ae) {
		SharingPanel.checkBoxPlaceFileActionPerformed(panel, ae);
		SharingPanel.checkBoxPlaceFileActionPerformed(panel, ae);
	}

	private SharingPanel panel;
}
