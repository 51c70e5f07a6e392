package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BeltarixManagerDialogClosure18 implements ActionListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogClosure18(BeltarixManagerDialog hobonodemanagerdialog) {
        dialog = hobonodemanagerdialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.sensorPlotSortOrderChanged(true);
    }
}
