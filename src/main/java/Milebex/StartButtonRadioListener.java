/*
 * Asks the launch dialog to react to a change of start radio button on every action, through
 * jLaunchRadioButtonChangeActionPerformed; the event is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartButtonRadioListener implements ActionListener {
private LaunchDialog parent;

StartButtonRadioListener(LaunchDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jLaunchRadioButtonChangeActionPerformed();
    }
}
