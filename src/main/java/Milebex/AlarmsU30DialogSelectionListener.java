/*
 * Selection listener that calls the static resetSelection on the AlarmsU30Dialog class for every
 * list selection change, rather than calling a method on the stored dialog.
 */
package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AlarmsU30DialogSelectionListener implements ListSelectionListener {
   private AlarmsU30Dialog dialog;

   AlarmsU30DialogSelectionListener(AlarmsU30Dialog dialog) {
      this.dialog = dialog;
   }

   public final void valueChanged(ListSelectionEvent e) {
      AlarmsU30Dialog.resetSelection();
   }
}
