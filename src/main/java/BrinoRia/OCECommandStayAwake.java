package BrinoRia;

import java.util.Vector;

/**
 * Command telling the receiver to keep a target node awake for a number of seconds; waits up to 32
 * s for the reply.
 */
public class OCECommandStayAwake extends OCECommandBase
{
	public final static String COMMAND_NAME = "StayAwake";
	public final static byte COMMAND_BYTE = 28; // The command byte for StayAwake command
	public final int WAIT_FOR_ASYNC_RESPONSE = 32000; // Wait up to 32 Secs for a response
	private short timeToStayAwake = 60; // the # of seconds to stay up, default to 60
	private short targetShortID; // the node to inform

	
	public OCECommandStayAwake(OCEReceiver receiver) {
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
	
	}

	@Override
	public synchronized boolean executeCommand() 
	{

		m_logger.info("OCECommandStayAwake:executeCommand Starting");
		setCommandStarting(getCommandByte(), getOCEReceiver().getShortID());
		
    	// check to make sure a connection is open, if not, abort
    	if (this.isConnectionOpen() == false)
    	{
    		m_logger.error("OCECommandStayAwake.executeCommand : No connection to Receiver, cannot continue with this command");
    		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    		setCommandStatus(getCommandByte(), getOCEReceiver().getShortID(), 1002);
    		// Commands marked as kept in the list stay registered after finishing, on every exit
    		// path, so a caller can read their status afterwards.
    		if(isKeptInList() == false)
    		{
    			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    		}
    		return false;
    	}
    	
    	// set up the command bits
    	if (!setUpCommand())
    	{
    		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    		if(isKeptInList() == false)
    		{
    			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    		}
    		return false;
    	}
    	
    	if (m_logger.isDebugEnabled())
    	{
    		m_logger.debug("OCECommandStayAwake.executeCommand : Command bytes : " + OCEUtilities.formatHexBytes(getCommandBuffer(),6));
    	}
    	
    	// Transmit the command to the Receiver
    	boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
    	m_logger.info("OCECommandStayAwake:executeCommand - sending StayAwake" + (success ? " succeeded" : " failed") );
    	
		// Process response
		success = handleCommandResponse(COMMAND_NAME,WAIT_FOR_ASYNC_RESPONSE);
    	
		// clean up the command list
		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
		if(isKeptInList() == false)
		{
			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
		}
		
		return success;
	}

    /**
	 * processAsyncResponse : Processes the async response
	 * 
	 * @return boolean : true if success, false if fail
	 */
	@Override
	protected boolean processAsyncResponse()
	{
		try
		{
			OCEMessageListEntry				msgEntry= null;
			Vector							msgList = getMsgList().getMessageListEntries();
			
			// An empty message list makes get(0) throw; the catch turns that into a false return
			// without setting an error status.
			msgEntry = (OCEMessageListEntry)msgList.get(0);
			
			if (msgEntry == null || msgEntry.getCommandByteFromResponse() != getCommandByte()) // if this message is not for this command, exit with error
			{
				// a reply to this command did not come back - exit with failure
				m_logger.error("OCECommandStayAwake:processAsyncResponse - async message not for this command");
				getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1006);
				return false;
			}
			m_logger.info("OCECommandStayAwake:processAsyncResponse - async message received!");
			
			return true;
		}
		catch(Exception e)
		{
			m_logger.error("OCECommandStayAwake:processAsyncResponse - caught exception = " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}	
	/**
	 * setUpCommand : Sets up the command bits to send to remote device
	 * 
	 * @return boolean : true if success, false if fail
	 */
    @Override
    public boolean setUpCommand()
    {
    	clearCommandBuffer();
    	
    	// byte 0 Command - StayAwake
    	setOnsetCommand(COMMAND_BYTE);
    	
    	// byte 1 - Multicast & Length
    	byte multicast = 0x01;
    	// Length 2 is set although two 2-byte values follow: the stay-awake time and the target
    	// short ID.
    	byte length = 0x2;
    	setOnsetMulticast(multicast); // multicast address (0x00 = unicast, 0x01 = multicast)
    	setOnsetLength(length);
    	
    	int dataLength;
    	try {
    		// bytes 2-3 - Data 1 (the time for the device to stay awake)	
    		dataLength = setOnsetData(OCEUtilities.convertShortToBytes(getTimeToStayAwake()));
    	}
    	catch(Exception e) {
    		m_logger.error("OCECommandStayAwake.setUpCommand: Exception caught on construction of data byte array = " + e.getMessage());
    		getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1003);
    		
    		return false;
    	}
    	
    	// bytes 4-5 - Data 2 (the target address to inform for stay awake)	
		setOnsetData(OCEUtilities.convertShortToBytes(getTargetShortID()), dataLength);
    	
    	return true;
    }

	/**
	 * @return the timeToStayAwake
	 */
	public short getTimeToStayAwake() {
		return timeToStayAwake;
	}

	/**
	 * @param inTimeToStayAwake the timeToStayAwake to set
	 */
	public void setTimeToStayAwake(short inTimeToStayAwake) {
		this.timeToStayAwake = inTimeToStayAwake;
	}

	/**
	 * @return the targetShortID
	 */
	public short getTargetShortID() {
		return targetShortID;
	}

	/**
	 * @param inTargetShortID the targetShortID to set
	 */
	public void setTargetShortID(short inTargetShortID) {
		this.targetShortID = inTargetShortID;
	}
	
}
