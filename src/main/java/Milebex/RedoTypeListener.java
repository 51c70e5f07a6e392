package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoTypeListener 
implements ActionListener {
private MilebexFrame parent;

RedoTypeListener(MilebexFrame parent){
        this.parent = parent;    
}

    /**
     * Forwards the redo-type button action to the frame's handler.
     */
    public final void actionPerformed(ActionEvent action) {
            parent.jButtonRedoTypeActionPerformed(action);
    }
}
