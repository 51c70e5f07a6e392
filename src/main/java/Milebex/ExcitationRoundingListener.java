/*
 * Snaps the warm-up spinner down to the nearest multiple of 0.005 whenever its value changes.
 */
package Milebex;

import Graphing.ULGHelp;

import java.text.DecimalFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExcitationRoundingListener implements ChangeListener
{
	private HWSConfiguratorDialog.ExcitationPowerDialog owner;
	ExcitationRoundingListener( HWSConfiguratorDialog.ExcitationPowerDialog owner )
		{ this.owner = owner; }

	public final void stateChanged( ChangeEvent e )
	{
		double VoutSpinValue =
			((Double) owner.warmUpSpinner.getValue()).doubleValue();
		// see if we're off quanta
		double remainder = VoutSpinValue % 0.005;
		// round away error if any
		remainder = ULGHelp.roundToFloatSafe( remainder, 0.001, new DecimalFormat("#.000") );
		// The remainder is rounded to three places to remove floating-point error; a value already
		// on the grid can leave a remainder near 0.005 instead of 0, so both count as on the grid.
		// For example, 1.237 leaves about 0.002, and the spinner is set to 1.235.
		if( remainder !=0.000 && remainder != 0.005 )
		{
			// adjust spinner
			VoutSpinValue -= remainder;
			owner.warmUpSpinner.setValue( new Double( VoutSpinValue ) );
		}
	}
}
