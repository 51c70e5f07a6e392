/*
 * Close action that sets the dialog's cancelled flag before calling close, so the flag is already
 * true while the dialog closes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ObservationServiceDialogCloseListener implements ActionListener {
   private ObservationServiceDialog dialog;

   ObservationServiceDialogCloseListener(ObservationServiceDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.cancelled = true;
      this.dialog.close();
   }
}
