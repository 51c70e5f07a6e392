package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to one of the burst logging window's handlers.
 */
final class BurstLoggingActionListenerTwo
  implements ActionListener
{
  BurstLoggingActionListenerTwo(BurstLoggingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.helpButtonActionPerformed(event);
  }

  private BurstLoggingWindow window_;
}
