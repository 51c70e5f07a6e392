/*
 * Each action event writes the current state of the frame's startup dev-tools checkbox to the
 * frame's preferences as a boolean.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the preference for showing dev tools on startup.
 */
final class MilebexFrameDevToolsPrefListener implements ActionListener {
    private MilebexFrame frame;

    MilebexFrameDevToolsPrefListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.getPreferences().putBoolean("dev_tools_on_startup", frame.showDevToolsAtStartupCheck.isSelected());
    }
}
