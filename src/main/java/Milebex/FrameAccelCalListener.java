package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Dev Tools -> Accelerometer Calibrator menu item
 */

final class FrameAccelCalListener implements ActionListener {

    private MilebexFrame af;

    /**
     * Keeps the main frame that owns the accelerometer calibrator handler.
     */
    FrameAccelCalListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the frame's handler.
        af.jMenuDevToolsAccelCalActionPerformed(evt);
    }
}
