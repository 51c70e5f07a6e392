/*
 * Calls the preferences dialog's updateComPorts whenever the action this listener is registered on
 * fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesComPortsListener implements ActionListener {
	
	// class variables	
	private PreferencesDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	PreferencesComPortsListener(PreferencesDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// updateComPorts takes no arguments, so the event is dropped. Every source on this
		// listener triggers the same update.
		dialog.updateComPorts();
	}
}
