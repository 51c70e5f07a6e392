/*
 * Calls LaunchDialogHWS's refreshSensors on each Refresh Sensors action. The event is ignored, and
 * the panel is set once.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LaunchDialogHWS's Refresh Sensors button
 */

final class SensorRefreshListener implements ActionListener {

    private LaunchDialogHWS p;

    SensorRefreshListener(LaunchDialogHWS panel) {
        p = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        p.refreshSensors();
    }
}
