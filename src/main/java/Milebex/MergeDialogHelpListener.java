/*
 * Forwards any action, event included, to OMergeDialog's Help button handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeDialogHelpListener implements ActionListener
{
   private OMergeDialog dialog;

   MergeDialogHelpListener(OMergeDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.jButtonHelpActionPerformed(event);
   }
}
