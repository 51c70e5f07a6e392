package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the dialog's restore-sort-order handler.
 */
final class DialogActionListener implements ActionListener {
    private BeltarixManagerDialog dialog;
    
    DialogActionListener(BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.restoreSortOrderActionPerformed(actionEvent);
    }
}
