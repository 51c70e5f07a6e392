/*
 * Makes the dialog's OK button the root pane default whenever the watched component gains or loses
 * focus, so Enter triggers OK in either case.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyDefaultButtonListener
implements FocusListener
{
    private LicenseKeyDialog dialog;

    LicenseKeyDefaultButtonListener(LicenseKeyDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void focusGained(FocusEvent evt)
    {
        dialog.getRootPane().setDefaultButton(dialog.okButton);
    }

    @Override
    public final void focusLost(FocusEvent evt)
    {
        dialog.getRootPane().setDefaultButton(dialog.okButton);
    }
}
