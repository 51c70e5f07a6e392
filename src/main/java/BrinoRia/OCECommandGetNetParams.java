/*
 * Sends the GetNetworkParameters command (byte 40) to the receiver and keeps the transmit channel
 * number and power from its reply. executeCommand sets the order: mark the command started,
 * require an open connection, build the buffer with setUpCommand, transmit, then wait in
 * handleCommandResponse for up to 3000 ms. processAsyncResponse checks the reply and stores the
 * two readings. Each return path in executeCommand marks the command finished and removes its
 * entry from the receiver's command list.
 */
package BrinoRia;

public class OCECommandGetNetParams extends OCECommandBase  {
	
	/**
	 * constructor
	 * 
	 * @param objParent
	 */
	public OCECommandGetNetParams(OCEReceiver objParent) {
		super(objParent, COMMAND_NAME, COMMAND_BYTE);
		// Both readings start at 0 and keep that value until processAsyncResponse parses a
		// matching reply.
		setXmitChannelPower( (byte) 0);
		setXmitChannelNumber( (byte)0 );
	}

	public static final String COMMAND_NAME = "GetNetworkParameters";
	public static final byte COMMAND_BYTE = 40;
	/**
	 * 3 * 1000 = 3000 ms, the reply timeout handed to handleCommandResponse.
	 */
	public final int WAIT_FOR_ASYNC_RESPONSE = 3 * 1000; //ms
	private byte xmitChannelNumber;
	private byte xmitChannelPower;
	
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandGetNetParams:executeCommand Starting");
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		// The check runs after setCommandStarting, so every early exit below must also call
		// setCommandFinished to pair with it.
		if(!isConnectionOpen()) {
			m_logger.error("OCECommandGetNetParams.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandStatus(1002);
			setCommandFinished(getCommandByte(), getNodeShortID());
			// Assumes the receiver still holds an entry for this command byte and node, since
			// cmdEntry is used without a null check.
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			cmdEntry.setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		// setUpCommand has already recorded 1003 on the list entry when it fails, so only the
		// finish and removal remain here.
		if(!setUpCommand()) {
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		if(m_logger.isDebugEnabled()) {
			m_logger.debug("OCECommandGetNetParams.executeCommand : Command bytes : " + OCEUtilities.formatHexBytes(getCommandBuffer(), 6)  );
		}
		
		boolean bSuccess = getOCEReceiver().transmitCommand(this.getCommandBuffer());
		m_logger.info("OCECommandGetNetParams:executeCommand - sending GetNetworkParameters" + (bSuccess==true?" succeeded":" failed"));

		// The transmit result is only logged; the value returned comes from the response wait.
		bSuccess = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		
		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
		return bSuccess;
	}
	
	@Override
	protected boolean processAsyncResponse() {
		OCEMessageList			msgList = getMsgList();
		// Only the first queued message is examined, so the list must hold at least one entry.
		OCEMessageListEntry		msgListEntry = (OCEMessageListEntry) msgList.getMessageListEntries().get(0);

		byte command = msgListEntry.getCommandByteFromResponse();
		
		// A mismatched command byte records 1001 and returns before any reading is stored or any
		// thread is signaled.
		if(command != getCommandByte() ) {
			m_logger.error("OCECommandGetNetParams:processAsyncResponse - async message not for this command");
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			cmdEntry.setErrorStatus(1001);
			return false;
		}
		else {
			m_logger.info("OCECommandGetNetParams:processAsyncResponse - async message received!");
		}
		
		byte[] byteResponse = msgListEntry.getMessage();
		// Power is taken from byte 30 and channel from byte 31, so the reply must be at least 32
		// bytes long.
		setXmitChannelPower( byteResponse[30] );
		setXmitChannelNumber( byteResponse[31] );
		m_logger.info("OCECommandGetNetParams:processAsyncResponse - Xmit channel is " + getXmitChannelNumber() + ", Xmit power is " + getXmitChannelPower());
					
		// Interrupting the registered thread, if one exists, signals that the reply has been
		// handled.
		if( getThreadToBeSignaled() != null ) {
			m_logger.info("OCECommandGetNetParams.processAsyncResponse - signaling parent thread");
			getThreadToBeSignaled().interrupt();
		}
		
		return true;
	}

	
	@Override
	public boolean setUpCommand() {
		
		// clear the command buffer
		clearCommandBuffer();

		// set the command header
		setEmberCommand((byte) 40);
		setEmberMulticast((byte) 1);
		setEmberLength( (byte)0);
		 
		try {
			// The payload is the receiver's own short ID, not a node ID.
			setEmberData( OCEUtilities.convertShortToBytes(getOCEReceiver().getShortID()) );
		} catch (Exception ex) {
			m_logger.error("OCECommandGetNetParams.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());
			// This lookup keys on the receiver's short ID, unlike the node ID used by
			// executeCommand.
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID());
			cmdEntry.setErrorStatus(1003);
			return false;
		}
		
		return true;
	}
	
	public byte getXmitChannelNumber() {
		return xmitChannelNumber;
	}

	public void setXmitChannelNumber(byte xmitChannelNumber) {
		this.xmitChannelNumber = xmitChannelNumber;
	}

	public byte getXmitChannelPower() {
		return xmitChannelPower;
	}

	public void setXmitChannelPower(byte xmitChannelPower) {
		this.xmitChannelPower = xmitChannelPower;
	}
}
