/*
 * Asks one node for its data file pointer (command byte 0x21) and keeps the value decoded from the
 * reply. executeCommand registers the command, checks the connection, builds the buffer, logs its
 * first five bytes, transmits, and waits through handleCommandResponse, which leads into
 * processAsyncResponse. That method checks the reply's command byte, stores the pointer and
 * interrupts any parent thread waiting on it. Callers read getDataFilePointer after executeCommand
 * returns.
 */
package BrinoRia;

public class OCECommandDataPtrGet extends OCECommandBase 
{
	public static final String COMMAND_NAME = "DataPointerGet";
	public static final byte COMMAND_BYTE = 0x21;

	public final int WAIT_FOR_ASYNC_RESPONSE = 3000;
	
	/**
	 * Starts at -1; only a matching reply in processAsyncResponse changes it inside this class, so
	 * -1 after the command means no pointer was stored.
	 */
	private int dataFilePointer = -1;
	
	public OCECommandDataPtrGet(OCEReceiver receiver, short nodeShortID)
	{
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(nodeShortID);
	}

	@Override
	
	public synchronized boolean executeCommand()
	{
		boolean returnVal = false;

		m_logger.info("OCECommandDataPtrGet:executeCommand Starting");
		
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		//  Something went terribly wrong -- bail out -- and don't handle the async message
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandDataPtrGet.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		if (setUpCommand() == true)
		{
			// Five bytes span indexes 0 to 4: the header fields set first, plus the two bytes of
			// the short node ID written from index 3.
			m_logger.info("OCECommandDataPtrGet.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(getCommandBuffer(), 5));
			
			boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
			
			m_logger.info("OCECommandDataPtrGet:executeCommand - sending " + COMMAND_NAME + (success?" succeeded":" failed"));
			
    		returnVal = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
    	} 
		else 
		{
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		
		setCommandFinished(getCommandByte(), getNodeShortID());
		// Paired with setCommandStarting on every exit, so the receiver's list does not keep an
		// entry for this command byte and node ID.
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
		
		return returnVal;
	}

	@Override
	protected boolean processAsyncResponse() 
	{
		OCEMessageListEntry entry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);
		
		if (entry.getCommandByteFromResponse() != this.getCommandByte())
		{	
			m_logger.error("OCECommandDataPtrGet:processAsyncResponse - async message not for this command");
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001);
			return false;
		} 
		// The pointer is decoded from the reply bytes by OCEUtilities.convertToInteger; a reply
		// for another command returns above and leaves the previous value in place.
		setDataFilePointer(OCEUtilities.convertToInteger(entry.getMessage(), 16, 4));
		
		m_logger.info("OCECommandDataPtrGet:processAsyncResponse - async message received!  Data File Pointer = " + getDataFilePointer());

		if (getThreadToBeSignaled() != null)
		{
			m_logger.info("OCECommandDataPtrGet.processAsyncResponse - signaling parent thread");
			// The interrupt is the wake-up signal for a thread waiting on this result; with no
			// registered thread only a log line is written.
			getThreadToBeSignaled().interrupt();
		} 
		else
		{
			m_logger.info("OCECommandDataPtrGet.processAsyncResponse - No parent thread signaling");			
		}

		return true;
	}

	@Override
	public boolean setUpCommand() 
	{
		int bufferIndex = 0;
		
		clearCommandBuffer();
		
		setOnsetCommand(COMMAND_BYTE);
		setOnsetMulticast((byte)1);
		// The length stays zero although the node short ID is written from byte 3.
		setOnsetLength((byte)0);
		
		bufferIndex = 3;
		bufferIndex = setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), bufferIndex); 

		return true;
	}

	public int getDataFilePointer() {
		return dataFilePointer;
	}

	public void setDataFilePointer(int dataFilePointer) {
		this.dataFilePointer = dataFilePointer;
	}
}
