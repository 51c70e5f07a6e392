/*
 * Sends each action event from its registered menu item to the frame's preferences handler
 * unchanged; its only state is the frame given in the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link MilebexFrame#jMenuFilePreferencesActionPerformed(ActionEvent)}
 * when the preferences menu item is clicked.
 */
final class MilebexFramePreferencesListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFramePreferencesListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.jMenuFilePreferencesActionPerformed(event);
    }
}
