/*
 * Sends each action event straight to the dialog's elevationCheckboxActionPerformed and holds
 * nothing but the dialog.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogSaveActionForwarder implements ActionListener{
	private LabCalibrationDialog dialog;
	
	DialogSaveActionForwarder(LabCalibrationDialog dialog){
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		dialog.elevationCheckboxActionPerformed(ae);
	}

}
