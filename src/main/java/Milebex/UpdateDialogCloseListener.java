/*
 * On each action, hides the OUpdateDialog and then disposes it, releasing its native window
 * resources. The dialog is set at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener that hides and disposes OUpdateDialog
 */

final class UpdateDialogCloseListener implements ActionListener {

    private OUpdateDialog od;

    UpdateDialogCloseListener( OUpdateDialog d ) {
        od = d;
    }

    @Override
    public final void actionPerformed( ActionEvent evt ) {
        od.setVisible( false );
        od.dispose();
    }
}
