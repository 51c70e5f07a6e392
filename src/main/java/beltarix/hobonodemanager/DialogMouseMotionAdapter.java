/*
 * Holds one BeltarixManagerDialog and passes it, with each move or drag event, to that class's
 * static handlers for moved and dragged events.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

// Forwards mouse motion events to the dialog.
final class DialogMouseMotionAdapter
        extends MouseMotionAdapter {

        private BeltarixManagerDialog dialog;

        DialogMouseMotionAdapter(BeltarixManagerDialog dialog) {
                this.dialog = dialog;
        }

        @Override
        public final void mouseMoved(MouseEvent e) {
                BeltarixManagerDialog.handleMouseMoved(dialog, e);
        }

        @Override
        public final void mouseDragged(MouseEvent e) {
                BeltarixManagerDialog.handleMouseDragged(dialog, e);
        }

}
