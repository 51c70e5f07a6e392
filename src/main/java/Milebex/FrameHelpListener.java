/*
 * Relays Help menu item actions with their event to MilebexFrame's jMenuHelpHelpActionPerformed.
 * The frame reference is fixed at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Help menu item
 */

final class FrameHelpListener implements ActionListener {

    private MilebexFrame af;

    FrameHelpListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        af.jMenuHelpHelpActionPerformed(evt);
    }
}
