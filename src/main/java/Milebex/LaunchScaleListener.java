/*
 * Forwards each action event to the launch dialog's scale-button handler, passing the event
 * unchanged to the dialog given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchScaleListener
        implements ActionListener {
    private LaunchDialog dialog;

    LaunchScaleListener(LaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtonScaleActionPerformed(evt);
    }
}
