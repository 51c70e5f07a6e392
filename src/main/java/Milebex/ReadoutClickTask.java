/*
 * Waits in the background until the configuration dialog is visible and its readout button is
 * enabled, then presses the check-all buttons and the readout button.
 */
package Milebex;

final class ReadoutClickTask implements Runnable
{
  private MilebexFrame frame;
  private OpShuttleConfigDialog dialog;

  ReadoutClickTask(MilebexFrame frame, OpShuttleConfigDialog dialog)
  {
    this.frame = frame;
    this.dialog = dialog;
  }

  public final void run()
  {
    // The dialog is checked again every 500 ms, and a log line is written after each wait.
    while ((!this.dialog.isVisible()) || (!this.dialog.readoutButton.isEnabled()))
    {

      try
      {
        Thread.sleep(500L);
      }
      catch (Exception e) {
      }

      this.frame.getOnsetSystem().writeLoggingMessage("Waiting to click readout, " + "plotDialog visible = " + this.dialog.isVisible() + " jButtonReadout enabled = " + this.dialog.readoutButton.isEnabled());
    }

    // Each check-all button that exists is clicked in this order (save, new, all), and the readout
    // button is clicked last.
    if (this.dialog.checkAllSaveButton != null) {
      this.dialog.checkAllSaveButton.doClick();
    }

    if (this.dialog.checkAllNewButton != null) {
      this.dialog.checkAllNewButton.doClick();
    }

    if (this.dialog.checkAllButton != null) {
      this.dialog.checkAllButton.doClick();
    }

    this.dialog.readoutButton.doClick();
  }
}
