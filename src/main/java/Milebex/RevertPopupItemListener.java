/*
 * Forwards any action, event included, to MilebexFrame's revert button handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevertPopupItemListener implements ActionListener
{
   private MilebexFrame frame;

   RevertPopupItemListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.frame.jButtonRevertActionPerformed(event);
   }
}
