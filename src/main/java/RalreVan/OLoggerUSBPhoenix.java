package RalreVan;

import org.apache.log4j.Logger;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * OLoggerUSBPhoenix is the abstract base of the UX90, UX100 and UX120 loggers: USB loggers with
 * flash memory wrapping, state channels and firmware updates through the bootloader.
 */
public abstract class OLoggerUSBPhoenix extends OLoggerUFWrap
{
	protected static Logger m_logger = Logger.getLogger(OLoggerUSBPhoenix.class);

	/**
	 * Bit offsets of the fixed channels in the NEWREAD64 data: every channel takes 32 bits, in
	 * channel order, and the battery (8 bits) follows the last of them.
	 */
	protected static final int[] UFXXX_FIXED_CHANNEL_BIT_OFFSETS = { 0, 32, 64, 96, 128 };

	/** The default maximum pulse frequency in Hz; loggers with another limit override it. */
	protected static final int PHOENIX_MAX_PULSE_HZ = 51;

	/**
	 * This stays null until a subclass's initObject sets it. OLoggerUF4359 and OLoggerUF4360 set
	 * it from the message bundle.
	 */
	private String stateName;

	/** Whether the last firmware update of this logger succeeded. */
	private boolean loggerUpdateStatus;

	public OLoggerUSBPhoenix()
	{
		super();
	}

	public OLoggerUSBPhoenix(OnsetSystem objSystem, ODevice objDevice)
	{
		super(objSystem, objDevice);
	}

	/** The UX loggers can start on a button push or a trigger; they have a button, no coupler and no state battery. */
	public boolean supportsTriggeredStart()
	{
		return true;
	}

	public boolean hasButton()
	{
		return true;
	}

	public boolean hasCoupler()
	{
		return false;
	}

	public boolean hasStateBattery()
	{
		return false;
	}

	public int getMaxPulseFrequency()
	{
		return PHOENIX_MAX_PULSE_HZ;
	}

	public void setStateName(String name)
	{
		stateName = name;
	}

	public String getStateName()
	{
		return stateName;
	}

	public void setLoggerUpdateStatus(boolean success)
	{
		loggerUpdateStatus = success;
	}

	/**
	 * Starts the firmware update of this logger from the update file on a thread of its own; the
	 * messenger reports its progress and its end.
	 */
	public boolean updateFirmware(OMessenger messenger, String updateFile)
	{
		// The update runs on its own thread, so this returns at once. True means only that the
		// thread was started, and the outcome arrives through the messenger and the update status.
		new OFirmware(this, messenger, null, getOnsetSystem(), updateFile, getDevice(), false).start();
		return true;
	}

	/**
	 * Prepares the state channels for the state conditions of a tag data block, before the data
	 * of that block is injected. Loggers with state channels override it.
	 */
	public boolean prepForStateChannels(OEventStates states, ODataSet dataSet, int blockIndex)
	{
		// The base form has nothing to prepare and always reports success.
		return true;
	}

	/**
	 * Puts the starting state of a state channel into its data: the even event code of a line
	 * pair stands for off (open), the odd one for on (closed).
	 */
	protected void injectStateChannelData(OChannel channel, OEvent event)
	{
		// The arrays are made on the first event, so a state channel with no events keeps null
		// arrays and the post-parse step skips it.
		if (channel.getDataOArray() == null)
			channel.setDataOArray(new OArray(100, 100));
		if (channel.getEventTimeOArray() == null)
			channel.setEventTimeOArray(new OArray(100, 100));
		// Parity gives the state: codes 6 and 8 add 0 (off), and codes 7 and 9 add 1 (on). Each
		// call adds one item to both arrays, so values and times stay paired by index.
		channel.getDataOArray().addItem(event.getEventType() % 2);
		channel.getEventTimeOArray().addItem(event.getTemporalOffset());
	}

	/**
	 * After the parse, fills the state channels from the line events it read: a wrapped image's
	 * first block gives the starting states, then the n-th real channel, when it is a state channel,
	 * takes each event of line n (6 + 2n, 7 + 2n) at its time in milliseconds from the first sample,
	 * and its data is made from them as OLoggerUSBEvt makes its event channels' data.
	 */
	@Override
	protected void deviceSpecificPostParsing()
	{
		ODataSet dataSet = getDataSet();
		// Event times are stored as milliseconds after this first sample, and an event before it
		// gets a negative offset.
		long firstSampleMillis = dataSet.getFirstSampleTime().getTimeInMillis();
		// Only a wrapped image gets starting states, taken from block 0 with a fresh, empty state
		// set.
		if (getLaunchParameters().getWrapEnabled())
			prepForStateChannels(new OEventStates(), dataSet, 0);
		int realIndex = -1;
		for (OChannel channel : dataSet.getChannels())
		{
			if (!channel.isReal())
				continue;
			realIndex++;
			// Real channels of any other type still advance realIndex, so a state channel keeps
			// the line that matches its position among all real channels.
			if (channel.getChannelTypeIdentifier() != 10)
				continue;
			for (OEvent event : dataSet.getEvents())
			{
				// Integer division pairs the codes per line. For realIndex 1, codes 8 and 9 both
				// give 4, which equals 3 + 1. Codes below 6 never match, because 3 + realIndex is
				// at least 3.
				if (event.getEventType() / 2 == 3 + realIndex)
				{
					// A copy is made so that the parsed event keeps its own offset. Every state
					// channel scans the whole event list, in list order.
					OEvent change = new OEvent();
					change.setEventType(event.getEventType());
					change.setTemporalOffset(event.getDateTime().getTimeInMillis() - firstSampleMillis);
					injectStateChannelData(channel, change);
				}
			}
			// Only a channel that received at least one event gets event arrays.
			if (channel.getDataOArray() != null)
			{
				channel.createEventDataArray(channel.getDataOArray());
				channel.createEventTimeArray(channel.getEventTimeOArray());
			}
		}
	}

	/**
	 * Phoenix loggers add their own launch commands through the form that takes a log4j logger;
	 * the launch calls this form, with a null buffer and true to count the commands only.
	 */
	@Override
	public int execLoggerSpecificCommands(byte[] dataBuffer, int dataBufferIndexIn, boolean countOnly)
	{
		// The class logger is the one used for these commands.
		return execLoggerSpecificCommands(m_logger, dataBuffer, dataBufferIndexIn, countOnly);
	}

	/**
	 * Sends the launch commands common to the Phoenix loggers (the event lockout) and copies each
	 * into the relaunch buffer.
	 * @return the number of commands when countOnly is true, otherwise the new buffer offset
	 */
	public int execLoggerSpecificCommands(Logger logger, byte[] commandBuffer, int commandOffset, boolean countOnly)
	{
		// This count must equal the number of commands sent below, and the lockout is the only
		// one.
		if (countOnly)
			return 1;
		try
		{
			// The command is copied to the relaunch buffer only when it was sent. The base lockout
			// sends nothing, so the offset stays as given.
			if (executeLockoutCommand())
				commandOffset = copyCommandToRelaunchBuffer(commandBuffer, commandOffset);
		}
		catch (Exception e)
		{
			// A failed lockout does not stop the launch. The exception is only logged, and the
			// offset returned is the one from before the command.
			logger.error("OLoggerUSBPhoenix:execLoggerSpecificCommands - exception on lockout command = " + e.getMessage());
		}
		return commandOffset;
	}

	/**
	 * Sends the event lockout of the launch; loggers with event lockout override it.
	 * @return true when a command was sent
	 */
	public boolean executeLockoutCommand() throws OException
	{
		// Nothing is sent, so nothing is copied to the relaunch buffer.
		return false;
	}

	/** @return the object id of the channel with the given physical channel index, or null */
	protected ObjectId findObjectIdForPhysicalChannelIndex(int channelIndex)
	{
		// The base form always returns null.
		return null;
	}

	/**
	 * Returns the names of the supported external sensors.
	 */
	@Override
	public String[] getExternalSensors()
	{
		// A missing or empty table gives an array holding one null entry, not an empty array.
		if ( (m_externalSensorTable == null) || (m_externalSensorTable.length <= 0) )
			return new String[1];
		String[] externalSensors = new String[m_externalSensorTable.length];
		for (int i = 0; i < m_externalSensorTable.length; i++)
			externalSensors[i] = m_externalSensorTable[i].getName();
		return externalSensors;
	}

	/**
	 * TIMEOUT (LOCKOUT): sets the event lockout time.
	 * @param iMilliseconds the lockout time in milliseconds
	 * @param byMode 1 = lockout on
	 */
	protected boolean executeTIMEOUTCommand(int iMilliseconds, byte byMode) throws OException
	{
		// The mode comes first, then the time as four big-endian bytes, for 5 data bytes in all.
		// For example, 1000 ms sends 00 00 03 E8.
		return executeShortCommand((byte) 0x05, (byte) 0x10, new byte[] { byMode, (byte) (iMilliseconds >>> 24), (byte) (iMilliseconds >> 16), (byte) (iMilliseconds >> 8), (byte) iMilliseconds });
	}

	/**
	 * SETLCDSCALE: sets how the LCD shows a channel.
	 * @param byChannel channel number
	 * @param byMode display mode
	 * @param iValue the scale value (float bits for the rate modes)
	 */
	protected boolean executeSETLCDSCALECommand(byte byChannel, byte byMode, int iValue) throws OException
	{
		// Channel, mode and four big-endian value bytes make 6 data bytes, which together with
		// group and command fill all 8 command bytes.
		return executeShortCommand((byte) 0x05, (byte) 0x0E, new byte[] { byChannel, byMode, (byte) (iValue >>> 24), (byte) (iValue >> 16), (byte) (iValue >> 8), (byte) iValue });
	}

	/**
	 * SETRESOLUTION: sets the resolution of the channels in the channel map.
	 */
	protected boolean executeSETRESOLUTIONCommand(byte byChannelMap, int iResolution) throws OException
	{
		// The channel map comes first, then the resolution as four big-endian bytes.
		return executeShortCommand((byte) 0x05, (byte) 0x12, new byte[] { byChannelMap, (byte) (iResolution >>> 24), (byte) (iResolution >> 16), (byte) (iResolution >> 8), (byte) iResolution });
	}

	/**
	 * SETLOGGINGOPTIONS: selects the statistics (minimum, maximum, average, standard deviation)
	 * logged for the channels in the channel map.
	 */
	protected boolean executeSETLOGGINGOPTIONSCommand(byte byChannelMap, boolean bMinimum, boolean bMaximum, boolean bAverage, boolean bStdDeviation) throws OException
	{
		// Each statistic has one bit, so minimum and average alone give 0x01 | 0x04 = 0x05.
		byte byOptions = (byte) ((bMinimum ? 0x01 : 0) | (bMaximum ? 0x02 : 0) | (bAverage ? 0x04 : 0) | (bStdDeviation ? 0x08 : 0));
		return executeShortCommand((byte) 0x05, (byte) 0x16, new byte[] { byChannelMap, byOptions });
	}

	/**
	 * SETLCDCONFIG: 1 puts the LCD into its launch configuration, 0 takes it back to the
	 * initial state.
	 */
	protected boolean executeSETLCDCONFIGCommand(byte byConfig) throws OException
	{
		return executeShortCommand((byte) 0x03, (byte) 0x0F, new byte[] { byConfig });
	}

	/**
	 * SETTHRESHOLD: sets the detection threshold of a state line.
	 * @param byLine line (channel) number
	 * @param byMode 0 = automatic, 1 = manual threshold value
	 * @param wThreshold the manual threshold value
	 */
	protected boolean executeSETTHRESHOLDCommand(byte byLine, byte byMode, short wThreshold) throws OException
	{
		// The threshold goes high byte first, so 0x0123 sends 01 23.
		return executeShortCommand((byte) 0x05, (byte) 0x0D, new byte[] { byLine, byMode, (byte) (wThreshold >> 8), (byte) wThreshold });
	}

	/**
	 * BOOTLOAD: puts the logger into its boot loader for a firmware update.
	 * @param byType the boot load type taken from the update file name
	 */
	protected boolean executeBOOTLOADCommand(byte byType) throws OException
	{
		// The type is 0, 1 or 2, as chosen from the update file name in OFirmware.run.
		return executeShortCommand((byte) 0x01, (byte) 0x08, new byte[] { byType });
	}

	/** Sends an 8-byte command (group, command, data) and checks that the reply echoes it. */
	private boolean executeShortCommand(byte byGroup, byte byCommand, byte[] byData) throws OException
	{
		try
		{
			// Both buffers are cleared first, so bytes from an earlier command or reply cannot
			// fill the unused command bytes or pass the echo check.
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = byGroup;
			m_byCommand[1] = byCommand;
			// The data must be at most 6 bytes so that it fits after group and command in the 8
			// bytes cleared above.
			System.arraycopy(byData, 0, m_byCommand, 2, byData.length);

			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			// A reply with no data counts as a write failure and is thrown, not returned as false.
			if (getOConnect().getDataSize() <= 0)
			{
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			// A reply that arrives but does not echo the group and command returns false rather
			// than throwing.
			return (m_byResponse[0] == byGroup && m_byResponse[1] == byCommand);
		}
		catch (Exception ex)
		{
			// The OException thrown above is also caught here and passed on as a copy. Any other
			// exception becomes a warning-severity communication error.
			if (ex instanceof OException)
			{
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
	}

	//-----------------------------------------------------------------------
	// Firmware update thread
	//-----------------------------------------------------------------------
	protected static class OFirmware extends Thread
	{
		private OMessenger messenger;
		private OnsetSystem onsetSystem;
		private String updateFile = null;
		private boolean resetOnly = false;
	
		private OLoggerUSBPhoenix phoenix;
	
		/**
		 * Only the messenger, logging system, update file name and reset flag are kept.
		 */
		public OFirmware(final OLoggerUSBPhoenix phoenix, final OMessenger messenger,final byte[] data,final OnsetSystem system,final String update, final ODevice device,final boolean reset)
		{
			super();
		
			this.phoenix = phoenix;
			this.messenger = messenger;
			this.onsetSystem = system;
			this.updateFile = update;
			this.resetOnly = reset;
		}

		@Override
		public void run() 
		{
			try
			{
				  onsetSystem.writeLoggingMessage("in firmware update, before the 8 sec sleep");
				  // Waits before the first command is sent to the logger.
				  sleep(4000);
			} 
			catch (Exception e)
			{
				// An interrupted wait is only logged, and the update goes on.
				onsetSystem.writeLoggingMessage("sleep failed at start of run in updating firmware " +e.getMessage());
			}

			//bootload type taken from the update file name
			byte type = 0 ;

			// "UX100-USB" must be tested first, because it also contains "UX100". A name that matches
			// neither leaves type 0.
			if(updateFile.contains("UX100-USB"))
			{
				onsetSystem.writeLoggingMessage("updateFile says logger is a UX100-USB");
				type =  1;
			}
			else if(updateFile.contains("UX100"))
			{
				onsetSystem.writeLoggingMessage("updateFile says logger is a UX100");
				type =  2;
			}
		
			// Put the logger in the right state ---------------------------------
			try
			{
				onsetSystem.writeLoggingMessage("before executing STATUS command");
				// The status command is sent before bootloading. If it fails, the task ends with error
				// 1 and no bootload.
				phoenix.executeSTATUSCommand();
			}
			catch (OException exception)
			{
				onsetSystem.writeLoggingMessage("!! Exception thrown trying to send status command to the logger");
				// Each failure path sets the error code and 100 percent before marking the task
				// complete, and it records the update as failed.
				messenger.setErrorCode(1);
				messenger.setPercentComplete(100);
				messenger.setTaskComplete();
			
				//track whether we've been successful updating the logger firmware
				phoenix.setLoggerUpdateStatus(false);
				return;
			}

			//send the bootload command to the logger to do the actual update
			boolean result =false;
			try
			{
				onsetSystem.writeLoggingMessage("before executing BOOTLOAD command");
				// A false result is handled just below, the same way as an exception.
				result=phoenix.executeBOOTLOADCommand(type);
			}
			catch(OException exception)
			{
				onsetSystem.writeLoggingMessage("!! Exception thrown trying to send bootload command to the logger");
				messenger.setErrorCode(1);
				messenger.setPercentComplete(100);
				messenger.setTaskComplete();
			
				//track whether we've been successful updating the logger firmware
				phoenix.setLoggerUpdateStatus(false);
				return;
			}

			if( result == false )
			{
				onsetSystem.writeLoggingMessage("!! Unable to communicate with the logger");
				messenger.setErrorCode(1);
				messenger.setPercentComplete(100);
				messenger.setTaskComplete();
			
				//track whether we've been successful updating the logger firmware
				phoenix.setLoggerUpdateStatus(false);
				return;
			}


			//now, let the firmware update utility DLL do its thing -------------
			onsetSystem.writeLoggingMessage("before attempt to load the dll");
		
			boolean success = true;
			boolean bReset  = false;

			simpleDLL simpleDll = null;
		    try
		    {
		      // Reading INSTANCE initialises the interface, and that is when the native library is
		      // loaded.
		      simpleDll = simpleDLL.INSTANCE;

		    }
		    catch(LinkageError e)
		    {
			      // A failed initialisation of simpleDLL shows up as ExceptionInInitializerError
			      // the first time and as NoClassDefFoundError on later runs. Both are
			      // LinkageErrors, so both land here.
			      onsetSystem.writeLoggingMessage("load library failed "+e.getMessage());
			      success = false;
			  
				//track whether we've been successful updating the logger firmware
				phoenix.setLoggerUpdateStatus(false);
		    }

		    if(success)
		    {
			      onsetSystem.writeLoggingMessage("simpleDll is : "+ simpleDll);
	      
			      if(!resetOnly)//do the file update
			      {
			    	  try
			    		{
			    			//run the firmware update through the DLL
			    			onsetSystem.writeLoggingMessage("calling the dll, file is: "+updateFile);
			    			// Until now result held the BOOTLOAD echo, which is true at this
			    			// point. From here it holds the outcome of the update itself.
			    			result = simpleDll.PerformFirmwareUpdate(updateFile);
			    		}
			    		catch (Exception e)
			    		{
			    			onsetSystem.writeLoggingMessage("!! Exception thrown when calling the firmware update dll");
		    			
			    			//track whether we've been successful updating the logger firmware
			    			phoenix.setLoggerUpdateStatus(false);

			    			//reset the device after the failed update
			   				result = simpleDll.IssueDeviceReset();
			    		}
	            
				    	// Only this branch records the outcome of the file update.
				    	if(result == false)
				        {
			    			//track whether we've been successful updating the logger firmware
			    			phoenix.setLoggerUpdateStatus(false);

				    		onsetSystem.writeLoggingMessage("!!!! result from the update was false");
				        }
				    	else
				    		//track whether we've been successful updating the logger firmware
				    		phoenix.setLoggerUpdateStatus(true);
			      }
		   	  	else//do a logger only reset
		      	{
			        onsetSystem.writeLoggingMessage("!!!! just trying to do a reset");
			        // A reset-only run does not change the update status recorded on the logger
			        // object.
			        result = simpleDll.IssueDeviceReset();
		    	}
		    }
		    else //couldnt load the dll
		    {
		        onsetSystem.writeLoggingMessage("!! Unable to load the dll for firmware updates");
		      	// A library that will not load reports FIRMWARE_UPDATE_FAILED rather than error
		      	// code 1.
		      	messenger.setErrorCode(OMessageLibrary.FIRMWARE_UPDATE_FAILED);
				messenger.setPercentComplete(100);
				messenger.setTaskComplete();
			
				//track whether we've been successful updating the logger firmware
				phoenix.setLoggerUpdateStatus(false);
		      	return;
		    }

		    //success
		    onsetSystem.writeLoggingMessage("Firmware Update is complete");
			// A path that reaches this point reports code 0, or code 1 when the update or reset returned false.
			messenger.setErrorCode(result ? 0 : 1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
		}
	}

	/**
	 * The library is loaded by whichever thread first reads INSTANCE. The firmware thread reads it
	 * only after STATUS and BOOTLOAD have succeeded.
	 */
	public interface simpleDLL extends Library
	{
		/**
		 * JNA loads the native library "JavaDLL" and maps the methods below to its exported functions
		 * by name.
		 */
		simpleDLL INSTANCE = Native.loadLibrary("JavaDLL", simpleDLL.class);  

		/**
		 * The method names must match the native export names exactly.
		 */
		boolean PerformFirmwareUpdate(String updateFile);    

		boolean IssueDeviceReset();    
	}
}
