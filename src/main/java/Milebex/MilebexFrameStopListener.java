/*
 * Relays action events to the frame's stop-button handler; the listener keeps only the frame
 * reference and adds no checks or logic of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link MilebexFrame#jButtonStopActionPerformed(ActionEvent)}
 * when the "stop" button is pressed.
 */
final class MilebexFrameStopListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFrameStopListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.jButtonStopActionPerformed(event);
    }
}
