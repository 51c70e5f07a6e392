/*
 * Forwards each action event unchanged to the dialog's backButtonActionPerformed and holds only
 * the dialog it was built with.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelActionForwarder implements ActionListener{
	private LabCalibrationDialog dialog;
	
	DialogCancelActionForwarder(LabCalibrationDialog dialog){
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		dialog.backButtonActionPerformed(ae);
	}

}
