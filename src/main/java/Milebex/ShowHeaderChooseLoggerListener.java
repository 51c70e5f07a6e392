/*
 * Hands each action it receives, unchanged, to the header dialog's
 * jButtonChooseLoggerActionPerformed. The dialog is fixed by the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHeaderChooseLoggerListener implements ActionListener {
	
	// class variables	
	private ShowHeaderDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	ShowHeaderChooseLoggerListener(ShowHeaderDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The event is forwarded as is, so the dialog can read its source.
		dialog.jButtonChooseLoggerActionPerformed(e);
	}
}
