package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's menu item Debug -> optic corrupt readout count
 */

final class FrameOpticCorruptReadoutListener implements ActionListener {

    private MilebexFrame af;

    /**
     * Keeps the main frame that owns the corrupt readout count handler.
     */
    FrameOpticCorruptReadoutListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the frame's handler.
        af.jMenuDebugOpticCorruptReadoutCountActionPerformed(evt);
    }
}
