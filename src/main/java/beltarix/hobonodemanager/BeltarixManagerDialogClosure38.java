package beltarix.hobonodemanager;

/**
 * Runnable that calls the dialog's threaded network form cancel.
 */
final class BeltarixManagerDialogClosure38 implements Runnable {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogClosure38(BeltarixManagerDialog hobonodemanagerdialog) {
        dialog = hobonodemanagerdialog;
    }

    @Override
    public final void run() {
        dialog.cancelNetworkForm_Thread();
    }
}
