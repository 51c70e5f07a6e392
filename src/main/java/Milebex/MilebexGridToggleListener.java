/*
 * Hands each action it receives, unchanged, to the main frame's jToggleGridActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexGridToggleListener implements ActionListener {
	
	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexGridToggleListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	// Action performed
	public final void actionPerformed(ActionEvent e) 
	{
		frame.jToggleGridActionPerformed(e);
	}
}
