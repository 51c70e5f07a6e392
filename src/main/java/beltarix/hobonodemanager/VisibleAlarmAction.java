/*
 * Raises or updates a popup for one alarm action, without playing any sound. One shared dialog per
 * alarm category comes from VisibleAlarmInterface. A hidden dialog shows the action's message, a
 * visible one switches to a multiple-alarms summary and is flagged, and a flagged one ignores
 * further alarms. Unlike the audible path, it sets no close callback.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.AlarmActions;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

final class VisibleAlarmAction implements Runnable {

    private AlarmActions alarmActions;
    private JFrame frame;
    private String message;
    private String title;

    VisibleAlarmAction(BeltarixAlarmsManager manager,
            AlarmActions alarmAction,
            JFrame frame,
            String message,
            String title) {
        this.alarmActions = alarmAction;
        this.frame = frame;
        this.message = message;
        this.title = title;
    }

    @Override
    public final void run() {
        String objectName;
        VisibleAlarmDialog singleton;
        String alarmReport = null;
/*
 * Show popup if not already showing
 */
        objectName = alarmActions.getAlarmId().getAlarmTypeId().
                getAlarmType();
        // Sensor, missing, heartbeat and battery alarms each map to their own dialog; any other
        // type ends the run with nothing shown.
        if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
            singleton = VisibleAlarmInterface.getSingletonObject().
                    getSensorSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
            singleton = VisibleAlarmInterface.getSingletonObject().
                    getMissingSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
            singleton = VisibleAlarmInterface.getSingletonObject().
                    getHeartbeatSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
            singleton = VisibleAlarmInterface.getSingletonObject().
                    getLowBatterySingletonDialog(frame);
        } else {
            return;
        }
        // A trace for one category: the first alarm finds the dialog hidden and shows its message.
        // The second finds it visible and sets the multiple flag, and the third and later return
        // here.
        if (singleton.isShowingMultipleAlarms()) {
            BeltarixAlarmsManager.logger.debug(new StringBuilder("Multiple (> 2) ").
                    append(objectName).append(
                    " alarms have tripped - visible returning with no action").
                    toString());
            return;
        }
        // The message is wrapped in html tags so the label renders it as HTML. The summary texts
        // come from the bundle, with the view-other-activity text added after them.
        if (!singleton.isShowing()) {
            alarmReport = new StringBuilder("<html>").append(message).
                    append("</html>").
                    toString();
        } else {
            if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.
                        getString("html.multiple.sensors");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.
                        getString("htp.multiple.missing");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.
                        getString("html.multiple.heartbeats");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
                alarmReport = BeltarixAlarmsManager.hobonodedialogBundle.
                        getString("html.multiple.battery");
            }
            alarmReport += BeltarixAlarmsManager.hobonodedialogBundle.
                    getString("html.view.other.activity");
        }
        singleton.setTitle(title);
        singleton.getTextLabel().setText(alarmReport);
        Icon icon;
        // Only heartbeat alarms use the heartbeat icon; all other categories share the
        // tripped-alarms image from the classpath.
        if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
            icon = new ImageIcon(getClass().getResource(
                    "/beltarix/hobonodemanager/icons/heartbeat-alarm.gif"));
        } else {
            icon = new ImageIcon(getClass().getResource(
                    "/beltarix/hobonodemanager/icons/alarms-tripped-large.png"));
        }

        singleton.getTextLabel().setIcon(icon);
        // pack sizes the dialog to fit the new text and icon before it is shown or repainted.
        singleton.pack();
        if (!singleton.isShowing()) {
            BeltarixAlarmsManager.logger.
                    debug(new StringBuilder("Showing new visible alarm popup for ").
                    append(objectName).toString());
            singleton.setVisible(true);
        } else {
            BeltarixAlarmsManager.logger.
                    debug(new StringBuilder("Setting multiple state on visible alarm popup ").
                    append(objectName).toString());
            singleton.setShowingMultipleAlarms(true);
            BeltarixAlarmsManager.logger.
                    debug(new StringBuilder("Repaint visible alarm popup for ").
                    append(objectName).toString());
            // The label is invalidated and the dialog repainted, so the summary text replaces the
            // first message in the window that is already showing.
            singleton.getTextLabel().invalidate();
            singleton.repaint();
        }
        // Both paths raise the dialog, so a repeated alarm is not left behind other windows.
        singleton.toFront();
    }
}
