/*
 * Auth check box action that enables the SMTP user and password fields when the box is selected
 * and disables both when it is cleared.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesSmtpAuthEnableListener implements ActionListener {
   private PreferencesDialog dialog;

   PreferencesSmtpAuthEnableListener(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.smtpUserField.setEnabled(this.dialog.smtpAuthCheckBox.isSelected());
      this.dialog.smtpPasswordField.setEnabled(this.dialog.smtpAuthCheckBox.isSelected());
   }
}
