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
      this.window_.secondsTextField_propertyChange();
  }

  private SamplingWindow window_;
}
