/*
 * On each timer tick, copies the messenger's percent complete onto the title dialog's progress
 * bar. Once the task reports complete, it stops the timer and hides the progress dialog.
 */
package Milebex;

import RalreVan.OMessageLibrary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressTimerListener implements ActionListener
{
   private ProgressDialog progressDialog;
   private ProgressDialog titleDialog;
   
   ProgressTimerListener(ProgressDialog progressDialog,
                         ProgressDialog titleDialog)
   {
      this.progressDialog = progressDialog;
      this.titleDialog = titleDialog;
   }
   
   public final void actionPerformed(ActionEvent event)
   {
     titleDialog.progressBar.setValue(progressDialog.messenger.getPercentComplete());
     if (progressDialog.messenger.getTaskComplete())
     {
        progressDialog.timer.stop();

        // An error message is shown only for a nonzero code other than user cancellation, and it
        // uses the title dialog's title.
        if ((progressDialog.messenger.getErrorCode() != 0) &&
            (progressDialog.messenger.getErrorCode() != OMessageLibrary.USER_CANCELLED_ACTION))
        {
           progressDialog.errorMessage(OMessageLibrary.getMessage(progressDialog.messenger.getErrorCode()),
                                         titleDialog.getTitle());
        }
        progressDialog.setVisible(false);
     }
   }
}
