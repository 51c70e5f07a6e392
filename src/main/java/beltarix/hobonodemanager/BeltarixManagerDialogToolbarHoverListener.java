package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that forwards enter and exit events to the dialog.
 */
final class BeltarixManagerDialogToolbarHoverListener extends MouseAdapter {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogToolbarHoverListener(BeltarixManagerDialog hobonodemanagerdialog) {
        super();
        dialog = hobonodemanagerdialog;
    }

    @Override
    public final void mouseEntered(MouseEvent mouseevent) {
        // The enter and exit handlers are separate dialog methods, each given the raw event.
        BeltarixManagerDialog.handleToolbarButtonEntered(dialog, mouseevent);
    }

    @Override
    public final void mouseExited(MouseEvent mouseevent) {
        BeltarixManagerDialog.handleToolbarButtonExited(dialog, mouseevent);
    }
}
