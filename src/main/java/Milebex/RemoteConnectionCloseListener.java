/*
 * Forwards each action event unchanged to the remote connection dialog's
 * jButtonClosePortActionPerformed handler and keeps no other state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for actions on the "Close" button */
final class RemoteConnectionCloseListener
implements ActionListener {
private RemoteConnectionDialog parent;

RemoteConnectionCloseListener(RemoteConnectionDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jButtonClosePortActionPerformed(action);
    }
}
