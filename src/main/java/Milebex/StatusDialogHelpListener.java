/*
 * Relays each action event, unchanged, to the status dialog's help-button handler; the dialog
 * reference set in the constructor is the listener's only state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link StatusDialog#jButtonHelpActionPerformed(ActionEvent)}
 * when the "Help" button is pressed.
 */
final class StatusDialogHelpListener implements ActionListener {
    private StatusDialog dialog;

    StatusDialogHelpListener(StatusDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.jButtonHelpActionPerformed(event);
    }
}
