/*
 * Change listener that passes each spinner change event unchanged to
 * jSpinnerNumberSamplesStateChanged on the alarm edit dialog it was built with.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AlarmsU30EditDialogSpinnerListener implements ChangeListener {
   private AlarmsU30EditDialog dialog;

   AlarmsU30EditDialogSpinnerListener(AlarmsU30EditDialog dialog) {
      this.dialog = dialog;
   }

   public final void stateChanged(ChangeEvent e) {
      this.dialog.jSpinnerNumberSamplesStateChanged(e);
   }
}
