/*
 * Forwards each action event unchanged to the frame's jButtonRevertActionPerformed handler; it
 * holds only the frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevertListener
implements ActionListener {
private MilebexFrame parent;

RevertListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jButtonRevertActionPerformed(action);
    }
}
