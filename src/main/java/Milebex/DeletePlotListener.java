/*
 * Forwards each action event unchanged to the frame's jButtonDeletePlotActionPerformed handler;
 * the only state it keeps is the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Listens for actions on Delete button
 */
final class DeletePlotListener
implements ActionListener {
private MilebexFrame parent;

DeletePlotListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jButtonDeletePlotActionPerformed(action);
    }
}
