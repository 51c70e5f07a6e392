/*
 * Shows a button's border only while the mouse is over it. The event source is cast to JButton, so
 * registering this on any other component throws ClassCastException.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class TagEditButtonBorderHoverAdapter extends MouseAdapter {

    @Override
    public final void mouseExited(MouseEvent me) {
        ((JButton) me.getComponent()).setBorderPainted(false);
    }

    @Override
    public final void mouseEntered(MouseEvent me) {
        ((JButton) me.getComponent()).setBorderPainted(true);
    }

   TagEditButtonBorderHoverAdapter(TagManagerDialog dialog) {
    }
}
