package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Help button's action events to the burst logging window's help handler.
 */
final class BurstLoggingHelpListener
  implements ActionListener
{
  BurstLoggingHelpListener(BurstLoggingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The handler ignores the event and opens the burst logging help page with its context ID.
    this.window_.helpButtonActionPerformed(event);
  }

  private BurstLoggingWindow window_;
}
