/*
 * Mouse listener that passes each mouse click on the OK button to okButtonMouseClicked on the tow
 * time dialog.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TowTimeDialogOkClickListener extends MouseAdapter {
   private TowTimeDialog dialog;

   TowTimeDialogOkClickListener(TowTimeDialog dialog) {
      this.dialog = dialog;
   }

   public final void mouseClicked(MouseEvent event) {
      this.dialog.okButtonMouseClicked(event);
   }
}
