package beltarix.hobonodemanager;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;

import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Keeps one alarm pop-up each for sensor, missing logger and heartbeat alarms, each tied to the
 * frame that owns it.
 */
public class AudibleAlarmInterface {

    protected static ResourceBundle hobonodedialogBundle = java.util.ResourceBundle.getBundle("Milebex/BeltarixManager"); // NOI18N
    private static Logger logger = Logger.getLogger(BeltarixAlarmsManager.class);
    private static AudibleAlarmInterface instance;
    /**
     * The dialogs are static while their parent fields are per instance; this only stays
     * consistent because access goes through the single instance.
     */
    private static VisibleAlarmDialog sensorDialog;
    private JFrame sensorParent = null;
    private static VisibleAlarmDialog missingDialog;
    private JFrame missingParent = null;
    private static VisibleAlarmDialog heartbeatDialog;
    private JFrame heartbeatParent = null;

    private AudibleAlarmInterface() {
    }

    /**
     * Common method to access the singleton instance
     * @return singleton instance
     */
    public synchronized static AudibleAlarmInterface getSingletonObject() {
        if (instance == null) {
            instance = new AudibleAlarmInterface();
        }
        return instance;
    }

    /**
     * Prevent cloning by throwing exception
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Get singleton instance of the sensor alarm dialog.
     *   Check the parent frame to make sure the frame owner didn't change
     *   If the frame changed, dispose the dialog, and set to null to create new dialog
     *   If no dialog, make a new one with the passed owner
     * @param the_owner
     * @return the singleton dialog
     */
    public synchronized VisibleAlarmDialog getSensorSingletonDialog(JFrame the_owner) {

        // The owner is compared by reference, so passing a different frame, even an equal one,
        // disposes the dialog and builds a new one.
        if (sensorDialog != null) {
            // already present, see if the parent frame stayed the same
            if (sensorParent == null || sensorParent != the_owner) {
                // parent frame is no longer the same, destroy the current version
                logger.debug("AudibleAlarmInterface: parentage changed, recreate sensor pop-up");
                sensorDialog.dispose();
                sensorDialog = null;
            }
        }
        if (sensorDialog == null) {
            // first time creation
            logger.debug("AudibleAlarmInterface: Creating sensor pop-up");
            sensorDialog = new VisibleAlarmDialog(the_owner);
            // The OK button is relabelled "silence", so for these pop-ups pressing it acknowledges
            // the alarm.
            sensorDialog.getOkButton().setText(hobonodedialogBundle.getString("silence"));
            sensorParent = the_owner;
        }

        return sensorDialog;
    }

    /**
     * Get singleton instance of the missing logger alarm dialog.
     *   Check the parent frame to make sure the frame owner didn't change
     *   If the frame changed, dispose the dialog, and set to null to create new dialog
     *   If no dialog, make a new one with the passed owner
     * @param the_owner
     * @return the singleton dialog
     */
    public synchronized VisibleAlarmDialog getMissingSingletonDialog(JFrame the_owner) {

        // Follows the same owner-check and recreate rule as the sensor dialog, for the missing
        // logger pop-up.
        if (missingDialog != null) {
            // already present, see if the parent frame stayed the same
            if (missingParent == null || missingParent != the_owner) {
                // parent frame is no longer the same, destroy the current version
                logger.debug("AudibleAlarmInterface: parentage changed, recreate missing pop-up");
                missingDialog.dispose();
                missingDialog = null;
            }
        }
        if (missingDialog == null) {
            // first time creation
            logger.debug("AudibleAlarmInterface: Creating missing pop-up");
            missingDialog = new VisibleAlarmDialog(the_owner);
            missingDialog.getOkButton().setText(hobonodedialogBundle.getString("silence"));
            missingParent = the_owner;
        }

        return missingDialog;
    }

    /**
     * Get singleton instance of the heartbeat alarm dialog.
     *   Check the parent frame to make sure the frame owner didn't change
     *   If the frame changed, dispose the dialog, and set to null to create new dialog
     *   If no dialog, make a new one with the passed owner
     * @param the_owner
     * @return the singleton dialog
     */
    public synchronized VisibleAlarmDialog getHeartbeatSingletonDialog(JFrame the_owner) {

        // Follows the same owner-check and recreate rule as the sensor dialog, for the heartbeat
        // pop-up.
        if (heartbeatDialog != null) {
            // already present, see if the parent frame stayed the same
            if (heartbeatParent == null || heartbeatParent != the_owner) {
                // parent frame is no longer the same, destroy the current version
                logger.debug("AudibleAlarmInterface: parentage changed, recreate heartbeat pop-up");
                heartbeatDialog.dispose();
                heartbeatDialog = null;
            }
        }
        if (heartbeatDialog == null) {
            // first time creation
            logger.debug("AudibleAlarmInterface: Creating heartbeat pop-up");
            heartbeatDialog = new VisibleAlarmDialog(the_owner);
            heartbeatDialog.getOkButton().setText(hobonodedialogBundle.getString("silence"));
            heartbeatParent = the_owner;
        }

        return heartbeatDialog;
    }

}
