package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener for the console dialog example display button.
 *  @see TCPCommandConsole #printExampleCommands()
 *  @see Milebex.ConsoleCloseListener
 *  @see Milebex.ConsoleClearButtonListener
 *  @see Milebex.ConsolePrintExamplesListener
 */
final class ConsolePrintExamplesListener implements ActionListener
{
	/**
	 * The console whose example command listing this button prints.
	 */
	private TCPCommandConsole owner;
	ConsolePrintExamplesListener( TCPCommandConsole owner )
		{ this.owner = owner; }

	/**
	 * The event is dropped because printExampleCommands() takes no arguments.
	 */
	public final void actionPerformed( ActionEvent e )
		{ owner.printExampleCommands(); }
}
