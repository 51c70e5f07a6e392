package BrinoRia;

/**
 * Sends caller-supplied raw bytes as-is and stores the raw reply, so the caller owns the whole
 * frame layout.
 */
public class OCECommandGP extends OCECommandBase {
	
	/************************************* Class Constants ********************************************************/
	public static final String COMMAND_NAME = "GeneralPurpose";
	/**
	 * Placeholder only: executeCommand replaces the command byte with one taken from the caller's
	 * bytes before anything is sent.
	 */
	public static final byte COMMAND_BYTE = 0x00;
	
	/************************************ Instance Variables ******************************************************/
	private byte[] commandBytes = null;
	/**
	 * Both buffers are 64 bytes from the constructor; a reply longer than the response buffer
	 * throws in processAsyncResponse.
	 */
	private byte[] responseBytes = null;
	// Max time to wait for async message in milliseconds
	public final int WAIT_FOR_ASYNC_RESPONSE = 70000;
	
	/**************************************** Constructor *****************************************************/
	/**
	 * Constructor setting up invocation command for General Purpose
	 */
	public OCECommandGP(OCEReceiver Receiver) {
		
		// The base is first set up with placeholder byte 0x00 until executeCommand reads the real
		// one from the command bytes.
		super(Receiver, COMMAND_NAME, COMMAND_BYTE);
		setCommandBytes(new byte[64]);
		setResponseBytes(new byte[64]);
	}
	
	/**************************************** Instance Methods **************************************************/
	
	/**
	 * Execute the General Purpose command - sending it and handling the async response
	 * @return - boolean - true or false depending on success
	 */
	@Override
	public synchronized boolean executeCommand() {
		
		// Flow is start, check the connection, build, send, await the reply, then finish and
		// remove the list entry; every early return also finishes and removes, so no list entry is
		// left behind.
		m_logger.info("OCECommandGP:executeCommand Starting");
		// extract byte for command to go in response (the first byte of the sent command, or the second byte
		// for a two-byte command)
		if (getCommandBytes()[0] == 1) {
			// A leading 1 marks a two-byte command, so the byte to match in the reply is the
			// second one; for example {0x01, 0x4a, ...} waits for 0x4a.
			setCommandByte(getCommandBytes()[1]);
		} else {
			setCommandByte(getCommandBytes()[0]);
		}
		
		// Must follow the command byte being chosen, because the start, finish and list lookups
		// are all keyed on that byte and the node short ID.
		setCommandStarting(getCommandByte(),getNodeShortID());
		
		if (!isConnectionOpen()) {
			m_logger.error("OCECommandGP.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(),getNodeShortID());
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			if (command != null) {
				// Status 1002 marks no connection; the list entry may already be gone, so a null
				// is only logged here.
				command.setErrorStatus(1002);
			} else {
				m_logger.debug("OCECommandGP.executeCommand : Didn't find existing command");
			}
			getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
			setCommandStatus(1002);
			return false;
		}
		
		// set up the command
		if (!setUpCommand()) {
			setCommandFinished(getCommandByte(),getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
			// Status 1003 marks a failed setup, matching the code the other commands put on their
			// list entry.
			setCommandStatus(1003);
			return false;
		}
		
		m_logger.info("OCECommandGP.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(getCommandBuffer(),
							64));
		
		// send the command via the OCE Receiver
		boolean isCommandSent = getOCEReceiver().transmitCommand(getCommandBuffer());
		
		m_logger.info("OCECommandGP:executeCommand - sending " + COMMAND_NAME + (isCommandSent ? " succeeded" : " failed"));
		if (!isCommandSent) {
			setCommandFinished(getCommandByte(),getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
			// Unlike the other commands, a failed send ends here with 1010 rather than waiting out
			// the 70 second timeout.
			setCommandStatus(1010);
			return false;
		}
		
		// set up to receive async response from receiver regarding this command
		boolean commandSuccess = handleCommandResponse(COMMAND_NAME,WAIT_FOR_ASYNC_RESPONSE);
		if (!commandSuccess) {
			m_logger.error("OCECommandGP:executeCommand - handleCommandResponse failed");
			// should only be getting one message
			int numResponses = getMsgList().getMessageListEntries().size();
			// set status to indicate whether no response or an unusable response came back
			if (numResponses == 0) {
				// An empty message list means nothing arrived in time (1006); any entries mean a
				// reply came but was rejected (1005).
				setCommandStatus(1006);
			} else {
				setCommandStatus(1005);
			}
		}
		setCommandFinished(getCommandByte(),getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
		
		return commandSuccess;
	}
	
	/**
	 * Process received response from the Receiver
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
			// copy raw response bytes received from command response queue
			System.arraycopy(entry.getMessage(),0,getResponseBytes(),0,entry.getMessage().length);
			// Logs a fixed 64 bytes of the response buffer whatever the message length.
			m_logger.info("OCECommandGP:processAsyncResponse - " + "async message received!" + "  Data = " + 
									OCEUtilities.formatHexBytes(getResponseBytes(),64));
		} else {
			commandSuccess = false;
			m_logger.error("OCECommandGP:processAsyncResponse - async message not for this command");
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// Status 1001 marks a reply with the wrong command byte; the parent thread is not
			// interrupted on this path.
			command.setErrorStatus(1001);
			return commandSuccess;
		}
		
		// Signal parent thread (which is waiting) that the command has finished
		// if the command was created without a parent thread then there is nothing to signal
		if (getThreadToBeSignaled() != null) { 
			m_logger.info("OCECommandGP.processAsyncResponse - signaling parent thread");
			// Interrupting is how the waiting caller is woken, so it must come after the response
			// bytes are copied.
			getThreadToBeSignaled().interrupt();
		} else {
			m_logger.info("OCECommandGP.processAsyncResponse - No parent thread signaling");
		}

		// The command bytes are dropped after a good reply, so a later executeCommand needs new
		// bytes set first.
		setCommandBytes(null);
		return commandSuccess;
	}
	
	/**
	 * The copy length is the command bytes length, so those bytes must not be longer than the
	 * command buffer.
	 */
	@Override
	/**
	 * Set up the command buffer with the bytes on the commandBytes array
	 * @return
	 */
	public boolean setUpCommand() {
		
		// clear out command buffer
		clearCommandBuffer();
		
		// copy the incoming bytes to the command buffer
		System.arraycopy(getCommandBytes(),0,getCommandBuffer(),0,getCommandBytes().length);
		
		// Always true; the copy throws rather than returning false.
		return true;	
	}

	/**************************************** Accessor Methods *********************************************************/

	/**
	 * @return the commandBytes
	 */
	public byte[] getCommandBytes() {
		return commandBytes;
	}

	/**
	 * @param commandBytes the commandBytes to set
	 */
	public void setCommandBytes(byte[] commandBytes) {
		this.commandBytes = commandBytes;
	}

	/**
	 * @return the responseBytes
	 */
	public byte[] getResponseBytes() {
		return responseBytes;
	}

	/**
	 * @param responseBytes the responseBytes to set
	 */
	public void setResponseBytes(byte[] responseBytes) {
		this.responseBytes = responseBytes;
	}
	
}
