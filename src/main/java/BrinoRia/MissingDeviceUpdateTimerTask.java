package BrinoRia;

import java.util.TimerTask;

/**
 * Periodic task that refreshes the missing-device state in the database on the timer's schedule.
 */
final class MissingDeviceUpdateTimerTask extends TimerTask
{
	private OCEMissingDeviceManager manager;
	
	
	MissingDeviceUpdateTimerTask(final OCEMissingDeviceManager manager)
	{
		super();
		this.manager = manager;
	} // End class constructor
	
	
	public final void run()
	{
		OCEMissingDeviceManager.logger.debug("Timer task to update database");
		
		// Call method to update database
		this.manager.updateDatabase(0, false);
	} // End run method
	
	
}
