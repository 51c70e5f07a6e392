package BrinoRia;

/** Command to re-set the transmission data pointer for a sensor node from 
 *  a remote base station
 */
public class OCECommandTransPtrSet extends OCECommandBase {

	public static final String COMMAND_NAME="TransmitPointerSet";
	public static final byte COMMAND_BYTE = 34;

	public final int WAIT_FOR_ASYNC_RESPONSE = 3000; //# of milliseconds to wait if this is an async command

	public OCECommandTransPtrSet(OCEReceiver rec, short shortID){
		super(rec, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(shortID);
	}
	
	/**
	 *  transmits the command and waits for the response
	 */
	@Override
	public synchronized boolean executeCommand(){
		(this.m_logger).info("OCECommandTransPtrSet:executeCommand Starting"); 
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		//first check for open connection status
		if(!isConnectionOpen()){
			( this.m_logger).error("OCECommandTransPtrSet.executeCommand : No connection to Receiver, cannot continue with this command");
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
		
		//transmit our command
	 	boolean processedSuccessfully = getOCEReceiver().transmitCommand(this.getCommandBuffer());
	 	(this.m_logger).info("OCECommandTransPtrSet:executeCommand - sending TransmitPointerSet" + (processedSuccessfully ? " succeeded" : " failed"));
	 	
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
		OCEMessageListEntry mList = (OCEMessageListEntry)getMsgList().getMessageListEntries().get(0);
		byte commandByte = mList.getCommandByteFromResponse();
		if ( commandByte != getCommandByte() ){
			(this.m_logger).error("OCECommandTransPtrSet:processAsyncResponse - async message not for this command");
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001);
			return false;
		}
		//else:
		(this.m_logger).info("OCECommandTransPtrSet:processAsyncResponse - async message received!");
		// No thread is signaled here, unlike the Get command, so the waiter runs until
		// handleCommandResponse returns by itself.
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
		setOnsetMulticast((byte)1);
		// Length 4 covers the 4-byte pointer value written next.
		setOnsetLength((byte)4); 
		//zero out the transmit pointer for this node
		int iZero = 0;
		// Writes a pointer of 0, so this command always resets the node's pointer and never sets
		// another value.
		setOnsetData(OCEUtilities.convertIntToBytes(iZero));
		//convert the Node ShortID to bytes at offset 7
		setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), 7);
		return true;
	}
}
