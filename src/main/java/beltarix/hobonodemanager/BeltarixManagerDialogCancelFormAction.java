/*
 * Wraps the dialog's cancelNetworkForm_Thread call in a Runnable so the cancel step can be passed
 * to code that runs Runnables.
 */
package beltarix.hobonodemanager;

final class BeltarixManagerDialogCancelFormAction implements Runnable {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogCancelFormAction(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    @Override
    public final void run() {
        dialog.cancelNetworkForm_Thread();
    }
}
