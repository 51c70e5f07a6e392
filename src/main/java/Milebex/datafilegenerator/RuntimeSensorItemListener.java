package Milebex.datafilegenerator;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item events to LDGRuntimeSensorDialog.
 */
final class RuntimeSensorItemListener implements ItemListener {
  /** reference to LDGRuntimeSensorDialog**/
  private LDGRuntimeSensorDialog dialog;
  /**
   * constructor
   * @param in LDGRuntimeSensorDialog
   */
  RuntimeSensorItemListener(final LDGRuntimeSensorDialog in) {
    // Only the reference is stored; selection logic lives in the dialog.
    this.dialog = in;
  }

  /**
   * when ItemEvent happens, calls itemStateChanged(e)
   * @param e  ItemEvent
   */
  @Override
  public final void itemStateChanged(final ItemEvent e) {
    // Fires for both selection and deselection, so the dialog must check the state change itself.
    dialog.dataModeItemStateChanged(e);
  }
}
