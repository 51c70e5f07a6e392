/*
 * Action listener that passes each low-alarm check box event unchanged to
 * jCheckBoxLowAlarmActionPerformed on the alarm edit dialog it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30EditDialogLowAlarmListener implements ActionListener {
   private AlarmsU30EditDialog dialog;

   AlarmsU30EditDialogLowAlarmListener(AlarmsU30EditDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.jCheckBoxLowAlarmActionPerformed(e);
   }
}
