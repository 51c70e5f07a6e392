/*
 * Appends one dot to the frame's status label on each action, so "Loading.." becomes "Loading...",
 * through updateStatusCallback.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusUpdateListener implements ActionListener {

	private MilebexFrame frame;

	StatusUpdateListener(MilebexFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String stringDots = frame.jLabelStatus.getText() + ".";
		frame.updateStatusCallback(stringDots);
	}

}
