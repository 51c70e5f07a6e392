package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Min check box's action events to SamplingWindow's min check box handler.
 */
final class SamplingWindowMinCheckBoxListener
  implements ActionListener
{
  SamplingWindowMinCheckBoxListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.minCheckBox_actionPerformed(event);
  }

  /**
   * Fixed at construction, so each listener serves one window.
   */
  private SamplingWindow window_;
}
