package Milebex.datafilegenerator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases to the constant value handler of LDGPulseSensorDialog
 */
final class ConstantValueKeyListener extends KeyAdapter {

  /** reference to LDGPulseSensorDialog**/
  private LDGPulseSensorDialog dialog;

  /**
   * constructor
   * @param in LDGPulseSensorDialog
   */
  ConstantValueKeyListener(LDGPulseSensorDialog in) {
    // Only the reference is stored; all input checking belongs to the dialog's handler.
    this.dialog = in;
  }

  /**
   * method called when key is released
   * calls keyReleaseConstantValue(e)
   * @param e KeyEvent
   */
  @Override
  public final void keyReleased(final KeyEvent e) {
    // Fires on release rather than press so the field's text already includes the new character.
    dialog.dataValueFieldKeyReleased(e);
  }

}
