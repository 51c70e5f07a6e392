/*
 * Forwards Open Port button action events to the remote connection dialog's handler, passing the
 * event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenPortListener implements ActionListener
{
   private RemoteConnectionDialog dialog;
   
   OpenPortListener(RemoteConnectionDialog dialog)
   {
      this.dialog = dialog;
   }
   
   public final void actionPerformed(ActionEvent event)
   {
      dialog.jButtonOpenPortActionPerformed(event);
   }
}
