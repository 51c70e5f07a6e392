/*
 * Any action makes the preferences dialog update its components; the event is not inspected.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesToolbarUpdateListener implements ActionListener
{
	
	private PreferencesDialog dialog;
	
	PreferencesToolbarUpdateListener( PreferencesDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.updateComponents();
	}
	
}
