/*
 * Forwards each action event to ShowHeaderDialog.jButtonCloseActionPerformed, passing the event
 * through unchanged; the listener keeps no state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseHeaderListener implements ActionListener {
    private ShowHeaderDialog dialog;

    CloseHeaderListener(ShowHeaderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonCloseActionPerformed(e);
    }
}
