/*
 * Calls the preferences dialog's updateComponents whenever the action this listener is registered
 * on fires. The event is ignored, so any source it is registered on gets identical handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesComponentsListener implements ActionListener {
	
	// class variables	
	private PreferencesDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	PreferencesComponentsListener(PreferencesDialog d)
	{
		// The dialog is set once here and is used for every later event.
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// Runs the same refresh as PreferencesAutoExportUpdateListener.
		dialog.updateComponents();
	}
}
