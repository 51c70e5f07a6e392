/*
 * Forwards Launch button action events to the frame's jButtonLaunchActionPerformed handler,
 * passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchActionListener
      implements ActionListener
{
   private MilebexFrame frame;


   LaunchActionListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   
   public final void actionPerformed(ActionEvent e)
   { frame.jButtonLaunchActionPerformed(e);
   }


}
