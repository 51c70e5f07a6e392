/*
 * Forwards mouse clicks, presses, releases, enters and exits to BeltarixManagerDialog's static
 * handlers, and each call receives the dialog stored at construction. The event-to-handler mapping
 * matches BeltarixDialogMeasurementTableMouseForwarder exactly, so both listeners lead into the
 * same handling code.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class BeltarixDialogSensorPlotTableMouseForwarder extends MouseAdapter {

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

    BeltarixDialogSensorPlotTableMouseForwarder(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    /**
     * Target dialog for every forwarded call.
     */
    private BeltarixManagerDialog dialog;
}
