/*
 * Triggers the command console's send handler whenever the action this listener is registered on
 * fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OSERSendListener implements ActionListener {

	// class variables	
	private OSERCommandConsole console = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OSERSendListener(OSERCommandConsole c)
	{
		console = c;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// jButtonSendActionPerformed takes no arguments, so the ActionEvent is dropped here. Any
		// source sharing this listener sends in the same way.
		console.jButtonSendActionPerformed(); 
	}
}
