/*
 * Reacts only to windowClosing, handing the event to SamplingWindow.this_windowClosing; other
 * window events fall to WindowAdapter's empty methods.
 */
package Milebex.launch;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SamplingWindowCloseListener extends WindowAdapter
{
  SamplingWindowCloseListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void windowClosing(WindowEvent event)
  {
    this.window_.this_windowClosing(event);
  }

  private SamplingWindow window_;
}
