/*
 * Forwards action events to the frame's jMenuLoggerReadoutActionPerformed handler, passing the
 * event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggerReadoutListener  implements ActionListener
{
   private MilebexFrame frame;

   
   LoggerReadoutListener (MilebexFrame frame)
   {
      this.frame = frame;
   }
   

   public final void actionPerformed(ActionEvent e)
   { frame.jMenuLoggerReadoutActionPerformed(e);
   }

}
