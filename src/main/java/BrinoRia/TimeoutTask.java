package BrinoRia;

import java.util.TimerTask;

/**
 * Timer task that marks a data request as timed out.
 */
final class TimeoutTask extends TimerTask 
{
	/**
	 * Firing only sets the timed-out flag; the code that owns the request has to check it.
	 */
	private OCECommandDataRequest request;
	TimeoutTask(OCECommandDataRequest request) 
	{
		super();
		this.request = request;
	} 
	public final void run() 
	{
		this.request.setTimedOut(true);
	}
}
