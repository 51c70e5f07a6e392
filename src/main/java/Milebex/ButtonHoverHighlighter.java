/*
 * Mouse listener that marks a JButton selected while the pointer is over it and clears the mark on
 * exit. The event source must be a JButton, or the cast throws ClassCastException.
 */
package Milebex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/* JButton hover highlighting class
 */

final class ButtonHoverHighlighter extends MouseAdapter {
    @Override
    public final void mouseEntered(MouseEvent evt) {
        Component c;
        JButton b;
        c = evt.getComponent();
        b = (JButton) c;
        b.setSelected(true);
        // updateUI reinstalls the look-and-feel delegate on entry; on exit only a repaint follows.
        b.updateUI();
    }

    @Override
    public final void mouseExited(MouseEvent evt) {
        Component c;
        JButton b;
        c = evt.getComponent();
        b = (JButton) c;
        b.setSelected(false);
        b.repaint();
    }
}
