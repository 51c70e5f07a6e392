/*
 * Forwards any action, event included, to OMergeDialog's process button handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeDialogProcessListener implements ActionListener
{
   private OMergeDialog dialog;

   MergeDialogProcessListener(OMergeDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.JButtonProcessActionPerformed(event);
   }
}
