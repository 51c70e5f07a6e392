package Milebex.beans.listeners;

import Milebex.beans.events.PillButtonEvent;

/**
 * A PillButtonListener extends this class, providing an event callback method.
 */
public abstract class PillButtonListener {
	/**
		This method should be implemented by users of the PillButtonEvent,
		in order to respond to events when the user selects a new button.
		@param e The event that represents the button state change.
	*/
	public abstract void pillButtonClicked(PillButtonEvent e);
}
