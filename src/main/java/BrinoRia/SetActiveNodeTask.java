package BrinoRia;

/**
 * Runs the missing-to-active transition for one device off the calling thread.
 */
final class SetActiveNodeTask implements Runnable
{

    private OCEDeviceCacheEntry entry;
    private OCEDataPacketsManager manager;
	
	
	/*
	 * Class constructor
	 */
	SetActiveNodeTask(final OCEDataPacketsManager manager, final OCEDeviceCacheEntry entry)
	{
		super();
		this.manager = manager;
		this.entry = entry;
	}
	
	/*
	 * Call main event in separate thread
	 */
	public final void run()
	{
		try
		{
			OCECommandBase.m_logger.debug("OCEDataPacketsManager.executeCommand: Calling setMissingNodeToActive for "+entry.getSerialNumber());
			
			// Must precede the notification so listeners see the device already marked active.
			manager.getCEServer().getMissingDeviceManager().setMissingNodeToActive(entry);
			
			// Notify of active device
			manager.getCEServer().getMissingDeviceManager().notifyOfActiveDevice();
		    			
		} // End try block
		catch (Exception exp)
		{
			OCECommandBase.m_logger.error("OCEDataPacketsManager.executeCommand: Exception while checking if packet if from a MISSING device - "+exp.getMessage());
			OCEUtilities.printStackTrace(exp, OCECommandBase.m_logger);
			
		} // End catch block

	} // End run method
	
	
}
