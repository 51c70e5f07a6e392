/*
 * Keeps two preferences controls enabled only while the option check box is selected, re-reading
 * the box on every action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckBoxEnableListener implements ActionListener
{
	
	private PreferencesDialog dialog;
	
	CheckBoxEnableListener( PreferencesDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// Both controls follow the same selection state, so they are enabled or disabled together.
		dialog.dependentControl.setEnabled( dialog.optionCheckBox.isSelected() );
        dialog.secondaryControl.setEnabled( dialog.optionCheckBox.isSelected() );
	}
	
}
