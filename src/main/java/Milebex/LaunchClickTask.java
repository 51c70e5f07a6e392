/*
 * Waits in the background until the configuration dialog is ready, then presses its launch button
 * as though a user had clicked it.
 */
package Milebex;

final class LaunchClickTask implements Runnable
{
  private MilebexFrame frame;
  private OpShuttleConfigDialog dialog;

  LaunchClickTask(MilebexFrame frame, OpShuttleConfigDialog dialog)
  {
    this.frame = frame;
    this.dialog = dialog;
  }

  public final void run()
  {
    // The dialog is checked again every 500 ms, and a log line is written after each wait; the
    // loop ends only once the dialog is visible and the button is enabled.
    while ((!this.dialog.isVisible()) || (!this.dialog.launchButton.isEnabled()))
    {


      try
      {
        Thread.sleep(500L);
      }
      catch (Exception e) {
      }

      this.frame.getOnsetSystem().writeLoggingMessage("Waiting to click launch, plotDialog visible = " + this.dialog.isVisible() + " jButtonInit enabled = " + this.dialog.launchButton.isEnabled());
    }

    this.dialog.launchButton.doClick();
  }
}
