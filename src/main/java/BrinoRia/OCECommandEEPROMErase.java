/*
 * Sends the EEPROMErase command (byte 0x1B) for one node and waits for the receiver's reply.
 * executeCommand registers the command and returns with error status 1002 if the connection is
 * closed. Otherwise it builds a five-byte data block in setUpCommand, logs the first six buffer
 * bytes when debug logging is on, transmits, and hands the waiting to handleCommandResponse.
 * processAsyncResponse only confirms the reply's command byte; every exit marks the command
 * finished and removes it from the receiver's list.
 */
package BrinoRia;

public class OCECommandEEPROMErase extends OCECommandBase
{
	public static final String COMMAND_NAME = "EEPROMErase";
	public static final byte COMMAND_BYTE = 0x1B;
	
	public final int WAIT_FOR_ASYNC_RESPONSE = 3000;
	
	public OCECommandEEPROMErase(OCEReceiver receiver, short nodeShortID)
	{
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortID);
	}

	@Override
	
	public synchronized boolean executeCommand()
	{
		boolean returnVal = false;

		m_logger.info("OCECommandEEPROMErase:executeCommand Starting");
		
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		//  Something went terribly wrong -- bail out -- and don't handle the async message
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandEEPROMErase.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		if (setUpCommand() == true)
		{
			if (m_logger.isDebugEnabled())
				m_logger.debug("OCECommandEEPROMErase.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(getCommandBuffer(), 6));
				
			boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
			
			m_logger.info("OCECommandEEPROMErase:executeCommand - sending " + COMMAND_NAME + (success?" succeeded":" failed"));
			
    		// The value returned is the one from handleCommandResponse, even when transmitCommand
    		// reported a failure.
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
		// Expects at least one entry in the message list and examines only the first one.
		OCEMessageListEntry entry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);
		
		if (entry.getCommandByteFromResponse() != this.getCommandByte())
		{	
			m_logger.error("OCECommandEEPROMErase:processAsyncResponse - async message not for this command");
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001);
			return false;
		} 
		
		m_logger.info("OCECommandEEPROMErase:processAsyncResponse - async message received!");

		return true;
	}

	@Override
	public boolean setUpCommand() 
	{
		int bufferIndex = 0;
		
		clearCommandBuffer();
		
		setOnsetCommand(COMMAND_BYTE);
		setOnsetMulticast((byte)1);
		// Five data bytes: one zero byte at index 3, then the four bytes of int 0 at indexes 4 to
		// 7.
		setOnsetLength((byte)5);
		
		bufferIndex = 3;
		getCommandBuffer()[bufferIndex++] = 0;
		bufferIndex = setOnsetData(OCEUtilities.convertIntToBytes(0), bufferIndex);
		// The receiver address is appended from index 8, just past the declared data.
		bufferIndex = setOnsetData(getOCEReceiver().getReceiverAddress(), bufferIndex);

		return true;
	}
}
