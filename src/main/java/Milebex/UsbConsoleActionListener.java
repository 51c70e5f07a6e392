/*
 * Calls the console's clearScratchpad on every action; the event itself is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the USB console scratchpad.
 */
final class UsbConsoleActionListener implements ActionListener
{
	private USBCommandConsole console;
	
	
	UsbConsoleActionListener( USBCommandConsole console )
	{
		this.console = console;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		console.clearScratchpad();
	}
	
}
