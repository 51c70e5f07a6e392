package BrinoRia;

/*
 * this class is the ShutdownHook for the OnsetCEMB application. This thread's run
 * method gracefully shuts down the CE.
 */

public class OCEShutdownHook extends Thread 
{
	/**
	 * May be null; run() then does nothing.
	 */
	private hoboCEServer server;

	public OCEShutdownHook(hoboCEServer theServer)
	{
		server = theServer;
	} //end constructor
	
	public void run() 
	{
		System.out.println("OCEShutdownHook: starting to clean up");
		// Shutdown is skipped when there is no server or the server has no MBean server yet, so a
		// hook registered early does not fail.
		if((server != null) && (server.getOnsetCEMBServer() != null))
        {
			// Called with the arguments 0 and false.
			server.shutdownCEServer(0, false);
        } // end if
	}; // end run()

} // end class
