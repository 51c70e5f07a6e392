/*
 * Action listener that ignores the event's details and calls showHelp on the alarm edit dialog it
 * was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30EditDialogHelpListener implements ActionListener {
   private AlarmsU30EditDialog dialog;

   AlarmsU30EditDialogHelpListener(AlarmsU30EditDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.showHelp();
   }
}
