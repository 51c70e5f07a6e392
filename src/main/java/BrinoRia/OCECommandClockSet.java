/*
 * Sets the receiver's clock to the host's current time. executeCommand marks the command started
 * under the command byte and the receiver's short ID and checks the connection. It then builds the
 * frame in setUpCommand, transmits it and waits up to WAIT_FOR_ASYNC_RESPONSE through
 * handleCommandResponse. The time is read with Calendar.getInstance while the frame is built, so
 * it reflects the moment just before transmission. processAsyncResponse counts any reply carrying
 * this command byte as success.
 */
package BrinoRia;

import java.util.Calendar;

public class OCECommandClockSet extends OCECommandBase 
{
	public static final String COMMAND_NAME = "ClockSet";
	public static final byte COMMAND_BYTE = 0x6;
	
	public OCECommandClockSet(OCEReceiver in_receiver) {
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
	}
	
    public final int WAIT_FOR_ASYNC_RESPONSE = 3*1000;
    
    /**
     * Starts at 0 and changes only when a reply reports short ID -2; otherwise it keeps its
     * previous value.
     */
    private short receiverRealAddress = 0x0;			// the address reported in the response
    
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandClockSet:executeCommand Starting");

		this.setCommandStarting(this.getCommandByte(), this.getOCEReceiver().getShortID());
        
        if ( !isConnectionOpen() ) {
        	
        	// no connection to Receiver, cannot continue!
            m_logger.error("OCECommandClockSet.executeCommand : No connection to Receiver, cannot continue with this command");
            this.setCommandFinished(this.getCommandByte(), this.getOCEReceiver().getShortID());
            this.setCommandStatus(this.getCommandByte(), this.getOCEReceiver().getShortID(), 1002);
            
            if ( this.isKeptInList() == false ) {
            	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getOCEReceiver().getShortID(), true);
            }
            
        	return false;
        }
        
        if ( setUpCommand() == false ) {
        	this.setCommandFinished(this.getCommandByte(), this.getOCEReceiver().getShortID());
            
            if ( this.isKeptInList() == false ) {
            	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getOCEReceiver().getShortID(), true);
            }
        	return false;        	
        }
        
        if ( m_logger.isDebugEnabled() == true ) {
        	m_logger.debug("OCECommandClockSet.executeCommand : Command bytes : " + 
        				OCEUtilities.formatHexBytes(this.getCommandBuffer(), 9));
        }
        
		boolean result = this.getOCEReceiver().transmitCommand(this.getCommandBuffer());
		
		m_logger.info("OCECommandClockSet:executeCommand - sending Clock Set " +
					(result?"succeeded":"failed"));
		
        // Waits a fixed 3000 ms regardless of any preferred wait time.
        result = this.handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
        
        // Command executed, set command as finished AND remove from receiver list
        this.setCommandFinished(this.getCommandByte(), this.getOCEReceiver().getShortID());
        
        // Unlike ClockGet, a command flagged as kept stays in the receiver's list even after a
        // completed run.
        if ( this.isKeptInList() == false ) {
        	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getOCEReceiver().getShortID(), true);
        }
        
        return result;
	}
	
	@Override
    protected boolean processAsyncResponse() {
    	try {
	    	OCEMessageListEntry rsEntry = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);
	    	
	    	// validate message
	    	if (( rsEntry == null ) || ( rsEntry.getCommandByteFromResponse() != this.getCommandByte() )) {
	    		// nope, bail out
	    		m_logger.error("OCECommandClockSet:processAsyncResponse - async message not for this command");
	    		OCEReceiver myReceiver = this.getOCEReceiver();
	    		OCECommandListEntry origCommand = myReceiver.checkForExistingCommand(this.getCommandByte(),
	    				this.getOCEReceiver().getShortID());
	    		// A missing or mismatched reply marks the receiver's entry for this command with
	    		// 1006 instead of setting this command's own status.
	    		origCommand.setErrorStatus(1006);
	    		return false;
	    	}
	    	
	    	m_logger.info("OCECommandClockSet:processAsyncResponse - async message received!");
	    	
	    	// retrieve the data from the buffer
	    	if ( rsEntry.getShortID() == -2 ) {
	    		// Only a reply whose short ID is -2 updates the address; a matching reply from any
	    		// other ID still returns true and leaves the field as it was.
	    		this.setReceiverRealAddress(rsEntry.getShortID());
	    	}
	    	return true;
    	}
    	catch (Exception e2) {
       		// Any exception while reading the reply is logged with its stack trace and returns
       		// false without setting an error status.
       		m_logger.error("OCECommandClockSet:processAsyncResponse - caught exception = " +
       				e2.getMessage());
       		e2.printStackTrace();
       		return false;
    	}
    }
        
	@Override
	public boolean setUpCommand() {
		
		this.clearCommandBuffer();
		// build the command ONSET
		this.setOnsetCommand(COMMAND_BYTE);
		this.setOnsetMulticast((byte)1);	// command is multicast
		// The length field must match the number of time bytes, because it also fixes where the
		// address goes below.
		int dataLength = 4;				// 4 bytes for the HWS time
		this.setOnsetLength((byte)dataLength);
		
		// now set up the key components of the command data
		try {
			// get HWS time for now
			this.setOnsetData(OCEUtilities.convertIntToBytes(OCEUtilities.calculateHWSTime(Calendar.getInstance())));
		}
		catch (Exception e) {
        	// If building the time bytes fails, the receiver's entry is marked with 1003 and setup
        	// stops before the address is written, so executeCommand returns false without
        	// transmitting.
        	m_logger.error("OCECommandClockSet.setUpCommand: Exception caught on construction of data byte array = " + e.getMessage());
        	this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getOCEReceiver().getShortID()).
        	setErrorStatus(1003);
			return false;
		}
		
		// The data starts at position 3 and spans 4 bytes, so the two receiver address bytes land
		// at positions 7 and 8.
		int destinationPos = 3 + dataLength;
		this.getCommandBuffer()[destinationPos] = this.getOCEReceiver().getReceiverAddress()[0];
		this.getCommandBuffer()[destinationPos + 1] = this.getOCEReceiver().getReceiverAddress()[1];

		return true;
	}


	public short getReceiverRealAddress() {
		return receiverRealAddress;
	}


	public void setReceiverRealAddress(short receiverRealAddress) {
		this.receiverRealAddress = receiverRealAddress;
	}
}
