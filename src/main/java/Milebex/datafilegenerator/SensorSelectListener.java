package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the edit handler of LDGPulseSensorDialog
 */
final class SensorSelectListener implements ActionListener {

  /** reference to LDGPulseSensorDialog**/
  private LDGPulseSensorDialog dialog;

  /**
   * constructor
   * @param in LDGPulseSensorDialog
   */
  SensorSelectListener(LDGPulseSensorDialog in) {
    // Only the reference is stored; the listener does nothing until an action event arrives.
    this.dialog = in;
  }

  /**
   * when ActionEvent happens, calls actionPerformedEdit(e)
   * @param e ActionEvent
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The event is passed unchanged, so the dialog can still tell which control fired it.
    dialog.sensorComboBoxActionPerformed(e);
  }

}
