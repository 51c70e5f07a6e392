/*
 * Relays each Quit action with its event to MilebexFrame's jMenuFileQuitActionPerformed. The
 * listener keeps nothing but the frame set at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Quit option
 */

final class FrameQuitListener implements ActionListener {

    private MilebexFrame af;

    FrameQuitListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        af.jMenuFileQuitActionPerformed(evt);
    }
}
