/*
 * Clear action that unchecks all four grouped check boxes unless the dialog's blocked flag is set;
 * while the dialog is blocked, a click leaves the boxes exactly as they were.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDialogClearSelectionListener implements ActionListener {
   private PreferencesDialog dialog;

   PreferencesDialogClearSelectionListener(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      if (!this.dialog.blocked) {
         this.dialog.firstGroupedCheckBox.setSelected(false);
         this.dialog.secondGroupedCheckBox.setSelected(false);
         this.dialog.thirdGroupedCheckBox.setSelected(false);
         this.dialog.fourthGroupedCheckBox.setSelected(false);
      }
   }
}
