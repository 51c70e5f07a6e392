/*
 * Routes every action event as received to the dialog's closeButtonActionPerformed, holding no
 * state besides the dialog.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogUnitActionForwarder implements ActionListener{
	private LabCalibrationDialog dialog;
	
	DialogUnitActionForwarder(LabCalibrationDialog dialog){
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent ae) {
	  dialog.closeButtonActionPerformed(ae);
	}
}
