/*
 * Reacts to tripped-alarm events by updating the alarms panel and announcing the change to other
 * listeners. update ignores every event type but ALARM_TRIPPED and then branches on the alarm's
 * type. Sensor alarms get a table update queued on the Swing event thread. Battery alarms are
 * swapped into a freshly fetched battery list that the panel redraws, and other system alarms go
 * to refreshSystemAlarm. Each tripped alarm, whatever its type, then has a log update queued on
 * the event thread.
 */
package beltarix.hobonodemanager.alarms;

import BrinoRia.BrinoRiaFrame.CEObservableObject;
import BrinoRia.BrinoRiaFrame.OBSERVABLE_EVENTS;

import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.AlarmChangeObject;
import beltarix.hobonodemanager.AlarmChangeObservable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

public final class AlarmTrippedObserver implements Observer {
    AlarmsPanel owner;

    public AlarmTrippedObserver(AlarmsPanel alarmsPanel, AlarmsPanel alarmsPanel2) {
        panel = alarmsPanel;
        owner = alarmsPanel2;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        // obj must be a CEObservableObject; any other argument type throws ClassCastException
        // here.
        OBSERVABLE_EVENTS eventType = ((CEObservableObject) obj).getEventType();
        switch (eventType) {
            case ALARM_TRIPPED:
                Alarms alarmObjThatTripped = ((CEObservableObject) obj).getAlarms();

                if (alarmObjThatTripped.getAlarmTypeId().isSensor()) {
                    SwingUtilities.invokeLater(new AlarmTableUpdater(this, alarmObjThatTripped));
                    // The sensor and battery branches both announce the alarm as EDITED under its
                    // condition's deployment device sensor id; the non-battery system branch sends
                    // no such notice.
                    AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(AlarmChangeObject.ALARM_CHANGE_EVENTS.EDITED, alarmObjThatTripped.getAlarmCondition().getDeploymentDeviceSensorId(), alarmObjThatTripped));
                } else if (alarmObjThatTripped.getAlarmTypeId().isSystem()) {
                    if (alarmObjThatTripped.getAlarmTypeId().isBattery()) {
                        Map batteryHAlarmMap = new HashMap();
                        batteryHAlarmMap.put("battery", true);
                        // Asks the controller for the alarms matching battery=true, giving a list
                        // in which the tripped alarm's copy can be replaced.
                        List BatteryAlarms = panel.controller.index(batteryHAlarmMap);
                        AlarmsPanel.log.debug("Battery alarms list size before update - " + BatteryAlarms.size());

                        // Replace the listed copy of the tripped alarm with the tripped one.
                        Iterator batteryAlarmsIter = BatteryAlarms.iterator();
                        // index follows the iterator's position so the matching slot can be
                        // overwritten with set; for ids 4, 7, 9 and tripped id 7, slot 1 is
                        // replaced and the loop stops. With no match the list is passed on
                        // unchanged.
                        int index = 0;
                        while (batteryAlarmsIter.hasNext()) {
                            Alarms batry;
                            if ((batry = (Alarms) batteryAlarmsIter.next()).getId().equals(alarmObjThatTripped.getId())) {
                                BatteryAlarms.set(index, alarmObjThatTripped);
                                AlarmsPanel.log.debug("Updated alarm in battery list at index " + index);
                                break;
                            }
                            index++;
                        }
                        AlarmsPanel.log.debug("Battery alarms list size after update - " + BatteryAlarms.size());

                        // Called directly on the notifying thread, unlike the sensor branch, which
                        // goes through invokeLater.
                        panel.refreshBatteryAlarms(BatteryAlarms);
                        AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(AlarmChangeObject.ALARM_CHANGE_EVENTS.EDITED, alarmObjThatTripped.getAlarmCondition().getDeploymentDeviceSensorId(), alarmObjThatTripped));
                    } else {
                        panel.refreshSystemAlarm(alarmObjThatTripped);
                    }
                }
                SwingUtilities.invokeLater(new AlarmLogsUpdater(this, alarmObjThatTripped));
                break;
        }
        return;
    }
    private AlarmsPanel panel;


}
