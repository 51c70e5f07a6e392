/*
 * On any action, asks the select-sensor dialog to configure its sensors; the event itself is not
 * passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorConfigureListener
        implements ActionListener {
    private SelectSensorDialog dialog;

    SensorConfigureListener(SelectSensorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.configureSensors();
    }
}
