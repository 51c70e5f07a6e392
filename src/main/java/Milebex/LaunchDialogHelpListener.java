/*
 * Relays Help button actions with their event to LaunchDialog's jButtonHelpActionPerformed. The
 * dialog is fixed at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LaunchDialog's Help button
 */

final class LaunchDialogHelpListener implements ActionListener {

    private LaunchDialog p;

    LaunchDialogHelpListener(LaunchDialog panel) {
        p = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        p.jButtonHelpActionPerformed(evt);
    }
}
