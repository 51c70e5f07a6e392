/*
 * Passes mouse enter and exit events from the toolbar buttons to the dialog's static hover
 * handlers, so the dialog can react while the pointer is over a button.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class BeltarixManagerDialogToolbarHoverListener extends MouseAdapter {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogToolbarHoverListener(BeltarixManagerDialog managerDialog) {
        super();
        dialog = managerDialog;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        BeltarixManagerDialog.handleToolbarButtonEntered(dialog, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        BeltarixManagerDialog.handleToolbarButtonExited(dialog, e);
    }
}
