package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TagsDialogMatchComboListener implements ActionListener {
   private TagsDialog dialog;

   TagsDialogMatchComboListener(TagsDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Passes any match combo action to the dialog's match mode handler.
    */
   public final void actionPerformed(ActionEvent event) {
      // The dialog reads the selection itself; the event carries nothing the handler uses.
      this.dialog.applyMatchMode();
   }
}
