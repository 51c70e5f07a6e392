package Milebex;

/**
 * Does the same as LaunchVerifiedListener: every verify event hands control to the launch dialog.
 */
final class LaunchVerifyListener
        implements OVerifyListener {
    private LaunchDialog dialog;

    LaunchVerifyListener(LaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void verified(OVerifyEvent event) {
        LaunchDialog.access$000(this.dialog);
    }
}
