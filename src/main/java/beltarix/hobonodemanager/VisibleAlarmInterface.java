package beltarix.hobonodemanager;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * The visible alarm interface is a singleton class designed to ensure only one
 * dialog goes off for a given alarm. If there are several child dialogs in a 
 * hierarchical arrangement, without this singleton interface, there would be
 * serveral dialogs reporting the same system alarm.
 */
public class VisibleAlarmInterface {

    /**
     * The logger is named after BeltarixAlarmsManager rather than this class, so output appears
     * under that category.
     */
    private static Logger LOGGER = Logger.getLogger(BeltarixAlarmsManager.class);

    // List instance variables
    private static VisibleAlarmInterface instance = null;
    /**
     * The dialogs are static while their owner frames are per instance. This only agrees because a
     * single instance is created.
     */
    private static VisibleAlarmDialog sensorDialog = null;
    private JFrame sensorFrame = null;
    private static VisibleAlarmDialog missingDialog = null;
    private JFrame missingFrame = null;
    private static VisibleAlarmDialog heartbeatDialog = null;
    private JFrame heartbeatFrame = null;
    private static VisibleAlarmDialog lowBatteryDialog = null;
    private JFrame lowBatteryFrame = null;

    private VisibleAlarmInterface() {
    }

    /**
     * @return the single instance of this class
     */
    public static synchronized VisibleAlarmInterface getSingletonObject() {
        if (instance == null) {
            instance = new VisibleAlarmInterface();
        }
        return instance;
    }

    /**
     * Refusing clone keeps the single instance unique.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Get a handle to a single sensor dialog.
     * @param parent the frame owning the pop-up
     * @return the sensor alarm pop-up
     */
    public synchronized VisibleAlarmDialog getSensorSingletonDialog(final JFrame parent) {
        // if we already have a box, but it is associated with another parent, then blow it away
        if (sensorDialog != null) {
            // A call with a different parent frame disposes the existing pop-up and builds a new
            // one. Callers alternating frames get a fresh dialog every time. A null parent always
            // recreates the pop-up, because the stored frame is then null.
            if (sensorFrame == null || sensorFrame != parent) {
                LOGGER.debug("VisibleAlarmInterface: parentage changed, recreate sensor pop-up");
                sensorDialog.dispose();   // get rid of it
                sensorDialog = null;
            }
        }
        // if there is no dialog yet / or it is being recreated
        if (sensorDialog == null) {
            LOGGER.debug("VisibleAlarmInterface: Creating sensor pop-up");
            sensorDialog = new VisibleAlarmDialog(parent);   // create it
            sensorFrame = parent;
        }
        return sensorDialog;
    }

    /**
     * Get a handle to a single instance of a missing alarm message pop-up.
     * @param parent the frame owning the pop-up
     * @return the missing alarm pop-up
     */
    public synchronized VisibleAlarmDialog getMissingSingletonDialog(final JFrame parent) {
        // if we already have a box, but it is associated with another parent, then blow it away
        if (missingDialog != null) {
            // The same rule applies here: a changed or null parent recreates the missing pop-up.
            if (missingFrame == null || missingFrame != parent) {
                LOGGER.debug("VisibleAlarmInterface: parentage changed, recreate missing pop-up");
                missingDialog.dispose();   // get rid of it
                missingDialog = null;
            }
        }
        // if there is no dialog yet / or it is being recreated
        if (missingDialog == null) {
            LOGGER.debug("VisibleAlarmInterface: Creating missing pop-up");
            missingDialog = new VisibleAlarmDialog(parent);   // create it
            missingFrame = parent;
        }
        return this.missingDialog;
    }

    /**
     * Get a handle to a single instance of a heartbeat lost alarm message pop-up.
     * @param parent the frame owning the pop-up
     * @return the heartbeat alarm pop-up
     */
    public synchronized VisibleAlarmDialog getHeartbeatSingletonDialog(final JFrame parent) {
        // if we already have a box, but it is associated with another parent, then blow it away
        if (heartbeatDialog != null) {
            // The same rule applies here: a changed or null parent recreates the heartbeat pop-up.
            if (heartbeatFrame == null || heartbeatFrame != parent) {
                LOGGER.debug("VisibleAlarmInterface: parentage changed, recreate heartbeat pop-up");
                heartbeatDialog.dispose();   // get rid of it
                heartbeatDialog = null;
            }
        }
        // if there is no dialog yet / or it is being recreated
        if (heartbeatDialog == null) {
            LOGGER.debug("VisibleAlarmInterface: Creating heartbeat pop-up");
            heartbeatDialog = new VisibleAlarmDialog(parent);   // create it
            heartbeatFrame = parent;
        }
        return this.heartbeatDialog;
    }

    /**
     * Get a handle to a single instance of a low battery alarm message pop-up.
     * @param parent the frame owning the pop-up
     * @return the low battery alarm pop-up
     */
    public synchronized VisibleAlarmDialog getLowBatterySingletonDialog(final JFrame parent) {
        // if we already have a box, but it is associated with another parent, then blow it away
        if (lowBatteryDialog != null) {
            // The same rule applies here: a changed or null parent recreates the low battery
            // pop-up.
            if (lowBatteryFrame == null || lowBatteryFrame != parent) {
                LOGGER.debug("VisibleAlarmInterface: parentage changed, recreate low battery pop-up");
                lowBatteryDialog.dispose();   // get rid of it
                lowBatteryDialog = null;
            }
        }
        // if there is no dialog yet / or it is being recreated
        if (lowBatteryDialog == null) {
            LOGGER.debug("VisibleAlarmInterface: Creating low battery pop-up");
            lowBatteryDialog = new VisibleAlarmDialog(parent);   // create it
            lowBatteryFrame = parent;
        }
        return this.lowBatteryDialog;
    }

}
