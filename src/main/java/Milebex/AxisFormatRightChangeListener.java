/*
 * Change handler for the right-hand input: the end anchor takes priority and recomputes the left
 * value, the start anchor alone recomputes the right value, and with neither anchor checked
 * nothing is updated.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisFormatRightChangeListener implements ChangeListener
{
	private AxisFormatDialog owner;
	AxisFormatRightChangeListener( AxisFormatDialog owner )
		{ this.owner = owner; }

	public final void stateChanged( ChangeEvent e )
	{
		if( owner.anchorEndBox.isSelected() ) owner.setLeftValue();
		else if( owner.anchorStartBox.isSelected() ) owner.setRightValue();
	}
}
