package BrinoRia;

/**
 * Builds the server on whatever thread runs this task, then marks the frame not-running if startup
 * did not leave the engine running.
 */
final class ServerStartupTask implements Runnable
{
	private BrinoRiaFrame frame;
	ServerStartupTask(BrinoRiaFrame frame)
	{
		this.frame = frame;
	}
	public final void run()
	{
		// ---Create the server
		this.frame.hoboServer = new hoboCEServer(this.frame.self); 
		// ---If the startup failed, indicate this by falling to false
		if(!this.frame.hoboServer.isCERunning())
		{
			// ---Trouble on startup, set us to be not-running
			this.frame.setIsRunning(false);
			// The failure is only logged and the flag is lowered; no exception leaves run().
			BrinoRiaFrame.log.info("BrinoRiaFrame.start: Check for is-running after startup showed it isn't!");
		}
		else
		{
			// ---If its all good, just log it
			BrinoRiaFrame.log.info("BrinoRiaFrame.start: BrinoRia is running and ready to use");
		}

	}
}
