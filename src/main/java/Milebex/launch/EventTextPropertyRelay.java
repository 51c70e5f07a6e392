package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays changes of the event name field to the event sensor panel.
 */
final class EventTextPropertyRelay implements PropertyChangeListener
{
    private EventSensorPanel panel;

    EventTextPropertyRelay(EventSensorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event)
    {
        // Passes on every property change unfiltered; the panel decides which names matter.
        panel.eventTextPropertyChange(event);
    }
}
