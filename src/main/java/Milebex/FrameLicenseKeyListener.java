package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Help -> Manage License Key menu item
 */

final class FrameLicenseKeyListener implements ActionListener {

    private MilebexFrame af;

    /**
     * Keeps the main frame that owns the license key menu handler.
     */
    FrameLicenseKeyListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the frame's handler.
        af.jMenuHelpManageLicenseKeyActionPerformed(evt);
    }
}
