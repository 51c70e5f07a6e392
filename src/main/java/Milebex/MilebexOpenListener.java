/*
 * Forwards each action event unchanged to the frame's jButtonOpenActionPerformed handler; the only
 * state it keeps is the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens for actions from Open button */
final class MilebexOpenListener
implements ActionListener {
private MilebexFrame parent;

MilebexOpenListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
   
            parent.jButtonOpenActionPerformed(action);
    }
}
