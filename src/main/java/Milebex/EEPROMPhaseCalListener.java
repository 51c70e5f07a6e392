/*
 * Forwards any action with its event to EEPROMU24Dialog's handler for allowing phase calibration
 * changes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMPhaseCalListener implements ActionListener
{
   private EEPROMU24Dialog dialog;

   EEPROMPhaseCalListener(EEPROMU24Dialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.jCheckBoxAllowPhaseCalChangeActionPerformed(event);
   }
}
