/*
 * Checks on each action event whether the device-communication service is running, and switches
 * the dialog's alert between hidden and a red "no longer running" message.
 */
package beltarix.hobonodemanager;

import interfaces.ServiceInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BeltarixManagerDialogServiceMonitorListener implements ActionListener {
    private ServiceInterface service;
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogServiceMonitorListener(BeltarixManagerDialog managerDialog, ServiceInterface serviceInterface) {
        dialog = managerDialog;
        service = serviceInterface;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (service.isRunning()) {
            // The alert is hidden only if the table was flashing and the alert area is showing, so
            // a running service leaves other dialog states alone.
            if (dialog.tableFlashing && dialog.alertTextArea.isVisible()) {
                BeltarixManagerDialog.logger.debug("CE is back up, setting error label invisible.");
                dialog.hideAllAlertControls();
            }
        } else {
            // This branch runs again on every event while the service is down, so the flashing and
            // the alert are set again each time.
            BeltarixManagerDialog.setTableFlashing(dialog, true);
            BeltarixManagerDialog.logger.debug("CE is down, setting error label visible.");
            dialog.showAlertControls(Color.red.darker(), true, BeltarixManagerDialog.hobonodedialogBundle.getString("alert.device.communication.is.no.longer.running"));
        }
    }
}
