package BrinoRia;

import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
* This class serves as the Java Bean and exports the available management operations to a management console
* such as JConsole, etc.
 */
public class OnsetCEMBServer implements OnsetCEMBServerMBean
{

	// a flag to keep track of whether we believe that our relationship to the
	// hosting JMX server is still active, and has not gone bad

	private boolean		jmxStatus			= false;
	private static Logger logger = Logger.getLogger(OnsetCEMBServer.class);
	protected static ResourceBundle	m_brinoRiaBundle;

	public OnsetCEMBServer()
	{
		try
   {
			m_brinoRiaBundle = ResourceBundle
			   .getBundle("BrinoRia/BrinoRia");
   }
		catch (Exception e)
   {
			logger.error("OnsetCEMBServer.constructor: Exception thrown accessing language bundle, "
			   + "message = " + e.getMessage());
   }
	}
	
	
	
	/**
	 * Store the reference for the Collection Engine Server which we believe
	 * needs to be there...
	 */
	private hoboCEServer	ceServer;

	/**
	 * Store a reference to the current Deployments object so we can get it to
	 * update itself
	 */
	private Deployments								currentDeployment		= null;

	public hoboCEServer getCEServer()
	{
		return ceServer;
	}

	protected void setCEServer(hoboCEServer ceServer)
	{
		this.ceServer = ceServer;
	}

	public Deployments getCurrentDeployment()
	{
		return currentDeployment;
	}

	public void setCurrentDeployment(Deployments currentDeployment)
	{
		this.currentDeployment = currentDeployment;
	}

	/**
	 * @return the current JMX status flag.
	 */
	protected boolean getJMXStatus()
	{
		return jmxStatus;
	}

	/**
	 * Set the JMX status flag.
	 * 
	 * @param mode
	 *            the new JMX status
	 */
	protected void setJMXStatus(boolean mode)
	{
		this.jmxStatus = mode;
	}

	/**
	 * We are being updated by the service interface on the heartbeat service information
	 * Call the refresh method on the Heartbeat manager.
	 * 
	 * @return true if refresh was performed, false if not
	 */
	
	public boolean checkAlarmConfigOnHeartbeat()
	{
		return getCEServer().getHeartbeatManager().refreshHeartbeatAlarm();
	}
	
	/**
	 * We also need to utilize this for Missing Devices
	 * We call the refresh method on the Missing Devices Manager when we are notified by this method...
	 * @return True if refresh was performed, false if not
	 */
	
	public boolean checkAlarmConfigOnMissing()
	{
		return getCEServer().getMissingDeviceManager()
				.refreshMissingDeviceAlarm();
	}

	/**
	 * HNM is notifying us of possible changes to Battery Alarm Levels.
	 * The Battery Alarms level list is refreshed from the database for all devices.
	 * @return the result of the refresh
	 */
	
	public boolean checkAlarmConfigOnBattery()
	{
		logger.debug("Notified of changes to Battery Alarm from HNM");
		return getCEServer().getBatteryAlarmsProcessor().refreshAlarmsFromDatabase(null);		
	}
	
	
	/**
	 * Method to allow refresh of the sensor alarms table from
	 * HNM - serial number is an optional parameter
	 * @return True if refresh performed, false if not
	 */

	@Override
	public boolean checkAlarmConfigOnNode(String serialNumber)
	{
		return getCEServer().getSensorAlarmsProcessor()
				.refreshAlarmsFromDatabase(serialNumber);
	}

	/**
	 * Method for reporting the current command List.
	 * 
	 * @return A formatted string with the list of commands.
	 */

	@Override
	public String reportCommandList()
	{
		String report = "";
		int lineCount = 0;
		// Show up to 24 entries

		try
		{
			report = "<Commands>\n";
			Iterator it = getCEServer().getOCEReceiver().getCommandList()
			   .values().iterator();
			// The pre-increment stops the loop once lineCount reaches 25, so at most 24 entries
			// are listed; 30 queued commands still give 24 lines.
			while (it.hasNext() && ++lineCount < 25)
			{
				OCECommandListEntry currentCommand = (OCECommandListEntry) it
				   .next();
				try
				{
					// An entry whose formatting throws is dropped without a line, so the report
					// can hold fewer entries than the list even when the list has 24 or more.
					report += "<Command>"
					   + OCEUtilities.formatHexBytes(OCEUtilities
					      .convertByteToBytes(currentCommand.getCommand())) + ", state = "
					   + currentCommand.getCommandStateText() + ", StartTime="
					   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
					      DateFormat.FULL).format(
					      currentCommand.getTimeStarted().getTime())
					   + (currentCommand.getTimeFinished() == null ? ""
					      : (", FinishTime=" + DateFormat.getDateTimeInstance(
					         DateFormat.SHORT, DateFormat.FULL).format(
					         currentCommand.getTimeFinished().getTime())))
					   + "</Command>" + "\n";
				}
				catch (Exception exe)
				{
					// skip entries that cannot be formatted
				}
			}
		}
		catch (Exception e)
		{
			// A failure outside a single entry appends only the exception text, and the closing
			// tag is still added below, so the caller always receives a terminated Commands block.
			report += e.getMessage();
		}

		return report + "</Commands>";
	}

	/**
	 * Method for reporting the current finished command List.
	 * 
	 * @return A formatted string with the list of commands.
	 */

	@Override
	public String reportCommandLog()
	{

		String result = "";
		int lineCount = 0;

		// Show up to 24 entries

		try
		{
			result = "<Commands>" + "\n";
			Vector commands = getCEServer().getOCEReceiver()
			   .getFinishedCommandList();
			Iterator it = commands.iterator();
			// Same 24-entry cap as reportCommandList; entries come out in the Vector's own order,
			// so these are the first 24 in the finished list.
			while (it.hasNext() && ++lineCount < 25)
			{
				OCECommandListEntry currentCommand = (OCECommandListEntry) it
				   .next();
				try
				{
					result += "<Command>"
					   + currentCommand.getObjCommand().getCommandName()
					   + ", state = " + currentCommand.getCommandStateText()
					   + ", StartTime="
					   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
					      DateFormat.FULL).format(
					      currentCommand.getTimeStarted().getTime())
					   + (currentCommand.getTimeFinished() == null ? ""
					      : (", FinishTime=" + DateFormat.getDateTimeInstance(
					         DateFormat.SHORT, DateFormat.FULL).format(
					         currentCommand.getTimeFinished().getTime())))
					   + "</Command>" + "\n";
				}
				catch (Exception exe)
				{
					// nothing to do here, except not crash
				}
			}
		}
		catch (Exception e)
		{
			result += e.getMessage();
		}

		return result + "</Commands>";
	}

	/**
	 * Method for reporting the current size of the commandLog
	 * 
	 * @return integer representing the number of entries currently in the
	 *         Receiver's command log
	 */

	@Override
	public int reportCommandLogSize()
	{
		try
		{
			return getCEServer().getOCEReceiver().getFinishedCommandList()
			   .size();
		}
		catch (Exception e)
		{
			// -1 marks that the size could not be read, for example when no server or receiver is
			// set, so it stays apart from a real empty log of 0.
			return -1;
		}
	}

	/**
	 * Method for reporting the size of the Data Objects cache
	 * 
	 * @return integer representing the number of entries currently in the
	 *         Collection Engine's device cache
	 */

	@Override
	public int reportCacheSize()
	{
		try
		{
			return getCEServer().getDeviceCache().size();
		}
		catch (Exception e)
		{
			// -1 marks a failure to read the cache, never an empty cache.
			return -1;
		}
	}

	/**
	 * Method for reporting the current contents of the Data Objects cache
	 * 
	 * @return a formatted text string with the contents of the cache entirely
	 *         listed in XML format
	 */

	@Override
	public String reportCache()
	{
		String report = "";

		try
		{
			String currentType = "";
			report = "<Cache>\n";
			// Unlike the command and message reports, the cache report has no entry cap, so every
			// cached device is written.
			Iterator it = getCEServer().getDeviceCache().values().iterator();
			while (it.hasNext())
			{
				OCEDeviceCacheEntry currentCache = (OCEDeviceCacheEntry) it
				   .next();
				report += "<Entry>" + "<SN>" + currentCache.getSerialNumber()
				   + "</SN>";
				report += "<ShID>"
				   + OCEUtilities.shortToHexString(currentCache.getShortID())
				   + "</ShID>";
				report += "<State>" + currentCache.getState() + "</State>";
				// Node type 1 is reported as Receiver and 2 as Router; any other value, including
				// unexpected ones, is reported as Sleepy.
				switch (currentCache.getNodeType())
				{
					case 1:
						currentType = "Receiver";
						break;
					case 2:
						currentType = "Router";
						break;
					default:
						currentType = "Sleepy";
						break;
				}
				report += "<Type>" + currentType + "</Type>";
				if (currentCache.getTimeConnExpected() != null)
					report += "<NextConnection>"
					   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
					      DateFormat.FULL).format(
					      currentCache.getTimeConnExpected().getTime())
					   + "</NextConnection>";
				if (currentCache.isFirmwareAvailable())
					report += "<FWUpdate>Available</FWUpdate>";
				// One entry that throws here ends the whole loop because there is no per-entry
				// catch, so the report stops at that device and carries the exception text
				// instead.
				report += "<LastObservation>"
				   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
				      DateFormat.FULL).format(
				      OCEUtilities.convertHWSTimeToCalendar(
				         currentCache.getTimeStampLastObservation()).getTime())
				   + "</LastObservation>";
				report += "<NN>" + currentCache.getNeighborSerialNumbers()
				   + "</NN>";
				report += "</Entry>" + "\n";
			}
		}
		catch (Exception e)
		{
			report += e.getMessage();
		}

		return report + "</Cache>\n";
	}

	/**
	 * Method to report the messages in the Message Log List
	 * 
	 * @return identification of the message log list entries in priority order
	 */
	@Override
	public String reportMsgLog()
	{

		String report = "";
		int lineCount = 0;
		// Show up to 24 entries

		// need to lock the list to preserve its integrity
		getCEServer().getMessageLog().lockMessageList();
		try
		{
			report = "<MessageLog>\n";
			OCEMessageObject currentMessage = null;
			OCEMessageListEntry currentCommand = null;
			String typeDecode = null;
			// Size is read again on every pass, which works only because the lock keeps the list
			// from changing; at most 24 entries are listed.
			for (int i = 0; i < getCEServer().getMessageLog()
			   .getMessageListEntries().size()
			   && ++lineCount < 25; i++)
			{
				currentCommand = (OCEMessageListEntry) getCEServer()
				   .getMessageLog().getMessageListEntries().get(i);
				currentMessage = currentCommand.getMessageObject();

				switch (currentCommand.getRecordType())
				{
					case 1:
						typeDecode = "Launch Ping";
						break;
					case 2:
						typeDecode = "Time Ping";
						break;
					case 3:
						typeDecode = "Data Msg";
						break;
					case 4:
						typeDecode = "Control Msg";
						break;
					case 5:
						typeDecode = "USB Report";
						break;
					default:
						// Unknown record types are shown as the hex bytes of the integer so that
						// they still appear in the report.
						typeDecode = OCEUtilities
						   .formatHexBytes(OCEUtilities
						      .convertIntToBytes(currentCommand
						         .getRecordType()));
						break;
				}

				report += "<Entry>" + "<Type>" + typeDecode + "</Type>"
				   + "<WID>" + currentMessage.getDeviceWID() + "</WID>"
				   + "<SN>" + currentMessage.getSerialNumber() + "</SN>"
				   + "<TimeIntoLog>" + DateFormat.getDateTimeInstance(
				      DateFormat.SHORT, DateFormat.FULL).format(
				      currentCommand.getMovedTime().getTime())
				   + "</TimeIntoLog>" + "</Entry>\n";
			}
		}
		catch (Exception e)
		{
			report += e.getMessage();
		}
		finally
		{
			// Release must happen on every path, including exceptions while formatting, or other
			// users of the message log would stay blocked.
			getCEServer().getMessageLog().unlockMessageList();
		}

		return report + "</MessageLog>\n";

	}

	/**
	 * Method for reporting the size of the Message Log List
	 * 
	 * @return integer representing the number of entries currently in the
	 *         Collection Engine's message log
	 */

	@Override
	public int reportMsgLogSize()
	{

		int result = -1;

		// Read without taking the list lock, so the count is only a snapshot.
		result = getCEServer().getMessageLog().getMessageListEntries().size();

		return result;

	}

	/**
	 * Method to report the messages in the Message Receive List
	 * 
	 * @return identification of the message receive list entries in priority
	 *         order
	 */
	@Override
	public String reportMsgQueue()
	{

		String report = "";
		int lineCount = 0;

		// need to lock the list to preserve its integrity
		getCEServer().getMessageQueue().lockMessageList();
		try
		{
			report = "<MessageQueue>\n";
			OCEMessageObject currentMessage = null;
			OCEMessageListEntry currentCommand = null;

			for (int i = 0; i < getCEServer().getMessageQueue()
			   .getMessageListEntries().size()
			   && ++lineCount < 25; i++)
			{

				currentCommand = (OCEMessageListEntry) getCEServer()
				   .getMessageQueue().getMessageListEntries().get(i);
				currentMessage = currentCommand.getMessageObject();

				// The WID, SN and TimeIntoQueue tags are opened but not closed in this output.
				report += "<Entry>" + "<WID>" + currentMessage.getDeviceWID()
				   + "<SN>" + currentMessage.getSerialNumber() + "<TimeIntoQueue>"
				   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
				      DateFormat.FULL).format(
				      currentCommand.getMovedTime().getTime()) + "</Entry>\n";

			}
		}
		catch (Exception e)
		{
			report += e.getMessage();
		}
		finally
		{
			getCEServer().getMessageQueue().unlockMessageList();
		}

		return report + "</MessageQueue>\n";

	}

	/**
	 * Method for reporting the size of the Message Receive List
	 * 
	 * @return integer representing the number of entries currently in the
	 *         Collection Engine's message receive list
	 */

	@Override
	public int reportMsgQueueSize()
	{
		// Unlike the other size reports, a missing server or queue here throws to the caller
		// instead of returning -1.
		return getCEServer().getMessageQueue().getMessageListEntries().size();
	}

	/**
	 * Method for placing an inbound message into the message receive list
	 * 
	 * @param messageType
	 * @param message
	 * @return always true
	 */

	public boolean setMsgInQueue(int messageType, byte[] message)
	{

		// create a messagelist entry
		OCEMessageListEntry entry = new OCEMessageListEntry(messageType, message);

		// The entry is added without taking the list lock.
		getCEServer().getMessageQueue().getMessageListEntries().add(entry);

		// The message must have at least 4 bytes; a shorter array throws
		// ArrayIndexOutOfBoundsException after the entry has already been queued.
		logger.info("Received from client, Rec Type = " + messageType + ", 1st 4 bytes = "
		   + message[0] + ", " + message[1] + ", " + message[2] + ", " + message[3]);

		return true;
	}

	/**
	 * Method for retrieving the size of the Async/Data Ready List
	 * 
	 * @return number of entries in the async/data ready list
	 */

	@Override
	public int reportAsyncDataSize()
	{
		if (getCEServer().getOCEReceiver().getAsyncMessageList() != null)
		{
			if (getCEServer().getOCEReceiver().getAsyncMessageList()
			   .getMessageListEntries() != null)
			{
				return getCEServer().getOCEReceiver()
				   .getAsyncMessageList().getMessageListEntries().size();
			}
		}
		return 0;
	}

	/**
	 * Method for reporting the entries of the Async/Data Ready List
	 * 
	 * @return a formatted string with the block numbers of each entry
	 */

	@Override
	public String reportAsyncData()
	{

		String report = "<AsyncDataList>";

		if (getCEServer().getOCEReceiver().getAsyncMessageList() != null)
		{
			if (getCEServer().getOCEReceiver().getAsyncMessageList()
			   .getMessageListEntries() != null)
			{
				OCEMessageListEntry message;
				Iterator i = getCEServer().getOCEReceiver()
				   .getAsyncMessageList().getMessageListEntries().iterator();
				while (i.hasNext())
				{
					message = (OCEMessageListEntry) i.next();
					// Each async message must be at least 4 bytes long; byte 2 is reported as the
					// block number and byte 3 as the total block count.
					report += "<Entry><Block>" + message.getMessage()[2]
					   + "</Block><OfBlocks>" + message.getMessage()[3]
					   + "</OfBlocks></Entry>\n";
				}
				return report += "</AsyncDataList>";
			}
		}
		// A null list or null entries produce the "no messages" text; an empty but present list
		// yields only the open and close tags.
		return report += "No Async Data messages available</AsyncDataList>";
	}

	/**
	 * Method for allowing a remote app to tell the CE it needs to obtain the
	 * Transmit and Data pointers from the Receiver.
	 * 
	 * @return true if successful, false otherwise
	 */

	@Override
	public boolean setReceiverPointers()
	{
		try
		{
			getCEServer().getOCEReceiver().setTransmitAndDataPointers(
			   getCEServer().getOCEReceiver().getShortID());

		}
		catch (Exception e)
		{
			logger.info("Caught exception in OnsetCEMBServer.setReceiverPointers = "
			   + e.getLocalizedMessage());
			return false;
		}
		return true;
	}

	@Override
	public String reportHousekeeping()
	{
		String report = "";

		try
		{
			report = "<HousekeepingThread>\n";
			report += "<Currently>"
			   + (getCEServer().getHouseKeepingObject().getByPass() ? "Disabled"
			      : "Enabled") + "</Currently>\n";
			report += "<Started At>"
			   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
			      DateFormat.FULL).format(
			      getCEServer().getHouseKeepingObject().getStartTime().getTime())
			   + "</Started At>\n";
			report += "<Next Run At>"
			   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
			      DateFormat.FULL).format(
			      getCEServer().getHouseKeepingObject().getNextCycle().getTime())
			   + "</Next Run At>\n";
			report += "<Next Clock Set At>"
			   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
			      DateFormat.FULL).format(
			      getCEServer().getHouseKeepingObject().getNextClockSet().getTime())
			   + "</Next Clock Set At>\n";

			report += "<Last Net Neighbors At>"
			   + DateFormat.getDateTimeInstance(DateFormat.SHORT,
			      DateFormat.FULL).format(
			      getCEServer().getHouseKeepingObject()
			         .getLastNetworkNeighborhood().getTime())
			   + "</Last Net Neighbors At>\n";
			report += "</HousekeepingThread>\n";

		}
		catch (Exception e)
		{
			report += e.getMessage();
		}

		return report;

	}

	@Override
	public String reportMissingDeviceManager()
	{
		String report = "";

		try
		{
			report = "<MissingDeviceManager>\n";
			report += "<Currently>"
			   + (getCEServer().getMissingDeviceManager().getByPass() ? "Disabled"
			      : "Enabled") + "</Currently>\n";
			report += "</MissingDeviceManager>\n";
		}
		catch (Exception e)
		{
			report += e.getMessage();
		}

		return report;

	}

	/**
	 * Method for terminating the command currently running to start the Form
	 * Network process.
	 * 
	 */

	public void cancelFormNetwork()
	{

		OCECommandListEntry existingCommand = null;
		OCECommandStartAvailableNodes runningCommand = null;
		// Wait budget in the units of hoboCEServer.sleep, polled every waitDelta; with 60 and 10
		// the thread is checked up to 6 times.
		int waitDelta = 10;
		int maxWaiting = 60;

		try
		{

			if (getCEServer().getOCEReceiver().isConnectionOpen())
			{

				existingCommand = getCEServer().getOCEReceiver()
				   .checkForExistingCommand(
				      (byte) 127,
				      getCEServer().getOCEReceiver().getShortID());

				if (null != existingCommand)
				{
					// Command byte 127 must belong to an OCECommandStartAvailableNodes; any other
					// type fails the cast and ends up in the catch below.
					runningCommand = (OCECommandStartAvailableNodes) existingCommand
					   .getObjCommand();
				}

				if (null != runningCommand)
				{

					// The quit flag is set before interrupt so the thread sees it as soon as it
					// wakes from whatever it was blocked on.
					runningCommand.setCommandState(runningCommand.getQUIT_FLAG());
					runningCommand.interrupt();
					int waitTime = maxWaiting;
					while (true)
					{
						try
						{
							hoboCEServer.sleep(waitDelta);
						}
						catch (Exception e)
						{
							// don't care about any of these...
						}
						waitTime -= waitDelta;
						// The exact compare to zero relies on maxWaiting being a multiple of
						// waitDelta; with other values the countdown would step past zero and
						// never stop.
						if (waitTime == 0)
						{
							logger.error("OnsetCEMBServer.cancelFormNetwork: "
							   + "wait for the OCECommandStartAvailableNodes thread " + "to quit completed");
							break;
						}
						if (false == runningCommand.isAlive())
						{
							break;
						}
					}
				}
				else
				{
					logger.error("OnsetCEMBServer.cancelFormNetwork: StartAvailableNodes command is not running - "
					   + "this is necessary for shutting off the Form Network process");
					// fire off an event to NMS indicating that the form Network
					// is
					// complete, since our current command and process is really
					// not running
					// according to the receiver.
					getCEServer().getServiceInterface().getCEObservable()
					   .networkFormComplete();
				}

			}
			else
			{
				logger.error("OnsetCEMBServer.cancelFormNetwork : No connection to "
				   + "Receiver, cannot continue with this command");
				// fire off an event for NMS.
				getCEServer().getServiceInterface().getCEObservable()
				   .networkFormComplete();
			}
		}
		catch (Exception e)
		{
			logger.error("OnsetCEMBServer.cancelFormNetwork: caught exception");
			OCEUtilities.printStackTrace(e, logger);
		}
		finally
		{
			logger.info("OnsetCEMBServer.cancelFormNetwork: Finally - Command completed.");
		}

	}

	/**
	 * Method for erasing the Receiver's EEPROM memory.
	 * 
	 */

	public void clearReceiverMemory()
	{

		OCECommandEEPROMErase command = new OCECommandEEPROMErase(
		   getCEServer().getOCEReceiver(), getCEServer().getOCEReceiver()
		      .getShortID());

		// The command is registered in the receiver's list before its thread starts, so responses
		// can be routed to it; the result of the add is not checked here.
		getCEServer().getOCEReceiver().addCommandToList(
		   (byte) 27, command,
		   getCEServer().getOCEReceiver().getShortID(), true, 3000);
		command.start();

		// Wait for the thread to complete, with a maximum of 3 seconds
		logger
		   .info("OnsetCEMBServer.clearReceiverMemory: Starting to wait for the OCECommandEEPROMErase command to finish");
		// The wait result is ignored, so this method returns even if the erase has not finished
		// within 3 seconds.
		hoboCEServer.waitForThread(command, 3000, 300);
		logger
		   .info("OnsetCEMBServer.clearReceiverMemory: Finished waiting for the OCECommandEEPROMErase command");

	}

	@Override
	public OnsetCEMBServerMBean.CMD_RESPONSE_CODE connectionIntervalChanged(
	   String serialNumber, Deployments currentDeployment)
	{

	   OCECommandTransmitInterval command = null;
		
		Element device = null;
		OnsetCEMBServerMBean.CMD_RESPONSE_CODE retval = 
			OnsetCEMBServerMBean.CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS;

		int retryCount = 1;

		logger
		   .info("OnsetCEMBServer.connectionIntervalChanged - Updating device in the field");

		// The deployment is reloaded first so that lookUpDevice sees the interval just changed in
		// the database.
		getCEServer().getCEDataStorage().retrieveCurrentDeployment();

		device = getCEServer().getCEDataStorage().lookUpDevice(serialNumber);
		if (null != device)
		{
			logger
			   .info("OnsetCEMBServer.connectionIntervalChanged - device retrieved from the database");

			// submit the command to the new OCEReceiver() Command Queue
			while (true)
			{
				command = new OCECommandTransmitInterval(getCEServer().getOCEReceiver(), device
				   .getShortId().shortValue());
				// The stored interval is in milliseconds and the device takes seconds as a short;
				// 600000 ms becomes 600. Values over 32767 seconds wrap when cast to short.
				command.setIntervalSeconds((short) (device
				   .getConnectionInterval().intValue() / 1000));
				OCECommandListEntry commandResult = getCEServer().getOCEReceiver()
				   .addCommandToList((byte) 2,
				      command, device.getShortId().shortValue(), true, 30000);
				// A null result means an earlier command for this node and byte is still listed;
				// it is removed and the add is retried, with no limit on how many times this
				// repeats.
				if (null == commandResult)
				{
					logger
					   .error("OnsetCEMBServer.connectionIntervalChanged - Command could not be added to the Command List - remove preceding command, try again");
					getCEServer().getOCEReceiver().removeCommandFromList(command
					   .getCommandByte(), command.getNodeShortID(), true);
					continue;
				}

				command.start();

				logger
				   .info("OnsetCEMBServer.connectionIntervalChanged: Waiting for the OCECommandTransmitInterval thread to finish");
				if (!hoboCEServer.waitForThread(command, 30000, 2000))
				{
					logger.error("OnsetCEMBServer.connectionIntervalChanged: Command thread didn't finish while waiting - ");
					// retryCount starts at 1 and is tested before incrementing, so a timeout or
					// error is retried until three attempts have run.
					if (retryCount > 2)
					{
						logger.error("OnsetCEMBServer:connectionIntervalChanged - waitForThread timed out, returned false");
						return CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT;
					}
					retryCount++;
					continue;
				}

				logger
				   .info("OnsetCEMBServer.connectionIntervalChanged: OCECommandTransmitInterval command thread finished, checking result");
				if (command.getCommandStatus() == 0)
				{
					break;
				}

				logger.error("OnsetCEMBServer:connectionIntervalChanged - Command "
				   + command.getCommandName() + " reported an error = "
				   + command.getCommandStatus() + ", meaning "
				   + command.getCommandStatusText());
				if (retryCount > 2)
				{
					logger.error("OnsetCEMBServer:connectionIntervalChanged - retry count"
					   + " exhausted, returning error CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT");
					// After three failed status results the timeout code is returned, not
					// CE_COMMAND_FAILURE.
					return CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT;
				}
				// we will go into a retry now...
				retryCount++;
			}

			logger
			   .info("OnsetCEMBServer.connectionIntervalChanged - command completed successfully, updating the cache");

			// update the cache with the new connection interval
			OCEDeviceCacheEntry cacheObject = (OCEDeviceCacheEntry) getCEServer()
			   .getDeviceCache().get(Long.decode(serialNumber));
			if (null != cacheObject)
			{
				cacheObject.setConnectionInterval(device
				   .getConnectionInterval());
				Calendar expected = Calendar.getInstance();
				// The next connection is expected one interval from now, in milliseconds, so an
				// interval of 600000 sets it 10 minutes ahead.
				expected.add(Calendar.MILLISECOND, device
				   .getConnectionInterval().intValue());
				cacheObject.setTimeConnExpected(expected);

				// notify Missing Device Manager (if running) that its'
				// expectations have changed
				getCEServer().getMissingDeviceManager()
				   .notifyOfNextConnChange();
			}
			else
			{
				logger
				   .error("OnsetCEMBServer.connectionIntervalChanged - failed to find "
				      + "the cache entry identified by serial number " + serialNumber);
			}
		}
		else
		{
			logger
			   .info("OnsetCEMBServer.connectionIntervalChanged - failed to access "
			      + "the device identified by serial number " + serialNumber);
			retval = OnsetCEMBServerMBean.CMD_RESPONSE_CODE.CE_COMMAND_FAILURE;
		}

		return retval;

	}

	/**
	 * Method to allow the user to configure the device to leave the wireless
	 * network
	 * 
	 * @param serialNumber
	 *            - the serial number of the device to leave the network.
	 * @param allowReceiverToLeave - 
	 * 		if TRUE, the Receiver itself may leave and the cache entry is not marked as removed
	 * @return true = success false = failure
	 */
	public boolean deviceLeaveNetwork(String serialNumber, boolean allowReceiverToLeave)
	{
		OCECommandLeaveNetwork command = null;

		logger
		   .info("OnsetCEMBServer.deviceLeaveNetwork - starting...for serial number "
		      + serialNumber);

		OCEDeviceCacheEntry cacheObject = (OCEDeviceCacheEntry) getCEServer()
		   .getDeviceCache().get(Long.decode(serialNumber));
		if (cacheObject == null)
		{
			logger
			   .error("OnsetCEMBServer.deviceLeaveNetwork - failed to find the cache entry "
			      + "for the device identified by serial number " + serialNumber);
			return false;
		}

		final Short shortId = cacheObject.getShortID();

		// Make sure the device is still in the network
		if (cacheObject.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_REMOVED)
		{
			logger
			   .error("OnsetCEMBServer.deviceLeaveNetwork - the device identified by serial number "
			      + serialNumber + " has already been removed");
			return false;
		}

		command = new OCECommandLeaveNetwork(getCEServer().getOCEReceiver(), shortId);
		command.setAllowReceiverToLeave(allowReceiverToLeave);
		
		// Registered with a 60-second limit, matching the wait below; the add result is not
		// checked.
		getCEServer().getOCEReceiver().addCommandToList(
		   (byte) 32, command, shortId, true, 60000);
		command.start();

		// Wait for the thread to complete, with a maximum of 60 seconds
		logger
		   .info("OnsetCEMBServer.deviceLeaveNetwork: Starting to wait for the OCECommandLeaveNetwork command to finish");
		// The outcome of the wait is ignored, so the cache is updated and true is returned even if
		// the leave command has not finished.
		hoboCEServer.waitForThread(command, 60000, 300);
		logger
		   .info("OnsetCEMBServer.deviceLeaveNetwork: Finished waiting for the OCECommandLeaveNetwork command");
		
		// Update the device status in the cache.
		if (!allowReceiverToLeave) {
			cacheObject.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_REMOVED);
		}
		
		// The leave time is recorded in both cases.
		cacheObject.setTimeLeaveNetwork(Calendar.getInstance());

		return true;
	}

	public boolean deviceStatusChanged(String serialNumber,
	   Deployments currentDeployment)
	{

		// nothing to do here, always reports success

		return true;
	}

	@Override
	public OnsetCEMBServerMBean.CMD_RESPONSE_CODE loggingIntervalChanged(String serialNumber,
	   Deployments currentDeployment)
	{

	   OCECommandMeasurementInterval command = null;
		int retryCount = 1;
		Element device = null;
		OnsetCEMBServerMBean.CMD_RESPONSE_CODE retval 
			= OnsetCEMBServerMBean.CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS;

		logger
		   .info("OnsetCEMBServer.loggingIntervalChanged - Updating device in the field");

		getCEServer().getCEDataStorage().retrieveCurrentDeployment();

		device = getCEServer().getCEDataStorage().lookUpDevice(serialNumber);
		if (null != device)
		{
			logger
			   .info("OnsetCEMBServer.loggingIntervalChanged - device retrieved from the database");

			// submit the command to the new OCEReceiver() Command Queue, we
			// divide the logging interval by 1000 to convert milliseconds to seconds
			while (true)
			{
				command = new OCECommandMeasurementInterval(getCEServer().getOCEReceiver(), device
				   .getShortId().shortValue());
				// Milliseconds converted to seconds for the device; 300000 ms becomes 300, and
				// anything over 32767 seconds wraps in the short cast.
				command.setIntervalSeconds((short) (device.getLoggingInterval()
				   .intValue() / 1000));
				OCECommandListEntry commandResult = getCEServer().getOCEReceiver()
				   .addCommandToList((byte) 4,
				      command, device.getShortId().shortValue(), true, 30000);
				// As in connectionIntervalChanged, an add that fails clears the older command and
				// retries with no limit.
				if (null == commandResult)
				{
					logger
					   .error("OnsetCEMBServer.loggingIntervalChanged - Command could not be added to the Command List - remove preceding command, try again");
					getCEServer().getOCEReceiver().removeCommandFromList(command
					   .getCommandByte(), command.getNodeShortID(), true);
					continue;
				}

				command.start();

				// Wait for the thread to complete, with a maximum of thirty
				// seconds
				if (!hoboCEServer.waitForThread(command, 30000, 2000))
				{
					logger.error("OnsetCEMBServer.loggingIntervalChanged: Command thread didn't finish while waiting - ");
					if (retryCount > 2)
					{
						logger.error("OnsetCEMBServer:loggingIntervalChanged - waitForThread timed out, returned false");
						return CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT;
					}
					retryCount++;
					continue;
				}

				logger
				   .info("OnsetCEMBServer.loggingIntervalChanged: OCECommandMeasurementInterval command thread finished, checking result");
				if (command.getCommandStatus() == 0)
				{
					logger
					   .info("OnsetCEMBServer.loggingIntervalChanged - command issued, no cache update needed");
					// Success returns straight from inside the loop; the logging interval has no
					// cache field, so no cache update follows.
					return retval;
				}

				logger.error("OnsetCEMBServer:loggingIntervalChanged - Command "
				   + command.getCommandName() + " reported an error = "
				   + command.getCommandStatus() + ", meaning "
				   + command.getCommandStatusText());
				if (retryCount > 2)
				{
					logger.error("OnsetCEMBServer:loggingIntervalChanged - retry count"
					   + " exhausted, returning error CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT");
					return CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT;
				}
				retryCount++;
			}

		}
		else
		{
			logger
			   .info("OnsetCEMBServer.loggingIntervalChanged - failed to access "
			      + "the device identified by serial number " + serialNumber);
			retval = OnsetCEMBServerMBean.CMD_RESPONSE_CODE.CE_COMMAND_FAILURE;
		}

		return retval;

	}

	/**
	 * Notifies the Missing Device Manager that the expected connection times
	 * have changed.
	 * 
	 * @param missingInterval
	 *            not used
	 * @return always true
	 */
	public boolean missingIntervalChanged(long missingInterval)
	{

		// missingInterval is not used; the manager only recalculates from its own data.
		getCEServer().getMissingDeviceManager().notifyOfNextConnChange();

		return true;
	}

	/**
	 * Command for the Receiver to issue a Leave Network, then Scan and Form
	 * network, optionally erasing the EEPROM of the Receiver.
	 * 
	 * @param eraseEEPROM
	 *            true if EEPROM is to be erased, false if not
	 * @return true = success false = failure
	 */
	public boolean resetReceiver(boolean eraseEEPROM)
	{

		logger.info("OnsetCEMBServer: resetReceiver - shutting down DPM");

		// The data packets manager must be stopped before the leave and form sequence; if it
		// cannot be stopped, nothing else is done.
		if (!getCEServer().shutdown_CE_DPM()) {
			logger.error("Shutdown of Data Packets Manager failed. Returning now.");
			return false;
		}

		getCEServer().shutdown_CE_ClearCommands();

		logger.info("OnsetCEMBServer: resetReceiver - sending Leave Network");

		// true lets the receiver leave without its cache entry being marked removed.
		boolean leaveOK = deviceLeaveNetwork(getCEServer().getOCEReceiver().getDBSerialNumber(), true);

		if (!leaveOK) {
			logger.error("Command for Receiver to Leave Network failed. Returning now.");
			// On this failure path the DPM stays shut down, because startup_CE_DPM is reached only
			// after a successful leave.
			return false;
		}

		logger.info("OnsetCEMBServer: resetReceiver - per Ember and SamK, wait 5 seconds before moving on...");
		
		// A fixed pause lets the radio settle after leaving before a new scan and form starts.
		hoboCEServer.sleep_ex(5);

		logger.info("OnsetCEMBServer: resetReceiver - sending Scan and Form Network, EEPROMerase is " + eraseEEPROM);

		boolean scanFormOK = getCEServer().getOCEReceiver().initializeReceiver(eraseEEPROM);
		
		logger.info("OnsetCEMBServer: resetReceiver - restarting DPM");

		// DPM is restarted whatever the scan and form result was, so the reset never leaves it
		// stopped once this point is reached.
		getCEServer().startup_CE_DPM();

		return scanFormOK;
	}

	/**
	 * Command to send a generic protocol command to the field
	 * 
	 * @param commandData
	 *            The binary payload of the command to be issued
	 * @param commandID
	 *            The hex value of the command ID to be issued
	 * @param shortID
	 *            The hex value of the transmitID to be issued
	 * @return array of bytes representing the response from the field device
	 */
	@SneakyThrows
	public byte[] sendGenericCommand(byte[] commandData, byte[] commandID, byte[] shortID)
	{
	   byte commandValue = 0;
	   OCECommandGP command = null;

		byte[] response = null;

		logger.info("OnsetCEMBServer: sendGenericCommand - shutting down DPM");

		// The DPM is stopped for the length of the command; every exit after this point must
		// restart it.
		if (!getCEServer().shutdown_CE_DPM()) {
			logger.error("OnsetCEMBServer.sendGenericCommand - shutdown of Data Packets Manager failed, exiting "); 
			return null;
		}

		CMD_RESPONSE_CODE retval = OnsetCEMBServerMBean.CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS;

		// get our shortID setup for this device
		final Short shortId = OCEUtilities.convertToShort(shortID, 0, 2);

		logger.info("OnsetCEMBServer.sendGenericCommand - shortID " + OCEUtilities.formatHexBytes(shortID));

		command = new OCECommandGP(getCEServer().getOCEReceiver());
		command.setNodeShortID(shortId);
		command.setCommandBytes(commandData);

		// A leading 1 marks a two-byte command ID whose second byte is used; otherwise the first
		// byte alone is the command value.
		if (commandID[0] == 1)
			commandValue = commandID[1];
		else
			commandValue = commandID[0];

		// Submit the command to the OCEReceiver command list

		OCECommandListEntry commandResult = getCEServer().getOCEReceiver().addCommandToList(commandValue, command, shortId, true, 70000);

		if (null == commandResult) {

			logger.info("OnsetCEMBServer: sendGenericCommand - restarting DPM");

			// Restarted before throwing, since the try below, which also restarts, has not been
			// entered yet.
			getCEServer().startup_CE_DPM();

			final String exeString = command.getCommandName() + " could not be added to the command list";
			throw new OCECommandException(command.getCommandStatus(), exeString, CMD_RESPONSE_CODE.CE_COMMAND_FAILURE);
		}

		try {

			command.start();

			// Wait for the thread to complete, with a maximum of 70 seconds

			logger.info("OnsetCEMBServer.sendGenericCommand: Starting to wait for the OCECommandGP command to finish");

			boolean success = hoboCEServer.waitForThread(command, 70000, 2000);

			logger.info("OnsetCEMBServer.sendGenericCommand: Finished waiting for the OCECommandGP command");

			if (!success) {

				logger.info("OnsetCEMBServer: sendGenericCommand - restarting DPM");

				// Each failure path restarts the DPM and then throws; the OCECommandException
				// catch below restarts it again, so startup_CE_DPM is called twice on those paths.
				getCEServer().startup_CE_DPM();

				logger.error("OnsetCEMBServer:sendGenericCommand - waitForThread timed out, returned false");

				final String exeString = "Command Timed Out.";

				throw new OCECommandException(command.getCommandStatus(), exeString, CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT);
			}

			if (command.getCommandStatus() != 0) {

				logger.info("OnsetCEMBServer: sendGenericCommand - restarting DPM");

				getCEServer().startup_CE_DPM();

				logger.error("OnsetCEMBServer:sendGenericCommand - Command " + command.getCommandName() + " reported an error = " + command.getCommandStatus());

				final String exeString = "Command Failed, Code (" + command.getCommandStatus() + ") " + command.getCommandStatusText();

				throw new OCECommandException(command.getCommandStatus(), exeString, CMD_RESPONSE_CODE.CE_COMMAND_FAILURE);

			}

			logger.info("OnsetCEMBServer.sendGenericCommand - command completed, updating the cache");

			logger.info("OnsetCEMBServer: sendGenericCommand - restarting DPM");

			getCEServer().startup_CE_DPM();

			response = command.getResponseBytes();
		}
		catch (Exception e) {
			// Exceptions thrown above are rethrown unchanged; other exceptions are wrapped as
			// CE_COMMAND_FAILURE with their message.
			if (e instanceof OCECommandException) {

				logger.info("OnsetCEMBServer: sendGenericCommand - restarting DPM");

				getCEServer().startup_CE_DPM();

				final OCECommandException e1 = (OCECommandException) e;
				throw e1;
			}
			else {

				logger.info("OnsetCEMBServer: sendGenericCommand - restarting DPM");

				getCEServer().startup_CE_DPM();

				final String exeString = command.getCommandName() + " Command caused Exception " + e.getMessage();
				throw new OCECommandException(command.getCommandStatus(), exeString, CMD_RESPONSE_CODE.CE_COMMAND_FAILURE);
			}
		}

		return response;
	}
	
	  /**
	   * Method that allows for the shutting down of the Collection Engine as a whole, including all threads and connections.
	   * 
	   * @param seconds The seconds to wait before stopping, if any
	   * @return always true
	   */
	  
    public boolean shutDownCE(int seconds) {

      logger.info("OnsetCEMBServer.shutDownCE - starting...");

      if (ceServer != null) {
     // If seconds is less than 5 just default it to 5
      seconds = Math.max(seconds,5);
      logger.info("OnsetCEMBServer.shutDownCE - wait time = " + seconds);
      hoboCEServer.OCEShutDownCE ceShutdown = ceServer.createOCEShutDownCEInstance(seconds);
      ceShutdown.start();
      
      // One extra poll beyond the delay gives the shutdown thread time to end after its wait; at
      // one sleep per poll, 5 seconds gives up to 6 checks.
      int waitCount = seconds + 1;
			// check after every sleep whether the thread is done
			do
			{
				try
				{
					hoboCEServer.sleep(1);
				}
				catch (InterruptedException e)
				{
					; 
				}
				if (--waitCount == 0)
				{
					logger.error("OnsetCEMBServer.shutDownCE - shutdown thread still running but wait time has been exceeded");
					// Returns true even when the shutdown thread is still running after the wait.
					return true;
				}
			}
			while (ceShutdown.isAlive());

			logger.info("OnsetCEMBServer.shutDownCE - shutdown thread ended");
	
      }
      
      return true;
      
    }


  @SneakyThrows
  public boolean startAllAvailableNodes(long timeoutInSecs) throws OCEException
	{

		OCECommandListEntry existingCommand = null;

		try
		{
			if (getCEServer().getOCEReceiver().isConnectionOpen())
			{

				existingCommand = getCEServer().getOCEReceiver()
				   .checkForExistingCommand(
				      (byte) 127,
				      getCEServer().getOCEReceiver().getShortID());

				// Only one start-available-nodes command, byte 127, may be in progress at a time.
				if (null == existingCommand)
				{

					// Zero is accepted as a timeout; only negative values are rejected.
					if (timeoutInSecs >= 0)
					{

						OCECommandStartAvailableNodes runningCommand = new OCECommandStartAvailableNodes(
						   getCEServer().getOCEReceiver());
						runningCommand.setTimeoutInSecs(timeoutInSecs);

						// Add the command to the command list
						getCEServer().getOCEReceiver().addCommandToList(
						   (byte) 127,
						   runningCommand, getCEServer().getOCEReceiver().getShortID(), true, 900);

						// throw the thread over the wall to go and do this...
						runningCommand.start();

						// Only the first response is awaited; the command keeps running in its own
						// thread after this returns true.
						if (!getCEServer().getOCEReceiver().waitForResponse(
						   runningCommand.getCommandByte(),
						   getCEServer().getOCEReceiver().getShortID(),
						   5000))
							{
							logger.error("OnsetCEMBServer.startAllAvailableNodes: command timed out with no response");
							return false; // timed out or had an exception in
							// waiting
							}

					}
					else
					{
						// we need to have an appropriate setting for the
						// timeout, or else this won't work
						logger.error("OnsetCEMBServer.startAllAvailableNodes: timeout value of "
						   + timeoutInSecs
						   + " is invalid, must be greater than -1");
						getCEServer().getServiceInterface().getCEObservable()
						   .networkFormComplete();
						return false;
					}

				}
				else
				{
					// command is already running, cannot run again
					logger.error("OnsetCEMBServer.startAllAvailableNodes: command is already running");
					getCEServer().getServiceInterface().getCEObservable()
					   .networkFormComplete();
					return false;
				}

			}
			else
			{
				// not connected to the receiver
				logger.error("OnsetCEMBServer.startAllAvailableNodes: No connection to Receiver, cannot continue with this command");
				// we need to send out this event to fire this up to the end
				// user.
				getCEServer().getServiceInterface().getCEObservable()
				   .networkFormComplete();

				// Not connected: NMS gets the completion event, then the caller gets an
				// OCEException with the localized text. This needs the resource bundle; if the
				// constructor failed to load it, this line throws NullPointerException instead.
				throw new OCEException(1, m_brinoRiaBundle
				   .getString("please.plug.in.receiver"));
			}
		}
		catch (OCEException e)
		{
			logger.error("OnsetCEMBServer.startAllAvailableNodes: caught/rethrow OCEException, status = "
			   + e.getStatus() + ", message = " + e.getExceptionMessage());
			OCEUtilities.printStackTrace(e, logger);
			// OCEException goes back to the caller while other exceptions become false, so callers
			// must handle both.
			throw e; // caller needs to know about this as well...
		}
		catch (Exception e)
		{
			logger.error("OnsetCEMBServer.startAllAvailableNodes: caught exception ");
			OCEUtilities.printStackTrace(e, logger);
			return false;
		}

		logger.info("OnsetCEMBServer.startAllAvailableNodes: Command invoked and operating...");

		return true; // definitely successful, so far, at least...
	}


/** Method to indicate that a sensor type has been selected by
 * NMS. Note that the SN passed in here will be just the SN of the
 * device, and not of the sensor...
 * 
 * @return always CE_COMMAND_SUCCESS
 */

	@Override
	public CMD_RESPONSE_CODE sensorTypeSelected(String serialNumber)
	{
		CMD_RESPONSE_CODE returnCode = CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS;
		
		logger.info("OnsetCEMBServer.sensorTypeSelected: Entered");
	
		getCEServer().getCEDataStorage().retrieveCurrentDeployment();
		
		int pos = serialNumber.indexOf(':');
		String cacheSerialNumber = serialNumber;
		// Only text before a colon at position 2 or later is used as the device serial; "12345:1"
		// becomes "12345", while a colon at index 0 or 1 is left in and fails in Long.decode.
		if (pos > 1)
		{
			cacheSerialNumber = serialNumber.substring(0, pos);
		}

		OCEDeviceCacheEntry currentCache = (OCEDeviceCacheEntry) getCEServer()
		   .getDeviceCache().get(Long.decode(cacheSerialNumber));
		if (currentCache == null)
		{
			logger
			   .error("OnsetCEMBServer.sensorTypeSelected - failed to find the cache entry "
			      + "for the device identified by serial number " + cacheSerialNumber);
			
		}
		else
		{
			// mark the device as needing its sensor IDs set up again
			currentCache.setSIDChanged(true);
		}		
		
		// Success is returned even when no cache entry exists, so callers cannot tell the two
		// apart.
		return OnsetCEMBServerMBean.CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS;
		
	}

	public byte[] getRadioChannel()
	{

		// default to invalid in case we come back without this information
		byte[] returnChannel = { -1, -1 };

		final int timeOut = 3000;

		logger.info("OnsetCEMBServer.getRadioChannel - Retrieving the radio channel and power level");

		// submit the command and wait for the result, or a timeout
		OCECommandGetNetParams command = new OCECommandGetNetParams(
		   getCEServer().getOCEReceiver());
		getCEServer().getOCEReceiver().addCommandToList(
		   (byte) 40, command,
		   getCEServer().getOCEReceiver().getShortID(), true, timeOut);
		command.start();

		// Wait for the thread to complete, with a maximum of 3 seconds
		logger
		   .info("OnsetCEMBServer.getRadioChannel: Starting to wait for the OCECommandGetNetParams command to finish");
		// The 2000 polling value is shorter than the 3000 timeout, so there are only one or two
		// checks before giving up.
		boolean success = hoboCEServer.waitForThread(command, timeOut, 2000);
		logger
		   .info("OnsetCEMBServer.getRadioChannel: Finished waiting for the OCECommandGetNetParams command");
		if (!success)
		{
			logger
			   .error("OnsetCEMBServer:getRadioChannel - waitForThread timed out, returned false");
		}
		else
		{
			if (command.getCommandStatus() == 0)
			{

				// we get the result, return it...
				logger
				   .info("OnsetCEMBServer.getRadioChannel - command completed, updating the return structure");
				returnChannel[0] = command.getXmitChannelNumber();
				returnChannel[1] = command.getXmitChannelPower();
			}
		}

		return returnChannel;
	}

	@SneakyThrows
	public Deployments updateNetworkNeighborhood() throws OCEException
	{
		OCENetworkNeighborhoodManager command = null;
		Deployments result = null;

		OCECommandListEntry existingCommand = null;

		try
		{

			logger
			   .info("OnsetCEMBServer.updateNetworkNeighborhood: Updating the network neighborhood");

			existingCommand = getCEServer().getOCEReceiver()
			   .checkForExistingCommand(
			      (byte) 125,
			      getCEServer().getOCEReceiver().getShortID());

			// Only one neighborhood update, byte 125, may run at a time; a second request returns
			// null at once.
			if (null != existingCommand)
			{
				// command is already running, cannot run again
				logger
				   .error("OnsetCEMBServer.updateNetworkNeighborhood: Network Neighborhood Manager "
				      + "is already running, cannot run again");
				return result;
			}

			if (getCEServer().getOCEReceiver().isConnectionOpen())
			{

				getCEServer().getCEDataStorage().retrieveCurrentDeployment();

				command = new OCENetworkNeighborhoodManager(getCEServer());

				OCECommandListEntry commandResult = getCEServer().getOCEReceiver()
				   .addCommandToList(
				      (byte) 125, command,
				      getCEServer().getOCEReceiver().getShortID(), true, 24*60*60*1000); // allow a total of 24 hours
				
				if (null == commandResult)
				{
					logger
					   .error("OnsetCEMBServer.updateNetworkNeighborhood: Network updates already running, "
					      + "returning without starting the OCENetworkNeighborhoodManager thread");
					// An add that fails returns the current deployment rather than null, unlike
					// the check above.
					result = getCEServer().getCEDataStorage().getCurrentDeployment();
					return result;
				}
				command.start();

				// Wait for the thread to complete, with a maximum of 86400
				// seconds, or 24 hours... this is running in the background
				// anyway...
				logger
				   .info("OnsetCEMBServer.updateNetworkNeighborhood: Starting to wait for the "
				      + "OCENetworkNeighborhoodManager command to finish, up to "
				      + 24*60*60 + " seconds");
				// This blocks the calling thread for up to 24 hours.
				boolean success = hoboCEServer.waitForThread(command, 24*60*60*1000, 2000);
				if (!success)
				{
					logger
					   .error("OnsetCEMBServer:updateNetworkNeighborhood: waitForThread timed out, returned false");
					// Timeout and error paths return null, so only full success returns the
					// refreshed deployment.
					return result;
				}
				else
				{
					if (command.getCommandStatus() != 0)
					{
						logger
						   .error("OnsetCEMBServer:updateNetworkNeighborhood: Command "
						      + command.getCommandName() + " reported an error = "
						      + command.getCommandStatus());
						return result;
					}
				}

			}
			else
			{
				logger
				   .error("OnsetCEMBServer.updateNetworkNeighborhood: No connection to Receiver, cannot continue with this command");
				throw new OCEException(1, m_brinoRiaBundle
				   .getString("please.plug.in.receiver.2"));
			}

		}
		catch (OCEException e)
		{
			throw e; // rethrow to the caller
		}

		logger
		   .info("OnsetCEMBServer.updateNetworkNeighborhood: command completed, returning the Deployments "
		      + "object to the caller");

		// by updating our Data Objects, we will be able to get the new
		// deployment information. This is our return, and now we pass it back
		// to you to come and get it from the cache
		result = getCEServer().getCEDataStorage().getCurrentDeployment();

		return result;

	}
	
	
	

	public boolean areFirmwareUpdatesAvailable() {
		
		boolean answer = false;
		
		try {
		
		// Each step is null-checked and any exception becomes false, so a partly started server
		// reports no updates rather than failing.
		if ((getCEServer() != null) && (getCEServer().getOCEFirmwareUpdates() != null) &&
				(getCEServer().getOCEFirmwareUpdates().getFWUpdateList() != null)) {
			
			if (getCEServer().getOCEFirmwareUpdates().getFWUpdateList().size() > 0) {
				answer = true;
			}
		}
		
		} catch (Exception e) {
		}
		
		return answer;
	}
	
	/**
	 * Returns true if avail list contains an entry who's internal type is not ZW_RCVR
	 *
	 * If you don't use this method, you may falsely report that NODE updates exist
	 * when specifically the Receiver WAS the entry in the list...
	 * @return true = NODE fw updates exist, false = only Receiver FW update exist, or no updates exist.
	 */
	public boolean areNodeFirmwareUpdatesAvailable() {

	boolean answer = false;
		
		try {
		
		if ((getCEServer() != null) && (getCEServer().getOCEFirmwareUpdates() != null) &&
				(getCEServer().getOCEFirmwareUpdates().getFWUpdateList() != null)) {
			
			Iterator itcmd = getCEServer().getOCEFirmwareUpdates().getFWUpdateList().values().iterator();
			
			while (itcmd.hasNext()) {
				
				OCEFWUpdateTarget nextTarget = (OCEFWUpdateTarget) itcmd.next();

				// Any target model other than the ZW_RCVR string counts as a node update; the
				// first match ends the scan.
				if (!nextTarget.getTargetModel().equals("ZW_RCVR")) {
					answer = true;
					break;
				}
			}
		}
		
		} catch (Exception e) {
		}
		
		return answer;
	}	
}
