package BrinoRia;

import java.util.TimerTask;

/**
 * Fires once when a stop-device command waits too long; it only raises the command's timed-out
 * flag.
 */
final class StopDeviceTimeoutTask extends TimerTask
{
	private OCECommandStopDevice device;
	
	
	/*
	 * Class constructor
	 */
	StopDeviceTimeoutTask(final OCECommandStopDevice device)
	{
		super();
		this.device = device;
		
	} // End class constructor
	
	/*
	 * Timeout Timer Event
	 */
	public final void run()
	{
		device.setTimedOut(true);
		
	} // End run method
	
	
}
