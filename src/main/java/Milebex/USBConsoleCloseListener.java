/*
 * Closes the USB console from an action, such as a button click, by running the same handler that
 * window closing uses.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class USBConsoleCloseListener implements ActionListener {

	// class variables	
	private USBCommandConsole console = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	USBConsoleCloseListener(USBCommandConsole c)
	{
		console = c;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e)
	{
		// Passes null because there is no window event here, so thisWindowClosing gets no event to
		// read.
		console.thisWindowClosing(null);
	}
}
