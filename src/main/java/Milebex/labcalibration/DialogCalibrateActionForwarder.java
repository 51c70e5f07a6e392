/*
 * Routes every action event, unchanged, to the dialog's skipStepButtonActionPerformed, so all the
 * logic for this action lives in that dialog method.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCalibrateActionForwarder implements ActionListener {
  
    private LabCalibrationDialog dialog;
    
    DialogCalibrateActionForwarder(LabCalibrationDialog dialog) {
      this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent ae) {
      dialog.skipStepButtonActionPerformed(ae);
    }
}
