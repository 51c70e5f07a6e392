/*
 * Listens for button actions and passes each event, unchanged, to the dialog's static
 * handleNewDeployment along with the dialog given at construction.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BeltarixManagerDialogNewDeploymentListener implements ActionListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogNewDeploymentListener(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        BeltarixManagerDialog.handleNewDeployment(dialog, e);
    }
}
