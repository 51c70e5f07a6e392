/*
 * Action listener that ignores the event's details and calls applyAndClose on the alarms dialog it
 * was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30DialogSaveListener implements ActionListener {
   private AlarmsU30Dialog dialog;

   AlarmsU30DialogSaveListener(AlarmsU30Dialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.applyAndClose();
   }
}
