package BrinoRia;

/*--------------------------------------------------------------
 Description: This was created as a way to execute the Transmit Interval Set command
-----------------------------------------------------------------*/
public class OCECommandTransmitInterval extends OCECommandBase {

	// each input command should extend the OCECommandBase
	// such that the correct command is given

	// static definition of the command name
	public static final String COMMAND_NAME = "TransmitIntervalSet";
	// This constant is static final, so it doesn't need to be initialized per instance
	public static final byte COMMAND_BYTE = 0x02;

	// Constructor takes the receiver and the short ID of the target node
	public OCECommandTransmitInterval(OCEReceiver receiver, short nodeShortID) {
		// create the command with its name and command byte
		super(receiver, OCECommandTransmitInterval.COMMAND_NAME, OCECommandTransmitInterval.COMMAND_BYTE);
		// The target node is stored before any other setup, so the send path and every queue
		// lookup below key on this ID.
		this.setNodeShortID(nodeShortID);
	}

	// define constant used for asynchronous response timing
	// each individual Command type will need a corresponding constant
	//         - should define execution timeout. not to be confused with the internal receiver timeout
	// between commands that are transmitted out.
	public final int WAIT_FOR_ASYNC_RESPONSE = 30000;// wait time for an asynchronous response pattern to arrive after
	// having received a substantiating response

	// add class specific member variable
	private short intervalSeconds = (short) (this.getOCEReceiver().getCEServer().getCEDataStorage().getConnectionInterval());


	@Override
	public synchronized boolean executeCommand() {
		// executes the specific command for the given class defined within setUpCommand()

		boolean retVal = true;	// start with good value
		m_logger.info("OCECommandTransmitInterval:executeCommand Starting");

		this.setCommandStarting(this.getCommandByte(), this.getNodeShortID());

		// check the status of the connection with the receiver,
		// if it is not connected, don't send command.
		if (isConnectionOpen() == true) {
			// create the message header information
			if (setUpCommand() == false) {
				// A failed setup still marks the command finished and removes it from the receiver
				// queue, so nothing is left waiting on a command that was never sent.
				this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
				this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
				this.setCommandStatus(1003);
				return false;
			}
		} else {
			// report an error here that the connection to the receiver is not open
			m_logger.error("OCECommandTransmitInterval.executeCommand : No connection to Receiver, cannot continue with this command");
			retVal = false;
			// set this command as finished
			this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
			// remove the command from this receivers queue list
			OCECommandListEntry command;
			// The queue entry is looked up again and given the error status; if no entry exists
			// for this byte and node, this call throws on null.
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1002);
			this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
			this.setCommandStatus(1002);
			return retVal;
		}

		if (m_logger.isDebugEnabled() == true) {
			m_logger.debug("OCECommandTransmitInterval: Command data = " + OCEUtilities.formatHexBytes(getCommandBuffer(), 7));
			m_logger.debug("OCECommandTransmitInterval: Interval value is = " + this.getIntervalSeconds());
		}
		// send the command
		// The receiver will call messageReceived to process the responses and will process the response if the command has made it to the top
		// of the command list in process.
		// Retry logic requires keeping a copy of the command with the receiver
		retVal = this.getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandTransmitInterval:executeCommand - sending Transmit Interval Set " + (retVal ? "succeeded" : "failed"));

		// A failed transmit returns at once with status 1010, without marking the command finished
		// or removing it from the queue.
		if (retVal == false) {
			retVal = false;
			m_logger.error("OCECommandTransmitInterval:executeCommand - transmitting TransmitIntervalSet command failed");
			// set command status here
			this.setCommandStatus(1010);
			return retVal;
		}

		retVal = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		if (retVal == false) {
			m_logger.error("OCECommandTransmitInterval:executeCommand - handleCommandResponse failed");
			// set the command status here
			if (this.getMsgList().getMessageListEntries().size() == 0) {
				this.setCommandStatus(1006);
			} else {
				this.setCommandStatus(1005);
			}
		}

		// broadcast a status message here indicating that the command is complete

		this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());

		// remove the command from this receivers queue list
		this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
		return retVal;
	} // end executeCommand


	@Override
	protected boolean processAsyncResponse() {
		// this routine sends some kind of a message depending on the derived class status
		// typically this is used for commands that occur during the instance of synchronous
		// command plus the data provides an asynchronous event.  For example, a Launch command
		// can receive a synchronous response and then an asynchronous response when the data
		// has actually been launched into the datalogger.  This is only distinguished from the handleResponse()
		// method where the command is asynchronous in nature.  That is important to note that one should
		// expect a command response and then a data response to get the synchronous and asynchronous behavior
		// that one is trying to create.

		OCEMessageListEntry listResponse;
		// This assumes at least one entry is present; an empty list throws here instead of
		// returning false.
		listResponse = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);

		// check that the async message is for the current command still waiting for response
		if (listResponse.getCommandByteFromResponse() != this.getCommandByte()) {
			// this should not happen, but might *guard against it.
			m_logger.error("OCECommandTransmitInterval:processAsyncResponse - async message not for this command");
			// set the command status here
			OCECommandListEntry command;
			// The error is recorded on the queued command, which the caller reads after
			// handleCommandResponse returns.
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1001);
			return false;
		} else {
			// this async response message is for the high priority list, therefore the command was successful
			m_logger.info("OCECommandTransmitInterval:processAsyncResponse - async message received!");
			return true;
		}
	}

	@Override
	public boolean setUpCommand() {
		// setup the parameters as required updating each byte position
		// for each command, the command provide a byte array which it provides
		// all the information needed to create a message buffer.  This buffer
		// can then be place on the high priority queue to we can talk to the
		// receiver

		// Create uplink message
		clearCommandBuffer();

		// Set up the command code
		setOnsetCommand((byte) 0x02);

		// Set the multicast list size
		setOnsetMulticast((byte) 0x01);

		// Set the message length
		setOnsetLength((byte) 0x02);

		try {
			// The interval is cast to short from the stored connection interval, so a stored value
			// above 32767 wraps around before it is encoded into the two data bytes.
			setOnsetData(OCEUtilities.convertShortToBytes(getIntervalSeconds()));
		} catch (Exception ioe) {
			m_logger.error("OCECommandTransmitInterval.setUpCommand: Exception caught on construction of data byte array = " + ioe.getMessage());

			// set the command status here
			OCECommandListEntry command;
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1003);
			return false;
		}

		// finish the destination of the message based on the node short id
		getCommandBuffer()[5] = OCEUtilities.convertShortToBytes(this.getNodeShortID())[0];
		// Bytes 5 and 6 of the buffer carry the destination node ID, high and low bytes as
		// convertShortToBytes returns them; the debug dump of seven bytes covers them.
		getCommandBuffer()[6] = OCEUtilities.convertShortToBytes(this.getNodeShortID())[1];

		return true;
	} // end setUpCommand


	/**
	 * @return Returns the intervalSeconds.
	 */
	public short getIntervalSeconds() {
		// This value is read by setUpCommand at send time, so a call to setIntervalSeconds before
		// executeCommand changes what goes on the wire.
		return intervalSeconds;
	}

	/**
	 * @param intervalSeconds The intervalSeconds to set.
	 */
	public void setIntervalSeconds(short intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}


}
