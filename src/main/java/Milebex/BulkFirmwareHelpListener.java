package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Help button's action to the dialog's help handler.
 */
final class BulkFirmwareHelpListener
implements ActionListener
{
    /**
     * Set once in the constructor; a null dialog reaches the static handler as is.
     */
    private OBulkFirmwareUpdateDialog2 dialog;

    BulkFirmwareHelpListener(OBulkFirmwareUpdateDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The event is passed through unchanged so the handler can inspect its source.
        OBulkFirmwareUpdateDialog2.helpButtonActionPerformed(dialog, e);
    }
}
