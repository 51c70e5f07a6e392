/*
 * Asks the receiver for its clock and keeps the time and address from its reply. executeCommand
 * marks the command started under the command byte and the receiver's short ID, checks the
 * connection, and has setUpCommand build the frame. It then transmits the frame and waits up to
 * WAIT_FOR_ASYNC_RESPONSE through handleCommandResponse. processAsyncResponse decodes a matching
 * reply into receiverRealAddress and nodeClockTime, which callers read through the getters once
 * execution returns. Every exit path from executeCommand marks the command finished under the same
 * key it was started with.
 */
package BrinoRia;

import java.util.Calendar;

public class OCECommandClockGet extends OCECommandBase 
{
	public static final String COMMAND_NAME = "ClockGet";
	public static final byte COMMAND_BYTE = 0x7;
	
	public OCECommandClockGet(OCEReceiver in_receiver) {
		super(in_receiver, COMMAND_NAME, COMMAND_BYTE);
	}
	
    public final int WAIT_FOR_ASYNC_RESPONSE = 3*1000;
    
    /**
     * Stays 0 until a matching reply is processed, then holds the short ID carried by that reply.
     */
    private short receiverRealAddress = 0x0;			// the address reported in the response
    /**
     * Null until a matching reply has been decoded.
     */
    private Calendar nodeClockTime;						// the time the node supplied
    
	@Override
	public synchronized boolean executeCommand() {
		m_logger.info("OCECommandClockGet:executeCommand Starting");

		this.setCommandStarting(this.getCommandByte(), this.getOCEReceiver().getShortID());
        
        if ( !isConnectionOpen() ) {
        	
        	// no connection to Receiver, cannot continue!
            m_logger.error("OCECommandClockGet.executeCommand : No connection to Receiver, cannot continue with this command");
            this.setCommandFinished(this.getCommandByte(), this.getOCEReceiver().getShortID());
            this.setCommandStatus(this.getCommandByte(), this.getOCEReceiver().getShortID(), 1002);
            
            // On this early failure, removal is skipped for commands flagged as kept in the list.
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
        	m_logger.debug("OCECommandClockGet.executeCommand : Command bytes : " + 
        				OCEUtilities.formatHexBytes(this.getCommandBuffer(), 9));
        }
        
		boolean result = this.getOCEReceiver().transmitCommand(this.getCommandBuffer());
		
		m_logger.info("OCECommandClockGet:executeCommand - sending " + COMMAND_NAME +
					(result?" succeeded":" failed"));
		
        // Waits a fixed 3000 ms instead of getResponseWaitTime, so any preferred wait time set
        // elsewhere has no effect here.
        result = this.handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
        
        // Command executed, set command as finished AND remove from receiver list
        this.setCommandFinished(this.getCommandByte(), this.getOCEReceiver().getShortID());
    	// Unlike the failure paths, this removal ignores isKeptInList, so even a kept command
    	// leaves the list once it has run.
    	this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getOCEReceiver().getShortID(), 
    				true);

        return result;
	}
	
	@Override
    protected boolean processAsyncResponse() {
    	try {
	    	// Only the first queued message is examined, and any exception raised while reading it
	    	// is caught below and turned into false.
	    	OCEMessageListEntry rsEntry = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);
	    	
	    	// validate message
	    	if (( rsEntry == null ) || ( rsEntry.getCommandByteFromResponse() != this.getCommandByte() )) {
	    		// nope, bail out
	    		m_logger.error("OCECommandClockGet:processAsyncResponse - async message not for this command");
	    		OCEReceiver myReceiver = this.getOCEReceiver();
	    		OCECommandListEntry origCommand = myReceiver.checkForExistingCommand(this.getCommandByte(),
	    				this.getOCEReceiver().getShortID());
	    		// A missing or mismatched reply marks the receiver's entry for this command with
	    		// 1006 and leaves both result fields unchanged.
	    		origCommand.setErrorStatus(1006);
	    		return false;
	    	}
	    	
	    	m_logger.info("OCECommandClockGet:processAsyncResponse - async message received!");
	    	
	    	// retrieve the data from the buffer
	    	this.setReceiverRealAddress(rsEntry.getShortID());
	    	// The four bytes from offset 16 of the message are read as an HWS time value and
	    	// converted to a Calendar; no status byte is checked first.
	    	this.setNodeClockTime(OCEUtilities.convertHWSTimeToCalendar(
	    			OCEUtilities.convertToLong(rsEntry.getMessage(), 16, 4)));
	    	
	    	return true;
    	}
    	catch (Exception e2) {
       		m_logger.error("OCECommandClockGet:processAsyncResponse - caught exception = " +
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
		this.setOnsetLength((byte)0);
		
		// now set up the key components of the command data
		// which is the receiver address
		int destinationPos = 3;
		// With a data length of 0, the two receiver address bytes sit directly at positions 3 and
		// 4, where the data would otherwise start.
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


	public Calendar getNodeClockTime() {
		return nodeClockTime;
	}


	public void setNodeClockTime(Calendar nodeClockTime) {
		this.nodeClockTime = nodeClockTime;
	}

}
