package Milebex;

final class ObservationServiceDialogExtractRunnable implements Runnable {
   private ObservationServiceDialog dialog;

   ObservationServiceDialogExtractRunnable(ObservationServiceDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Runs the extraction and turns any failure into an error message on the dialog.
    */
   public final void run() {
      try {
         this.dialog.extractFile();
      } catch (Exception e) {
         // A host-lookup failure is matched by text in the message and shown as a localized
         // connection error; a null message falls back to the exception's own text.
         if (e.getMessage() != null && e.getMessage().indexOf("UnknownHostException") != -1) {
            this.dialog.errorMessage(ObservationServiceDialog.myBundle.getString("could.not.connect.to.hobolink"));
         } else {
            this.dialog.errorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
         }
      }

   }
}
