/*
 * Action listener that passes each high-alarm check box event unchanged to
 * jCheckBoxHighAlarmhActionPerformed on the alarm edit dialog it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30EditDialogHighAlarmListener implements ActionListener {
   private AlarmsU30EditDialog dialog;

   AlarmsU30EditDialogHighAlarmListener(AlarmsU30EditDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.jCheckBoxHighAlarmhActionPerformed(e);
   }
}
