/*
 * Forwards each action event unchanged to the status dialog's jButtonOKActionPerformed handler and
 * keeps no other state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusDialogOkListener
implements ActionListener {
private StatusDialog parent;

StatusDialogOkListener(StatusDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
    
            parent.jButtonOKActionPerformed(action);
    }
}
