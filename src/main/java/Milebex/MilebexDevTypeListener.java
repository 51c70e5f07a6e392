/*
 * Hands each action it receives, unchanged, to the main frame's jButtonDevTypeActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexDevTypeListener implements ActionListener {
	
	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexDevTypeListener(MilebexFrame frame)
	{
		this.frame = frame;
	}
	
	// Action performed
	public final void actionPerformed(ActionEvent e) 
	{
		frame.jButtonDevTypeActionPerformed(e);
	}
}
