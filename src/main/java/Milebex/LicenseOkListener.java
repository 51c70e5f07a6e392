/*
 * Passes the OK button's action event unchanged to the license dialog's jButtonOKActionPerformed
 * handler, keeping nothing but the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseOkListener
implements ActionListener
{
    private LicenseKeyDialog dialog;

    LicenseOkListener(LicenseKeyDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.jButtonOKActionPerformed(e);
    }
}
