/*
 * Forwards each action event to MilebexFrame.jButtonTileHorizActionPerformed, passing the event
 * through unchanged; no state is kept.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TileHorizontalListener implements ActionListener {
    private MilebexFrame frame;

    TileHorizontalListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.jButtonTileHorizActionPerformed(e);
    }
}
