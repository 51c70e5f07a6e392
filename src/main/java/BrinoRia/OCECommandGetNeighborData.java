package BrinoRia;

/**
 * Asks a target node for the neighbor at a given index and stores that neighbor's short ID.
 */
public class OCECommandGetNeighborData extends OCECommandBase {
	
	/************************************* Class Constants ***************************************************************/
	public static final String COMMAND_NAME = "GetNeighborData";
	public static final byte COMMAND_BYTE = 0x79;
	
	
	
	/******************************************* Instance Variables *******************************************************************/
	private byte neighborIndex;
	private short targetNodeShortID;
	/**
	 * No validity flag exists; after an error status this keeps its old value, 0 on a fresh
	 * command.
	 */
	private short neighborShortID;
	
	// Max time to wait for async message in milliseconds
	public final int WAIT_FOR_ASYNC_RESPONSE = 60000;

	/**************************************** Constructor ***********************************************/

	/**
	 * Constructor setting up variables for get Neighbor data and sending it to the node indicated by nodeShortID
	 * @param oceReceiver - instance of OCEReceiver that this command will use to send the command to the target node
	 */
	public OCECommandGetNeighborData(OCEReceiver oceReceiver,short nodeShortID,byte neighborIdx) {
		
		super(oceReceiver, COMMAND_NAME, COMMAND_BYTE);
		// set short ID of node that the command is to be sent to
		setTargetNodeShortID(nodeShortID);
		// set neighbor index passed in so we know data is for the correct neighbor
		setNeighborIndex(neighborIdx);
	 }

	/********************************************* Instance Methods ***************************************************/
	/**
	 * Execute the GetNeighborData command - sending it and handling the async response
	 * @return - boolean - true or false depending on success
	 */
	@Override
	public synchronized boolean executeCommand() {
		
		m_logger.info("OCECommandGetNeighborData:executeCommand Starting");
		
		setCommandStarting(getCommandByte(),getNodeShortID());
		
		if (!isConnectionOpen()) {
			m_logger.error("OCECommandGetNeighborData.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(),getNodeShortID());
			// set status in command - used when several commands combined into one request
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// No null check, so a missing list entry throws.
			command.setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
			return false;
		}
	
		// set up the command
		if (!setUpCommand()) {
			// exception thrown in set up
			setCommandFinished(getCommandByte(),getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
			return false;
		}
		
		if (m_logger.isDebugEnabled()) {
			m_logger.debug("OCECommandGetNeighborData.executeCommand : Command bytes : " + 
					OCEUtilities.formatHexBytes(getCommandBuffer(),7));
		}
		
		// send the command via the OCE Receiver
		boolean isCommandSent = getOCEReceiver().transmitCommand(getCommandBuffer());
		
		m_logger.info("OCECommandGetNeighborData:executeCommand - sending " + COMMAND_NAME + (isCommandSent ? " succeeded" : " failed"));
				
		// set up to receive async response from node regarding this command
		boolean commandSuccess = handleCommandResponse(COMMAND_NAME,WAIT_FOR_ASYNC_RESPONSE);
		// Finishes and removes under the same node ID used at command start.
		setCommandFinished(getCommandByte(),getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
		
		return commandSuccess;
	}
		
	/**
	 * Process received response from the node which contains the data requested by a GetNeighborData
	 * @return boolean
	 */
	@Override
	protected boolean processAsyncResponse() {
		
		boolean commandSuccess = true;
		// get the first message list entry - there should only be one
		OCEMessageListEntry entry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);
		// retrieve command byte from response
		byte receivedCommandByte = entry.getCommandByteFromResponse();
		// check that this message is for this command
		if (receivedCommandByte == getCommandByte()) {
			m_logger.info("OCECommandGetNeighborData:processAsyncResponse - " + "async message received!");
			// Use command status byte to determine if our request returned good data
			if (entry.getMessage()[17] == 0) {
				// have data, neighbor short address is in 2 bytes starting in 18
				setNeighborShortID(OCEUtilities.convertToShort(entry.getMessage(),
						18,2));
					m_logger.info("OCECommandGetNeighborData.processAsyncResponse - neighbor node short ID is " + 
							OCEUtilities.shortToHexString(getNeighborShortID()));
			} else {
				commandSuccess = false;
				m_logger.error("OCECommandGetNeighborData:processAsyncResponse - error returned when extracting neighbor short ID");
			}
		} else {
			commandSuccess = false;
			m_logger.error("OCECommandGetNeighborData:processAsyncResponse - async message not for this command");
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// Returns before the parent interrupt below, so a waiter for a mismatched reply is
			// left to its timeout.
			command.setErrorStatus(1001);
			return commandSuccess;
		}
		
		// Signal parent thread is waiting on a command?
		if (getThreadToBeSignaled() != null) { 
			m_logger.info("OCECommandGetNeighborData.processAsyncResponse - signaling parent thread");
			// The parent thread is woken after any matching reply, whether or not its status was
			// good.
			getThreadToBeSignaled().interrupt();
		} 
		
		return commandSuccess;
	}
	
	@Override
	/**
	 * Set up the command buffer for the GetNeighborData command
	 * @return boolean - true, or false if building the data bytes throws an exception
	 */
	public boolean setUpCommand() {
		
		// clear out command buffer
		clearCommandBuffer();
		
		// set up header in command buffer
		setEmberCommand(COMMAND_BYTE);
		setEmberMulticast((byte) 1);
		// Same layout as the child-data command: length 1, then the index byte and the two-byte
		// target short ID.
		setEmberLength((byte) 0x01);
		
		// set up to catch any exceptions
		try {
			// copy the neighbor index byte into the command buffer
			byte[] bytesWanted = OCEUtilities.convertByteToBytes(getNeighborIndex());
			// place them into the command buffer
			int lastByte = setEmberData(bytesWanted);
			// now convert the node short ID to bytes and concatenate on end of current command byte array
			 bytesWanted = OCEUtilities.convertShortToBytes(getTargetNodeShortID());
			 // tack them on
			 setEmberData(bytesWanted,lastByte);
		} catch (Exception e) {
			m_logger.error("OCECommandGetNeighborData.setUpCommand: Exception caught on construction of data byte array = "
							+ e.getMessage());
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// Throws from inside the catch block if the list entry is missing.
			command.setErrorStatus(1003);
			return false;
		}
		
		return true;
		
	}
	
	/*********************************************** Accessor Methods ****************************************************/
	/**
	 * @return the targetNodeShortID
	 */
	public short getTargetNodeShortID() {
		return targetNodeShortID;
	}


	/**
	 * @param targetNodeShortID the targetNodeShortID to set
	 */
	public void setTargetNodeShortID(short targetNodeShortID) {
		this.targetNodeShortID = targetNodeShortID;
	}


	/**
	 * @return the neighborIndex
	 */
	public byte getNeighborIndex() {
		return neighborIndex;
	}


	/**
	 * @param neighborIndex the neighborIndex to set
	 */
	public void setNeighborIndex(byte neighborIndex) {
		this.neighborIndex = neighborIndex;
	}
	
	/**
	 * @return the neighborShortID
	 */
	public short getNeighborShortID() {
		return neighborShortID;
	}


	/**
	 * @param neighborShortID the neighborShortID to set
	 */
	public void setNeighborShortID(short neighborShortID) {
		this.neighborShortID = neighborShortID;
	}

}
