package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used when you press the 'Edit' button
 */
final class RuntimeSensorCancelListener implements ActionListener {
  /** reference to LDGRuntimeSensorDialog**/
  private LDGRuntimeSensorDialog dialog;

  /**
   * constructor
   * @param in LDGRuntimeSensorDialog
   */
  RuntimeSensorCancelListener(final LDGRuntimeSensorDialog in) {
    // Only the reference is stored; the edit logic lives in the dialog.
    this.dialog = in;
  }

  /**
   * method called when 'Edit' button pressed
   * calls actionPerformedEdit(e)
   * @param e - ActionEvent
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // The event is passed unchanged so the dialog can read its source.
    dialog.cancelButtonActionPerformed(e);
  }

}
