/*
 * Drops the action event and calls handleButtonAction on the window, so that handler cannot tell
 * which button fired and must read the radio state itself.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the same handleButtonAction as BurstLoggingOnRadioListener.
 */
final class BurstLoggingOffRadioListener
  implements ActionListener
{
  BurstLoggingOffRadioListener(BurstLoggingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.handleButtonAction();
  }

  private BurstLoggingWindow window_;
}
