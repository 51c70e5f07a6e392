package BrinoRia;

/**
 * Opens the network to joining nodes through an OCEPermitJoinsManager thread, waits for the join
 * period, then stops that thread and signals that network forming is complete.
 */
public class OCECommandStartAvailableNodes extends OCECommandBase
{


	public static final byte	COMMAND_BYTE = 127;
	public static final String COMMAND_NAME = "Start Available Nodes";
	// the amount of time to keep the network "open" to new routers and repeaters joining...default is 60 seconds
	private long timeoutInSecs = 60;
	
	/**
	 * OCECommandStartAvailableNodes Constructor
	 * 
	 * @param receiver 
	 */
	public OCECommandStartAvailableNodes(OCEReceiver receiver) {
		
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
		
	}

	public OCECommandStartAvailableNodes(OCEReceiver inReceiver,
			String inCommandName, byte inCommandByte) 
	{
		super(inReceiver, inCommandName, inCommandByte);
	}

	// router has joined value...is set to true when a new router has joined
	// remaining false if anything else
	private boolean routerHasJoined = false;
	// variable to hold the "state" of the command 
	//  currently 0 = init, waiting 
	//			  9 = quit flag (see getQUIT_FLAG)
	private byte commandState = 0;
	// variable to hold if running in Multi mode
	private boolean runningInMulti = false;
	
	@Override
	public synchronized boolean executeCommand() 
	{
		m_logger.info("OCECommandStartAvailableNodes.executeCommand Starting");
		setCommandStarting(getCommandByte(), getOCEReceiver().getShortID());
		
    	// check to make sure a connection is open, if not, abort
    	if (this.isConnectionOpen() == false)
    	{
    		m_logger.error("OCECommandStartAvailableNodes.executeCommand : No connection to Receiver, cannot continue with this command");
    		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    		getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1002);
    		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    		// The completion notice is sent on every exit path, failures included, so observers
    		// never wait forever.
    		notifyNetworkFormComplete();
    		return false;
    	}
		
    	// change the command status from STATE_INIT to STATE_IN_PROCESS
    	getOCEReceiver().checkForExistingCommand(COMMAND_BYTE, getOCEReceiver().getShortID()).setCommandState(OCECommandListEntry.COMMAND_STATE.STATE_IN_PROCESS);
    	
    	// before starting, clear the list of the previous run
    	getOCEReceiver().getLaunchedDeviceList().clear();
    	
    	// create a thread to issue the Permit Joins command to the receiver
    	OCEPermitJoinsManager permitJoinsManager = new OCEPermitJoinsManager(getOCEReceiver().getCEServer(),this);
    	permitJoinsManager.setTimeToStayOpen((byte)0xFF); // keep the network open indefinitely
    	
    	permitJoinsManager.setThreadToBeSignaled(this); // signal this method so its sleep/wait command is broken
    	
		// add the Permit Joins Manager to the command list
		getOCEReceiver().addCommandToList((byte) 124, permitJoinsManager, getOCEReceiver().getShortID(), true, 86400000); 
		permitJoinsManager.start(); // start it
		
		try
		{
			// An exception here is only logged and execution carries on as if the manager had
			// started.
			if (!waitForCommandToStart(5000)) // if fails, note it, exit with failure
			{
				m_logger.error("OCECommandStartAvailableNodes.executeCommand: Start of Permit Joins Manager failed, cannot proceed");
				setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
				getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1009);
	    		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
	    		notifyNetworkFormComplete();
				return false; // exit not proceeding further
			}
		}
		catch (Exception e)
		{
			m_logger.error("OCECommandStartAvailableNodes.executeCommand: Exception caught after Permit Joins (MULTICAST) command invoked, ex = " + e.getMessage());
			e.printStackTrace();
		}

		// now that the permit joins has been issued, wait for the amount of time to wait
		m_logger.info("OCECommandStartAvailableNodes.executeCommand: Permit Joins Manager started");
		
		// 255 means "indefinite"; it is turned into 86400 s (24 hours), and that value also stops
		// routerHasJoined from extending the wait.
		if (this.getTimeoutInSecs() == 255) // if it is 255, run it indefinitely up to the default of 24 hours (86400 seconds)
		{
			m_logger.info("OCECommandStartAvailableNodes.executeCommand: Network joining remains open indefinitely.");
			setTimeoutInSecs(86400);
		}
		
		m_logger.debug("OCECommandStartAvailableNodes.executeCommand: Sleeping for " + getTimeoutInSecs() + " seconds after Permit Joins was issued...");
		if (getTimeoutInSecs() > 0) // if not > 0, there's no time to wait!
		{
			do {
				try
				{
					// A new router joining during a period starts another full period; an
					// interrupt, e.g. from the Permit Joins Manager, ends waiting at once.
					hoboCEServer.sleep((int)getTimeoutInSecs());
				} 
				catch (InterruptedException e) 
				{
					m_logger.debug("OCECommandStartAvailableNodes.executeCommand: Interrupt has been received while in the waiting state, command flag is " + getCommandState() );
					break; // we were interrupted, stop waiting
				}
				
			
			} while (routerHasJoined()); // keep waiting as long as a new router has joined during the last period
			
			m_logger.debug("OCECommandStartAvailableNodes.executeCommand: Okay, break time is over, time to stop the Permit Joins...");
		} // end if
		
		// now that we are done waiting, interrupt the OCEPermitJoinsManager so it stops
		m_logger.info("OCECommandStartAvailableNodes.executeCommand: Interrupting the Permit Joins Manager");
		permitJoinsManager.interrupt();
		
		// Short pause after the interrupt, giving the manager thread a chance to react before this
		// command removes itself.
		hoboCEServer.sleep_ex(1);
		
		// clean up the command list
		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
		
		notifyNetworkFormComplete();
		return true;
		
	}

    @Override
    public boolean setUpCommand()
    {

	    return true;
    }
	
    /**
     * processAsyncResponse : Processes the async response
     * 
     * NOTE -- For this command there is nothing to process
     * 
     * @return boolean : true if success, false if fail
     */
    @Override
    protected boolean processAsyncResponse()
    {

    	 return true; // response is good
    }	
    
    /**
     * notifyNetworkFormComplete : signals the service's CEObservable that the network has finished forming
     * 
     */
    private void notifyNetworkFormComplete()
    {
    	getOCEReceiver().getCEServer().getServiceInterface().getCEObservable().networkFormComplete();
    }

	/**
	 * @return the timeoutInSecs
	 */
	public long getTimeoutInSecs() {
		return timeoutInSecs;
	}

	/**
	 * @param inTimeoutInSecs the timeoutInSecs to set
	 */
	public void setTimeoutInSecs(long inTimeoutInSecs) {
		this.timeoutInSecs = inTimeoutInSecs;
	}
	
	/**
	 * routerHasJoined : return true if so and SET routerHasJoined DOWN to false...otherwise, return FALSE
	 * 
	 * @return true if a router has joined, and then set the boolean that says this down to false, false if anything else
	 */
	public boolean routerHasJoined()
	{
		// if the Joined "event" has happened AND the timeout is not the indefinite 86400 seconds, return that it has
		// Otherwise, return false 
		if (routerHasJoined && (getTimeoutInSecs() != 86400))
		{
			setRouterHasJoined(false);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @param inRouterHasJoined the routerHasJoined to set
	 */
	public void setRouterHasJoined(boolean inRouterHasJoined)
	{
		this.routerHasJoined = inRouterHasJoined;
	}

	/**
	 * @return the commandState
	 */
	public byte getCommandState() {
		return commandState;
	}

	/**
	 * @param commandState the commandState to set
	 */
	public void setCommandState(byte commandState) {
		this.commandState = commandState;
	}
	
	/**
	 * @return the QUIT_FLAG byte flag
	 */
	public byte getQUIT_FLAG()
	{
		return (byte)0x09;
	}

	/**
	 * @return the runningInMulti
	 */
	public boolean isRunningInMulti() {
		return runningInMulti;
	}

	/**
	 * @param inRunningInMulti the runningInMulti to set
	 */
	public void setRunningInMulti(boolean inRunningInMulti) 
	{
		this.runningInMulti = inRunningInMulti;
	}
	
}
