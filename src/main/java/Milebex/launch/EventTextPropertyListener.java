package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards changes of the event name field to the event sensor panel.
 */
final class EventTextPropertyListener implements PropertyChangeListener
{
    private EventSensorPanel panel;

    EventTextPropertyListener(EventSensorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event)
    {
        // Forwards every property change whatever its name; any filtering is left to the panel.
        panel.eventTextPropertyChange(event);
    }
}
