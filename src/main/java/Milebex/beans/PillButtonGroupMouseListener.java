package Milebex.beans;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse presses from its target to the pill button group so the group alone decides what a
 * press does.
 */
final class PillButtonGroupMouseListener extends MouseAdapter {
	private PillButtonGroup pillButtonGroup;

	/**
	 * Mouse Listener
	 * 
	 * This class passes mouse presses on to the PillButtonGroup.
	 * 
	 * @param pillButtonGroup The PillButtonGroup bean to which this class
	 * should apply
	 */
	PillButtonGroupMouseListener(PillButtonGroup pillButtonGroup)
	{
		this.pillButtonGroup = pillButtonGroup;
	}
	
	/**
	 * When the user clicks in the PillButtonGroup, let the
	 * group handle the press
	 * 
	 * @param event The processed mouse event
	 */
	public final void mousePressed(MouseEvent event)
	{
		pillButtonGroup.mouseWasPressed(event);
	}
}
