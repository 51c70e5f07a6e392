/*
 * On every action, asks the HWS launch dialog to recompute its duration through updateDuration;
 * nothing from the event is passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchDurationListener
implements ActionListener {
private LaunchDialogHWS parent;

LaunchDurationListener(LaunchDialogHWS parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.updateDuration();
    }
}
