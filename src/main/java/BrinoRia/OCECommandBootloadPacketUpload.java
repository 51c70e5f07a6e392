package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * Bootload command object to send firmware binary data to the node
 * via the specific command BootloadPacketUpload.
 * This is used to send new firmware to the destination.
 */
public class OCECommandBootloadPacketUpload extends OCECommandBase 
{
	
	/**
	 * Name passed to the base class and used by handleCommandResponse for this command.
	 */
	public static final String COMMAND_NAME = "BootloadPacketUpload";
	public static final byte COMMAND_BYTE = -77;
	
	public OCECommandBootloadPacketUpload(OCEReceiver in_receiver, short in_nodeShortID) {
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
		this.setNodeShortID(in_nodeShortID);
	}
	
	public OCECommandBootloadPacketUpload(OCEReceiver in_receiver, short in_nodeShortID, 
			Element in_setup) 
	{
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
		this.setNodeShortID(in_nodeShortID);
		this.setPreferredWaitTime(in_setup);
	}
	
    /**
     * Not read here; the wait comes from getResponseWaitTime(), which the constructor may set from
     * the setup element.
     */
    public final int WAIT_FOR_ASYNC_RESPONSE = 60000;								// how long to wait for RC2 to respond
    public final int PREPARE_STATUS_OFFSET = 16;
    
    public final byte FW_DESTINATION_PIC = 0x01;
    public final byte FW_DESTINATION_RADIO = 0x02;
    
	private byte packetUploadCmdStatus;
    /**
     * The array is held by reference, not copied; only dataLength bytes from dataStartPos are
     * sent, so the caller must not change that range before the send.
     */
    private byte[] fwPacketData;								// all fw packet data, may only be partially filled up with data
    private int dataStartPos;
    private int dataLength;

    
    /**
     * executeCommand()
     * Basic command execution for the BootloadPacketUpload.
     * 
     * @return boolean - true for success
     */
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandBootloadPacketUpload:executeCommand Starting");

		this.setCommandStarting(this.getCommandByte(), this.getNodeShortID());
        
        if ( this.isConnectionOpen() == false ) {
        	
        	// no connection to Receiver, cannot continue!
            m_logger.error("OCECommandBootloadPacketUpload.executeCommand : No connection to Receiver, cannot continue with this command");
        	this.setCommandStatus(1002);
        	this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
        	this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID()).
        		setErrorStatus(1002);
        	
        	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
        	return false;
        }
        
        if (setUpCommand() == false) {
        	
        	// software configuration failures aren't supposed to happen!
        	this.setCommandStatus(1003);
        	this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
        	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);

        	return false;
        }
        
        m_logger.info("OCECommandBootloadPacketUpload.executeCommand - command bytes = " + 
				OCEUtilities.formatHexBytes(this.getCommandBuffer(), 6));
		boolean result = this.getOCEReceiver().transmitCommand(this.getCommandBuffer());
		m_logger.info("OCECommandBootloadPacketUpload:executeCommand - sending " + "BootloadPacketUpload" +
					(result?" succeeded":" failed"));
		
        result = this.handleCommandResponse(COMMAND_NAME, this.getResponseWaitTime());	// reuse 'result'
        
        // Command executed, set command as finished
        this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
    	// Removal happens before the parent is signalled, so a woken parent can queue the next
    	// packet for the same node without finding this one still listed.
    	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);

    	// Signal parent
        if ( this.getThreadToBeSignaled() != null ) {
			m_logger.info("OCECommandBootloadPacketUpload.executeCommand - signaling parent thread");
        	// Unlike the other bootload commands, the signal is sent here after the wait ends, not
        	// from processAsyncResponse.
        	this.getThreadToBeSignaled().interrupt();
        }
        else {
			m_logger.info("OCECommandBootloadPacketUpload.executeCommand - No parent thread signaling");
        }
        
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
    	OCEMessageListEntry rsEntry = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);
    	
    	// check if the response is a response for this command
    	if ( rsEntry.getCommandByteFromResponse() != this.getCommandByte() ) {
    		// nope, bail out
    		m_logger.error("OCECommandBootloadPacketUpload:processAsyncResponse - async message not for this command");
    		OCEReceiver myReceiver = this.getOCEReceiver();
    		OCECommandListEntry origCommand = myReceiver.checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
    		origCommand.setErrorStatus(1001);
    		return false;
    	}
    	
    	byte shortResponse[] = rsEntry.getMessage();
    	// Only a response that holds status 0 confirms the packet; a nonzero status from the node,
    	// or a response too short to hold one, fails the command with status 1008.
    	if ( shortResponse.length > PREPARE_STATUS_OFFSET ) {
    		// validate size of array before attempting to access status byte
    		this.setPacketUploadCmdStatus(shortResponse[PREPARE_STATUS_OFFSET]);
    		if ( this.getPacketUploadCmdStatus() == 0 ) {
    			return true;
    		}
    	}
    	this.setCommandStatus(1008);
    	return false;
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
		
		// put length of data bytes
		this.setOnsetLength(new Integer(this.getDataLength()).byteValue());
		
		int usedPosition;
		try {
			// Copies dataLength bytes into the buffer starting at index 3 and returns the next
			// free index. For example, 64 bytes fill indexes 3 to 66 and return 67, where the node
			// address goes.
			usedPosition = this.setOnsetData(this.getFWPacketData(), this.getDataStartPos(),
					this.getDataLength(), 3);
		} catch (Exception e) {
        	m_logger.error("OCECommandBootloadPacketUpload.setUpCommand: Exception caught on construction of data byte array = " + e.getMessage());
        	this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID()).
        		setErrorStatus(1003);
			return false;
		}
		// now put in destination short address in proper position
		this.setOnsetData(OCEUtilities.convertShortToBytes(this.getNodeShortID()), usedPosition);
				
		return true;
	}


	public byte getPacketUploadCmdStatus() {
		return packetUploadCmdStatus;
	}


	public void setPacketUploadCmdStatus(byte packetUploadCmdStatus) {
		this.packetUploadCmdStatus = packetUploadCmdStatus;
	}


	public byte[] getFWPacketData() {
		return fwPacketData;
	}


	/**
	 * startPos and length index into fwPacketData and are not checked until setUpCommand copies
	 * them.
	 */
	public void setFWPacketData(byte[] fwPacketData, int startPos, 
			int length) {
		this.fwPacketData = fwPacketData;
		this.setDataStartPos(startPos);
		this.setDataLength(length);
	}


	public int getDataStartPos() {
		return dataStartPos;
	}


	public void setDataStartPos(int dataStartPos) {
		this.dataStartPos = dataStartPos;
	}


	public int getDataLength() {
		return dataLength;
	}


	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}
	
	
}
