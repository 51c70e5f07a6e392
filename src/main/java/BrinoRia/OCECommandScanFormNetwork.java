package BrinoRia;

import java.util.Vector;

/**
 * Command that asks the receiver to scan and form a network, then waits for one async reply
 * carrying this command byte.
 */
public class OCECommandScanFormNetwork extends OCECommandBase
{
public final static String  COMMAND_NAME = "Scan & Form Network";
public final static byte COMMAND_BYTE = 0x4F; // The command byte for Scan & Form Network command
public final int WAIT_FOR_ASYNC_RESPONSE = 3000; // Wait up to 3 Secs for a response
	
	public OCECommandScanFormNetwork(OCEReceiver inReceiver) 
	{
		super(inReceiver, COMMAND_NAME, COMMAND_BYTE);
	}

	public OCECommandScanFormNetwork(OCEReceiver inReceiver,
			String inCommandName, byte inCommandByte) 
	{
		super(inReceiver, inCommandName, inCommandByte);
	}

	@Override
	public synchronized boolean executeCommand() 
	{
		m_logger.info("OCECommandScanFormNetwork.executeCommand Starting");
		setCommandStarting(getCommandByte(), getOCEReceiver().getShortID());
    	
    	// check to make sure a connection is open, if not, abort
    	if (this.isConnectionOpen() == false)
    	{
    		m_logger.error("OCECommandScanFormNetwork.executeCommand : No connection to Receiver, cannot continue with this command");
    		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    		getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1002);
    		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    		return false;
    	}
		
    	// set up the command bits
    	if (!setUpCommand())
    	{
    		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    		return false;
    	}
    	
    	m_logger.info("OCECommandScanFormNetwork: Command data = " +  OCEUtilities.formatHexBytes(getCommandBuffer(), 6));
    	
    	// Transmit the command to the Receiver
    	boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
    	
		// A failed transmit is only logged here; the method still waits for a response, so a
		// failed send shows up as a timeout from handleCommandResponse.
		if (success == true)
		{
        	m_logger.info("OCECommandScanFormNetwork.executeCommand - sending Scan & Form Network succeeded");
		}
		else
		{
        	m_logger.info("OCECommandScanFormNetwork.executeCommand - sending Scan & Form Network failed");
		}
	
		// handle the response
    	success = handleCommandResponse(COMMAND_NAME,WAIT_FOR_ASYNC_RESPONSE);
    	
		// clean up the command list
		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
    	
		return success;
		
	}

    @Override
    public boolean setUpCommand()
    {
    	clearCommandBuffer();
    	
    	// byte 0 Command - Scan and Form Network command 
    	setEmberCommand(COMMAND_BYTE);
    	
    	// byte 1 - Multicast & Length
    	byte multicast = 0x01;
    	byte length = 0x0;
    	setEmberMulticast(multicast); // multicast address (0x00 = unicast, 0x01 = multicast)
    	setEmberLength(length);
    	
    	// bytes 4-5 - the address of the receiver
    	getCommandBuffer()[4] = getOCEReceiver().getReceiverAddress()[0];
    	getCommandBuffer()[5] = getOCEReceiver().getReceiverAddress()[1];
    	
    	
    	return true;
    }
	
    /**
     * processAsyncResponse : Processes the async response
     * 
     * @return boolean : true if success, false if fail
     */
    @Override
    protected boolean processAsyncResponse()
    {
    	
    	Vector							msgList = getMsgList().getMessageListEntries();
    	// Only the first entry is checked; an empty list makes get(0) throw, since no emptiness
    	// check precedes it.
    	OCEMessageListEntry msgEntry = (OCEMessageListEntry)msgList.get(0);
    	
    	
    	
    	// check to see if the message is targeted to this command
    	if (msgEntry.getCommandByteFromResponse() != getCommandByte())			// if this message is not for this command, exit with error
    	{
    		// a reply to this command did not come back - exit with failure
    		m_logger.error("OCECommandScanFormNetwork.processAsyncResponse - async message not for this command");
    		getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1001);
    		return false;
    	}
    	
    	m_logger.info("OCECommandScanFormNetwork.processAsyncResponse - async message received!");
 
    	// signal parent command that message has been received
    	if (this.getThreadToBeSignaled() != null)
    	{
    		m_logger.info("OCECommandScanFormNetwork.processAsyncResponse - signaling parent thread");
    		// The interrupt is the signal itself; the parent thread is expected to be sleeping or
    		// waiting and to treat the interrupt as "reply arrived".
    		this.getThreadToBeSignaled().interrupt();
    	}
    	else
    	{
    		m_logger.info("OCECommandScanFormNetwork.processAsyncResponse - No parent thread signaling");
    	}
    	 
    	// output the data for this block if the logging level is at debug or higher
    	m_logger.debug("OCECommandScanFormNetwork.processAsyncResponse: data (in hex) = " + OCEUtilities.formatHexBytes(msgEntry.getMessage()));
    	 
    	
    	return true; // response is good
    }	
}
