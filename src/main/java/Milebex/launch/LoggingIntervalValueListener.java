/*
 * Turns every property change it hears into a call of the static samplesSpinnerChanged with the
 * panel given at construction; the event itself, including which property changed, is not passed
 * on.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Tells the interval panel that its sample count field changed.
 */
final class LoggingIntervalValueListener implements PropertyChangeListener
{
    private MultipleLoggingIntervalPanel panel;

    LoggingIntervalValueListener(MultipleLoggingIntervalPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event)
    {
        MultipleLoggingIntervalPanel.samplesSpinnerChanged(panel);
    }
}
