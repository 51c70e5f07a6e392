package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for an MilebexFrame menu item.
 */

final class FrameCommandListener implements ActionListener {

    private MilebexFrame af;

    // Constructor associates the frame with the command listener
    FrameCommandListener(MilebexFrame f) {
        af = f;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The event is ignored; every action reloads and resets.
        af.loadFirmwareDllAndReset();
    }
}
