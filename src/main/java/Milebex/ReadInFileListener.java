/*
 * Forwards each action event to ShowHeaderDialog.jButtonReadInFileActionPerformed, passing the
 * event through unchanged; no state is kept.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadInFileListener implements ActionListener {
    private ShowHeaderDialog dialog;

    ReadInFileListener(ShowHeaderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonReadInFileActionPerformed(e);
    }
}
