/*
 * Routes every action event as received to the dialog's backAtFinishActionPerformed and keeps no
 * state besides the dialog.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogImportActionForwarder implements ActionListener {
	private LabCalibrationDialog dialog;

	DialogImportActionForwarder(LabCalibrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.backAtFinishActionPerformed(ae);
	}
}
