/*
 * Saves a sensor configuration dialog's changes on a background thread. It first calls the
 * dialog's own persistChanges with the three flags, then passes the original and edited elements
 * to the alarm-condition persistence. The finally block always stops the shared progress panel,
 * clears the dialog's persistThread reference and disposes the dialog, so the dialog closes even
 * when saving throws.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.utilities.BeltarixUtilities;

// Alarm persist thread
// saves the sensor configuration and the changed alarm conditions in the background.
final class AlarmConditionPersistThread extends Thread {

    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private AlarmsController alarmsController;
    private SensorConfigDialog dialog;

    AlarmConditionPersistThread(final SensorConfigDialog dialog, final boolean flagOne, final boolean flagTwo,
            final boolean flagThree, final AlarmsController alarmsController) {
        this.dialog = dialog;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.alarmsController = alarmsController;
    }

    @Override
    public final void run() {
        try {
            // This runs first, so an exception here skips the alarm-condition step but still
            // reaches the cleanup below.
            this.dialog.persistChanges(this.flagOne, this.flagTwo, this.flagThree);

            // Persist the alarm changes.
            BeltarixUtilities.persistChangesToAlarmConditions(dialog.originalElement, dialog.element,
                    this.alarmsController, SensorConfigDialog.logger);

        } catch (Exception e) {
            SensorConfigDialog.logger.debug("Exception from persist thread: " + e.toString());
            OSwingUtilities.printStackTrace(e, SensorConfigDialog.logger);
        } finally {
            SensorConfigDialog.logger.debug("Exiting persist thread");
            ProgressPanel.getInstance().stop();
            dialog.persistThread = null;
            dialog.dispose();
        }
    }
}
