/*
 * Passes each action event unchanged to the dialog's skipToFinishActionPerformed and keeps only
 * the dialog reference.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogToggleActionForwarder implements ActionListener{
	private LabCalibrationDialog dialog;
	
	DialogToggleActionForwarder(LabCalibrationDialog dialog){
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		dialog.skipToFinishActionPerformed(ae);
	}

}
