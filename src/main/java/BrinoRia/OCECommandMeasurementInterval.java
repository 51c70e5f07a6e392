package BrinoRia;

/**
 * This command takes the short_id of the node whose measurement interval is set,
 * constructs the command buffer and transmits the command.
 * After constructing the command, it calls transmitCommand to do the actual TX
 * After transmitCommand returns, this function waits for the expected response.
 *
 */
public class OCECommandMeasurementInterval extends OCECommandBase {
	/**
	 * constructor
	 * 
	 * @param objParent
	 * @param nodeShortID
	 */
	public OCECommandMeasurementInterval(OCEReceiver objParent, short nodeShortID) {
		super(objParent, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortID);
	}

	public static final String COMMAND_NAME = "MeasurementIntervalSet";
	public static final byte COMMAND_BYTE = 4;
	public final int WAIT_FOR_ASYNC_RESPONSE = 30 * 1000; //ms
	/**
	 * Read from the storage logging interval when the object is built and cast to short, so values
	 * above 32767 wrap around.
	 */
	private short intervalSeconds = (short) getOCEReceiver().getCEServer().getCEDataStorage().getLoggingInterval();
	
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandMeasurementInterval:executeCommand Starting");
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		if(!isConnectionOpen()) {
			m_logger.error("OCECommandMeasurementInterval.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			cmdEntry.setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}

		if(!setUpCommand()) {
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		if(m_logger.isDebugEnabled()) {
			m_logger.debug("OCECommandMeasurementInterval: Command data = " + OCEUtilities.formatHexBytes(this.getCommandBuffer(), 7 ));
			m_logger.debug("OCECommandMeasurementInterval: Interval value is = " + getIntervalSeconds());
		}

		boolean bSuccess = getOCEReceiver().transmitCommand(this.getCommandBuffer());
		m_logger.info("OCECommandMeasurementInterval:executeCommand - sending Measurement Interval Set " + (bSuccess==true?"succeeded":"failed"));
		// A failed transmit sets 1010, finishes and removes the list entry, then returns at once.
		if(!bSuccess) {
			m_logger.error("OCECommandMeasurementInterval:executeCommand - transmitting MeasurementIntervalSet command failed");
			setCommandStatus(1010);
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		bSuccess = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		
		// MeasurementIntervalSet fail case - we need to store a specific return code in case
		// the return code is invalid or no response received.  
		if(!bSuccess) {
			m_logger.error("OCECommandMeasurementInterval:executeCommand - handleCommandResponse failed");
			if( getMsgList().getMessageListEntries().size()==0) {
				setCommandStatus(1006);
			}
			else {
				// We will only be here if we received a response, and that response was not a valid return code
				setCommandStatus(1005);
			}
		}

		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
		return bSuccess;
	}
	
	@Override
	protected boolean processAsyncResponse() {
		OCEMessageList			msgList = getMsgList();
		OCEMessageListEntry		msgListEntry = (OCEMessageListEntry) msgList.getMessageListEntries().get(0);

		byte command = msgListEntry.getCommandByteFromResponse();
		
		if(command != getCommandByte() ) {
			m_logger.error("OCECommandMeasurementInterval:processAsyncResponse - async message not for this command");
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			cmdEntry.setErrorStatus(1001);
			return false;
		}
		else {
			m_logger.info("OCECommandMeasurementInterval:processAsyncResponse - async message received!");
		}
			
		return true;
	}

	
	@Override
	public boolean setUpCommand() {
		
		// clear the command buffer
		clearCommandBuffer();

		// set the command header
		setOnsetCommand((byte) 4);
		setOnsetMulticast((byte) 1);
		// Two data bytes hold the interval in seconds, e.g. 300 is sent as the short 300 converted
		// to two bytes.
		setOnsetLength( (byte) 2);		// the data for this command is always just two-bytes

		try {
			// add a two-byte interval at the end of the command
			setOnsetData( OCEUtilities.convertShortToBytes(getIntervalSeconds()) );
							
			} catch (Exception ex) {
				m_logger.error("OCECommandMeasurementInterval.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());
				OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
				cmdEntry.setErrorStatus(1003);
				return false;
			}
		
		// The target node ID occupies buffer bytes 5 and 6, written after the data so it takes
		// precedence there.
		getCommandBuffer()[5] = OCEUtilities.convertShortToBytes(getNodeShortID())[0];	
		getCommandBuffer()[6] = OCEUtilities.convertShortToBytes(getNodeShortID())[1];	
		return true;
	}

	public short getIntervalSeconds() {
		return intervalSeconds;
	}

	public void setIntervalSeconds(short intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}
}
