/*
 * When the watched component gains focus, selects the license radio button, selects all key field
 * text and makes OK the default; losing focus does nothing.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyFocusListener2
implements FocusListener
{
    private LicenseKeyDialog dialog;

    LicenseKeyFocusListener2(LicenseKeyDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void focusGained(FocusEvent evt)
    {
        dialog.licenseRadio.setSelected(true);
        dialog.keyField.selectAll();
        dialog.getRootPane().setDefaultButton(dialog.okButton);
    }

    @Override
    public final void focusLost(FocusEvent evt)
    {
    }
}
