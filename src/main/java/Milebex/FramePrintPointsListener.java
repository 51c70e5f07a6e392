/*
 * Relays each print points menu action with its event to jMenuFilePrintPointsActionPerformed on
 * the MilebexFrame passed to the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's print points menu item.
 */

final class FramePrintPointsListener implements ActionListener {

    private MilebexFrame p;

    FramePrintPointsListener(MilebexFrame panel) {
        p = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        p.jMenuFilePrintPointsActionPerformed(evt);
    }
}
