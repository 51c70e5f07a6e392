package beltarix.hobonodemanager;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu listener that reacts only when the menu is about to be shown.
 */
final class BeltarixManagerDialogTagsPopupListener implements PopupMenuListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogTagsPopupListener(BeltarixManagerDialog hobonodemanagerdialog) {
        dialog = hobonodemanagerdialog;
    }

    @Override
    public final void popupMenuCanceled(PopupMenuEvent popupmenuevent) {
    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent) {
    }

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent) {
        BeltarixManagerDialog.handleTagsPopupShowing(dialog, popupmenuevent);
    }
}
