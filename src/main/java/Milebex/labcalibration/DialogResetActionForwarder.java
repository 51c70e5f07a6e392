/*
 * Delegates every action event unchanged to the dialog's step2ButtonActionPerformed and stores
 * only the dialog reference.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogResetActionForwarder implements ActionListener{
	private LabCalibrationDialog dialog;
	
	DialogResetActionForwarder(LabCalibrationDialog dialog){
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		dialog.step2ButtonActionPerformed(ae);
	}

}
