/*
 * Action listener that ignores the event's details and calls confirmDialog on the alarm edit
 * dialog it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30EditDialogConfirmListener implements ActionListener {
   private AlarmsU30EditDialog dialog;

   AlarmsU30EditDialogConfirmListener(AlarmsU30EditDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.confirmDialog();
   }
}
