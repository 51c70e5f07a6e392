package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

import java.util.Calendar;

import org.apache.log4j.Logger;

public abstract class OCECommandBase extends Thread {
	protected final int BUFFER_SIZE = 64;

	// constants used in command set up
	protected final boolean COPY_TO_LOG = true; // use this option when
												// copyToLog is to
												// be performed

	protected final byte DEFAULT_NO_SENSOR = -2; // setting
													// for
													// an
													// unknown
													// sensor

	// define flags for unicast and multicast.
	public final byte UNICAST = (byte) 1;
	public final byte MULTICAST = (byte) 0;

	// define command driver status values
	public final int STATUS_IO_STATUS_SUCCESS = 0;
	public final int STATUS_CODE_BASE = 1000;
	public final int STATUS_COMMAND_NOT_IN_LIST = STATUS_CODE_BASE + 1;
	public final int STATUS_NO_CONNECTION_TO_DEVICE = STATUS_CODE_BASE + 2;
	public final int STATUS_COMMAND_SETUP_FAILURE = STATUS_CODE_BASE + 3;
	public final int STATUS_COMMAND_TRANSMISSION_FAILURE = STATUS_CODE_BASE + 4;
	public final int STATUS_HANDLE_RESPONSE_FAILED = STATUS_CODE_BASE + 5;
	public final int STATUS_RESPONSE_LIST_EMPTY = STATUS_CODE_BASE + 6;
	public final int STATUS_RESPONSE_NOT_IN_LIST = STATUS_CODE_BASE + 7;
	public final int STATUS_ERROR_CONDITION_FROM_NODE = STATUS_CODE_BASE + 8;
	public final int STATUS_SUBORDINATE_COMMAND_FAILED = STATUS_CODE_BASE + 9;
	public final int STATUS_COMMAND_TRANSMISSION_FAILED = STATUS_CODE_BASE + 10;
	public final int STATUS_COMMAND_RETRIES_FAILED = STATUS_CODE_BASE + 11;
	public final int STATUS_COMMAND_TIMED_OUT = STATUS_CODE_BASE + 12;
	public final int STATUS_UNKNOWN_EXCEPTION = STATUS_CODE_BASE + 20;

	// define offset constants
	public static final int CE_CMD_BUFF_ONSET_DATA_OFFSET = 3;
	public static final int CE_CMD_BUFF_EMBER_DATA_OFFSET = 4;

	// define a member variable for the logger for each command
	protected static Logger m_logger = Logger.getLogger(OCECommandBase.class);

	/**
	 * Defines the reason codes for interrupting an executing BrinoRia
	 * command
	 */
	public enum INTERRUPT_REASON {

		/**
		 * to be set as a value when no legitimate setting is made
		 */
		INTERRUPT_UNDEFINED,

		/**
		 * to be set when a valid message is encountered on the inbound data
		 * queue
		 */
		INTERRUPT_DATA,

		/**
		 * to be set when the current command should no longer wait for a
		 * response
		 */
		INTERRUPT_KILLED;
	}

	// define local member variables
	private boolean waitingForResponse = true; // flag set when command is
												// expected to wait for a
												// response from the
												// device - defaults
												// to true
	private OCEReceiver oceReceiver; // recorded reference to the OCEReceiver
										// object managing access to the
										// connection to the node
	private String commandName;
	private int commandStatus; // status code of the command
	private int threadPriority; // command thread priority
	private int responseWaitTime; // maximum time to wait between a command and
									// its response
	private boolean status; // status flag set on command thread completion,
							// ideally a success
	private boolean keptInList; // flag set to indicate if this command is in a
								// command list or thread
	private byte commandByte; // 8-bit byte indicating a command
	private OCEMessageList msgList; // list where responses to this command
									// are placed
	private OCECommandBase threadToBeSignaled; // command object waiting for a
												// response to a subordinate
												// command
	private byte[] stitchedData; // stitched data from multiple GetParam calls
	private byte[] commandBuffer; // stores the bytes for a command
	private short nodeShortID; // short ID of the node the command is
								// directed to
	protected byte m_byUniOrMulti = UNICAST;

	// define a reason code for interrupting the command thread
	private INTERRUPT_REASON interruptReason = INTERRUPT_REASON.INTERRUPT_DATA;

	/**
	 * Default constructor - initialize class member variables to default
	 * settings and creating any necessary internal objects and buffers for this
	 * command
	 */
	public OCECommandBase() {
		super();

		// initialize some members underlying the properties viewable in the
		// Inspector
		setKeepInList(false);
		// Every command gets its own fixed 64-byte buffer. The Onset and Ember layouts write bytes
		// 0 to 3 as a header and put their data from offset 3 or 4.
		setCommandBuffer(new byte[BUFFER_SIZE]);
		setCommandStatus(STATUS_IO_STATUS_SUCCESS);
		setInterruptReason(INTERRUPT_REASON.INTERRUPT_DATA);
		setResponseWaitTime(600);
	}

	/**
	 * OCE constructor - initialize the class variables to appropriate settings
	 * and prepare the internal byte array buffer for this command
	 * 
	 * @param oceReceiver
	 *            - OCEReceiver object servicing this connection
	 * @param strCmdName
	 *            - name of this command
	 * @param byCmd
	 *            - command byte for this command
	 */
	public OCECommandBase(OCEReceiver oceReceiver, String strCmdName, byte byCmd) {
		super();

		// initialize the underlying class variables to appropriate settings
		setOCEReceiver(oceReceiver);
		setCommandName(strCmdName);
		setCommandByte(byCmd);
		// Only this constructor creates a message list. A command built with the default
		// constructor has a null list, and handleCommandResponse would fail on it.
		setMsgList(new OCEMessageList(5, strCmdName));
		setStatus(false);
		setThreadToBeSignaled(null);

		// initialize some members underlying the properties viewable in the
		// Inspector
		setKeepInList(false);
		setCommandBuffer(new byte[BUFFER_SIZE]);
		setCommandStatus(STATUS_IO_STATUS_SUCCESS);
		setInterruptReason(INTERRUPT_REASON.INTERRUPT_DATA);
		setResponseWaitTime(600);
	}

	/**
	 * executes the command; implemented by each command class
	 * 
	 * @return - true when the command was successful
	 */
	abstract protected boolean executeCommand();

	/**
	 * template method to set up the command
	 */
	protected boolean setUpCommand() {
		return true;
	}

	/**
	 * placeholder method - individual command objects are expected to override
	 * this method for commands and values particular to them
	 */
	protected boolean processAsyncResponse() {
		return true;
	}

	/**
	 * clean up the internal objects of this command
	 */
	public void cleanupObject() {
		// After full cleanup the name, buffer and message list are all null. Calling
		// getCommandBuffer-based setters or handleCommandResponse after this fails.
		setCommandName(null);
		setStitchedData(null);
		setCommandBuffer(null);

		if (getMsgList() != null) {
			// clean up objects in MessageList, but leave the objects themselves
			// for later reuse
			getMsgList().cleanupObject();
			setMsgList(null);
		}
	}

	/**
	 * similar to above method, but partially clean up the internal objects
	 */
	public void cleanupObjectPartial() {
		final String THIS_METHOD = "OCECommandBase.cleanupObjectPartial: ";

		m_logger.debug(THIS_METHOD + "entered");

		setStitchedData(null);
		setCommandBuffer(null);

		if (getMsgList() != null) {
			// clean up objects in MessageList, but leave the objects themselves
			// for later reuse
			getMsgList().cleanupObject();
			setMsgList(null);
		}
	}

	/**
	 * Run method - executes executeCommand on this thread and stores its
	 * result as the status
	 */
	@Override
	public void run() {
		// make discernible thread name based on command type and ID of the
		// entry
		String strThreadName = this.getClass().getName() + "-" +

		this.getId();

		// name the thread when it starts - assists with thread problems
		this.setName(strThreadName);

		m_logger.info("Starting the " + this.getCommandName()
				+ " command thread");

		// set success to status
		setStatus(executeCommand());

	}

	/**
	 * waits for the response to this command and processes it once the
	 * thread is interrupted with available data
	 * 
	 * @param strCmdName
	 *            - string with the command's name
	 * @param maxWait
	 *            - maxWait time in milliseconds to wait for before this method
	 *            should time out
	 * @return - true when the command was successful
	 */
	protected boolean handleCommandResponse(String strCmdName, int maxWait) {
		final String THIS_METHOD = "OCECommandBase.handleCommandResponse: ";
		final int SLEEP_QUANTUM = 1000;
		final int EXTRA_TIME = 1000;

		// Initialize necessary variables
		int iMaxWaitQuanta = (maxWait + EXTRA_TIME); // remaining time to wait
														// in milliseconds

		// under normal operation clear the command status
		setCommandStatus(STATUS_IO_STATUS_SUCCESS);

		// entry diagnostic information
		m_logger.info(THIS_METHOD + "Command " + strCmdName
				+ " wait time = " + maxWait);

		// Thread.interrupted() clears the flag as it tests it. An interrupt that arrived before
		// this call is acted on at once and is not seen again by the sleep below.
		if (Thread.interrupted()) {
			// interrupted the thread means we probably received an async
			// response and are now processing it in real time
			return (processAsyncResponse());
		} else { // need to perform the command through semaphore sleeping
			// Each pass subtracts one 1000 ms quantum before testing, so a maxWait of 600 gives
			// 1600, then 600 after the first subtraction, for two sleeps, about 2000 ms in total.
			// A maxWait of zero or less still allows one sleep, because EXTRA_TIME keeps the first
			// remainder positive until maxWait reaches -1000.
			while ((iMaxWaitQuanta = iMaxWaitQuanta - SLEEP_QUANTUM) > 0) {
				// sleep just 'causes the thread to block until it
				// gets Interrupted, so let it sleep
				try {
					sleep(SLEEP_QUANTUM);
				} catch (InterruptedException e) {
					// something interrupted our sleep - normally because
					// response data has arrived
					m_logger.info(THIS_METHOD + "(" + strCmdName
							+ ") InterruptedException encountered"
							+ " - expected, announces available data");

					try {
						// Being interrupted is not proof of a response. Only a non-empty message
						// list sends control to processAsyncResponse, and an interrupt with an
						// empty list lets the loop go on sleeping unless the reason is
						// INTERRUPT_KILLED.
						if (getMsgList().getMessageListEntries().size() > 0) {
							return (processAsyncResponse());
						}

						// we don't have any response data even though we were
						// interrupted
						m_logger.error(THIS_METHOD
								+ "("
								+ strCmdName
								+ ") InterruptedException "
								+ "caught, but no response data is available");

						// handle the Killed state
						if (getInterruptReason() == INTERRUPT_REASON.INTERRUPT_KILLED) {
							m_logger.error(THIS_METHOD + "(" + strCmdName
									+ ") Interrupted to shut command " + "down early");

							return (false);
						}
					} catch (Exception e2) {
						// something else broke - we really shouldn't get here
						m_logger.error(THIS_METHOD + "(" + strCmdName
								+ ") Exception caught while handling MessageListEntries");

						return (false);
					}
				}

				m_logger.debug(THIS_METHOD + "(" + strCmdName
						+ ") iMaxWait left = " + iMaxWaitQuanta);
			} // while

			// we have reached this code only as a result of the
			// iMaxWaitQuanta counter reaching zero

			// have we received anything in the MessageList?
			m_logger.error(THIS_METHOD + "(" + strCmdName
					+ ") fell out of wait loop - response count = "
					+ getMsgList().getMessageListEntries().size());

			// Even when responses did arrive, the method still returns false after the loop runs
			// out. The status is set to STATUS_COMMAND_TIMED_OUT only when the list is empty.
			if (getMsgList().getMessageListEntries().size() == 0) {
				// no MessageListEntries exist - time out scenario
				m_logger.error(THIS_METHOD + "(" + strCmdName
						+ ") didn't receive the async command response");

				// time out related failure
				setCommandStatus(STATUS_COMMAND_TIMED_OUT);
			}

			// perform health check on the Receiver read thread to see if it is
			// still running
			if (!(getOCEReceiver().getReceiverReadThread().isAlive())) {
				// it is not running, so start a new instance
				m_logger.error(THIS_METHOD + "(" + strCmdName
						+ ") checked Receiver read thread, no "
						+ "longer running! - re-starting");

				getOCEReceiver().startNewReceiverRead();
			} else {
				// receiver read alive and well!
				m_logger.info(THIS_METHOD + "(" + strCmdName
						+ ") checked Receiver read thread, still running!");
			}

			return (false);
		} // else
	}

	/**
	 * an alternative method for waiting within this command for another command
	 * to complete
	 * 
	 * @waitForMillis - number of milliseconds to wait
	 * @return - true if the other command completes before interrupted; false
	 *         if its wait time is not met
	 */
	public boolean waitForCommandCompletion(int waitForMillis) {
		final String THIS_METHOD = "OCECommandBase.waitForCommandCompletion - ";
		// define waiting parameters here
		final int TIMEOUT_ADDITION = 300;

		m_logger.info(THIS_METHOD + "Entered, (" + this.getCommandName()
				+ ") waiting " + waitForMillis + " milliseconds");

		// are we already interrupted? No real need to wait in that case
		if (Thread.interrupted()) {
			return (true); // thread is already interrupted - not much more to
			// be done here
		}

		m_logger.info(THIS_METHOD
				+ "("
				+ this.getCommandName()
				+ ") "
				+ "Thread has not been interrupted, entering wait state");

		try {
			// The extra 300 ms pads the caller's wait time. An interrupt during the sleep counts
			// as completion unless the command status already says the retries failed.
			Thread.sleep(waitForMillis + TIMEOUT_ADDITION);
		} catch (InterruptedException e2) {
			m_logger.info(THIS_METHOD + "(" + this.getCommandName()
					+ ") Interrupted");

			// Interrupted can mean time out in this case...
			if (this.getCommandStatus() == STATUS_COMMAND_RETRIES_FAILED) {
				m_logger.error(THIS_METHOD + "(" + this.getCommandName()
						+ ") detected retry timeout error condition");

				return (false);
			}

			// can't be sure it was anything else
			return (true);
		}

		// if we get here, the wait expired without success
		m_logger.error(THIS_METHOD
				+ "("
				+ this.getCommandName()
				+ ") "
				+ "fell out of wait without interruption");

		return (false);
	}

	/**
	 * an alternative method for waiting within this command for another command
	 * to complete - two-arg version joining the other command's thread
	 * 
	 * @waitForMillis - number of milliseconds to wait
	 * @return - true if the other command completes before interrupted; false
	 *         if its wait time is not met
	 */
	public boolean waitForCommandCompletion(OCECommandBase WaitForCommand,
			int waitForMillis) {
		final String THIS_METHOD = "OCECommandBase.waitForCommandCompletion(b) - ";
		// define waiting variables here
		final int TIMEOUT_ADDITION = 300;

		m_logger.info(THIS_METHOD + "Entered, (" + this.getCommandName()
				+ ") waiting " + waitForMillis + " milliseconds");

		try {
			// The join is bounded by the wait time plus 300 ms. If the other command is still
			// alive afterwards, the wait has timed out.
			WaitForCommand.join(waitForMillis + TIMEOUT_ADDITION);

			if (WaitForCommand.isAlive()) {
				m_logger.error(THIS_METHOD + "(" + this.getCommandName()
						+ ") detected timeout error condition");

				// timed out
				return (false);
			}
		} catch (InterruptedException e) {
			m_logger.info(THIS_METHOD + "(" + this.getCommandName()
					+ ") Interrupted");

			// Interrupted can mean time out in this case...
			if (this.getCommandStatus() == STATUS_COMMAND_RETRIES_FAILED) {
				m_logger.error("OCECommandBase.waitForCommandCompletion(c) - ("
						+ getCommandName()
						+ ") detected retry timeout error condition");

				return (false);
			}

			// can't be sure it was anything else
			return (true);
		}

		// if we get here, the wait ended without an interruption
		m_logger.info(THIS_METHOD
				+ "("
				+ this.getCommandName()
				+ ") "
				+ "fell out of wait without interruption");

		// This is reached when the joined command ended normally within the time, so a clean
		// finish returns true here.
		return (true);
	}

	/**
	 * Wait for the command thread to die
	 * 
	 * @param waitForTime
	 *            - time to wait for command object's thread to die
	 * @return - true when the command thread is confirmed to no longer be alive
	 */
	public boolean waitForCommandToDie(int waitForTime) {
		final String THIS_METHOD = "OCECommandBase.waitForCommandToDie: ";
		// define fixed wait time
		final int WAIT_QUANTUM = 300; // milliseconds

		int quantaTimeLeft = waitForTime;

		// we use a wait loop to check for when the thread dies
		do {
			try {
				hoboCEServer.sleepi(WAIT_QUANTUM);
			} catch (InterruptedException e) {
				// don't do anything if interrupted...
			}

			// check to see if the thread is alive
			if (!isAlive()) {
				m_logger.info(THIS_METHOD
						+ "Command thread no longer alive");

				// no longer alive, then the thread has died
				return (true);
			}

			// no, didn't die; need to wait some more?
			quantaTimeLeft = quantaTimeLeft - WAIT_QUANTUM;
		} while (quantaTimeLeft > 0);

		// never correctly stopped; done waiting
		return (false);
	}

	/**
	 * Wait for the command thread to start
	 * 
	 * @param waitForTime
	 *            - time to wait for command object's thread to start
	 * @return - true if the command thread is confirmed alive within the
	 *         wait time
	 */
	public boolean waitForCommandToStart(int waitForTime) {
		final String THIS_METHOD = "OCECommandBase.waitForCommandToStart: ";
		// define fixed wait time
		final int WAIT_QUANTUM = 300; // milliseconds

		int quantaTimeLeft = waitForTime;

		// we use a wait loop to check for when the thread's started
		do {
			try {
				hoboCEServer.sleepi(WAIT_QUANTUM);
			} catch (InterruptedException e) {
				// don't do anything if interrupted...
			}

			// check to see if the thread is alive
			if (this.isAlive()) {
				m_logger.info(THIS_METHOD
						+ "Command thread detected, is alive");

				// yes, it's alive
				return (true);
			}

			// no, didn't start yet; need to wait some more?
			quantaTimeLeft = quantaTimeLeft - WAIT_QUANTUM;
		} while (quantaTimeLeft > 0);

		// never started; done waiting
		return (false);
	}

	/**
	 * Wait for the specified command thread to finish, preventing this thread
	 * from continuing until it does.
	 * 
	 * @param waitForCommand
	 *            - reference to the OCECommandBase being waited upon
	 * @param waitForTime
	 *            - maximum time to wait for the thread's finish
	 * @return - false if the wait timed out; true if the thread finished or
	 *         the wait was interrupted
	 */
	public boolean waitForCommandToFinish(OCECommandBase waitForCommand,
			int waitForTime) {
		final String THIS_METHOD = "OCECommandBase.waitForCommandToFinish: ";

		try {
			// wait for the specified thread to complete
			waitForCommand.join(waitForTime);

			// we're out of join, so see if thread is alive still
			if (waitForCommand.isAlive()) {
				m_logger.error(THIS_METHOD + "Wait for Command"
						+ " thread timed out");

				return (false);
			}

		} // try
		catch (InterruptedException e4) {
			m_logger.error(THIS_METHOD + "Wait for Command"
					+ " thread timed out");

			return (true);
		}

		m_logger.info(THIS_METHOD + "Command thread has finished");

		return (true);
	}

	/**
	 * @return the msgList
	 */
	public OCEMessageList getMsgList() {
		return msgList;
	}

	/**
	 * @param msgList
	 *            the msgList to set
	 */
	public void setMsgList(OCEMessageList msgList) {
		this.msgList = msgList;
	}

	/**
	 * @return the stitchedData
	 */
	public byte[] getStitchedData() {
		return stitchedData;
	}

	/**
	 * @param stitchedData
	 *            the stitchedData to set
	 */
	public void setStitchedData(byte[] stitchedData) {
		this.stitchedData = stitchedData;
	}

	/**
	 * @return the commandName
	 */
	public String getCommandName() {
		return commandName;
	}

	/**
	 * @param commandName
	 *            the commandName to set
	 */
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	/**
	 * @return the commandByte
	 */
	public byte getCommandByte() {
		return commandByte;
	}

	/**
	 * @param commandByte
	 *            the commandByte to set
	 */
	public void setCommandByte(byte commandByte) {
		this.commandByte = commandByte;
	}

	/**
	 * @return the status
	 */
	public boolean getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Sets the OCEReceiver object that this object associates with
	 * 
	 * @param oceReceiver
	 *            - the OCEReceiver object that this associates with
	 */
	public void setOCEReceiver(OCEReceiver oceReceiver) {
		this.oceReceiver = oceReceiver;
	}

	/**
	 * Gets the OCEReceiver object that this object associates with
	 * 
	 * @return - the OCEReceiver object that this associates with
	 */
	public OCEReceiver getOCEReceiver() {
		return oceReceiver;
	}

	/**
	 * @return the threadToBeSignaled
	 */
	public OCECommandBase getThreadToBeSignaled() {
		return threadToBeSignaled;
	}

	/**
	 * @param threadToBeSignaled
	 *            the threadToBeSignaled to set
	 */
	public void setThreadToBeSignaled(OCECommandBase threadToBeSignaled) {
		this.threadToBeSignaled = threadToBeSignaled;
	}

	/**
	 * Convenience method that checks if this command's associated connection
	 * is open
	 * 
	 * @return - true when the connection is already open
	 */
	protected boolean isConnectionOpen() {
		return getOCEReceiver().isConnectionOpen();
	}

	/**
	 * Convenience function for setting the command start time
	 * 
	 * @param byCommand
	 *            command byte associated with this command
	 * @param wNodeShortID
	 *            - Node short ID for node the command has been transmitted to
	 */
	protected void setCommandStarting(byte byCommand, short wNodeShortID) {
		// Start with no command entry
		OCECommandListEntry aOCECommandListEntry = null;

		// get the particular command entry
		aOCECommandListEntry = getOCEReceiver()
				.getCommandList()
				.get(OCEUtilities.makeHash(byCommand, wNodeShortID));

		// set start time
		if (aOCECommandListEntry != null) {
			aOCECommandListEntry.setTimeStarted(Calendar.getInstance());
			aOCECommandListEntry.setCommandState(OCECommandListEntry.COMMAND_STATE.STATE_ACTIVE);
		}
	}

	/**
	 * Convenience function for setting the command finish time
	 * 
	 * @param byCommand
	 *            command byte associated with this command
	 * @param wNodeShortID
	 *            - Node short ID for node the command has been transmitted to
	 */
	protected void setCommandFinished(byte byCommand, short wNodeShortID) {
		// Start with no command entry
		OCECommandListEntry aOCECommandListEntry = null;

		// get the particular command entry
		aOCECommandListEntry = getOCEReceiver()
				.getCommandList()
				.get(OCEUtilities.makeHash(byCommand, wNodeShortID));

		// set finish time
		if (aOCECommandListEntry != null) {
			aOCECommandListEntry.setTimeFinished(Calendar.getInstance());
			aOCECommandListEntry.setCommandState(OCECommandListEntry.COMMAND_STATE.STATE_FINISHED);
		}
	}

	/**
	 * Convenience function for setting the command error status
	 * 
	 * @param byCommand
	 *            command byte associated with this command
	 * @param wNodeShortID
	 *            - Node short ID for node the command has been transmitted to
	 * @param nErrorStatus
	 *            - error status to be added to the command list entry
	 */
	protected void setCommandStatus(byte byCommand, short wNodeShortID,
			int nErrorStatus) {
		// Start with no command entry
		OCECommandListEntry aOCECommandListEntry = null;

		// get the particular command entry
		aOCECommandListEntry = getOCEReceiver()
				.getCommandList()
				.get(OCEUtilities.makeHash(byCommand, wNodeShortID));

		// set error status
		if (aOCECommandListEntry != null) {
			// add the error status to the command list entry
			aOCECommandListEntry.setErrorStatus(nErrorStatus);
		}
	}

	/**
	 * Method returns the keepInList member variable - assists in determining if
	 * a particular command object should be removed from the command list
	 * 
	 * @return - true if the flag has been set, meaning to keep this command in
	 *         the list
	 */
	public boolean isKeptInList() {
		return keptInList;
	}

	/**
	 * set the keepInList member variable
	 * 
	 * @param keptInList
	 *            - setting to be added to member variable - true means keep
	 *            this command within the list
	 */
	public void setKeepInList(boolean keptInList) {
		this.keptInList = keptInList;
	}

	/**
	 * @return responseWaitTime - the maximum wait time between this command
	 *         and its response
	 */
	public int getResponseWaitTime() {
		return responseWaitTime;
	}

	/**
	 * set the responseWaitTime member variable; the value is determined either
	 * by the constructor or the children (the actual class definitions)
	 * 
	 * @param responseWaitTime
	 *            - int with the number of milliseconds to wait for the
	 *            response
	 */
	public void setResponseWaitTime(int responseWaitTime) {
		this.responseWaitTime = responseWaitTime;
	}

	/**
	 * @return the commandBuffer holding the bytes of this command
	 */
	public byte[] getCommandBuffer() {
		return commandBuffer;
	}

	/**
	 * @param commandBuffer
	 *            bytes for the command to be set to this class's member
	 *            variable
	 */
	public void setCommandBuffer(byte[] commandBuffer) {
		this.commandBuffer = commandBuffer;
	}

	/**
	 * get the node short ID of the node this command is directed to
	 * 
	 * @return - short representing the node's ID
	 */
	public short getNodeShortID() {
		return nodeShortID;
	}

	/**
	 * set the node's ID
	 * 
	 * @param nodeShortID
	 *            - node's ID - set from point of command's creation
	 */
	public void setNodeShortID(short nodeShortID) {
		// no validation of member variable - trusts that the node ID is
		// legitimate
		this.nodeShortID = nodeShortID;
	}

	/**
	 * returns the member variable identifying the priority to set on the
	 * command's thread
	 * 
	 * @return - the Thread priority the programmer wants to assign to the
	 *         thread
	 */
	public int getThreadPriority() {
		return threadPriority;
	}

	/**
	 * set the thread's priority
	 * 
	 * @param threadPriority
	 *            - programmer's choice of priority to set the thread to
	 */
	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}

	/**
	 * set the interrupt reason code to the one provided
	 * 
	 * @param interruptReason
	 *            - value to set the interrupt reason to
	 */
	public void setInterruptReason(INTERRUPT_REASON interruptReason) {
		this.interruptReason = interruptReason;
	}

	/**
	 * return the interrupt reason enum
	 * 
	 * @return - the interrupt reason enum value
	 */
	public INTERRUPT_REASON getInterruptReason() {
		return interruptReason;
	}

	/**
	 * getter for the unicast/multicast member variable
	 * 
	 * @return - the unicast or multicast flag
	 */
	public byte getUniOrMulti() {
		return m_byUniOrMulti;
	}

	/**
	 * setter for the unicast/multicast member variable
	 * 
	 * @param uniOrMulti
	 *            - the unicast or multicast flag
	 */
	public void setUniOrMulti(byte uniOrMulti) {
		m_byUniOrMulti = uniOrMulti;
	}

	/**
	 * sets the command byte of the buffer
	 * 
	 * @param onsetCmd
	 *            - Command byte
	 */
	public void setOnsetCommand(byte onsetCmd) {
		getCommandBuffer()[0] = onsetCmd;
	}

	/**
	 * sets the multicast flag of the buffer
	 * 
	 * @param onsetMulticast
	 *            - multicast flag
	 */
	public void setOnsetMulticast(byte onsetMulticast) {
		getCommandBuffer()[1] = onsetMulticast;
	}

	/**
	 * sets the length value of the buffer
	 * 
	 * @param byDataLength
	 *            - total number of bytes to be sent or received from the device
	 */
	public void setOnsetLength(byte byDataLength) {
		getCommandBuffer()[2] = byDataLength;
	}

	/**
	 * copy the passed data array into the data portion of the byte data buffer
	 * 
	 * @param byDataToBeCopied
	 *            - the array to be copied from
	 * 
	 * @return - index of the byte after the last byte copied
	 */
	public int setOnsetData(byte[] byDataToBeCopied) {
		// copy the data into the byte buffer
		System.arraycopy(byDataToBeCopied, 0, getCommandBuffer(),
				CE_CMD_BUFF_ONSET_DATA_OFFSET, byDataToBeCopied.length);

		// now return the end of this data segment (data offset + length of
		// source data array)
		return (CE_CMD_BUFF_ONSET_DATA_OFFSET + byDataToBeCopied.length);
	}

	/**
	 * copy the passed data array into the data portion of the byte data buffer
	 * 
	 * @param byDataToBeCopied
	 *            - the array to be copied from
	 * @param onsetStartOffset
	 *            - offset within the overall byte buffer to start the copy at
	 * 
	 * @return - index of the byte after the last byte copied
	 */
	public int setOnsetData(byte[] byDataToBeCopied, int onsetStartOffset) {
		// now copy the data into the byte buffer
		System.arraycopy(byDataToBeCopied, 0, getCommandBuffer(),
				onsetStartOffset, byDataToBeCopied.length);

		// now return the end of this data segment (index of the start in payload
		// buffer of the data + length of this part of the data)
		return (onsetStartOffset + byDataToBeCopied.length);
	}

	/**
	 * copy the passed data array into the data portion of the byte data buffer
	 * 
	 * @param byDataToBeCopied
	 *            - the array to be copied from
	 * @param iSourceOffset
	 *            - index of the start of the copied data in the source array
	 * @param nLength
	 *            - number of bytes to copy
	 * @param onsetPayloadOffset
	 *            - offset within the overall byte buffer to start the copy at
	 * 
	 * @return - index of the byte after the last byte copied
	 */
	public int setOnsetData(byte[] byDataToBeCopied, int iSourceOffset,
			int nLength, int onsetPayloadOffset) {

		// now copy the data into the byte buffer
		System.arraycopy(byDataToBeCopied, iSourceOffset, getCommandBuffer(),
				onsetPayloadOffset, nLength);

		// now return the end of this data segment (index of the start in payload
		// buffer of the data + length of this part of the data)
		return (onsetPayloadOffset + nLength);

	}

	/**
	 * sets the Ember command member of the buffer
	 * 
	 * @param byEmberCmd
	 *            - Command byte
	 */
	public void setEmberCommand(byte byEmberCmd) {
		// place 0x01 marker byte at the front and the Ember command at byte
		// position #2
		getCommandBuffer()[0] = 1;
		getCommandBuffer()[1] = byEmberCmd;
	}

	/**
	 * sets the Ember multicast flag of the buffer
	 * 
	 * @param byEmberMulticast
	 *            - Ember multicast flag
	 */
	public void setEmberMulticast(byte byEmberMulticast) {
		getCommandBuffer()[2] = byEmberMulticast;
	}

	/**
	 * sets the Ember length value of the buffer
	 * 
	 * @param byDataLength
	 *            - total number of bytes to be sent or received from the device
	 */
	public void setEmberLength(byte byDataLength) {
		getCommandBuffer()[3] = byDataLength;
	}

	/**
	 * copy the passed data array into the Ember portion of the byte data buffer
	 * 
	 * @param byDataToBeCopied
	 *            - the array to be copied from
	 * 
	 * @return - index of the byte after the last byte copied
	 */
	public int setEmberData(byte[] byDataToBeCopied) {
		// copy the data into the byte buffer
		System.arraycopy(byDataToBeCopied, 0, getCommandBuffer(),
				CE_CMD_BUFF_EMBER_DATA_OFFSET, byDataToBeCopied.length);

		// now return the end of this data segment (Ember data offset + length
		// of source data array)
		return (CE_CMD_BUFF_EMBER_DATA_OFFSET + byDataToBeCopied.length);
	}

	/**
	 * copy the passed data array into the payload portion of the byte data
	 * buffer
	 * 
	 * @param byDataToBeCopied
	 *            - the array to be copied from
	 * @param iDestOffset
	 *            - index into the destination array to begin the copy
	 * 
	 * @return - index of the byte after the last byte copied
	 */
	public int setEmberData(byte[] byDataToBeCopied, int iDestOffset) {
		// copy the data into the byte buffer
		System.arraycopy(byDataToBeCopied, 0, getCommandBuffer(), iDestOffset,
				byDataToBeCopied.length);

		// now return the end of this data segment (destination offset + length
		// of source data array)
		return (iDestOffset + byDataToBeCopied.length);
	}

	/**
	 * initializes the command buffer array with zeroes
	 */
	public void clearCommandBuffer() {
		int nIndex = 0;
		while (nIndex < getCommandBuffer().length) {
			getCommandBuffer()[nIndex] = 0;
			nIndex++;
		}
	}

	/**
	 * This holds the last driver status code: 0 for success, or STATUS_CODE_BASE plus an offset.
	 * handleCommandResponse resets it to success on entry.
	 */
	public int getCommandStatus() {
		return commandStatus;
	}

	public String getCommandStatusText() {
		String cmdStat = "";
		// Success (0), STATUS_ERROR_CONDITION_FROM_NODE and STATUS_COMMAND_RETRIES_FAILED have no
		// case here. Those codes, and any unknown ones, give an empty string.
		switch (commandStatus) {
		case STATUS_COMMAND_NOT_IN_LIST:
			cmdStat = "Command not in list.";
			break;
		case STATUS_NO_CONNECTION_TO_DEVICE:
			cmdStat = "No connection to device.";
			break;
		case STATUS_COMMAND_SETUP_FAILURE:
			cmdStat = "Command setup failure.";
			break;
		case STATUS_COMMAND_TRANSMISSION_FAILURE:
			cmdStat = "Command transmission failure.";
			break;
		case STATUS_HANDLE_RESPONSE_FAILED:
			cmdStat = "Handle response failed.";
			break;
		case STATUS_RESPONSE_LIST_EMPTY:
			cmdStat = "Response list empty";
			break;
		case STATUS_RESPONSE_NOT_IN_LIST:
			cmdStat = "Response not in list.";
			break;
		case STATUS_SUBORDINATE_COMMAND_FAILED:
			cmdStat = "Subordinate command failed.";
			break;
		case STATUS_COMMAND_TRANSMISSION_FAILED:
			cmdStat = "Command transmission failed.";
			break;
		case STATUS_COMMAND_TIMED_OUT:
			cmdStat = "Command timed out.";
			break;
		case STATUS_UNKNOWN_EXCEPTION:
			cmdStat = "Unknown exception.";
			break;
		}
		return cmdStat;

	}

	public void setCommandStatus(int commandStatus) {
		this.commandStatus = commandStatus;
	}

	/**
	 * get the flag setting whether the command is waiting for a response (e.g.
	 * most commands) or not
	 * 
	 * @return waitingForResponse
	 */
	public boolean isWaitingForResponse() {
		return waitingForResponse;
	}

	/**
	 * set or clear the flag indicating whether this command will be waiting for
	 * a response from the node or Receiver (most) or not (special cases only!)
	 * 
	 * @param waitingForResponse
	 *            - true means wait, false means don't
	 */
	public void setWaitingForResponse(boolean waitingForResponse) {
		this.waitingForResponse = waitingForResponse;
	}

	/**
	 * method for determining the expected wait time of a command for a
	 * particular node or Receiver
	 * 
	 * @param anElement
	 *            - Element that is being commanded
	 * @return waitTime - desired wait time
	 */
	public int setPreferredWaitTime(Element anElement) {
		// pick the expected wait time by element type
		if (anElement.isReceiver()) {
			setResponseWaitTime(3000);
		} else if (anElement.isRepeater()) {
			setResponseWaitTime(6000);
		} else {
			setResponseWaitTime(70000);
		}

		return (getResponseWaitTime());
	}

}
