/*
 * Treats closing the license dialog's window the same as pressing Cancel, by calling the cancel
 * handler with a null event.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LicenseWindowCloseListener
extends WindowAdapter
{
    private LicenseKeyDialog dialog;

    LicenseWindowCloseListener(LicenseKeyDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent evt)
    {
        dialog.jButtonCancelActionPerformed(null);
    }
}
