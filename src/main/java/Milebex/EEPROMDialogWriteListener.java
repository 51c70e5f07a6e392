/*
 * Routes each action from the component it is attached to into
 * EEPROMDialog.jButtonWriteActionPerformed, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMDialogWriteListener implements ActionListener {

	EEPROMDialogWriteListener(EEPROMDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.jButtonWriteActionPerformed(ae);
	}

	private EEPROMDialog dialog;
}
