/*
 * Calls LaunchDialog's jLaunchRadioButtonChangeActionPerformed on each launch radio button action.
 * The event is dropped, since that method takes no arguments.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LaunchDialog's launch radio buttons
 */

final class LaunchDialogRadioChangeListener implements ActionListener {

    private LaunchDialog launchDialog;

    LaunchDialogRadioChangeListener(LaunchDialog dialog) {
        launchDialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        launchDialog.jLaunchRadioButtonChangeActionPerformed();
    }
}
