/*
 * Hands each action it receives, unchanged, to the main frame's jMenuEditUndoActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexUndoListener implements ActionListener {
	
	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexUndoListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	// Action performed
	public final void actionPerformed(ActionEvent e) 
	{
		frame.jMenuEditUndoActionPerformed(e);
	}
}
