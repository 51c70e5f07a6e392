/*
 * Forwards each action event to LaunchDialog.jrbSubSecondLoggingActionPerformed, passing the event
 * through unchanged; the listener keeps no state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubSecondLoggingListener implements ActionListener {
    private LaunchDialog dialog;

    SubSecondLoggingListener(LaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jrbSubSecondLoggingActionPerformed(e);
    }
}
