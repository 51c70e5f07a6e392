package beltarix.hobonodemanager;

/**
 * Runnable that calls the dialog's threaded network form cancel.
 */
final class BeltarixManagerDialogCancelFormAction implements Runnable {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogCancelFormAction(BeltarixManagerDialog hobonodemanagerdialog) {
        dialog = hobonodemanagerdialog;
    }

    @Override
    public final void run() {
        dialog.cancelNetworkForm_Thread();
    }
}
