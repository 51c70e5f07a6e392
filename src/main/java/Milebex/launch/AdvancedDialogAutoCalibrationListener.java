/*
 * Passes each item state change from the checkbox it is attached to straight to the dialog's
 * pnpSensorCheckboxItemStateChanged handler, which holds all the logic.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AdvancedDialogAutoCalibrationListener implements ItemListener {

    private AdvancedLaunchDialog dialog;

    AdvancedDialogAutoCalibrationListener(AdvancedLaunchDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {

        dialog.pnpSensorCheckboxItemStateChanged(evt);
    }
}
