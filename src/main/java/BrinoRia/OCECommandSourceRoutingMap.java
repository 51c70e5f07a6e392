package BrinoRia;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Command that requests a source routing map, which comes back as a series of async packets; it
 * loops until the last packet arrives, three failures in a row, a kill, or a 60 second timer
 * expires.
 */
public class OCECommandSourceRoutingMap extends OCECommandBase
{
public final int WAIT_FOR_ASYNC_RESPONSE = 6000; // Wait up to 6 Secs for a response
public final static String  COMMAND_NAME = "SourceRoutingMap";
public final static byte	COMMAND_BYTE = 0x34; // The command byte for sending source routing map message	
private Timer						timer; // the Timer object
private TimerTask					timerTask; // The TimerTask object timer is going to use
private boolean						timedOut = false; 	// is set to true if timer times out
private boolean						finished = false; // is set to true if the asnyc message has been numbered as complete
private OCENetworkNeighborhoodManager nnManager; // a reference back to the Network Neighborhood Manager that started this

	// Constructor
	public OCECommandSourceRoutingMap(OCEReceiver inReceiver, OCENetworkNeighborhoodManager inNNManager) 
	{
		super(inReceiver, COMMAND_NAME, COMMAND_BYTE);
		
		// set the reference to the Network Neighborhood Manager that started this
		setNNManager(inNNManager);
	}

	@Override
	public synchronized boolean executeCommand() 
	{
		// Counts consecutive failed responses; reset to 0 on every success, so only an unbroken
		// run of failures aborts.
		int checkErrorsOnReturn = 0;
		m_logger.info("OCECommandSourceRoutingMap.executeCommand : Starting");
		setCommandStarting(getCommandByte(), getOCEReceiver().getShortID());
    	
    	// check to make sure a connection is open, if not, abort
    	if (this.isConnectionOpen() == false)
    	{
    		m_logger.error("OCECommandSourceRoutingMap.executeCommand : No connection to Receiver, cannot continue with this command");
    		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    		getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1002);
    		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    		return false;
    	}
    	
    	// output the thread's priority
    	m_logger.info("OCECommandSourceRoutingMap.executeCommand : Default thread priority = " + getPriority());
    	
    	// set up the command bits
    	if (!setUpCommand())
    	{
    		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    		return false;
    	}
    	
    	if (m_logger.isDebugEnabled())
    	{
    		m_logger.debug("OCECommandSourceRoutingMap.executeCommand : Command bytes : " + OCEUtilities.formatHexBytes(getCommandBuffer(),commandLength));
    	}
    	
    	// Transmit the command to the Receiver
    	boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
    	m_logger.info("OCECommandSourceRoutingMap.executeCommand : Sending Source Routing Map  " + (success ? "succeeded" : "failed") );
    	
    	// check to see if the send succeeded
    	if (success == false)
		{
       		// send failed
			m_logger.error("OCECommandSourceRoutingMap.executeCommand : transmitCommand failed, cleaning up and exiting");
			setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
			// Send failure is fatal here, unlike Scan & Form Network, because the loop below would
			// otherwise sit waiting for packets that never come.
			setCommandStatus(1004);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
			return false;
		}
		
    	// NOW that message is sent, start Timer
    	timerTask = new SourceRoutingTimeoutTask(this);
		
		setTimer(new Timer("OCECommandSourceRoutingMap"));
		// the timer task fires once after 60 seconds (60,000 mSecs)
		getTimer().schedule(getTimerTask(), 60000L);

		// check for and handle the Source Routing response packets until finished or the Timer times out
		while (isFinished() == false)
		{
			m_logger.debug("OCECommandSourceRoutingMap.executeCommand : Invoking handleCommandResponse");
			
			// handle the response
	    	success = handleCommandResponse(COMMAND_NAME,WAIT_FOR_ASYNC_RESPONSE);
	    	
	    	// check for errors from handleCommandResponse
	    	if ((isTimedOut() == false) && (isFinished() == false))
	    	{
	    		if (success == false) 
	    		{
	    			// increment error counter, allowing up to 2 errors in a row
	    			checkErrorsOnReturn++;
	    			// Failures 1 and 2 retry; the 3rd aborts. A kill aborts at once whatever the
	    			// count.
	    			if ((checkErrorsOnReturn <= 2) && (getInterruptReason() != INTERRUPT_REASON.INTERRUPT_KILLED)) 
	    			{
	    				continue; // loop through again
	    			}
	    			else
	    			{
	    				// if got 3 in a row or the command was killed, exit with failure
	    				if (checkErrorsOnReturn > 2)
	    				{
	    					setCommandStatus(1011);
	    					m_logger.error("OCECommandSourceRoutingMap.executeCommand : Error checking detected 3 error returns in a row from handleCommandResponse exiting");
	    				}
	    				else // the command was killed off early
	    				{
	    					m_logger.info("OCECommandSourceRoutingMap.executeCommand : command was killed off early");
	    				}
	    				
	    				setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
	    				setCommandStatus(getCommandByte(), getOCEReceiver().getShortID(), 1011);
	    				getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
	    				
	    				// now...shut down the timer
	    				try
	    				{
	    					// cancel stops the timer thread so a late timeout cannot fire after
	    					// the command is gone; purge drops the cancelled task.
	    					getTimer().cancel();
	    					getTimer().purge();
	    				}
		    			catch (Exception e)
		    			{
		    				m_logger.error("OCECommandSourceRoutingMap.executeCommand : (2) Exception caught from Timer cancel or purge");
		    			}
	    				
	    				// signal parent command
	    		    	if (this.getThreadToBeSignaled() != null)
	    		    	{
	    		    		m_logger.error("OCECommandSourceRoutingMap.executeCommand: signaling parent thread");
	    		    		this.getThreadToBeSignaled().interrupt();
	    		    	}
	    		    	else
	    		    	{
	    		    		m_logger.error("OCECommandSourceRoutingMap.executeCommand: No parent thread signaling");
	    		    	}
	    		    	
	    		    	return false;
	    			}
	    		}
	    		else // handleCommandResponse succeeded
	    		{
	    			// if handleCommandResponse succeeded, set back to 0 and continue on
	    			checkErrorsOnReturn = 0;
	    		}
	    		continue;
	    	}
    	
			// shut down the timer
			try
			{
				getTimer().cancel();
				getTimer().purge();
			}
			catch (Exception e)
			{
				m_logger.error("OCECommandSourceRoutingMap.executeCommand : (1) Exception caught from Timer cancel or purge");
			}
			
			if (isTimedOut() == true)
			{
				m_logger.error("OCECommandSourceRoutingMap.executeCommand : Command timed out without finishing");
				success = false;
			}
			
			// clean up the command list
			setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
	    	
			// On a timeout this returns false, since the map was never completed.
			return success;
		}
		
		// Reached only if isFinished() was already true when the loop first tested it.
		m_logger.error("OCECommandSourceRoutingMap.executeCommand : Artificial exit to satisfy compiler - should never hit this");
		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
		try
		{
			getTimer().cancel();
			getTimer().purge();
		}
		catch (Exception e)
		{
			m_logger.error("OCECommandSourceRoutingMap.executeCommand : (3) Exception caught from Timer cancel or purge");
		}
		return false;
		
	}

	private boolean shuttingDown = false; // is set to true when the command is told to shut down
	private int		commandLength; // save the command length for output
	/**
	 * setUpCommand : Sets up the command to issue to the remote device
	 * 
	 * @return boolean : true if success, false if fail
	 */
    @Override
    public boolean setUpCommand()
    {
    	clearCommandBuffer();
    	
    	// byte 0 Command 
    	setOnsetCommand(COMMAND_BYTE);
    	
    	// byte 1 - Multicast & Length
    	byte multicast = 0x01;
    	byte length = 0x0;
    	setOnsetMulticast(multicast); // multicast address (0x00 = unicast, 0x01 = multicast)
    	setOnsetLength(length);
    	
    	// Data - the address of the remote device for Source Routing Map
    	byte[] data = OCEUtilities.convertShortToBytes(getOCEReceiver().getShortID());
    	// setOnsetData returns the total command length, kept so the debug dump prints exactly the
    	// bytes sent.
    	commandLength = setOnsetData(data); // save the command length for output
    	
    	return true;
    }
	
    /**
     * processAsyncResponse : Processes the async response
     * 
     * @return boolean : true if success, false if fail
     */
    @Override
    protected boolean processAsyncResponse()
    {
    	try
    	{
	    	// A shutdown request marks the command finished and reports success, so the
	    	// executeCommand loop ends without counting an error.
	    	if (isShuttingDown() == true)
			{
	    		setFinished(true);
	    		m_logger.info("OCECommandSourceRoutingMap.processAsyncResponse: Told to shut down - exiting");
				return true;
			}
	    	
	    	// Every path from here to the unlock must release the lock; the catch block unlocks
	    	// too so an exception cannot leave the list locked.
	    	getMsgList().lockMessageList(); // NO EXIT UNTIL UNLOCK
	    	
	    	if (getMsgList().getMessageListEntries().isEmpty())
			{
				getMsgList().unlockMessageList();
				m_logger.error("OCECommandSourceRoutingMap.processAsyncResponse: the message list is empty!");
				getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1006);
				return false;
			}
			
			// go get the last entry in the list
			OCEMessageListEntry msgEntry = (OCEMessageListEntry) getMsgList().getMessageListEntries().lastElement();
	    	
	    	getMsgList().unlockMessageList();
	    	
	    	// check to see if the message is targeted to this command
	    	if (msgEntry.getMessage()[0] != getCommandByte())			// if this message is not for this command, exit with error
	    	{
	    		// a reply to this command did not come back - exit with failure
	    		m_logger.error("OCECommandSourceRoutingMap.processAsyncResponse: response message not for this command");
	    		getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1001);
	    		return false;
	    	}
	    	
	    	m_logger.info("OCECommandSourceRoutingMap.processAsyncResponse: async message received!");
	     	
	    	// check to see if this is the last of the packets
	    	// if array index 2 & 3 are equal, this must be the last of them
	    	if (msgEntry.getMessage()[2] == msgEntry.getMessage()[3])
	    	{
		    	// signal parent command that message has been received
		    	setFinished(true);
		    	
		    	
		    	if (this.getThreadToBeSignaled() != null)
		    	{
		    		m_logger.info("OCECommandSourceRoutingMap.processAsyncResponse: signaling parent thread");
		    		this.getThreadToBeSignaled().interrupt();
		    	}
		    	else
		    	{
		    		m_logger.info("OCECommandSourceRoutingMap.processAsyncResponse: No parent thread signaling");
		    	}
	    	}
	    	else{
	    		m_logger.info("OCECommandSourceRoutingMap.processAsyncResponse - Not finished - this is block # " + msgEntry.getMessage()[2] + " of " + msgEntry.getMessage()[3]);
	    	}
	    	
	    	return true;
	    	
    	}
    	catch (Exception e)
    	{
    		// if there's an exception thrown, unlock the message list and exit out with failure
    		getMsgList().unlockMessageList();
    		m_logger.error("OCECommandSourceRoutingMap.processAsyncResponse: Caught exception, ex = " + e.getMessage());
    		e.printStackTrace();
    		getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1020);
    		return false; // exit
    	}
    	
    }	
    
    /**
     * @return the timer for the Source Routing process
     */
    public Timer getTimer() {
    	
    	return timer;
    }

	/**
	 * @param t the timer to set for Source Routing
	 */
	public void setTimer(Timer t) {
		this.timer = t;
	}

	/**
	 * @return the timedOut
	 */
	public boolean isTimedOut() {
		return timedOut;
	}

	/**
	 * @param inTimedOut the timedOut to set
	 */
	public void setTimedOut(boolean inTimedOut) {
		this.timedOut = inTimedOut;
	}

	/**
	 * @return the shuttingDown
	 */
	public boolean isShuttingDown() {
		return shuttingDown;
	}

	/**
	 * @param shuttingDown the shuttingDown to set
	 */
	public void setShuttingDown(boolean shuttingDown) {
		this.shuttingDown = shuttingDown;
	}

	/**
	 * @return the timerTask
	 */
	public TimerTask getTimerTask() {
		return timerTask;
	}

	/**
	 * @param timerTask the timerTask to set
	 */
	public void setTimerTask(TimerTask timerTask) {
		this.timerTask = timerTask;
	}

	/**
	 * @return the Network Neighborhood Manager that started this
	 */
	public OCENetworkNeighborhoodManager getNNManager() {
		return nnManager;
	}

	/**
	 * @param inNNManager the Network Neighborhood Manager that started this
	 */
	public void setNNManager(OCENetworkNeighborhoodManager inNNManager) {
		this.nnManager = inNNManager;
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * @param inFinished the finished to set
	 */
	public void setFinished(boolean inFinished) {
		this.finished = inFinished;
	}
}
