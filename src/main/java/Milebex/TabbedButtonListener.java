/*
 * Forwards each action event unchanged to the frame's jButtonTabbedActionPerformed handler, the
 * same handler TabbedActionListener calls.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for selection of the Tabbed button */
final class TabbedButtonListener
implements ActionListener {
private MilebexFrame parent;

TabbedButtonListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action){
            parent.jButtonTabbedActionPerformed(action);
    }
}
