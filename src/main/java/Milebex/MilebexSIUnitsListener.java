/*
 * Hands each action it receives, unchanged, to the main frame's jMenuItemSIUnitsActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexSIUnitsListener implements ActionListener {
	
	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexSIUnitsListener(MilebexFrame frame)
	{
		this.frame = frame;
	}
	
	// Action performed
	public final void actionPerformed(ActionEvent e) 
	{
		frame.jMenuItemSIUnitsActionPerformed(e);
	}
}
