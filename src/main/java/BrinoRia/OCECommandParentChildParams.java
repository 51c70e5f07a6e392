package BrinoRia;

/**
 * Requests parent and child parameters for one node and keeps the child count from the reply.
 */
public class OCECommandParentChildParams extends OCECommandBase
{
	public static final String				COMMAND_NAME = "GetParentChildParameters";
	public static final byte				COMMAND_BYTE = (byte)0x29;
	public final int						WAIT_FOR_ASYNC_RESPONSE	= 10000;

	public OCECommandParentChildParams(OCEReceiver parent, short nodeShortIDToPing)
	{
		super(parent, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortIDToPing);
		// Zero until a matching reply arrives, so it cannot distinguish no children from no reply.
		setChildCount((byte)0x00);
	}

	@Override
	public synchronized boolean	executeCommand()
	{
		m_logger.info("OCECommandParentChildParams:executeCommand Starting");
		
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandParentChildParams.executeCommand : No connection to Receiver, cannot continue with this command");
			
			setCommandFinished(getCommandByte(), getNodeShortID());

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
	        m_logger.debug("OCECommandParentChildParams.executeCommand : Command bytes : " + OCEUtilities.formatHexBytes(getCommandBuffer(), 6));
	    }
		
		boolean	wasSuccessful = getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandParentChildParams:executeCommand - sending GetParentChildParameters" + (wasSuccessful ? " succeeded" : " failed"));
	
		// The transmit result is discarded; the outcome is whether a matching reply arrived within
		// 10000 ms.
		wasSuccessful = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		
		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
	
		return wasSuccessful;
	}

	/*
	 * Handles the asynchronous response for this command.
	 * 
	 * Sets the childCount field if an error isn't
	 * encountered.
	 * 
	 * Returns true if an error WASN'T encountered, 
	 * otherwise, false.
	 */
	@Override
	protected boolean	processAsyncResponse()
	{
		// Only the head of the message list is checked; an empty list throws.
		OCEMessageListEntry		tempMLE =	(OCEMessageListEntry)getMsgList().getMessageListEntries().get(0);
		
		/*
		 * See if it's for this command
		 */
		if (tempMLE.getCommandByteFromResponse() != getCommandByte())
		{
			m_logger.error("OCECommandParentChildParams:processAsyncResponse - async message not for this command");
			
			/*
			 * This was set by whoever created the command instance
			 */
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			// A reply for another command is not retried; it records error 1001 and leaves the
			// count unchanged.
			tempCLE.setErrorStatus(1001);		// response was for another command
			return false;
		}
		else
		{
			m_logger.info("OCECommandParentChildParams:processAsyncResponse - async message received!");
		}
		/*
		 * Extract data from Ember field of response
		 * Child count is held in byte 18
		 */
		setChildCount(tempMLE.getMessage()[17]);
		m_logger.info("OCECommandParentChildParams:processAsyncResponse - Child count is " + getChildCount());
		
		if (getThreadToBeSignaled() != null)
		{
			m_logger.info("OCECommandParentChildParams.processAsyncResponse - signaling parent thread");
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
		 * Set Ember command byte - Parent/child parameters request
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
	        // The short ID is placed as data while the length field stays zero.
	        setEmberData(OCEUtilities.convertShortToBytes(getNodeShortID()));
		}
		catch(Exception ex)
		{
			/*
			 * Log the failure, don't bother with the response
			 * Returns errored status
			 */
			m_logger.error("OCECommandParentChildParams.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());

			/*
			 * This was set by whoever created the command instance
			 */
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			tempCLE.setErrorStatus(1003);		// command bytes could not be built

			return false;
		}
		
		
		return true;
	}
	
	public byte		getChildCount()
	{
		return childCount;
	}

	public void		setChildCount(byte childCount2)
	{
		childCount = childCount2;
	}
	
	private byte 						childCount;
}
