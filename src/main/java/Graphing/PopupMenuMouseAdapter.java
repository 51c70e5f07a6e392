/*
 * Opens the given context menu at the mouse position when a press or release is the popup trigger
 * and the plot control's popupMenuEnabled flag is set.
 */
package Graphing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupMenuMouseAdapter extends MouseAdapter {
    private JPopupMenu popupMenu;
    private PlotControl plotControl;

    PopupMenuMouseAdapter(PlotControl plotControl, JPopupMenu popupMenu) {
        this.plotControl = plotControl;
        this.popupMenu = popupMenu;
    }

    /**
     * Both press and release are checked because platforms differ in which of the two reports the
     * popup trigger.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger() && plotControl.popupMenuEnabled) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
