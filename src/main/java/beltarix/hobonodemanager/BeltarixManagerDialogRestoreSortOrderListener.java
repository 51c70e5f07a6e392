/*
 * Links an action source to BeltarixManagerDialog by holding the dialog given at construction. It
 * passes each event on without filtering it and keeps no state of its own.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the dialog's restore-sort-order handler.
 */
final class BeltarixManagerDialogRestoreSortOrderListener implements ActionListener {
    private BeltarixManagerDialog dialog;
    
    BeltarixManagerDialogRestoreSortOrderListener(BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.restoreSortOrderActionPerformed(actionEvent);
    }
}
