/*
 * Delivers each action event unchanged to the dialog's acceptActionPerformed, storing only the
 * dialog it was constructed with.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogHelpActionForwarder implements ActionListener {
	private LabCalibrationDialog dialog;

	DialogHelpActionForwarder(LabCalibrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.acceptActionPerformed(ae);
	}
}
