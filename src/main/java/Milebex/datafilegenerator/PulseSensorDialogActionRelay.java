package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A relay object for routing actionPerformed(ActionEvent) events.
 *
 * @see Milebex.datafilegenerator.LDGPulseSensorDialog
 */
final class PulseSensorDialogActionRelay implements ActionListener {
	/** The dialog making use of this relay object. */
	private LDGPulseSensorDialog dialog;
	
	// Constructed with the LDGPulseSensorDialog that handles the events.
	PulseSensorDialogActionRelay(LDGPulseSensorDialog dialog) {
		// No null check is made here; a null dialog only fails later, with a NullPointerException
		// on the first action event.
		this.dialog = dialog;
	}
	
	/**
		This actionPerformed(ActionEvent) method allows the dialog to handle the event itself.
		@param ae An ActionEvent object with information about the event.
	*/
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// The dialog is given every action event from its registered components and must tell
		// their sources apart itself.
		dialog.cancelButtonActionPerformed(ae);
	}
}
