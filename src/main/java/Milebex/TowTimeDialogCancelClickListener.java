package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Fires on any mouse click on the Cancel button, passing the mouse event.
 */
final class TowTimeDialogCancelClickListener extends MouseAdapter {
   private TowTimeDialog dialog;

   TowTimeDialogCancelClickListener(TowTimeDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Mouse clicks only; Space or Enter activating the button never reaches this handler.
    */
   public final void mouseClicked(MouseEvent e) {
      this.dialog.cancelButtonMouseClicked(e);
   }
}
