/*
 * Select-all action that checks all four grouped check boxes unless the dialog's blocked flag is
 * set; while blocked, a click leaves every box unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesGeneralSelectAllListener implements ActionListener {
   private PreferencesDialog dialog;

   PreferencesGeneralSelectAllListener(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      if (!this.dialog.blocked) {
         this.dialog.firstGroupedCheckBox.setSelected(true);
         this.dialog.secondGroupedCheckBox.setSelected(true);
         this.dialog.thirdGroupedCheckBox.setSelected(true);
         this.dialog.fourthGroupedCheckBox.setSelected(true);
      }
   }
}
