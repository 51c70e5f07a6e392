package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls
 * {@link MilebexFrame#jMenuDevToolsTCPConsoleActionPerformed(ActionEvent)}
 * when the TCP console menu item is selected.
 */
final class MilebexFrameTcpConsoleListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFrameTcpConsoleListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Passes the event through unchanged; the frame opens the TCP console.
        frame.jMenuDevToolsTCPConsoleActionPerformed(event);
    }
}
