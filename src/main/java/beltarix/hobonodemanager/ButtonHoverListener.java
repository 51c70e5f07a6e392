/*
 * Passes a button's mouse enter and exit events to the dialog's jButton_mouseEntered and
 * jButton_mouseExited handlers and keeps no state of its own.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonHoverListener extends MouseAdapter {

    private BeltarixManagerDialog dialog;

    ButtonHoverListener(BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        dialog.jButton_mouseEntered(e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        dialog.jButton_mouseExited(e);
    }
}
