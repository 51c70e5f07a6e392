package BrinoRia;

/**
 * Command 0x2C tells the receiver whether to hold (cache) its async data or send it, depending on
 * the cacheOrSend byte.
 */
public class OCECommandAsyncDataCtrl extends OCECommandBase {
	
	// AsyncDataCtrl command tells the receiver whether to cache or send its async data.
	
	public final int WAIT_FOR_ASYNC_RESPONSE = 30000;

	public final static String COMMAND_NAME = "AsyncDataCtrl";
	public final static byte COMMAND_BYTE = 0x2C;
	private byte cacheOrSend;
	
	public OCECommandAsyncDataCtrl(OCEReceiver receiver, byte cacheOrSend) {
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
		setCacheOrSend(cacheOrSend);
	}

	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandAsyncDataCtrl:executeCommand Starting");
		boolean rtnStatus = true;
		
		setCommandStarting(this.getCommandByte(), this.getNodeShortID());
		
		if (isConnectionOpen() == false) {
			// without a connection open to the receiver there is no point
			// doing anything here so cancel the process and log the error.
			m_logger.error("OCECommandAsyncDataCtrl.executeCommand : No connection to Receiver, cannot continue with this command");
			// Status 1002 marks a missing connection; it is set both on this command and on the
			// matching entry in the receiver's list before that entry is removed.
			this.setCommandStatus(1002);
			this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
			OCECommandListEntry existingCommand = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			existingCommand.setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		if (this.setUpCommand() == false) {
			this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		// send the command
		boolean cmdStatus = getOCEReceiver().transmitCommand(this.getCommandBuffer());
		// A failed transmit is only logged; the code still waits for a response.
		m_logger.info("OCECommandAsyncDataCtrl:executeCommand - sending AsyncDataCtrl " + (cmdStatus == true ? "succeeded" : "failed"));
		
		// Now get the response from this command
		rtnStatus = this.handleCommandResponse(OCECommandAsyncDataCtrl.COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		
		this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
		// The command is removed from the receiver's list on every exit path, so a later command
		// with the same byte and node can be queued.
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
		// done processing command so return
		return rtnStatus;
	}
	
	@Override
	protected boolean processAsyncResponse() {
		
		boolean rtnStatus = true;
		// Take the first response entry from the message list
		OCEMessageListEntry listEntry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);

		// check if async message is for this command
		if (listEntry.getCommandByteFromResponse() != this.getCommandByte()) {
			m_logger.error("OCECommandAsyncDataCtrl:processAsyncResponse - async message not for this command");
			OCECommandListEntry existingCommand = getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			// Status 1001 marks an async response whose command byte does not match this command.
			existingCommand.setErrorStatus(1001);
			return false;
		}
		m_logger.info("OCECommandAsyncDataCtrl:processAsyncResponse - async message received!");
		return rtnStatus;
	}
	
	@Override
	public boolean setUpCommand() {
		this.clearCommandBuffer();
		// The buffer holds the command byte, a multicast flag of 1 and a payload length of 1, then
		// the cache/send byte at index 3 and the two receiver address bytes at indexes 4 and 5.
		this.setOnsetCommand(COMMAND_BYTE);
		this.setOnsetMulticast((byte) 1);
		this.setOnsetLength((byte) 1);
		this.getCommandBuffer()[3] = this.getCacheOrSend();
		this.getCommandBuffer()[4] = this.getOCEReceiver().getReceiverAddress()[0];
		this.getCommandBuffer()[5] = this.getOCEReceiver().getReceiverAddress()[1];

		return true;
	}
	
	public byte getCacheOrSend() {
		return cacheOrSend;
	}

	public void setCacheOrSend(byte cacheOrSend) {
		this.cacheOrSend = cacheOrSend;
	}
}
