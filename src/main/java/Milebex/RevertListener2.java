package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevertListener2 implements ActionListener
{
   private MilebexFrame frame;

   RevertListener2(MilebexFrame frame)
   {
      this.frame = frame;
   }

   /**
    * Forwards the Revert button to the frame.
    */
   public final void actionPerformed(ActionEvent event)
   {
      this.frame.jButtonRevertActionPerformed(event);
   }
}
