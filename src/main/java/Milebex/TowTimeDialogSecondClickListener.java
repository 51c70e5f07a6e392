package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Fires on any mouse click on the second type button, passing the mouse event.
 */
final class TowTimeDialogSecondClickListener extends MouseAdapter {
   private TowTimeDialog dialog;

   TowTimeDialogSecondClickListener(TowTimeDialog dialog) {
      this.dialog = dialog;
   }

   public final void mouseClicked(MouseEvent e) {
      this.dialog.cancelButtonMouseClicked(e);
   }
}
