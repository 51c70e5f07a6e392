/*
 * Calls the sensor dialog's enable/disable method on each action event; that method takes no
 * arguments, so the event is discarded.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link SelectSensorDialog#enableDisableSensor()}.
 */
final class SelectSensorEnableListener implements ActionListener {
    private SelectSensorDialog dialog;

    SelectSensorEnableListener(SelectSensorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.enableDisableSensor();
    }
}
