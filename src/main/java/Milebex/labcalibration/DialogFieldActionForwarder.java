/*
 * Passes every action event straight to the dialog's step3ButtonActionPerformed and holds nothing
 * but the dialog reference.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogFieldActionForwarder implements ActionListener{;
private LabCalibrationDialog dialog;

DialogFieldActionForwarder(LabCalibrationDialog dialog) {
	this.dialog = dialog;
}

public final void actionPerformed(ActionEvent ae) {
	dialog.step3ButtonActionPerformed(ae);
}
}
