package beltarix.hobonodemanager;

/**
 * Sends the print button's action events to the manager dialog's static print handler.
 */
final class PrintActionListener implements java.awt.event.ActionListener {

    private BeltarixManagerDialog dialog;

    PrintActionListener(BeltarixManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        // Static handler: the bound dialog is the first argument, so a null dialog is passed on as
        // null.
        BeltarixManagerDialog.handlePrint(dialog, evt);
    }
}
