/*
 * Calls hoursTextField_propertyChange on the SamplingWindow only when the changed property is
 * named "value"; every other property change is ignored.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingWindowHoursValueListener
  implements PropertyChangeListener
{
  SamplingWindowHoursValueListener(SamplingWindow window)
  {
    this.window_ = window;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("value"))
      this.window_.hoursTextField_propertyChange();
  }

  private SamplingWindow window_;
}
