/*
 * Popup menu listener that keeps the frame's crossButton and actionButton shown as selected while
 * the popup is visible, and clears them when the popup hides.
 */
package Milebex;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class MilebexMenuPopupListener implements PopupMenuListener
{
    private MilebexFrame owner;

    MilebexMenuPopupListener(MilebexFrame owner)
    {
        this.owner = owner;
    }

    public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Ensure buttons are in the pressed state
        owner.crossButton.setSelected(true);
        owner.actionButton.setSelected(true);
    }

    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        // Ensure buttons are not selected
        owner.crossButton.setSelected(false);
        owner.actionButton.setSelected(false);
    }

    public final void popupMenuCanceled(PopupMenuEvent e)
    {
        // Cancel needs no work here; clearing the buttons is left to popupMenuWillBecomeInvisible.
        return;
    }
}
