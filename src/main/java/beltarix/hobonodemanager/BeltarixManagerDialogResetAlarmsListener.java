/*
 * Listens for button actions and passes each event, unchanged, to the dialog's static
 * handleResetSystemAlarms along with the bound dialog.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BeltarixManagerDialogResetAlarmsListener implements ActionListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogResetAlarmsListener(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        BeltarixManagerDialog.handleResetSystemAlarms(dialog, e);
    }
}
