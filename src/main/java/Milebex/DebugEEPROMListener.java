/*
 * Forwards action events to the frame's jMenuDebugEEPROMActionPerformed handler, passing the event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugEEPROMListener  implements ActionListener
{
   private MilebexFrame frame;

   
   DebugEEPROMListener(MilebexFrame frame)
   {
      this.frame = frame;
   }
   
   
   public final void actionPerformed(ActionEvent e)
   { frame.jMenuDebugEEPROMActionPerformed (e);
   }

}
