package BrinoRia;

import Milebex.Milebex;

import RalreVan.BtraceLog;

import org.apache.log4j.Logger;

public class OCEPermitJoinsManager extends OCECommandBase
{
	/*
	 * This class repeatedly launches join-permitting commands of type OCECommandPermitJoins, sleeping between iterations,
	 * until it is interrupted.  It then invokes a final permit joins command with a zero time to stay open.
	 */
	
	public static final String COMMAND_NAME="PermitJoinsManager";
	public static final byte COMMAND_BYTE = 124;
	public final int WAIT_FOR_ASYNC_RESPONSE = 86400*1000;	// wait a very long time
	public final int WAIT_FOR_START = 5000;
	
	private hoboCEServer ceServer;							// reference to the server
	
	private boolean shuttingDown = false;
	private boolean stopped = false;
	/**
	 * A byte, so the range is -128 to 127; the constructor sets -2 again, making the initializer
	 * here redundant at construction.
	 */
	private byte timeToStayOpen = -2;	// amount of time to stay open (in seconds) for *each* iteration of the loop; 0 indicates a reserved shut down
										// value, so use -2 instead to indicate a never-end loop

	private int timeToSleep = 240;		// time to sleep between iterations
	private long timeoutValueFromUI;
	
	static
	{
		Logger.getLogger(Milebex.class);
	}
	
	public OCEPermitJoinsManager(hoboCEServer serverInstance, OCECommandStartAvailableNodes startAvailableNodesCommand)
	{
		setCEServer(serverInstance);
		setCommandName(COMMAND_NAME);		
		setOCEReceiver(getCEServer().getOCEReceiver());
		setTimeToStayOpen((byte)-2);	// -2 val indicates no end time
		Logger.getLogger("perf.ce.permit-joins-manager");
		new BtraceLog("ce.permit-joins-manager");
	}
	
	/**
	 * Synchronized on this instance, so no other synchronized method of this object can run while
	 * the loop is active, which lasts until the thread is interrupted.
	 */
	public synchronized boolean executeCommand()
	{
		// a PermitJoins command is created for each period of time, and this keeps going until the thread is interrupted
		m_logger.info("OCEPermitJoinsManager.executeCommand: Started...");				
		
		if (!isConnectionOpen())
		{
			m_logger.error("OCEPermitJoinsManager.executeCommand: No connection to Receiver, cannot continue with this command");
			// The error status goes to the command the receiver finds registered under this
			// command byte and short ID; if none is registered the lookup result is dereferenced
			// as is.
			OCECommandListEntry serverCmd=getOCEReceiver().checkForExistingCommand(getCommandByte(),getOCEReceiver().getShortID());
			serverCmd.setErrorStatus(1002);
			return false;
		}
		
		OCECommandPermitJoins commObj = null;

		do {
			// Each iteration sends two PermitJoins commands: one that this thread waits up to 3000
			// on, then one sent with address mode 0 that is not waited on.
			commObj = new OCECommandPermitJoins(getOCEReceiver(),getOCEReceiver().getShortID());
			commObj.setTimeToStayOpen(getTimeToStayOpen());
			commObj.setThreadToBeSignaled((OCECommandBase)this);
	
			getOCEReceiver().addCommandToList((byte)34, commObj, getOCEReceiver().getShortID(), true, 3000);
			commObj.start();		
			
			try {				
				// A false result ends the whole manager at once: it marks itself finished, records
				// error 1009 and drops itself from the receiver's list, and no closing command
				// with time 0 is sent.
				boolean commSuccess = commObj.waitForCommandCompletion(3000);		
				if (!commSuccess)
				{
					m_logger.error("OCEPermitJoinsManager.executeCommand: Permit Joins command failed, cannot proceed");		
		
					// final cleanup
					setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());		
					OCECommandListEntry serverCmd = getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID());
					serverCmd.setErrorStatus(1009);
					getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);	
		
					return false;
				}		
			} catch (Exception e) {
				// An exception here is only logged; the loop goes on to the second command as if
				// the wait had succeeded.
				m_logger.error("OCEPermitJoinsManager.executeCommand: Exception caught after Permit Joins command invoked, ex = " + e.getMessage());
				e.printStackTrace();
			}
	
			// issue a second permit joins command that does not wait for a response
			commObj = new OCECommandPermitJoins(getOCEReceiver(),getOCEReceiver().getShortID());
			commObj.setUniOrMulti((byte)0);		// APS address mode
			commObj.setTimeToStayOpen(getTimeToStayOpen());
			commObj.setWaitingForResponse(false);
	
			getOCEReceiver().addCommandToList((byte)34, commObj, getOCEReceiver().getShortID(), true, 3000);
			commObj.start();		
			
			try {
				// The sleep value goes straight to sleep(), which takes milliseconds, so the
				// default 240 means 240 ms between iterations, not 240 seconds as the setter
				// parameter name suggests.
				hoboCEServer.sleep(getTimeToSleep());
			} catch (InterruptedException x) {
				// the thread wakes up here when interrupted
				stopped = true;
			} catch (Exception e) {
				m_logger.error("OCEPermitJoinsManager.executeCommand: Exception on sleep that isn't manually interruption, ex = " + e.getMessage());
			}
			
			// interruption means shutting down even though maybe some devices are at the time installing
		} while (!stopped);		// note, timeout isn't used in this while loop
		
		// repeat the same actions once more, but now with the default (0x00) time
		commObj = new OCECommandPermitJoins(getOCEReceiver(),getOCEReceiver().getShortID());
		// Zero closes joining, so this final pair runs once, after the loop, to close what each
		// iteration opened.
		commObj.setTimeToStayOpen((byte)0);
		commObj.setThreadToBeSignaled((OCECommandBase)this);

		getOCEReceiver().addCommandToList((byte)34, commObj, getOCEReceiver().getShortID(), true, 3000);
		commObj.start();		
		
		try {
			// The same failure handling as in the loop applies, but joining has already been sent
			// as closed by then.
			boolean commSuccess = commObj.waitForCommandCompletion(3000);		
			if (!commSuccess)
			{
				m_logger.error("OCEPermitJoinsManager.executeCommand: Final Permit Joins command failed");		
	
				// final cleanup
				setCommandFinished(getCommandByte(), getOCEReceiver().getShortID());		
				OCECommandListEntry serverCmd = getOCEReceiver().checkForExistingCommand(getCommandByte(), getOCEReceiver().getShortID());
				serverCmd.setErrorStatus(1009);
				getOCEReceiver().removeCommandFromList(getCommandByte(), getOCEReceiver().getShortID(), true);	
	
				return false;
			}		
		} catch (Exception e) {
			m_logger.error("OCEPermitJoinsManager.executeCommand: Exception caught after final Permit Joins command invoked, ex = " + e.getMessage());
			e.printStackTrace();
		}

		// issue a second permit joins command that does not wait for a response
		commObj = new OCECommandPermitJoins(getOCEReceiver(),getOCEReceiver().getShortID());
		commObj.setUniOrMulti((byte)0);			// APS address mode
		commObj.setTimeToStayOpen((byte)0);
		commObj.setWaitingForResponse(false);

		getOCEReceiver().addCommandToList((byte)34, commObj, getOCEReceiver().getShortID(), true, 3000);
		commObj.start();		

		// Returns true without waiting for the last command, which does not wait for a response.
		return true;
	}
	
	public boolean setUpCommand()
	{

		return true;
	}
	
	protected boolean processAsyncResponse()
	{
		return true;
	}
	
	public hoboCEServer getCEServer()  
	{  
		return ceServer;  
	}  

	public void setCEServer(hoboCEServer newCEServer)  
	{  
		ceServer = newCEServer;  
	}   
	
	public boolean isShuttingDown()  
	{  
		return shuttingDown;  
	}  
	
	public void setShuttingDown(boolean sD)  
	{  
		shuttingDown = sD;  
	}  
	
	public byte getTimeToStayOpen()  
	{  
		return timeToStayOpen;  
	}    

	public void setTimeToStayOpen(byte tTSO)  
	{  
		timeToStayOpen = tTSO;  
	}    
	
	public long getTimeoutValueFromUI()  
	{  
		return timeoutValueFromUI;
	}  
	
	public void setTimeoutValueFromUI(long newTimeout)  
	{
		timeoutValueFromUI = newTimeout;		
	}  
	
	public int getTimeToSleep() {
		return timeToSleep;
	}
	
	public void setTimeToSleep(int timeSeconds) {
		timeToSleep = timeSeconds;
	}


}
