package BrinoRia;

/**
 * Sends a NetworkMapControl mode byte to the receiver itself, keyed by the receiver's short ID
 * rather than a node ID.
 */
public class OCECommandNetMapControl extends OCECommandBase
{
	public final byte						NET_STREAMING_OFF = (byte)0x00;
	public static final byte				COMMAND_BYTE = (byte)0x12;
	public final int						WAIT_FOR_ASYNC_RESPONSE = 3000;
	/**
	 * The long wait and WAIT_FOR_EVER are not referenced in this class.
	 */
	public final int						WAIT_FOR_LONG_RESPONSE = 180000; 		/* 3 minutes */
	public final int						WAIT_FOR_EVER = Integer.MAX_VALUE;
	public static final String				COMMAND_NAME = "NetworkMapControl";
	
	public OCECommandNetMapControl(OCEReceiver parent)
	{
		super(parent, COMMAND_NAME, COMMAND_BYTE);
	
		setExpectedReportCount(0);
		setShutDown(false);
	}
	
	@Override
	public synchronized boolean	executeCommand()
	{
		m_logger.info("OCECommandNetMapControl.executeCommand: Starting");
		
		// Every start, finish and lookup here uses the receiver's own short ID, so these calls
		// must stay consistent or the list entry will not be found.
		setCommandStarting(getCommandByte(), getOCEReceiver().getShortID());
		
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandNetMapControl.executeCommand: No connection to Receiver, cannot continue with this command");
			
			setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());

			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID());
			tempCLE.setErrorStatus(1002);		// no connection to the receiver
			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
			
			// The waiting thread is interrupted on every early exit as well, so it never blocks on
			// a command that was never sent.
			if (getThreadToBeSignaled() != null)
			{
				getThreadToBeSignaled().interrupt();
			}
			return false;
		}
		
		if(setUpCommand() == false)
		{
			setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
			
			if (getThreadToBeSignaled() != null)
			{
				getThreadToBeSignaled().interrupt();
			}
			return false;
		}
	
	    if (m_logger.isDebugEnabled()) 
	    {
	        /*
	         * Display the command bytes that we're going to send
	         */
	        m_logger.debug("OCECommandNetMapControl.executeCommand: Command bytes : " + OCEUtilities.formatHexBytes(getCommandBuffer(), 6));
	    }
		
		boolean	wasSuccessful = getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandNetMapControl.executeCommand: sending NetworkMapControl" + (wasSuccessful ? " succeeded" : " failed"));
	
		// Success is reported whenever no response wait is made; only mode 0x00 waits for
		// completion.
		wasSuccessful = true;
		if (getMode() == NET_STREAMING_OFF)
		{
			m_logger.info("OCECommandNetMapControl.executeCommand: NET_STREAMING_OFF, waiting for completion");
			wasSuccessful = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
			/*
			 * Signal the parent thread that we're done with processing
			 */
			if (getThreadToBeSignaled() != null)
			{
				getThreadToBeSignaled().interrupt();
			}
		}
		
		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
	
		return wasSuccessful;
	}

	/*
	 * Overriding default method to cover shutting down CE
	 * 
	 * (non-Javadoc)
	 * @see BrinoRia.OCECommandBase#handleCommandResponse(java.lang.String, int)
	 */
	@Override
	protected boolean	handleCommandResponse(String commandName, int	timeToWaitInMS)
	{
		m_logger.info("OCECommandNetMapControl.handleCommandResponse: Command " + commandName + " wait time = " + timeToWaitInMS);
		
		int	 				processedNetworkCount = 0;
		int		 			sleeptime = WAIT_FOR_ASYNC_RESPONSE;

		// Mode 1 sleeps for Integer.MAX_VALUE ms, so only an interrupt or a shutdown flag ends the
		// loop.
		if (getMode() == 1)
		{
			sleeptime = Integer.MAX_VALUE;
		}
		
		// The loop ends only on shutdown: either the server or this command must be shutting down.
		// An interrupt without shutdown just processes and loops again.
		while (true)
		{
			/*
			 * Sleep until interrupted
			 */
			if (Thread.interrupted())
			{
				// processAsyncResponse in this class always returns false, so these calls consume
				// the wakeup without reading any data.
				processAsyncResponse();
			}

			/*
			 * If we're shutting down, break out
			 */
			if (getOCEReceiver().getCEServer().isCEShuttingDown()
					|| isShuttingDown())
			{
				m_logger.info("OCECommandNetMapControl.handleCommandResponse: Check # 1 - detected shutting down, exiting from function early");
				// This early exit returns true without signaling the waiting thread, unlike the
				// exit taken inside the catch block.
				return true;
			}

			try
			{
				Thread.sleep(sleeptime);
			}
			catch(InterruptedException e)
			{
				m_logger.info("OCECommandNetMapControl.handleCommandResponse: - InterruptedException encountered - expected, announces available data");

				/*
				 * Check for shutting down again
				 */
				if (getOCEReceiver().getCEServer().isCEShuttingDown()
						|| isShuttingDown())
				{
					m_logger.info("OCECommandNetMapControl.handleCommandResponse: - told to shut down");
				}
				else
				{
					/*
					 * Process this and try again
					 */
					processAsyncResponse();
					continue;
				}

				// processedNetworkCount is never incremented, so this always logs 0.
				m_logger.info("OCECommandNetMapControl.handleCommandResponse: - Exiting, processed " + processedNetworkCount + ", expected " + getExpectedReportCount());

				if (getThreadToBeSignaled() != null)
				{
					getThreadToBeSignaled().interrupt();
				}
				return true;
			}
		}

	}

	/*
	 * Responses are not processed by this command.
	 * 
	 * (non-Javadoc)
	 * @see BrinoRia.OCECommandBase#processAsyncResponse()
	 */
	@Override
	protected boolean	processAsyncResponse()
	{
		return false;
	}
	
	/*
	 * Parameter is set in mode of command to construct.
	 * Sets up the command buffer for use in transmitting the Onset message
	 * Returns true if it could be built, otherwise, returns false.
	 * 
	 * (non-Javadoc)
	 * @see BrinoRia.OCECommandBase#setUpCommand()
	 */
	@Override
	public boolean		setUpCommand()
	{
		int				result = 0;
		
		/*
		 * Zero this out to start with
		 */
		clearCommandBuffer();
		
		/*
		 * Set Onset command byte - Network mapping control
		 */
		setOnsetCommand(COMMAND_BYTE);
	
		/*
		 * Unicast
		 */
		setOnsetMulticast((byte)0x01);
			
		/*
		 * Set Onset Data length value
		 */
		setOnsetLength((byte)0x01);
		
		m_logger.debug("OCECommandNetMapControl.setUpCommand: Mode = " + getMode());
		
		/*
		 * Set the Onset Data to mode
		 */
		try 
		{
	        // The mode byte goes first in the data, and the returned position is where the short
	        // ID is appended.
	        result = setOnsetData(OCEUtilities.convertByteToBytes(getMode()));
		}
		catch(Exception ex)
		{
			/*
			 * Log the failure, don't bother with the response
			 * Returns errored status
			 */
			m_logger.error("OCECommandNetMapControl.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());

			/*
			 * This was set by whoever created the command instance
			 */
			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID());
			tempCLE.setErrorStatus(1003);		// command bytes could not be built
			return false;
		}
		
		// The receiver's short ID is written after the mode byte, at the offset returned by the
		// first setOnsetData call.
		setOnsetData(OCEUtilities.convertShortToBytes(getOCEReceiver().getShortID()), result);
		
		return true;
	}
	
	public byte		getMode()
	{
		return m_mode;
	}
	public void		setMode(byte	mode)
	{
		m_mode = mode;
	}
	public int		getExpectedReportCount()
	{
		return m_expectedReportCount;
	}
	public void		setExpectedReportCount(int		expectedReportCount)
	{
		m_expectedReportCount = expectedReportCount;
	}
	public boolean isShuttingDown()
	{
		return m_shuttingDown;
	}

	public void setShutDown(boolean shuttingDown)
	{
		m_shuttingDown = shuttingDown;
	}

	/**
	 * Mode defaults to 1, which is the wait forever mode in handleCommandResponse.
	 */
	private byte						m_mode = 1;
	private int							m_expectedReportCount;
	private int							m_processedReportCount = 0;
	/**
	 * Set from another thread to end the wait loop; the waiting thread must also be interrupted to
	 * leave its sleep.
	 */
	private boolean						m_shuttingDown;		// Used to signal that we're no longer processing entries
	
}
