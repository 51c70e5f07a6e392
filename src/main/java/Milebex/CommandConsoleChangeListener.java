package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the buttons of the newly selected tab on a state change.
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
