package BrinoRia;

/**
 * Sends Permit Joins, optionally after a delay, and waits for a reply only when configured to.
 */
public class OCECommandPermitJoins extends OCECommandBase
{
	public final int				WAIT_FOR_ASYNC_RESPONSE = 3000;
	public final byte			UNICAST = (byte)0x01;
	/**
	 * UNICAST is 0x01 and MULTICAST is 0x00; the value actually sent comes from getUniOrMulti.
	 */
	public final byte			MULTICAST = (byte)0x00;
	public final int				TIME_TO_DELAY = 10;
	public static final String			COMMAND_NAME = "Permit Joins";
	public static final byte		COMMAND_BYTE = (byte)0x22;
	
	public OCECommandPermitJoins(OCEReceiver parent, short nodeShortIDToIssueCommand)
	{
		super(parent, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortIDToIssueCommand);
	}

	/**
	 * Lets a subclass reuse this flow under its own name and byte, though setUpCommand and the
	 * response wait still use this class's COMMAND_BYTE and COMMAND_NAME.
	 */
	public OCECommandPermitJoins(OCEReceiver parent, String commandName, byte commandByte, short nodeShortIDToIssueCommand)
	{
		super(parent, commandName, commandByte);
		setNodeShortID(nodeShortIDToIssueCommand);
	}

	@Override
	public synchronized boolean	executeCommand()
	{
		m_logger.info("OCECommandPermitJoins.executeCommand Starting");

		setCommandStarting(getCommandByte(), getNodeShortID());
		
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandPermitJoins.executeCommand : No connection to Receiver, cannot continue with this command");
			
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

		m_logger.info("OCECommandPermitJoins.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(getCommandBuffer(), 7));

		/*
		 * Optional delay before issuing the command to the node
		 */
		if (getSecondsToDelay() > 0)
		{
			m_logger.info("OCECommandPermitJoins.executeCommand - Sleeping for " + getSecondsToDelay() + " seconds before issuing command to node");
			try
			{
				// An interrupt during the delay is swallowed and the command is sent at once.
				hoboCEServer.sleep(getSecondsToDelay());
			}
			catch(InterruptedException e)
			{
			}
		}

		boolean wasSuccessful = getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandPermitJoins.executeCommand - sending Permit Joins " + (wasSuccessful ? "succeeded" : "failed"));
		// Without a response wait, the result is the transmit's own.
		if (isWaitingForResponse())
		{
			wasSuccessful = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		}
		
		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
		/*
		 * Signal the parent thread that we're done with processing
		 */
		if (getThreadToBeSignaled() != null)
		{
			m_logger.info("OCECommandPermitJoins.executeCommand - signaling parent thread");
			// The waiting thread is signaled after the list entry is removed, so it sees the
			// command as finished.
			getThreadToBeSignaled().interrupt();
		}
		else
		{
			m_logger.info("OCECommandPermitJoins.executeCommand - No parent thread signaling");
		}

		return wasSuccessful;
	}

	/*
	 * This command sets up the message buffer for transmission to the receiver
	 * It assumes that an Ember command is going to be passed as the payload
	 * of a standard Onset command.
	 */
	@Override
	public boolean setUpCommand()
	{
		/*
		 * Zero this out to start with
		 */
		clearCommandBuffer();
		
		/*
		 * Set Ember command byte - Permit Joins
		 */
		setEmberCommand(COMMAND_BYTE);
	
		/*
		 * Unicast or multicast, as configured
		 */
		setEmberMulticast(getUniOrMulti());
			
		/*
		 * Set Ember Data length value
		 */
		setEmberLength((byte)0x01);
		
		/*
		 * Set the Ember Data to the time to stay open
		 */
		try 
		{
	        // The array returned here is the stored array itself, so the one-byte payload defaults
	        // to 0x3c until setTimeToStayOpen changes it.
	        setEmberData(getTimeToStayOpen());
		}
		catch(Exception ex)
		{
			/*
			 * Log the failure, don't bother with the response
			 * Returns errored status
			 */
			m_logger.error("OCECommandPermitJoins.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());

			/*
			 * This was set by whoever created the command instance
			 */
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			tempCLE.setErrorStatus(1003);		// command bytes could not be built
			

			return false;
		}

		// The target short ID is written straight into buffer bytes 5 and 6 after the payload is
		// set, overriding whatever setEmberData put there.
		getCommandBuffer()[5] = OCEUtilities.convertShortToBytes(getNodeShortID())[0];
		getCommandBuffer()[6] = OCEUtilities.convertShortToBytes(getNodeShortID())[1];

		return true;
	}
	
	@Override
	protected boolean processAsyncResponse()
	{
		OCEMessageListEntry		tempMLE =	(OCEMessageListEntry)getMsgList().getMessageListEntries().get(0);
		
		/*
		 * See if it's for this command
		 */
		if (tempMLE.getCommandByteFromResponse() != getCommandByte())
		{
			m_logger.error("OCECommandPermitJoins.processAsyncResponse - async message not for this command");

			/*
			 * This was set by whoever created the command instance
			 */
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			tempCLE.setErrorStatus(1001);		// response was for another command
			return false;
		}
		else
		{
			m_logger.info("OCECommandPermitJoins.processAsyncResponse - async message received!");
		}
		
		return true;
	}

	public byte[]	getTimeToStayOpen()
	{
		return m_timeToStayOpen;
	}

	public void			setTimeToStayOpen(byte timeToStayOpen)
	{
		// Only the single stored byte is replaced; the array length stays one, matching the length
		// field of 1.
		this.m_timeToStayOpen[0] = timeToStayOpen;
	}

	public int		getSecondsToDelay()
	{
		return m_secondsToDelay;
	}

	public void setSecondsToDelay(int secondsToDelay)
	{
		this.m_secondsToDelay = secondsToDelay;
	}

	private byte[]			m_timeToStayOpen = new byte[] {(byte)0x3c};
	private int				m_secondsToDelay = 0;
}
