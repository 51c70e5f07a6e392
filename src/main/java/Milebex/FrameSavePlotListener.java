package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's File -> Save Plot menu item
 */

final class FrameSavePlotListener implements ActionListener {

    private MilebexFrame af;

    /**
     * Keeps the main frame that owns the Save Plot handler.
     */
    FrameSavePlotListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the frame's handler.
        af.jMenuFileSavePlotActionPerformed(evt);
    }
}
