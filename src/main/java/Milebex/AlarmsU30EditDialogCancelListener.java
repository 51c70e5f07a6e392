/*
 * Action listener that ignores the event's details and calls cancelDialog on the alarm edit dialog
 * it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30EditDialogCancelListener implements ActionListener {
   private AlarmsU30EditDialog dialog;

   AlarmsU30EditDialogCancelListener(AlarmsU30EditDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.cancelDialog();
   }
}
