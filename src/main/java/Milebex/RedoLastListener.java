/*
 * Forwards any action with its event to MilebexFrame's Edit Redo menu handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoLastListener implements ActionListener
{
   private MilebexFrame frame;

   RedoLastListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.frame.jMenuEditRedoActionPerformed(event);
   }
}
