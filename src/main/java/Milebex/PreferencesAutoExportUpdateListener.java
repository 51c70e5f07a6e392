/*
 * Refreshes the preferences dialog through updateComponents whenever the action this listener is
 * registered on fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesAutoExportUpdateListener implements ActionListener {

	// class variables	
	private PreferencesDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	PreferencesAutoExportUpdateListener(PreferencesDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The event is not passed on, so every source sharing this listener causes the same full
		// refresh.
		dialog.updateComponents();
	}
}
