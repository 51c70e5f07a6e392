/*
 * On any action, asks the HWS launch dialog to run its immediate-start check; the event itself is
 * not used.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchHwsImmediateStartListener
        implements ActionListener {
    private LaunchDialogHWS hws;

    LaunchHwsImmediateStartListener(LaunchDialogHWS hws) {
        this.hws = hws;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.hws.checkImmediateStart();
    }
}
