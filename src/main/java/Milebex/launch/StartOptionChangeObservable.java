package Milebex.launch;

import java.util.Observable;

/**
 * An Observable subclass for notifying observers when the start
 * options change. This is a singleton object, so that any screen
 * that changes a setting impacting the start options can notify
 * the others through the same instance.
 */
public class StartOptionChangeObservable extends Observable {
	
	/**
	 * This single instance is shared so every screen notifies the same set of observers. Creation
	 * is not synchronized, so getInstance should be called from one thread, such as the Swing
	 * event thread.
	 */
	private static StartOptionChangeObservable instance = null;
	
	protected StartOptionChangeObservable() {
		
	}
	
	// Lazy instantiation
	public static StartOptionChangeObservable getInstance() {
		if (instance == null) {
			System.out.println("Making new instance of StartOptionChangeObservable");
			instance = new StartOptionChangeObservable();
		}
		
		return instance;
	}
	
	/**
	 * This method is used to notify Observers that a start option
	 * changed.
	 */
	public void startOptionChanged(StartOptionChangeObject startOptionChangeObject) {
		// setChanged must come first, because notifyObservers does nothing unless the changed flag
		// is set.
		setChanged();
		notifyObservers(startOptionChangeObject);
	}
	
}
