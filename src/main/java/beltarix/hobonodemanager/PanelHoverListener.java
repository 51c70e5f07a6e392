/*
 * Passes a panel's mouse enter and exit events to the dialog's jPanel_mouseEntered and
 * jPanel_mouseExited handlers and keeps no state of its own.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelHoverListener extends MouseAdapter {

    private BeltarixManagerDialog dialog;

    PanelHoverListener(BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        dialog.jPanel_mouseEntered(e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        dialog.jPanel_mouseExited(e);
    }
}
