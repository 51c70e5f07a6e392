package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the sensors of {@link SelectSensorDialog} and repaints it.
 * 
 * @see SelectSensorDialog#refreshSensors()
 */
final class SelectSensorRefreshListener implements ActionListener {
    private SelectSensorDialog dialog;

    SelectSensorRefreshListener(SelectSensorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.refreshSensors();
        // Repaint after refreshing so the updated sensor list is shown at once.
        dialog.repaint();
    }
}
