/*
 * Provides one shared Observable that broadcasts logging-interval changes. Senders call
 * loggingIntervalChanged with a LoggingIntervalChangeObject, and every registered observer
 * receives that object as its update argument. The instance is created on the first getInstance
 * call.
 */
package Milebex.launch;

import java.util.Observable;

import org.apache.log4j.Logger;

public class LoggingIntervalChangeObservable extends Observable
{
	private static LoggingIntervalChangeObservable instance = null;
	private static Logger logger;

	protected LoggingIntervalChangeObservable()
	{
	}

	public static LoggingIntervalChangeObservable getInstance()
	{
		if (instance == null)
		{
			System.out.println("Making new instance of LoggingIntervalChangeObservable");
			instance = new LoggingIntervalChangeObservable();
		}

		return instance;
	}

	public void loggingIntervalChanged(LoggingIntervalChangeObject loggingIntervalChangeObject)
	{
		logger.debug("Firing loggingIntervalChanged with type " + loggingIntervalChangeObject.getEventType());
		// Without setChanged, the notifyObservers call below would deliver nothing.
		this.setChanged();
		this.notifyObservers(loggingIntervalChangeObject);
	}
	
	static
	{
		logger = Logger.getLogger(LoggingIntervalChangeObservable.class);
	}
}
