/*
 * Forwards changes of the logging time spinner's value to the sensor configuration dialog,
 * together with fixed limits.
 */
package beltarix.hobonodemanager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes value changes of the logging time spinner to the <code>SensorConfigDialog</code>.
 */
final class LoggingTimeSpinnerListener implements PropertyChangeListener {
    private SensorConfigDialog dialog;

    LoggingTimeSpinnerListener(final SensorConfigDialog sensorConfigDialog) {
        this.dialog = sensorConfigDialog;
    }

    /** {@inheritDoc} */
    public final void propertyChange(final PropertyChangeEvent event) {
        // Other property names fired by the same component are ignored.
        if (event.getPropertyName().equals("value")) {
            dialog.jSpinnerValueChanged(event, 6, 59, 59, dialog.loggingTimeSpinner);
        }
    }
}
