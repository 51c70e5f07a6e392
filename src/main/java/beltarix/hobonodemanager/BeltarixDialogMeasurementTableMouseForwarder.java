/*
 * Forwards every mouse click, press, release, enter and exit event it receives to the matching
 * static handler on BeltarixManagerDialog. Each call also passes the dialog captured at
 * construction, so all of the handling logic stays in that dialog.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Same forwarding as BeltarixDialogSensorPlotTableMouseForwarder, kept as a separate listener
 * class so it can be registered on the measurement table.
 */
final class BeltarixDialogMeasurementTableMouseForwarder extends MouseAdapter {

    @Override
    public final void mouseClicked(MouseEvent me) {
        BeltarixManagerDialog.handleMouseClicked(dialog, me);
    }

    @Override
    public final void mousePressed(MouseEvent me) {
        BeltarixManagerDialog.handleMousePressed(dialog, me);
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        BeltarixManagerDialog.handleMouseReleased(dialog, me);
    }

    @Override
    public final void mouseExited(MouseEvent me) {
        BeltarixManagerDialog.handleMouseExited(dialog, me);

    }

    @Override
    public final void mouseEntered(MouseEvent me) {
        BeltarixManagerDialog.handleMouseEntered(dialog, me);
    }

    BeltarixDialogMeasurementTableMouseForwarder(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    /**
     * Dialog passed to every static handler; the constructor sets it once and nothing here changes
     * it.
     */
    private BeltarixManagerDialog dialog;
}
