/*
 * Prints the command console's example commands whenever the action this listener is registered on
 * fires. The console is set once in the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OSERExamplesListener implements ActionListener {

	// class variables	
	private OSERCommandConsole console = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OSERExamplesListener(OSERCommandConsole c)
	{
		console = c;
	}
	
	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent event)
	{
		// printExampleCommands takes no arguments, so the event is not passed on.
		console.printExampleCommands();
	}
}
