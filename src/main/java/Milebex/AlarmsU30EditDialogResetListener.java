/*
 * Action listener that ignores the event's details and calls updateDeactivateCheckBox on the alarm
 * edit dialog, so the deactivate check box is refreshed on each action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30EditDialogResetListener implements ActionListener {
   private AlarmsU30EditDialog dialog;

   AlarmsU30EditDialogResetListener(AlarmsU30EditDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.updateDeactivateCheckBox();
   }
}
