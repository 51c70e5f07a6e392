package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link MilebexFrame#jMenuFilePrintDetailsActionPerformed(ActionEvent)}
 * when the print details menu item is selected.
 */
final class MilebexFramePrintDetailsListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFramePrintDetailsListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Passes the event through unchanged; printing is handled by the frame.
        frame.jMenuFilePrintDetailsActionPerformed(event);
    }
}
