package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditRedoListener2 implements ActionListener
{
   private MilebexFrame frame;

   EditRedoListener2(MilebexFrame frame)
   {
      this.frame = frame;
   }

   /**
    * Forwards Edit > Redo to the frame.
    */
   public final void actionPerformed(ActionEvent event)
   {
      this.frame.jMenuEditRedoActionPerformed(event);
   }
}
