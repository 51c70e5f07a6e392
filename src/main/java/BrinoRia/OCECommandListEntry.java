package BrinoRia;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * The entry for commands waiting for a response
 *  
 *
 */
public class OCECommandListEntry {
	
	/**
	 * One entry per command waiting for a reply, matched by command byte and short ID.
	 */
	private static Logger logger = Logger.getLogger(OCECommandListEntry.class);
	
	/*
	 * command state types
	 */
	public static enum COMMAND_STATE {STATE_UNDEFINED, STATE_ACTIVE, STATE_IN_PROCESS, STATE_FINISHED};
	private COMMAND_STATE commandState;
	private byte command;
	private short shortID;
	private boolean status;

	private int errorStatus;
	private boolean waitingForResponse;
	private int timeToWait;
	private OCECommandBase objCommand;		// the actual command object that resides in this slot
	private Calendar timeStarted;
	private Calendar timeFinished;

	/**
	 * constructor
	 * @param command
	 * @param objCommand
	 * @param shortID
	 * @param waitingForResponse
	 * @param waitInSeconds
	 */
	public OCECommandListEntry(byte command, OCECommandBase objCommand, short shortID, boolean waitingForResponse, int waitInSeconds) {
		// New entries start ACTIVE with error status 0; the wait value is stored as given and
		// named in seconds.
		setCommand(command);
		setObjCommand(objCommand);
		setShortID(shortID);
		setWaitingForResponse(waitingForResponse);
		setTimeToWait(waitInSeconds);
		setCommandState(COMMAND_STATE.STATE_ACTIVE);
		setErrorStatus(0);
	}

	/**
	 * Calls into the command first; once objCommand is null, addResponseData on this entry fails.
	 */
	public void cleanupObject() {
		getObjCommand().cleanupObject();
		setObjCommand(null);
		setTimeStarted(null);
		setTimeFinished(null);
	}
	
	/**
	 * Appends a reply to the command's message list and interrupts that command to wake its wait;
	 * returns the list size.
	 */
	protected int addResponseData(byte[] data) {
		logger.info("OCECommandListEntry:addResponseData - Adding data to the command buffer for command " +
				OCEUtilities.formatHexBytes(OCEUtilities.convertByteToBytes(this.getCommand()))  );
		try {
			this.getObjCommand().getMsgList().addMessageEntry(data);
				
			logger.info("OCECommandListEntry:addResponseData - Signaling the registered thread for command " + OCEUtilities.formatHexByte(this.getObjCommand().getCommandByte()) );
			// Wakes the thread blocked on this command so it can process the new reply.
			getObjCommand().interrupt();
		} catch(Exception ex) {
			// Exceptions are logged only; the size lookup below still runs and throws again if
			// objCommand is null.
			logger.error("OCECommandListEntry:addResponseData - Caught exception ex = " + ex.getMessage()  );
		}
		return (this.getObjCommand().getMsgList().getMessageListEntries().size());
	}
	
	/**
	 * @return the command
	 */
	public byte getCommand() {
		return command;
	}
	
	/**
	 * @param command the command to set
	 */
	public void setCommand(byte command) {
		this.command = command;
	}
	
	/**
	 * @return the objCommand
	 */
	public OCECommandBase getObjCommand() {
		return objCommand;
	}
	
	/**
	 * @param objCommand the objCommand to set
	 */
	public void setObjCommand(OCECommandBase objCommand) {
		this.objCommand = objCommand;
	}
	
	/**
	 * @return the nodeShortID
	 */
	public short getShortID() {
		return shortID;
	}
	/**
	 * @param nodeShortID the nodeShortID to set
	 */
	public void setShortID(short nodeShortID) {
		this.shortID = nodeShortID;
	}
	
	/**
	 * @return the status
	 */
	public boolean getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	/**
	 * @return the errorStatus
	 */
	public int getErrorStatus() {
		return errorStatus;
	}
	/**
	 * @param errorStatus the errorStatus to set
	 */
	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}
	
	/**
	 * @return the waitingForResponse
	 */
	public boolean isWaitingForResponse() {
		return waitingForResponse;
	}
	/**
	 * @param responseExpected the responseExpected to set
	 */
	public void setWaitingForResponse(boolean responseExpected) {
		this.waitingForResponse = responseExpected;
	}
	
	/**
	 * @return the timeToWait
	 */
	public int getTimeToWait() {
		return timeToWait;
	}
	/**
	 * @param timeToWait the timeToWait to set
	 */
	public void setTimeToWait(int timeToWait) {
		this.timeToWait = timeToWait;
	}
	
	/**
	 * @return the timeStarted
	 */
	public Calendar getTimeStarted() {
		return timeStarted;
	}
	/**
	 * @param timeStarted the timeStarted to set
	 */
	public void setTimeStarted(Calendar timeStarted) {
		this.timeStarted = timeStarted;
	}
	
	/**
	 * @return the timeFinished
	 */
	public Calendar getTimeFinished() {
		return timeFinished;
	}
	/**
	 * @param timeFinished the timeFinished to set
	 */
	public void setTimeFinished(Calendar timeFinished) {
		this.timeFinished = timeFinished;
	}
	
	/**
	 * @return the commandState
	 */
	public COMMAND_STATE getCommandState() {
		return commandState;
	}
	/**
	 * @param commandState the commandState to set
	 */
	public void setCommandState(COMMAND_STATE commandState) {
		this.commandState = commandState;
	}

	/**
	 * @return the commandStateText
	 */
	public String getCommandStateText() {
		// Throws NullPointerException if the state was cleared to null; the default branch only
		// covers unlisted enum values.
		switch(getCommandState()) {
			case STATE_UNDEFINED:
				return "Undefined";
			case STATE_ACTIVE:
				return "Active";
			case STATE_IN_PROCESS:
				return "In Process";
			case STATE_FINISHED:
				return "Finished";
			default:
				return "default";
		}
	}
}
