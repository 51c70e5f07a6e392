package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMWriteListener2 implements ActionListener {

	EEPROMWriteListener2(EEPROMDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		// Forwards the write button event to the EEPROM dialog.
		dialog.jButtonWriteActionPerformed(ae);
	}

	private EEPROMDialog dialog;
}
