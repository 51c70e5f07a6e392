package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link MilebexFrame#jMenuFileExportDetailsActionPerformed(ActionEvent)}
 * when the export details menu item is selected.
 */
final class MilebexFrameExportDetailsListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFrameExportDetailsListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Passes the event through unchanged; exporting is handled by the frame.
        frame.jMenuFileExportDetailsActionPerformed(event);
    }
}
