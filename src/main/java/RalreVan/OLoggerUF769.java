/*
 * Drives a sensor-module data logger through an OConnectUSBHT connection: it sets up the
 * connection and memory geometry, reads the header and sensor blocks, takes live readings,
 * configures and enumerates plug-in sensor modules, and sends manager-addressed commands for
 * relay, alarm, gateway, schedule and timestamp functions. Nearly every exchange goes through
 * getOConnect() and leaves its reply in m_objResponseData, which the following lines parse, so a
 * command and the parse of its reply must not be split by another command. m_instrumentData,
 * m_objChannelCollection and m_byLoggerHeader are shared by the reading, header and channel-setup
 * paths. initObject must run first, because it creates the header buffer, the connection and the
 * module definition list.
 */
package RalreVan;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class OLoggerUF769 extends OLoggerOSER
{
	/**
	 * Size in bytes of the fixed header area. getLoggerInfo copies exactly this many leading bytes
	 * and treats anything after it as trailing tag-39 blocks. getCurrentReading and getLoggerInfo
	 * pass it to readLoggerHeader as the block size, and that method zeroes this many bytes when a
	 * read fails.
	 */
	public final int LOGGER_HEADER_SIZE = 412;
	/**
	 * Memory size in bytes. initObject divides it by 256 to get the last block number, 524288 /
	 * 256 = 2048, the same figure as MAX_BLOCK_NUMBER.
	 */
	public final int LOGGER_MEMORY_SIZE = 524288;
	
	public final int SENSOR_BLOCK_SIZE = 200;
	public static final int LOGGER_FS_LOGGER = 5;
	
	public final int MAX_BLOCK_NUMBER = 2048; // = 524288/256 (256 bytes per block)

	// ***** EXCITATION VARIABLES *****	
	protected boolean m_bExcitationOn = false;
	public boolean getExcitationState()
	{
		return m_bExcitationOn;
	}
	/**
	 * Turning excitation off sets every instrument's ready time to -1. prepareLoggerForStatus
	 * treats any ready time below 1 as not yet started, so the next status preparation switches
	 * excitation back on for warm-up sensors. Every entry of m_instrumentData is cast to
	 * OMeasurementH21, so the list must hold only that type.
	 */
	public void setExcitationState(boolean state)
	{
		m_bExcitationOn = state;
		//----------------------------------------------
		if (!state)
		{
			for (int x = 0; x < m_instrumentData.size(); x++)
			{
				OMeasurementH21 me = ((OMeasurementH21)m_instrumentData.get(x));
				me.setExcitationReadyTime(-1L);
			}
		}
	}
	
	//====== ModuleDefs =====//
	public ArrayList m_ModulesDefs;

	

	/**
	 * Calls super first, then replaces the header buffer with a 5912-byte array. That is far
	 * larger than the 412-byte header, so it can also hold the trailing blocks copied by
	 * getLoggerInfo and the multi-block reads of readLoggerHeader.
	 */
	@Override
	public void initObject(OnsetSystem ons, ODevice dev)
	{
		super.initObject(ons, dev);
		m_byLoggerHeader = new byte[5912];

		// A connection is built only for comm class 2 on platforms 1 and 3. Every other case
		// leaves the connection null, and all later commands depend on it being set.
		if (dev.getCommClass() == 2)
		{
			switch (OnsetSystem.getPlatform())
			{
				case 1:
				case 3:
					setOConnect(new OConnectUSBHT(m_objResponseData, ons, dev));
					break;
				default:
					setOConnect(null);
			}
		}
		else
		{
			setOConnect(null);
		}
		
		// clear out the m_instrumentData
		m_instrumentData = new ArrayList();
		
		// Max Logger Header Size
		m_iLoggerHeaderSize = LOGGER_HEADER_SIZE;
		
		// logger memory size setup
		setMemorySize(LOGGER_MEMORY_SIZE);
		// Block numbers count 256-byte blocks: 524288 / 256 gives 2048.
		setLastBlockNumber(getMemorySize()/256);
		setMaxBlockNumber(MAX_BLOCK_NUMBER);
		setSampleSize(0);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		
		// The module definitions are loaded once per initObject call and are reused by every later
		// configuration and header-parsing step.
		m_ModulesDefs = getModuleDefsFromFile();
		
		//--------------------------
		// Temperature alarm support
		setTempAlarmSupported(true);
	}
	
	public static boolean isBlinkable()
	{return false;}
	@Override
	public boolean isBatteryRechargeable()
	{return true;}
	@Override
	public boolean isConfigurable()
	{return true;}
	@Override
	public boolean isHWS()
	{return true;}
	/**
	 * The htData bytes from the connection are read as 4-byte records, one per service type,
	 * starting at offset serviceType * 4. A service counts as available only when the record lies
	 * wholly inside the array, its first byte repeats the service type and its fourth byte is
	 * non-zero. For example, type 5 needs at least 24 bytes, with byte 20 equal to 5 and byte 23
	 * non-zero.
	 */
	@Override
	public boolean isServiceAvailable(int serviceType)
	{
		if (getOConnect() instanceof OConnectUSBHT)
		{
			OConnectUSBHT htConnect = (OConnectUSBHT)getOConnect();
			byte[] htData = htConnect.htData;
			// The length test comes first, so a short htData array returns false instead of
			// indexing past its end.
			if (((serviceType << 2) + 4) <= htData.length && htData[serviceType << 2] == serviceType)
			{
				if (htData[(serviceType << 2) + 3] != (byte)0x00)
				{
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Uses record 5 of the same 4-byte htData layout: offsets 20 to 23 must exist, byte 20 must be
	 * 5, and byte 23 must equal the requested comm service code. Only one service can match at a
	 * time, because it is read from a single byte.
	 */
	@Override
	public boolean isCommServiceAvailable(byte commService)
	{
		if (getOConnect() instanceof OConnectUSBHT)
		{
			OConnectUSBHT htConnect = (OConnectUSBHT)getOConnect();
			byte[] htData = htConnect.htData;
			if ((5 << 2) + 4 <= htData.length)
			{
				if (htData[5 << 2] == (byte)0x05 && htData[(5 << 2) + 3] == commService)
				{
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public boolean hasButton()
	{return false;}
	@Override
	public boolean hasRelays()
	{return true;}
	@Override
	public String getProductIDString() 
	{ return "U30-001"; }
	@Override
	public int getProgramNumber()
	{ return LOGGER_FS_LOGGER; }

	/**
	 * Returns one of several results. The serial or status reply gets m_bReturnValue false and a
	 * status code. Otherwise it returns a parameter set filled with "n.a" when the logger waits on
	 * a trigger or delay, a parameter set carrying only a status code on failure, the
	 * single-channel result of getSensorReading, or a full parameter set covering every channel
	 * plus the signal and battery entries.
	 */
	@Override
	public OParameters getCurrentReading(int iInstrumentID, boolean bUseUnit)
	{
		OParameters op,ret;
		OMeasurementH21 me;
		OChannel channel;
		int i,numParams;
		String readingStr;
		double reading;
		int sensorReading;
		int[] pulseReadings;
		int tempPulseReading;
		String displayFormat;
		long excitationReadyTime;
		int partialSeconds;

		boolean writeAscii = MilebexFrame.ENABLE_ASCII_MODE;

		m_iLastStatus = 0;

		
		// 1. GET OParameters
		op = new OParameters(15);
		op.m_bReturnValue = false;
		
		
		// 2. MAKE SURE THAT THE LOGGER'S SERIAL NUMBER MATCHES WHAT WE'RE EXPECTING
		ret = readSerialNumber();
		// The logger must be the one this object was set up for. When the serial read itself gave
		// no status code, the mismatch code is filled in so the caller always sees a reason.
		if (ret.m_bReturnValue == false || getSerialNumber().compareTo(ret.m_strLoggerSerialNumber) != 0)
		{
			ret.m_bReturnValue = false;
			if (ret.m_iReturnStatusCode == 0) ret.m_iReturnStatusCode = OMessageLibrary.LOGGER_SERIAL_NUMBER_MISMATCH;
			return ret;
		}


		// 4a. GET LOGGER STATUS
		try {
			if (readLoggerStatus() == false)
			{
				ret.m_bReturnValue = false;
				ret.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return ret;
			}
		} catch (Exception e) {
			ret.m_bReturnValue = false;
			ret.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
			return ret;
		}
		
		
		
		// 4b. SEE IF THE LOGGER IS LAUNCHED
		if (isLaunched())
		{
			// A launched logger has its channels rebuilt from the header stored in logger memory.
			// An unlaunched one is queried directly through setUpChannelsFromLogger. Both paths
			// fill m_objChannelCollection, which every later step iterates.
			try {
				// 4c. GET LOGGER HEADER INFO
				readLoggerHeader(LOGGER_HEADER_SIZE, false);
				setUpChannelsFromHeader(false);
			} catch (Exception e) {
				ret.m_bReturnValue = false;
				ret.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return ret;
			}
		}
		else
		{
			try {
				setUpChannelsFromLogger(true);
			} catch (OException oException) {
				ret.m_bReturnValue = false;
				ret.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return ret;
			}
		}

		

		// 5. INITIALIZE OPARAMETERS TO RETURN
		op = new OParameters(m_objChannelCollection.size());
		
		
		// 5a. IF LOGGER IS ON TRIGGER OR ON DELAY, SKIP READING AND SEND BACK "N.A."
		if (isOnTrigger() || isOnDelay())
		{
			// While the logger waits to start, no measurement is taken. Each channel gets an "n.a"
			// entry under its collection index, with the unit chosen by bUseUnit (US unit when
			// true, SI unit otherwise), and the call ends here.
			for (i = 0; i < m_objChannelCollection.size(); i++) 
			{
				channel = m_objChannelCollection.get(i);
				
				// Only OMeasurementH21 channels carry a label and a serial number. Other
				// measurement types get empty strings for both.
				if (channel.getMeasurementObj() instanceof OMeasurementH21) 
				{
					me = (OMeasurementH21)channel.getMeasurementObj();

					getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + channel.getLongDescription() + " N/A " + channel.getCurrentUnit());
					op.addParam(i, 
									olmessageBundle.getString("n.a"),
									me.getLongProp(),
									me.getLabel(),
									bUseUnit ? 
										me.getUnitOptions()[me.getPrefUSUnitIndex()] : 
										me.getUnitOptions()[me.getPrefSIUnitIndex()],
									me.getSerialNumber(),
									true,
									channel.hashCode());
				}
				else
				{
					OMeasurement temp = channel.getMeasurementObj();
					op.addParam(i, 
									olmessageBundle.getString("n.a"),
									temp.getLongProp(),
									"",
									bUseUnit ? 
										temp.getUnitOptions()[temp.getPrefUSUnitIndex()] : 
										temp.getUnitOptions()[temp.getPrefSIUnitIndex()],
									"",
									true,
									channel.hashCode());
				}
			}
				
			return op;
		}

		
		// 5b. IF LOGGER IS NOT LAUNCHED, DO A GLOBAL "MAKE-A-MEASUREMENT"
		if (!isLaunched()) 
		{
			getOnsetSystem().writeLoggingMessage("Sending global makeMeasurement");
			// Counts as a failure only when the command returns non-zero and a reply was received.
			// A non-zero result with an empty reply falls through, and the reading goes on.
			if (writeCCommand((byte)0) != 0 && m_objResponseData.getResponseLength() > 0)
			{
				// turn off the flag
				if (!isLaunched()) m_instrumentData.clear();
				
				getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
				op.m_iReturnStatusCode = getLastStatus();
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(op.m_iReturnStatusCode));
				return op;
			}
		}


		// 5c. DELAY TIME FOR PORT TO RECOVER
		try {
			// Runs on every path past this point, single-channel requests included, so each
			// reading costs at least one second.
			Thread.sleep(1000);
		} catch (InterruptedException e) {}

		
		// 5d. IF CHANNEL INDEX IS NOT AN ALL-CHANNELS CASE AND NOT INSIDE OF THE INDEX RANGE THEN BAIL.
		if (iInstrumentID != -1 && (iInstrumentID <= 0 || iInstrumentID > m_instrumentData.size()))
		{
			// turn off the flag
			m_instrumentData.clear();

			// Valid IDs are -1, meaning all channels, and 1 through the instrument count. With
			// three instruments, 1, 2 and 3 pass, while 0 and 4 are rejected. This branch empties
			// m_instrumentData even when the logger is launched.
			op.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(op.m_iReturnStatusCode));
			return op;
			
		}
		
		
		// 5d. CONTACT THE LOGGER FOR AN INSTRUMENT READING
		getOnsetSystem().writeLoggingMessage("Contacting logger for instrument reading(s)");

		
		// 5e. FIRST, CHECK FOR THE SINGLE CHANNEL CASE. THEN CHECK FOR THE ALL CHANNELS CASE IF NOT THE SINGLE CHANNEL CASE
		if (iInstrumentID > 0)
		{
			if (isActiveChannel(iInstrumentID))
			{
				// A single-channel request is handed to the OParameters-returning overload of
				// getSensorReading. It skips the signal level, the battery entry and the final
				// writeICommand that the all-channels path adds.
				return getSensorReading(iInstrumentID, bUseUnit);
			}
			else
			{
				// turn off the flag
				if (!isLaunched()) m_instrumentData.clear();
					
				//----------
				op.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(op.m_iReturnStatusCode));
				return op;
			}
		}
		else
		{
			// all channels option
			getOnsetSystem().writeLoggingMessage("getCurrentReading: Channel Map = " + (int)m_chChannelMap);

			// Real channels store their raw value with setTempRawValue before any pulse channel
			// reads it through its secondary indexes. A pulse channel therefore sees values from
			// this pass only if its secondaries come earlier in the collection; otherwise it sees
			// whatever the previous call left.
			for (i = 0; i < m_objChannelCollection.size(); i++)
			{
				channel = m_objChannelCollection.get(i);
				
				// a channel whose measurement is not an OMeasurementH21 ends the readings
				try {
					// A failed cast leaves the loop, so channels after the first
					// non-OMeasurementH21 entry get no reading in this call.
					me = (OMeasurementH21)channel.getMeasurementObj();
				}
				catch (Exception ex) {
					break;	
				}

				//------------------------------------------------------------------
				// Handle the case of real channels
				//----------
				if (channel.isReal())
				{
					reading = 0;		
				
					// The warm-up countdown applies only when the logger is unlaunched and the
					// sensor supports excitation with a positive warm-up, and then only while its
					// ready time is still in the future. A launched logger is read directly.
					if (isLaunched() == false
							&& me.supportsExcitationPower()
							&& me.getWarmUp() > 0
							&& me.getExcitationReadyTime() > Calendar.getInstance().getTimeInMillis())
					{
						// sensor is still warming up
						excitationReadyTime = me.getExcitationReadyTime();
						long currentTime = Calendar.getInstance().getTimeInMillis();
						// Milliseconds left are divided by 1000 in integer arithmetic. A ready
						// time 4500 ms away shows "[ 4 sec ]". One 800 ms away gives 0, which
						// selects the "[ < 1 sec ]" text.
						partialSeconds = (int)(excitationReadyTime - currentTime) / 1000;
						if (partialSeconds > 0)
						{
							readingStr = "[ " + partialSeconds + " sec ]"; 
						}
						else
						{
							readingStr = "[ < 1 sec ]";
						}
						
						op.addParam(i,
										 readingStr,
										 me.getLongProp(),
										 me.getLabel(),
										 me.getCurrentUnit(),
										 me.getSerialNumber(),
										 true,
										 channel.hashCode());
						getOnsetSystem().writeLoggingMessage("Sensor " + i + "has not warmed up");
					}
					else 
					{
						// The raw reading is fetched by slot number and sample width, not by
						// collection index.
						sensorReading = getSensorReading(me.getSlotNumber(), me.getSampleBits());

						// store the raw value in the sensor channel
						channel.setTempRawValue(sensorReading);
						
						// CHECK FOR BUSY REQUIREMENT
						if (sensorReading == Integer.MAX_VALUE || sensorReading == Integer.MIN_VALUE) 
						{
							//----------
							getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + channel.getLongDescription() + " BUSY " + channel.getCurrentUnit());
							// Both integer extremes are reported as "ERROR". The else-if that
							// follows therefore only ever receives ordinary raw values.
							op.addParam(i, 
											"ERROR",
											me.getLongProp(),
											me.getLabel(),
											bUseUnit ? 
												me.getUnitOptions()[me.getPrefUSUnitIndex()] :
												me.getUnitOptions()[me.getPrefSIUnitIndex()],
											me.getLabel(),
											true,
											channel.hashCode());
						} 
						else if (sensorReading != Integer.MIN_VALUE) 
						{
							// Xfer takes an array of raw values, so a single reading is wrapped in
							// a one-element array. Pulse channels pass several values through the
							// same call.
							int[] dummy = new int[1];
							dummy[0] = sensorReading;
							reading = me.Xfer(dummy);
		
							//-----------------------------
							// FORMAT THE READING CORRECTLY
							displayFormat = me.getCurrentDisplayFormat();
							// With bUseUnit the value is converted to the preferred US unit, and
							// that unit's display pattern replaces the current one, so value and
							// digits stay consistent.
							if (bUseUnit == true)
							{
								reading = me.convertTo(reading, me.getPrefUSUnitIndex());
								displayFormat = me.getDisplayFormat(me.getPrefUSUnitIndex());
							}
							// The pattern comes from the measurement. A pattern of "0.00" turns
							// 21.456 into "21.46".
							DecimalFormat df = new DecimalFormat(displayFormat);
							readingStr = df.format(reading);
							 
							//----------
							getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + channel.getLongDescription() + " " + readingStr + " " + channel.getCurrentUnit());
							op.addParam(i, 
											readingStr,
											me.getLongProp(),
											me.getLabel(),
											bUseUnit ? 
												me.getUnitOptions()[me.getPrefUSUnitIndex()] :
												me.getUnitOptions()[me.getPrefSIUnitIndex()],
											me.getLabel(),
											true,
											channel.hashCode());
						}

						// pull the last ASCII value from the logger
						if (writeAscii)
						{
							// ASCII mode adds a second entry under the same channel index, holding
							// the text from writeVCommand, with "-ASCII" appended to the property
							// and an empty unit.
							op.addParam(i, 
											writeVCommand(me.getSlotNumber()),
											me.getLongProp() + "-ASCII", 
											me.getLabel(), 
											"", 
											me.getLabel(),
											true,
											channel.hashCode());
						}
					}

					// call the parameter function
					numParams = generatePointData(op, channel, reading, bUseUnit);

					// generatePointData runs for every real channel, including warming-up and busy
					// ones. In those cases reading is still the 0 it was set to at the start of
					// the iteration.
					getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + numParams + " \"channels\" to the OParameters collection");
				}
				
				//------------------------------------------
				// Handle the case of pulse channels.  Iterate through their associated
				// raw value channels.
				//----------
				else if (channel.getSecondaryChannelCount() > 0)
				{
					// Pulse reading, get each value and then pass to Xfer.
					pulseReadings = new int[channel.getSecondaryChannelCount()];
					// A pulse channel's value is computed from the raw values already stored on
					// its secondary channels. If any of them holds Integer.MAX_VALUE, the whole
					// pulse channel is reported as an error.
					boolean bBusy = false;
					
					for (int k = 0; k < channel.getSecondaryChannelCount(); k ++)
					{
						// Secondary indexes point into m_objChannelCollection, so they must stay
						// valid for the collection built earlier in this call.
						OChannel obj = m_objChannelCollection.get(channel.getSecondaryChannelIndex(k));
						tempPulseReading = obj.getTempRawValue();
						// Only MAX_VALUE marks a busy secondary. A stored MIN_VALUE is passed on
						// to Xfer like any other value.
						if (tempPulseReading == Integer.MAX_VALUE)
						{
							bBusy = true;
		 					break;
						}
						else
						{
							pulseReadings[k] = obj.getTempRawValue();
						}
					}
					
					OMeasurementH21 mtemp = (OMeasurementH21)channel.getMeasurementObj();
					if (bBusy)
					{
						//----------
						getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + channel.getLongDescription() + " BUSY " + channel.getCurrentUnit());
						op.addParam(i, 
										olmessageBundle.getString("error"),
										mtemp.getLongProp(),
										mtemp.getLabel(),
										bUseUnit ? 
											mtemp.getUnitOptions()[mtemp.getPrefUSUnitIndex()] :
											mtemp.getUnitOptions()[mtemp.getPrefSIUnitIndex()],
										mtemp.getLabel(),
										true,
										channel.hashCode());
					}
					else
					{
						// Xfer receives all secondary raw values in secondary order and combines
						// them into one reading.
						reading = mtemp.Xfer(pulseReadings);
	
						//-----------------------------
						// FORMAT THE READING CORRECTLY
						displayFormat = mtemp.getCurrentDisplayFormat();
						if (bUseUnit == true)
						{
							reading = mtemp.convertTo(reading, mtemp.getPrefUSUnitIndex());
							displayFormat = mtemp.getDisplayFormat(me.getPrefUSUnitIndex());
						}
						DecimalFormat df = new DecimalFormat(displayFormat);
						readingStr = df.format(reading);

						//----------
						getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + channel.getLongDescription() + " " + readingStr + " " + channel.getCurrentUnit());
						op.addParam(i, 
										readingStr,
										mtemp.getLongProp(),
										mtemp.getLabel(),
										bUseUnit ? 
											mtemp.getUnitOptions()[mtemp.getPrefUSUnitIndex()] :
											mtemp.getUnitOptions()[mtemp.getPrefSIUnitIndex()],
										mtemp.getLabel(),
										true,
										channel.hashCode());
					}
				}
			}
			
			//--------------------------------------------
			// Add Signal Level indicator and value
			//--------------------------------------------
			if (isCommServiceAvailable(COMM_GW_MANAGER_GSM_SERVICE)) {
			    // The signal level is requested only when the gateway reports the GSM service. The
			    // call can wait up to 120 seconds for its reply.
			    byte byrssiSignalLevel = writeGetCGMMSignalLevelCommand();
			    // -1 is the failure value of writeGetCGMMSignalLevelCommand, so no signal entry is
			    // added when the query fails.
			    if (byrssiSignalLevel != -1) {
				    // Index -1 keeps the signal entry outside the channel numbering used by the
				    // loop above.
				    op.addParam(-1,
								Byte.toString(byrssiSignalLevel),
								olmessageBundle.getString("rssi.signal.level"),
								null,
								olmessageBundle.getString("sig.lvl"),
								"",
								true,
								0);
			    }
			}
	

			//--------------------------------------------
			// Add the battery reading
			//--------------------------------------------
			if ((getLaunchParameters().getLogBattery() == true) )
			{
				int[] dummyBat = new int[1];
				OMeasurement temp;
				
				// Loggers reporting version 512 or higher answer the 'f' command with a two-byte
				// reading. Older ones answer the bracket command with a single byte, and each kind
				// goes through its own battery measurement class.
				if (getLoggerVersionNumber() >= 512)
				{
					// new battery code, returns a 10 bit reading
					writefCommand();
					// The two reply bytes form a big-endian unsigned value: 0x02 and 0x9A give 2 *
					// 256 + 154 = 666.
					dummyBat[0] = ((m_objResponseData.m_byLoggerData[0] & 0xFF) << 8)
								+ (m_objResponseData.m_byLoggerData[1] & 0xFF);
					temp = new OMVoltage_PipeBattery10();
				}
				else
				{
					// old battery code, returns a 8 bit reading
					writeBracketCommand();
					dummyBat[0] = m_objResponseData.m_byLoggerData[0] & 0xFF;
					temp = new OMVoltage_PipeBattery();
				}
				double batReading = temp.Xfer(dummyBat);

				DecimalFormat df = new DecimalFormat(temp.getCurrentDisplayFormat());
				
				// The battery entry uses the fixed index 16 and the logger's own serial number,
				// and the channel type of the parameter values is then set to 5.
				op.addParam(16, 
								df.format(batReading),
								temp.getLongProp(),
								null,
								bUseUnit ? 
										temp.getUnitOptions()[temp.getPrefUSUnitIndex()] :
										temp.getUnitOptions()[temp.getPrefSIUnitIndex()],
								this.getSerialNumber(),
								true,
								0);
								
		    	op.getOParamValues().setChannelType((byte)5);
			}
	
			// call to turn off the blue light
			writeICommand();

			
			// Returned without a status code. Success here is indicated only by the entries that
			// were added.
			return op;
			
		}
	}

	/**
	 * Returns -1 for every failure: the global measurement fails, the channel number is out of
	 * range, the channel is inactive, or all channels (-1) are requested. Otherwise it returns the
	 * raw value from getSensorReading at the given resolution.
	 */
	public int getCurrentRawReading(int channelNum, byte resolution)
	{
		m_iLastStatus = 0;
		
		// 2a. IF NOT LAUNCHED, DO A GLOBAL "MAKE-A-MEASUREMENT"
		if (!isLaunched())
		{
			getOnsetSystem().writeLoggingMessage("Sending global makeMeasurement");
			if (writeCCommand((byte)0) != 0 && m_objResponseData.getResponseLength() > 0)
			{
				// turn off the flag
				if (!isLaunched()) m_instrumentData.clear();
				
				getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
				return -1;
			}
		}


		// 2b. DELAY TIME FOR PORT TO RECOVER
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {}

		
		// 2d. IF CHANNEL INDEX IS NOT AN ALL-CHANNELS CASE AND NOT INSIDE OF THE INDEX RANGE THEN BAIL.
		if (channelNum != -1 && (channelNum <= 0 || channelNum > m_instrumentData.size()))
		{
			// turn off the flag
			m_instrumentData.clear();

			return -1;
			
		}
		
		
		// 2d. CONTACT THE LOGGER FOR AN INSTRUMENT READING
		getOnsetSystem().writeLoggingMessage("Contacting logger for instrument reading");

		
		// 2e. FIRST, CHECK FOR THE SINGLE CHANNEL CASE. THEN CHECK FOR THE ALL CHANNELS CASE IF NOT THE SINGLE CHANNEL CASE
		if (channelNum > 0)
		{
			if (isActiveChannel(channelNum))
			{
				return getSensorReading(channelNum, resolution);
			}
			else
			{
				// turn off the flag
				if (!isLaunched()) m_instrumentData.clear();

				return -1;
			}
		}
		else
		{
			// all channels option
			// call to turn off the blue light
			writeICommand();
			
			return -1;
		}
	}

	/**
	 * Before a status session on an unlaunched logger, the channels are reloaded and excitation is
	 * started for each warm-up sensor not yet counting down. The gateway power is switched on in
	 * every case. prepareForStatusClose later switches that power off again.
	 */
	@Override
	public void prepareLoggerForStatus() {
	
		// Only turn excitation on for sensors that are configured to warm up
		// and whose excitation is not already running.

		OMeasurementH21 me = null;

		if (isLaunched() == false)
		{
		    try {
				setUpChannelsFromLogger(true);
			} catch (OException e1) {
				getOnsetSystem().writeLoggingMessage("Error getting channels from logger");
				return;
			}
				
			// check for excitable sensors
			for (int i = 0; i < m_instrumentData.size(); i++)
			{
				// Every instrument is cast to OMeasurementH21, so the reloaded list must hold only
				// that type.
				me = (OMeasurementH21)m_instrumentData.get(i);
					
				// A ready time below 1 means excitation has not been scheduled yet: 0 when it was
				// never set, or -1 after setExcitationState(false). A sensor whose countdown is
				// already running is not restarted.
				if (me.supportsExcitationPower()
						&& me.getWarmUp() > 0
						&& me.getExcitationReadyTime() < 1)
				{
					// turn on excitation power for logger
					if (write_Command((byte)1) != 0)
					{
						getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation power for logger");
					}
					
					// turn on excitation for sensor
					if (writeConfiguratorCommand(me.getSlotNumber(), 
									11,
									0x01,
									new byte[] {0x01}) != 0)
					{
						getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation bit");
					}
					
					if (writeConfiguratorCommand(me.getSlotNumber(), 
							10,
							0x01,
							new byte[] {0x01}) != 0)
				    {
						getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation for sensor");
					}
					
					setExcitationState(true);
					// The ready time is the current time plus the warm-up converted to
					// milliseconds. A 30-second warm-up started at time t gives t + 30000, which
					// getCurrentReading counts down.
					long excitationReadyTime = 
							Calendar.getInstance().getTimeInMillis() + (me.getWarmUp() * 1000);
					getOnsetSystem().writeLoggingMessage("Excitation ready at: " + excitationReadyTime);
					me.setExcitationReadyTime(excitationReadyTime);
				}
			}
		}
		// make sure we turn on CGM for comms, if it is not already on
		//------------------------------------------------------------------------
		if (!isOptionPowerOn()) {
			// The gateway power is raised even for a launched logger. A failure is only logged,
			// and status preparation goes on.
			if (!writeSetCGMPowerStateCommand(true)) {
				getOnsetSystem().writeLoggingMessage("Turning on CGM power returned false");
			}
		}
	}


	/*******************************************************************************************************
	 *getLoggerInfo(byte[] )-- the byte array is a packet coming from the U30 and depending on which it is
	 *this method will process it accordingly.
	 *
	 ******************************************************************************************************/
	@Override
	public boolean getLoggerInfo(byte byInfoPackets[]) throws OException
	{
		// 1. RESET THE STATUS FLAG
		m_iLastStatus = 0;
		
		
		//2. IF A PACKET WAS SUBMITTED, COPY ITS HEADER DATA
		if (byInfoPackets != null)
		{
			//2.a.set up the response data storage array
			setResponseData(byInfoPackets);

			// The first 412 bytes of the supplied packet become the fixed header. The guard only
			// checks the destination size, so the packet must hold at least that many bytes.
			if (m_byLoggerHeader.length >= LOGGER_HEADER_SIZE)
			{
				System.arraycopy(byInfoPackets, 0, m_byLoggerHeader, 0, LOGGER_HEADER_SIZE);
			}

			//2.b.find the end of the description blocks that follow the header
			int iByInd = 413;
			// Walks the tag-39 blocks that follow the header, searching from offset 413. After
			// each block the search resumes past its end. For example, a block at 420 with a
			// one-byte length and a size of 100 moves the search to 522. When no further tag is
			// found, iByInd marks the end of the last block.
			int iStartByInd = getTagIndex(39, byInfoPackets, iByInd);
			while (iStartByInd >= 0)
			{
				// When the high bit of the byte after the tag is set, the length uses the long
				// form and the block overhead is 3 bytes instead of 2. The same rule is applied
				// wherever this class steps over a tag.
				if ((byInfoPackets[iStartByInd+1] & 0x80) > 0)
				{
					iByInd = iStartByInd + getTagSize(iStartByInd, byInfoPackets) + 3;
				}
				else
				{
					iByInd = iStartByInd + getTagSize(iStartByInd, byInfoPackets) + 2;
				}
				
				iStartByInd = getTagIndex(39, byInfoPackets, iByInd);
			}
			
			if (iByInd > LOGGER_HEADER_SIZE)
			{
				// Only the bytes between the header and the end of the last block are copied, so
				// trailing packet data after the blocks never enters m_byLoggerHeader.
				System.arraycopy(byInfoPackets, LOGGER_HEADER_SIZE, m_byLoggerHeader, LOGGER_HEADER_SIZE, iByInd-LOGGER_HEADER_SIZE);
			}
			
		}

		// 3. IF LOGGER NOT STATIC, THEN PROCESS VIA LOGGER COMMANDS:
		if (!isStatic())
		{
			//3.a. check version, check status, download header
			if (writeACommand(LOGGER_FS_LOGGER) != 0)
			{
				// A logger whose program number differs from 5 is rejected here with a warning
				// exception, before any status or header read.
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
			}
			// Stores on the device the version number that writeACommand has just recorded.
			getDevice().setVersionNumber(this.getLoggerVersionNumber());
			try
			{
				// A false status and any exception both end up as the same warning exception, so
				// the caller cannot tell them apart.
				if (readLoggerStatus() == false)
				{
					getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
					throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
				}
			}
			catch (Exception ex)
			{
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
			}
			
			// Only a logger waiting on a trigger or delay start is asked for its battery
			// condition. The first reply byte is converted, and the result is stored in the launch
			// parameters only when the conversion succeeds.
			if (isOnTrigger() || isOnDelay()) 
			{
				//have logger on a delay start or a trigger start-- get the launch time info
				if (writeGCommand() != 0 || m_objResponseData.getResponseLength() <= 0)
				{
					getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
					throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
				}
				if (convertBatteryState(m_objResponseData.m_byLoggerData[0]))
				{
					getLaunchParameters().setBatteryState(m_strBatteryState);
				}
			}
	
			// get the header
			if (readLoggerHeader(LOGGER_HEADER_SIZE, false) == false)
			{
				// The header read from logger memory overwrites whatever the packet copy above
				// placed in m_byLoggerHeader.
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
		}
		else // Is static
		{
			// A static logger has no live connection, so without a packet there is no header to
			// parse.
			if (byInfoPackets == null)
			{
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
		}
		
		//4. process the header data
		extractHeaderData();
		
		// Returns true only on success, and every failure throws an OException, so callers never
		// see false from this method.
		return true;
	}
	
	// ==================================================================================================================
	@Override
	public boolean readLoggerHeader(int blockSize, boolean resetPort)
	{
		// Reads the header from logger memory into m_byLoggerHeader. The first E read locates the
		// data pointer, then enough further reads are made to copy everything before that pointer.
		// Returns false and zeroes the first blockSize bytes when a later read fails.
		int i;
		int iLoggerPointer = 0;
		int iTotalBlocks;
		int iNumExcessBytes;
		int iNumLeftOverNums;
		int num = 0;
		int startOffset = 0;
		
		if (writeECommand(0,0) == 0)
		{
			// startOffset tracks how many header bytes have been copied and is passed as the read
			// position of every later E command.
			startOffset = m_objResponseData.getResponseLength();
			
			System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, 0, startOffset);
			
			// The three bytes after tag 12, at index + 2, hold the pointer to the start of data,
			// which also becomes the start-of-data setting.
			num = getTagIndex(12, m_byLoggerHeader, 4);
			// calculate the logger pointers
			if (num >= 0)
			{
				iLoggerPointer = OLoggerUtilities.convertToInteger(m_byLoggerHeader, num+2, 3);
				setStartOfData(iLoggerPointer);
			}
			else
			{
				setStartOfData(0);
			}
			// A zero pointer falls back to the tag-30 block. Its pointer sits 18 bytes past the
			// start of that tag's data, which begins 2 or 3 bytes after the tag depending on the
			// length form.
			if (iLoggerPointer == 0)
			{
				num = getTagIndex(30, m_byLoggerHeader, 4);
				if (num >= 0)
				{
					// there is a summary block
					int iFileOffset = 0;
					int iTagByte = m_byLoggerHeader[num + 1];
					if ((iTagByte & 0x80) > 0)
					{
						// 2-byte tag
						iFileOffset = 3;
					}
					else // 1-byte tag
					{
						iFileOffset = 2;
					}
					
					iLoggerPointer = OLoggerUtilities.convertToInteger(m_byLoggerHeader, num + iFileOffset + 18, 3);
				}
				
				if (iLoggerPointer == 0)
				{
					// Neither tag supplied a non-zero pointer, so the header size is unknown and
					// nothing more is read.
					return false;
				}
			}
			
			// read memory blocks
			iTotalBlocks = iLoggerPointer/256;
			// The pointer is split into whole 256-byte blocks and a remainder. A pointer of 1000
			// gives 3 blocks and 232 extra bytes. The first read already counted as block 1, so
			// the loop makes reads 2 and 3, and the final read fetches the remaining 232 bytes.
			iNumExcessBytes = iLoggerPointer % 256;
			
			// read all but last block to ensure we are at a full block boundary
			for (i = 1; i < iTotalBlocks; i++)
			{
				// Each reply is appended at startOffset, and the offset grows by the reply length,
				// not by a fixed 256.
				if (writeECommand(startOffset,0) == 0)
				{
					iNumLeftOverNums = m_objResponseData.getResponseLength();
					System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, startOffset, iNumLeftOverNums);
					startOffset += iNumLeftOverNums;					
				}
				else
				{	
					// On a failed read the header is cleared up to blockSize, so stale bytes are
					// not parsed as a valid header.
					for (int q = 0; q < blockSize; q++)
					{
						m_byLoggerHeader[q] = 0x00;
					}
					return false;
				}
			}
			
			// The last read asks for exactly the remainder. With a pointer that is a multiple of
			// 256 it asks for 0 extra bytes.
			if (writeECommand(startOffset, iNumExcessBytes) == 0)
			{
				iNumLeftOverNums = m_objResponseData.getResponseLength();
				System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, startOffset, iNumLeftOverNums);
				return true;
			}
			for (int q = 0; q < blockSize; q++)
			{
				m_byLoggerHeader[q] = 0x00;
			}
			return false;
		}

		// The first E read failed, so nothing was copied and the header is left unchanged.
		return false;
	}

	/**
	 * Looks for the definitions file in the working directory first. On Macintosh it falls back to
	 * the application folder. The file is decoded with java.beans.XMLDecoder as a single
	 * ArrayList. A missing file or a decode failure gives an empty list instead of an exception.
	 */
	public ArrayList getModuleDefsFromFile() 
	{
		// Default file name.
		String filename = "fxc.dat";
		
		File f = new File(filename);
		
		// Check if it exists.
		if(f.exists() == false)
		{
			// if not, look for it in the application folder
			if(OnsetSystem.isMacintosh() == true)
			{
				MilebexFrame af = getOnsetSystem().getMilebexFrame();
				
				// Off Macintosh the working-directory path is kept even when the file is missing,
				// so the open below fails and an empty list is returned.
				filename = af.getAppFolderPath(filename);
			}
		}

		XMLDecoder myDecoder = null;
		ArrayList list = null;

		getOnsetSystem().writeLoggingMessage("-------- FLEXSMART-U30 MODULES ---------");

		try {
			f = new File(filename);

			if(f.exists())
			{
				getOnsetSystem().writeLoggingMessage("File Exists");
			}
			else
			{
				getOnsetSystem().writeLoggingMessage("File Doesn't Exist, filename attempted: " + filename);
				System.out.println("File Doesn't Exist, filename attempted: " + filename);
			}
			
			FileInputStream fis = new FileInputStream(f);
			try {
				myDecoder = new XMLDecoder(fis);
				
				// Only the first object of the XML stream is read, and it must be an ArrayList,
				// otherwise the cast throws and the catch below supplies an empty list.
				list = (ArrayList) myDecoder.readObject();
				
				myDecoder.close();
				
			} catch (Exception e) {
				getOnsetSystem().writeLoggingMessage("Error in decoder");
				list =  new ArrayList();
			}
		} catch (FileNotFoundException e) {
			getOnsetSystem().writeLoggingMessage("Error in file");
			list =  new ArrayList();
		}

		return list;
	}
	
	/*
	 * Adds the correct name and units to the OSensorChannel.
	 * If it is an old module, this makes the correct information for that module
	 * and resets out the block with the right index.
	 * 
	 */
	@Override
	public void addModuleDefInformation(OSensorChannel sc)
	{
		byte[] eepromBlock;
		int sensorID = -1;
		// Re-reads the module EEPROM with sub-command 2. Byte 16 of the reply is the sensor ID,
		// read as a signed byte, so a stored 0xFF arrives as -1. A negative ID triggers the repair
		// below, and the final loop then copies units, gain tables and part numbers from each
		// module definition whose ID matches.
		int retVal;
		
		// redo the easyread so we have the right index based info.
		retVal = writeConfiguratorCommand(sc.getSlotNum(), 2, sc.getSlotNum(), null);
		// fail fast
		if(retVal != 0) return;
		
		// Get the sensorID so we get the right index-based information.
		
		// at position 16
		sensorID = m_objResponseData.m_byLoggerData[16];
		
		
		// If we are older firmwares, we need to correct the block from the sensor.
		if(sensorID < 0)
		{
			//13-16 positions, serial number

			// Get the serial number and slap in into an array that we can send
			eepromBlock = new byte[4];
			// Bytes 13 to 16 of the reply are copied, and index 3 of the copy, reply byte 16, is
			// overwritten with 1 or 2 according to the channel's module type before it is written
			// back with sub-command 8.
			System.arraycopy(m_objResponseData.m_byLoggerData, 13, eepromBlock, 0, 4);
			

			
			// FS
			// fix up index
			if(sc.getModuleType() == 1 || sc.getModuleType() == 3)
			{
				// move to 3rd byte, this is the module type
				eepromBlock[3] = 1;

				retVal = writeConfiguratorCommand(sc.getSlotNum(), 
								   8, 
								   sc.getSlotNum(), 
								   eepromBlock);
				
				if(retVal != 0) {
					getOnsetSystem().writeLoggingMessage("Tried to write FSA index to EEPROM failed.");
				} else {
					getOnsetSystem().writeLoggingMessage("Updated EEPROM with correct index (FSA)");
					if(sc.getModuleType() == 1)
					{
						// The sensor ID is replaced only after a successful write. When the write
						// fails the ID stays negative, and no module definition matches below.
						sensorID = FlexModuleDef.FLEX_MODULE_TYPE_CVIA;
					} 
					else
					{
						sensorID = FlexModuleDef.U30_MODULE_TYPE_CVIA;
					}
				}
			}
			// TRMS
			// fix up index
			else if(sc.getModuleType() == 2 || sc.getModuleType() == 4)
			{
				// move to 3rd byte, this is the module type
				eepromBlock[3] = 2;

				retVal = writeConfiguratorCommand(sc.getSlotNum(), 
								   8, 
								   sc.getSlotNum(), 
								   eepromBlock);
				
				if(retVal != 0) {
					getOnsetSystem().writeLoggingMessage("Tried to write TRMS index to EEPROM failed.");
				} else {
					getOnsetSystem().writeLoggingMessage("Updated EEPROM with correct index (TRMS)");
					// Module types 2 and 4 share the EEPROM value 2 but map to two different
					// definition IDs, just as types 1 and 3 do above.
					if(sc.getModuleType() == 2)
					{
						sensorID = FlexModuleDef.FLEX_MODULE_TYPE_TRMSA;
					} 
					else
					{
						sensorID = FlexModuleDef.U30_MODULE_TYPE_TRMSA;
					}
				}
			}
		
		}
		
		
		// Now find the module definition corresponding to the sensor and give 
		// the channel the names for the measurements.
		for(int i = 0; i < m_ModulesDefs.size(); i++) 
		{
			// Every definition with a matching ID is applied in list order, so if two share an ID,
			// the later one's values are the ones kept.
			FlexModuleDef tempm = (FlexModuleDef)m_ModulesDefs.get(i);
			if (tempm.getSensorID() == sensorID)
			{
				getOnsetSystem().writeLoggingMessage("Found a module def, sensorID = " + sensorID);
				
				// the units from the module definition file override the default units
				if (tempm.getCurrentUnits() != null )
					sc.setNativeCurrentUnit(tempm.getCurrentUnits());
				if ( tempm.getVoltageUnits() != null )
					sc.setNativeVoltageUnit(tempm.getVoltageUnits());
				
				sc.m_GainCurLow = tempm.getGainCurLowValues();
				sc.m_GainCurHigh = tempm.getGainCurHighValues();				
				sc.m_GainVolLow = tempm.getGainVolLowValues();
				sc.m_GainVolHigh = tempm.getGainVolHighValues();
				// set our List of Part Number values				
				sc.m_OnsetPartValues = tempm.getPartsList();		
			}
		}
	}

	// Builds a channel block from the module definition when the sensor holds no valid one.
	protected byte[] getReconstructedHeaderBlock(int slotNum, int channelNum)
	{
		// Builds a channel block from the module definition whose ID matches EEPROM byte 16,
		// patching in this module's serial bytes, channel number, dates and calibration. Returns
		// null when the EEPROM read fails or no definition matches. The array returned is the one
		// held by the definition, edited in place.
		getOnsetSystem().writeLoggingMessage("--- GETTING DEFAULT CONFIG FOR SLOT " + slotNum + " CHANNEL " + channelNum + " ---");
		byte[] eepromBlock = new byte[16];
		byte[] headerBlock = null;
		
		if (writeConfiguratorCommand(slotNum, 2, 0, null) != 0)
		{
			getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_EASYREAD_EEPROM failed");
			return null;
		}
		// Reply bytes 1 to 16 land at indexes 0 to 15, so eepromBlock[15] is reply byte 16, the
		// same byte used as sensor ID in addModuleDefInformation.
		for (int i = 1; i < 17; i++)
		{
			eepromBlock[i - 1] = m_objResponseData.m_byLoggerData[i];
		}
		byte sensorID = eepromBlock[15];
		getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: sensorID = " + sensorID);
		
		for (int i = 0; i < m_ModulesDefs.size(); i++)
		{
			FlexModuleDef def = (FlexModuleDef)m_ModulesDefs.get(i);
			// Only the first definition with a matching ID is used, because the loop returns from
			// inside.
			if (def.getSensorID() != sensorID)
			{
				continue;
			}
			headerBlock = def.getSensorHeader();
			
			// serial number
			int tagIndex = getTagIndex(1, headerBlock, 3);
			// Tag 1's four data bytes, starting 2 past the tag, receive EEPROM bytes 0 to 3 in
			// order.
			if (tagIndex >= 0)
			{
				tagIndex += 2;
				headerBlock[tagIndex] = eepromBlock[0];
				tagIndex++;
				headerBlock[tagIndex] = eepromBlock[1];
				tagIndex++;
				headerBlock[tagIndex] = eepromBlock[2];
				tagIndex++;
				headerBlock[tagIndex] = eepromBlock[3];
			}
			getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote serial number");
			
			// subsensor number
			tagIndex = getTagIndex(33076, headerBlock, 3);
			// For tag 33076 the data starts 3 bytes past the tag index rather than 2, and its
			// first byte gets the channel number counted from 1.
			if (tagIndex >= 0)
			{
				tagIndex += 3;
				headerBlock[tagIndex] = (byte)(channelNum + 1);
			}
			getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote subsensor number");
			
			// channel number in the product name
			tagIndex = getTagIndex(51, headerBlock, 3);
			if (tagIndex >= 0)
			{
				// In tag 51's text, each colon is followed by the channel digit: directly after
				// it, or, when the next character is 'C', three bytes further on. The loop then
				// continues after the written digit.
				int end = tagIndex + 2 + getTagSize(tagIndex, headerBlock);
				for (int k = tagIndex + 2; k < end; k++)
				{
					if (headerBlock[k] == ':')
					{
						if (headerBlock[k + 1] == 'C')
						{
							k += 3;
						}
						else
						{
							k++;
						}
						// Only the first character of the number is written, so channel 0 writes
						// '1', and channel 9 (number 10) also writes '1'.
						headerBlock[k] = (byte)Integer.toString(channelNum + 1).charAt(0);
					}
				}
			}
			getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: updated product name with channel number");
			
			// creation date
			tagIndex = getTagIndex(35, headerBlock, 3);
			// The tag-35 and tag-36 fields each take two EEPROM bytes, 4 and 5 for the first, 6
			// and 7 for the second.
			if (tagIndex >= 0)
			{
				tagIndex += 2;
				headerBlock[tagIndex] = eepromBlock[4];
				headerBlock[tagIndex + 1] = eepromBlock[5];
			}
			getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote creation date");
			
			// modification date
			tagIndex = getTagIndex(36, headerBlock, 3);
			if (tagIndex >= 0)
			{
				tagIndex += 2;
				headerBlock[tagIndex] = eepromBlock[6];
				headerBlock[tagIndex + 1] = eepromBlock[7];
			}
			getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote modification date");
			
			// calibration constants
			tagIndex = getTagIndex(80, headerBlock, 3);
			if (tagIndex >= 0)
			{
				tagIndex += 24;
				// Each channel owns three consecutive EEPROM blocks numbered from 1: channel 0
				// uses blocks 1 to 3, and channel 1 uses 4 to 6, because (1 + 1) * 3 - 2 = 4.
				int firstBlock = (channelNum + 1) * 3 - 2;
				byte[] calBlock = new byte[48];
				boolean failed = false;
				for (int block = firstBlock; block < firstBlock + 3; block++)
				{
					// Each block is fetched with sub-command 4 and then read with sub-command 5.
					// The 16 bytes after the status byte fill calBlock at 16 times the block's
					// position, giving 48 bytes for three blocks.
					if (writeConfiguratorCommand(slotNum, 4, block, null) != 0)
					{
						getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_FETCH_EEPROM failed");
						failed = true;
						break;
					}
					if (writeConfiguratorCommand(slotNum, 5, block, null) != 0)
					{
						getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_READ_EEPROM failed");
						failed = true;
						break;
					}
					System.arraycopy(m_objResponseData.m_byLoggerData, 1, calBlock, (block - firstBlock) << 4, 16);
				}
				if (!failed)
				{
					// Only sensor ID 1 gets the first 40 calibration bytes copied into its tag-80
					// data at offset 24. Every type gets byte 40 placed in the tag-41 field.
					if (sensorID == 1)
					{
						getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: copying cal constants into header");
						System.arraycopy(calBlock, 0, headerBlock, tagIndex, 40);
					}
					int calIndex = getTagIndex(41, headerBlock, 3);
					if (calIndex >= 0)
					{
						headerBlock[calIndex + 2] = calBlock[40];
					}
				}
			}
			return headerBlock;
		}
		// Reached only when no definition matched the sensor ID, so the result is null.
		return headerBlock;
	}
	
	public boolean writeAlarmConfigurations()
	{
		return true;
	}

	@Override
	public int[] getPrelaunchWarning( boolean[] bDialog )
	{
		// Each warning starts as -1 and takes a fixed message code, 924 to 927, when its condition
		// holds. The returned array lists the codes found in that order, with no gaps.
		int tooFastDataLoggingWarning = -1,
			notLoggingBatteryWarning = -1,
			noLoggerWarmUpBracketWarning = -1,
			noChannelsLoggingBatteryWarning = -1;
		
		// Check to see:
		// A) if data logging is faster than 2 seconds
		// B) if logger is not logging battery
		// C) if logger contains a sensor that will need to be warmed up and the 
		// battery is low
		// D) if logger is logging battery but no channels exist

		try
		{
			// Force Real Logger Channel Check
			setUpChannelsFromLogger(false);
		}
		catch (Exception e)
		{
			// A channel reload failure is only printed, and the checks run on whatever channels
			// the collection already held.
			OSwingUtilities.printStackTrace(e, getOnsetSystem());
		}

		
		boolean bWarmUpWarning = false;
		OChannel obj = null;
		
		for (int i = 0; i < m_objChannelCollection.size(); i++){
			obj = m_objChannelCollection.get(i);
			
			// One channel with a positive warm-up is enough to trigger the bracket check below.
			if (obj.getObjMeasurement() instanceof OMeasurementH21
					&& ((OMeasurementH21)obj.getObjMeasurement()).getWarmUp() > 0) {
				bWarmUpWarning = true;
			}
			
			if(obj.getMeasurementObj() instanceof OMeasurementH21){
				((OMeasurementH21)obj.getMeasurementObj()).getPartNumber().indexOf("TRMS");
			}
		}


		int nWarnings = 0;
		// The speed warning applies only with exactly one logging interval. A single interval of
		// 1.5 seconds triggers it, and with two intervals it is never raised.
		if ((getLaunchParameters().getIntervalCount() == 1) && (getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds() < 2.0))
		{
			tooFastDataLoggingWarning = 924;
			nWarnings++;
		}

		if (getLaunchParameters().getLogBattery() == false)
		{
			notLoggingBatteryWarning = 925;
			nWarnings++;
		}
		// Check warm up warning only if there are any sensors that want warmup
		if (bWarmUpWarning == true )
		{
			// The bracket command's first reply byte is read as unsigned 0 to 255. A value of 61
			// or less raises the warm-up warning.
			writeBracketCommand();

			// convert to unsigned
			short sBracketCnt = (short)(m_objResponseData.m_byLoggerData[0] & 0xFF);
			
			if (sBracketCnt <= 61)
			{
				noLoggerWarmUpBracketWarning = 926;
				nWarnings++;
			}
		}
		
		// If logging battery and zero channels = one warning
		if (getLaunchParameters().getLogBattery() && m_objChannelCollection.size() == 0)
		{
			noChannelsLoggingBatteryWarning = 927;
			nWarnings++;
		}
		
		// The array is sized by the warning count. Battery not logged plus a low bracket value
		// gives {925, 926}, and no warnings gives an empty array, not null.
		int[] msgCode = new int[nWarnings];
		
		int ctr = 0 ;
		if (tooFastDataLoggingWarning != -1)
		{
			msgCode[0] = tooFastDataLoggingWarning;
			ctr++;
		}
		
		if (notLoggingBatteryWarning != -1)
		{
			msgCode[ctr++] = notLoggingBatteryWarning;
		}
		
		if (noLoggerWarmUpBracketWarning != -1)
		{
			msgCode[ctr++] = noLoggerWarmUpBracketWarning;
		}
		
		if (noChannelsLoggingBatteryWarning != -1)
		{
			msgCode[ctr] = noChannelsLoggingBatteryWarning;
		}
		
		return msgCode;
	}


	@Override
    public void postLaunchProcessing(){
		// send the time that was actually used to the logger, so we know when it started for sure.
		byte[] payload = new byte[4];
		// Sends the launch moment to the logger as big-endian seconds counted from the epoch
		// shifted by 946684800 seconds, through the system manager's timestamp command.
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTimeZone(TimeZone.getTimeZone("GMT"));
		int temp;
        int convertedTime;
		temp = (int)(rightNow.getTimeInMillis()/1000L);
		
		// seconds since 2000-01-01 00:00:00 GMT
		convertedTime = (int)(temp - 946684800L);
		// A count of 86400 is sent as the bytes 0x00, 0x01, 0x51 and 0x80.
		payload[0] = (byte)(convertedTime >> 24);
		payload[1] = (byte)(convertedTime >> 16);
		payload[2] = (byte)(convertedTime >> 8);
		payload[3] = (byte)(convertedTime);
		

		((OConnectUSBHT)getOConnect()).transmitHTCommand(SM_SET_TIMESTAMP_CMD, 
															payload, 
															SYSTEM_MANAGER_HTID);
	}

	@Override
	public boolean writePerformRelayActionCommand(boolean bIsTogglePulse) // if true = toggle
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand()");
		// The payload byte is 0x00 when bIsTogglePulse is true and 0x01 otherwise.
		byte[] byNewState = new byte[1];

		//set the new desired state
		byNewState[0] = bIsTogglePulse ? (byte)0x00 : (byte)0x01;

		// The relay manager gets 6 seconds to answer. Success further requires the reply code in
		// byte 0 and a zero status in byte 1.
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_PERFORM_RELAY_ACTION_CMD, 
															byNewState, 
															RELAY_MANAGER_HTID,
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand failed");
			return false;
		}
		if(   (m_objResponseData.getLoggerData())[0] == RM_PERFORM_RELAY_ACTION_R
		   && (m_objResponseData.getLoggerData())[1] == 0)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand succeeded");
			return true;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand failed, status code returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return false;
	}

	// Erases the channel's block on the sensor and writes the new block in 12 byte packets.
	protected int writeSensorBlockToChannel(int slotNum, int channelNum, byte[] block)
	{
		// Erases the channel's block on the sensor with sub-command 6, waits 40 ms, then writes
		// with sub-command 7. Returns the first non-zero configurator result, or 0 after every
		// packet was accepted.
		int result = writeConfiguratorCommand(slotNum, 6, channelNum, null);
		if (result != 0)
		{
			getOnsetSystem().writeLoggingMessage("SUB_ERASE_BLOCK failed: result: " + result);
			return result;
		}
		try
		{
			getOnsetSystem().writeLoggingMessage("Sleeping 40 ms to make sure erase is finished");
			Thread.sleep(40);
		}
		catch (InterruptedException e) {}
		
		byte[] packet = new byte[12];
		int offset = 0;
		while (offset < block.length)
		{
			// A packet is short when fewer than 12 bytes remain. A 30-byte block is sent as bytes
			// 0 to 11, 12 to 23, then 6 bytes padded with six 0xFF bytes. A 24-byte block needs no
			// padding.
			if (offset + 11 > block.length - 1)
			{
				// last packet, pad with 0xFF
				int remaining = block.length - offset;
				System.arraycopy(block, offset, packet, 0, remaining);
				for (int k = remaining; k < 12; k++)
				{
					packet[k] = -1;
				}
				offset += remaining;
			}
			else
			{
				System.arraycopy(block, offset, packet, 0, 12);
				offset += 12;
			}
			result = writeConfiguratorCommand(slotNum, 7, channelNum, packet);
			if (result != 0)
			{
				getOnsetSystem().writeLoggingMessage("SUB_WRITE_CONFIGMEM failed: result: " + result);
				return result;
			}
			try
			{
				getOnsetSystem().writeLoggingMessage("Sleeping 5 ms to make sure write is done");
				// The 5 ms pause runs after each packet, including the last one.
				Thread.sleep(5);
			}
			catch (InterruptedException e) {}
		}
		return 0;
	}

	public int setSensorChannelEnabled(OSensorChannel sc, boolean enable)
	{
		// Reads the module EEPROM with sub-command 2 and takes reply bytes 13 to 16. Byte 0 of the
		// copy is the channel mask, byte 1 the enabled mask. Only the enabled bit for this channel
		// is changed before the copy is written back with sub-command 8.
		byte[] eepromBlock = new byte[4];
		if (writeConfiguratorCommand(sc.getSlotNum(), 2, sc.getChannelNum(), null) != 0)
		{
			return OMessageLibrary.COULD_NOT_DISABLE_CHANNEL;
		}
		for (int i = 0; i < 4; i++)
		{
			eepromBlock[i] = m_objResponseData.m_byLoggerData[i + 13];
		}
		// Channel n uses bit n, so channel 2 toggles 0x04 in the enabled mask.
		byte channelBit = (byte)(1 << sc.getChannelNum());
		if (enable)
		{
			eepromBlock[1] |= channelBit;
		}
		else
		{
			eepromBlock[1] &= ~channelBit;
		}
		// The write is refused when no channel remains both present and enabled. With channel mask
		// 0x03 and enabled mask 0x01, disabling channel 0 leaves 0x00 and returns the error
		// without writing.
		if ((eepromBlock[1] & eepromBlock[0]) > 0)
		{
			if (writeConfiguratorCommand(sc.getSlotNum(), 8, sc.getChannelNum(), eepromBlock) != 0)
			{
				return OMessageLibrary.COULD_NOT_DISABLE_CHANNEL;
			}
			// The channel object is updated only after the EEPROM write succeeded, so the object
			// and the module stay in step.
			sc.setEnabled(enable);
			return 0;
		}
		return OMessageLibrary.COULD_NOT_DISABLE_CHANNEL;
	}

	@Override
	public double getBatteryVoltageLevel()
	{
		double retval;
		
		// The 'f' reply must be at least 3 bytes long. One retry is made after 100 ms, and
		// Double.MIN_VALUE is returned as the failure marker that getBatteryState maps to state 4.
		if (writefCommand() != 0 || m_objResponseData.getResponseLength() < 3)
		{
			getOnsetSystem().writeLoggingMessage("OLoggerUF769.getBatteryVoltageLevel: First Battery command failed, trying one more time");
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}
			// take a second shot at retrieving the charge value
			if (writefCommand() != 0 || m_objResponseData.getResponseLength() < 3)
			{
				getOnsetSystem().writeLoggingMessage("OLoggerUF769.getBatteryVoltageLevel: Second Battery command also failed, returning error");
				return Double.MIN_VALUE;
			}
		}
		
		// Reply byte 2 is used directly as a percentage. It is a signed byte, so values above 127
		// arrive negative.
		retval = m_objResponseData.m_byLoggerData[2];
		getOnsetSystem().writeLoggingMessage("Battery Percentage = " + retval);

		return retval;
	}

	@Override
	public int getBatteryState(double batteryLevel)
	{
		// Maps a level to a state: the failure marker gives 4, 40 or above gives 1, 0 up to under
		// 40 gives 2, and a negative level gives 3. A level of 55 gives 1, and 12 gives 2.
		if (batteryLevel == Double.MIN_VALUE)
		{
			return 4;
		}
		if (batteryLevel >= 40.0)
		{
			return 1;
		}
		if (batteryLevel >= 0.0)
		{
			return 2;
		}
		return 3;
	}

	@Override
	protected boolean fillInLocationsCollection(ArrayList chans)
	{
		if (chans != null && m_strLocations != null)
		{
			// A string of 30 ESC characters stands for an empty location entry.
			String emptyLocation = new String();
			for (int i = 0; i < 30; i++)
			{
				emptyLocation = emptyLocation + '\u001b';
			}
			for (int i = 0; i < chans.size(); i++)
			{
				OChannel channel = (OChannel)chans.get(i);
				// Channels of type 5 are never given a location entry.
				if (channel.getChannelTypeIdentifier() != 5)
				{
					boolean found = false;
					for (int j = 0; j < m_strLocations.size(); j++)
					{
						String[] location = (String[])m_strLocations.get(j);
						// A channel has a location when an entry has the same sub-sensor number
						// and a serial that matches the entry's first element. String.matches
						// treats that element as a regular expression over the whole serial.
						if (channel.getSubSensorNumber() == Integer.parseInt(location[1])
								&& channel.getSerialNumber() != null
								&& channel.getSerialNumber().matches(location[0]))
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						// Each channel with no entry gets the blank location, so after this call
						// every non-type-5 channel with a serial has an entry.
						updateLocations(emptyLocation, channel.getSerialNumber(), channel.getSubSensorNumber());
					}
				}
			}
			return true;
		}
		return false;
	}

	protected byte[] getChannelBlockFromSensor(int slotNum, int channelNum)
	{
		getOnsetSystem().writeLoggingMessage("getChannelBlockFromSensor: slotNum = " + slotNum + " channelNum: " + channelNum);
		// Sub-command 3 returns 16 data bytes after a status byte, and each repeat of it returns
		// the next 16 bytes of the channel block. An empty array, never null, signals any failure.
		if (writeConfiguratorCommand(slotNum, 3, channelNum, null) != 0)
		{
			getOnsetSystem().writeLoggingMessage("SUB_READ_CONFIGMEM failed in getChannelBlockFromSensor");
			return new byte[0];
		}
		// The block must start with tag 39. Any other first byte is treated as an unreadable
		// block.
		if (m_objResponseData.m_byLoggerData[1] != 39)
		{
			getOnsetSystem().writeLoggingMessage("getChannelBlockFromSensor: didn't get a 0x27 block back from sensor");
			return new byte[0];
		}
		// The block length is the tag's data size plus 2 bytes of overhead, or 3 for the long
		// form. A data size of 38 in short form gives 40 bytes, read as 16, 16 and then 8.
		int blockSize = getTagSize(1, m_objResponseData.m_byLoggerData) + 2;
		if ((m_objResponseData.m_byLoggerData[2] & 0x80) > 0)
		{
			blockSize++;
		}
		byte[] block = new byte[blockSize];
		int offset = 0;
		System.arraycopy(m_objResponseData.m_byLoggerData, 1, block, 0, 16);
		offset += 16;
		// Later chunks are cut to the bytes still missing, so the array never overruns its
		// computed size.
		for (; offset < blockSize; offset += 16)
		{
			if (writeConfiguratorCommand(slotNum, 3, channelNum, null) != 0)
			{
				getOnsetSystem().writeLoggingMessage("SUB_READ_CONFIGMEM failed in getChannelBlockFromSensor");
				return new byte[0];
			}
			if (offset + 16 >= block.length)
			{
				System.arraycopy(m_objResponseData.m_byLoggerData, 1, block, offset, block.length - offset);
			}
			else
			{
				System.arraycopy(m_objResponseData.m_byLoggerData, 1, block, offset, 16);
			}
		}
		return block;
	}

	public int configureChannel(OSensorChannel sc)
	{
		// Builds the channel block, edits it with the channel's settings, verifies it, writes it
		// and reads it back, over at most two attempts. Returns 0 when the first read-back
		// matches, -2 when a match came only on a second read or after an earlier mismatch, and -1
		// for a module type mismatch or when every attempt failed.
		int retries = 2;
		boolean mismatchSeen = false;
		while (retries > 0)
		{
			getOnsetSystem().writeLoggingMessage("---CONFIGURATION STARTING---");
			if (writeConfiguratorCommand(sc.getSlotNum(), 2, 0, null) != 0)
			{
				getOnsetSystem().writeLoggingMessage("configureChannel: SUB_EASYREAD_EEPROM failed");
				retries--;
				continue;
			}
			// EEPROM byte 16 must equal the channel's module type. A different module in the slot
			// ends configuration at once, without using up a retry.
			if (m_objResponseData.m_byLoggerData[16] != sc.getModuleType())
			{
				return -1;
			}
			byte[] sensorBlock;
			// A valid channel starts from the block currently stored on the sensor. An invalid one
			// starts from the definition-based block built by getReconstructedHeaderBlock.
			if (sc.isValid())
			{
				sensorBlock = getChannelBlockFromSensor(sc.getSlotNum(), sc.getChannelNum());
				if (sensorBlock.length <= 0)
				{
					getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Reading block failed---");
					retries--;
					continue;
				}
			}
			else
			{
				sensorBlock = getReconstructedHeaderBlock(sc.getSlotNum(), sc.getChannelNum());
				if (sensorBlock == null)
				{
					getOnsetSystem().writeLoggingMessage("---ERROR GETTING DEFAULT EEPROM HEADER---");
					retries--;
					continue;
				}
				getOnsetSystem().writeLoggingMessage("---BLOCK TAKEN FROM DEFAULT EEPROM HEADER---");
			}
			// All edits go to the clone. That clone is what gets verified, written and compared
			// with the read-back.
			byte[] block = sensorBlock.clone();
			getTagData(0, block, new byte[getTagSize(0, block)]);
			
			// property, units and transfer parameters
			int tagIndex = getTagIndex(28, block, 3);
			// The tag-28 data holds a 16-byte property field and an 8-byte unit field, each padded
			// with spaces (32) and followed by a 0. Longer strings are cut to the field size.
			if (tagIndex > 0)
			{
				tagIndex += 2;
				int pos = 0;
				for (int k = tagIndex; k < tagIndex + 16; k++)
				{
					if (pos < sc.getProperty().length())
					{
						block[k] = (byte)sc.getProperty().charAt(pos);
					}
					else
					{
						block[k] = 32;
					}
					pos++;
				}
				block[tagIndex + 16] = 0;
				tagIndex += 17;
				pos = 0;
				for (int k = tagIndex; k < tagIndex + 8; k++)
				{
					if (pos < sc.getMeasurementUnits().length())
					{
						block[k] = (byte)sc.getMeasurementUnits().charAt(pos);
					}
					else
					{
						block[k] = 32;
					}
					pos++;
				}
				block[tagIndex + 8] = 0;
				// The 11-byte step from the unit field skips the 8 unit bytes, their 0 terminator
				// and the two bytes readInstrumentBlock reads as transfer function and parameter
				// size. The two floats written next are the first and second transfer parameters.
				tagIndex += 11;
				// Floats are stored big-endian as their IEEE bits, so 1.0 is written as 0x3F,
				// 0x80, 0x00 and 0x00.
				int lowBits = Float.floatToIntBits((float)sc.getMeasurementLow());
				block[tagIndex++] = (byte)(lowBits >>> 24);
				block[tagIndex++] = (byte)(lowBits >> 16);
				block[tagIndex++] = (byte)(lowBits >> 8);
				block[tagIndex++] = (byte)lowBits;
				int highBits = Float.floatToIntBits((float)sc.getMeasurementHigh());
				block[tagIndex++] = (byte)(highBits >>> 24);
				block[tagIndex++] = (byte)(highBits >> 16);
				block[tagIndex++] = (byte)(highBits >> 8);
				block[tagIndex] = (byte)highBits;
			}
			
			// module configuration
			int moduleIndex = getTagIndex(80, block, 3);
			if (moduleIndex > 0)
			{
				if ((block[moduleIndex + 1] & 0x80) > 0)
				{
					moduleIndex += 3;
				}
				else
				{
					moduleIndex += 2;
				}
				// Tag-80 layout written here, relative to the data start: user high at 6, user low
				// at 10, part number index at 14, gain at 17, decimal at 18, warm-up fraction at
				// 20 and warm-up seconds at 21. readInstrumentBlock reads the same offsets.
				int lowBits = Float.floatToIntBits((float)sc.getUserLow());
				block[moduleIndex + 10] = (byte)(lowBits >>> 24);
				block[moduleIndex + 10 + 1] = (byte)(lowBits >> 16);
				block[moduleIndex + 10 + 2] = (byte)(lowBits >> 8);
				block[moduleIndex + 10 + 3] = (byte)lowBits;
				int highBits = Float.floatToIntBits((float)sc.getUserHigh());
				block[moduleIndex + 6] = (byte)(highBits >>> 24);
				block[moduleIndex + 6 + 1] = (byte)(highBits >> 16);
				block[moduleIndex + 6 + 2] = (byte)(highBits >> 8);
				block[moduleIndex + 6 + 3] = (byte)highBits;
				int subWarmUp = sc.getSubWarmUp();
				int warmUp = sc.getWarmUp();
				getOnsetSystem().writeLoggingMessage("Warm Up received from channel: " + warmUp + " sec " + subWarmUp + " ms");
				if (subWarmUp != 0)
				{
					// the sensor counts the partial second down in 5 ms steps
					subWarmUp = (1000 - subWarmUp) / 5;
					warmUp++;
					getOnsetSystem().writeLoggingMessage("Warm Up sending to sensor " + warmUp + " sec " + subWarmUp + " (x5 = ms)");
				}
				else if (warmUp == -1)
				{
					getOnsetSystem().writeLoggingMessage("Warm Up = Continuous");
				}
				else
				{
					getOnsetSystem().writeLoggingMessage("Warm Up = " + warmUp);
				}
				block[moduleIndex + 20] = (byte)subWarmUp;
				// A continuous warm-up of -1 becomes the byte 0xFF, which readInstrumentBlock
				// reads back as 255 and shows as continuous.
				block[moduleIndex + 21] = (byte)warmUp;
				block[moduleIndex + 17] = (byte)sc.getGain();
				if (sc.getNativeUnits())
				{
					// Byte 0 of the module data is 0 when getNativeUnits() is true and 1
					// otherwise.
					block[moduleIndex] = 0;
				}
				else
				{
					block[moduleIndex] = 1;
				}
				short asciiLow = (short)sc.asciiLow;
				short asciiHigh = (short)sc.asciiHigh;
				getOnsetSystem().writeLoggingMessage("Configuring with ASCII Low: " + asciiLow + " ASCII High: " + asciiHigh + " Decimal: " + sc.getDecimal());
				// The ASCII range values are stored as big-endian 16-bit values, high at 2 and 3
				// and low at 4 and 5. The casts to short keep only their lower 16 bits.
				block[moduleIndex + 2] = (byte)(asciiHigh >> 8);
				block[moduleIndex + 2 + 1] = (byte)asciiHigh;
				block[moduleIndex + 4] = (byte)(asciiLow >> 8);
				block[moduleIndex + 4 + 1] = (byte)asciiLow;
				block[moduleIndex + 18] = (byte)sc.getDecimal();
				block[moduleIndex + 14] = (byte)sc.getPartNumberSelected();
			}
			
			// design limits
			int limitIndex = getTagIndex(37, block, 3);
			if (limitIndex > 0)
			{
				if ((block[limitIndex + 1] & 0x80) > 0)
				{
					limitIndex += 3;
				}
				else
				{
					limitIndex += 2;
				}
				// The design-limit tag gets the same measurement low and high floats as the
				// transfer parameters, as two big-endian 4-byte values.
				int lowBits = Float.floatToIntBits((float)sc.getMeasurementLow());
				block[limitIndex] = (byte)(lowBits >>> 24);
				block[limitIndex + 1] = (byte)(lowBits >> 16);
				block[limitIndex + 2] = (byte)(lowBits >> 8);
				block[limitIndex + 3] = (byte)lowBits;
				int highBits = Float.floatToIntBits((float)sc.getMeasurementHigh());
				block[limitIndex + 4] = (byte)(highBits >>> 24);
				block[limitIndex + 5] = (byte)(highBits >> 16);
				block[limitIndex + 6] = (byte)(highBits >> 8);
				block[limitIndex + 7] = (byte)highBits;
			}
			
			// modification date, in days since 2000-01-01 GMT
			int dateIndex = getTagIndex(36, block, 3);
			if (dateIndex > 0)
			{
				if ((block[dateIndex + 1] & 0x80) > 0)
				{
					dateIndex += 3;
				}
				else
				{
					dateIndex += 2;
				}
				Calendar rightNow = Calendar.getInstance();
				rightNow.setTimeZone(TimeZone.getTimeZone("GMT"));
				int seconds = (int)(rightNow.getTimeInMillis() / 1000L);
				int secondsSince2000 = (int)(seconds - 946684800L);
				// Whole days since the shifted epoch, stored big-endian in two bytes. 864000
				// seconds gives 10 days, written as 0x00 and 0x0A.
				int days = secondsSince2000 / 3600 / 24;
				block[dateIndex] = (byte)(days >> 8);
				block[dateIndex + 1] = (byte)days;
			}
			
			// Only a block that passes verifySensorHeader is written. A failed verification logs
			// the block and uses up one retry.
			if (verifySensorHeader(block))
			{
				getOnsetSystem().writeLoggingMessage("Configuration Passed Verification");
				writeConfigurationToLog(sc, block);
				// A failed write is tried once more at once. Two failures in a row use up one
				// attempt of the outer loop.
				int result = writeSensorBlockToChannel(sc.getSlotNum(), sc.getChannelNum(), block);
				if (result != 0)
				{
					getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configuration Write failed, retrying");
					result = writeSensorBlockToChannel(sc.getSlotNum(), sc.getChannelNum(), block);
				}
				if (result != 0)
				{
					getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Second Configuration Write failed, starting over");
					retries--;
					continue;
				}
				// Success needs a byte-for-byte match between the read-back and the written block.
				byte[] readBack = getChannelBlockFromSensor(sc.getSlotNum(), sc.getChannelNum());
				if (readBack.length > 0 && Arrays.equals(readBack, block))
				{
					getOnsetSystem().writeLoggingMessage("Configured Correctly");
					if (mismatchSeen)
					{
						return -2;
					}
					return 0;
				}
				getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Blocks don't match - Reading again");
				// A second read that matches still returns -2, so callers can tell a configuration
				// that needed extra reads.
				readBack = getChannelBlockFromSensor(sc.getSlotNum(), sc.getChannelNum());
				if (readBack.length > 0 && Arrays.equals(readBack, block))
				{
					getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Second Read verified Configured Correctly");
					return -2;
				}
				getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configured Incorrectly");
				retries--;
				// The flag makes any later success return -2 instead of 0.
				mismatchSeen = true;
				continue;
			}
			getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configuration Failed Verification");
			writeConfigurationToLog(sc, block);
			retries--;
		}
		return -1;
	}

	public OSensorChannel getDefaultOSensorChannel(int slotNum, int channelNum)
	{
		// Builds a channel from the definition-based block for the slot and marks it invalid. The
		// module type comes from EEPROM byte 16, or -1 when that read fails. Returns null when no
		// block can be built or parsing fails.
		OSensorChannel sc = null;
		byte[] headerBlock = getReconstructedHeaderBlock(slotNum, channelNum);
		if (headerBlock != null)
		{
			byte moduleType = -1;
			if (writeConfiguratorCommand(slotNum, 2, 0, null) == 0)
			{
				moduleType = m_objResponseData.m_byLoggerData[16];
			}
			byte[] sensorBlock = new byte[getTagSize(0, headerBlock)];
			getTagData(0, headerBlock, sensorBlock);
			OSensor sensor = parseSensorBlock(sensorBlock);
			if (sensor != null && (sc = parseBlockIntoSensorChannel(sensor, sensorBlock, true, slotNum, channelNum, moduleType)) != null)
			{
				sc.setValid(false);
			}
		}
		return sc;
	}

	@Override
	public ArrayList enumerateAvailableSensors(ArrayList sensors)
	{
		// Scans the slot map and returns one sensor object per module found, each holding its
		// channels. A single retry counter is shared across slots and reset to 5 after each
		// handled slot. A retry repeats the same slot by decrementing the loop variable.
		ArrayList found = new ArrayList();
		Calendar.getInstance().getTimeInMillis();
		writeBaudRateCommand(0);
		// Returns an empty list, without scanning, when the R command fails.
		if (writeRCommand() != 0)
		{
			return new ArrayList();
		}
		
		// read the slot map three times and keep the largest
		char slotMap = writeQCommand();
		// The map is read three times, 100 ms apart, and the numerically largest value is kept.
		// The readings are not OR-ed: 0x06 and 0x0A give 0x0A, not 0x0E.
		getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map First reading: " + (int)slotMap);
		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e) {}
		char slotMap2 = writeQCommand();
		getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Second reading: " + (int)slotMap2);
		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e) {}
		char slotMap3 = writeQCommand();
		getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Third reading: " + (int)slotMap3);
		if (slotMap2 > slotMap)
		{
			slotMap = slotMap2;
		}
		if (slotMap3 > slotMap)
		{
			slotMap = slotMap3;
		}
		
		int retries = 5;
		for (int slot = 1; slot < 16; slot++)
		{
			// Bit n of the map marks slot n. Only slots 1 to 15 are checked, so bit 0 is ignored.
			if ((slotMap >> slot & 1) > 0)
			{
				if (writePCommand((byte)slot) == 0 && m_objResponseData.getResponseLength() > 0)
				{
					// A first reply byte of 0 means an empty header. After five retries the slot
					// is skipped silently and the counter reset.
					if (m_objResponseData.m_byLoggerData[0] == 0)
					{
						if (retries > 0)
						{
							getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: zero length header received, " + retries + " retries left");
							retries--;
							slot--;
						}
						else
						{
							retries = 5;
						}
					}
					else
					{
						// The sensor block is the data of the tag whose index is 1 in the reply.
						byte[] block = new byte[getTagSize(1, m_objResponseData.m_byLoggerData)];
						getTagData(1, m_objResponseData.m_byLoggerData, block);
						OSensor sensor = parseSensorBlock(block);
						if (sensor == null)
						{
							if (retries > 0)
							{
								getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error parsing block into sensor, " + retries + " retries left");
								retries--;
								slot--;
								continue;
							}
							getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Invalid OSensor -- getting default config for slot " + slot);
							// After five parse failures the slot falls back to channel 0's
							// definition-based block. If that cannot be parsed either, the slot is
							// skipped.
							if ((block = getReconstructedHeaderBlock(slot, 0)) != null)
							{
								byte[] defaultBlock = new byte[getTagSize(0, block)];
								getTagData(0, block, defaultBlock);
								sensor = parseSensorBlock(defaultBlock);
							}
							if (sensor == null)
							{
								getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Could not get default config for slot " + slot + ", aborting");
								retries = 5;
								continue;
							}
						}
						// When the module EEPROM cannot be read with sub-command 2, the slot is
						// treated as a single-channel sensor built from the block already fetched.
						// That channel uses channel number 0 and module type -1.
						if (writeConfiguratorCommand(slot, 2, 0, null) != 0)
						{
							OSensorChannel sc = parseBlockIntoSensorChannel(sensor, block, true, slot, 0, (byte)-1);
							if (sc == null)
							{
								if (retries > 0)
								{
									getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Error parsing block into channel, retrying: " + retries + " retries left");
									retries--;
									slot--;
								}
								else
								{
									retries = 5;
									getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Invalid Channel, not a FlexSmart, so ignoring slot " + slot);
								}
							}
							else
							{
								retries = 5;
								sensor.addSensorChannel(sc);
								// A sensor with the same serial and part number as the one just
								// added is merged into it, so a sensor seen at consecutive slots
								// becomes one entry with several channels.
								if (found.size() > 0
										&& sensor.getSerialNumber().equals(((OSensor)found.get(found.size() - 1)).getSerialNumber())
										&& sensor.getPartNumber().equals(((OSensor)found.get(found.size() - 1)).getPartNumber()))
								{
									// another channel of the previous sensor
									for (int k = 0; k < sensor.getChannels().size(); k++)
									{
										OSensorChannel channel = (OSensorChannel)sensor.getChannels().get(k);
										((OSensor)found.get(found.size() - 1)).addSensorChannel(channel);
									}
								}
								else
								{
									found.add(sensor);
								}
							}
						}
						else
						{
							// FlexSmart module: read each of its channels
							int channelOffset = 0;
							// EEPROM bytes 13 to 16 give the channel mask (byte 0), the enabled
							// mask (byte 1) and the module type (byte 3).
							byte[] eepromBlock = new byte[4];
							for (int k = 0; k < 4; k++)
							{
								eepromBlock[k] = m_objResponseData.m_byLoggerData[k + 13];
							}
							byte moduleType = eepromBlock[eepromBlock.length - 1];
							byte channelMask = eepromBlock[0];
							byte enabledMask = eepromBlock[1];
							int channelCount = 0;
							int enabledCount = 0;
							// Set bits are counted separately in each mask. A channel mask of 0x07
							// gives 3 channels to read.
							for (int bit = 0; bit < 8; bit++)
							{
								if ((channelMask >> bit & 1) > 0)
								{
									channelCount++;
								}
							}
							for (int bit = 0; bit < 8; bit++)
							{
								if ((enabledMask >> bit & 1) > 0)
								{
									enabledCount++;
								}
							}
							// Each channel gets up to six re-reads before the definition-based
							// block is used. The counter is reset for every channel.
							int channelRetries = 6;
							for (int ch = 0; ch < channelCount; ch++)
							{
								byte[] channelBlock = getChannelBlockFromSensor(slot, ch);
								OSensorChannel sc = null;
								boolean enabled = false;
								if ((enabledMask >> ch & 1) > 0)
								{
									enabled = true;
								}
								if (channelBlock != null && channelBlock.length > 0)
								{
									byte[] sensorBlock = new byte[getTagSize(0, channelBlock)];
									getTagData(0, channelBlock, sensorBlock);
									// Enabled channels take consecutive slot numbers starting at
									// the module's slot, while disabled channels keep the module's
									// slot. With slot 3 and channels 0 and 1 enabled, they are
									// assigned slots 3 and 4.
									if ((sc = parseBlockIntoSensorChannel(sensor, sensorBlock, enabled, enabled ? slot + channelOffset : slot, ch, moduleType)) != null)
									{
										channelOffset += enabled ? 1 : 0;
									}
								}
								if (sc == null)
								{
									if (channelRetries > 0)
									{
										getOnsetSystem().writeLoggingMessage("Error reading FlexSmart, " + channelRetries + " retries left");
										channelRetries--;
										ch--;
										continue;
									}
									// A channel with no usable block at all is left out of the
									// sensor. One built from the definition is kept but marked
									// invalid.
									byte[] headerBlock = getReconstructedHeaderBlock(slot, ch);
									if (headerBlock == null || headerBlock.length <= 0)
									{
										continue;
									}
									byte[] sensorBlock = new byte[getTagSize(0, headerBlock)];
									getTagData(0, headerBlock, sensorBlock);
									int channelSlot = enabled ? slot + channelOffset : slot;
									sc = parseBlockIntoSensorChannel(sensor, sensorBlock, enabled, channelSlot, ch, moduleType);
									getOnsetSystem().writeLoggingMessage("Invalid Channel - adding invalid channel for slot: " + channelSlot + " channel: " + ch);
									if (sc != null)
									{
										sc.setValid(false);
										channelOffset += enabled ? 1 : 0;
									}
								}
								if (sc != null)
								{
									sensor.addSensorChannel(sc);
								}
								channelRetries = 6;
							}
							found.add(sensor);
							// Enabled channels occupy the next slot bits, so the scan jumps past
							// them. Slot 3 with three enabled channels moves to slot 5, and the
							// loop's increment continues at 6.
							slot = slot + enabledCount - 1;
							retries = 5;
						}
					}
				}
				else if (retries <= 0)
				{
					// After five failed P commands the slot is given up and the counter reset for
					// the next slot.
					getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: P command failed five times");
					retries = 5;
				}
				else
				{
					getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error getting sensor header, so retrying");
					slot--;
					retries--;
				}
			}
		}
		// The status is cleared, so failures during the scan do not leave a status code behind.
		m_iLastStatus = 0;
		return found;
	}

	public void writeConfigurationToLog(OSensorChannel sc, byte[] block)
	{
		getOnsetSystem().writeLoggingMessage("/*** ------------------------------------------------------------");
		getOnsetSystem().writeLoggingMessage("     Module Name: " + sc.getParentSensor().getDescription());
		getOnsetSystem().writeLoggingMessage("     Module Part: " + sc.getParentSensor().getPartNumber());
		getOnsetSystem().writeLoggingMessage("     Module S/N: " + sc.getSerialNumber());
		getOnsetSystem().writeLoggingMessage("     Module Chan: " + sc.getSubsensorNumber());
		getOnsetSystem().writeLoggingMessage("     Native Measurement: " + (sc.getNativeUnits() ? "Voltage" : "Current"));
		getOnsetSystem().writeLoggingMessage("     ASCII Max: " + sc.asciiHigh);
		getOnsetSystem().writeLoggingMessage("     ASCII Min: " + sc.asciiLow);
		getOnsetSystem().writeLoggingMessage("     User Max: " + sc.getUserHigh());
		getOnsetSystem().writeLoggingMessage("     User Min: " + sc.getUserLow());
		getOnsetSystem().writeLoggingMessage("     Examplecorp Part Number: " + sc.getPartNumberSelected());
		getOnsetSystem().writeLoggingMessage("     Gain: " + sc.getGain());
		getOnsetSystem().writeLoggingMessage("     Decimal: " + sc.getDecimal());
		getOnsetSystem().writeLoggingMessage("     Warmup: " + sc.getWarmUp());
		getOnsetSystem().writeLoggingMessage("     Sub-Warmup: " + sc.getSubWarmUp());
		getOnsetSystem().writeLoggingMessage("     Property: " + sc.getProperty());
		getOnsetSystem().writeLoggingMessage("     Units: " + sc.getMeasurementUnits());
		getOnsetSystem().writeLoggingMessage("     Transfer: ");
		getOnsetSystem().writeLoggingMessage("     Param0: " + sc.getMeasurementLow());
		getOnsetSystem().writeLoggingMessage("     Param1: " + sc.getMeasurementHigh());
		getOnsetSystem().writeLoggingMessage("     Design Low: " + sc.getMeasurementLow());
		getOnsetSystem().writeLoggingMessage("     Design High: " + sc.getMeasurementHigh());
		getOnsetSystem().writeLoggingMessage("     0x27 Block:");
		
		// hex dump, 12 bytes per line
		int offset = 0;
		// Dumps the block 12 bytes per line as two-digit upper-case hex. A final group shorter
		// than 12 bytes goes on one unspaced line.
		while (offset < block.length)
		{
			String line = "     ";
			if (offset + 11 < block.length)
			{
				for (int k = offset; k < offset + 12; k++)
				{
					String hex = Integer.toHexString(block[k] & 0xff).toUpperCase();
					if (hex.length() < 2)
					{
						hex = "0" + hex;
					}
					line = line + hex + " ";
				}
				offset += 12;
			}
			else
			{
				for (int k = offset; k < block.length; k++)
				{
					line = line + Integer.toHexString(block[k]);
				}
				offset = block.length;
			}
			getOnsetSystem().writeLoggingMessage(line);
		}
		getOnsetSystem().writeLoggingMessage("");
		getOnsetSystem().writeLoggingMessage("------------------------------------------------------- /***");
	}

	@Override
	public int readInstrumentBlock(int blockIndex, OMeasurementH21 me, byte[] header)
	{
		// blockIndex must point at a tag-39 byte inside header. Returns the count of fields
		// decoded into the measurement, or 0 when the index is out of range, the tag is wrong, or
		// the block has no tag 28.
		if (blockIndex > 0 && blockIndex <= header.length)
		{
			if (header[blockIndex] != 39)
			{
				return -1;
			}
			int numItems = 0;
			// Tag searches start just past the tag-39 byte and its 1- or 2-byte length.
			if ((header[blockIndex + 1] & 0x80) > 0)
			{
				blockIndex += 3;
			}
			else
			{
				blockIndex += 2;
			}
			
			// serial number
			int tagIndex = getTagIndex(1, header, blockIndex);
			if (tagIndex >= 0)
			{
				int tagSize = getTagSize(tagIndex, header);
				byte[] tagData = new byte[tagSize];
				getTagData(tagIndex, header, tagData);
				// The serial number is the tag's bytes read as one integer and stored as its
				// decimal string.
				me.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 0, tagSize)));
				numItems++;
			}
			
			// part number
			tagIndex = getTagIndex(50, header, blockIndex);
			if (tagIndex >= 0)
			{
				byte[] tagData = new byte[getTagSize(tagIndex, header)];
				getTagData(tagIndex, header, tagData);
				me.setPartNumber(new String(tagData));
				numItems++;
			}
			
			// subsensor number
			tagIndex = getTagIndex(33076, header, blockIndex);
			if (tagIndex >= 0)
			{
				byte[] tagData = new byte[1];
				getTagData(tagIndex, header, tagData);
				me.setSubSensorNumber(OLoggerUtilities.convertToInteger(tagData, 0, 1));
			}
			else
			{
				// Without tag 33076 the sub-sensor number defaults to 1.
				me.setSubSensorNumber(1);
			}
			
			// A stored label for this serial and sub-sensor replaces the measurement's label. An
			// empty string leaves the label unchanged.
			String labelForChannel = getLabelForChannel(me.getSerialNumber(), me.getSubSensorNumber());
			if (!labelForChannel.equals(""))
			{
				me.setLabel(labelForChannel);
			}
			
			// sample bits
			tagIndex = getTagIndex(32, header, blockIndex);
			if (tagIndex >= 0)
			{
				byte[] tagData = new byte[getTagSize(tagIndex, header)];
				getTagData(tagIndex, header, tagData);
				me.setSampleBits(tagData[0]);
				// Each block adds its sample bits to the logger's sample size, so the total is the
				// sum over every block parsed since the size was last reset.
				setSampleSize(getSampleSize() + me.getSampleBits());
				numItems++;
			}
			
			// pre-converter
			tagIndex = getTagIndex(38, header, blockIndex);
			if (tagIndex >= 0)
			{
				byte[] tagData = new byte[getTagSize(tagIndex, header)];
				getTagData(tagIndex, header, tagData);
				me.setPreConverter(tagData[0]);
				numItems++;
			}
			
			// property, units and transfer function
			tagIndex = getTagIndex(28, header, blockIndex);
			if (tagIndex >= 0)
			{
				int tagSize = getTagSize(tagIndex, header);
				byte[] tagData = new byte[tagSize];
				getTagData(tagIndex, header, tagData);
				boolean firstString = true;
				int pos = 0;
				int start = 0;
				// The tag-28 data begins with two 0-terminated strings, the property and then the
				// unit. Each one is applied only if the measurement's own field is still empty.
				// The loop ends with pos just past the second 0.
				for (; pos < tagSize; pos++)
				{
					if (tagData[pos] == 0)
					{
						if (!firstString)
						{
							String s;
							try
							{
								s = new String(tagData, start, pos - start, "ISO-8859-1");
							}
							catch (Exception e)
							{
								s = new String(tagData, start, pos - start);
							}
							String unit = s.trim();
							if (me.getCurrentUnit().equals(""))
							{
								me.setUnit(unit);
							}
							numItems++;
							pos++;
							break;
						}
						String s;
						try
						{
							// The property is decoded as ISO-8859-1 and passed through
							// translateSensorName before trimming.
							s = translateSensorName(new String(tagData, 0, pos, "ISO-8859-1"));
						}
						catch (Exception e)
						{
							s = new String(tagData, start, pos - start);
						}
						String property = s.trim();
						if (me.getLongProp().equals(""))
						{
							me.setLongProp(property);
						}
						if (me.getProp().equals(""))
						{
							me.setProp(property);
						}
						numItems++;
						firstString = false;
						start = pos + 1;
					}
				}
				// After the strings come the transfer function byte, the parameter size byte and
				// two 4-byte parameters, the same layout configureChannel writes.
				me.setXferFunction(tagData[pos++]);
				numItems++;
				me.setParamSize(tagData[pos++]);
				numItems++;
				byte[] param = new byte[4];
				for (int k = 0; k < 4; k++)
				{
					param[k] = tagData[pos++];
				}
				me.setFirstParam(OLoggerUtilities.convertToInteger(param, 0, 4));
				numItems++;
				for (int k = 0; k < 4; k++)
				{
					param[k] = tagData[pos++];
				}
				me.setSecondParam(OLoggerUtilities.convertToInteger(param, 0, 4));
				numItems++;
				
				// design limits
				int limitIndex = getTagIndex(37, header, blockIndex);
				if (limitIndex >= 0)
				{
					byte[] limitData = new byte[getTagSize(limitIndex, header)];
					getTagData(limitIndex, header, limitData);
					byte[] limit = new byte[4];
					int limitPos = 0;
					for (int k = 0; k < 4; k++)
					{
						limit[k] = limitData[limitPos++];
					}
					// Going through Float.toString makes the double equal the float's shortest
					// decimal, so a stored 0.1f becomes 0.1 rather than 0.10000000149011612.
					me.setLowLimit(Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(limit, 0, 4)))));
					numItems++;
					for (int k = 0; k < 4; k++)
					{
						limit[k] = limitData[limitPos++];
					}
					me.setHighLimit(Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(limit, 0, 4)))));
					numItems++;
				}
				
				// FlexSmart module configuration
				moduleBlock:
				{
					int moduleIndex;
					// The module data is decoded only for part numbers containing "CVIA" or
					// "TRMSA" that also carry tag 80. Offsets match those configureChannel writes.
					if ((me.getPartNumber().indexOf("CVIA") != -1 || me.getPartNumber().indexOf("TRMSA") != -1)
							&& (moduleIndex = getTagIndex(80, header, blockIndex)) >= 0)
					{
						byte[] moduleData = new byte[getTagSize(moduleIndex, header)];
						getTagData(moduleIndex, header, moduleData);
						// Native units are set when byte 0 of the module data is 1.
						if (moduleData[0] == 1)
						{
							me.setNativeUnits(true);
						}
						else
						{
							me.setNativeUnits(false);
						}
						// With pre-converter 4, four 2-byte raw bounds are read: voltage high and
						// low at 22 and 24, current high and low at 42 and 44.
						if (me.getPreConverter() == 4)
						{
							int voltageRawHigh = OLoggerUtilities.convertToInteger(moduleData, 22, 2);
							int voltageRawLow = OLoggerUtilities.convertToInteger(moduleData, 24, 2);
							int currentRawHigh = OLoggerUtilities.convertToInteger(moduleData, 42, 2);
							int currentRawLow = OLoggerUtilities.convertToInteger(moduleData, 44, 2);
							me.setVoltageRawLow(voltageRawLow);
							me.setVoltageRawHigh(voltageRawHigh);
							me.setCurrentRawLow(currentRawLow);
							me.setCurrentRawHigh(currentRawHigh);
						}
						me.setWarmUp(moduleData[21]);
						me.setSupportsExcitationPower(true);
						me.setAttachedSensorPartNumber("");
						double userHigh = Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(moduleData, 6, 4))));
						double userLow = Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(moduleData, 10, 4))));
						me.setUserConfigHigh(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(moduleData, 6, 4)));
						me.setUserConfigLow(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(moduleData, 10, 4)));
						// The gain byte selects an entry of the definition's gain tables, the
						// voltage tables or the current tables according to native units.
						int gainIndex = OLoggerUtilities.convertToInteger(moduleData, 17, 1);
						int moduleType = -1;
						if (me.getPartNumber().indexOf("FS-CVIA") != -1)
						{
							moduleType = FlexModuleDef.FLEX_MODULE_TYPE_CVIA;
						}
						else if (me.getPartNumber().indexOf("FS-TRMSA") != -1)
						{
							moduleType = FlexModuleDef.FLEX_MODULE_TYPE_TRMSA;
						}
						else if (me.getPartNumber().indexOf("U30-CVIA") != -1)
						{
							moduleType = FlexModuleDef.U30_MODULE_TYPE_CVIA;
						}
						else if (me.getPartNumber().indexOf("U30-TRMSA") != -1)
						{
							moduleType = FlexModuleDef.U30_MODULE_TYPE_TRMSA;
						}
						FlexModuleDef def = null;
						if (moduleType >= 0)
						{
							// The definition list is indexed by module type minus one, so the file
							// must list definitions in module type order.
							def = (FlexModuleDef)m_ModulesDefs.get(moduleType - 1);
						}
						boolean nativeUnits = me.getNativeUnits();
						double gainLow;
						double gainHigh;
						String nativeUnitString;
						if (!nativeUnits)
						{
							gainLow = Double.parseDouble(((Float)def.gainVolLowValues.get(gainIndex)).toString());
							gainHigh = Double.parseDouble(((Float)def.gainVolHighValues.get(gainIndex)).toString());
							nativeUnitString = def.getVoltageUnits();
						}
						else
						{
							gainLow = Double.parseDouble(((Float)def.gainCurLowValues.get(gainIndex)).toString());
							gainHigh = Double.parseDouble(((Float)def.gainCurHighValues.get(gainIndex)).toString());
							nativeUnitString = def.getCurrentUnits();
						}
						// Maps the user range onto the native range by linear interpolation over
						// the design limits. With limits 0 to 100, a gain range of 0 to 5 and a
						// user low of 20, nativeLow = 0 - (0 - 20) * 5 / 100 = 1. A user high of
						// 100 gives nativeHigh = 5.
						double nativeLow = gainLow - (me.getLowLimit() - userLow) * (gainHigh - gainLow)
								/ (me.getHighLimit() - me.getLowLimit());
						double nativeHigh = gainHigh - (me.getHighLimit() - userHigh) * (gainHigh - gainLow)
								/ (me.getHighLimit() - me.getLowLimit());
						new DecimalFormat("##0.#####");
						try
						{
							// Both bounds are rounded to four decimals. If rounding throws, the
							// unrounded values are kept.
							nativeHigh = ULGHelp.roundToFloatSafe(nativeHigh, 0.0001, new DecimalFormat("###0.0000"));
							nativeLow = ULGHelp.roundToFloatSafe(nativeLow, 0.0001, new DecimalFormat("###0.0000"));
						}
						catch (Exception e) {}
						me.setNativeLow((float)nativeLow);
						me.setNativeHigh((float)nativeHigh);
						me.setNativeUnitString(nativeUnitString);
						if (me.getPartNumber().startsWith("S-FS-CVIA"))
						{
							int warmUpSeconds;
							int warmUpMillis;
							// A seconds byte of 255 means continuous. A fraction byte below 200 is
							// a partial second, taking one second off the count. Fraction 140 with
							// 3 seconds gives 2 s 300 ms. Zero for both shows excitation as
							// disabled.
							if ((warmUpSeconds = OLoggerUtilities.convertToInteger(moduleData, 21, 1)) == 255)
							{
								warmUpSeconds = -1;
								warmUpMillis = 0;
							}
							else if ((warmUpMillis = 1000 - OLoggerUtilities.convertToInteger(moduleData, 20, 1) * 5) != 1000
									&& warmUpSeconds > 0)
							{
								warmUpSeconds--;
							}
							else
							{
								warmUpMillis = 0;
							}
							if (warmUpSeconds == -1)
							{
								me.setCurrentWarmUpString(olmessageBundle.getString("continuous.excitation"));
							}
							else if (warmUpSeconds == 0 && warmUpMillis == 0)
							{
								me.setCurrentWarmUpString(olmessageBundle.getString("excitation.disabled"));
							}
							else
							{
								String s = new DecimalFormat("##0.###").format(warmUpSeconds + warmUpMillis / 1000.0);
								me.setCurrentWarmUpString(s + " sec");
							}
						}
						else
						{
							me.setCurrentWarmUpString(null);
						}
						int partIndex = OLoggerUtilities.convertToInteger(moduleData, 14, 1);
						// Part index 255 shows the custom label. Any other index is looked up in
						// the definition's parts list, and a failed lookup also falls back to the
						// custom label.
						if (partIndex == 255)
						{
							me.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
						}
						else
						{
							if (moduleType >= 0)
							{
								try
								{
									me.setAttachedSensorPartNumber(((PartNumberValue)def.getPartsList().get(partIndex)).getPartNumber());
									// Leaving the labelled block skips the fallback assignment
									// that follows the lookup.
									break moduleBlock;
								}
								catch (Exception e) {}
							}
							me.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
						}
					}
				}
				// Rounding patterns are computed only once per measurement, the first time a block
				// is parsed for it.
				if (me.m_strAllValuePatterns == null)
				{
					me.calculateRoundingPatterns();
				}
				return numItems;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Returns 0 at once without transmitting anything, so the baud-rate call in
	 * enumerateAvailableSensors has no effect on this connection.
	 */
	@Override
	public int writeBaudRateCommand(int baudRate)
	{
		return 0;
	}

	@Override
	public int writeACommand(int expectedProgram)
	{
		// Checks identity with the 'A' command, then fetches serial number and firmware details
		// through the system manager. Returns 0 on success, a type mismatch code when the program
		// number differs, and a communication code when the reply is missing or shorter than 5
		// bytes.
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_INFO('A')");
		byte[] byCommand = {'A'};
		if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)
				&& m_objResponseData.getResponseLength() >= 5)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command returned successfully");
			setDTFBehavior((short)m_objResponseData.m_byLoggerData[1]);
			m_iLoggerProgram = m_objResponseData.m_byLoggerData[2];
			// Byte 3 becomes the high byte of the version, so a value of 2 gives 512, the
			// threshold getCurrentReading uses to pick the two-byte battery command.
			setVersionNumber((short)(m_objResponseData.m_byLoggerData[3] << 8));
			m_iLoggerCmdFinder = m_objResponseData.m_byLoggerData[4];
			if (m_iLoggerProgram != expectedProgram)
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Logger Mismatch");
				return OMessageLibrary.LOGGER_TYPE_MISMATCH;
			}
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Loggers Match");
			
			// keep the 'A' response, the system id request overwrites it
			byte[] savedResponse = new byte[m_objResponseData.getResponseLength()];
			// The system ID reply overwrites the shared buffer, so the 'A' reply is saved and
			// copied back after a successful system ID reply, leaving it for callers that read it
			// afterwards.
			System.arraycopy(m_objResponseData.m_byLoggerData, 0, savedResponse, 0, m_objResponseData.getResponseLength());
			if (((OConnectUSBHT)getOConnect()).transmitHTCommand(SM_GET_SYSID_CMD, new byte[0], SYSTEM_MANAGER_HTID)
					&& m_objResponseData.getResponseLength() >= 30)
			{
				// The system ID reply must be at least 30 bytes. The serial is bytes 14 to 17 as
				// one integer, and the hardware and firmware versions are 6-character strings at
				// 18 and 24.
				setSerialNumber(String.valueOf(OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 14, 4)));
				setLoggerHardwareVersion(new String(m_objResponseData.m_byLoggerData, 18, 6));
				setLoggerFirmwareVersion(new String(m_objResponseData.m_byLoggerData, 24, 6));
				getOnsetSystem().writeLoggingMessage("Inside 'A' command, hardware version number is " + getLoggerHardwareVersionNumber() + ", firmware version is " + getLoggerFirmwareVersionNumber());
				try
				{
					System.arraycopy(savedResponse, 0, m_objResponseData.m_byLoggerData, 0, savedResponse.length);
				}
				catch (Exception e) {}
			}
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: succeeded");
			return 0;
		}
		getOnsetSystem().writeLoggingMessage("'A' Command Failed");
		m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		return m_iLastStatus;
	}

	@Override
	public String getLoggerFirmwareVersionNumber()
	{
		return m_strFirmwareVersion;
	}

	public void setLoggerFirmwareVersion(String value)
	{
		m_strFirmwareVersion = value;
	}

	@Override
	public String getLoggerHardwareVersionNumber()
	{
		return m_strHardwareVersion;
	}

	public void setLoggerHardwareVersion(String value)
	{
		m_strHardwareVersion = value;
	}

	@Override
	public void prepareForStatusClose()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUF769:prepareForStatusClose");
		// Switches off the gateway power that prepareLoggerForStatus switched on. The result is
		// not checked.
		writeSetCGMPowerStateCommand(false);
	}
	
	public COMM_GATEWAY_MODULE_TYPE getCommGatewayModuleType()
	{
		// Reads the module table through the system manager. The reply must carry the right reply
		// code, a zero status and at least 38 bytes. Bytes 20 to 22 must read 5, 0, 5 before byte
		// 23 is mapped to a gateway type. Every failure gives UNKNOWN.
		getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType()");
		byte[] byCommands = {};
		COMM_GATEWAY_MODULE_TYPE retVal;
		
		if (((OConnectUSBHT) getOConnect()).transmitHTCommand(SM_GET_HTDAT_CMD, 
															byCommands, 
															SYSTEM_MANAGER_HTID,
															6000) == false)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType failed");
			return COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
		}
		if((m_objResponseData.getLoggerData())[0] == SM_GET_HTDAT_R &&
				(m_objResponseData.getLoggerData())[1] == 0)
		{
			if(m_objResponseData.getResponseLength() < 38){
				getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType returned too few bytes, # =" + m_objResponseData.getResponseLength());
				return COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
			}else{
				// check subtype ID
				if((m_objResponseData.getLoggerData())[20] == COMM_GW_MANAGER_HTID &&
						(m_objResponseData.getLoggerData())[21] == 0 &&
						(m_objResponseData.getLoggerData())[22] == COMM_GW_MANAGER_HTID){
					
					// Service codes 1, 2 and 3 map to GSM, ETH and WIF. A zero maps to NRC, and
					// any other value to UNKNOWN.
					switch((m_objResponseData.getLoggerData())[23]){
						case COMM_GW_MANAGER_GSM_SERVICE:
							retVal = COMM_GATEWAY_MODULE_TYPE.GSM;
							break;
						case COMM_GW_MANAGER_ENET_SERVICE:
							retVal = COMM_GATEWAY_MODULE_TYPE.ETH;
							break;
						case COMM_GW_MANAGER_WIFI_SERVICE:
							retVal = COMM_GATEWAY_MODULE_TYPE.WIF;
							break;
						case 0:
							retVal = COMM_GATEWAY_MODULE_TYPE.NRC;
							break;
						default:
							retVal = COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
							break;
					}
				}else{
					retVal = COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
				}
			}
		}else{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
			retVal = COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
		}
		return retVal;

	}
	
	
	// returns true on failure
	public boolean deleteAlarmDefinitions()
	{
		// Follows this class's inverted convention, false means success. Success needs the reply
		// code, a zero status and at least 2 reply bytes.
		getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions()");
		byte[] byCommands = {};
		
		if (((OConnectUSBHT) getOConnect()).transmitHTCommand(AEM_DELETE_ALARM_DEFINITIONS, 
															byCommands, 
															ALARM_EVENT_MANAGER_HTID,
															6000) == false)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions failed");
			return true;
		}
		if((m_objResponseData.getLoggerData())[0] == AEM_DELETE_ALARM_DEFINITIONS_R &&
				(m_objResponseData.getLoggerData())[1] == 0)
		{
			if(m_objResponseData.getResponseLength() < 2){
				getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions returned too few bytes, # =" + m_objResponseData.getResponseLength());
				return true;
			}else{
				// successful, no error!
				return false;
			}
		}else{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return true;

	}

	// returns true on failure
	public boolean setAlarmDefinition(byte[] alarmDef)
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition()");
		int length = 0;
		
		length = alarmDef.length;
		
		// Definitions must be exactly 18 bytes when sent. A shorter one is refused without
		// transmitting, and a longer one is cut to its first 18 bytes.
		if(length < 18){
			// not a valid alarm def, don't send!
			return true;
		}else if(length > 18){
			// alarm def. is too long, so truncate it down.
			byte[] byCommand = new byte[18];
			
			System.arraycopy(alarmDef, 0, byCommand, 0, byCommand.length);
			alarmDef = byCommand;
		}

		
		if (((OConnectUSBHT) getOConnect()).transmitHTCommand(AEM_CONFIGURE_NEW_ALARM, 
															alarmDef, 
															ALARM_EVENT_MANAGER_HTID,
															6000) == false)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition failed");
			return true;
		}
		if((m_objResponseData.getLoggerData())[0] == AEM_CONFIGURE_NEW_ALARM_R &&
				(m_objResponseData.getLoggerData())[1] == 0)
		{
			// A reply must carry the reply code, a zero status and at least 3 bytes for the
			// definition to count as stored.
			if(m_objResponseData.getResponseLength() < 3){
				getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition returned too few bytes, # =" + m_objResponseData.getResponseLength());
				return true;
			}else{
				// successful, no error!
				return false;
			}
		}else{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return true;

	}

	// Return the entire alarm definition
	public byte[] getAlarmDefinition(int alarmNum)
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition()");
		
		// Alarm numbers run from 1 to 254. Anything outside that range returns null without
		// contacting the logger.
		if(alarmNum <= 0 || alarmNum > 0xfe){
			// invalid alarm #, don't even send the command.
			return null;
		}


		
		byte[] byCommands = new byte[1];
		
		byCommands[0] = (byte) alarmNum;
		
		if (((OConnectUSBHT) getOConnect()).transmitHTCommand(AEM_GET_ALARM_DEFINITION, 
															byCommands, 
															ALARM_EVENT_MANAGER_HTID,
															6000) == false)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition failed");
			return null;
		}
		if((m_objResponseData.getLoggerData())[0] == AEM_GET_ALARM_DEFINITION_R &&
				(m_objResponseData.getLoggerData())[1] == 0)
		{
			// A successful reply holds the 18 definition bytes after the code and status bytes, so
			// at least 20 bytes are needed.
			if(m_objResponseData.getResponseLength() < 20){
				getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition returned too few bytes, # =" + m_objResponseData.getResponseLength());
				return null;
			}else{
				// successful get alarm definition.
				byte[] retByteArr = new byte[18];
				System.arraycopy(m_objResponseData.getLoggerData(), 2, retByteArr, 0, retByteArr.length);
				return retByteArr;
			}
		}else if((m_objResponseData.getLoggerData())[1] == 1){
			// We are off the end of the list, so return an empty array
			byte[] emptyArr = new byte[0];
			// Status 1 means the number is past the last stored alarm. The empty array lets
			// readAlarmConfigurations stop its scan, while null marks other failures.
			return emptyArr;
		}else{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return null;

	}

	public boolean writeSetRelayPulseWidthCommand(long lWidthInMS)	
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand()");
		byte[] byNewWidth = new byte[4];

		// The low 32 bits are sent big-endian, so a width of 1500 ms is sent as 0x00, 0x00, 0x05
		// and 0xDC.
		byNewWidth[0] = (byte)((lWidthInMS & 0xFF000000) >> 24);
		byNewWidth[1] = (byte)((lWidthInMS & 0x00FF0000) >> 16);
		byNewWidth[2] = (byte)((lWidthInMS & 0x0000FF00) >> 8);
		byNewWidth[3] = (byte)(lWidthInMS & 0x000000FF);
		
		if (((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_SET_RELAY_PULSE_WIDTH_CMD, 
															byNewWidth, 
															RELAY_MANAGER_HTID,
															6000) == false)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand failed");
			return false;
		}
		if(   (m_objResponseData.getLoggerData())[0] == RM_SET_RELAY_PULSE_WIDTH_R 
		   && (m_objResponseData.getLoggerData())[1] == 0)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand succeeded, Relay pulse width is " + lWidthInMS);
			return true;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand failed, status returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return false;
	}

	public int writeGetSystemTimeCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand()");
		byte[] byCommands = {};
		int retVal;
		
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(SCM_GET_SYS_TIME_CMD, 
															byCommands, 
															SCHED_COMM_MANAGER_HTID, 
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand failed");
			// A result of 0 serves as the failure value, and loggerDevicePhoneHome accepts only a
			// time greater than 0.
			return 0;
		}
		if((m_objResponseData.getLoggerData())[0] == SCM_GET_SYS_TIME_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00 &&
				(m_objResponseData.getLoggerData()).length >= 5)
		{
			// The time is reply bytes 2 to 5 as one integer. It is kept in systemTime and also
			// returned.
			retVal = OLoggerUtilities.convertToInteger(m_objResponseData.getLoggerData(), 2, 4);
			systemTime = retVal;
			
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand succeeded, time = " + retVal);
			return systemTime;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		
		return 0;

	
	}
	
	protected boolean writeSetHostCallTimeCommand(int nextContactTime, int hostCallInterval)
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetHostCallTimeCommand()");
		byte[] byNewTime = new byte[8];
		
		byte[] temp;

		
		// next contact time
		temp = OLoggerUtilities.convertIntToBytes(nextContactTime);
		// The payload is the next contact time followed by the interval, each converted to 4 bytes
		// by convertIntToBytes.
		System.arraycopy(temp, 0, byNewTime, 0, 4);
		
		// interval
		temp = OLoggerUtilities.convertIntToBytes(hostCallInterval);
		System.arraycopy(temp, 0, byNewTime, 4, 4);
		
		
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(SCM_SET_HOST_CALL_TIME_CMD, 
															byNewTime, 
															SCHED_COMM_MANAGER_HTID, 
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetHostCallTimeCommand failed");
			return false;
		}
		if((m_objResponseData.getLoggerData())[0] == SCM_SET_HOST_CALL_TIME_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00)
		{
			return true;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetHostCallTimeCommand failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return false;
	}

	@Override
	public byte writeGetCurrentRelayStateCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand()");
		byte[] byCommands = {};
		
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_GET_RELAY_STATE_CMD, 
															byCommands, 
															RELAY_MANAGER_HTID,
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand failed");
			return -1;
		}
		if( ((m_objResponseData.getLoggerData())[0] == RM_GET_RELAY_STATE_R) && 
		    ((m_objResponseData.getLoggerData())[1] == 0x00) )
		{
			// A relay state byte of 0 is recorded as open. The raw byte is returned, and -1 means
			// the command failed.
			setCurrentRelayStatus((m_objResponseData.getLoggerData())[2] == 0);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand succeeded, Relay current status is " + isRelayOpen());
			return (m_objResponseData.getLoggerData())[2];
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand failed, value returned = " + (m_objResponseData.getLoggerData())[2]);
		}
		return -1;


	}

	@Override
	public boolean writeGetDefaultRelayStateCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand()");
		byte[] byCommands = {};
		
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_GET_DEFAULT_STATE_CMD, 
															byCommands, 
															RELAY_MANAGER_HTID,
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand failed");
			return false;
		}
		if((m_objResponseData.getLoggerData())[0] == RM_GET_DEFAULT_STATE_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00 &&
				(m_objResponseData.getLoggerData()).length >= 7)
		{
			// default state and pulse width
			setDefaultRelayNormallyOpen((m_objResponseData.getLoggerData())[2] == 0x00 ? true : false);
			// Bytes 3 to 6 form a big-endian unsigned pulse width: 0x00, 0x00, 0x05 and 0xDC give
			// 1500.
			long temp1 = (long)(m_objResponseData.getLoggerData())[3] & 0x00000000000000FFl;
			temp1 = (temp1 << 24);
			long temp2 = (long)(m_objResponseData.getLoggerData())[4] & 0x00000000000000FFl;
			temp2 = (temp2 << 16);
			long temp3 = (long)(m_objResponseData.getLoggerData())[5] & 0x00000000000000FFl;
			temp3 = (temp3 << 8);
			long temp4 = (long)(m_objResponseData.getLoggerData())[6] & 0x00000000000000FFl;
			
			long temp5 = temp1 + temp2 + temp3 + temp4;

			setPulseWidthCount(temp5);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand succeeded, Relay default normally open is " + isDefaultRelayNormallyOpen());
			return true;
		}else{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand failed, value returned = " + (m_objResponseData.getLoggerData())[2]);
		}
		return false;

	}


	
	@Override
	public boolean writeSetDefaultRelayStateCommand(boolean bIsNormallyOpen)
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand()");
		byte[] byNewState = new byte[1];

		byNewState[0] = bIsNormallyOpen ? (byte)0x00 : (byte)0x01;

		// Normally open is sent as 0x00 and normally closed as 0x01. Only a matching reply code
		// with a zero status counts as success.
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_SET_DEFAULT_STATE_CMD, 
															byNewState, 
															RELAY_MANAGER_HTID,
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand failed");
			return false;
		}
		if((m_objResponseData.getLoggerData())[0] == RM_SET_DEFAULT_STATE_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand succeeded, Relay default normally open is " + bIsNormallyOpen);
			return true;
		} else	{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand failed, status returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return false;


	}
	
	protected boolean writeGetHostCallTimeCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand()");
		byte[] byCommands = {};
		
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(SCM_GET_HOST_CALL_TIME_CMD, 
															byCommands, 
															SCHED_COMM_MANAGER_HTID,
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand failed");
			return false;
		}
		if((m_objResponseData.getLoggerData())[0] == SCM_GET_HOST_CALL_TIME_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00 &&
				(m_objResponseData.getLoggerData()).length >= 10)
		{
			// Reply bytes 2 to 5 give the next contact time and bytes 6 to 9 the interval. The
			// interval is reused by loggerDevicePhoneHome.
			nextContactTime = OLoggerUtilities.convertToInteger(m_objResponseData.getLoggerData(), 2, 4);
			hostCallInterval = OLoggerUtilities.convertToInteger(m_objResponseData.getLoggerData(), 6, 4);

			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand succeeded, Next contact time = " + nextContactTime + ", interval = " + hostCallInterval);
			return true;
		}else{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return false;

	}
	
	protected boolean writeSetCGMPowerStateCommand(boolean bTurnOn)
	{
		byte[] byNewState = new byte[1];

		byNewState[0] = bTurnOn ? (byte)0x01 : (byte)0x00;

		
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetCGMPowerStateCommand(), turn power " + (bTurnOn?"on":"off"));
		
		
		// The gateway manager gets 10 seconds. The power state is recorded only when byte 0
		// carries the power reply code, and the status byte is not checked.
		if (((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_POWER_STATE_CMD, 
															byNewState, 
															COMM_GW_MANAGER_HTID,
															10000) == false )
		{
			return false;
		}
		if((m_objResponseData.getLoggerData())[0] == CGMM_POWER_STATE_R)
		{
			setOptionPowerState(bTurnOn);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public byte writeGetCGMMSignalLevelCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand()");
		byte[] byCommands = {};
		
		// The signal query waits up to 120 seconds. The reply is read as GSM or WiFi data
		// depending on which service the gateway reports, and -1 is returned for failures or when
		// neither service is present.
		if (((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_RSSI_CMD, 
															byCommands, 
															COMM_GW_MANAGER_HTID,
															120000) == false)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand failed");
			return -1;
		}
		if((m_objResponseData.getLoggerData())[0] == CGMM_GET_RSSI_R)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand succeeded, raw RSSI value returned = " + (m_objResponseData.getLoggerData())[2]);
			if(isCommServiceAvailable(COMM_GW_MANAGER_GSM_SERVICE))
			{
				byte rawReading = (m_objResponseData.getLoggerData())[2];
				// Raw GSM values above 31 report level 0.
				if(rawReading > 0x1f) 
				{ 
					return 0; 
				} 
				// scale the 0-31 raw reading into a 0-5 range
				double[] slopeAndIntercept = ULGHelp.computeSlopeAndIntercept(0.0, 31.0, 0.0, 5.0);
				double M = slopeAndIntercept[0];
				double B = slopeAndIntercept[1];
		 
				try {
					// Scaling maps 0 to 31 onto 0 to 5 and rounds. Raw 15 gives about 2.42,
					// reported as 2, and raw 31 gives 5.
					return (byte)Math.round((M * rawReading) + B); 
				} catch (Exception e) {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception thrown on execution of linear scaling of RSSI value, ex= " + e.getMessage());
					return -1;
				}
			}
			if(isCommServiceAvailable(COMM_GW_MANAGER_WIFI_SERVICE))
			{
				// Wifi
				int dbmVal = -99;
				try {
					String dbmString = new String(m_objResponseData.getLoggerData(), 
								/*start*/ 2,
							   /*length*/ m_objResponseData.getResponseLength()-2);
					// remove all text from the space on, leaving the numeric value
					int posOfSpace = dbmString.indexOf(' ');
					// The reply text is cut at its first space and parsed as whole dBm. Text
					// without a space makes substring throw, which returns -1.
					dbmString = dbmString.substring(0,posOfSpace);
					
					// dBm values are translated into a 0-5 range
					dbmVal = Integer.parseInt(dbmString);

				} catch (Exception e) {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand, caught exception on RSSI conversion");
					return - 1;
				}
				
				// Levels fall in 6 dB steps: -35 or above gives 5 and -59 or above gives 1. A
				// reading of -50 dBm gives 2, and anything below -59 gives 0.
				if(dbmVal >= -35)
				{
					return 5;
				}
				else if(dbmVal >= -41)
				{
					return 4;
				}
				else if(dbmVal >= -47)
				{
					return 3;
				}
				else if(dbmVal >= -53)
				{
					return 2;
				}
				else if(dbmVal >= -59)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCCGMSignalLevelCommand failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return -1;


	}

	protected String writeGetIPAddressCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetIPAddressCommand()");
		byte[] byCommands = {};
		
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_HOST_IP_ADDR_CMD, 
															byCommands, 
															COMM_GW_MANAGER_HTID,
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetIPAddressCommand failed");
			return new String();
		}
		if((m_objResponseData.getLoggerData())[0] == CGMM_GET_HOST_IP_ADDR_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00)
		{
			// The address is the reply text after the code and status bytes. Every failure returns
			// an empty string.
			return new String(m_objResponseData.getLoggerData(), 2, m_objResponseData.getResponseLength() - 2);
		}
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetIPAddressCommand failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		return new String();
	}

	/************
	 * 
	 * Sets the address and port, sent as "address:port" text, that is used to contact the host server.
	 * 
	 ************/
	protected boolean writeSetIPAddressCommand(String IPAddress, String port)
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetIPAddressCommand()");
		
		byte[] byNewIPPort;
		String ipPort;
		int i;
		
		// Sent as the text IPAddress + ":" + port, encoded with the platform's default charset,
		// with 90 seconds allowed for the reply.
		ipPort = IPAddress + ":" + port;
		int len = ipPort.length();
		byNewIPPort = new byte[len];
		byte [] bytes = ipPort.getBytes();
		for (i = 0; i < ipPort.length(); i++)
		{
		    byNewIPPort[i] = bytes[i];
		}
		

		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_SET_HOST_IP_ADDR_CMD, 
															byNewIPPort, 
															COMM_GW_MANAGER_HTID,
															90000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetIPAddressCommand failed");
			return false;
		}
		if((m_objResponseData.getLoggerData())[0] == CGMM_SET_HOST_IP_ADDR_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00)
		{
			return true;
		}else{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetIPAddressCommand failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		}
		return false;
	}

	public boolean writeGetCGMInfoCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand()");
		byte[] byCommands = {};
		
		if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_CGM_INFO_CMD, 
															byCommands, 
															COMM_GW_MANAGER_HTID,
															6000))
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand failed");
			return false;
		}
		if((m_objResponseData.getLoggerData())[0] == CGMM_GET_CGM_INFO_R &&
				(m_objResponseData.getLoggerData())[1] == 0x00)
		{
			// The information reply must be at least 116 bytes. Of its fixed-width text fields,
			// only IMEI (bytes 54 to 71) and IMSI (bytes 72 to 93) are kept, each trimmed.
			if(m_objResponseData.getResponseLength() < 116)
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand returned too few bytes, # =" + m_objResponseData.getResponseLength());
				return false;
			}
			try
			{
				new String(m_objResponseData.getLoggerData(), 2, 16);
				new String(m_objResponseData.getLoggerData(), 18, 10);
				new String(m_objResponseData.getLoggerData(), 28, 18);
				new String(m_objResponseData.getLoggerData(), 46, 8);
				cellularIMEI = new String(m_objResponseData.getLoggerData(), 54, 18).trim();
				cellularIMSI = new String(m_objResponseData.getLoggerData(), 72, 22).trim();
				new String(m_objResponseData.getLoggerData(), 94, 22);
				return true;
			}
			catch (Exception e)
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand threw exception processing byte array");
				return false;
			}
		}
		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand failed, value returned = " + (m_objResponseData.getLoggerData())[1]);
		return false;
	}
	
	public String getCellularIMEI()
	{
		return cellularIMEI;
	}

	public void setCellularIMEI(String value)
	{
		cellularIMEI = value;
	}

	public String getCellularIMSI()
	{
		return cellularIMSI;
	}

	public void setCellularIMSI(String value)
	{
		cellularIMSI = value;
	}

	@Override
	public boolean isDefaultRelayNormallyOpen()
	{
		return defaultRelayNormallyOpen;
	}

	public void setDefaultRelayNormallyOpen(boolean value)
	{
		defaultRelayNormallyOpen = value;
	}

	public boolean isRelayOpen()
	{
		return relayOpen;
	}

	public void setCurrentRelayStatus(boolean value)
	{
		relayOpen = value;
	}

	public void setPulseWidthCount(long value)
	{
		pulseWidth = value;
	}

	public long getPulseWidth()
	{
		return pulseWidth;
	}
	
	@Override
	public boolean loggerDevicePhoneHome()
	{
		int curSysTime;
		
		// Moves the next host contact to 10 seconds after the logger's current time while keeping
		// its interval. It opens the connection, reads the call schedule, reads the system time
		// and writes the new schedule. Any failed step shows a dialog, closes the connection and
		// returns false.
		if (getOConnect().open())
		{
			if (writeGetHostCallTimeCommand())
			{
				curSysTime = writeGetSystemTimeCommand();
				if (curSysTime > 0)
				{
					// The current interval read just before is written back unchanged. A logger
					// time of 5000 makes the next contact 5010.
					if (writeSetHostCallTimeCommand(curSysTime + 10, hostCallInterval))
					{
						getOConnect().close();
						return true;
					} else
					{
						getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to writeSetHostCallTimeCommand failed");
					}
				}
				else
				{
					getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to writeGetSystemTimeCommand failed");
				}
			} 
			else
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to writeGetHostCallTimeCommand failed");
			}
		} 
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to open failed");
		}

		JOptionPane.showMessageDialog(null, olmessageBundle.getString("tell.u30.contact.hobolink.now.failed"), 
								   			olmessageBundle.getString("callback.time.override") , JOptionPane.INFORMATION_MESSAGE);
		
		getOConnect().close();
		
		return false;
	}
	
	@Override
	public boolean supportsTriggeredStart()
	{
		return false;
	}

	@Override
	public void closeLoggerConnection()
	{
		try
		{
			if (getOConnect() != null)
			{
				if(((OConnectUSBHT)getOConnect()).getHTWrapper().getHostDeviceAddress() != 255)
				{
					writeICommand();
				}
				
				getOConnect().close();
			}
		}
		catch (Exception e)
		{
			getOnsetSystem().writeLoggingMessage("Exception thrown in closeLoggerConnection");
		}
	}

	@Override
	public boolean supportsContactingHOBOlink()
	{
		return true;
	}

	// Read the alarms from the device and associate each one with its sensor.
	public int readAlarmConfigurations(ArrayList chans)
	{
		// Reads alarm definitions numbered 1 to 254 until the first empty or failed reply, builds
		// sensor items for the given channels, then links each alarm to the sensor with the same
		// serial and slot. Returns how many alarms found a sensor.
		int numAlarms = 0;
		byte[] alarmDef;
		Vector dummyAlarms = new Vector();
		int i;
		
		for(i = 1; i < 0xFF; i++){
			// Get the alarm and add to our list if available
			alarmDef = getAlarmDefinition(i);
			
			// An empty array only indicates we are off the end of the list.
			if(alarmDef == null || alarmDef.length <= 0){
				break;
			}
			
			// make an alarm item out of the array and add to the list.
			AlarmItem ai = new AlarmItem(alarmDef, null, i);
			dummyAlarms.add(ai);
			
			// increment alarms
			numAlarms++;
		}
		

		// convert the array list of OChannels into a vector of SensorItems
	    m_sensorList = convertOChannelList(chans);

	    //get the sensor for each alarm and give the alarm a pointer to its sensor
	    m_alarmsList = dummyAlarms;
	    // The sensor items are built before m_alarmsList is replaced, so their initial alarm lists
	    // come from the alarms stored earlier. The loop below then appends each newly read alarm
	    // to its sensor.
	    int matchedAlarms = 0;
	    AlarmItem dummyAlarm;
	    int size = m_alarmsList.size();
	    for (int j = 0; j < size; j++)
	    {
	        dummyAlarm = (AlarmItem)m_alarmsList.get(j);
	        SensorItem dummySensor = getSensorForAlarm(dummyAlarm, m_sensorList);
	        if(dummySensor != null){
	            dummyAlarm.setAlarmSensor(dummySensor);
	            Vector dummy = dummySensor.getAlarmsForThisSensor();
	            if (dummy == null) {
	            	dummy = new Vector();
	            }
	            dummy.add(dummyAlarm);
	            dummySensor.setAlarmsForThisSensor(dummy);

	            matchedAlarms++;
	        }
	        else{
	        	// only write this to the logging file and NOT the GUI.
	        	getOnsetSystem().writeLoggingMessage("Found an alarm whose sensor is no longer available.");
	        }
	    }

	    return(matchedAlarms);
		
	}

	public Vector convertOChannelList(ArrayList chans)
	{
		Vector sensList = new Vector();
		Iterator chanIter = chans.iterator();
		OMeasurementH21 dummyOM;
		OChannel dummyChan;


        while (chanIter.hasNext())
        {
            dummyChan = (OChannel)chanIter.next();

            // Each channel must carry an OMeasurementH21, because the cast throws for any other
            // measurement type.
            dummyOM = (OMeasurementH21)dummyChan.getMeasurementObj();
            SensorItem dummySens = new SensorItem(dummyOM);
            Vector dummy = getAlarmsForSensor(dummySens);
            dummySens.setAlarmsForThisSensor(dummy);
            sensList.add(dummySens);
        }
        return(sensList);
	}

	public void setLoggerAlarms(Vector alarms)
	{
		m_alarmsList = alarms;
	}

	public Vector getLoggerAlarms()
	{
		return m_alarmsList;
	}

	public Vector getAlarmsForSensor(SensorItem sensor)
	{
		Vector alarms = new Vector();
		// Alarms match a sensor by numeric serial and slot number. A serial string that is not a
		// decimal integer makes Integer.valueOf throw.
		int serialNumber = Integer.valueOf(sensor.getMeasurementObject().getSerialNumber());
		int slotNumber = sensor.getMeasurementObject().getSlotNumber();
		for (AlarmItem alarm : (Vector<AlarmItem>)m_alarmsList)
		{
			if (alarm.getSerialNumber() == serialNumber && alarm.getSlotNumber() == slotNumber)
			{
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	public SensorItem getSensorForAlarm(AlarmItem alarm, Vector sensors)
	{
		// Returns the first sensor whose serial and slot match, or null when none does.
		for (SensorItem sensor : (Vector<SensorItem>)sensors)
		{
			long serialNumber = Integer.valueOf(sensor.getMeasurementObject().getSerialNumber()).intValue();
			int slotNumber = sensor.getMeasurementObject().getSlotNumber();
			if (alarm.getSerialNumber() == serialNumber && alarm.getSlotNumber() == slotNumber)
			{
				return sensor;
			}
		}
		return null;
	}

	@Override
	public String getModel()
	{
		return "U30-001";
	}

	public Vector getSensorList()
	{
		return m_sensorList;
	}

	public Vector getAlarmList()
	{
		return m_alarmsList;
	}

	public ArrayList getChannelsFromLogger() throws OException
	{
		ArrayList channels = new ArrayList();
		// The previous instrument list is cloned before reloading, so the excitation ready times
		// can be carried over to the new instrument objects.
		ArrayList previousInstruments = (ArrayList)m_instrumentData.clone();
		getOnsetSystem().writeLoggingMessage("Setting Up Channels From Logger");
		if (!isStatic())
		{
			if (!getAssignedInstruments())
			{
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, "");
			}
			// A channel map of zero means no instruments are assigned, and an empty list is
			// returned without loading anything.
			if (m_chChannelMap == '\0')
			{
				return channels;
			}
			if (!loadInstrumentObjects())
			{
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_SENSOR_BLOCK, "");
			}
			getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> chans = " + (int)m_chChannelMap);
			
			// carry the excitation state over to the reloaded instruments
			for (int i = 0; i < previousInstruments.size(); i++)
			{
				OMeasurementH21 me = (OMeasurementH21)previousInstruments.get(i);
				// For each old instrument still counting down, excitation sub-command 11 is sent
				// again, and its ready time moves to the new instrument with the same serial and
				// sub-sensor. A failed command is only logged.
				if (me.getExcitationReadyTime() > 0L)
				{
					if (writeConfiguratorCommand(me.getSlotNumber(), 11, 1, new byte[] {1}) != 0)
					{
						getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation bit");
					}
					for (int j = 0; j < m_instrumentData.size(); j++)
					{
						OMeasurementH21 current = (OMeasurementH21)m_instrumentData.get(j);
						if (current.getSerialNumber().equals(me.getSerialNumber())
								&& current.getSubSensorNumber() == me.getSubSensorNumber())
						{
							current.setExcitationReadyTime(me.getExcitationReadyTime());
							break;
						}
					}
				}
			}
		}
		int i = 0;
		while (i < m_instrumentData.size())
		{
			if (m_instrumentData.get(i) != null)
			{
				OMeasurementH21 me = (OMeasurementH21)m_instrumentData.get(i);
				// The channel index is the instrument's position in m_instrumentData. Null entries
				// are skipped but still use up their index.
				OChannel channel = new OChannel(me.getSampleBits(), 0, i, getChanType(me.getPartNumber(), me.getProp()), true, this);
				channel.setObjMeasurement(me);
				channel.setLongDescription(me.getLongProp());
				channel.setShortDescription(me.getProp());
				channel.setSelected(true);
				channel.setOLogger(this);
				channel.setSensorInfoSupported(true);
				channel.setWarmUpTime(me.getCurrentWarmUpString());
				channel.setSensorPartNumber(me.getAttachedSensorPartNumber());
				channel.setUserConfigurationMin(me.getUserConfigLow());
				channel.setUserConfigurationMax(me.getUserConfigHigh());
				channel.setLabel(me.getLabel());
				channel.setSerialNumber(me.getSerialNumber());
				channel.setSubSensorNumber(me.getSubSensorNumber());
				channel.setPartNumber(me.getPartNumber());
				channel.setNativeLow(me.getNativeLow());
				channel.setNativeHigh(me.getNativeHigh());
				channel.setNativeUnits(me.getNativeUnitString());
				getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan " + channel.getLongDescription());
				channels.add(channel);
			}
			else
			{
				getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> instrument = null");
			}
			i++;
		}
		return channels;
	}


	// ***** MEMBER DATA DECLARATIONS *****
	
	private String cellularIMEI; 
	private String cellularIMSI; 
	
	private Vector m_alarmsList = new Vector();		// Collection of all the alarms on the logger
	private Vector m_sensorList = new Vector();		// Collection of all the sensors on the logger


	// Relay Variables
	private boolean defaultRelayNormallyOpen;
	private boolean relayOpen;
	private long pulseWidth;

	/**
	 * Schedule values filled by writeGetSystemTimeCommand and writeGetHostCallTimeCommand.
	 * loggerDevicePhoneHome writes hostCallInterval back unchanged.
	 */
	private int systemTime;
	private int nextContactTime;
	private int hostCallInterval;

	
	// --- Manager IDs ---	
	public final static byte SYSTEM_MANAGER_HTID			= 0x00;
	public final static byte SCHED_COMM_MANAGER_HTID		= 0x01;
	public final static byte LOCAL_SENSOR_CONTROLLER_HTID	= 0x02;
	/**
	 * Manager ID 5 also selects record 5 in isCommServiceAvailable and is expected at reply bytes
	 * 20 and 22 in getCommGatewayModuleType.
	 */
	public final static byte COMM_GW_MANAGER_HTID			= 0x05;
	public final static byte ALARM_EVENT_MANAGER_HTID		= 0x07;
	public final static byte RELAY_MANAGER_HTID				= 0x08;

	// System Manager
	public final static byte SM_GET_SYSID_CMD				= 0x01;
	/**
	 * Each reply code is compared with byte 0 of the reply before the status in byte 1 is trusted.
	 */
	public final static byte SM_GET_SYSID_R					= 0x02;
	public final static byte SM_GET_HTDAT_CMD				= 0x03;
	public final static byte SM_GET_HTDAT_R					= 0x04;
	public final static byte SM_OPEN_HTSYS_CMD				= 0x05;
	public final static byte SM_OPEN_HTSYS_R				= 0x06;
	public final static byte SM_CLOSE_HTSYS_CMD				= 0x07;
	public final static byte SM_CLOSE_HTSYS_R				= 0x08;
	public final static byte SM_WRITE_SERIAL_NUMBER_CMD		= 0x6C;
	public final static byte SM_WRITE_SERIAL_NUMBER_R		= 0x6D;
	public final static byte SM_SET_TIMESTAMP_CMD			= 0x09;
	public final static byte SM_SET_TIMESTAMP_R				= 0x0A;
	public final static int SM_OPEN_HTSYS_STATUS_SUCCESS	= 0;
	public final static byte SM_OPEN_HTSYS_STATUS_IN_USE	= 1;
	public final static byte SM_OPEN_HTSYS_STATUS_POWR_MGT	= 2;
	public final static byte SM_OPEN_HTSYS_STATUS_CGM_POWRUP= 3;
	public final static byte SM_OPEN_HTSYS_STATUS_CGM_SESSION= 4;

	
	// Sensor Controller Manager
	public final static byte LSCM_OSER_CMD 				= 0x01;
	public final static byte LSCM_OSER_LOGGER_RESP		= 0x02;
	public final static byte LSCM_OSER_CMD_FAIL_R		= 0x03;
	public final static byte LSCM_OSER_SET_RETRIES_CMD	= 0x04;
	public final static byte LSCM_OSER_SET_RETRIES_R	= 0x05;
	public final static byte LSCM_OSER_GET_RETRIES_CMD	= 0x06;
	public final static byte LSCM_OSER_GET_RETRIES_R	= 0x07;
	public final static byte LSCM_OSER_MB_READ_CMD		= 0x08;
	public final static byte LSCM_OSER_MB_READ_R		= 0x09;
	
	
	// Schedule Communications Manager
	public final static byte SCM_SET_SYS_TIME_CMD			= 0x01;
	public final static byte SCM_SET_SYS_TIME_R				= 0x02;
	public final static byte SCM_GET_SYS_TIME_CMD			= 0x03;
	public final static byte SCM_GET_SYS_TIME_R				= 0x04;
	public final static byte SCM_SET_HOST_CALL_TIME_CMD		= 0x05;
	public final static byte SCM_SET_HOST_CALL_TIME_R		= 0x06;
	public final static byte SCM_GET_HOST_CALL_TIME_CMD		= 0x07;
	public final static byte SCM_GET_HOST_CALL_TIME_R		= 0x08;
	
	public final static byte SCM_DISABLE_HOST_CONTACT_CMD	= 0x5A;
	public final static byte SCM_DISABLE_HOST_CONTACT_R		= (byte)0xA5;
	
	public final static byte SCM_SET_DEVICE_WAKEUP_TIME_CMD	= 0x09;
	public final static byte SCM_SET_DEVICE_WAKEUP_TIME_R	= 0x0A;
	public final static byte SCM_GET_DEVICE_WAKEUP_TIME_CMD	= 0x0B;
	public final static byte SCM_GET_DEVICE_WAKEUP_TIME_R	= 0x0C;
	
	// Cellular Manager
	public final static byte CGMM_GET_CGM_INFO_CMD			= 0x01;
	public final static byte CGMM_GET_CGM_INFO_R			= 0x02;
	public final static byte CGMM_POWER_STATE_CMD			= 0x03;
	public final static byte CGMM_POWER_STATE_R				= 0x04;
	public final static byte CGMM_SET_HOST_IP_ADDR_CMD		= 0x07;
	public final static byte CGMM_SET_HOST_IP_ADDR_R		= 0x08;
	public final static byte CGMM_GET_HOST_IP_ADDR_CMD		= 0x09;
	public final static byte CGMM_GET_HOST_IP_ADDR_R		= 0x0A;
	public final static byte CGMM_GET_RSSI_CMD				= 0x33;
	public final static byte CGMM_GET_RSSI_R				= 0x34;

	// Comm Gateway Manager
	public final static byte COMM_GW_MANAGER_GSM_SERVICE 	= 0x01;
	/**
	 * Service codes compared with the fourth byte of htData record 5 in isCommServiceAvailable,
	 * and with reply byte 23 in getCommGatewayModuleType.
	 */
	public final static byte COMM_GW_MANAGER_ENET_SERVICE	= 0x02;
	public final static byte COMM_GW_MANAGER_WIFI_SERVICE	= 0x03;

	// Alarm Event Manager
	public final static byte AEM_CONFIGURE_NEW_ALARM		= 0x01;
	public final static byte AEM_CONFIGURE_NEW_ALARM_R		= 0x02;
	public final static byte AEM_DELETE_ALARM_DEFINITIONS	= 0x03;
	public final static byte AEM_DELETE_ALARM_DEFINITIONS_R	= 0x04;
	public final static byte AEM_ENABLE_ALARM				= 0x05;
	public final static byte AEM_ENABLE_ALARM_R				= 0x06;
	public final static byte AEM_DISABLE_ALARM				= 0x07;
	public final static byte AEM_DISABLE_ALARM_R			= 0x08;
	public final static byte AEM_GET_ALARM_INFO				= 0x09;
	public final static byte AEM_GET_ALARM_INFO_R			= 0x0A;
	public final static byte AEM_GET_ALARM_DEFINITION		= 0x0B;
	public final static byte AEM_GET_ALARM_DEFINITION_R		= 0x0C;
	public final static byte AEM_GET_ALARM_STATE			= 0x0D;
	public final static byte AEM_GET_ALARM_STATE_R			= 0x0E;
	public final static byte AEM_GET_ALARM_VALUE			= 0x0F;
	public final static byte AEM_GET_ALARM_VALUE_R			= 0x10;
	public final static byte AEM_CONFIGURE_SYSTEM_ALARMS	= 0x11;
	public final static byte AEM_CONFIGURE_SYSTEM_ALARMS_R	= 0x12;
	
	// Relay Manager
	// Set the default state of the relay ( 0 = normally open, 1 = normally closed )
	public final static byte RM_SET_DEFAULT_STATE_CMD		= 0x01;
	public final static byte RM_SET_DEFAULT_STATE_R			= 0x02;
	// Get the default state of the relay
	public final static byte RM_GET_DEFAULT_STATE_CMD		= 0x03;
	public final static byte RM_GET_DEFAULT_STATE_R			= 0x04;
	// Perform a pulse toggle with this command
	public final static byte RM_PERFORM_RELAY_ACTION_CMD	= 0x05;
	public final static byte RM_PERFORM_RELAY_ACTION_R		= 0x06;
	// Get the current state of the relay
	public final static byte RM_GET_RELAY_STATE_CMD			= 0x07;
	public final static byte RM_GET_RELAY_STATE_R			= 0x08;
	// Set the pulse width of the relay
	public final static byte RM_SET_RELAY_PULSE_WIDTH_CMD	= 0x09;
	public final static byte RM_SET_RELAY_PULSE_WIDTH_R		= 0x0A;

	
	// Offsets from the beginning of the
	// EEPROM header block.
	public final static byte OFFSET_SERIAL_NUMBER	= 0x06;
	public final static byte OFFSET_FIRMWARE_VERSION= 0x12;

	/**
	 * getCommGatewayModuleType returns NRC when the service byte is 0 and UNKNOWN for any failure
	 * or unrecognised code.
	 */
	public enum COMM_GATEWAY_MODULE_TYPE
	{

	    /**
	     * Description: The communication module type is unknown/undetected.
	     *
	     */
	    UNKNOWN,

	    NRC,

	    /**
	     * Description: The communication module type is GSM.
	     *
	     */
	    GSM,

	    /**
	     * Description: The communication module type is Ethernet.
	     *
	     */
	    ETH,

	    /**
	     * Description: The communication module type is WiFi.
	     *
	     */
	    WIF
	}
}
