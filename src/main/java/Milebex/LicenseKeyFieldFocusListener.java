/*
 * On focus gain, selects all text in the dialog's key field so typing replaces it, and makes OK
 * the default button; focus loss only restores OK as default.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyFieldFocusListener
implements FocusListener
{
    private LicenseKeyDialog dialog;

    LicenseKeyFieldFocusListener(LicenseKeyDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void focusGained(FocusEvent evt)
    {
        dialog.keyField.selectAll();
        dialog.getRootPane().setDefaultButton(dialog.okButton);
    }

    @Override
    public final void focusLost(FocusEvent evt)
    {
        dialog.getRootPane().setDefaultButton(dialog.okButton);
    }
}
