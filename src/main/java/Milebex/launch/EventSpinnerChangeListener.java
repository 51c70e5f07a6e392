package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards value changes of the increment field to the event sensor panel.
 */
final class EventSpinnerChangeListener implements PropertyChangeListener
{
    private EventSensorPanel panel;

    EventSpinnerChangeListener(EventSensorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event)
    {
        // Every property change is forwarded, not only value changes, so the panel has to check
        // the name.
        panel.eventSpinnerPropertyChange(event);
    }
}
