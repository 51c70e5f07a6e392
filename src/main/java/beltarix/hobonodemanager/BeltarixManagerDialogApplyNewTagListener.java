package beltarix.hobonodemanager;

/**
 * Sends the manager dialog's action events to its static apply-new-tag handler.
 */
final class BeltarixManagerDialogApplyNewTagListener implements java.awt.event.ActionListener {

    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogApplyNewTagListener(BeltarixManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        // Every action event, whatever its source, goes to the same static handler along with this
        // dialog.
        BeltarixManagerDialog.handleApplyNewTag(dialog, evt);
    }
}
