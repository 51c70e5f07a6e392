package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to another of the burst logging window's handlers.
 */
final class BurstLoggingActionListenerThree
  implements ActionListener
{
  BurstLoggingActionListenerThree(BurstLoggingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.cancelButtonActionPerformed(event);
  }

  private BurstLoggingWindow window_;
}
