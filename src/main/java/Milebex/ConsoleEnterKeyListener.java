/*
 * Sends the console command when Enter is pressed, through the same send handler the send button
 * uses, so the two paths behave alike.
 */
package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ConsoleEnterKeyListener implements KeyListener
{
	private HTCommandConsole owner;

	ConsoleEnterKeyListener( HTCommandConsole owner )
		{ this.owner = owner; }

 	public final void keyReleased( KeyEvent e ){}
 	public final void keyTyped( KeyEvent e ){}

	/**
	 * Acts on the press, not on the release or typed event, by comparing the key character with
	 * VK_ENTER, which Java defines as the newline character.
	 */
	public final void keyPressed( KeyEvent e )
		{ if( e.getKeyChar() == KeyEvent.VK_ENTER ) owner.jButtonSendActionPerformed(); }
}
