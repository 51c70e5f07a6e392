/*
 * Each verified notification refreshes the launch dialog through its refresh-button handler,
 * without reading the event.
 */
package Milebex;

final class LaunchVerifyListener
        implements OVerifyListener {
    private LaunchDialog dialog;

    LaunchVerifyListener(LaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void verified(OVerifyEvent event) {
        this.dialog.jButtonRefreshActionPerformed();
    }
}
