/*
 * Forwards each action event unchanged to the frame's jMenuFileCloseActionPerformed handler and
 * keeps no state except the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseMenuListener 
implements ActionListener {
private MilebexFrame parent;

CloseMenuListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jMenuFileCloseActionPerformed(action);
    }
}
