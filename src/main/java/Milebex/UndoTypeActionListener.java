/*
 * Forwards each action event to the frame's jButtonUndoTypeActionPerformed handler, event
 * included.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoTypeActionListener implements ActionListener
{
	
	private MilebexFrame frame;
	
	UndoTypeActionListener( MilebexFrame frame )
	{
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jButtonUndoTypeActionPerformed( event );
	}
	
}
