package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Dev Tools -> HT Console menu item
 */

final class FrameHTConsoleListener implements ActionListener {

    private MilebexFrame af;

    /**
     * Keeps the main frame that owns the HT console menu handler.
     */
    FrameHTConsoleListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the frame's handler.
        af.jMenuDevToolsHTConsoleActionPerformed(evt);
    }
}
