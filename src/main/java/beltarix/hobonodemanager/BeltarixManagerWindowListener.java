/*
 * Forwards only window-closing events to the manager dialog's static handler; the other
 * WindowAdapter callbacks do nothing.
 */
package beltarix.hobonodemanager;

final class BeltarixManagerWindowListener extends java.awt.event.WindowAdapter {

    private BeltarixManagerDialog dialog;

    BeltarixManagerWindowListener(BeltarixManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(java.awt.event.WindowEvent evt) {
        BeltarixManagerDialog.handleWindowClosing(dialog, evt);
    }
}
