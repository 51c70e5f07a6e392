/*
 * Forwards each action event to the error dialog's jButtonOKActionPerformed handler, passing the
 * event through unchanged; no state is kept.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ErrorOKListener implements ActionListener {
    private StatusDialog.ErrorDialog dialog;

    ErrorOKListener(StatusDialog.ErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonOKActionPerformed(e);
    }
}
