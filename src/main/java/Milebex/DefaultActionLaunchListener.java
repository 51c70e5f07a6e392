/*
 * On every action, passes the fixed value 10 to the frame's updateDefaultActionPref and ignores
 * the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionLaunchListener
implements ActionListener {
private MilebexFrame parent;

DefaultActionLaunchListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action){
            parent.updateDefaultActionPref(10);
    }
}
