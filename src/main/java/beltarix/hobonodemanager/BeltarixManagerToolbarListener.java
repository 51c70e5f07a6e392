/*
 * Forwards every action event to the manager dialog's static toolbar handler, together with the
 * dialog given at construction.
 */
package beltarix.hobonodemanager;

final class BeltarixManagerToolbarListener implements java.awt.event.ActionListener {

    private BeltarixManagerDialog dialog;

    BeltarixManagerToolbarListener(BeltarixManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        BeltarixManagerDialog.handleToolbarAction(dialog, evt);
    }
}
