/*
 * Relays each action event unchanged to UXFirmwareUpdater's continueButtonActionPerformed, so the
 * updater does the work. The updater reference is set once at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for a UXFirmwareUpdater button
 */

final class FirmwareUpdaterContinueListener implements ActionListener {

    private UXFirmwareUpdater u;

    FirmwareUpdaterContinueListener(UXFirmwareUpdater firmwareUpdater) {
        u = firmwareUpdater;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        u.continueButtonActionPerformed(evt);
    }
}
