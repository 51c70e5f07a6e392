package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the Check All action to the bulk firmware dialog's static handler.
 */
final class BulkFirmwareCheckAllListener implements ActionListener {
    private OBulkFirmwareUpdateDialog2 dialog;

    BulkFirmwareCheckAllListener(OBulkFirmwareUpdateDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event goes through unchanged with the dialog fixed at construction.
        OBulkFirmwareUpdateDialog2.chkAllButtonActionPerformed(dialog, e);
    }
}
