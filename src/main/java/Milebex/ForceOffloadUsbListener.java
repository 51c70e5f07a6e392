/*
 * Forwards each action event to the main frame's force-offload-over-USB logger utilities handler,
 * so the frame decides how the offload runs.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForceOffloadUsbListener
        implements ActionListener {
    private MilebexFrame frame;

    ForceOffloadUsbListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jMenuLoggerUtilitiesForceOffloadUSBActionPerformed(evt);
    }
}
