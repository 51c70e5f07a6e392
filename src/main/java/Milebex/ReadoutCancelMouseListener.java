package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/* Mouse adapter for ReadoutDialog's Cancel button
 */

final class ReadoutCancelMouseListener extends MouseAdapter {

    private ReadoutDialog rd;

    // Constructor associates adapter with a dialog object
    ReadoutCancelMouseListener(ReadoutDialog readoutDialog) {
        super();
        rd = readoutDialog;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Reacts to mouse clicks, not button actions, so keyboard activation does not reach this
        // path.
        rd.jButtonCancelMouseClicked(evt);
    }
}
