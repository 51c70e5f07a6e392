/*
 * Forwards any action with its event to OMergeDialog's No Channels button handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeDialogNoChannelsListener implements ActionListener
{
   private OMergeDialog dialog;

   MergeDialogNoChannelsListener(OMergeDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.jButtonNoChannelsActionPerformed(event);
   }
}
