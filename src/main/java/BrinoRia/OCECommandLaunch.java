/*
 * Sends the Launch command (byte 33) for the node whose short ID is given at construction and
 * waits up to 30000 ms for the matching reply. executeCommand follows the same order as
 * GetNetworkParameters: mark started, require a connection, build with setUpCommand, transmit,
 * wait in handleCommandResponse, then mark finished and remove the list entry.
 * processAsyncResponse only checks that the first queued reply carries byte 33; no payload is
 * kept.
 */
package BrinoRia;

/**
 * This command takes the short_id of the node to be launched,
 * constructs the command buffer and transmits the command.
 * After constructing the command, it calls transmitCommand to do the actual TX
 * After transmitCommand returns, this function waits for the expected response.
 *
 */
public class OCECommandLaunch extends OCECommandBase {
	
	/**
	 * constructor
	 * 
	 * @param objParent
	 * @param nodeShortID 
	 */
	public OCECommandLaunch(OCEReceiver objParent, short nodeShortID) {
		super(objParent, COMMAND_NAME, COMMAND_BYTE);
		// The node ID both keys the command list entry and becomes the command's data.
		setNodeShortID(nodeShortID);
	}

	public static final String COMMAND_NAME = "Launch";
	public static final byte COMMAND_BYTE = 33;
	/**
	 * 30 * 1000 = 30000 ms, the reply timeout.
	 */
	public final int WAIT_FOR_ASYNC_RESPONSE = 30 * 1000; //ms
	
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandLaunch:executeCommand Starting");
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		if(!isConnectionOpen()) {
			m_logger.error("OCECommandLaunch.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			// Assumes a list entry exists for this command and node, since cmdEntry is not
			// null-checked.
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
		
		boolean bSuccess = getOCEReceiver().transmitCommand(this.getCommandBuffer());
		m_logger.info("OCECommandLaunch:executeCommand - sending Launch " + (bSuccess==true?"succeeded":"failed"));

		// The returned result is the response outcome; a failed transmit only shows in the log.
		bSuccess = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		
		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
		return bSuccess;
	}
	
	@Override
	protected boolean processAsyncResponse() {
		OCEMessageList			msgList = getMsgList();
		// Requires at least one message in the list.
		OCEMessageListEntry		msgListEntry = (OCEMessageListEntry) msgList.getMessageListEntries().get(0);

		byte command = msgListEntry.getCommandByteFromResponse();
		
		if(command != getCommandByte() ) {
			m_logger.error("OCECommandLaunch:processAsyncResponse - async message not for this command");
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			cmdEntry.setErrorStatus(1001);
			return false;
		}
		else {
			m_logger.info("OCECommandLaunch:processAsyncResponse - async message received!");
		}
			
		// Unlike GetNetworkParameters, no waiting thread is interrupted here; success means only
		// that the command byte matched.
		return true;
	}

	
	@Override
	public boolean setUpCommand() {
		
		// clear the command buffer
		clearCommandBuffer();

		// set the command header
		setOnsetCommand((byte) 33);
		setOnsetMulticast((byte) 1);
		setOnsetLength( (byte)0x04);
		 
		try {
			// The node short ID, as two bytes, is the data.
			setOnsetData( OCEUtilities.convertShortToBytes(getNodeShortID()) );
		} catch (Exception ex) {
			m_logger.error("OCECommandLaunch.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());
			OCECommandListEntry cmdEntry = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			cmdEntry.setErrorStatus(1003);
			return false;
		}
		
		// These writes follow setOnsetData, so positions 5 and 6 hold the first two receiver
		// address bytes whatever the data step put there.
		getCommandBuffer()[5] = getOCEReceiver().getReceiverAddress()[0];	
		getCommandBuffer()[6] = getOCEReceiver().getReceiverAddress()[1];	
		return true;
	}
}
