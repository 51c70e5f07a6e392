/*
 * On any action, asks the launch dialog to react to a launch radio-button change, ignoring the
 * event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartIntervalRadioListener
        implements ActionListener {
    private LaunchDialog dialog;

    StartIntervalRadioListener(LaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.jLaunchRadioButtonChangeActionPerformed();
    }
}
