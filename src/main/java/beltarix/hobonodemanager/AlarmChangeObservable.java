/*
 * Shared java.util.Observable that broadcasts alarm changes. getInstance creates it lazily, and
 * alarmChanged hands each AlarmChangeObject to the registered observers.
 */
package beltarix.hobonodemanager;

import java.util.Observable;

public class AlarmChangeObservable extends Observable {

    private static AlarmChangeObservable instance = null;

    protected AlarmChangeObservable() {
        // Exists only to defeat instantiation.   
    }

    public static AlarmChangeObservable getInstance() {
        if (instance == null) {
            System.out.println("Making new instance of AlarmChangeObservable");
            instance = new AlarmChangeObservable();
        }
        return instance;
    }

    public void alarmChanged(AlarmChangeObject aco) {
        // Required first, because Observable.notifyObservers does nothing unless the changed flag
        // is set, and it clears the flag again after notifying.
        setChanged();
        notifyObservers(aco);
    }
}
