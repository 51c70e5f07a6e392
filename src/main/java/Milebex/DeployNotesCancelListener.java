/*
 * Forwards each action event to the deploy notes dialog's jButtonCancelActionPeformed handler,
 * passing the event through unchanged and holding nothing else.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeployNotesCancelListener implements ActionListener {
    private LaunchDialogHWS.DeployNotesDialog dialog;

    DeployNotesCancelListener(LaunchDialogHWS.DeployNotesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonCancelActionPeformed(e);
    }
}
