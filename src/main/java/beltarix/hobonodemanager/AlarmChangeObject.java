/*
 * Carries one alarm change to observers of AlarmChangeObservable. It holds the kind of change, the
 * deployment device sensor it concerns and, optionally, the alarm itself. Senders build it with
 * one of the two constructors and pass it to alarmChanged.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;

public class AlarmChangeObject {
    /**
     * Kinds of alarm change event.
     */
    public enum ALARM_CHANGE_EVENTS {EDITED,DELETED,CREATED,OTHER};
    private ALARM_CHANGE_EVENTS eventType;
    private DeploymentDeviceSensors deploymentDeviceSensor;
    private Alarms alarm;
    
    /**
     * Sensor-only form: the alarm is left null, so code reading getAlarm must expect null for
     * events built this way.
     */
    public AlarmChangeObject(ALARM_CHANGE_EVENTS eventType, DeploymentDeviceSensors deploymentDeviceSensor) {
        super();
        this.eventType = eventType;
        this.deploymentDeviceSensor = deploymentDeviceSensor;
        alarm = null;
    }

    public AlarmChangeObject(ALARM_CHANGE_EVENTS eventType, DeploymentDeviceSensors deploymentDeviceSensor,Alarms alarm) {
        super();
        this.eventType = eventType;
        this.deploymentDeviceSensor = deploymentDeviceSensor;
        this.alarm = alarm;
    }

    public ALARM_CHANGE_EVENTS getEventType() {
        return eventType;
    }

    public void setEventType(ALARM_CHANGE_EVENTS eventType) {
        this.eventType = eventType;
    }

    public DeploymentDeviceSensors getDeploymentDeviceSensor() {
        return deploymentDeviceSensor;
    }

    public void setDeploymentDeviceSensor(DeploymentDeviceSensors deploymentDeviceSensor) {
        this.deploymentDeviceSensor = deploymentDeviceSensor;
    }

    /**
     * Returns null if the two-argument constructor was used and setAlarm was not called
     * afterwards.
     */
    public Alarms getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarms alarm) {
        this.alarm = alarm;
    }

}
