package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button's action events to SamplingWindow's cancel handler.
 */
final class SamplingWindowCancelListener
  implements ActionListener
{
  SamplingWindowCancelListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.cancelButton_actionPerformed(event);
  }

  /**
   * Fixed at construction, so each listener serves one window.
   */
  private SamplingWindow window_;
}
