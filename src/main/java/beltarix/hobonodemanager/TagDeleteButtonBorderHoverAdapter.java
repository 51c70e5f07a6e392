package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Duplicate of TagEditButtonBorderHoverAdapter: border is shown only while hovered, and the source must
 * be a JButton.
 */
final class TagDeleteButtonBorderHoverAdapter extends MouseAdapter {

    @Override
    public final void mouseExited(MouseEvent me) {
        ((JButton) me.getComponent()).setBorderPainted(false);
    }

    /**
     * The component is cast without a check, so attaching this adapter to anything but a JButton
     * throws ClassCastException on the first hover.
     */
    @Override
    public final void mouseEntered(MouseEvent me) {
        ((JButton) me.getComponent()).setBorderPainted(true);
    }

   /**
    * The dialog argument is not kept.
    */
   TagDeleteButtonBorderHoverAdapter(TagManagerDialog dialog) {
    }
}
