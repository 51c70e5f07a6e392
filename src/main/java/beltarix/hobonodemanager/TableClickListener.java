/*
 * Relays every mouse click on the component it listens to into tableClicked of the given
 * BeltarixManagerDialog; other mouse events do nothing.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableClickListener
        extends MouseAdapter {

        private BeltarixManagerDialog dialog;

        TableClickListener(BeltarixManagerDialog dialog) {
                this.dialog = dialog;
        }

        @Override
        public final void mouseClicked(MouseEvent e) {
                dialog.tableClicked(e);
        }

}
