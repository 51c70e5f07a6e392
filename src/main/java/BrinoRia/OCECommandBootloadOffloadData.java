package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * Bootload command object to issue the BootloadOffloadData command to
 * a receiver.
 */
public class OCECommandBootloadOffloadData extends OCECommandBase 
{
	
	/**
	 * Name passed to the base class and to handleCommandResponse, so it also identifies this
	 * command in response handling.
	 */
	public static final String COMMAND_NAME = "BootloadOffloadData";
	/**
	 * Signed Java byte; it is matched against the command byte taken from each async response.
	 */
	public static final byte COMMAND_BYTE = -79;
	
	public OCECommandBootloadOffloadData(OCEReceiver in_receiver, short in_nodeShortID) {
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
		this.setNodeShortID(in_nodeShortID);
	}
	
	/**
	 * The setup element only feeds setPreferredWaitTime; without it the base class default wait
	 * time applies.
	 */
	public OCECommandBootloadOffloadData(OCEReceiver in_receiver, short in_nodeShortID, 
			Element in_setup) 
	{
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
		this.setNodeShortID(in_nodeShortID);
		this.setPreferredWaitTime(in_setup);
	}
	
    /**
     * Not read by this class; executeCommand waits for getResponseWaitTime() instead.
     */
    public final int WAIT_FOR_ASYNC_RESPONSE = 3000;								// how long to wait for RC2 to respond
    /**
     * Index of the status byte in the response message; the response must be at least 17 bytes
     * long for it to be read.
     */
    public final int OFFLOAD_STATUS_OFFSET = 16;
    
	private byte offloadDataStatus;

    
    /**
     * executeCommand()
     * Basic command execution for the BootloadOffloadData.
     * 
     * @return boolean - true for success
     */
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandBootloadOffloadData:executeCommand Starting");

		this.setCommandStarting(this.getCommandByte(), this.getNodeShortID());
		// Starts as 0xff (-1 as a byte), so if no response with a status byte arrives, the status
		// still reads as failed rather than zero.
		this.setOffloadDataStatus((byte)0xff);
        
        if ( this.isConnectionOpen() == false ) {
        	
        	// no connection to Receiver, cannot continue!
            m_logger.error("OCECommandBootloadOffloadData.executeCommand : No connection to Receiver, cannot continue with this command");
        	// Status 1002 marks a missing connection; the same code is also copied to the entry
        	// registered with the receiver.
        	this.setCommandStatus(1002);
        	this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
        	this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID()).
        		setErrorStatus(1002);
        	
        	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
        	return false;
        }
        
        // This setUpCommand always returns true, so this branch is only reached through an
        // override.
        if (setUpCommand() == false) {
        	this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
        	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
        	
        	return false;
        }
        
        m_logger.info("OCECommandBootloadOffloadData.executeCommand - command bytes = " + 
        				OCEUtilities.formatHexBytes(this.getCommandBuffer(), 5));
		// The send result is only logged; the returned value comes from handleCommandResponse.
		boolean result = this.getOCEReceiver().transmitCommand(this.getCommandBuffer());
		m_logger.info("OCECommandBootloadOffloadData:executeCommand - sending " + "BootloadOffloadData" +
					(result?" succeeded":" failed"));
		
        result = this.handleCommandResponse(COMMAND_NAME, this.getResponseWaitTime());	// reuse 'result'
        
        // Command executed, set command as finished
        this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
    	// The command is removed on every path out of this method, so a later command with the
    	// same byte and node can be registered.
    	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
        return result;
	}
	
    /**
     * processAsyncResponse()
     * Process the ASync response from the receiver.  
     *
     * @return boolean - true for success
     */
	@Override
    protected boolean processAsyncResponse() {
    	// Stays false when the response is shorter than 17 bytes, so a truncated reply counts as
    	// failure.
    	Boolean successfulLoad = false;
    	OCEMessageListEntry rsEntry = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);
    	
    	// check if the response is a response for this command
    	if ( rsEntry.getCommandByteFromResponse() != this.getCommandByte() ) {
    		// nope, bail out
    		m_logger.error("OCECommandBootloadOffloadData:processAsyncResponse - async message not for this command");
    		OCEReceiver myReceiver = this.getOCEReceiver();
    		OCECommandListEntry origCommand = myReceiver.checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
    		// Error 1001 goes on the instance the receiver holds for this byte and node, which may
    		// differ from this one.
    		origCommand.setErrorStatus(1001);
    		return successfulLoad;
    	}
    	
    	byte shortResponse[] = rsEntry.getMessage();
    	if ( shortResponse.length > OFFLOAD_STATUS_OFFSET ) {
    		// validate size of array before attempting to access status byte
    		this.setOffloadDataStatus(shortResponse[OFFLOAD_STATUS_OFFSET]);
    		if ( this.getOffloadDataStatus() != 0 ) {
    			// failed to offload data
    			if ( this.getNodeShortID() != 0 ) {
    				m_logger.error("OCECommandBootloadOffloadData:processAsyncResponse - " +
    						"failed, status = " + this.getOffloadDataStatus());
    				this.setCommandStatus(1008);
    			}
    		}
    		else {
        		successfulLoad = true;
    		}
    	}
    	
    	// Signal parent
        if ( this.getThreadToBeSignaled() != null ) {
			m_logger.info("OCECommandBootloadOffloadData.processAsyncResponse - signaling parent thread");
        	// Interrupting the waiting thread ends its wait early; the parent has to treat the
        	// interrupt as a wakeup, not as an error.
        	this.getThreadToBeSignaled().interrupt();
        }
        else {
			m_logger.info("OCECommandBootloadOffloadData.processAsyncResponse - No parent thread signaling");
        }
        
    	return successfulLoad;
    }

	/*
	 * setUpCommand()
	 * Prepares the onset command pro forma
	 * 
	 * Parameters:
	 * 		none
	 * 
	 * Return value:
	 * 		boolean success	(true if command was successfully set up)
	 */
	@Override
	public boolean setUpCommand() {
		
		this.clearCommandBuffer();
		
		// build the command ONSET
		this.setOnsetCommand(COMMAND_BYTE);
		// Payload length 0: the only data after the header is the two-byte node address written at
		// buffer index 3.
		this.setOnsetMulticast((byte)1);	// command is multicast
		this.setOnsetLength((byte)0);
		
		this.setOnsetData(OCEUtilities.convertShortToBytes(this.getNodeShortID()), 
								3);					// the node short ID is the address
		
		return true;
	}

	public byte getOffloadDataStatus() {
		return offloadDataStatus;
	}

	public void setOffloadDataStatus(byte offloadDataStatus) {
		this.offloadDataStatus = offloadDataStatus;
	}
	
}
