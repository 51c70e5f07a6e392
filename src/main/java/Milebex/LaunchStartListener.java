package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LaunchDialog's jButtonStart button.
 */

final class LaunchStartListener implements ActionListener {

    private LaunchDialog ld;

    // Constructor associates the listener with the object
    LaunchStartListener(LaunchDialog launchDialog) {
        ld = launchDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the dialog.
        ld.jButtonStartActionPerformed(evt);
    }
}
