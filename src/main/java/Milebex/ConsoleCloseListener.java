package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener for the close button callback: the command console dialog.
 *  @see TCPCommandConsole #jButtonCloseActionPerformed( ActionEvent )
 *  @see Milebex.ConsoleCloseListener
 *  @see Milebex.ConsoleClearButtonListener
 *  @see Milebex.ConsolePrintExamplesListener
 */
final class ConsoleCloseListener implements ActionListener
{
	private TCPCommandConsole owner;
	ConsoleCloseListener( TCPCommandConsole owner )
		{ this.owner = owner; }

	/**
	 * Passes the event to the console's close handler.
	 */
	public final void actionPerformed(ActionEvent e)
		{ owner.jButtonCloseActionPerformed( e ); }
}
