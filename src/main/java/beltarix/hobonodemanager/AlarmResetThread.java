/*
 * Resets the manager dialog's system alarms on a background thread. A failure is logged and shown
 * to the user in a message box from the bundle.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import javax.swing.JOptionPane;

// Resets the system alarms in the background.
final class AlarmResetThread extends Thread {

    private BeltarixManagerDialog dialog;

    AlarmResetThread(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            dialog.alarmsPanel.resetSystemAlarms();
        } catch (Exception ex) {
            BeltarixManagerDialog.logger.error("Error while resetting " + ex.getMessage());
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
            JOptionPane.showMessageDialog(null, BeltarixManagerDialog.hobonodedialogBundle.getString("error.system.alarms.reset"));
        }
        // This sits after the try, so the spinner stops both on success and after a caught
        // exception.
        ProgressPanel.getInstance().stop();
    }
}
