package BrinoRia;

/**
 * This command takes the short_id of the node that should leave the network,
 * constructs the command buffer and transmits the command.
 * After constructing the command, it calls transmitCommand to do the actual TX
 * After transmitCommand returns, this function waits for the expected response.
 *
 */
public class OCECommandLeaveNetwork extends OCECommandBase {

	/**
	 * Leaving the network is given the longest wait of these commands, 60 seconds.
	 */
	public final int WAIT_FOR_ASYNC_RESPONSE = 60 * 1000; //ms
	public static final String COMMAND_NAME = "LeaveNetwork";
	public static final byte COMMAND_BYTE = 32;

	/**
	 * Guards short ID 0, the receiver; only setAllowReceiverToLeave(true) lets the command target
	 * it.
	 */
	private boolean allowReceiverToLeave = false;		// initially the Receiver is not allowed to leave the network
	/**
	 * constructor
	 * 
	 * @param objParent
	 * @param nodeShortID 
	 */
	public OCECommandLeaveNetwork(OCEReceiver objParent, short nodeShortID) {
		super(objParent, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortID);
	}

	/**
	 * constructor
	 * 
	 * @param objParent
	 * @param commandName
	 * @param commandByte
	 * @param nodeShortID
	 */
	public OCECommandLeaveNetwork(OCEReceiver objParent, String commandName, byte commandByte, short nodeShortID) {
		// Lets a subclass reuse this flow under another name and command byte, while the response
		// wait still logs COMMAND_NAME.
		super(objParent, commandName, commandByte);
		setNodeShortID(nodeShortID);
	}

	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandLeaveNetwork.executeCommand Starting");
		
		// short ID 0 is the Receiver itself
		if((getNodeShortID() == 0) &&
		   (!isAllowReceiverToLeave())) {
				m_logger.error("OCECommandLeaveNetwork.executeCommand : Attempting to issue the Leave Network command to the Receiver - this cannot be allowed");
				// The refusal is finished without ever being marked as starting, and reuses error
				// 1002, the same code as a closed connection.
				setCommandFinished(getCommandByte(), getNodeShortID());
				OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
				cmdEntry.setErrorStatus(1002);
				getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
				return false;
		}
		else {
			setCommandStarting(getCommandByte(), getNodeShortID());
		}
			
		if(!isConnectionOpen()) {
			m_logger.error("OCECommandLeaveNetwork.executeCommand : No connection to Receiver, cannot continue with this command");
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
		
		m_logger.info("OCECommandLeaveNetwork.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(this.getCommandBuffer(), 6));
		boolean bSuccess = getOCEReceiver().transmitCommand(this.getCommandBuffer());
		m_logger.info("OCECommandLeaveNetwork.executeCommand - sending LeaveNetwork" + (bSuccess==true?" succeeded":" failed"));

		// The transmit outcome is only logged; the result comes from the response wait.
		bSuccess = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		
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
			m_logger.error("OCECommandLeaveNetwork.processAsyncResponse - async message not for this command");
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			cmdEntry.setErrorStatus(1001);
			return false;
		}
		else {
			m_logger.info("OCECommandLeaveNetwork.processAsyncResponse - async message received!");
		}
			
		if(getThreadToBeSignaled() != null) {
			m_logger.info("OCECommandLeaveNetwork.processAsyncResponse - signaling parent thread");
			// Interrupt wakes the thread blocked waiting for this reply; with no registered thread
			// the reply is just logged.
			getThreadToBeSignaled().interrupt();
			
		}
		else {
			m_logger.info("OCECommandLeaveNetwork.processAsyncResponse - No parent thread signaling");
		}
		
		m_logger.debug("OCECommandLeaveNetwork.processAsyncResponse: data (in hex) = " + OCEUtilities.formatHexBytes(msgListEntry.getMessage()));
		return true;
	}
	
	@Override
	public boolean setUpCommand() {
		
		// clear the command buffer
		clearCommandBuffer();

		// set the command header
		setEmberCommand((byte) 32);
		setEmberMulticast((byte) 1);
		// Length stays zero although the node ID is written as data into buffer bytes 4 and 5.
		setEmberLength( (byte)0);
		 
		// add a two-byte node at the end of the command - this is actually the command data
		getCommandBuffer()[4] = OCEUtilities.convertShortToBytes(getNodeShortID())[0];
		getCommandBuffer()[5] = OCEUtilities.convertShortToBytes(getNodeShortID())[1];	
		return true;
	}

	public boolean isAllowReceiverToLeave() {
		return allowReceiverToLeave;
	}

	public void setAllowReceiverToLeave(boolean allowReceiverToLeave) {
		this.allowReceiverToLeave = allowReceiverToLeave;
	}

}
