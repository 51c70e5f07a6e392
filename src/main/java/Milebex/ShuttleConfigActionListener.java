package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for OpShuttleConfigDialog
 */

final class ShuttleConfigActionListener implements ActionListener {

    private OpShuttleConfigDialog b;

    /**
     * Keeps the config dialog this listener acts on.
     */
    ShuttleConfigActionListener(OpShuttleConfigDialog bogusDlg) {
        b = bogusDlg;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        // Returns early once a readout has started, so a second start is never issued.
        if (b.readoutStarted) { //don't let user start readout twice
            return;
        }

        // Cancelling stops when the user still wants to save.
        if (OpShuttleConfigDialog.userWantsToSave(b)) {
            return;
        }

        // Cancels the save only when neither guard returned.
        OpShuttleConfigDialog.handleCancelSave(b, false);
    }
}
