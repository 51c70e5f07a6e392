package BrinoRia;

import java.util.TimerTask;

/**
 * Fires once when a source-routing map command waits too long; it only raises the timed-out flag.
 */
final class SourceRoutingTimeoutTask extends TimerTask
{
	private OCECommandSourceRoutingMap command;
	
	
	/*
	 * Class constructor
	 */
	SourceRoutingTimeoutTask(final OCECommandSourceRoutingMap command)
	{
		super();
		this.command = command;
		
	} // End class constructor
	
	/*
	 * Timeout Timer Event
	 */
	public final void run()
	{
		command.setTimedOut(true);
		
	} // End run method
	
	
}
