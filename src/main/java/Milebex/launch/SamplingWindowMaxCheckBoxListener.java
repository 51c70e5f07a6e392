package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Max check box's action events to SamplingWindow's max check box handler.
 */
final class SamplingWindowMaxCheckBoxListener
  implements ActionListener
{
  SamplingWindowMaxCheckBoxListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.maxCheckBox_actionPerformed(event);
  }

  /**
   * Fixed at construction, so each listener serves one window.
   */
  private SamplingWindow window_;
}
