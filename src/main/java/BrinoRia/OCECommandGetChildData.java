package BrinoRia;

/**
 * Asks a target node for the child at a given index and stores that child's short ID, serial
 * number and node type.
 */
public class OCECommandGetChildData extends OCECommandBase {

	/************************************* Class Constants ************************************************************************/

	public static final String COMMAND_NAME = "GetChildData";
	public static final byte COMMAND_BYTE = 0x4a;
	
	/******************************************* Instance Variables *******************************************************************/
	private short childShortID;
	private byte childIndex;
	private short targetNodeShortID;
	private String childSerialNumber;
	private byte childNodeType;
	/**
	 * Stays false unless the status byte for that kind of node reports 0; callers must check it
	 * before using the child fields.
	 */
	private boolean okayToUse = false;
	
	// Max time to wait for async message in milliseconds
	public final int WAIT_FOR_ASYNC_RESPONSE = 60000;

	/************************************************** Constructor *************************************************/

	/**
	 * Constructor setting up variables for get child data and sending it to the node indicated by nodeShortID
	 * @param oceReceiver - instance of OCEReceiver that this command will use to send the command to the target node
	 */
	public OCECommandGetChildData(OCEReceiver oceReceiver,short nodeShortID,byte childIdx) {
		
		// The base keeps its own node short ID, but the target passed in here is a separate field.
		// Start, list lookups, finish and removal all use the base ID.
		super(oceReceiver, COMMAND_NAME, COMMAND_BYTE);
		// set short ID of node that the command is to be sent to
		setTargetNodeShortID(nodeShortID);
		// set child index passed in so we know data is for the correct child
		setChildIndex(childIdx);
	 }

	/********************************************* Instance Methods **************************************************/
	/**
	 * Execute the GetChildData command - sending it and handling the async response
	 * @return - boolean - true or false depending on success
	 */
	@Override
	public synchronized boolean executeCommand() {
		
		m_logger.info("OCECommandGetChildData:executeCommand Starting");
		
		setCommandStarting(getCommandByte(),getNodeShortID());
		
		if (!isConnectionOpen()) {
			m_logger.error("OCECommandGetChildData.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(),getNodeShortID());
			// set status in command - used when several commands combined into one request
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// No null check, so a missing list entry throws here.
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
			m_logger.debug("OCECommandGetChildData.executeCommand : Command bytes : " + 
							OCEUtilities.formatHexBytes(getCommandBuffer(),7));
		}
		
		// send the command via the OCE Receiver
		boolean isCommandSent = getOCEReceiver().transmitCommand(getCommandBuffer());
		
		m_logger.info("OCECommandGetChildData:executeCommand - sending " + COMMAND_NAME + (isCommandSent ? " succeeded" : " failed"));
				
		// set up to receive async response from node regarding this command
		boolean commandSuccess = handleCommandResponse(COMMAND_NAME,WAIT_FOR_ASYNC_RESPONSE);
		// Finishes and removes under the base node ID used when the command started.
		setCommandFinished(getCommandByte(),getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
		
		// parent thread is signaled here rather than in processAsyncResponse
		if (getThreadToBeSignaled() != null) { 
			m_logger.info("OCECommandGetChildData.executeCommand - signaling parent thread");
			// The parent thread is interrupted here after every run, timeout included, rather than
			// in processAsyncResponse.
			getThreadToBeSignaled().interrupt();
		} 
		
		return commandSuccess;
	}
		
	
	/**
	 * Process received response from the node which contains the data requested by a GetChildData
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
			m_logger.info("OCECommandGetChildData:processAsyncResponse - " + "async message received!");
			// Byte 15 must be at least 13 before any decoding, or nothing is extracted and
			// okayToUse stays false.
			if (entry.getMessage()[15] >= 13) {
				// Is the target the Receiver (short ID 0)?
				if (getTargetNodeShortID() == 0) {
					// short address is in a different location and the status byte is elsewhere
					if (entry.getMessage()[28] == 0) {
						// short addr is in 26 & 27, serial number is in 22-25, node type is byte 17
						setChildShortID(OCEUtilities.convertToShort(entry.getMessage(),
								26 ,2));
						setChildSerialNumber(Long.toString(OCEUtilities.convertToLong(entry.getMessage(),
							22 ,4)));
						setChildNodeType(entry.getMessage()[17]);
						setOkayToUse(true);
					} else {
						m_logger.error("OCECommandGetChildData:processAsyncResponse - " + "Receiver reported a command status of " +
								OCEUtilities.formatHexByte(entry.getMessage()[28]));
					}
				} else {
					// talking to a Router - check its status byte
					if (entry.getMessage()[17] == 0) {
						// short addr is in 18 & 19, serial number is in 24-27, node type is byte 28
						setChildShortID(OCEUtilities.convertToShort(entry.getMessage(),18,2));
						setChildSerialNumber(Long.toString(OCEUtilities.convertToLong(entry.getMessage(),
							24,4)));
						setChildNodeType(entry.getMessage()[28]);
						setOkayToUse(true);
					} else {
						// Router puts the failure code in its status byte
						m_logger.error("OCECommandGetChildData:processAsyncResponse - " + "Router reported a command status of " +
							OCEUtilities.formatHexByte(entry.getMessage()[17]));
					}
				}
				// Logged on every path that passes the length check, so on a failed status it
				// shows stale or default child values.
				m_logger.debug("OCECommandGetChildData.processAsyncResponse - child node short ID = " 
						+ OCEUtilities.shortToHexString(getChildShortID()) 
						+ ", SN = " + getChildSerialNumber() + ", Type = " + getChildNodeType());
			} else {
				m_logger.error("OCECommandGetChildData:processAsyncResponse - " + "insufficient data returned to extract child short ID");
			}
		} else {
			commandSuccess = false;
			m_logger.error("OCECommandGetChildData:processAsyncResponse - async message not for this command");
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// Throws if the list entry is missing; the caller is still woken by executeCommand.
			command.setErrorStatus(1001);
			return commandSuccess;
		}
		
		return commandSuccess;
	}
	
	@Override
	/**
	 * Set up the command buffer for the GetChildData command
	 * @return boolean - true, or false if building the data bytes throws an exception
	 */
	public boolean setUpCommand() {
		
		// clear out command buffer
		clearCommandBuffer();
		
		// set up header in command buffer
		setEmberCommand(COMMAND_BYTE);
		setEmberMulticast((byte) 1);
		// The length header is 1 even though the data holds the index byte followed by the
		// two-byte target short ID.
		setEmberLength((byte) 0x01);
		
		// set up to catch any exceptions
		try {
			// copy the child index byte into the command buffer
			byte[] bytesWanted = OCEUtilities.convertByteToBytes(getChildIndex());
			// place them into the command buffer
			int lastByte = setEmberData(bytesWanted);
			// now convert the node short ID to bytes and concatenate on end of current command byte array
			 bytesWanted = OCEUtilities.convertShortToBytes(getTargetNodeShortID());
			 // tack them on
			 setEmberData(bytesWanted,lastByte);
		} catch (Exception e) {
			m_logger.error("OCECommandGetChildData.setUpCommand: Exception caught on construction of data byte array = "
							+ e.getMessage());
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// Puts 1003 on the list entry; a missing entry makes this line throw from inside the
			// catch block.
			command.setErrorStatus(1003);
			return false;
		}
		
		return true;
		
	}
	
	/*************************************************** Accessor Methods *******************************************/

	/**
	 * @return the childShortID
	 */
	public short getChildShortID() {
		return childShortID;
	}

	/**
	 * @param childShortID the childShortID to set
	 */
	public void setChildShortID(short childShortID) {
		this.childShortID = childShortID;
	}
	
	/**
	 * @return the childIndex
	 */
	public byte getChildIndex() {
		return childIndex;
	}

	/**
	 * @param childIndex the childIndex to set
	 */
	public void setChildIndex(byte childIndex) {
		this.childIndex = childIndex;
	}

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
	 * @return the childSerialNumber
	 */
	public String getChildSerialNumber() {
		return childSerialNumber;
	}


	/**
	 * @param childSerialNumber the childSerialNumber to set
	 */
	public void setChildSerialNumber(String childSerialNumber) {
		this.childSerialNumber = childSerialNumber;
	}


	/**
	 * @return the childNodeType
	 */
	public byte getChildNodeType() {
		return childNodeType;
	}


	/**
	 * @param childNodeType the childNodeType to set
	 */
	public void setChildNodeType(byte childNodeType) {
		this.childNodeType = childNodeType;
	}


	/**
	 * @return the okayToUse
	 */
	public boolean isOkayToUse() {
		return okayToUse;
	}


	/**
	 * @param okayToUse the okayToUse to set
	 */
	public void setOkayToUse(boolean okayToUse) {
		this.okayToUse = okayToUse;
	}




}
