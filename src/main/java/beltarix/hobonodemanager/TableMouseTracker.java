/*
 * Stores the row and column of the device table cell under the mouse pointer in static fields of
 * BeltarixManagerDialog, updating them on every move. Drags leave those fields unchanged.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class TableMouseTracker implements MouseMotionListener {

    @Override
    public final void mouseMoved(MouseEvent me) {
        // JTable returns -1 when the point lies outside every row or column.
        BeltarixManagerDialog.mouseInRow = dialog.deviceTable.rowAtPoint(me.getPoint());
        BeltarixManagerDialog.mouseInColumn = dialog.deviceTable.columnAtPoint(me.getPoint());
    }

    @Override
    public final void mouseDragged(MouseEvent me) {
    }

    TableMouseTracker(BeltarixManagerDialog managerDialog) {
        this.dialog = managerDialog;
    }

    /** The dialog owning the table whose cell under the mouse is tracked */
    private BeltarixManagerDialog dialog;
}
