package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * this class is used to perform the BootloadCRCBurn command to the associated
 * node
 */
public class OCECommandBootloadCRCBurn extends OCECommandBase {

	/**
	 * default constructor for this class
	 */
	public OCECommandBootloadCRCBurn(OCEReceiver oceReceiver, short nodeID) {
		super(oceReceiver, COMMAND_NAME, COMMAND_BYTE);

		// set the command's node short ID to the provided value
		setNodeShortID(nodeID);
		
		// default to the PIC controller
		this.setFWDestination(FW_DESTINATION_PIC);
	}
	
	/**
	 * additional constructor for this class
	 * 
	 * @param oceReceiver
	 *            - Receiver associated with this command
	 * @param nodeShortID
	 *            - short ID of the node that this command should be sent to
	 * @param nodeElement
	 *            - node POJO object used to pick the wait time
	 * @param crcRequested
	 *            - CRC value to be sent with the command
	 */
	public OCECommandBootloadCRCBurn(OCEReceiver oceReceiver, short nodeShortID,
			Element nodeElement, short crcRequested) {
		super(oceReceiver, COMMAND_NAME, COMMAND_BYTE);

		// set the command's node short ID to the provided value
		setNodeShortID(nodeShortID);

		// default to positively targeting the PIC
		this.setFWDestination(FW_DESTINATION_PIC);
 
		// set the command's wait time in accordance with the node's type
		this.setPreferredWaitTime(nodeElement);
		
		// set the desired CRC value to that provided
		this.setCRC(crcRequested);

	}

	// these are the command-specific static strings
	public static final String COMMAND_NAME = "BootloadCRCBurn";
	public static final byte COMMAND_BYTE = (byte) 0xB4;

	// command-specific offsets go in here
	public final int WAIT_FOR_ASYNC_RESPONSE = 3000;	// maxTime for this command's asynchronous response to be issued by the node
	/**
	 * This is the index in the response message where the node puts its burn completion status.
	 */
	public final int CRCBURN_STATUS_OFFSET = 16;

	// establish constants for CRC destination
	public final byte FW_DESTINATION_PIC = (byte)0x01;
	public final byte FW_DESTINATION_RADIO = (byte)0x02;
	
	// command-specific member variables
	private byte crcBurnCmdStatus;
	private byte fwDestination;
	private short crc;

	/**
	 * executeCommand - executes the actual command in this thread
	 * 
	 * @return - true if the command succeeded; false if not
	 */
	@Override
	synchronized public boolean executeCommand() {
		final String THIS_METHOD = "OCECommandBootloadCRCBurn:executeCommand";

		m_logger.info(THIS_METHOD + " Starting");

		// Tell the command list that this command has started
		setCommandStarting(getCommandByte(), getNodeShortID());

		// check if there isn't an established connection to the device first
		if (!isConnectionOpen()) {
			// note that the connection had been closed
			m_logger.error("OCECommandBootloadCRCBurn.executeCommand : No connection to "
					+ "Receiver, cannot "
					+ "continue with this command");

			setCommandStatus(STATUS_NO_CONNECTION_TO_DEVICE);

			// Tell the command List that this command has finished
			setCommandFinished(getCommandByte(), getNodeShortID());

			// set the command return value as a failure
			getOCEReceiver().checkForExistingCommand(this.getCommandByte(),
					this.getNodeShortID()).setErrorStatus(STATUS_NO_CONNECTION_TO_DEVICE);

			// command states that it's finished with an error
			getOCEReceiver().removeCommandFromList(getCommandByte(),
					getNodeShortID(), true);

			return (false);
		}

		// Set up the command byte buffer that will be used do the I/O
		if (!setUpCommand()) {
			// Tell the command List that this command has finished
			setCommandFinished(getCommandByte(), getNodeShortID());

			// command states that it's finished with an error
			getOCEReceiver().removeCommandFromList(getCommandByte(),
					getNodeShortID(), true);

			return false;
		}
		
		// log the command's buffer data
		m_logger.info("OCECommandBootloadCRCBurn.executeCommand - "
				+ "command bytes = " + OCEUtilities.formatHexBytes(getCommandBuffer(), 8));

		// buffer is set up, so now send the command bytes
		boolean txReturn = this.getOCEReceiver()
				.transmitCommand(getCommandBuffer());

		m_logger.info(THIS_METHOD + " - sending BootloadCRCBurn"
				+ (txReturn ? " succeeded" : " failed"));
		
		boolean returnValue = txReturn;

		// if the command was to the local Receiver, then no need to check for
		// a response
		if (this.getNodeShortID() != 0) {
			// now need to handle a command response
			returnValue = handleCommandResponse(COMMAND_NAME,
					this.getResponseWaitTime());
		}

		// Tell the command List that this command has finished
		setCommandFinished(getCommandByte(), getNodeShortID());

		// The list entry is removed on every exit path, whether it succeeded or failed, after the
		// finish time is stamped.
		getOCEReceiver()
				.removeCommandFromList(getCommandByte(), getNodeShortID(), true);

		return (returnValue);
	}

	/**
	 * processing method called by the message List to process an asynchronous
	 * response to this command
	 * 
	 * @return - true if the command was successful; false if any failure
	 */
	protected boolean processAsyncResponse() {
		final String THIS_METHOD = "OCECommandBootloadCRCBurn:processAsyncResponse - ";

		Boolean bProcessedOkay = false;

		OCEMessageListEntry aMsgListEntry = null;

		// The first message in the list is taken to be the response. The caller has already
		// checked that the list is not empty.
		aMsgListEntry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);

		// check the command
		if (aMsgListEntry.getCommandByteFromResponse() != getCommandByte()) {
			// this is an unusual condition - we are in processAsyncResponse,
			// but the associated command in the RespListEntry doesn't match up
			// to our own
			m_logger.error(THIS_METHOD + "async message not for this command");

			// note the failure status in the command entry
			getOCEReceiver().checkForExistingCommand(this.getCommandByte(),
					this.getNodeShortID()).setErrorStatus(STATUS_COMMAND_NOT_IN_LIST);

			return bProcessedOkay;

		}

		// A message of 16 bytes or fewer has no status byte at offset 16. It gives false without
		// setting a node error status, and the parent thread is still signaled below.
		if (aMsgListEntry.getMessage().length > CRCBURN_STATUS_OFFSET) {
			// store the CRC Completion status
			setCRCBurnCmdStatus(aMsgListEntry.getMessage()[CRCBURN_STATUS_OFFSET]);
	

			// The status byte is compared with success code 0. Any non-zero value is recorded as
			// an error condition from the node.
			if (getCRCBurnCmdStatus() != STATUS_IO_STATUS_SUCCESS) {
				// we are able to glean information from the
				// response entry, but it was a reported failure from the node
				m_logger.error(THIS_METHOD + "failed, status = "
						+ getCRCBurnCmdStatus());

				this.setCommandStatus(STATUS_ERROR_CONDITION_FROM_NODE);
			} else {
				// reported success
				bProcessedOkay = true;
			}

		}

		// Interrupting the waiting parent is what ends its sleep in handleCommandResponse or
		// waitForCommandCompletion.
		if (getThreadToBeSignaled() != null) {
			// if the parent thread is non-null,
			// it exists only when a command is waiting for this one to complete
			m_logger.info("OCECommandBootloadCRCBurn.processAsyncResponse - signaling parent thread");

			// wake up the parent thread
			getThreadToBeSignaled().interrupt();
		} else {
			// note that no thread, parent or otherwise, will be receiving
			// an InterruptedException
			m_logger.info("OCECommandBootloadCRCBurn.processAsyncResponse - No parent thread signaling");
		}

		// return whatever the above code produced
		return (bProcessedOkay);
	}

	/**
	 * sets up the command buffer with the CRC, the firmware destination and
	 * the node ID
	 * 
	 * @return - true if the command buffer was set up, and false if not
	 */
	public boolean setUpCommand() {
		final String THIS_METHOD = "OCECommandBootloadCRCBurn.setUpCommand: ";

		// set the initial address in the buffer
		clearCommandBuffer();

		// set some specific command bytes
		setOnsetCommand(COMMAND_BYTE);
		setOnsetMulticast(UNICAST);
		// The length byte 3 counts the data below: two CRC bytes and one destination byte. The two
		// node ID bytes that follow are not counted, as in every command.
		setOnsetLength((byte)3);

		// The data fields are laid down one after another from offset 3. Each setOnsetData returns
		// the index where the next field starts.
		int iNextDest = CE_CMD_BUFF_ONSET_DATA_OFFSET;

		// copy in the CRC to the command data
		try {
			iNextDest = setOnsetData(OCEUtilities.convertShortToBytes(this.getCRC()),
					iNextDest);
		} catch (Exception e2) {
			// log and return failure
			m_logger.error(THIS_METHOD
					+ "Exception caught on storing the CRC bytes = "
					+ e2.getMessage());

			// note the failure status in the command entry
			getOCEReceiver().checkForExistingCommand(this.getCommandByte(),
					this.getNodeShortID()).setErrorStatus(STATUS_COMMAND_SETUP_FAILURE);

			return false;
		}
		
		// copy in the destination byte to the command data
		try {
			iNextDest = setOnsetData(OCEUtilities.convertByteToBytes(this.getFWDestination()),
					iNextDest);
		} catch (Exception e2) {
			// log and return failure
			m_logger.error(THIS_METHOD
					+ "Exception caught on storing the destination byte = "
					+ e2.getMessage());

			// note the failure status in the command entry
			getOCEReceiver().checkForExistingCommand(this.getCommandByte(),
					this.getNodeShortID()).setErrorStatus(STATUS_COMMAND_SETUP_FAILURE);

			return false;
		}

		// copy in the node ID for the designated recipient of this command
		setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), iNextDest);
		
		return true;
	}
	
	/*
	 * getters/setters
	 */

	/**
	 * getter for the CRC burn status reported by the node
	 * 
	 * @return crcBurnCmdStatus member variable
	 */
	public byte getCRCBurnCmdStatus() {
		return crcBurnCmdStatus;
	}

	/**
	 * setter for the CRC burn status
	 * 
	 * @param crcBurnCmdStatus
	 *            - status byte reported by the node
	 * 
	 */
	public void setCRCBurnCmdStatus(byte crcBurnCmdStatus) {
		this.crcBurnCmdStatus = crcBurnCmdStatus;
	}

	public byte getFWDestination() {
		return fwDestination;
	}

	public void setFWDestination(byte fwDestination) {
		this.fwDestination = fwDestination;
	}

	public short getCRC() {
		return crc;
	}

	public void setCRC(short crc2) {
		this.crc = crc2;
	}

	
}
