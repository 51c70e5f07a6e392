/*
 * Passes each action event unchanged to the frame's jMenuFilePrintActionPerformed handler; the
 * only state it keeps is the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for selection of File>Print menu item */
final class PrintMenuListener
implements ActionListener {
private MilebexFrame parent;

PrintMenuListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jMenuFilePrintActionPerformed(action);
    }
}
