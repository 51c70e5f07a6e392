package BrinoRia;

/*--------------------------------------------------------------
 Description: This was created as a way to execute the Unit Launch command
-----------------------------------------------------------------*/
public class OCECommandUnitLaunch extends OCECommandBase {

	// each input command should extend the OCECommandBase
	// such that the correct command is given

	// static definition of the command name
	public static final String COMMAND_NAME = "UnitLaunch";
	// This constant is static final, so it doesn't need to be initialized per instance
	public static final byte COMMAND_BYTE = 0x21;

	// Constructor takes the receiver and the short ID of the target node
	public OCECommandUnitLaunch(OCEReceiver receiver, short nodeShortID) {
		// create the command with its name and command byte
		super(receiver, OCECommandUnitLaunch.COMMAND_NAME, OCECommandUnitLaunch.COMMAND_BYTE);
		this.setNodeShortID(nodeShortID);
	}

	// define constant used for asynchronous response timing
	// each individual Command type will need a corresponding constant
	//         - should define execution timeout. not to be confused with the internal receiver timeout
	// between commands that are transmitted out.
	public final int WAIT_FOR_ASYNC_RESPONSE = 30000;// wait time for an asynchronous response pattern to arrive after
	// having received a substantiating response

	// add class specific member variable
	private short nodeShortID2;


	@Override
	public synchronized boolean executeCommand() {
		// executes the specific command for the given class defined within setUpCommand()

		boolean retVal = true;	// start with good value
		m_logger.info("OCECommandUnitLaunch:executeCommand Starting");

		// This start notice is keyed on the receiver's own short ID, while every other call keys
		// on the node short ID.
		this.setCommandStarting(this.getCommandByte(), this.getOCEReceiver().getShortID());

		// check the status of the connection with the receiver,
		// if it is not connected, don't send command.
		if (isConnectionOpen() == true) {
			// create the message header information
			if (setUpCommand() == false) {
				this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
				this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
				// Unlike the other commands, this path sets no command status on a setup failure.
				return false;
			}
		} else {
			// report an error here that the connection to the receiver is not open
			m_logger.error("OCECommandUnitLaunch.executeCommand : No connection to Receiver, cannot continue with this command");
			retVal = false;
			// set this command as finished
			this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
			// remove the command from this receivers queue list
			OCECommandListEntry command;
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1002);
			this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
			return retVal;
		}

		// send the command
		// The receiver will call messageReceived to process the responses and will process the response if the command has made it to the top
		// of the command list in process.
		// Retry logic requires keeping a copy of the command with the receiver
		retVal = this.getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandUnitLaunch:executeCommand - sending Launch " + (retVal ? "succeeded" : "failed"));

		// The transmit result is overwritten here, so a failed send is only logged and the outcome
		// rests entirely on the response wait.
		retVal = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);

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
		// Only the first entry is checked; an empty list throws here.
		listResponse = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);

		// check that the async message is for the current command still waiting for response
		if (listResponse.getCommandByteFromResponse() != this.getCommandByte()) {
			// this should not happen, but might *guard against it.
			m_logger.error("OCECommandUnitLaunch:processAsyncResponse - async message not for this command");
			// set the command status here
			OCECommandListEntry command;
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1001);
			return false;
		} else
		// this async response message is for the high priority list, therefore the command was successful
		{
			m_logger.info("OCECommandUnitLaunch:processAsyncResponse - async message received!");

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
		setOnsetCommand((byte) 0x21);

		// Set the multicast list size
		setOnsetMulticast((byte) 0x01);

		// Set the message length
		setOnsetLength((byte) 0x02);

		try {
			// The data payload is the node ID itself, two bytes long, which matches the message
			// length of 0x02 set above.
			setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()));
		} catch (Exception ioe) {
			m_logger.error("OCECommandUnitLaunch.setUpCommand: Exception caught on construction of data byte array = " + ioe.getMessage());

			// set the command status here
			OCECommandListEntry command;
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1003);
			return false;
		}

		return true;
	} // end setUpCommand


	/* (non-Javadoc)
	 * @see BrinoRia.OCECommandBase#getNodeShortID()
	 */
	@Override
	public short getNodeShortID() {
		// This class keeps the node ID in its own field instead of the base class field, so base
		// code reading the base field directly would not see it.
		return nodeShortID2;
	}

	/* (non-Javadoc)
	 * @see BrinoRia.OCECommandBase#setNodeShortID(short)
	 */
	@Override
	public void setNodeShortID(short nodeShortID) {
		this.nodeShortID2 = nodeShortID;
	}
}
