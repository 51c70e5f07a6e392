/*
 * Forwards Readout button action events to the frame's jButtonReadoutActionPerformed handler,
 * passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameReadoutListener   implements ActionListener
{
   private MilebexFrame frame;

   
   FrameReadoutListener (MilebexFrame frame)
   {
      this.frame = frame;
   }
   
   
   public final void actionPerformed(ActionEvent e)
   { frame.jButtonReadoutActionPerformed(e);
   }

}
