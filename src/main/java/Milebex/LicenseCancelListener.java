/*
 * Routes the Cancel button to the license dialog's cancel handler, passing null in place of the
 * event, so that handler gets no event from here.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseCancelListener
implements ActionListener
{
    private LicenseKeyDialog dialog;

    LicenseCancelListener(LicenseKeyDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.jButtonCancelActionPerformed(null);
    }
}
