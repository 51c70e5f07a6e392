/*
 * Forwards action events to the frame's jMenuDevToolsWipeShuttleHeaderActionPerformed handler,
 * passing the event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WipeShuttleHeaderListener implements ActionListener
{
   private MilebexFrame frame;

   WipeShuttleHeaderListener(MilebexFrame frame)
   {
      this.frame = frame;
   }
   
   public final void actionPerformed(ActionEvent event)
   {
      frame.jMenuDevToolsWipeShuttleHeaderActionPerformed(event);
   }
}
