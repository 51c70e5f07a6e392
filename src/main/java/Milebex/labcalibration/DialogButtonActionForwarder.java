/*
 * Sends each action event to the dialog's takeReadingActionPerformed without looking at it,
 * holding only the dialog reference.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogButtonActionForwarder implements ActionListener{;
private LabCalibrationDialog dialog;

DialogButtonActionForwarder(LabCalibrationDialog dialog) {
	this.dialog = dialog;
}

public final void actionPerformed(ActionEvent ae) {
	dialog.takeReadingActionPerformed(ae);
}
}
