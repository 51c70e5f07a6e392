/*
 * Forwards each action event to the static temperature dialog's OK-button handler, passing the
 * event unchanged to that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StaticTempOkListener
        implements ActionListener {
    private StaticTempDialog dialog;

    StaticTempOkListener(StaticTempDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.jButtonOKActionPerformed(e);
    }
}
