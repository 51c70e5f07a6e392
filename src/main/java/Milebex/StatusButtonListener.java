/*
 * Forwards Status button action events to the launch dialog's jButtonStatusActionPerformed
 * handler, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusButtonListener implements ActionListener
{
   private LaunchDialog dialog;

   StatusButtonListener(LaunchDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      dialog.jButtonStatusActionPerformed(event);
   }
}
