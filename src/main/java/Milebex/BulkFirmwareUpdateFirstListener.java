package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the first button's action to the dialog's update/cancel handler.
 */
final class BulkFirmwareUpdateFirstListener
implements ActionListener
{
    private OBulkFirmwareUpdateDialog2 dialog;

    BulkFirmwareUpdateFirstListener(OBulkFirmwareUpdateDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The event is passed through unchanged so the handler can inspect its source.
        OBulkFirmwareUpdateDialog2.updateCancelButtonActionPerformed(dialog, e);
    }
}
