package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refresh button of the USB console; it lists the device labels again.
 */
final class USBConsoleRefreshListener2 implements ActionListener {

	// class variables	
	private USBCommandConsole console = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	USBConsoleRefreshListener2(USBCommandConsole c)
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
		console.clearHistory();
	}
}
