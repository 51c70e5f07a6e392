/*
 * Deselect action that unchecks both linked check boxes unless the dialog's blocked flag is set;
 * while blocked, nothing changes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDialogDeselectListener implements ActionListener {
   private PreferencesDialog dialog;

   PreferencesDialogDeselectListener(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      if (!this.dialog.blocked) {
         this.dialog.firstLinkedCheckBox.setSelected(false);
         this.dialog.secondLinkedCheckBox.setSelected(false);
      }
   }
}
