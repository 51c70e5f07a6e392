package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Avg check box's action events to SamplingWindow's avg check box handler.
 */
final class SamplingWindowAvgCheckBoxListener
  implements ActionListener
{
  SamplingWindowAvgCheckBoxListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.window_.avgCheckBox_actionPerformed(event);
  }

  /**
   * Fixed at construction, so each listener serves one window.
   */
  private SamplingWindow window_;
}
