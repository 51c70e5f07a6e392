/*
 * Passes every item event, both selections and deselections, to the dialog's
 * elevationUnitsItemStateChanged without filtering them.
 */
package Milebex.labcalibration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DialogItemChangeForwarder implements ItemListener{
  private LabCalibrationDialog dialog;

  DialogItemChangeForwarder(LabCalibrationDialog dialog) {
    this.dialog = dialog;
  }

  public final void itemStateChanged(ItemEvent ae) {
    dialog.elevationUnitsItemStateChanged(ae);
  }
}
