/*
 * Forwards any action with its event to OMergeDialog's All Events button handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeDialogAllEventsListener implements ActionListener
{
   private OMergeDialog dialog;

   MergeDialogAllEventsListener(OMergeDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.jButtonAllEventsActionPerformed(event);
   }
}
