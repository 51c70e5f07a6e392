/*
 * Forwards action events to the frame's jMenuDevToolsShowHeaderActionPerformed handler, passing
 * the event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHeaderListener  implements ActionListener
{
   private MilebexFrame frame;

   
   ShowHeaderListener (MilebexFrame frame)
   {
      this.frame = frame;
   }
   
   
  public final void actionPerformed(ActionEvent e)
  { 
     frame.jMenuDevToolsShowHeaderActionPerformed(e);
  }

}
