/*
 * Passes mouse enter and exit events from the sensor-type buttons to the dialog's static hover
 * handlers, so both halves of a hover reach the same dialog.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class BeltarixManagerDialogSensorTypeHoverListener extends MouseAdapter {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogSensorTypeHoverListener(BeltarixManagerDialog managerDialog) {
        super();
        dialog = managerDialog;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        BeltarixManagerDialog.handleSensorTypeButtonEntered(dialog, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        BeltarixManagerDialog.handleSensorTypeButtonExited(dialog, e);
    }
}
