/*
 * On each immediate start button action, calls LaunchDialogHWS's checkImmediateStart. The event is
 * not passed on, and the panel is set once.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LaunchDialogHWS's immediate start button
 */

final class LaunchHwsStartDelayListener implements ActionListener {

    private LaunchDialogHWS olchws;

    LaunchHwsStartDelayListener(LaunchDialogHWS panel) {
        olchws = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        olchws.checkImmediateStart();
    }
}
