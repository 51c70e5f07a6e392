package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Deployments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Carries to observers one or more deployment change events, the serial numbers they affect and
 * the deployment.
 */
public class DeploymentChangeObject {
    /**
     * Kinds of deployment change event.
     */
    public enum DEPLOYMENT_CHANGE_EVENTS { LABEL_CHANGED, SENSOR_TYPE_CHANGED, INTERVALS_CHANGED, ALARM_CONFIG_CHANGED, NEW_OBSERVATIONS_ADDED, MAP_EVENT,
    PLOT_ADD_REMOVE, TAG_CHANGED, DEVICE_REMOVED, CE_DEVICE_STATUS_UPDATED, CE_DEVICE_ADDED_TO_TABLE, CE_DEVICE_FIRMWARE_CHANGE, OTHER};
    
    private Deployments deployment;
    private ArrayList eventList;
    private Set changedSerialNumbers;

    /**
     * Single-event form: the list holds one event and the set one serial number, which may be
     * null.
     */
    public DeploymentChangeObject(DEPLOYMENT_CHANGE_EVENTS anEvent, String serialNumber, Deployments deployment) {
        super();
        this.eventList = new ArrayList();
        this.eventList.add(anEvent);
        this.changedSerialNumbers = new HashSet();
        this.changedSerialNumbers.add(serialNumber);
        this.deployment = deployment;
    }

    /**
     * The list and set given are kept as they are, not copied, so later changes by the caller show
     * through.
     */
    public DeploymentChangeObject(ArrayList eventList, Set changedSerialNumbers, Deployments deployment) {
        this.eventList = eventList;
        this.changedSerialNumbers = changedSerialNumbers;
        this.deployment = deployment;
    }
    
    /**
     * Convenience method to check if the passed in enum is in the eventList
     * @param theEvent
     * @return true if event exists in the list
     */
    public boolean contains(DEPLOYMENT_CHANGE_EVENTS theEvent) {
        boolean contains = false;
        // The unchecked cast will throw while looping if the list holds anything other than
        // DEPLOYMENT_CHANGE_EVENTS.
        for (DEPLOYMENT_CHANGE_EVENTS  aEvent: (ArrayList<DEPLOYMENT_CHANGE_EVENTS> )getEventList()) {
            if (aEvent.equals(theEvent)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Convenience method to determine if the container object was coming from a 
     * single or multi-event
     * @return true if there is only one thing in the event list
     */
    public boolean isSingleEvent() {
        boolean answer = false;
        if (eventList.size()==1) {
            answer = true;
        }
        return answer;
    }
    
    /**
     * Convenience method to get just the first thing in the event list
     * @return the first event in the list
     */
    public DEPLOYMENT_CHANGE_EVENTS getSingleEventType() {
        // Throws IndexOutOfBoundsException when the list is empty; check isSingleEvent() first.
        DEPLOYMENT_CHANGE_EVENTS theEvent = (DEPLOYMENT_CHANGE_EVENTS) eventList.get(0);
        return theEvent;
    }

    public ArrayList getEventList() {
        return eventList;
    }

    public void setEventList(ArrayList eventList) {
        this.eventList = eventList;
    }

    public Deployments getDeployment() {
        return deployment;
    }

    public void setDeployment(Deployments deployment) {
        this.deployment = deployment;
    }

    public Set<String> getChangedSerialNumbers() {
        return changedSerialNumbers;
    }

    public void setChangedSerialNumbers(Set changedSerialNumbers) {
        this.changedSerialNumbers = changedSerialNumbers;
    }

}
