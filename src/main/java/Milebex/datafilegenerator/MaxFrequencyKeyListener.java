package Milebex.datafilegenerator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases to the max frequency handler of LDGPulseSensorDialog
 */
final class MaxFrequencyKeyListener extends KeyAdapter {
  /** reference to LDGPulseSensorDialog**/
  private LDGPulseSensorDialog dialog;

  /**
   * constructor
   * @param in LDGPulseSensorDialog
   */
  MaxFrequencyKeyListener(LDGPulseSensorDialog in) {
    // The listener keeps no state of its own, so it can be created before the dialog finishes
    // building its controls.
    this.dialog = in;
  }

  /**
   * when key released, calls keyReleaseMaxFrequency(e)
   * @param e  KeyEvent
   */
  @Override
  public final void keyReleased(KeyEvent e) {
    // Fires on release rather than press so the text field already holds the typed character when
    // the handler reads it.
    dialog.maxFrequencyFieldKeyReleased(e);
  }
}
