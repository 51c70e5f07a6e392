/*
 * Forwards any action, event included, to MilebexFrame's zoom-out button handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutPopupItemListener implements ActionListener
{
   private MilebexFrame frame;

   ZoomOutPopupItemListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.frame.jButtonZoomOutActionPerformed(event);
   }
}
