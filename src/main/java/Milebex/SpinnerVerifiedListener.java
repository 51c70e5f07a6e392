/*
 * Forwards each verification event from a spinner to its spinner panel's spinnerVerified handler.
 */
package Milebex;

final class SpinnerVerifiedListener implements OVerifyListener {
  private LaunchDialog.JSpinnerPanel spinnerPanel;
  SpinnerVerifiedListener (LaunchDialog.JSpinnerPanel spinnerPanel) {
    this.spinnerPanel = spinnerPanel;
  }
  public void verified (OVerifyEvent evt) {
    spinnerPanel.spinnerVerified(evt);
  }
}
