/*
 * Builds and sends the DataErase command (byte 0x2E) for one node, then waits for and checks the
 * receiver's asynchronous reply. executeCommand marks the command started and refuses to send if
 * the connection is closed. Otherwise it fills the buffer through setUpCommand, transmits it, and
 * lets handleCommandResponse wait with the WAIT_FOR_ASYNC_RESPONSE limit, which leads into
 * processAsyncResponse. Every exit marks the command finished and removes it from the receiver's
 * command list.
 */
package BrinoRia;

public class OCECommandDataErase extends OCECommandBase
{
	public static final String COMMAND_NAME = "DataErase";
	public static final byte COMMAND_BYTE = 0x2E;
	
	/**
	 * Wait limit handed to handleCommandResponse; much larger than the 3000 used by the pointer
	 * and EEPROM commands.
	 */
	public final int WAIT_FOR_ASYNC_RESPONSE = 200000;

	public OCECommandDataErase(OCEReceiver receiver, short nodeShortID)
	{
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortID);
	}

	@Override
	
	public synchronized boolean executeCommand()
	{
		boolean returnVal = false;

		m_logger.info("OCECommandDataErase:executeCommand Starting");
		
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		//  Something went terribly wrong -- bail out -- and don't handle the async message
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandDataErase.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			// The error status is set on the receiver's listed entry before the next line removes
			// that entry.
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		if (setUpCommand() == true)
		{
			boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
			
			m_logger.info("OCECommandDataErase:executeCommand - sending " + COMMAND_NAME + (success?" succeeded":" failed"));
			
    		// The transmit result is only logged; the value returned comes from
    		// handleCommandResponse, which waits even after a failed send.
    		returnVal = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
    	} 
		else 
		{
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
		
		return returnVal;
	}

	@Override
	protected boolean processAsyncResponse() 
	{
		// Assumes the message list holds at least one entry; only the first entry is checked.
		OCEMessageListEntry entry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);
		
		if (entry.getCommandByteFromResponse() != this.getCommandByte())
		{	
			m_logger.error("OCECommandDataErase:processAsyncResponse - async message not for this command");
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001);
			return false;
		} 
		
		m_logger.info("OCECommandDataErase:processAsyncResponse - async message received!");

		/* No other pertinent data to get from the response */
		
		return true;
	}

	@Override
	public boolean setUpCommand() 
	{
		clearCommandBuffer();
		
		setOnsetCommand(COMMAND_BYTE);
		setOnsetMulticast((byte)1);
		// The data length stays zero even though the receiver address is copied into bytes 3 and 4
		// below.
		setOnsetLength((byte)0);
		
		//  Set the receiver address in the command bytes 3 and 4
		getCommandBuffer()[3] = getOCEReceiver().getReceiverAddress()[0];
		getCommandBuffer()[4] = getOCEReceiver().getReceiverAddress()[1];
		
		return true;
	}
}
