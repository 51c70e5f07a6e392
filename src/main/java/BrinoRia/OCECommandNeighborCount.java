package BrinoRia;

/**
 * Builds and sends a GetNeighborCount request for one node short ID and waits for the asynchronous
 * reply, which supplies the neighbor count.
 */
public class OCECommandNeighborCount extends OCECommandBase
{
	public static final String			COMMAND_NAME = "GetNeighborCount";
	public static final byte			COMMAND_BYTE = (byte)0x7a;
	public final int					WAIT_FOR_ASYNC_RESPONSE	= 10000;

	public OCECommandNeighborCount(OCEReceiver parent, short nodeShortID)
	{
		super(parent, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortID);
		// Until a reply is processed the count reads as zero, so a zero can mean either no
		// neighbors or no reply yet.
		setNeighborCount((byte)0x00);
	}

	@Override
	public synchronized boolean	executeCommand()
	{
		m_logger.info("OCECommandNeighborCount:executeCommand Starting");
		
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandNeighborCount.executeCommand : No connection to Receiver, cannot continue with this command");
			
			setCommandFinished(getCommandByte(), getNodeShortID());

			// This path assumes the caller registered a command list entry for this byte and short
			// ID; if none exists, setErrorStatus throws a NullPointerException before the entry is
			// removed.
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			tempCLE.setErrorStatus(1002);		// no connection to the receiver
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			
			return false;
		}
		
		if(setUpCommand() == false)
		{
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			
			return false;
		}

	    if (m_logger.isDebugEnabled()) 
	    {
	        /*
	         * Display the command bytes that we're going to send
	         */
	        m_logger.debug("OCECommandNeighborCount.executeCommand : Command bytes : " + OCEUtilities.formatHexBytes(getCommandBuffer(), 6));
	    }
		
		// The transmit result is only logged here; it is overwritten by the response wait, so a
		// failed send shows up as a missed reply.
		boolean	wasSuccessful = getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandNeighborCount:executeCommand - sending GetNeighborCount" + (wasSuccessful ? " succeeded" : " failed"));
	
		// The return value comes from the base class wait of up to 10000 ms for the reply.
		wasSuccessful = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		
		// Finished is marked before the list entry is removed, on every exit path, so the receiver
		// never keeps a stale entry for this byte and short ID.
		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
	
		return wasSuccessful;
	}

	/*
	 * Handles the asynchronous response for this command.
	 * 
	 * Sets the neighborCount field if an error isn't
	 * encountered.
	 * 
	 * Returns true if an error WASN'T encountered, 
	 * otherwise, false.
	 */
	@Override
	protected boolean	processAsyncResponse()
	{
		
		// Only the first queued message is examined; an empty list throws here rather than
		// returning false.
		OCEMessageListEntry		tempMLE =	(OCEMessageListEntry)getMsgList().getMessageListEntries().get(0);
		
		/*
		 * See if it's for this command
		 */
		if (tempMLE.getCommandByteFromResponse() != getCommandByte())
		{
			m_logger.error("OCECommandNeighborCount:processAsyncResponse - async message not for this command");
			
			/*
			 * This was set by whoever created the command instance
			 */
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			tempCLE.setErrorStatus(1001);		// response was for another command
			return false;
		}
		else
		{
			m_logger.info("OCECommandNeighborCount:processAsyncResponse - async message received!");
		}
		/*
		 * Extract data from Ember field of response
		 * Neighbor count is held in byte 18
		 */
		setNeighborCount(tempMLE.getMessage()[17]);
		m_logger.info("OCECommandNeighborCount:processAsyncResponse - Neighbor count is " + getNeighborCount());
		
		if (getThreadToBeSignaled() != null)
		{
			m_logger.info("OCECommandNeighborCount.processAsyncResponse - signaling parent thread");
			// The interrupt wakes whichever thread is waiting on this command.
			getThreadToBeSignaled().interrupt();
		}

		return true;
	}
	
	/*
	 * Uses the short address of the target node.
	 * Sets up the command buffer for use in transmitting the Ember message
	 * Returns true if it could be built, otherwise, returns false.
	 */
	@Override
	public boolean		setUpCommand()
	{
		/*
		 * Zero this out to start with
		 */
		clearCommandBuffer();
		
		/*
		 * Set Ember command byte - Neighbor count request
		 */
		setEmberCommand(COMMAND_BYTE);
	
		/*
		 * Multicast
		 */
		setEmberMulticast((byte)0x01);
			
		/*
		 * Set Ember Data length value
		 */
		setEmberLength((byte)0x00);
		
		/*
		 * Set the Ember Data to the passed short ID
		 */
		try 
		{
	        // The two short ID bytes form the payload, even though the length field above is set
	        // to zero.
	        setEmberData(OCEUtilities.convertShortToBytes(getNodeShortID()));
		}
		catch(Exception ex)
		{
			/*
			 * Log the failure, don't bother with the response
			 * Returns errored status
			 */
			m_logger.error("OCECommandNeighborCount.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());

			/*
			 * This was set by whoever created the command instance
			 */
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			tempCLE.setErrorStatus(1003);		// command bytes could not be built

			return false;
		}
		
		
		return true;
	}
	
	public byte		getNeighborCount()
	{
		return m_neighborCount;
	}

	public void		setNeighborCount(byte neighborCount)
	{
		m_neighborCount = neighborCount;
	}
	
	private byte 						m_neighborCount;
}
