/*
 * Forwards each action event to ShowHeaderDialog.jButtonCollapseAllActionPerformed, passing the
 * event through unchanged; no state is kept here.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CollapseAllListener implements ActionListener {
    private ShowHeaderDialog dialog;

    CollapseAllListener(ShowHeaderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonCollapseAllActionPerformed(e);
    }
}
