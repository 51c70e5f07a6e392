package beltarix.hobonodemanager;

import Milebex.PreferencesDialog;

/**
 * A thread to try and start CE and set preferences.
 */
final class BeltarixStartupThread extends Thread {

    private BeltarixManagerDialog dialog;

    BeltarixStartupThread(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The alert controls are hidden only after startCE() returns. Any exception is printed and
        // the remaining steps are skipped.
        try {
            // Start CE in this thread.
            dialog.startCE();
            // then hide the alert controls
            dialog.hideAllAlertControls();
            // get prefs
            boolean hobonodesMode = dialog.prefs.getBoolean("hoboware.using.hobonodes",
                    PreferencesDialog.bBELTARIX_USING_HOBONODES);
            // Turns hobonodes mode on in the preferences whenever it was off or unset, so it is on
            // after this thread succeeds.
            if (!hobonodesMode) {
                dialog.prefs.putBoolean("hoboware.using.hobonodes", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
