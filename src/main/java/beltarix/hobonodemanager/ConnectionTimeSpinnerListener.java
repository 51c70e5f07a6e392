/*
 * Watches a spinner's property changes. For the value property only, it hands the event, the fixed
 * arguments 12, 59 and 59, and the dialog's connectionTimeSpinner to jSpinnerValueChanged.
 */
package beltarix.hobonodemanager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ConnectionTimeSpinnerListener implements PropertyChangeListener {

    private SensorConfigDialog dialog;

    ConnectionTimeSpinnerListener(SensorConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("value")) {
            dialog.jSpinnerValueChanged(e, 12, 59, 59,
                    dialog.connectionTimeSpinner);
        }
    }
}
