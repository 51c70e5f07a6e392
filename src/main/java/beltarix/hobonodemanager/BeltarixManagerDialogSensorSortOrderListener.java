/*
 * Tells the dialog to re-sort its sensor plots when the sort-order control fires, and ignores what
 * the event itself contains.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BeltarixManagerDialogSensorSortOrderListener implements ActionListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogSensorSortOrderListener(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.sensorPlotSortOrderChanged(true);
    }
}
