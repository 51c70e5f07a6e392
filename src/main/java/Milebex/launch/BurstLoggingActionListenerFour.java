package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to another of the burst logging window's handlers.
 */
final class BurstLoggingActionListenerFour
  implements ActionListener
{
  BurstLoggingActionListenerFour(BurstLoggingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.okButtonActionPerformed(event);
  }

  private BurstLoggingWindow window_;
}
