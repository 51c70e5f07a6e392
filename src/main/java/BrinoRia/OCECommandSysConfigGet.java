package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * Reads the PIC and EM260 firmware versions of a node.
 */
public class OCECommandSysConfigGet extends OCECommandBase {

	/**
	 * The command byte is -80, that is 0xB0 as an unsigned byte.
	 */
	public static final String COMMAND_NAME="SystemConfigGet";
	public static final byte COMMAND_BYTE = -80;
	/**
	 * This wait is not used by executeCommand, which uses getResponseWaitTime instead.
	 */
	public final int WAIT_FOR_ASYNC_RESPONSE = 3000; //# of milliseconds to wait if this is an async command

	//member vars
	private byte picFirmwareVersion;
	private short em260FirmwareVersion;

	
	public OCECommandSysConfigGet(OCEReceiver myOCEReceiver){
		super(myOCEReceiver, COMMAND_NAME, COMMAND_BYTE);
	}
	
	public OCECommandSysConfigGet(OCEReceiver myOCEReceiver, short destShortID){
		super(myOCEReceiver, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(destShortID);
	}
	
	public OCECommandSysConfigGet(OCEReceiver myOCEReceiver, short destShortID, Element el){
		super(myOCEReceiver, COMMAND_NAME, COMMAND_BYTE);
		setNodeShortID(destShortID);
		// The Element supplies the preferred wait time that executeCommand later reads through
		// getResponseWaitTime.
		setPreferredWaitTime(el);
	}
	
	/**
	 *  transmits the command and waits for the response
	 */
	@Override
	public synchronized boolean executeCommand(){
		(this.m_logger).info("OCECommandSysConfigGet:executeCommand Starting"); 
		setCommandStarting(getCommandByte(), getNodeShortID());
		//first check for open connection status
		if(!isConnectionOpen()){
			( this.m_logger).error("OCECommandSysConfigGet.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandStatus(1002);
			setCommandFinished(getCommandByte(), getNodeShortID());
			// checkForExistingCommand is dereferenced here without a null check, so the entry must
			// still be listed.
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
		(this.m_logger).info("OCECommandSysConfigGet.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(this.getCommandBuffer(), 5));
		
		//transmit our command
	 	boolean processedSuccessfully = getOCEReceiver().transmitCommand(this.getCommandBuffer());
	 	(this.m_logger).info("OCECommandSysConfigGet:executeCommand - sending SystemConfigGet" + (processedSuccessfully ? " succeeded" : " failed"));
	 	
    	//wait for the response
    	boolean cmdrsp = handleCommandResponse(COMMAND_NAME, getResponseWaitTime());
    	if ( cmdrsp == false ) {
    		(this.m_logger).error("OCECommandSysConfigGet:executeCommand - handleCommandResponse returned false");
    		// Status 1006 is set on any false result, whether from a timeout or a mismatched
    		// reply.
    		setCommandStatus(1006);
    	}
       	setCommandFinished(getCommandByte(), getNodeShortID());
    	//tell the receiver we're done with this command, whatever the command entry is now, we no longer need to monitor that command entry
    	getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
       	return cmdrsp;

	}
	
	/**
	 * process an asyncronous message for this command
	 */
	@Override
	protected boolean processAsyncResponse(){
		Boolean result = false;
		// Only the first message in the list is read; an empty list makes get(0) throw.
		OCEMessageListEntry mListEntry = (OCEMessageListEntry)(getMsgList().getMessageListEntries()).get(0);
			byte commandByte = mListEntry.getCommandByteFromResponse();
			if ( commandByte != getCommandByte() ){
				(this.m_logger).error("OCECommandSysConfigGet:processAsyncResponse - async message not for this command");
				getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID()).setErrorStatus(1001);
				return result;
			}
			//else:
			if(mListEntry.getMessage()[15]==0x05){ //length of the returned data should equal 5, if not, don't set the firmware versions
				result = true; //we got the proper length
				//set the PIC Firmware Version:
				this.setPICFirmwareVersion(mListEntry.getMessage()[18]);
				//set the EM260 Firmware version:
				this.setEM260FirmwareVersion(OCEUtilities.convertToShort(mListEntry.getMessage(), 19, 2));
				(this.m_logger).info("OCECommandSysConfigGet:processAsyncResponse - async message received!  PIC firmware v = " + OCEUtilities.shortToHexString((short)this.getPICFirmwareVersion()) + ", EM260 firmware v = " + OCEUtilities.shortToHexString(this.getEM260FirmwareVersion()));
			}else{
				(this.m_logger).error("OCECommandSysConfigGet:processAsyncResponse - failed to retrieve proper data, length = " + mListEntry.getMessage()[15]);
				// On a bad length the old version values are kept and status 1008 is set, but the
				// waiter is still signaled.
				setCommandStatus(1008);
			}
			
			if ( getThreadToBeSignaled() != null ){
				(this.m_logger).info("OCECommandSysConfigGet.processAsyncResponse - signaling parent thread");
				getThreadToBeSignaled().interrupt();

			}else{
				(this.m_logger).info("OCECommandSysConfigGet.processAsyncResponse - No parent thread signaling");
			}			
		return result;
	}
	
	
	/**
	 * sets up the command buffer for this command
	 */
	@Override
	public boolean setUpCommand(){
		clearCommandBuffer();
		//set command byte
		setOnsetCommand(COMMAND_BYTE);
		// Multicast flag fixed at 1 here, unlike StopDevice, which takes it from getUniOrMulti.
		setOnsetMulticast((byte)1);
		setOnsetLength((byte)0); //no data
		//convert the Node ShortID to bytes at offset 3
		setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), 3);
		return true;
	}

	//getters/setters

	public byte getPICFirmwareVersion() {
		return picFirmwareVersion;
	}

	public void setPICFirmwareVersion(byte picFirmwareVersion) {
		this.picFirmwareVersion = picFirmwareVersion;
	}

	public short getEM260FirmwareVersion() {
		return em260FirmwareVersion;
	}

	public void setEM260FirmwareVersion(short firmwareVersion) {
		em260FirmwareVersion = firmwareVersion;
	}

	
}
