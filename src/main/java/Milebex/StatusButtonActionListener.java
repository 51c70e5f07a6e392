/*
 * Forwards the status button's action event to the frame's jButtonStatusActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusButtonActionListener implements ActionListener
{
	
	private MilebexFrame frame;
	
	StatusButtonActionListener( MilebexFrame frame )
	{
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jButtonStatusActionPerformed( event );
	}
	
}
