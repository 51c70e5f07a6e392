/*
 * Forwards each action event to the deploy notes dialog's jButtonOKActionPerformed handler,
 * passing the event through unchanged and holding nothing else.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeployNotesOKListener implements ActionListener {
    private LaunchDialogHWS.DeployNotesDialog dialog;

    DeployNotesOKListener(LaunchDialogHWS.DeployNotesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonOKActionPerformed(e);
    }
}
