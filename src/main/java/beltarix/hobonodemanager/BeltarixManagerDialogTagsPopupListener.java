/*
 * Refreshes the tags popup each time it is about to appear, by passing the event to the dialog's
 * static handleTagsPopupShowing.
 */
package beltarix.hobonodemanager;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class BeltarixManagerDialogTagsPopupListener implements PopupMenuListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogTagsPopupListener(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    /**
     * Canceling or hiding the menu needs no action, since all the work is done before it is shown.
     */
    @Override
    public final void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        BeltarixManagerDialog.handleTagsPopupShowing(dialog, e);
    }
}
