package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Send button of the USB console; it sends the command in the editor.
 */
final class USBConsoleResetListener implements ActionListener {

	// class variables	
	private USBCommandConsole console = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	USBConsoleResetListener(USBCommandConsole c)
	{
		// A null console is not checked and fails only when the first click arrives.
		console = c;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e)
	{
		// The event itself is ignored.
		console.sendEditorCommand();
	}
}
