package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Responds only to "value" changes and runs the SamplingWindow seconds-field update.
 */
final class SamplingWindowSecondsValueListener
  implements PropertyChangeListener
{
  SamplingWindowSecondsValueListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent event)
  {
    // Only "value" events reach the window, and the update takes no event argument.
    if (event.getPropertyName().equals("value"))
      this.window_.secondsTextField_propertyChange();
  }

  private SamplingWindow window_;
}
