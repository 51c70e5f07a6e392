/*
 * Connects an action event source to the frame's launch-button handler and passes each event on
 * unchanged; the frame reference is the listener's only state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action event to
 * {@link MilebexFrame#jButtonLaunchActionPerformed(ActionEvent)}.
 */
final class MilebexFrameEventListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFrameEventListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.jButtonLaunchActionPerformed(event);
    }
}
