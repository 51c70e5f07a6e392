/*
 * Resets a node through the receiver. executeCommand marks the command as started, checks the
 * connection, builds the buffer with setUpCommand, transmits it and waits through the inherited
 * handleCommandResponse. Every exit marks the command finished, removes it from the receiver's
 * list and stores a status code: 1002 for no connection, 1003 for a build failure, 1010 for a
 * failed transmit and 1006 after the wait.
 */
package BrinoRia;

/*
 * This is a complete command implementation.
 */
public class OCECommandReset 
	extends OCECommandBase
{

	public final int					WAIT_FOR_ASYNC_RESPONSE	= 3000;
	public static final String			COMMAND_NAME = "Reset";
	public static final byte			COMMAND_BYTE = (byte)0x33;

	public OCECommandReset(OCEReceiver parent)
	{
		super(parent, COMMAND_NAME, COMMAND_BYTE);

	}

	@Override
	public synchronized boolean	executeCommand()
	{
		m_logger.info("OCECommandReset:executeCommand Starting");
		
		setCommandStarting(getCommandByte(), getNodeShortID());
		
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandReset.executeCommand : No connection to Receiver, cannot continue with this command");
			
			setCommandFinished(getCommandByte(), getNodeShortID());

			OCECommandListEntry	tempCLE = getOCEReceiver().checkForExistingCommand(getCommandByte(), getNodeShortID());
			// The list entry may be absent here, so the error goes on the entry only when one is
			// found; otherwise it is just logged.
			if (tempCLE != null)
			{
				tempCLE.setErrorStatus(1002);		// no connection to the receiver
			}
			else
			{
				m_logger.debug("OCECommandReset.executeCommand : Didn't find existing command");
			}
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			// The status is also kept on the command itself, so the caller can read it even when
			// no list entry existed.
			setCommandStatus(1002);
			
			return false;
		}
		
		if(setUpCommand() == false)
		{
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			setCommandStatus(1003);		// command bytes could not be built
			
			return false;
		}

		// Only the first four buffer bytes are logged.
		m_logger.info("OCECommandReset.executeCommand - command bytes = " + OCEUtilities.formatHexBytes(getCommandBuffer(), 4));

		boolean	wasSuccessful = getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandReset:executeCommand - sending Reset" + (wasSuccessful ? " succeeded" : " failed"));
		/*
		 * If the transmit call failed, don't bother waiting
		 */
		if (!wasSuccessful)
		{
			setCommandFinished(getCommandByte(), getNodeShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);
			setCommandStatus(1010);		// transmit failed
			
			return false;
		}

		// The wait's result becomes the return value, while the status is set to 1006 whatever
		// that result is.
		wasSuccessful = handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);
		setCommandStatus(1006);		// command passed
		
		setCommandFinished(getCommandByte(), getNodeShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getNodeShortID(), true);

		return wasSuccessful;
	}

	@Override
	protected boolean processAsyncResponse()
	{
		// Reaching this method is logged as an error, yet it still returns true.
		m_logger.error("OCECommandReset:processAsyncResponse - Should not have gotten to this message!");
		
		return true;
	}

	@Override
	public boolean		setUpCommand()
	{
	
		/*
		 * Zero this out to start with
		 */
		clearCommandBuffer();
		
		/*
		 * Set Onset command byte - reset
		 */
		setOnsetCommand(getCommandByte());
	
		/*
		 * Unicast or multicast, as configured
		 */
		setOnsetMulticast(getUniOrMulti());
			
		/*
		 * Set Onset Data length value
		 */
		setOnsetLength((byte)0x00);
		
		/*
		 * Short address of target node
		 */
		setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), 3);
		
		
		// Returns true without checking any of the setter calls above.
		return true;
	}
}
