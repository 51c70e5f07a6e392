/*
 * Requests a run of data packets from the receiver (command byte 0xAF) and keeps reading replies
 * until the last block arrives, the command times out or it fails. executeCommand sends a request
 * built from the packet manager's requested count and repeat value, starts a one-shot 60-second
 * Timer running a TimeoutTask, then loops on handleCommandResponse, which leads into
 * processAsyncResponse for each reply. processAsyncResponse sets finished when a reply's block
 * number equals its block count; another thread can end the loop early through setShuttingDown.
 * The finished, timedOut and shuttingDown flags are shared between the loop, reply handling and
 * public setters. Each exit taken after the timer starts cancels it and removes the command from
 * the receiver's list.
 */
package BrinoRia;

import java.util.Timer;
import java.util.TimerTask;

public class OCECommandDataRequest extends OCECommandBase
{
	public static final String COMMAND_NAME = "DataPacketRequest";
	public static final byte COMMAND_BYTE = (byte) 0xAF;

	private OCEDataPacketsManager packetManager = null;
	/**
	 * Set by processAsyncResponse on the last block or on shutdown; the loop in executeCommand
	 * runs until it is true.
	 */
	private boolean finished = false;	
	private boolean shuttingDown = false;
	/**
	 * End index of the built command, used only to size the debug hex dump of the buffer.
	 */
	private int commandLength;
	/**
	 * Used only to name the timer thread; for example, request 7 gives "OCECommandDataRequest7".
	 */
	private int requestNumber;
	/**
	 * Checked after each response; when it is true and finished is still false, the command ends
	 * with STATUS_COMMAND_TIMED_OUT.
	 */
	private boolean timedOut = false;	
	
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Stores only the request number; no receiver, name or packet manager is set by this
	 * constructor.
	 */
	public OCECommandDataRequest(int requestNumber)
	{
		this.requestNumber = requestNumber;
	}
	
	
	public OCECommandDataRequest(OCEReceiver receiver, OCEDataPacketsManager packetManager, int requestNumber)
	{
		super(receiver, COMMAND_NAME, COMMAND_BYTE);
		setPacketManager(packetManager);
		this.requestNumber = requestNumber;
	}

	@Override
	public synchronized boolean executeCommand()
	{
		boolean returnVal = false;
		int consecutiveErrorCount = 0;
		
		m_logger.info("OCECommandDataRequest.executeCommand : Starting");
		
		// This command is keyed by the receiver's own short ID, not by a node ID as in the
		// single-node commands.
		setCommandStarting(getCommandByte(), getOCEReceiver().getShortID());
		
		//  Something went terribly wrong -- bail out --- and don't handle the async message
		if (!isConnectionOpen())
		{
			m_logger.error("OCECommandDataRequest.executeCommand : No connection to Receiver, cannot continue with this command");
			setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1002);
			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
			return false;
		}
		
		m_logger.info("OCECommandDataRequest.executeCommand : Default thread priority = " + getPriority());
		// Replaces the default priority logged above with getThreadPriority before any data is
		// exchanged.
		setPriority(this.getThreadPriority());
		
		if (setUpCommand() == true)
		{
			if (m_logger.isDebugEnabled())
				m_logger.debug("OCECommandDataRequest.executeCommand : Command bytes : " + OCEUtilities.formatHexBytes(getCommandBuffer(), commandLength));
			
			boolean success = getOCEReceiver().transmitCommand(getCommandBuffer());
			
			m_logger.info("OCECommandDataRequest.executeCommand : Sending Data Packet Request " + (success?"succeeded":"failed"));
			
			// Unlike the single-reply commands, a failed transmit ends here with status 1004
			// instead of going on to wait for replies.
			if (!success)
			{
				m_logger.error("OCECommandDataRequest.executeCommand : transmitCommand failed, cleaning up and exiting");
				setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
				setCommandStatus(1004);
				getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
				return false;
			}
			
			
	
			// The timer is named per request and fires once after 60000 ms, so it bounds the whole
			// transfer rather than each single reply.
			timerTask = new TimeoutTask(this);
			setTimer(new Timer("OCECommandDataRequest" + Integer.toString(requestNumber)));
			getTimer().schedule(getTimerTask(), 60000L);
					
		
					
    		/*
    		 *  Keep reading responses until all blocks have arrived or the command times out.
    		 *  Three failed responses in a row, or a kill, end the command.
    		 */
    		while (!isFinished())
    		{
    			m_logger.debug("OCECommandDataRequest.executeCommand : Invoking handleCommandResponse");
    			
    			// Each call waits with a limit of 6000 for one reply, while the timer started
    			// above bounds the total time.
    			returnVal = handleCommandResponse(COMMAND_NAME, 6000);
    			// Checked right after the wait, so a reply that completes the transfer, or a
    			// timeout during the wait, ends the loop at once.
    			if (isFinished() || isTimedOut())	
    			{
    				try
	    			{
	    				getTimer().cancel();
    					getTimer().purge();
	    			} catch (Exception ex)
	    			{
	    				m_logger.error("OCECommandDataRequest.executeCommand : (1) Exception caught from Timer cancel or purge");
	    			}
					
	    			// Finished takes precedence over timed out: if the last block arrived, the
	    			// result of the final handleCommandResponse is kept.
	    			if (isTimedOut() && !isFinished())
	    			{
	    				returnVal = false;
	    				setCommandStatus(STATUS_COMMAND_TIMED_OUT);
	    				m_logger.error("OCECommandDataRequest.executeCommand : Command timed out without finishing");
	    			}
	    			
	    			setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
	    			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
	    			
	    			return returnVal;
	    		}
    			if (!returnVal)
    			{

    				// Example: three false returns in a row take the count to 1, 2 and 3, and the
    				// third exceeds 2; any true return in between resets it to 0 below.
    				consecutiveErrorCount++;
					
    				// A kill ends the command on its first failed response, without waiting for
    				// three failures.
    				if (consecutiveErrorCount > 2 || this.getInterruptReason() == INTERRUPT_REASON.INTERRUPT_KILLED)
    				{
    					if (consecutiveErrorCount > 2)
    					{
	    					setCommandStatus(1011);    							
    						m_logger.error("OCECommandDataRequest.executeCommand : Error checking detected 3 error returns in a row from handleCommandResponse exiting");
    					} else
    					{
    						m_logger.info("OCECommandDataRequest.executeCommand : command was killed off early");
    					}		
    					
    					setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
    					// Both the error path and the kill path record 1011 through the
    					// three-argument setCommandStatus for this command byte and ID.
    					setCommandStatus(getCommandByte(), getOCEReceiver().getShortID(), 1011);
						getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);

			            try 
    					{
    						getTimer().cancel();
    						getTimer().purge();
    					} catch (Exception ex)
    					{
    						m_logger.error("OCECommandDataRequest.executeCommand : (2) Exception caught from Timer cancel or purge");
    					}	
		
    					
		    			// Wakes a waiting parent thread so that it does not keep waiting for a
		    			// transfer that has already ended.
		    			if (getThreadToBeSignaled() != null)
		    			{
		    				m_logger.error("OCECommandDataRequest.executeCommand: signaling parent thread");
		    				getThreadToBeSignaled().interrupt();
		    			} else
		    			{
		    				m_logger.error("OCECommandDataRequest.executeCommand: No parent thread signaling");
		    			}
		    			
				        
    					return false;
    				}
    			} else
    			{
    				consecutiveErrorCount = 0;
    			}
    				
    		}
			
		} else 
		{
			setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
			getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
			return false;
		}
		

		m_logger.error("OCECommandDataRequest.executeCommand : Artificial exit to satisfy compiler - should never hit this");
		
		setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());
		getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);
		
		try
		{
			getTimer().cancel();
			getTimer().purge();
		} catch (Exception ex)
		{
			m_logger.error("OCECommandDataRequest.executeCommand : (3) Exception caught from Timer cancel or purge");
		}
		
		return false;
	}

	@Override
	public boolean setUpCommand() 
	{
		int bufferIndex = 0;
		
		clearCommandBuffer();
		
		setOnsetCommand(COMMAND_BYTE);
		setOnsetMulticast((byte)1);
		setOnsetLength((byte)2);
		
		try
		{
			bufferIndex = 3;
			// The requested packet count and then the repeat value form the two data bytes
			// declared above; any exception while building them fails setup with status 1003.
			bufferIndex = setOnsetData(OCEUtilities.convertByteToBytes(getPacketManager().getPacketCountRequested()));
			bufferIndex = setOnsetData(OCEUtilities.convertByteToBytes(getPacketManager().getNewRepeat()), bufferIndex); 		
		} catch (Exception ex)
		{
			m_logger.error("OCECommandDataRequest.setUpCommand: Exception caught on construction of data byte array = " + ex.getMessage());
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1003);
			return false;
		}
		
		// The receiver's short ID follows the two data bytes, and the index returned here becomes
		// commandLength.
		bufferIndex = setOnsetData(OCEUtilities.convertShortToBytes(getOCEReceiver().getShortID()), bufferIndex); 

		commandLength = bufferIndex;
		
		return true;
	}

	@Override
	protected boolean processAsyncResponse()
	{
		OCEMessageListEntry entry;
    	
    	try {

  			// Shutdown is checked before the message list lock is taken, so a shutdown request
  			// ends the loop as a success even when no matching reply has arrived.
  			if (isShuttingDown())
			{
	    		setFinished(true);
	    		m_logger.info("OCECommandDataRequest.processAsyncResponse: Told to shut down - exiting");
	    		return true;
			}
  			
    		// The lock is held only while the newest entry is read, and it is released on each
    		// path below.
    		getMsgList().lockMessageList();
    		
    		if (!getMsgList().getMessageListEntries().isEmpty())
    		{
        		// Only the newest entry is inspected, whereas the single-reply commands look at
        		// the first entry.
        		entry = (OCEMessageListEntry) getMsgList().getMessageListEntries().lastElement();
        		
        		getMsgList().unlockMessageList();
        		
        		// Byte 0 of the raw message is compared directly with the command byte, rather
        		// than going through getCommandByteFromResponse.
        		if (entry.getMessage()[0] != this.getCommandByte())
        		{	
        			m_logger.error("OCECommandDataRequest.processAsyncResponse: response message not for this command");
        			getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1001);
        			return false;
        		} 
        		m_logger.info("OCECommandDataRequest.processAsyncResponse: async message received!");
        		
        		// Bytes 2 and 3 carry the block number and the block count; equal values, such as
        		// block 4 of 4, mean the last block has arrived.
        		if (entry.getMessage()[2] == entry.getMessage()[3])
        		{
            		setFinished(true);	//  All blocks have been read
            		
            		if (getThreadToBeSignaled() != null)
        			{
        				m_logger.info("OCECommandDataRequest.processAsyncResponse: signaling parent thread");
        				getThreadToBeSignaled().interrupt();
        			} else
        			{
        				m_logger.info("OCECommandDataRequest.processAsyncResponse: No parent thread signaling");
        			}
        		} else
        		{
        			m_logger.info("OCECommandDataRequest.processAsyncResponse - Not finished - this is block # " + entry.getMessage()[2] + " of " + entry.getMessage()[3]);
        		}

    		} else
    		{
    			getMsgList().unlockMessageList();
    			m_logger.error("OCECommandDataRequest.processAsyncResponse: the message list is empty!");
    			// An empty list counts as a failure with status 1006, and that failure counts
    			// toward the three-in-a-row limit in executeCommand.
    			getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1006);
    			return false;
    		}

		} catch (Exception ex)
		{
			getMsgList().unlockMessageList();
			m_logger.error("OCECommandDataRequest.processAsyncResponse: Caught exception, ex = " + ex.getMessage());
			ex.printStackTrace();
			
			// Any exception, such as one from a message shorter than four bytes, becomes status
			// 1020 and a false return.
			getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID()).setErrorStatus(1020);
			
			return false;
		}
		
		return true;
	}
	
	public Timer getTimer() {
		return timer;
	}


	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	public boolean isShuttingDown() {
		return shuttingDown;
	}

	public void setShuttingDown(boolean shuttingDown) {
		this.shuttingDown = shuttingDown;
	}


	public TimerTask getTimerTask() {
		return timerTask;
	}
	
	public void setTimerTask(TimerTask timerTask) {
		this.timerTask = timerTask;
	}


	public OCEDataPacketsManager getPacketManager() {
		return packetManager;
	}


	public void setPacketManager(OCEDataPacketsManager packetManager) {
		this.packetManager = packetManager;
	}


	public boolean isFinished() {
		return finished;
	}


	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
