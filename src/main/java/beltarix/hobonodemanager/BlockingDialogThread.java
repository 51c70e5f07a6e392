package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import beltarix.utilities.BeltarixUtilities;

/**
 * Loads the deployment while the dialog is blocked.
 */
final class BlockingDialogThread extends Thread {
    private BeltarixManagerDialog dialog;

    BlockingDialogThread(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    public final void run() {
        try {
            // If loading fails, the stop and the pause are skipped, but the block is still
            // released in the finally clause.
            dialog.loadDeployment();
            // Brief pause before stopping the progress indicator
            Thread.sleep(1000);
            ProgressPanel.getInstance().stop();
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
        } finally {
            // Always runs, so the dialog is unblocked even when loading throws.
            BeltarixUtilities.setBlocked(false);
        }
    }
}
