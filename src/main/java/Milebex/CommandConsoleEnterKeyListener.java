/*
 * Sends the console's command when Enter is pressed, acting like a click on its send button;
 * release and typed events do nothing.
 */
package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class CommandConsoleEnterKeyListener implements KeyListener
{
	private OSERCommandConsole console;
	
	
	CommandConsoleEnterKeyListener( OSERCommandConsole console )
	{
		this.console = console;
	}
	
	@Override
	public final void keyPressed( KeyEvent event )
	{
		// Enter is matched by its character '\n', not by its key code.
		if ( event.getKeyChar() == '\n' )
		{
			console.jButtonSendActionPerformed();
		}
	}
	
	
	@Override
	public final void keyReleased( KeyEvent event )
	{
	}
	
	
	@Override
	public final void keyTyped( KeyEvent event )
	{
	}
	
}
