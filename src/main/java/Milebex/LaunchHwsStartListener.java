/*
 * Has the same effect as the immediate-start listener: any action makes the HWS launch dialog run
 * checkImmediateStart.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchHwsStartListener
        implements ActionListener {
    private LaunchDialogHWS hws;

    LaunchHwsStartListener(LaunchDialogHWS hws) {
        this.hws = hws;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.hws.checkImmediateStart();
    }
}
