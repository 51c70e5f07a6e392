package BrinoRia;

/**
 * Runnable that performs the same database update as the timer task, but on a separate thread.
 */
final class MissingDeviceDatabaseUpdater implements Runnable
{

    private OCEMissingDeviceManager manager;
	
	
	MissingDeviceDatabaseUpdater(final OCEMissingDeviceManager manager)
	{
		this.manager = manager;
		
	} // End Class Constructor
	
	
	public final void run()
	{
		OCEMissingDeviceManager.logger.debug("Calling updateDatabase from thread spawned in setMissingNodeToActive");
		
		// Call method to update database
		manager.updateDatabase(0, false);
		
	} // End run method
	
	
}
