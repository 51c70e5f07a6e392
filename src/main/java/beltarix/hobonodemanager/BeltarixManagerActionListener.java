package beltarix.hobonodemanager;

/**
 * Sends the manager dialog's action events to its static handler.
 */
final class BeltarixManagerActionListener implements java.awt.event.ActionListener {

    private BeltarixManagerDialog dialog;

    BeltarixManagerActionListener(BeltarixManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        BeltarixManagerDialog.handleApplyNewTag(dialog, evt);
    }
}
