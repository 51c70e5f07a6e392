package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards changes of the state name field to the state sensor panel.
 */
final class StateTextChangeListener implements PropertyChangeListener
{
    private StateSensorPanel panel;

    StateTextChangeListener(StateSensorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event)
    {
        // Every property change the field reports is passed on, whatever the property's name, not
        // only changes of its text.
        panel.stateTextPropertyChange(event);
    }
}
