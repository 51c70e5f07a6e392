/*
 * Forwards Readout button action events to the remote connection dialog's
 * jButtonReadoutActionPerformed handler, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoteReadoutListener  implements ActionListener
{
   private RemoteConnectionDialog dialog;

   
   RemoteReadoutListener(RemoteConnectionDialog dialog)
   {
      this.dialog = dialog;
   }
   
   
   public final void actionPerformed(ActionEvent e)
   {
      dialog.jButtonReadoutActionPerformed(e);
   }
}
