/*
 * Turns alarm records into notifications and hands each of an alarm's actions to email, text,
 * visible or audible handling. processAlarm decides whether the alarm is tripped or cleared. It
 * builds a plain-text message, a subject, an HTML body and a visible title from bundle strings and
 * helper descriptions, filters the actions by their tripped or cleared flags and passes each one
 * to executeAction. Email and text actions run on a new thread through ActionSender, while visible
 * and audible ones are queued on the Swing event thread with the frame chosen by getDisplayFrame.
 * sendAlarmMail reads the SMTP settings from user preferences and, on failure, queues an error
 * dialog, with popupShowing and lastErrorMessage holding back a repeat of the same error.
 */
package beltarix.hobonodemanager;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AlarmActionTypes;
import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.utilities.BeltarixUtilities;

import interfaces.ApplicationInterface;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class BeltarixAlarmsManager {
    
    /**
     * Loaded once for the class; every message key used below must exist in it, since
     * ResourceBundle.getString throws MissingResourceException for an absent key.
     */
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");    

    static Logger logger = Logger.getLogger(BeltarixAlarmsManager.class);

    private Milebex milebex;
    private AlarmsObserver alarmsObserver;
    
    /**
     * Preferences are read on each mail send and each processed alarm, so changed settings apply
     * without recreating the manager.
     */
    Preferences preferences = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    
    /**
     * Shared clip that stopSound halts and rewinds; it must be assigned before stopSound is
     * called.
     */
    Clip soundClip;
    boolean soundEnabled;
    
    /*
     * Used to prevent showing a mail error popup when another one is already showing
     */
    boolean popupShowing;
    
    /*
     * Message of the last mail error shown in a popup
     */
    String lastErrorMessage;    
    
    /**
     * Handles to interruptSound and stopSound, looked up by name in the constructor so they can be
     * invoked reflectively; each stays null if its lookup failed.
     */
    Method interruptSoundMethod;
    Method stopSoundMethod;	

    public BeltarixAlarmsManager(Milebex app) {
        milebex = app;
        alarmsObserver = new AlarmsObserver(this, this);
        popupShowing = false;
        try {
        	// getMethod finds only public methods, so renaming either method, changing its
        	// parameters or making it non-public throws NoSuchMethodException, which is only
        	// logged.
        	interruptSoundMethod = this.getClass().getMethod("interruptSound", new Class [] {LineEvent.class});
        	stopSoundMethod = this.getClass().getMethod("stopSound", new Class [] {});
        } catch (NoSuchMethodException ex) {
        	logger.error("Exception setting up sound Methods - " + ex.getMessage());   
        }		
    }
        
    /**
     * Returns the single observer created in the constructor, the same instance for the life of
     * this manager.
     */
    public AlarmsObserver getAlarmsObserverInstance() {
        return alarmsObserver;
    }
    
    protected MilebexFrame getFrame(){
        return milebex.getFrame();
    }
    
    public void callExecuteAction(AlarmActions alarmAction) {
    }
    
    /**
     * @return frame on which to display error notification:
     *    -- Beltarix manager dialog if open and visible,
     *    -- Milebex frame otherwise, reopened first if it is not open
     */
    final JFrame getDisplayFrame() {

        JFrame frame = getFrame();  // Milebex frame will always be around
        BeltarixManagerDialog hmd = getFrame().getBeltarixManagerDialog();

        // When the application is not open it is reopened and the Milebex frame is returned even
        // if the dialog exists; otherwise the dialog is returned only when visible, after being
        // raised.
        if (!ApplicationInterface.useInstance().isOpen()) {
            logger.debug("MilebexFrame is not open - reopen the Frame");
            ApplicationInterface.useInstance().reopenFrame(0);
        } else if ( hmd != null ){
            logger.debug("MilebexFrame is open");
            if ( hmd.isVisible()) {
                logger.debug("HNM is open too - push to front");
                hmd.toFront();
                frame = hmd;
            }
        } 
        return frame;   
    }  

    /**
     * Stopping the clip produces a STOP event on its line, the event type interruptSound reacts
     * to.
     */
    public void stopSound() {
    	logger.debug("Stopping Audible Sound");
    		soundClip.stop();
    		soundClip.setFramePosition(0);  // rewind so the clip can be played again
    }

    /*
     * Closes the sound line once playback has stopped
     */
    public void interruptSound(LineEvent event) {
            	
    	// Only STOP is handled and the isOpen check skips lines already closed, so the CLOSE event
    	// that close() itself produces does nothing here.
    	if (event.getType().equals(LineEvent.Type.STOP) && event.getLine().isOpen()) {
    		logger.debug("Closing sound line");
    		event.getLine().close();
    	}
    }

    /*
     * Sends an alarm mail using the SMTP settings from the preferences;
     * on failure a popup is shown unless one with the same error is already showing
     */
    void sendAlarmMail(String toAddress, String subject, String body, boolean isTextMessage) {
        // All six settings are read fresh on each call, falling back to the PreferencesDialog
        // defaults when a key is unset.
        String smtpHost = preferences.get("beltarix_smtp", PreferencesDialog.strBELTARIX_SMTP);
        int smtpPort = preferences.getInt("beltarix_smtp_port", PreferencesDialog.iBELTARIX_SMTP_PORT);
        String fromAddress = preferences.get("beltarix_from_address", PreferencesDialog.strBELTARIX_FROM_ADDRESS);
        boolean useSsl = preferences.getBoolean("beltarix_smtp_ssl", PreferencesDialog.bBELTARIX_SMTP_SSL);
        String emailUser = preferences.get("beltarix_email_user", PreferencesDialog.strBELTARIX_EMAIL_USER);
        String emailPassword = preferences.get("beltarix_email_password", PreferencesDialog.strBELTARIX_EMAIL_PASSWORD);
        StringBuffer buffer = new StringBuffer();
        try {
            logger.debug("Start sendMail - subject: " + subject);
            BeltarixUtilities.sendMail(smtpHost, smtpPort, useSsl, emailUser, emailPassword, toAddress, fromAddress,
                    subject, body, null, buffer, getFrame(), false, true);
            logger.debug("Returned from sendMail - subject: " + subject);
        } catch (Exception ex) {
            logger.error("Exception from sendMail! - " + ex.getMessage());
            // Picks the frame for the error dialog the same way getDisplayFrame does, reopening
            // the application frame if it is closed.
            JFrame frame = getFrame();
            BeltarixManagerDialog hmd = getFrame().getBeltarixManagerDialog();
            if (!ApplicationInterface.useInstance().isOpen()) {
                ApplicationInterface.useInstance().reopenFrame(0);
            } else if (hmd != null && hmd.isVisible()) {
                hmd.toFront();
                frame = hmd;
            }
            // Suppresses only when a popup is up and the message matches; Objects.equals treats
            // two null messages as equal. Example: two "Connection refused" failures while the
            // first dialog is open show one popup, but a different message replaces
            // lastErrorMessage and queues a second one.
            if (popupShowing && Objects.equals(lastErrorMessage, ex.getMessage())) {
                logger.debug("Not showing mail error, popup already on display");
                return;
            }
            lastErrorMessage = ex.getMessage();
            // Set before the task is queued, so a failure arriving before the dialog appears is
            // already suppressed.
            popupShowing = true;
            SwingUtilities.invokeLater(new AlarmFailureDialogTask(this, isTextMessage, frame, ex));
        }
    }

    /*
     * Builds the messages for a tripped or cleared alarm and executes its actions
     */
    void processAlarm(Alarms alarm) {
        // A positive isTripped means tripped; zero or negative starts out as cleared.
        boolean tripped = alarm.getIsTripped().intValue() > 0;
        // a missing-node alarm with a negative tripped value counts as cleared
        boolean cleared = !tripped || (alarm.getAlarmTypeId().isMissing()
                && alarm.getAlarmCondition().getTrippedValue() != null
                && alarm.getAlarmCondition().getTrippedValue().floatValue() < 0.0F);
        // Heartbeat alarms are always handled as tripped, so with isTripped 0 they still use
        // trippedAt and the tripped wording.
        if (alarm.getAlarmTypeId().isHeartbeat()) {
            cleared = false;
        }
        logger.debug("Processing " + (cleared ? "cleared" : "tripped") + " alarm for "
                + alarm.getAlarmTypeId().getAlarmType());
        boolean usUnits = preferences.getBoolean("us_units", true);
        Calendar calendar = Calendar.getInstance();
        // The cleared time is used for cleared alarms and the tripped time otherwise; this
        // timestamp appears only at the start of the HTML body.
        calendar.setTimeInMillis(cleared ? alarm.getClearedAt() : alarm.getTrippedAt());
        String message = null;
        String htmlMessage = null;
        String visibleTitle = null;
        String messageSubject = null;
        DateFormat dateFormat = OSwingUtilities.getDateFormat(0);
        // Both notes stay empty unless the alarm has a non-empty description; the HTML note
        // escapes that description.
        String note = "";
        String htmlNote = "";
        if (alarm.getDescription() != null && !alarm.getDescription().isEmpty()) {
            note = MessageFormat.format(hobonodedialogBundle.getString("note"), alarm.getDescription());
            htmlNote = MessageFormat.format(hobonodedialogBundle.getString("note.html"),
                    BeltarixUtilities.escapeHTML(alarm.getDescription()));
        }
        if (alarm.getAlarmTypeId().isSensor()) {
            String description = BeltarixUtilities.buildSensorAlarmsDescription(alarm, usUnits, false);
            // Sensor and battery messages join the note with ", ", while heartbeat and
            // missing-node ones use "\r\n"; without a note, each ends in a newline.
            if (!note.isEmpty()) {
                message = description + ", " + note;
            } else {
                message = description + "\n";
            }
            // The subject names the device by its label and picks the cleared or tripped bundle
            // pattern.
            messageSubject = cleared
                    ? MessageFormat.format(hobonodedialogBundle.getString("beltarix.alarm.cleared"),
                    BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()))
                    : MessageFormat.format(hobonodedialogBundle.getString("beltarix.alarm"),
                    BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
            String htmlDescription = BeltarixUtilities.buildSensorAlarmsDescription(alarm, usUnits, true);
            htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
            visibleTitle = hobonodedialogBundle.getString("visible.sensor.alarm.title");
        } else if (alarm.getAlarmTypeId().isHeartbeat()) {
            String description = BeltarixUtilities.buildHeartbeatAlarmsDescription(alarm, false);
            if (!note.isEmpty()) {
                message = description + "\r\n" + note;
            } else {
                message = description + "\n";
            }
            String htmlDescription = BeltarixUtilities.buildHeartbeatAlarmsDescription(alarm, true);
            htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
            // Heartbeats share one string for subject and visible title and have no cleared
            // variant.
            visibleTitle = messageSubject = hobonodedialogBundle.getString("beltarix.heartbeat");
        } else if (alarm.getAlarmTypeId().isMissing()) {
            String description = BeltarixUtilities.buildMissingNodeAlarmsDescription(alarm, false);
            if (!note.isEmpty()) {
                message = description + "\r\n" + note;
            } else {
                message = description + "\n";
            }
            // A cleared alarm fills the pattern with a space plus the "cleared1" text, a tripped
            // one with ":".
            String missingAlarm = MessageFormat.format(hobonodedialogBundle.getString("missing.beltarix.alarm.0"),
                    cleared ? " " + hobonodedialogBundle.getString("cleared1") : ":");
            messageSubject = missingAlarm + " " + MessageFormat.format(hobonodedialogBundle.getString("on.node.labeled.0"),
                    BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
            String htmlDescription = BeltarixUtilities.buildMissingNodeAlarmsDescription(alarm, true);
            htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
            visibleTitle = hobonodedialogBundle.getString("visible.missing.alarm.title");
        } else if (alarm.getAlarmTypeId().isBattery()) {
            String description = BeltarixUtilities.buildLowBatteryAlarmsDescription(alarm, false);
            if (!note.isEmpty()) {
                message = description + ", " + note;
            } else {
                message = description + "\n";
            }
            messageSubject = cleared
                    ? MessageFormat.format(hobonodedialogBundle.getString("battery.beltarix.alarm.cleared"),
                    BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()))
                    : MessageFormat.format(hobonodedialogBundle.getString("battery.beltarix.alarm"),
                    BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
            String htmlDescription = BeltarixUtilities.buildLowBatteryAlarmsDescription(alarm, true);
            htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
            visibleTitle = hobonodedialogBundle.getString("visible.battery.alarm.title");
            // A repeater whose tripped battery value is zero or below gets an extra note appended
            // to both the HTML and the plain-text bodies.
            if (alarm.getAlarmCondition().getTrippedValue().intValue() <= 0
                    && alarm.getDeploymentDeviceId().getDeviceId().isRepeater()) {
                logger.info("Router with 0% battery level! Add note to alarm message...");
                String zeroBatteryNote = hobonodedialogBundle.getString("zero.battery.router");
                htmlMessage = htmlMessage + "<br/><br/>" + zeroBatteryNote;
                message = message + "\r\n\r\n" + zeroBatteryNote;
            }
        }
        // The text body has no footer; the email body is the same message with the viewer footer
        // appended.
        String textMessage = message;
        String emailMessage = message + BeltarixUtilities.getEmailFooterForBeltaRixViewer();
        for (AlarmActions action : alarm.getAlarmActions()) {
            // A tripped alarm runs every action not marked clear-only; a cleared alarm runs every
            // action not marked clear-none. Example: a cleared alarm and an action with
            // actOnClearOnly true and actOnClearNone false gives true, so it runs.
            if (!cleared && !action.isActOnClearOnly() || cleared && !action.isActOnClearNone()) {
                // message is reassigned per action, so an email action gets the footer and a
                // message-type action gets the plain text.
                if (action.isEmail()) {
                    message = emailMessage;
                } else if (action.getAlarmActionTypeId().getIsMessage().intValue() > 0) {
                    message = textMessage;
                }
                logger.debug("Calling execute action for type "
                        + action.getAlarmActionTypeId().getAlarmActionType() + " for alarm type "
                        + alarm.getAlarmTypeId().getAlarmType());
                if (alarm.getDeploymentDeviceId() != null) {
                    logger.debug("on device " + BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
                }
                // Message-type actions get the plain message and the subject; all others get the
                // HTML body and the visible title.
                boolean isMessage = action.getAlarmActionTypeId().getIsMessage().intValue() > 0;
                String body = isMessage ? message : htmlMessage;
                String title = isMessage ? messageSubject : visibleTitle;
                executeAction(action, title, body);
                logger.debug("Returned from execute action for type "
                        + action.getAlarmActionTypeId().getAlarmActionType() + " for alarm type "
                        + alarm.getAlarmTypeId().getAlarmType());
                if (alarm.getDeploymentDeviceId() != null) {
                    logger.debug("on device " + BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
                }
            }
        }
    }

    /**
     * Sends one action according to its type; the body and title were already chosen by
     * processAlarm.
     */
    private void executeAction(AlarmActions alarmAction, String title, String message) {
        logger.debug("Executing action for type " + alarmAction.getAlarmActionTypeId().getAlarmActionType());
        String alarmType = alarmAction.getAlarmId().getAlarmTypeId().getAlarmType();
        AlarmActionTypes.ActionTypes actionType = alarmAction.getAlarmActionTypeId().getActionType();
        switch (actionType) {
            case EMAIL:
            case TEXT_MESSAGE: {
                logger.debug("Starting thread for " + alarmType + " alarm");
                // Each email or text action gets its own thread, which is not joined, so a slow
                // mail server does not hold up the loop over the remaining actions.
                Thread thread = new Thread(new ActionSender(this, alarmType, alarmAction, title, message, actionType));
                thread.start();
                break;
            }
            case VISIBLE: {
                logger.debug("Start of visible action for " + alarmAction.getAlarmId().getAlarmTypeId().getAlarmType());
                // The frame is picked on the calling thread before the task is queued, which may
                // reopen the application frame first.
                JFrame frame = getDisplayFrame();
                SwingUtilities.invokeLater(new VisibleAlarmAction(this, alarmAction, frame, message, title));
                logger.debug("End of Visible action");
                break;
            }
            case AUDIBLE: {
                logger.debug("Start of audible action for " + alarmAction.getAlarmId().getAlarmTypeId().getAlarmType());
                JFrame frame = getDisplayFrame();
                // The manager is passed twice, alongside the frame, message and title.
                SwingUtilities.invokeLater(new AudibleAlarmAction(this, alarmAction, this, frame, message, title));
                logger.debug("End of audible action");
                break;
            }
            // Action types other than the four above are ignored.
            default:
                break;
        }
    }
   
}
