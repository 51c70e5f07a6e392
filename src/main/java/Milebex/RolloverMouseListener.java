/*
 * Mirrors mouse hover onto the frame's rolloverButton. It sets the button model's rollover flag on
 * enter and clears it on exit; clicks do nothing.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RolloverMouseListener extends MouseAdapter {

private MilebexFrame parent;

RolloverMouseListener(MilebexFrame parent){
    this.parent = parent;
}
    public final void mouseClicked(MouseEvent e) {
    }

  
    public final void mouseEntered(MouseEvent e) {
        parent.rolloverButton.getModel().setRollover(true);
    }

 
    public final void mouseExited(MouseEvent e) {
        parent.rolloverButton.getModel().setRollover(false);
    }
}
