/*
 * Forwards any action with its event to EEPROMU24Dialog's handler for the use-current-time check
 * box.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMUseCurrentTimeListener implements ActionListener
{
   private EEPROMU24Dialog dialog;

   EEPROMUseCurrentTimeListener(EEPROMU24Dialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.jCheckBoxUseCurrentTimeActionPerformed(event);
   }
}
