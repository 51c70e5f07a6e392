package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates the connection node selection on a state change.
 */
final class CommandConsoleChangeListener implements ChangeListener
{
	private USBCommandConsole console;
	
	
	CommandConsoleChangeListener( USBCommandConsole console )
	{
		this.console = console;
	}
	
	@Override
	public final void stateChanged( ChangeEvent event )
	{
		console.showButtonsForSelectedTab();
	}
	
}
