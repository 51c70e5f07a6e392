/*
 * Waits two seconds on a background thread, then updates the dialog's default sync directory,
 * stops the progress panel and refreshes Apply.
 */
package Milebex;

final class PreferencesDelayedThread extends Thread {

  private PreferencesDialog dialog;

  private String message;

  PreferencesDelayedThread(PreferencesDialog dialog, String message) {
    this.dialog = dialog;
    this.message = message;
  }

  @Override
  public final void run() {
    try {
      sleep(2000L);
    } catch (Exception e) {
    }
    dialog.updateDefaultSyncDir(message);
    ProgressPanel.getInstance().stop();
    dialog.applyButton.setEnabled(dialog.canApply());
  }
}
