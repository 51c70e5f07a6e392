package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Responds only to "value" changes and runs a third SamplingWindow update.
 */
final class SamplingWindowValueListenerThree
  implements PropertyChangeListener
{
  SamplingWindowValueListenerThree(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("value"))
      SamplingWindow.access$200(this.window_);
  }

  private SamplingWindow window_;
}
