/*
 * Handles the firmware update button. It looks up the pending update for the dialog's element by
 * serial number in the server's firmware update list, gives that update target the element, logs
 * the click and opens the dialog's firmware update dialog.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;

import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.OnsetCEMBServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmwareUpdateListener implements ActionListener {

    private SensorConfigDialog dialog;

    FirmwareUpdateListener(SensorConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        /*
         * First get the current firmware version
         */
        dialog.element.getFirmwareVersion();
        /*
         * Find the FW update for this device's serial number
         */
        OCEFWUpdateTarget fwUpdate;
        // This cast needs the service's management object to be an OnsetCEMBServer. The lookup is
        // keyed only on the element's serial number.
        fwUpdate = ((OnsetCEMBServer) Milebex.
                getServiceInterface().
                getManagementObject()).
                getCEServer().
                getOCEFirmwareUpdates().findSerialNumberInList(dialog.element.
                        getSerialNumber());

        // When no update is found, the method only logs an error and no dialog opens.
        if (fwUpdate == null) {
            SensorConfigDialog.logger.error(
                    "Supposed to be a FW update available, but none found.");
            return;
        }
        // The update target must be given the element before showFirmwareUpdateDialog is called.
        fwUpdate.setElement(dialog.element);
        SensorConfigDialog.logger.info(new StringBuilder(
                "Button clicked to update device ").
                append(dialog.element.getSerialNumber()).
                append(" firmware").toString());
        // The info log after this call is written only once showFirmwareUpdateDialog returns.
        dialog.showFirmwareUpdateDialog(dialog.element, fwUpdate);
        SensorConfigDialog.logger.info("Returned from showFirmwareUpdateDialog");
    }
}
