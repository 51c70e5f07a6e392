package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Delete button's action to the delete handler on the dialog.
 */
final class OPsdaDialog2DeleteButtonListener implements ActionListener {
   private OPsdaDialog2 dialog;

   /**
    * Keeps one dialog for life; a null one fails only when clicked.
    */
   OPsdaDialog2DeleteButtonListener(OPsdaDialog2 dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.deleteButtonActionPerformed(e);
   }
}
