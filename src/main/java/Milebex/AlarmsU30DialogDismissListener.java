/*
 * Action listener that ignores the event's details and calls cancel on the alarms dialog it was
 * built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30DialogDismissListener implements ActionListener {
   private AlarmsU30Dialog dialog;

   AlarmsU30DialogDismissListener(AlarmsU30Dialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.cancel();
   }
}
