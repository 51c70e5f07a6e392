/*
 * Forwards a send-button click to the console's send handler without the event, the same call the
 * Enter-key listener makes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleSendListener implements ActionListener
{
	private HTCommandConsole owner;

	ConsoleSendListener( HTCommandConsole owner )
		{ this.owner = owner; }

 	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonSendActionPerformed(); }
}
