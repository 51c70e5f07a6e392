package Milebex.beans.events;

/**
 * An event that represents a change in selection for a PillButton.
 */
public class PillButtonEvent {
	
	/** Holds the index of the selected button. */
	protected int selectedIndex;

	/**
		The constructor simply records the selection circumstances in a new event object.
		@param selectedIndex The index of the button that has just been selected.
	*/
	public PillButtonEvent(int selectedIndex) {
		// The index is stored as given, with no range check, so a negative or out-of-range value
		// is passed on unchanged to listeners.
		this.selectedIndex = selectedIndex;
	}

	/**
		This method retrieves the selection circumstances for this event.
		@return The button's index.
	*/
	public int getSelectedIndex() {
		return selectedIndex;
	}
}
