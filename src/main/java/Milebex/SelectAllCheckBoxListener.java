/*
 * Selects every check box in the dialog's list unless the dialog is blocked.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SelectAllCheckBoxListener implements ActionListener
{
	
	private PreferencesDialog dialog;
	
	SelectAllCheckBoxListener( PreferencesDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		if ( dialog.blocked == true )
		{
			return;
		}
		
		// Each list entry is cast to JCheckBox; an empty list leaves nothing to do.
		for ( int l_i = 0; l_i < dialog.checkBoxList.size(); l_i++ )
        {
          ((JCheckBox)dialog.checkBoxList.get( l_i )).setSelected( true );
        }
	}
	
}
