/*
 * Hands each action it receives, unchanged, to the main frame's jButtonPrintActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexPrintListener implements ActionListener {

	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexPrintListener(MilebexFrame frame)
	{
		this.frame = frame;
	}
	
	// Action performed
	public final void actionPerformed(ActionEvent e) 
	{
		frame.jButtonPrintActionPerformed(e);
	}
}
