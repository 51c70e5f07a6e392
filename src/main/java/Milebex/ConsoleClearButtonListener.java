package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener for the clear button callback on the TCP command console
 *  @see TCPCommandConsole #jButtonClearActionPerformed( ActionEvent )
 *  @see Milebex.ConsoleCloseListener
 *  @see Milebex.ConsoleClearButtonListener
 *  @see Milebex.ConsolePrintExamplesListener
 */
final class ConsoleClearButtonListener implements ActionListener
{
	private TCPCommandConsole owner;
	ConsoleClearButtonListener( TCPCommandConsole owner )
		{ this.owner = owner; }

	/**
	 * Passes the event to the console's clear handler.
	 */
	public final void actionPerformed(ActionEvent e)
		{ owner.jButtonClearActionPerformed( e ); }
}
