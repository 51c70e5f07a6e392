/*
 * Forwards mouse enter and exit events to the manager dialog's static handlers, passing along the
 * dialog it was built with; the other MouseAdapter callbacks stay no-ops.
 */
package beltarix.hobonodemanager;

final class BeltarixManagerMouseListener extends java.awt.event.MouseAdapter {

    private BeltarixManagerDialog dialog;

    BeltarixManagerMouseListener(BeltarixManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseEntered(java.awt.event.MouseEvent evt) {
        BeltarixManagerDialog.handleMouseEntered(dialog, evt);
    }

    @Override
    public void mouseExited(java.awt.event.MouseEvent evt) {
        BeltarixManagerDialog.handleMouseExited(dialog, evt);
    }
}
