/*
 * Calls the load configuration dialog's updateOnRadioChange whenever the action this listener is
 * registered on fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigurationRadioListener implements ActionListener {
	
	// class variables	
	private LoadConfigurationDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LoadConfigurationRadioListener(LoadConfigurationDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The event is not passed on, so the dialog cannot tell which source fired. Every source
		// sharing this listener triggers the same refresh.
		dialog.updateOnRadioChange();
	}
}
