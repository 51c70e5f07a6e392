/*
 * Runnable that only calls the dialog's runDeferredUpdate when it is run.
 */
package Milebex;

final class PreferencesDialogRunnable implements Runnable {
   private PreferencesDialog dialog;

   PreferencesDialogRunnable(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   public final void run() {
      this.dialog.runDeferredUpdate();
   }
}
