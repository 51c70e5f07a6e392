package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used when you hit the 'OK' button
 */
final class RuntimeSensorOkListener implements ActionListener {
  /** reference to LDGRuntimeSensorDialog**/
  private LDGRuntimeSensorDialog dialog;

  /**
   * contructor
   * @param in LDGRuntimeSensorDialog
   */
  RuntimeSensorOkListener(final LDGRuntimeSensorDialog in) {
    // Only the reference is stored; saving is done by the dialog.
    this.dialog = in;
  }

  /**
   * method called when the 'OK' button is pressed
   * calls actionPerformedSave(e)
   * @param e The ActionEvent
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Each press saves again, so a double click calls the save handler twice.
    dialog.okButtonActionPerformed(e);
  }
}
