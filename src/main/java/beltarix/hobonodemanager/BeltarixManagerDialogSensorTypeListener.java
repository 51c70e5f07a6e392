/*
 * Applies one fixed product type to the devices that are currently selected in the dialog's device
 * table. Each listener holds its own Products value, so a separate listener is made for each type
 * choice.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Products;

import beltarix.utilities.BeltarixUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class BeltarixManagerDialogSensorTypeListener implements ActionListener {
    private Products products;
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogSensorTypeListener(BeltarixManagerDialog managerDialog, Products products1) {
        dialog = managerDialog;
        products = products1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The selection is read when the click happens, not when the listener is built, so any
        // later change to the selection counts.
        ArrayList selected = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        BeltarixManagerDialog.applySensorType(dialog, products, selected);
    }
}
