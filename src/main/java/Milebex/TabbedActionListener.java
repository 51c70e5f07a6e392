/*
 * Forwards each action event unchanged to the frame's jButtonTabbedActionPerformed handler, the
 * same handler TabbedButtonListener calls.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Listens for actions on the "Tabbed" button
*/
final class TabbedActionListener
implements ActionListener {
private MilebexFrame parent;

TabbedActionListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jButtonTabbedActionPerformed(action);
    }
}
