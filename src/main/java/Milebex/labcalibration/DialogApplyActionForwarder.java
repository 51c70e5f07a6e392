/*
 * Passes every action event it receives straight to the dialog's nextButtonActionPerformed and
 * keeps no state besides the dialog reference.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogApplyActionForwarder implements ActionListener{
  private LabCalibrationDialog dialog;
  
  DialogApplyActionForwarder(LabCalibrationDialog dialog){
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent ae) {
    dialog.nextButtonActionPerformed(ae);
  }
}
