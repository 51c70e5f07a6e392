package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Help button's action events to SamplingWindow's help handler.
 */
final class SamplingWindowHelpListener
  implements ActionListener
{
  SamplingWindowHelpListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.helpButton_actionPerformed(event);
  }

  /**
   * Fixed at construction, so each listener serves one window.
   */
  private SamplingWindow window_;
}
