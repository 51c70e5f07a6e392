package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that passes each action event straight to a dialog handler.
 */
final class BeltarixManagerDialogNewDeploymentListener implements ActionListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogNewDeploymentListener(BeltarixManagerDialog hobonodemanagerdialog) {
        dialog = hobonodemanagerdialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        BeltarixManagerDialog.handleNewDeployment(dialog, actionevent);
    }
}
