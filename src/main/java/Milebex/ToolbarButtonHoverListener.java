/*
 * Gives a toolbar button a painted border and an opaque background while the mouse is over it, and
 * removes both when the mouse leaves.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class ToolbarButtonHoverListener
        extends MouseAdapter {
    @Override
    public final void mouseEntered(MouseEvent me) {
        // The listened component must be a JButton.
        JButton button = (JButton) me.getComponent();
        button.setBorderPainted(true);
        button.setOpaque(true);
    }

    @Override
    public final void mouseExited(MouseEvent me) {
        JButton button = (JButton) me.getComponent();
        button.setBorderPainted(false);
        button.setOpaque(false);
    }
}
