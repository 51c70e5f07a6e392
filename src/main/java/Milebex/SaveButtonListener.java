/*
 * Forwards Save button action events to the frame's jButtonSaveActionPerformed handler, passing
 * the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveButtonListener  implements ActionListener
{
   private MilebexFrame frame;
   
   SaveButtonListener(MilebexFrame frame)
   {
      this.frame = frame;
   }
   
   public final void actionPerformed(ActionEvent e)
   { frame.jButtonSaveActionPerformed(e);
   }
   
}
