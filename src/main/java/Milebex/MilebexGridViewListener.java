/*
 * Hands each action it receives, unchanged, to the main frame's jMenuViewGridActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexGridViewListener implements ActionListener {
	
	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexGridViewListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	// Action performed
	public final void actionPerformed(ActionEvent e) 
	{
		frame.jMenuViewGridActionPerformed(e);
	}
}
