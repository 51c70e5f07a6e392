/*
 * Shared java.util.Observable that broadcasts deployment changes. getInstance creates it lazily,
 * and deploymentChanged passes each DeploymentChangeObject to every registered observer.
 */
package beltarix.hobonodemanager;

import java.util.Observable;

public class DeploymentChangeObservable extends Observable {

    private static DeploymentChangeObservable instance = null;

    protected DeploymentChangeObservable() {
        // Exists only to defeat instantiation.   
    }

    public static DeploymentChangeObservable getInstance() {
        if (instance == null) {
            System.out.println("Making new instance of DeploymentChangeObservable");
            instance = new DeploymentChangeObservable();
        }
        return instance;
    }

    public void deploymentChanged(DeploymentChangeObject deploymentChangeObject) {
        // Needed first, since Observable.notifyObservers skips notification unless the changed
        // flag is set, and it clears the flag once notified.
        setChanged();
        notifyObservers(deploymentChangeObject);
    }
}
