package Milebex;

/**
 * Listens for dates or times being entered in the date spinners.
 * 
 */
final class SpinnerVerifiedHandler implements OVerifyListener {
  private LaunchDialog.JSpinnerPanel spinnerPanel;
  SpinnerVerifiedHandler (LaunchDialog.JSpinnerPanel spinnerPanel) {
    this.spinnerPanel = spinnerPanel;
  }
  /**
   * Passes the date or time verification on to the spinner panel.
   */
  public void verified (OVerifyEvent evt) {
    spinnerPanel.spinnerVerified(evt);
  }
}
