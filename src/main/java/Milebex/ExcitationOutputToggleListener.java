/*
 * On any action from the control it listens to, enables the warm-up spinner and its label while
 * the warm-up radio is selected, and disables both otherwise.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcitationOutputToggleListener implements ActionListener
{
	private HWSConfiguratorDialog.ExcitationPowerDialog owner;
	ExcitationOutputToggleListener( HWSConfiguratorDialog.ExcitationPowerDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
	{
		if ( owner.warmUpRadio.isSelected() )
		{
			owner.warmUpSpinner.setEnabled( true );
			owner.spinnerLabel.setEnabled( true );
		}
		else
		{
			owner.warmUpSpinner.setEnabled( false );
			owner.spinnerLabel.setEnabled( false );
		}
	}
}
