package beltarix.hobonodemanager;

import beltarix.models.DeviceTableModel;
import beltarix.utilities.BeltarixUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Refreshes the last active time column of the device table.
final class TimeColumnUpdater implements ActionListener {

    private BeltarixManagerDialog dialog;
    
    TimeColumnUpdater(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Timed so that slow refreshes show up in the debug log.
        long before = System.currentTimeMillis();

        // Column 7 is repainted for every row so that relative times keep advancing without any
        // data change. Rows are skipped while BeltarixUtilities reports blocked.
        if (dialog.deviceTable != null) {
            for (int i = 0; i < dialog.deviceTable.getRowCount(); i++) {
                if (!BeltarixUtilities.isBlocked()) {
                    ((DeviceTableModel) dialog.deviceTable.getModel()).fireTableCellUpdated(i, 7);
                }
            }
        }

        // log how long the update took
        BeltarixManagerDialog.logger.debug("Update of time column took: " + (System.currentTimeMillis() - before)
                + " msec");
    }
}
