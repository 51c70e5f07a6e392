/*
 * On a window-close attempt, reopens the license dialog with the localized "choose.radio.error"
 * text from LicenseKeyDialog.lkDialogBundle instead of going through cancel.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LicenseWindowErrorListener
extends WindowAdapter
{
    private LicenseKeyDialog dialog;

    LicenseWindowErrorListener(LicenseKeyDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent evt)
    {
        dialog.reopenWithError(
                LicenseKeyDialog.lkDialogBundle.getString("choose.radio.error"));
    }
}
