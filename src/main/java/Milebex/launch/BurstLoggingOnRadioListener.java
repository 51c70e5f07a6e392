/*
 * Calls handleButtonAction on the burst logging window for each action event; the event is
 * discarded, so its source is not passed on.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BurstLoggingOnRadioListener
  implements ActionListener
{
  BurstLoggingOnRadioListener(BurstLoggingWindow window)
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
