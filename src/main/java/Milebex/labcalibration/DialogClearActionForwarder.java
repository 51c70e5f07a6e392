/*
 * Delegates every action event to the dialog's helpButtonActionPerformed without inspecting it,
 * storing only the dialog reference.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogClearActionForwarder implements ActionListener{
  private LabCalibrationDialog dialog;
  
  DialogClearActionForwarder(LabCalibrationDialog dialog){
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent ae) {
    dialog.helpButtonActionPerformed(ae);
  }
}
