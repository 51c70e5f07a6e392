package beltarix.hobonodemanager;

import BrinoRia.BrinoRiaFrame.CEObservableObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Passes tripped-alarm events from the collection engine to the alarms manager. The first
 * constructor argument is not used.
 */
public final class AlarmsObserver implements Observer {
    
    private BeltarixAlarmsManager manager;
    
    public AlarmsObserver(BeltarixAlarmsManager sourceManager,
            BeltarixAlarmsManager alarmsManager) {
        manager = alarmsManager;
    }
    
    @Override
    public final void update(Observable object, Object argument) {
        
        /**
         * Get the internal object out.
         */
        CEObservableObject observableObject;
        // The argument must be a CEObservableObject, or the cast throws. Event types other than
        // ALARM_TRIPPED are ignored.
        observableObject = (CEObservableObject) argument;
        /**
         * Depending on the event type that has happened....
         */
        switch (observableObject.getEventType()) {
            /**
             * Alarm tripped.
             */
            case ALARM_TRIPPED:
                /**
                 * The observed object carries the list of tripped alarms.
                 * This is what we work off.
                 */
                manager.processAlarm(observableObject.getAlarms());
                break;
        }
    }
}
