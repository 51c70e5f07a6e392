package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Std Dev check box's action events to SamplingWindow's std dev check box handler.
 */
final class SamplingWindowStdDevCheckBoxListener
  implements ActionListener
{
  SamplingWindowStdDevCheckBoxListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.stdDevCheckBox_actionPerformed(event);
  }

  /**
   * Fixed at construction, so each listener serves one Sampling window.
   */
  private SamplingWindow window_;
}
