/*
 * Hands each action event, as received, to the dialog's factoryResetActionPerformed and keeps no
 * state besides the dialog.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogExportActionForwarder implements ActionListener {
	private LabCalibrationDialog dialog;

	DialogExportActionForwarder(LabCalibrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.factoryResetActionPerformed(ae);
	}
}
