/*
 * Adds a line rule for the channel type currently selected in the combo box.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesLineRuleListener implements ActionListener
{
	private PreferencesDialog owner;
	
	PreferencesLineRuleListener( PreferencesDialog owner )
		{ this.owner = owner; }
	
	public final void actionPerformed( ActionEvent event )
	{
		PreferencesDialog.ChannelTypeValue selectedValue = ( PreferencesDialog.ChannelTypeValue ) owner.channelTypeComboBox.getSelectedItem();
		
		// The selected type's channel id indexes channelLineRules, and a new row is added only
		// when addRuleToLinesRules returns true.
		if ( owner.addRuleToLinesRules( owner.channelLineRules[selectedValue.getChannelId()] ) )
			owner.addLineRuleRow( true );
	}
}
