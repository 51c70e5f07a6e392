/*
 * Calls the static OpShuttleSaveDialog.setAllSelected with true for its parent dialog on every
 * action and ignores the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleSaveSelectAllListener
implements ActionListener {
private OpShuttleSaveDialog parent;

OpShuttleSaveSelectAllListener(OpShuttleSaveDialog parent){
        this.parent = parent;    
}

    /**
     * Checks every file.
     */
    public final void actionPerformed(ActionEvent action) {
            OpShuttleSaveDialog.setAllSelected(parent, true);
    }
}
