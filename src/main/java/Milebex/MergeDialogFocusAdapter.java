package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MergeDialogFocusAdapter extends WindowAdapter
{
   private OMergeDialog dialog;

   MergeDialogFocusAdapter(OMergeDialog dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Whenever the window regains focus, focus returns to the dialog's Plot button.
    */
   public final void windowGainedFocus(WindowEvent event)
   {
      this.dialog.plotButton.requestFocusInWindow();
   }
}
