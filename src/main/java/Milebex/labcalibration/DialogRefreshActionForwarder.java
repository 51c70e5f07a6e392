/*
 * Hands each action event directly to the dialog's step1ButtonActionPerformed, so the handling
 * lives entirely in that dialog method.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogRefreshActionForwarder implements ActionListener{
  private LabCalibrationDialog dialog;
  
  DialogRefreshActionForwarder(LabCalibrationDialog dialog){
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent ae) {
    dialog.step1ButtonActionPerformed(ae);
  }

}
