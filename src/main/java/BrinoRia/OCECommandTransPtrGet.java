package BrinoRia;

/**
 *  Command to read the transmission data pointer for a sensor node from 
 *  a remote base station
 */

public class OCECommandTransPtrGet extends OCECommandBase {


	public static final String COMMAND_NAME="TransmitPointerGet";
	public static final byte COMMAND_BYTE = 35;

	public final int WAIT_FOR_ASYNC_RESPONSE = 3000; //# of milliseconds to wait if this is an async command

	// member vars
	private int transmitPointer = -1;
	
	public OCECommandTransPtrGet(OCEReceiver rec, short shortID){
		super(rec, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(shortID);
	}
	
	/**
	 *  transmits the command and waits for the response
	 */
	@Override
	public synchronized boolean executeCommand(){
		(this.m_logger).info("OCECommandTransPtrGet:executeCommand Starting"); 
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		//first check for open connection status
		if(!isConnectionOpen()){
			( this.m_logger).error("OCECommandTransPtrGet.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1002);
        	getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
				
		if(setUpCommand() == false){
			setCommandFinished(getCommandByte(), getNodeShortID());
        	//tell the receiver we're done with this command, whatever the command entry is now, we no longer need to monitor that command entry
        	getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			return false;
		}
		
		//print commandBuffer
		(this.m_logger).info("OCECommandTransPtrGet.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(this.getCommandBuffer(), 5));
		
		//transmit our command
	 	boolean processedSuccessfully = getOCEReceiver().transmitCommand(this.getCommandBuffer());
	 	(this.m_logger).info("OCECommandTransPtrGet:executeCommand - sending TransmitPointerGet" + (processedSuccessfully ? " succeeded" : " failed"));
	 	
	 	
	 	//wait for the response
	 	boolean cmdrsp = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
	 	setCommandFinished(getCommandByte(), getNodeShortID());
	 	getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
	 	return cmdrsp;
				
	}

	/**
	 * process an asyncronous message for this command
	 */
	@Override
	protected boolean processAsyncResponse(){
		// Reads only the first queued message; an empty list makes get(0) throw.
		OCEMessageListEntry mList = (OCEMessageListEntry)getMsgList().getMessageListEntries().get(0);
		byte commandByte = mList.getCommandByteFromResponse();
		if ( commandByte != getCommandByte() ){
			(this.m_logger).error("OCECommandTransPtrGet:processAsyncResponse - async message not for this command");
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001);
			return false;
		}
		//else:

		//the transmit pointer is 4 bytes at offset 16
		this.setTransmitPointer(OCEUtilities.convertToInteger(mList.getMessage(), 16, 4));
		(this.m_logger).info("OCECommandTransPtrGet:processAsyncResponse - async message received!  Transmit Pointer = " + this.getTransmitPointer());
		
		//since we got our async response, signal the waiting thread
		if ( getThreadToBeSignaled() != null ){
			(this.m_logger).info("OCECommandTransPtrGet.processAsyncResponse - signaling parent thread");
			getThreadToBeSignaled().interrupt();

		}else{
			(this.m_logger).info("OCECommandTransPtrGet.processAsyncResponse - No parent thread signaling");
		}	
		// Returns true only when the command byte matched and the pointer was stored.
		return true;
	}

	/**
	 * sets up the command buffer for this command
	 */
	@Override
	public boolean setUpCommand(){
		clearCommandBuffer();
		//set command byte
		setOnsetCommand(COMMAND_BYTE);
		//set other bytes (we have none for this) - need to set the data length to 0!!!
		setOnsetMulticast((byte)1);
		setOnsetLength((byte)0);
		//convert the Node ShortID to bytes at offset 3
		setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), 3);
		return true;
	}

	//getters and setters

	public int getTransmitPointer() {
		return transmitPointer;
	}

	public void setTransmitPointer(int transmitPointer) {
		this.transmitPointer = transmitPointer;
	}
	
}
