/*
 * Passes each action event unchanged to the frame's jMenuFileOpenPlotActionPerformed handler; the
 * only state it keeps is the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens for actions from Open Plot menu */
final class PlotOpenMenuListener
implements ActionListener {
private MilebexFrame parent;

PlotOpenMenuListener(MilebexFrame parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
   
            parent.jMenuFileOpenPlotActionPerformed(action);
    }
}
