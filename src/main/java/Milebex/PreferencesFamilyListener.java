/*
 * Applies a newly chosen channel family in the preferences dialog, reading the family id from the
 * selected combo box item.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesFamilyListener implements ActionListener
{
	private PreferencesDialog owner;
	
	PreferencesFamilyListener( PreferencesDialog owner )
		{ this.owner = owner; }
	
	public final void actionPerformed( ActionEvent event )
	{
		PreferencesDialog.ChannelFamilyValue selectedValue = (PreferencesDialog.ChannelFamilyValue)owner.channelFamilyComboBox.getSelectedItem();		
		int familyId = selectedValue.getFamilyId();
		// An id of -1 calls only updateFamilyLimits(true); any other id first reloads the channel
		// entries for that family and then calls updateFamilyLimits(false).
		if ( familyId == -1 )
		{
			owner.updateFamilyLimits( true );
		}
		else
		{
			owner.updateChannelEntries( selectedValue );
			owner.updateFamilyLimits( false );
		}
	}
}
