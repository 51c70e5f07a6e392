/*
 * Wraps one alarm action's delivery details in a Runnable so the send can run apart from the
 * caller. Its run method hands the recipient, subject and body to the manager's sendAlarmMail and
 * writes debug logs before and after that call, naming the alarm.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.AlarmActionTypes.ActionTypes;
import com.onset.cosmos.persistence.pojos.AlarmActions;

final class ActionSender implements Runnable {

    private String alarmLabel;
    private AlarmActions alarmActions;
    private String subject;
    private String body;
    private ActionTypes actionType;
    private BeltarixAlarmsManager manager;

    ActionSender(BeltarixAlarmsManager manager,
            String alarmLabel,
            AlarmActions alarmAction,
            String subject,
            String body,
            ActionTypes actionType) {
        this.manager = manager;
        this.alarmLabel = alarmLabel;
        this.alarmActions = alarmAction;
        this.subject = subject;
        this.body = body;
        this.actionType = actionType;
    }

    @Override
    public final void run() {
        BeltarixAlarmsManager.logger.debug(new StringBuilder("Before sendAlarmMail for ").
                append(alarmLabel).append(" alarm").
                toString());
        // The last argument is true only when the action type is EMAIL; any other type sends the
        // same recipient, subject and body with false.
        manager.sendAlarmMail(alarmActions.getRecipient(), subject, body,
                actionType.equals(ActionTypes.EMAIL));
        BeltarixAlarmsManager.logger.debug(new StringBuilder("Returned from sendAlarmMail for ").
                append(alarmLabel).append(" alarm").
                toString());
    }
}
