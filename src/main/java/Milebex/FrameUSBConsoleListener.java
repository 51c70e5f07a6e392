package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Dev Tools -> USB Console menu item.
 */

final class FrameUSBConsoleListener implements ActionListener {

    private MilebexFrame af;

    /**
     * Keeps the main frame that owns the USB console handler.
     */
    FrameUSBConsoleListener(MilebexFrame f) {
        af = f;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the frame's handler.
        af.jMenuDevToolsUSBConsoleActionPerformed(evt);
    }
}
