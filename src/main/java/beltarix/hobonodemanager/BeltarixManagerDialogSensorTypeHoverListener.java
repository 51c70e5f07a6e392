package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that forwards enter and exit events to the dialog.
 */
final class BeltarixManagerDialogSensorTypeHoverListener extends MouseAdapter {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogSensorTypeHoverListener(BeltarixManagerDialog hobonodemanagerdialog) {
        super();
        dialog = hobonodemanagerdialog;
    }

    @Override
    public final void mouseEntered(MouseEvent mouseevent) {
        // The enter and exit handlers are separate dialog methods, each given the raw event.
        BeltarixManagerDialog.handleSensorTypeButtonEntered(dialog, mouseevent);
    }

    @Override
    public final void mouseExited(MouseEvent mouseevent) {
        BeltarixManagerDialog.handleSensorTypeButtonExited(dialog, mouseevent);
    }
}
