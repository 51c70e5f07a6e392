/*
 * Hands each action it receives, unchanged, to the load configuration dialog's
 * jButtonBrowseActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigBrowseListener implements ActionListener {
	
	// class variables	
	private LoadConfigurationDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LoadConfigBrowseListener(LoadConfigurationDialog d)
	{
		// The dialog is fixed here for the listener's lifetime, and every later event goes to it.
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The event is passed on as is, so the dialog can read its source.
		dialog.jButtonBrowseActionPerformed(e);
	}
}
