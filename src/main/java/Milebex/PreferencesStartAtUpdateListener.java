/*
 * With Shift held, the action sets the dialog's time-change option and refreshes whether Apply is
 * enabled; otherwise the event goes to resolveTimeConflict.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesStartAtUpdateListener implements ActionListener {

  private PreferencesDialog dialog;

  PreferencesStartAtUpdateListener(PreferencesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Only the Shift bit is tested, so other modifiers held along with Shift still take this
    // branch.
    if ((e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) {
      dialog.setTimeChangeOption(e);
      dialog.applyButton.setEnabled(dialog.canApply());
    } else
      dialog.resolveTimeConflict(e);
  }

}
