/*
 * Action listener that ignores the event's details and asks the alarms dialog it was built with to
 * edit an alarm.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30DialogEditListener implements ActionListener {
   private AlarmsU30Dialog dialog;

   AlarmsU30DialogEditListener(AlarmsU30Dialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.editAlarm();
   }
}
