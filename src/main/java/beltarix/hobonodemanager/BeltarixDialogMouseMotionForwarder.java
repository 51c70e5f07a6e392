/*
 * Passes mouse move and drag events to BeltarixManagerDialog's static handleMouseMoved and
 * handleMouseDragged methods, together with the dialog given to the constructor.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class BeltarixDialogMouseMotionForwarder extends MouseMotionAdapter {

    @Override
    public final void mouseMoved(MouseEvent me) {
        BeltarixManagerDialog.handleMouseMoved(dialog, me);
    }

    @Override
    public final void mouseDragged(MouseEvent me) {
        BeltarixManagerDialog.handleMouseDragged(dialog, me);
    }

    BeltarixDialogMouseMotionForwarder(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    private BeltarixManagerDialog dialog;
}
