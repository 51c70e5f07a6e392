/*
 * Handles every property change the same way, with no filter on the property name: with the end
 * anchor checked it recomputes the left value, with neither anchor checked it recomputes
 * durations, and with only the start anchor checked it leaves the dialog alone.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AxisFormatPropertyListener implements PropertyChangeListener
{
	private AxisFormatDialog owner;
	AxisFormatPropertyListener( AxisFormatDialog owner )
		{ this.owner = owner; }

	public final void propertyChange( PropertyChangeEvent e )
	{
		if( owner.anchorEndBox.isSelected() ) owner.setLeftValue();
		else if( !owner.anchorStartBox.isSelected() ) owner.setDurationValues();
	}
}
