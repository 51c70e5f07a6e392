package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link MilebexFrame#jMenuViewGridActionPerformed(ActionEvent)}
 * when the grid option in the menu is toggled.
 */
final class MilebexFrameGridListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFrameGridListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Passes the event through unchanged; the frame toggles the grid.
        frame.jMenuViewGridActionPerformed(event);
    }
}
