/*
 * Relays every property-change event it receives to the ExternalSensorPanel's
 * sensorSelectorChanged method, and holds only that panel reference.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SensorSelectorChangeListener implements PropertyChangeListener
{
	private ExternalSensorPanel panel;

	SensorSelectorChangeListener(ExternalSensorPanel panel)
	{
		this.panel = panel;
	}

	@Override
   public final void propertyChange(PropertyChangeEvent event)
	{
		panel.sensorSelectorChanged(event);
	}
}
