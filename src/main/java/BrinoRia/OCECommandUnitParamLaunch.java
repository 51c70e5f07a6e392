package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.prefs.Preferences;

/*--------------------------------------------------------------
 Description: This was created as a way to execute the Unit Param Launch command
-----------------------------------------------------------------*/
public class OCECommandUnitParamLaunch extends OCECommandBase {
    /**
     * The preferences node is read when the object is constructed, so HOBOware.m_UserPrefs must
     * already be initialised by then.
     */
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	
	// Constructor takes the receiver, the short ID of the target node and the device to launch
	public OCECommandUnitParamLaunch(OCEReceiver receiver, short nodeShortID, OCEDevice device) {
		// create the command with its name and command byte
		super(receiver, OCECommandUnitParamLaunch.COMMAND_NAME, OCECommandUnitParamLaunch.COMMAND_BYTE);
		this.setNodeShortID(nodeShortID);
		this.setDeviceObject(device);
	}

	// each input command should extend the OCECommandBase
	// such that the correct command is given

	// static definition of the command name
	public static final String COMMAND_NAME = "UnitParamLaunch";
	// This constant is static final, so it doesn't need to be initialized per instance
	public static final byte COMMAND_BYTE = 0x34;

	// define constant used for asynchronous response timing
	// each individual Command type will need a corresponding constant
	//         - should define execution timeout. not to be confused with the internal receiver timeout
	// between commands that are transmitted out.
	public final int WAIT_FOR_ASYNC_RESPONSE = 90000;// wait time for an asynchronous response pattern to arrive after
	// having received a substantiating response

	// add class specific member variable
	private short nodeShortID3;
    private OCEDevice deviceObject;
    private int delayTime;


	@Override
	public synchronized boolean executeCommand() {
		// executes the specific command for the given class defined within setUpCommand()

		boolean retVal = true;	// start with good value
		m_logger.info("OCECommandUnitParamLaunch:executeCommand Starting");

		this.setCommandStarting(this.getCommandByte(), this.getNodeShortID());

		// check the status of the connection with the receiver,
		// if it is not connected, don't send command.
		if (this.isConnectionOpen() == true) {
			// create the message header information
			if (this.setUpCommand() == false) {
				this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());
				OCECommandListEntry command;
				command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
				command.setErrorStatus(1003);
				this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);
				return false;
			}
		} else {
			// report an error here that the connection to the receiver is not open
			m_logger.error("OCECommandUnitParamLaunch.executeCommand : No connection to Receiver, cannot continue with this command");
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

		if (m_logger.isDebugEnabled() == true) {
			m_logger.debug("OCECommandUnitParamLaunch: Command data = " + OCEUtilities.formatHexBytes(getCommandBuffer(), 27));
		}

		// send the command
		// The receiver will call messageReceived to process the responses and will process the response if the command has made it to the top
		// of the command list in process.
		// Retry logic requires keeping a copy of the command with the receiver
		retVal = this.getOCEReceiver().transmitCommand(getCommandBuffer());
		m_logger.info("OCECommandUnitParamLaunch:executeCommand - sending Launch " + (retVal ? "succeeded" : "failed"));

		retVal = this.handleCommandResponse(COMMAND_NAME, WAIT_FOR_ASYNC_RESPONSE);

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
		try
		{
			OCEMessageListEntry listResponse;
			listResponse = (OCEMessageListEntry) this.getMsgList().getMessageListEntries().get(0);

			// The list throws on an empty get before this check can run; that case ends up in the
			// catch below with status 1020.
			if (listResponse == null)
			{
				// this should not happen, but might *guard against it.
				m_logger.error("OCECommandUnitParamLaunch:processAsyncResponse - no async message received for this command");
				// set the command status here
				OCECommandListEntry command;
				command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
				command.setErrorStatus(1006);
				return false;
			}
			
			// check that the async message is for the current command still waiting for response
			if (listResponse.getCommandByteFromResponse() != this.getCommandByte()) {
				// this should not happen, but might *guard against it.
				m_logger.error("OCECommandUnitParamLaunch:processAsyncResponse - async message not for this command");
				// set the command status here
				OCECommandListEntry command;
				command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
				command.setErrorStatus(1007);
				return false;
			} else
			// this async response message is for the high priority list, therefore the command was successful
			{
				m_logger.info("OCECommandUnitParamLaunch:processAsyncResponse - async message received!");
				
				// Byte 38 of the response is the launch status, where zero means success; the
				// failure log prints byte 34, so the code it shows may not be the byte that was
				// tested.
				if (listResponse.getMessage()[38] != 0) {
					// reported unsuccessful launch status
					m_logger.error("OCECommandUnitParamLaunch:processAsyncResponse - Launch of short ID " + OCEUtilities.shortToHexString(listResponse.getShortID())
							+ " failed with status code " + listResponse.getMessage()[34]);
				} else {
					// Only successfully launched node IDs are added to the receiver's launched
					// device list.
					this.getOCEReceiver().getLaunchedDeviceList().add(new Short(listResponse.getShortID()));
					m_logger.info("OCECommandUnitParamLaunch:processAsyncResponse - Launch of short ID " + OCEUtilities.shortToHexString(listResponse.getShortID())
							+ " succeeded");
				}
	
				// record the current time as the processed time of this message
				listResponse.setProcessedTime(Calendar.getInstance());
	
				m_logger.info("OCECommandUnitParamLaunch.processAsyncResponse: Launched serial number " + listResponse.getSerialNumber() + " at "
						+ DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(listResponse.getProcessedTime().getTime()));
	
				m_logger.info("OCECommandUnitParamLaunch:processAsyncResponse - finished");
				return true;
			}
		}
		catch (Exception ex)
			{
				m_logger.info("OCECommandUnitParamLaunch:processAsyncResponse - caught exception, ex = " + ex.getMessage());
				ex.printStackTrace();
				OCECommandListEntry command;
				command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
				command.setErrorStatus(1020);
				return false;				
			}
	}

	@Override
	public boolean setUpCommand() {
		// setup the parameters as required updating each byte position
		// for each command, the command provide a byte array which it provides
		// all the information needed to create a message buffer. This buffer
		// can then be place on the high priority queue to we can talk to the
		// receiver
		int i = 0;
		int intermediate = 0;

		// Create uplink message
		clearCommandBuffer();

		// Set up the command code
		setOnsetCommand((byte) 0x34);

		// Set the multicast list size
		setOnsetMulticast((byte) 0x01);

		// Set the message length
		setOnsetLength((byte) 0x16);

		try {

			// Set the TOD
			intermediate = setOnsetData(OCEUtilities.convertIntToBytes(OCEUtilities.calculateHWSTime(Calendar.getInstance())));
		} catch (Exception ioe) {
			m_logger.error("OCECommandUnitParamLaunch.setUpCommand: Exception caught on construction of TOD data byte array = " + ioe.getMessage());

			// set the command status here
			OCECommandListEntry command;
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1003);
			return false;
		}

		// Set intervals
		short intermediateShort = (short) (this.getDeviceObject().getConnectionInterval() / 1000);
		short intervalShort = (short) (this.getDeviceObject().getLoggingInterval() / 1000);
		m_logger.info("OCECommandUnitParamLaunch.setUpCommand: Connection interval = " + intermediateShort + ", measurement interval = " + intervalShort);
		// The start time has 10 seconds of slop, so the logger gets at least that long before the
		// first aligned sample.
		intermediate = setOnsetData(OCEUtilities.convertIntToBytes(getIntervalStartTime(intervalShort, (short) 10)), intermediate);
		try {
			intermediate = setOnsetData(OCEUtilities.convertShortToBytes(intervalShort), intermediate);
			intermediate = setOnsetData(OCEUtilities.convertShortToBytes(intermediateShort), intermediate);

			// fixed launch parameters
			intermediate = setOnsetData(OCEUtilities.convertShortToBytes((short) 120), intermediate);
			intermediate = setOnsetData(OCEUtilities.convertShortToBytes((short) 3600), intermediate);
			intermediate = setOnsetData(OCEUtilities.convertShortToBytes((short) 512), intermediate);
		} catch (Exception ioe) {
			m_logger.error("OCECommandUnitParamLaunch.setUpCommand: Exception caught on setup of Intervals, Lost Polls, Page Qty = "
					+ ioe.getMessage());

			// set the command status here
			OCECommandListEntry command;
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1003);
			return false;
		}

		try {
			byte[] sid = new byte[1];
			// Set up the SIDs
			for (i = 0; i < 4; i++) {
				// Check there is a device at this index
				if (i < this.getDeviceObject().getChannels().length) {
					sid[0] = this.getDeviceObject().getChannels()[i].getSID();
				} else {
					sid[0] = (byte) 0xfe;
				}

				intermediate = setOnsetData(sid, intermediate);
			}
		}

		catch (Exception ioe) {
			m_logger.error("OCECommandUnitParamLaunch.setUpCommand: Exception caught on setup of SIDs, SID # " + (i + 1) + ", exception = "
					+ ioe.getMessage());

			// set the command status here
			OCECommandListEntry command;
			command = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getNodeShortID());
			command.setErrorStatus(1003);
			return false;
		}

		// Node Id
		setOnsetData(OCEUtilities.convertShortToBytes(getNodeShortID()), intermediate);

		return true;
	} // end setUpCommand

	/**
	 * Returns the HWS time of the next interval start that lies at least
	 * numberOfSecondsSlop seconds after now.
	 */
	public int getIntervalStartTime(int sampleRateInSeconds, short numberOfSecondsSlop) {
		// make sure sampleRate is 1 Hz or slower
		if (sampleRateInSeconds < 1) sampleRateInSeconds = 1;

		// get now.  We might be closing in on an interval, so we'll be okay if we don't launch till the whole interval begins really
		Calendar rightNow = Calendar.getInstance();
		long rightNowMilliseconds = rightNow.getTimeInMillis();
		int rightNowYear = rightNow.get(Calendar.YEAR);
		int rightNowDayOfYear = rightNow.get(Calendar.DAY_OF_YEAR);
		int rightNowHour = rightNow.get(Calendar.HOUR_OF_DAY);
		int rightNowMinute = rightNow.get(Calendar.MINUTE);
		int rightNowSecond = rightNow.get(Calendar.SECOND);

		// start timed interval times as now
		int nextHour = rightNowHour;
		int nextMinute = rightNowMinute;
		int secondsOfNextInterval = 0;
		int nextSecond = rightNowSecond;
		int nextDayOfYear = rightNowDayOfYear;
		int nextYear = rightNowYear;
		boolean addedaMinute = false;
		boolean addedAnHour = false;
		boolean addedADay = false;

		// The rate is stepped up from zero within the current minute until it passes now plus the
		// slop; for example, at second 52 with a rate of 5 and slop 10, the target is 62 > 60, so
		// it rolls to the next minute at second 5 (5+60-52 >= 10).
		if (sampleRateInSeconds < 60) {
			while (true) {
				secondsOfNextInterval += sampleRateInSeconds;
				// A strict greater-than means a rate that divides 60 can land exactly on 60, which
				// gives nextSecond 60 with no minute tick.
				if (secondsOfNextInterval > 60) {
					// tick minute
					addedaMinute = true;
					secondsOfNextInterval = 0;
					if (rightNowSecond + numberOfSecondsSlop >= 60) {
						m_logger.debug(rightNowSecond + " sec: Within " + numberOfSecondsSlop + " sec of minute mark");
						// need to set lowest interval that gives us numberOfSecondsSlop seconds to count down before starting interval
						while (((secondsOfNextInterval + 60) - rightNowSecond) < numberOfSecondsSlop) {
							secondsOfNextInterval += sampleRateInSeconds;
						}
					}
					break;
				}
				if (secondsOfNextInterval >= rightNowSecond + numberOfSecondsSlop) {
					break;
				}
			}
			nextSecond = secondsOfNextInterval;
			if (addedaMinute == true) {
				nextMinute++;
			}
		} else if (sampleRateInSeconds < 3600) {
			// one or more minutes to an hour
			while (true) {
				secondsOfNextInterval += sampleRateInSeconds;
				// For rates from one minute up to an hour, the same search runs over seconds of
				// the hour; for example, 10:47:55 with a rate of 300 gives 2880+300=3180 >=
				// 2875+10, so the start is :53:00.
				if (secondsOfNextInterval > 3600) {
					// tick hours
					addedAnHour = true;
					secondsOfNextInterval = 0;
					if ((rightNowMinute * 60) + rightNowSecond + numberOfSecondsSlop >= 3600) {
						m_logger.debug(rightNowSecond + ": Within " + numberOfSecondsSlop + " sec of hour mark");
						// need to set lowest interval that gives us numberOfSecondsSlop seconds to count down before starting interval
						secondsOfNextInterval += sampleRateInSeconds;
					}
					break;
				}
				if (secondsOfNextInterval >= (rightNowMinute * 60) + rightNowSecond + numberOfSecondsSlop) {
					break;
				}
			}
			nextMinute = (int) ((secondsOfNextInterval / 60.0));
			nextSecond = secondsOfNextInterval - (nextMinute * 60);
			if (addedAnHour == true) {
				nextHour++;
			}
		} else if (sampleRateInSeconds < 86400) {
			// one or more hours to a day
			while (true) {
				secondsOfNextInterval += sampleRateInSeconds;
				// For rates from one hour up to a day, the search runs over seconds of the day,
				// and the result is split into hour, minute and second.
				if (secondsOfNextInterval > 86400) {
					// tick days
					addedADay = true;
					secondsOfNextInterval = 0;
					if ((rightNowHour * 3600) + (rightNowMinute * 60) + rightNowSecond + numberOfSecondsSlop >= 86400) {
						m_logger.debug(rightNowSecond + ": Within " + numberOfSecondsSlop + " sec of day mark");
						// need to set lowest interval that gives us numberOfSecondsSlop seconds to count down before starting interval
						secondsOfNextInterval += sampleRateInSeconds;
					}
					break;
				}
				if (secondsOfNextInterval >= (rightNowHour * 3600) + (rightNowMinute * 60) + rightNowSecond + numberOfSecondsSlop) {
					break;
				}
			}
			nextHour = (int) ((secondsOfNextInterval / 3600.0));
			nextMinute = (secondsOfNextInterval - (nextHour * 3600)) / 60;
			nextSecond = secondsOfNextInterval - (nextMinute * 60) - (nextHour * 3600);
		} else {
			// days and above
			// not yet supported
		}

		if (addedADay == true) {
			nextDayOfYear++;
			// Leap years are taken as every fourth year, and a rollover sets the day to 1.
			if (nextDayOfYear > (nextYear % 4 == 0 ? 366 : 365)) {
				nextDayOfYear = 1;
				nextYear++;
			}
		}

		// calculate difference between now and next interval start time in seconds
		long offset = nextSecond + (nextMinute * 60L) + (nextHour * 3600L) + (nextDayOfYear * 86400L) + ((nextYear - rightNowYear) * 86400L * (rightNowYear % 4 == 0 ? 366 : 365)) -
				(rightNowSecond + (rightNowMinute * 60L) + (rightNowHour * 3600L) + (rightNowDayOfYear * 86400L));

		if (offset != 0) {
			rightNow.add(Calendar.SECOND, (int) offset);
		}

		// verify that the launch time is aligned with the interval
		if (sampleRateInSeconds % 60 == 0) {
			if (nextSecond != 0) {
				m_logger.error("Error. Interval (" + (double) sampleRateInSeconds + " sec) is on an even minute, but launch time has non-zero second: " + nextSecond);
			}
		}
		if (sampleRateInSeconds % 600 == 0) {
			if (nextMinute % 10 != 0) {
				m_logger.error("Error. Interval (" + (double) sampleRateInSeconds + " sec) is on an even 10-minute boundary, but launch time has minutes of: "
						+ nextMinute);
			}
		}
		if (sampleRateInSeconds % 3600 == 0) {
			if (nextMinute != 0) {
				m_logger.error("Error. Interval (" + (double) sampleRateInSeconds + " sec) is on an even hour, but launch time has non-zero minute: " + nextMinute);
			}
		}
		// remove milliseconds
		rightNow.add(Calendar.MILLISECOND, -rightNow.get(Calendar.MILLISECOND));

		if (m_logger.isDebugEnabled() == true) {
			SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
			m_logger.debug("OCECommandUnitParamLaunch.getIntervalStartTime: Launch time (SDF): " + s.format(rightNow.getTime()) + " which is "
					+ ((rightNow.getTimeInMillis() - rightNowMilliseconds) / 1000) + " seconds in the future");
		}

		return (OCEUtilities.calculateHWSTime(rightNow));
	}
	// end getIntervalStartTime


	/* (non-Javadoc)
	 * @see BrinoRia.OCECommandBase#getNodeShortID()
	 */
	@Override
	public short getNodeShortID() {
		return nodeShortID3;
	}

	/* (non-Javadoc)
	 * @see BrinoRia.OCECommandBase#setNodeShortID(short)
	 */
	@Override
	public void setNodeShortID(short nodeShortID) {
		this.nodeShortID3 = nodeShortID;
	}
	public OCEDevice getDeviceObject()
	{
		return deviceObject;
	}
	public void setDeviceObject( OCEDevice device)
	{
		this.deviceObject = device;
	}
	/**
	 * @return Returns the delayTime.
	 */
	public int getDelayTime() {
		return delayTime;
	}
	/**
	 * @param delayTime The delayTime to set.
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

}
