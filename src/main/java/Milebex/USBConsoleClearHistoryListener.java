/*
 * Holds the USB console given to its constructor and, on each action, calls its clearHistory.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clear History button of the USB console; it empties the command history.
 */
final class USBConsoleClearHistoryListener implements ActionListener {

	// class variables	
	private USBCommandConsole console = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	USBConsoleClearHistoryListener(USBCommandConsole c)
	{
		console = c;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e)
	{
		// The event is ignored. clearHistory runs on every action from any source this listener is
		// registered on.
		console.clearHistory();
	}
}
