/*
 * Sends the DataPointerSet command (byte 0x20) for one node, with a four-byte zero value as its
 * data, then waits for the reply. executeCommand follows the same sequence as the other
 * single-reply commands: start, connection check, build, transmit, then wait. processAsyncResponse
 * only checks that the reply carries this command byte, and nothing from the reply is stored.
 */
package BrinoRia;

public class OCECommandDataPtrSet extends OCECommandBase 
{
	public static final String COMMAND_NAME = "DataPointerSet";
	public static final byte COMMAND_BYTE = 0x20;

	public final int WAIT_FOR_ASYNC_RESPONSE = 3000;
	
	public OCECommandDataPtrSet(OCEReceiver receiver, short nodeShortID)
	{
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortID);
	}

	@Override
	
	public synchronized boolean executeCommand()
	{
		boolean returnVal = false;

		m_logger.info("OCECommandDataPtrSet:executeCommand Starting");
		
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		//  Something went terribly wrong -- bail out -- and don't handle the async message
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandDataPtrSet.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		if (setUpCommand() == true)
		{
			boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
			
			m_logger.info("OCECommandDataPtrSet:executeCommand - sending " + COMMAND_NAME + (success?" succeeded":" failed"));
			
    		// The command's result is whatever handleCommandResponse returns; a failed transmit is
    		// only logged, and the code still waits for a reply.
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
		// Only the first message list entry is examined, so at least one entry must be present.
		OCEMessageListEntry entry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);
		
		if (entry.getCommandByteFromResponse() != this.getCommandByte())
		{	
			m_logger.error("OCECommandDataPtrSet:processAsyncResponse - async message not for this command");
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001);
			return false;
		} 
		
		m_logger.info("OCECommandDataPtrSet:processAsyncResponse - async message received!");

		return true;
	}

	@Override
	public boolean setUpCommand() 
	{
		clearCommandBuffer();
		
		setOnsetCommand(COMMAND_BYTE);
		setOnsetMulticast((byte)1);
		// Four matches the int written next, because convertIntToBytes(0) yields four bytes of
		// zero.
		setOnsetLength((byte)4);
		
		
		setOnsetData(OCEUtilities.convertIntToBytes(0)); 
		// Index 7 is 3 plus the four bytes of the int, which places the node ID right after that
		// value when data starts at byte 3.
		setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), 7); 

		return true;
	}
}
