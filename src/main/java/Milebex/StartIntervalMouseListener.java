package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/* Mouse adapter for LaunchDialog's jRadioButtonStartInterval button
 */

final class StartIntervalMouseListener extends MouseAdapter {

    private LaunchDialog ld;

    // Constructor associates adapter with a dialog object
    StartIntervalMouseListener(LaunchDialog launchDialog) {
        super();
        ld = launchDialog;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Reacts to mouse clicks, not button actions, so keyboard selection does not reach this
        // path.
        ld.jRadioButtonStartIntervalMouseClicked(evt);
    }
}
