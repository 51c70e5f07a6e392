/*
 * Forwards any action, event included, to MilebexFrame.moreOptionPressedRedo.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexRedoListener implements ActionListener
{
   private MilebexFrame frame;

   MilebexRedoListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.frame.moreOptionPressedRedo(event);
   }
}
