package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the USB console's log area when its button is pressed.
 */
final class USBCommandSendListener implements ActionListener {

	// class variables	
	private USBCommandConsole console = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	USBCommandSendListener(USBCommandConsole c)
	{
		// A null console is not checked and fails only when the first click arrives.
		console = c;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e)
	{
		// Passes the console's own log area, so only that text is saved.
		console.saveTextArea(console.logArea);
	}
}
