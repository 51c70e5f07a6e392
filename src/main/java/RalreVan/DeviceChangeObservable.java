package RalreVan;

import java.util.Observable;

import org.apache.log4j.Logger;

/**
 * Singleton observable for device change events.
 * Observers receive a DeviceChangeObject describing the event as the data payload.
 */

public class DeviceChangeObservable extends Observable {
	
	
	// singleton object
	private static DeviceChangeObservable instance = null;
	private static Logger logger = Logger.getLogger(DeviceChangeObservable.class);

	protected DeviceChangeObservable() {

	}

	/**
	 * Lazy creation without synchronization, so concurrent first calls may create two instances.
	 */
	public static DeviceChangeObservable getInstance() {
		if(instance == null) {
			System.out.println("Making new instance of SensorChangeObservable");
			instance = new DeviceChangeObservable();
		}
		return instance;
	}

	public void deviceChanged(DeviceChangeObject deviceObj) {
		logger.debug("Firing deviceChanged with type "+deviceObj.getEventType());
		// setChanged is required, or notifyObservers sends nothing.
		setChanged();
		notifyObservers(deviceObj);
	}

}
