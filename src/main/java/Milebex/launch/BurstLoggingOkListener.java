package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the OK button's action events to the burst logging window's OK handler.
 */
final class BurstLoggingOkListener
  implements ActionListener
{
  BurstLoggingOkListener(BurstLoggingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The window stays open and the model is left unchanged while any alarm limit fails
    // validation.
    this.window_.okButtonActionPerformed(event);
  }

  private BurstLoggingWindow window_;
}
