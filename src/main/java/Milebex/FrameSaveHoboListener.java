package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's File -> Save HOBO menu item
 */

final class FrameSaveHoboListener implements ActionListener {

    private MilebexFrame af;

    /**
     * Keeps the main frame that owns the Save HOBO handler.
     */
    FrameSaveHoboListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the frame's handler.
        af.jMenuFileSaveHOBOActionPerformed(evt);
    }
}
