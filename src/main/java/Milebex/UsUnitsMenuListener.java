/*
 * Forwards the menu action to the frame's jMenuItemUSUnitsActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsUnitsMenuListener implements ActionListener
{
	
	private MilebexFrame frame;
	
	UsUnitsMenuListener( MilebexFrame frame )
	{
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuItemUSUnitsActionPerformed( event );
	}
	
}
