package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Help button's action to the matching dialog handler.
 */
final class OPsdaDialog2HelpButtonListener implements ActionListener {
   private OPsdaDialog2 dialog;

   /**
    * The dialog is fixed here; a null one is not checked and fails on click.
    */
   OPsdaDialog2HelpButtonListener(OPsdaDialog2 dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.helpButtonActionPerformed(e);
   }
}
