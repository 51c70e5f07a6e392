package BrinoRia;

// ---Class definitions for nested classes
public class hoboCEServer$ORunLoop extends Thread
{
	/**
	 * The server argument is not stored; only the driver is kept.
	 */
	protected hoboCEServer$ORunLoop(hoboCEServer hoboServer, USBDriver driver){
		super();
		this.driver = driver;
	}
	public void run() {
		// ---Use the 'runLoop()' native method as our implementation
		try
		{
			if(this.driver != null)
			{
				// runLoop blocks inside native code for the whole life of the thread, which is why
				// it is run on its own thread.
				this.driver.runLoop();
			}
		}
		catch(Exception ex)
		{
			hoboCEServer.logger.error("hoboCEServer.ORunLoop.run: caught exception, ex = " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	private USBDriver driver = null;
}
