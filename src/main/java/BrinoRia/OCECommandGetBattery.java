package BrinoRia;

/**
 * Reads battery voltage and a derived charge percentage from the Receiver.
 */
public class OCECommandGetBattery extends OCECommandBase {
	
	
	/****************************************** Instance Statics ***********************************************/
	public static final String COMMAND_NAME = "GetBattery";
	public static final byte COMMAND_BYTE = 0x0b;
	
	/******************************************* Instance Variables *******************************************/
	private double batteryVoltage;
	private float batteryPercentage;
	/**
	 * Set true only once a non-error reply has been decoded, including the no-battery case where
	 * both values are zero.
	 */
	private boolean okayToUse;
	// Max time to wait for async message in milliseconds
	public final int WAIT_FOR_ASYNC_RESPONSE = 3000;

	/************************************************* Constructor ********************************************************/

	/**
	 * Constructor setting up variables for get battery command
	 * @param oceReceiver - instance of OCEReceiver that this command will use
	 */
	public OCECommandGetBattery(OCEReceiver oceReceiver) {
		
		super(oceReceiver, COMMAND_NAME, COMMAND_BYTE);
	
		// set up defaults for all the instance variables
		setBatteryPercentage(0);
		setBatteryVoltage(0);
		setOkayToUse(false);
	}

	/********************************************** Instance Methods *****************************************/
	/**
	 * Method to execute creation and sending of GetBattery command, and process the subsequent
	 * async response from the node
	 * @return boolean - true if command succeeds, false if it does not
	 */
	@Override
	public synchronized boolean executeCommand() {
		
		m_logger.info("OCECommandGetBattery:executeCommand Starting");
		
		setCommandStarting(getCommandByte(),getNodeShortID());
		
		if (!isConnectionOpen()) {
			m_logger.error("OCECommandGetBattery.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(),getNodeShortID());
			// set status in command - used when several commands combined into one request
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// No null check here, unlike the general-purpose command: a missing list entry throws.
			command.setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
			return false;
		}
		
		// set up the command
		if (!setUpCommand()) {
			setCommandFinished(getCommandByte(),getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
			return false;
		}
		
		if (m_logger.isDebugEnabled()) {
			m_logger.debug("OCECommandGetBattery.executeCommand - command bytes = " + 
								OCEUtilities.formatHexBytes(getCommandBuffer(),5));
		}
		
		// send the command via the OCE Receiver
		boolean isCommandSent = getOCEReceiver().transmitCommand(getCommandBuffer());
		
		// A failed send still goes on to wait for a reply, so failure shows up as a timeout after
		// 3000 ms.
		m_logger.info("OCECommandGetBattery:executeCommand - sending " + COMMAND_NAME + (isCommandSent ? " succeeded" : " failed"));
		
		// set up to receive async response from node regarding this GetBattery
		boolean commandSuccess = handleCommandResponse(COMMAND_NAME,WAIT_FOR_ASYNC_RESPONSE);
				
		// Finish and removal run whatever the outcome, so the list entry never outlives this call.
		setCommandFinished(getCommandByte(),getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(),getNodeShortID(),true);
				
		return commandSuccess;
	}
		
	/**
	 * Process received response from the node which contains the data requested by a GetBattery
	 * @return boolean
	 */
	@Override
	protected boolean processAsyncResponse() {
		
		boolean commandSuccess = true;
		// get the first message list entry - there should only be one
		OCEMessageListEntry entry = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);
		// retrieve command byte from response
		byte receivedCommandByte = entry.getCommandByteFromResponse();
		// check that this message is for this command
		if (receivedCommandByte == getCommandByte()) {
			// check message is not an error response
			if (entry.getMessage()[15] > 1) {
				// response is good, data is in the battery status bytes (16 & 17)
				// compute battery voltage in volts
				double batteryVoltage = OCEUtilities.convertToShort(entry.getMessage(),16,2) / 1024.0 * 6.6;
				// If voltage is below cutoff, then we can assume that battery board is not installed
				if (batteryVoltage < 3.7) {
					setBatteryVoltage(0);
					setBatteryPercentage(0);
					m_logger.info("OCECommandGetBattery:processAsyncResponse - Battery voltage = " + 
									batteryVoltage + " is less than dead, voltage & percentage set to zero, no battery");
				} else {
					setBatteryVoltage(batteryVoltage);
					// compute battery percentage
					// Using a linear capacity scale from 0% charged @ 3.7 V to 100% @ 4.5 V
					double[] slopeAndIntercept = OCEUtilities.computeSlopeAndIntercept(3.7, 
							4.5,0,100);
					// get slope and intercept for percentage calcs
					double slope = slopeAndIntercept[0];
					double intercept = slopeAndIntercept[1];
					// The percentage is a straight line from 0 at 3.7 V to 100 at 4.5 V, so 4.125
					// V gives about 53%. Above 4.5 V it goes past 100 and is not capped.
					float newPercentage = (float) ((slope * getBatteryVoltage()) + intercept);
					setBatteryPercentage(newPercentage);
					m_logger.info("OCECommandGetBattery:processAsyncResponse - " + "async message received!  "
										+ "Battery voltage = " + getBatteryVoltage() + ", battery percentage = " 
										+ getBatteryPercentage());
				}
				setOkayToUse(true);
			} else {
				m_logger.error("OCECommandGetBattery.processAsyncResponse - Received an error response, status code = " + 
						entry.getMessage()[15]);
			}
		} else {
			commandSuccess = false;
			m_logger.error("OCECommandGetBattery:processAsyncResponse - async message not for this command");
			OCECommandListEntry command = getOCEReceiver().checkForExistingCommand(getCommandByte(),getNodeShortID());
			// Throws if the list entry has already been removed, since there is no null check.
			command.setErrorStatus(1001);
			return commandSuccess;
		}
		
		// Signal parent thread (which is waiting) that the command has finished
		if (getThreadToBeSignaled() != null) { 
			m_logger.info("OCECommandGetBattery.processAsyncResponse - signaling parent thread");
			// The parent thread is interrupted after any reply that matches the command byte,
			// including an error-status reply.
			getThreadToBeSignaled().interrupt();
		} else {
			m_logger.info("OCECommandGetBattery.processAsyncResponse - No parent thread signaling");
		}
		
		return commandSuccess;
	}
	

	@Override
	/**
	 * Set up the command buffer for this GetBattery command
	 * @return boolean - always returns true as this command has no data
	 */
	public boolean setUpCommand() {
		
		// clear out command buffer
		clearCommandBuffer();
		
		// set up header in command buffer
		setOnsetCommand(COMMAND_BYTE);
		// A data length of 0 means the header plus the Receiver's short address in bytes 3 and 4
		// is the whole frame.
		setOnsetMulticast((byte) 1);
		setOnsetLength((byte) 0);
		// Receiver's short address goes in bytes 3 and 4
		getCommandBuffer()[3] = getOCEReceiver().getReceiverAddress()[0];
		// The Receiver address must be at least two bytes long.
		getCommandBuffer()[4] = getOCEReceiver().getReceiverAddress()[1];
		
		return true;
	}
	
	/***************************************** Accessor Methods ***********************************************/
	/**
	 * @return the batteryVoltage
	 */
	public double getBatteryVoltage() {
		return batteryVoltage;
	}

	/**
	 * @param batteryVoltage the batteryVoltage to set
	 */
	public void setBatteryVoltage(double batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	/**
	 * @return the batteryPercentage
	 */
	public float getBatteryPercentage() {
		return batteryPercentage;
	}

	/**
	 * @param batteryPercentage the batteryPercentage to set
	 */
	public void setBatteryPercentage(float batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	/**
	 * @return the okayToUse
	 */
	public boolean isOkayToUse() {
		return okayToUse;
	}

	/**
	 * @param okayToUse the okayToUse to set
	 */
	public void setOkayToUse(boolean okayToUse) {
		this.okayToUse = okayToUse;
	}
	

}
