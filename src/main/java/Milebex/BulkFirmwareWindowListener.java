package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that forwards closed events to the dialog's thisWindowClosed and closing events
 * to thisWindowClosing.
 */
final class BulkFirmwareWindowListener extends WindowAdapter
{
    private OBulkFirmwareUpdateDialog2 dialog;

    BulkFirmwareWindowListener(OBulkFirmwareUpdateDialog2 d)
    {
        super();
        dialog = d;

    }
    @Override
    public final void windowClosed(WindowEvent e)
    {
        // Closed events go through a static handler taking the dialog, closing events through an
        // instance method.
        OBulkFirmwareUpdateDialog2.thisWindowClosed(dialog, e);
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        dialog.thisWindowClosing(e);
    }
}  // windowAdapter
