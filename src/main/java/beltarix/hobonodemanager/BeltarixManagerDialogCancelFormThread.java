/*
 * Runs the dialog's network-form cancellation on its own thread, and logs first that the X button
 * started it.
 */
package beltarix.hobonodemanager;

final class BeltarixManagerDialogCancelFormThread extends Thread {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogCancelFormThread(BeltarixManagerDialog managerDialog) {
        super();
        dialog = managerDialog;
    }

    @Override
    public final void run() {
        BeltarixManagerDialog.logger.debug("Canceling network form due to user pressing X button.");
        dialog.cancelNetworkForm();
    }
}
