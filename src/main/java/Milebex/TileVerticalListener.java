/*
 * Forwards each action event to MilebexFrame.jButtonTileVertActionPerformed, passing the event
 * through unchanged; no state is kept.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TileVerticalListener implements ActionListener {
    private MilebexFrame frame;

    TileVerticalListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.jButtonTileVertActionPerformed(e);
    }
}
