/*
 * On each verified notification, runs the launch dialog's refresh handler; the verify event's
 * contents are ignored.
 */
package Milebex;

final class LaunchVerifiedListener
        implements OVerifyListener {
    private LaunchDialog dialog;

    LaunchVerifiedListener(LaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void verified(OVerifyEvent event) {
        this.dialog.jButtonRefreshActionPerformed();
    }
}
