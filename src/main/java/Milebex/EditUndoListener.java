/*
 * Forwards any action, event included, to MilebexFrame's Edit Undo menu handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditUndoListener implements ActionListener
{
   private MilebexFrame frame;

   EditUndoListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.frame.jMenuEditUndoActionPerformed(event);
   }
}
