/*
 * Background thread that sends a test email using the SMTP settings currently entered in the
 * preferences dialog, then stops the shared progress panel. On failure it shows a warning that
 * includes the exception message. If the dialog's testEmailThread has been interrupted, it skips
 * the warning and the progress stop and only writes a log entry. The interrupt check looks at the
 * dialog's testEmailThread field, not at this thread object.
 */
package Milebex;

import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class PreferencesDialogTestEmailThread extends Thread {
   private JDialog parentDialog;
   private PreferencesDialog preferencesDialog;

   PreferencesDialogTestEmailThread(PreferencesDialog dialog1, JDialog dialog2) {
      this.preferencesDialog = dialog1;
      this.parentDialog = dialog2;
   }

   public final void run() {
      StringBuffer buffer = new StringBuffer();

      try {
         // The user name and password are passed only when the auth check box is selected;
         // otherwise both are null. A port field that is not a number makes parseInt throw
         // NumberFormatException before any send, and the catch below reports that as a failed
         // send.
         BeltarixUtilities.sendMail(
            this.preferencesDialog.smtpServerField.getText(),
            Integer.parseInt(this.preferencesDialog.smtpPortField.getText()),
            this.preferencesDialog.smtpSslCheckBox.isSelected(),
            this.preferencesDialog.smtpAuthCheckBox.isSelected() ? this.preferencesDialog.smtpUserField.getText() : null,
            this.preferencesDialog.smtpAuthCheckBox.isSelected() ? String.valueOf(this.preferencesDialog.smtpPasswordField.getPassword()) : null,
            this.preferencesDialog.emailToField.getText(),
            this.preferencesDialog.emailFromField.getText(),
            PreferencesDialog.preferencesBundle.getString("beltarix.alarm.test"),
            PreferencesDialog.preferencesBundle.getString("success.test.email"),
            null,
            buffer,
            this.parentDialog,
            true,
            true
         );
      } catch (Exception e) {
         if (!this.preferencesDialog.testEmailThread.isInterrupted()) {
            ProgressPanel.getInstance().stop();
            JOptionPane.showMessageDialog(
               this.parentDialog,
               MessageFormat.format(PreferencesDialog.preferencesBundle.getString("send.failed"), e.getMessage()),
               ResourceBundle.getBundle("Milebex/BeltarixManager").getString("test.smtp"),
               JOptionPane.WARNING_MESSAGE
            );
         } else {
            // An interrupted thread logs here instead of showing a dialog.
            PreferencesDialog.logger.info("Send Test Email thread has been interrupted");
         }
      }

      // This check runs after both success and failure, so a failure that is not interrupted calls
      // stop twice: once in the catch and once here.
      if (!this.preferencesDialog.testEmailThread.isInterrupted()) {
         ProgressPanel.getInstance().stop();
      }

      PreferencesDialog.logger.info("Test email thread is exiting");
   }
}
