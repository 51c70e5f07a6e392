/*
 * Recomputes the axis dialog's values on each change event: with the end anchor checked it sets
 * the left value, with neither anchor checked it sets duration values, and with only the start
 * anchor checked it does nothing.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisFormatChangeListener implements ChangeListener
{
	private AxisFormatDialog owner;
	AxisFormatChangeListener( AxisFormatDialog owner )
		{ this.owner = owner; }

	public final void stateChanged( ChangeEvent e )
	{
		if( owner.anchorEndBox.isSelected() ) owner.setLeftValue();
		else if( !owner.anchorStartBox.isSelected() ) owner.setDurationValues();
	}
}
