package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for clicks on the grid-toggle button.
 * Calls {@link MilebexFrame#jToggleGridActionPerformed(ActionEvent)}.
 */
final class MilebexFrameToggleGridListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFrameToggleGridListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Passes the event through unchanged; the frame handles toggling the grid.
        frame.jToggleGridActionPerformed(event);
    }
}
