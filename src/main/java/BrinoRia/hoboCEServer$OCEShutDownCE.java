package BrinoRia;

/**
 * Thread that runs the server shutdown with a delay set at construction, so the caller is not held
 * up by the shutdown.
 */
public class hoboCEServer$OCEShutDownCE extends Thread
{
	private int delay;
	private hoboCEServer server;
	
	protected hoboCEServer$OCEShutDownCE(hoboCEServer hoboServer, int delay)
	{
		super();
		this.server = hoboServer;
		this.setDelay(delay);
	}
	public void run()
	{
		hoboCEServer.logger.info("OCEShutDownCE: invoking shutdownCEServer...");
		// The second argument is true here; ShutdownListener passes false.
		this.server.shutdownCEServer(this.getDelay(), true);
		hoboCEServer.logger.info("OCEShutDownCE: shutdownCEServer completed.");
	}
	/**
	 * Returns the delay.
	 * @return int
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * Sets the delay.
	 * @param delay The delay to set
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

}
