/*
 * Forwards the menu item's action event to the frame's jMenuItemSerActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SerMenuActionListener implements ActionListener
{
	
	private MilebexFrame frame;
	
	SerMenuActionListener( MilebexFrame frame )
	{
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuItemSerActionPerformed( event );
	}
	
}
