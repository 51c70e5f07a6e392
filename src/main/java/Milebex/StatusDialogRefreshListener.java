/*
 * Change listener that passes each refresh-interval spinner change unchanged to
 * jSpinnerRefreshIntvlStateChanged on the status dialog.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StatusDialogRefreshListener implements ChangeListener {
   private StatusDialog dialog;

   StatusDialogRefreshListener(StatusDialog dialog) {
      this.dialog = dialog;
   }

   public final void stateChanged(ChangeEvent event) {
      this.dialog.jSpinnerRefreshIntvlStateChanged(event);
   }
}
