/*
 * Listens for button actions and sends each event straight to the dialog's
 * jButtonRevertActionPerformed, which does the actual work.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BeltarixManagerDialogFullScaleListener implements ActionListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogFullScaleListener(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonRevertActionPerformed(evt);
    }
}
