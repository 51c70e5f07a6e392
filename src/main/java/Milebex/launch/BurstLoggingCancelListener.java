package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button's action events to the burst logging window's cancel handler.
 */
final class BurstLoggingCancelListener
  implements ActionListener
{
  BurstLoggingCancelListener(BurstLoggingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The window clears okClicked and disposes itself, so the caller sees a cancel.
    this.window_.cancelButtonActionPerformed(event);
  }

  private BurstLoggingWindow window_;
}
