/*
 * Keeps the excitation power controls consistent with the warm-up checkbox: checked enables both
 * radios and, with the first radio chosen, the spinner; unchecked disables the radios, spinner and
 * label.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExcitationPowerStateListener implements ChangeListener
{
	private HWSConfiguratorDialog.ExcitationPowerDialog owner;
	ExcitationPowerStateListener( HWSConfiguratorDialog.ExcitationPowerDialog owner )
		{ this.owner = owner; }

	public final void stateChanged( ChangeEvent e )
	{
		if ( owner.warmUpCheckBox.isSelected() )
		{
			owner.warmUpRadio.setEnabled( true );
			owner.altWarmUpRadio.setEnabled( true );
			// Defaults to the first radio when neither is selected, so the spinner check below
			// always has a selection to follow.
			if ( !owner.warmUpRadio.isSelected() && !owner.altWarmUpRadio.isSelected() ) owner.warmUpRadio.setSelected( true );
			// With the other radio selected, the spinner and label keep whatever enabled state
			// they had before.
			if ( owner.warmUpRadio.isSelected() )
			{
				owner.warmUpSpinner.setEnabled( true );
				owner.spinnerLabel.setEnabled( true );
			}
		}
		else
		{
			owner.warmUpRadio.setEnabled( false );
			owner.altWarmUpRadio.setEnabled( false );
			owner.warmUpSpinner.setEnabled( false );
			owner.spinnerLabel.setEnabled( false );

		}
	}
}
