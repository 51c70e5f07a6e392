/*
 * Keeps the dialog passed in at construction and, on every action event, hands that dialog and the
 * untouched event to OBulkFirmwareUpdateDialog2's static update/cancel handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Update/Cancel button's action to the dialog's update/cancel handler.
 */
final class BulkFirmwareUpdateOrCancelListener
implements ActionListener
{
    private OBulkFirmwareUpdateDialog2 dialog;

    BulkFirmwareUpdateOrCancelListener(OBulkFirmwareUpdateDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        OBulkFirmwareUpdateDialog2.updateCancelButtonActionPerformed(dialog, e);
    }
}
