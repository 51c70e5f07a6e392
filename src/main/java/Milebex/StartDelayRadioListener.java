/*
 * Passes every action event to the LaunchDialog given at construction by calling its radio button
 * change handler, without using the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDelayRadioListener implements ActionListener {

	private LaunchDialog dialog;
	
	StartDelayRadioListener(LaunchDialog d) {
		this.dialog = d;
	}
	 
	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.jLaunchRadioButtonChangeActionPerformed();
	}
}
