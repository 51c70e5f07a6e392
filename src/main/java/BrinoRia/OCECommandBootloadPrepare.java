package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * Bootload command object to issue the BootloadPrepare command to
 * a receiver.
 * This is used to inform the node that it's going to be updated with firmware.
 * It can be sent to any specific shortID.  Also set default FWDestination to 1 (PIC).
 */
public class OCECommandBootloadPrepare extends OCECommandBase 
{
	
	/**
	 * Name passed to the base class and used by handleCommandResponse for this command.
	 */
	public static final String COMMAND_NAME = "BootloadPrepare";
	public static final byte COMMAND_BYTE = -78;
	
	public OCECommandBootloadPrepare(OCEReceiver in_receiver, short in_nodeShortID) {
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
		this.setNodeShortID(in_nodeShortID);
		// Defaults to the PIC target. This uses an instance field that is already set here,
		// because final fields with constant initializers are compile-time constants and are
		// inlined.
		this.setFWDestination(FW_DESTINATION_PIC);		// set default for now
	}
	
	public OCECommandBootloadPrepare(OCEReceiver in_receiver, short in_nodeShortID, 
			Element in_setup) 
	{
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
		this.setNodeShortID(in_nodeShortID);
		this.setFWDestination(FW_DESTINATION_PIC);		// set default for now
		this.setPreferredWaitTime(in_setup);
	}
	
    /**
     * Not read here; see getPreferredWaitTime and getResponseWaitTime for the waits actually used.
     */
    public final int WAIT_FOR_ASYNC_RESPONSE = 3000;								// how long to wait for RC2 to respond
    /**
     * The status byte is at index 16, so only responses of 17 bytes or more are checked.
     */
    public final int PREPARE_STATUS_OFFSET = 16;
    
    public final byte FW_DESTINATION_PIC = 0x01;
    public final byte FW_DESTINATION_RADIO = 0x02;
    
	private byte prepareCmdStatus;
	/**
	 * Sent as the single data byte at buffer index 3, before the node address.
	 */
	private byte fwDestination;							// to PIC microcontroller or radio

    
    /**
     * executeCommand()
     * Basic command execution for the BootloadPrepare.
     * 
     * @return boolean - true for success
     */
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandBootloadPrepare:executeCommand Starting");

		this.setCommandStarting(this.getCommandByte(), this.getNodeShortID());
        
        if ( this.isConnectionOpen() == false ) {
        	
        	// no connection to Receiver, cannot continue!
            m_logger.error("OCECommandBootloadPrepare.executeCommand : No connection to Receiver, cannot continue with this command");
        	this.setCommandStatus(1002);
        	this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
        	this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID()).
        		setErrorStatus(1002);
        	
        	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
        	return false;
        }
        
        if (setUpCommand() == false) {
        	this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
        	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
        	
        	return false;
        }
        
        m_logger.info("OCECommandBootloadPrepare.executeCommand - command bytes = " + 
				OCEUtilities.formatHexBytes(this.getCommandBuffer(), 6));
		boolean result = this.getOCEReceiver().transmitCommand(this.getCommandBuffer());
		m_logger.info("OCECommandBootloadPrepare:executeCommand - sending " + "BootloadPrepare" +
					(result?" succeeded":" failed"));
		
        result = this.handleCommandResponse(COMMAND_NAME, this.getResponseWaitTime());	// reuse 'result'
        
        // Command executed, set command as finished
        this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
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
    	// Stays false if the response is too short to hold a status byte.
    	Boolean successfulPrepare = false;
    	OCEMessageListEntry rsEntry = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);
    	
    	// check if the response is a response for this command
    	if ( rsEntry.getCommandByteFromResponse() != this.getCommandByte() ) {
    		// nope, bail out
    		m_logger.error("OCECommandBootloadPrepare:processAsyncResponse - async message not for this command");
    		OCEReceiver myReceiver = this.getOCEReceiver();
    		OCECommandListEntry origCommand = myReceiver.checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
    		origCommand.setErrorStatus(1001);
    		return successfulPrepare;
    	}
    	
    	byte shortResponse[] = rsEntry.getMessage();
    	if ( shortResponse.length > PREPARE_STATUS_OFFSET ) {
    		// validate size of array before attempting to access status byte
    		this.setPrepareCmdStatus(shortResponse[PREPARE_STATUS_OFFSET]);
    		if ( this.getPrepareCmdStatus() != 0 ) {
    			// failed to prepare for an update
				m_logger.error("OCECommandBootloadPrepare:processAsyncResponse - " +
						"failed, status = " + this.getPrepareCmdStatus());
    			// Status 1008 marks a nonzero status reported by the node; unlike OffloadData,
    			// this applies even when the node ID is 0.
    			this.setCommandStatus(1008);
    		}
    		else {
        		successfulPrepare = true;
    		}
    	}
    	
    	// Signal parent
        if ( this.getThreadToBeSignaled() != null ) {
			m_logger.info("OCECommandBootloadPrepare.processAsyncResponse - signaling parent thread");
        	// Interrupting the waiting parent wakes it as soon as the reply has been handled,
        	// instead of letting it wait out the timeout.
        	this.getThreadToBeSignaled().interrupt();
        }
        else {
			m_logger.info("OCECommandBootloadPrepare.processAsyncResponse - No parent thread signaling");
        }
        
    	return successfulPrepare;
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
		this.setOnsetMulticast((byte)1);	// command is multicast
		// Length 1 counts only the destination byte, not the two address bytes that follow it.
		this.setOnsetLength((byte)1);
		
		// now put in destination byte location
		int destinationPos = 3;	
		// Written directly into the buffer at index 3, so the address starts at index 4 and takes
		// indexes 4 and 5.
		this.getCommandBuffer()[destinationPos] = this.getFWDestination();
		
		// now put in destination short address in proper position
		this.setOnsetData(OCEUtilities.convertShortToBytes(this.getNodeShortID()), 
						destinationPos + 1);
				
		return true;
	}

	public byte getPrepareCmdStatus() {
		return prepareCmdStatus;
	}


	public void setPrepareCmdStatus(byte prepareCmdStatus) {
		this.prepareCmdStatus = prepareCmdStatus;
	}


	public byte getFWDestination() {
		return fwDestination;
	}


	public void setFWDestination(byte destination) {
		this.fwDestination = destination;
	}
	
	/**
	 * Returns 4000 ms when isNewBootLoader is true and 63000 ms otherwise. A null argument throws
	 * a NullPointerException when it is unboxed for the comparison.
	 */
	public int getPreferredWaitTime(Boolean isNewBootLoader){
		if(isNewBootLoader == true){
			return 4 * 1000;
		}
		return  63 * 1000;
	}
}
