package BrinoRia;

import java.util.TimerTask;

/**
 * Periodic task that asks the processor to check observations.
 */
final class BatteryAlarmCheckTask extends TimerTask
{

    private OCEBatteryAlarmsProcessor processor;
	
	
	BatteryAlarmCheckTask(final OCEBatteryAlarmsProcessor processor)
	{
		super();
		this.processor = processor;
        
	} // End class constructor
	
	
	public final void run()
	{
		OCEBatteryAlarmsProcessor.logger.debug("Timer task to update database");
		
		// Call method to check observations
		this.processor.checkObservations(1, false);
		
	} // End run method
	
	
}
