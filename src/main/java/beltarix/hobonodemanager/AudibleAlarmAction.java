/*
 * Plays the sound named by an alarm action, then raises or updates a popup for the alarm's
 * category. The current clip and the soundEnabled flag live on the shared manager, so each run
 * stops any clip still open before it starts the next. If playSound yields no clip, a warning
 * dialog is shown and no popup follows. Otherwise one shared dialog per category, taken from
 * AudibleAlarmInterface, shows the first alarm's message, switches to a summary for the second and
 * ignores any later ones.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.AlarmActions;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;
import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.MultimediaUtilities;

import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class AudibleAlarmAction implements Runnable {

    private AlarmActions alarmActions;
    private BeltarixAlarmsManager callbackTarget;
    private JFrame frame;
    private String message;
    private String title;
    private BeltarixAlarmsManager manager;

    AudibleAlarmAction(BeltarixAlarmsManager manager,
            AlarmActions alarmAction,
            BeltarixAlarmsManager callbackTarget,
            JFrame frame,
            String message,
            String title) {
        this.manager = manager;
        this.alarmActions = alarmAction;
        this.callbackTarget = callbackTarget;
        this.frame = frame;
        this.message = message;
        this.title = title;
    }

    @Override
    public final void run() {

        String recipient;
        // A recipient that contains the platform file separator is used as a path as it stands; a
        // bare name such as siren becomes alarms/sounds/siren.wav.
        if (alarmActions.getRecipient().
                indexOf(System.getProperty("file.separator")) >= 0) {
            recipient = alarmActions.getRecipient();
        } else {
            recipient = new StringBuilder("alarms/sounds/").append(
                    alarmActions.getRecipient()).
                    append(".wav").toString();
        }
        // Only one clip is held on the manager, so an open clip is stopped before the new clip
        // overwrites that reference.
        if (manager.soundClip != null && manager.soundClip.isOpen()) {
            BeltarixAlarmsManager.logger.debug("We already have a sound playing - stop it first");
            manager.stopSound();
        }
        // The manager's interruptSoundMethod, callbackTarget and logger go to playSound. The clip
        // it returns, or null when it fails, becomes the manager's current clip.
        manager.soundClip = MultimediaUtilities.playSound(recipient,
                manager.interruptSoundMethod,
                callbackTarget, true, BeltarixAlarmsManager.logger);
        BeltarixAlarmsManager.logger.debug(new StringBuilder("Playing sound for Audible alarm on ").
                append(alarmActions.getAlarmId().getId()).toString());

/* Something went wrong with playSound - report it unless an error dialog is already up */

        if (manager.soundClip == null && !manager.soundEnabled) {
            // soundEnabled stays true while the blocking option dialog is open, so another run
            // that fails in the meantime skips its own dialog. The flag is cleared once the user
            // closes the dialog, and the run then ends without a popup.
            manager.soundEnabled = true;
            JOptionPane.showOptionDialog(frame, MessageFormat.format(
                    BeltarixAlarmsManager.hobonodedialogBundle.
                    getString("error.in.audible.alarm"),
                    BeltarixUtilities.getLabelForDevice(
                    alarmActions.getAlarmId().getDeploymentDeviceId()),
                    alarmActions.getRecipient()),
                    BeltarixAlarmsManager.hobonodedialogBundle.
                    getString("beltarix.alarms.error"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE, null,
                    new String[]{"OK"}, "OK");
            manager.soundEnabled = false;
            return;
        }

        String objectName;
        VisibleAlarmDialog singleton;
        String alarmReport = null;
/*
 * Show popup if not already showing
 */
        objectName = alarmActions.getAlarmId().getAlarmTypeId().
                getAlarmType();
        // Sensor, missing and heartbeat alarms each get their own shared dialog, and battery
        // alarms take the heartbeat dialog. Any other type ends the run here, with no popup and
        // the clip that was just started left as it is.
        if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
            singleton = AudibleAlarmInterface.getSingletonObject().
                    getSensorSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
            singleton = AudibleAlarmInterface.getSingletonObject().
                    getMissingSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
            singleton = AudibleAlarmInterface.getSingletonObject().
                    getHeartbeatSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
            singleton = AudibleAlarmInterface.getSingletonObject().
                    getHeartbeatSingletonDialog(frame);
        } else {
            return;
        }
        // A dialog already flagged for several alarms takes no more updates. The first alarm shows
        // its own message, the second switches the dialog to a summary and sets this flag, and the
        // third and later return here.
        if (singleton.isShowingMultipleAlarms()) {
            BeltarixAlarmsManager.logger.debug(new StringBuilder("Multiple (> 2) ").
                    append(objectName).append(
                    " alarms have tripped - audible returning with no action").
                    toString());
            return;
        }
        // A hidden dialog gets the action's message wrapped in html tags, so the label renders it
        // as HTML. A visible dialog gets its category's multiple-alarms text from the bundle,
        // followed by the view-other-activity text.
        if (!singleton.isShowing()) {
            alarmReport = new StringBuilder("<html>").append(message).
                    append(
                    "</html>").
                    toString();
        } else {
            if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.getString(
                        "html.multiple.sensors");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.getString(
                        "htp.multiple.missing");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.getString(
                        "html.multiple.heartbeats");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.getString(
                        "html.multiple.battery");
            }
            alarmReport += BeltarixAlarmsManager.hobonodedialogBundle.getString(
                    "html.view.other.activity");
        }
        // On every run the dialog is given the manager's stopSoundMethod and callbackTarget as its
        // close callback.
        singleton.setCallBackOnClose(manager.stopSoundMethod);
        singleton.setCallBackTarget(callbackTarget);
        singleton.setTitle(title);
        singleton.getTextLabel().setText(alarmReport);
        Icon icon;
        // Heartbeat alarms get the heartbeat icon; every other category, battery included, uses
        // the tripped-alarms image loaded from the classpath.
        if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
            icon = new ImageIcon(getClass().getResource(
                    "/beltarix/hobonodemanager/icons/heartbeat-alarm.gif"));
        } else {
            icon = new ImageIcon(getClass().getResource(
                    "/beltarix/hobonodemanager/icons/alarms-tripped-large.png"));
        }
        singleton.getTextLabel().setIcon(icon);
        // pack resizes the dialog to fit the new text and icon before it is shown or repainted.
        singleton.pack();
        if (!singleton.isShowing()) {
            BeltarixAlarmsManager.logger.
                    debug(new StringBuilder("Showing new audible alarm popup for ").
                    append(objectName).toString());
            singleton.setVisible(true);
        } else {
            BeltarixAlarmsManager.logger.
                    debug(new StringBuilder("Setting multiple state on audible alarm popup ").
                    append(objectName).toString());
            // Setting the multiple flag here is what makes the next run for this category stop
            // early at the check above.
            singleton.setShowingMultipleAlarms(true);
            BeltarixAlarmsManager.logger.
                    debug(new StringBuilder("Repaint audible alarm popup for ").
                    append(objectName).toString());
            singleton.getTextLabel().invalidate();
            singleton.repaint();
        }
        // Both paths bring the dialog to the front, so a repeat alarm is not left hidden behind
        // other windows.
        singleton.toFront();
    }
}
