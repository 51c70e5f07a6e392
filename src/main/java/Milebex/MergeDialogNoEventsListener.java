/*
 * Forwards every action with its event to OMergeDialog's No Events button handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeDialogNoEventsListener implements ActionListener
{
   // $FF: synthetic field
   private OMergeDialog dialog;

   MergeDialogNoEventsListener(OMergeDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.jButtonNoEventsActionPerformed(event);
   }
}
