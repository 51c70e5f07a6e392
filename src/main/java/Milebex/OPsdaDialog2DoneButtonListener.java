package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Done button's action to the dialog's Done handler.
 */
final class OPsdaDialog2DoneButtonListener implements ActionListener {
   private OPsdaDialog2 dialog;

   /**
    * The dialog is fixed at construction; null is not checked and fails on click.
    */
   OPsdaDialog2DoneButtonListener(OPsdaDialog2 dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.doneButtonActionPerformed(e);
   }
}
