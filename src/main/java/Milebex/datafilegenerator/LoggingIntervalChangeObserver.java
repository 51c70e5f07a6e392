/*
 * Asks the generator to recompute its remaining memory when a logging interval change reports a
 * changed time.
 */
package Milebex.datafilegenerator;

import Milebex.launch.LoggingIntervalChangeObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Refreshes the generator's memory estimate when the logging interval changes.
 */
final class LoggingIntervalChangeObserver implements Observer
{
	private LargeDatafileGenerator generator;

	LoggingIntervalChangeObserver(LargeDatafileGenerator generator)
	{
		this.generator = generator;
	}

	@Override
	public void update(Observable o, Object arg)
	{
		// The argument must be a LoggingIntervalChangeObject; events of any other type cause no
		// refresh.
		if (((LoggingIntervalChangeObject) arg).getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED))
		{
			generator.refreshMemoryRemaining();
		}
	}
}
