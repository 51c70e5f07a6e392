/*
 * Forwards any action with its event to EEPROMU24Dialog's handler for allowing crystal calibration
 * changes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMCrystalCalListener implements ActionListener
{
   private EEPROMU24Dialog dialog;

   EEPROMCrystalCalListener(EEPROMU24Dialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.jCheckBoxAllowCrystalCalChangeActionPerformed(event);
   }
}
