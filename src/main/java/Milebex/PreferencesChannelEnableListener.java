/*
 * On any action, refreshes the preferences dialog's channel limits by calling updateChannelLimits
 * with true.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesChannelEnableListener implements ActionListener
{
	private PreferencesDialog owner;
	
	PreferencesChannelEnableListener( PreferencesDialog owner )
		{ this.owner = owner; }
	
	public final void actionPerformed( ActionEvent event ) { owner.updateChannelLimits( true ); }
}
