/*
 * Forwards each action event unchanged to a single handler method on the MilebexFrame given at
 * construction, keeping no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForceOffloadListener implements ActionListener {

    private MilebexFrame frame;

    ForceOffloadListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.jMenuLoggerUtilitiesHWSForceOffloadActionPerformed(e);
    }
}
