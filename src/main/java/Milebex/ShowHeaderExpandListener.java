/*
 * Forwards each action event unchanged to the header dialog's jButtonExpandAllActionPerformed
 * handler and keeps no other state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHeaderExpandListener
implements ActionListener {
private ShowHeaderDialog parent;

ShowHeaderExpandListener(ShowHeaderDialog parent){
        this.parent = parent;    
}

public final void actionPerformed(ActionEvent action) {
            parent.jButtonExpandAllActionPerformed(action);
    }
}
