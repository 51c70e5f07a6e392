package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class OLoggerUF4099 extends OLoggerUSBUX90
{
	//UF4099 - constants

	//logger specific number
	protected final short LOGGER_DEVICE_ID = (short)0x1003; /* Occupancy UX90-005/006 Logger UF4099 */

	//initialization strings
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-005/006 Occupancy"; 
	protected final String LOGGER_STATE_NAME = "Occupancy";

	//bit packing size constants for the UF device
	protected final int BITS_PER_SAMPLE_DFLT = 8; /* default bits per sample */

	//channel assignments in raw sample and V-numbers - UF 4099
	protected final int UF4099_LINE0_OFFSET = 0;  //used for raw data unpacking
	protected final int UF4099_LINE1_OFFSET = 1;
	protected final int UF4099_BATT_OFFSET = 2;
	protected final int UF4099_CHAN_COUNT = 3;  //Light, Occupancy and battery
	protected final int UF4099_BATT_BITSIZE = 8; 

	//light calibration constants
	protected final String CAL_LOW_THRESHOLD = "0x0022";
	protected final String CAL_HIGH_THRESHOLD = "0x0088";

	//lockout default
	protected final int LOCKOUT_DEFAULT_MSECS = 60000;

	//battery bit offset into the Raw record
	protected final int UF4099_BATT_BIT_OFFSET = 0x40; //offset into raw bit record = 64 for UF4099

	//object id suffixes of the channels
	protected final String[] ASN1_CHANNEL_IDS = {"1.1", "2.1", "3.1"};

	//channel index constants internal to the OLoggerUF4099 class
	protected final byte CHANNEL_1_INDEX = 0;	//first channel index
	protected final byte CHANNEL_2_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;

	//static logger
	protected static Logger m_logger = Logger.getLogger(OLoggerUF4099.class);

	//constructor
	public OLoggerUF4099()
	{
		super();
	}

	//constructor with parameters
	public OLoggerUF4099(OnsetSystem aSystem, ODevice obj)
	{
		super(aSystem, obj);
		initObject(aSystem, obj);
	}

	//initialize the object
	@Override
	public void initObject(OnsetSystem aSystem, ODevice pdevice)
	{
		super.initObject(aSystem, pdevice);
		m_ODeviceRef = pdevice;
		//getConnection to device interface
		getConnection(aSystem, pdevice);	//get the connection object
		//set up device dependent memory parameters: 
		setMemoryParams(131072, 4096, 512);
		//create the standard channel array with one element
		m_objChannelCollection = new ArrayList<OChannel>(1);	//make the array of channels
		//allocate a data buffer for downloads 
		m_objResponseData = new OResponseData(131072);
		//allocate a response buffer
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];

		//set up static logger information
		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber((short)1);
		setManufacturer(new String("Example Instruments Ltd"));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
		setCreationDate(Calendar.getInstance());
		TimeZone tz = TimeZone.getDefault();	//get the current time zone
		// getRawOffset is in milliseconds and is stored here in seconds, without DST; for UTC-5
		// this stores -18000. DST is kept separately on the next line.
		setStartTZOffset(tz.getRawOffset()/1000);
		// DST is judged at the creation date set just above, so setCreationDate must come first.
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(tz.getDisplayName()));
		setDTFBehavior((short)8194);
		setDTFVersion((short)1);

		//start battery voltage
		setStartBattery(2.5);
		//set up the event arrays
		String lightPropertyText = olmessageBundle.getString("channel.source.light");
		// Event types 6/7 are the light off/on pair and 8/9 the occupancy pair;
		// prepForStateChannels and constructSensorData read these same indices.
		getEventEntry((byte)6).setDescription("off");
		getEventEntry((byte)6).setProperty(lightPropertyText);
		getEventEntry((byte)7).setDescription("on");
		getEventEntry((byte)7).setProperty(lightPropertyText);
		//set up occupied states
		String occupancyPropertyText = olmessageBundle.getString("channel.source.occupancy");
		getEventEntry((byte)8).setDescription("unoccupied");
		getEventEntry((byte)8).setProperty(occupancyPropertyText);
		getEventEntry((byte)9).setDescription("occupied");
		getEventEntry((byte)9).setProperty(occupancyPropertyText);
		//state name
		setStateName(LOGGER_STATE_NAME);
		//set up the external sensor table
		OExternalSensor.SENSOR_TYPE sensors[] = {OExternalSensor.SENSOR_TYPE.STATE_TYPE, OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE, OExternalSensor.SENSOR_TYPE.LUX_TYPE};
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensors);

		//default lockout value
		getLaunchParameters().setLockoutMilliseconds(LOCKOUT_DEFAULT_MSECS);
	}

	//initialize this object for testing
	public void initObjectForTesting()
	{
		m_objDataSetCollection = new ArrayList<ODataSet>();	//dataset collection
		m_objTagDataList = new OTagDataList(this);
		m_objChannelCollection = new ArrayList<OChannel>();
		m_objLaunchParams = new OLaunchParameters(this); //create launch parameters
		m_objLaunchParams.setCreationDate(Calendar.getInstance());

		//set up static flag
		m_bStatic = true;
		setHeaderWasRecovered(false);
	}

	/** serialization of the logger specific portion of the object */
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream writer) throws OException{
		try{
			super.deviceSpecificSerialize(writer);
			//write the lockout value
			writer.writeShort(34981);
			// The length byte must match the payload: 4 here because writeInt always writes
			// exactly 4 bytes.
			writer.writeByte(0x4);	//4 bytes
			writer.writeInt(getLaunchParameters().getLockoutMilliseconds());
		}catch(IOException e){
			e.printStackTrace();
		}
		return true;
	}

	//the memory size needs to be consistent with the value used in initObject
	@Override
	public int getMaxMemorySize() {
		// Must stay equal to the memory size passed to setMemoryParams in initObject, or
		// memory-size checks and downloads will disagree.
		return 131072;
	}

	@Override
	public boolean executeLockoutCommand() throws OException
	{
		// The lockout is sent as a TIMEOUT command carrying the launch lockout time in
		// milliseconds, 60000 by default.
		return executeTIMEOUTCommand(getLaunchParameters().getLockoutMilliseconds(), (byte)1);
	}

	//special sub-classes for the UX90
	//execLoggerSpecificCommands
	@Override
	public int execLoggerSpecificCommands(Logger logger, byte[] commandBuffer, int currentCmdOffset, boolean fInRelaunchMode)
	{
		String errorMsgBase = "OLoggerUF4099:execLoggerSpecificCommands - ";
		int commandCount = 0;	//return value for number of commands to relaunch
		//
		// First Channel -- Light
		//
		//write any commands common to real logger for the parent class
		currentCmdOffset = super.execLoggerSpecificCommands(logger, commandBuffer, currentCmdOffset, fInRelaunchMode);
		// In relaunch mode the parent's return value is taken as a command count rather than a
		// buffer offset, and this method returns a count too.
		if (fInRelaunchMode == true) commandCount = currentCmdOffset; 	//relaunch command count

		short calibrationLevel;
		int modeByte = 0;
		OChannel channel = getChannels().get(CHANNEL_1_INDEX);
		if (channel.isEnabled() == true)
		{
			if (fInRelaunchMode == true) 
			{
				// Relaunch mode only counts the threshold command without sending it, so the count
				// matches what a normal launch would copy into the buffer.
				commandCount++;
			}else 
			{
				try
				{
					calibrationLevel = 0;
					// Only manual modes send a level; AUTO sends mode 0 with level 0. The low
					// threshold is the default, and MANUAL_HIGH replaces it.
					if (channel.getStateCalibration() != OChannel.STATE_CALIBRATION.AUTO)
					{
						modeByte = 1; //not auto cal, write a threshold command
						//start with the low cal level
						String temp = System.getProperty("delaware.005.light.low",CAL_LOW_THRESHOLD);
						// Short.decode accepts the hex form used by the defaults, for example
						// "0x0022" gives 34. A malformed system property throws, and the catch
						// below logs it and skips only this command.
						calibrationLevel = Short.decode(temp);
						if (channel.getStateCalibration() == OChannel.STATE_CALIBRATION.MANUAL_HIGH)
						{
							//manual high cal level
							temp = System.getProperty("delaware.005.light.high", CAL_HIGH_THRESHOLD);
							calibrationLevel = Short.decode(temp);
						}
					}

					executeSETTHRESHOLDCommand((byte)UF4099_LINE0_OFFSET , (byte)modeByte, calibrationLevel);
					// The command is copied to the relaunch buffer only after it ran without an
					// exception, so a failed threshold never advances the offset.
					currentCmdOffset = copyCommandToRelaunchBuffer(commandBuffer, currentCmdOffset);

				}catch(Exception e)
				{
					logger.error(errorMsgBase + "exception on SETTHRESHOLD command = " + e.getMessage());
				}	
			}	
		}
		// Both modes reuse the same return slot: a count in relaunch mode, otherwise the new
		// buffer offset.
		if (fInRelaunchMode == true) return commandCount;
		return currentCmdOffset;

	}

	//implemented the ReadLoggerMemory framework method
	@Override
	protected int getExpectedReadResponseSize()
	{ 
		//return expected read response size/bitsize:
		return 512;
	}

	//introspection methods
	//model
	@Override
	public String getModel()
	{
		//return the model name
		return LOGGER_PRODUCT_NAME;
	}

	//tag data block processing
    /**
     * Prepare the channel objects for state channel conditions within a Tag Data Block (TDB).  
     * This comes before the ODataSet::injectData call for the same TDB.
     * @param states the OEventStates for the object
     * @param dataSet the current OdataSet
     * @param blockIndex  the block number of the TDB in the TDB collection of this object
     * @return true on success
     */
	@Override
	public boolean prepForStateChannels(OEventStates states, ODataSet dataSet, int blockIndex)
	{
		OEvent newEvent = new OEvent();
		//occupied state of some sort, set up the state channel data objects
		newEvent.setTemporalOffset(0);
		//get the real channels 
		OChannel actual = null;
		// realIndex counts only real channels, so derived channels in the data set do not shift
		// which line state each real state channel is paired with.
		int realIndex = -1;
		for (int i=0; i < dataSet.getChannels().size(); i++)
		{
			actual = dataSet.getChannels().get(i);
			if (actual.isReal())
			{
				realIndex++;
				// Only state channels, type 10, get an initial event. Open lines map to the even
				// "off" event code and closed lines to the odd "on" code of each pair.
				if (actual.getChannelTypeIdentifier() == 10)
				{
					//based on the real channel index, put an event into the channel
					switch(realIndex)
					{
					case 0:
						if (getBlockEventHeaders().get(blockIndex).m_bLine1Open == true)
						{
							states.setLine1State(OEventStates.LastStates.OFF);
							newEvent.setEventType((byte)6);
						}
						else
						{
							//line is closed, event to "on"
							states.setLine1State(OEventStates.LastStates.ON);
							newEvent.setEventType((byte)7);
						}
						break;
					case 1:
						if (getBlockEventHeaders().get(blockIndex).m_bLine2Open == true)
						{
							states.setLine2State(OEventStates.LastStates.OFF);
							newEvent.setEventType((byte)8);
						}
						else
						{
							//line is closed, event to "on"
							states.setLine2State(OEventStates.LastStates.ON);
							newEvent.setEventType((byte)9);
						}
						break;

					case 2:
						if (getBlockEventHeaders().get(blockIndex).m_bLine3Open == true)
						{
							states.setLine3State(OEventStates.LastStates.OFF);
							newEvent.setEventType((byte)10);
						}
						else
						{
							//line is closed, event to "on"
							states.setLine3State(OEventStates.LastStates.ON);
							newEvent.setEventType((byte)11);
						}
						break;
					case 3:
						if (getBlockEventHeaders().get(blockIndex).m_bLine4Open == true)
						{
							states.setLine4State(OEventStates.LastStates.OFF);
							newEvent.setEventType((byte)12);
						}
						else
						{
							//line is closed, event to "on"
							states.setLine4State(OEventStates.LastStates.ON);
							newEvent.setEventType((byte)13);
						}
						break;

					}
					// With a realIndex above 3 no case matches, and the event keeps whatever type
					// was set on an earlier loop pass, or its default on the first pass.
					injectStateChannelData(actual, newEvent);
				}
			}
		}

		return true;

	}

	//setup the channels, return number read
	@Override
	public int setUpChannels()
	{
		OChannel aChannel = null; //reference to the channel
		OChannelTag aChannelTag = null; //reference to the channel tag
		int channelBitOffset = 0;
		ArrayList<OChannelTag>localTags = new ArrayList<OChannelTag>();
		for (int i=0; i< UF4099_CHAN_COUNT; i++)
		{
			localTags.add(new OChannelTag(this));
			// A failed tag extraction is only logged; the tag stays in the list, so the index
			// positions 0..2 still match the channel order.
			if (! localTags.get(i).getGroupData(m_objTagDataList.tags, i) )
			{
				m_logger.error("OLoggerUF4099:setupChannels - error on channel data extraction from header");
			}
		}

		// make sure channels we set up aren't already set
		if (m_objChannelCollection.size() > 0)
		{
			// setUpChannels may be called more than once; clearing here keeps the collection from
			// holding duplicate channels.
			m_objChannelCollection.clear();
		}
		//
		// First Channel -- Light
		//
		try
		{
			aChannelTag = localTags.get(CHANNEL_1_INDEX);
		}catch(Exception e)
		{
			m_logger.error("OLoggerUF4099:setupChannels - error on access of light channel from channel tag data list");
			return 0;	//bad return from getGroupData
		}

		//this code is necessary since this channel is NOT user selected
		//there is no concept of enabling at any time: the trigger, the external channel or the 
		//occupancy channel	
		if (aChannelTag.isEnabled() == false &&
				aChannelTag.getInstrumentSelected() == 0)
		{
			aChannelTag.setChannelBitsize((byte)0);
			aChannelTag.setInstrumentSelected((byte)-82);
			aChannelTag.setChannelType((byte)10);
		}

		OExternalSensor.SENSOR_TYPE sensors[] = {OExternalSensor.SENSOR_TYPE.STATE_TYPE, OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE}; 
		//light state must be found in the external sensor choices
		switch(aChannelTag.getInstrumentSelected())
		{
		default:
			break;
		case -87:
			//set up a channel object
			aChannel = new OChannel(aChannelTag.getChannelBitsize(), 0,
					m_objChannelCollection.size(), 45, aChannelTag.isEnabled(), this);
			aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]));
			aChannel.setSensorDeviceID(aChannelTag.getInstrumentSelected());
			//A channel object
			aChannel.setStateType(4);
			aChannel.setSupportsManualCalibration(true);
			aChannel.setStateCalibration( aChannelTag.getManualCalibrationOption());
			//set up sensor choices
			aChannel.setOSensorChoices(new OSensorChoices(aChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensors));
			aChannel.getOSensorChoices().setUpInternalSensor(-87);
			//create the measurement object
			aChannel.setObjMeasurement(new OMRuntimePhx(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT,
					aChannelTag.getRuntimeDescription(), 
					true, getLoggingInterval()));
			aChannel.setChannelRaw(aChannel.getMeasurementObj().isScalable());
			//set up the runtime channel high and low descriptions
			((OMRuntimePhx)aChannel.getObjMeasurement()).setHighUnitDescription(aChannelTag.getStateHighName());
			((OMRuntimePhx)aChannel.getObjMeasurement()).setLowUnitDescription(aChannelTag.getStateLowName());
			//these get set here
			aChannel.setChannelHighDescription(((OMRuntimePhx)aChannel.getMeasurementObj()).getHighUnitDescription());
			aChannel.setChannelLowDescription(((OMRuntimePhx)aChannel.getMeasurementObj()).getLowUnitDescription());	
			//explicit sets of short and long names
			//the measurement object has the real property for the factory set property, while the
			//order in which these are set determines the displayed property for the logger launch GUI
			aChannel.setEventOrStateName(aChannelTag.getEventStateName());
			aChannel.getObjMeasurement().setLongProp(aChannelTag.getEventStateName());
			aChannel.getObjMeasurement().setProp(aChannelTag.getEventStateName());
			//event and state names go to Custom Description
			if (aChannelTag.getEventStateName().length() > 0)
			{
				aChannel.setLongDescription(aChannelTag.getEventStateName());
			}
			else
			{
				//no user named custom description, use factory set
				aChannel.setLongDescription(aChannel.getObjMeasurement().getLongProp());
			}
			//The selected sensor description always goes to short description
			aChannel.setShortDescription(aChannel.getObjMeasurement().getProp());
			//set up unit name: base unit + high description
			//and other units for change on change reference
			String newUnitName = ((OMRuntimePhx)aChannel.getObjMeasurement()).getUnitName() + 
			" " + ((OMRuntimePhx)aChannel.getObjMeasurement()).getHighUnitDescription();
			((OMRuntimePhx)aChannel.getObjMeasurement()).setUnitName(newUnitName);
			// The unit name is written into both the US and SI slots, so switching unit systems
			// shows the same combined unit.
			aChannel.getObjMeasurement().getUnitOptions()[aChannel.getObjMeasurement().getPrefUSUnitIndex()] = 
				newUnitName;
			aChannel.getObjMeasurement().getUnitOptions()[aChannel.getObjMeasurement().getPrefSIUnitIndex()] = 
				newUnitName;
			//set up the display option
			aChannel.setLCDTimeOfUseMode(aChannelTag.getLCDTimeOfUseMode());
			break;
		case -82:
			//set up a state channel object
			aChannel = new OChannel(0, 0,
					m_objChannelCollection.size(), 10, aChannelTag.isEnabled(), this, aChannelTag.getInstrumentSelected());
			aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]));
			//A channel object
			aChannel.setStateType(4);
			aChannel.setSupportsManualCalibration(true);
			aChannel.setStateCalibration(aChannelTag.getManualCalibrationOption());
			//set up sensor choices
			aChannel.setOSensorChoices(new OSensorChoices(aChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensors));
			aChannel.getOSensorChoices().setUpInternalSensor(-82);
			aChannel.setChannelHighDescription(aChannel.getLongDescription());
			aChannel.setChannelLowDescription(aChannel.getLongDescription());

			String lightOpen = "";
			String lightClose = "";

			//fixed channel values
			switch(aChannelTag.getGroupIndex()) {
				case 0x0:
					lightOpen = getLaunchParameters().getEventChannels().getLine1Open();
					lightClose = getLaunchParameters().getEventChannels().getLine1Close();
					break;
				case 0x1:
					lightOpen = getLaunchParameters().getEventChannels().getLine2Open();
					lightClose = getLaunchParameters().getEventChannels().getLine2Close();
					break;
				case 0x2:
					lightOpen = getLaunchParameters().getEventChannels().getLine3Open();
					lightClose = getLaunchParameters().getEventChannels().getLine3Close();
					break;
				case 0x3:
					lightOpen = getLaunchParameters().getEventChannels().getLine4Open();
					lightClose = getLaunchParameters().getEventChannels().getLine4Close();
					break;
			}

			//Long and short description from the channel tag extraction
			if (aChannelTag.getEventStateName().length() > 0) {
				aChannel.setLongDescription(aChannelTag.getEventStateName());
				aChannel.setShortDescription(aChannelTag.getEventStateName());
				aChannel.setEventOrStateName(aChannel.getLongDescription());
			}
			else 
			{
				//no user named custom description, use the line close text
				aChannel.setLongDescription(lightClose);
				aChannel.setShortDescription(aChannel.getLongDescription());
				aChannel.setEventOrStateName(aChannel.getLongDescription());
			}

			//Channel high description
			if (aChannelTag.getStateHighName().length() > 0) {
				aChannel.setChannelHighDescription(aChannelTag.getStateHighName());
			} else {
				aChannel.setChannelHighDescription(lightClose);
			}

			//Channel low description
			if (aChannelTag.getStateLowName().length() > 0) {
				aChannel.setChannelLowDescription(aChannelTag.getStateLowName());
			} else {
				aChannel.setChannelLowDescription(lightOpen);
			}

			aChannel.setObjMeasurement(new OMeasurement(aChannel.getLongDescription(), aChannel.getShortDescription(), "")); //no unit description
			aChannel.setLCDTimeOfUseMode(aChannelTag.getLCDTimeOfUseMode());
			break;
			}

			//newly instantiated
			if (aChannel != null)
			{
				aChannel.setReal(true);         //not a derived channel
				aChannel.setIsDerived(false);
				aChannel.setUsedInCalculation(false); //can't use as operand
				aChannel.setExternal(false);
				aChannel.setSelected(aChannelTag.isEnabled());
				// Raw bit offsets come from the fixed table by slot, not from channelBitOffset, so
				// disabled channels keep their raw positions.
				aChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
				aChannel.setSensorTableIndex(aChannel.getOSensorChoices().getInternalSensor().getPosition());
				aChannel.setPhysicalChannelNumber(0);
				m_objChannelCollection.add(aChannel);
			}

			//update the bit offset from enabled channel information only
			if (aChannelTag.isEnabled() == true)
			{
				// Only enabled channels use space in the packed channel data; the battery's offset
				// in that data is the sum of the enabled bit sizes before it.
				channelBitOffset += aChannelTag.getChannelBitsize();
			}
			//
			// Second Channel -- Occupancy
			aChannel = null;
			try
			{
				aChannelTag = localTags.get(CHANNEL_2_INDEX);
				// get does not return null for a list filled in the loop above, so this check and
				// the catch guard only an unexpected state; either way the method returns 0.
				if (aChannelTag == null) throw new Exception();
			}catch(Exception e)
			{
				m_logger.error("OLoggerUF4099:setupChannels - error on Occupancy channel from channel tag data list");
				return 0;	//bad return from getGroupData
			}

			switch(aChannelTag.getInstrumentSelected())
			{
			default:
				break;
			case -87:
				//set up a channel object
				aChannel = new OChannel(aChannelTag.getChannelBitsize(), 0,
						m_objChannelCollection.size(), 45, aChannelTag.isEnabled(), this);
				aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]));
				aChannel.setSensorDeviceID(aChannelTag.getInstrumentSelected());
				//A channel object
				aChannel.setStateType(3);
				//set up sensor choices
				aChannel.setOSensorChoices(new OSensorChoices(aChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensors));
				aChannel.getOSensorChoices().setUpInternalSensor(-87);
				//create the measurement object
				aChannel.setObjMeasurement(new OMRuntimePhx(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT,
						aChannelTag.getRuntimeDescription(), 
						true, getLoggingInterval()));
				aChannel.setChannelRaw(aChannel.getMeasurementObj().isScalable());
				//set up the runtime channel high and low descriptions
				((OMRuntimePhx)aChannel.getObjMeasurement()).setHighUnitDescription(aChannelTag.getStateHighName());
				((OMRuntimePhx)aChannel.getObjMeasurement()).setLowUnitDescription(aChannelTag.getStateLowName());
				//these get set here
				aChannel.setChannelHighDescription(((OMRuntimePhx)aChannel.getMeasurementObj()).getHighUnitDescription());
				aChannel.setChannelLowDescription(((OMRuntimePhx)aChannel.getMeasurementObj()).getLowUnitDescription());	
				//explicit sets of short and long names
				//the measurement object has the real property for the factory set property, while the
				//order in which these are set determines the displayed property for the logger launch GUI
				aChannel.setEventOrStateName(aChannelTag.getEventStateName());
				aChannel.getObjMeasurement().setLongProp(aChannelTag.getEventStateName());
				aChannel.getObjMeasurement().setProp(aChannelTag.getEventStateName());
				//event and state names go to Custom Description
				if (aChannelTag.getEventStateName().length() > 0)
				{
					aChannel.setLongDescription(aChannelTag.getEventStateName());
				}
				else
				{
					//no user named custom description, use factory set
					aChannel.setLongDescription(aChannel.getObjMeasurement().getLongProp());
				}
				//The selected sensor description always goes to short description
				aChannel.setShortDescription(aChannel.getObjMeasurement().getProp());
				//set up unit name: base unit + high description
				//and other units for change on change reference
				String newUnitName = ((OMRuntimePhx)aChannel.getObjMeasurement()).getUnitName() + 
				" " + ((OMRuntimePhx)aChannel.getObjMeasurement()).getHighUnitDescription();
				((OMRuntimePhx)aChannel.getObjMeasurement()).setUnitName(newUnitName);
				aChannel.getObjMeasurement().getUnitOptions()[aChannel.getObjMeasurement().getPrefUSUnitIndex()] = 
					newUnitName;
				aChannel.getObjMeasurement().getUnitOptions()[aChannel.getObjMeasurement().getPrefSIUnitIndex()] = 
					newUnitName;
				//set up the display option
				aChannel.setLCDTimeOfUseMode(aChannelTag.getLCDTimeOfUseMode());
				break;
				case -82: 
					//set up a state channel object
					aChannel = new OChannel(0, 0,
							m_objChannelCollection.size(), 10, aChannelTag.isEnabled(), this, aChannelTag.getInstrumentSelected());
					aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]));
					//A channel object
					aChannel.setStateType(3);
					//set up sensor choices
					aChannel.setOSensorChoices(new OSensorChoices(aChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensors));
					aChannel.getOSensorChoices().setUpInternalSensor(-82);
					//protected methods and variables (as initialized in the constructor)
					aChannel.setChannelHighDescription(aChannel.getLongDescription());
					aChannel.setChannelLowDescription(aChannel.getLongDescription());


					String line1Close = "";
					String line1Open = "";

					//fixed channel values
					switch(aChannelTag.getGroupIndex()) {
						case 0x0:
							line1Open = getLaunchParameters().getEventChannels().getLine1Open();
							line1Close = getLaunchParameters().getEventChannels().getLine1Close();
							break;
						case 0x1:
							line1Open = getLaunchParameters().getEventChannels().getLine2Open();
							line1Close = getLaunchParameters().getEventChannels().getLine2Close();
							break;
						case 0x2:
							line1Open = getLaunchParameters().getEventChannels().getLine3Open();
							line1Close = getLaunchParameters().getEventChannels().getLine3Close();
							break;
						case 0x3:
							line1Open = getLaunchParameters().getEventChannels().getLine4Open();
							line1Close = getLaunchParameters().getEventChannels().getLine4Close();
							break;
					}

					//Long and short description from the channel tag extraction
					if (aChannelTag.getEventStateName().length() > 0) {
						//non-empty field is used for the custom description
						aChannel.setLongDescription(aChannelTag.getEventStateName());//event and state names go to Custom Description
						//the short description is always the same
						aChannel.setShortDescription(aChannelTag.getEventStateName());	//for easier introspection
						aChannel.setEventOrStateName(aChannel.getLongDescription());
					}
					else 
					{
						//no user named custom description, use default for GUI, apply to the factory long and short description fields
						aChannel.setLongDescription(line1Close);
						aChannel.setShortDescription(aChannel.getLongDescription());	//for easier introspection
						aChannel.setEventOrStateName(aChannel.getLongDescription());
					}

					//Channel high description
					if (aChannelTag.getStateHighName().length() > 0) {
						aChannel.setChannelHighDescription(aChannelTag.getStateHighName());
						} else {
							aChannel.setChannelHighDescription(line1Close ); 
						}

						if (aChannelTag.getStateLowName().length() > 0) {
							aChannel.setChannelLowDescription(aChannelTag.getStateLowName());
							} else {
								aChannel.setChannelLowDescription(line1Open);									
							}

							aChannel.setObjMeasurement(new OMeasurement(aChannel.getLongDescription(), aChannel.getShortDescription(), "")); //no unit description
							aChannel.setLCDTimeOfUseMode(aChannelTag.getLCDTimeOfUseMode());
							break;
			}
			//done with the occupancy channel, see if it is not null, if it isn't add to collection
			if (aChannel != null)
			{
				aChannel.setReal(true);         //not a derived channel
				aChannel.setIsDerived(false);
				aChannel.setUsedInCalculation(false); //can't use as operand
				aChannel.setExternal(false);
				aChannel.setSelected(aChannelTag.isEnabled());
				aChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
				aChannel.setSensorTableIndex(aChannel.getOSensorChoices().getInternalSensor().getPosition());
				aChannel.setPhysicalChannelNumber(1);
				m_objChannelCollection.add(aChannel);
			}
			//update the bit offset from enabled channel information only
			if (aChannelTag.isEnabled() == true)
			{
				channelBitOffset += aChannelTag.getChannelBitsize();
			}
			//Set up the battery channel
			try
			{
				aChannelTag = localTags.get(BATTERY_CHANNEL_INDEX);
				if (aChannelTag == null) throw new Exception();
			}catch(Exception e)
			{
				m_logger.error("OLoggerUF4099:setupChannels - error on battery channel from channel tag data list");
				return 0;	//bad return from getGroupData
			}
			//set up a channel object

			aChannel = new OChannel(UF4099_BATT_BITSIZE, 0,
					m_objChannelCollection.size(), 5, aChannelTag.isEnabled(), this);
			aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
			aChannel.setObjMeasurement(new OMBattery_Type9()); //uses class info
			//sensor choices
			aChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", 
					new OMBattery_Type8(), false, 5);
			aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
			aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());
			//channel data
			aChannel.setLoggersBatteryChannel(true);
			//if the groupdata says I'm enabled set up the bit offset and bit size
			if (aChannelTag.isEnabled())
			{
				// When the battery is enabled its data offset is the running total. Example: a
				// disabled light and occupancy give offset 0; a 1-bit light channel gives 1.
				aChannel.setBitOffsetInChanData(channelBitOffset);
				channelBitOffset += aChannel.getBitSize();
			}
			aChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[2]);
			m_objChannelCollection.add(aChannel);
			return m_objChannelCollection.size(); //number added to channel collection
	}

	/** We can add any additional tasks or features to be included
	 * after the launchlogger executes
	 * @return boolean
	 */
	@Override
	public boolean deviceSpecificPostLaunch()
	{
		//Channel2 refers to the occupied channel
		OChannel occupiedChannel = getChannels().get(1);
		if (occupiedChannel != null)
		{
			//set the Low and High state to the EVENT channel descriptions
			if (getLaunchParameters().getEventChannels().getLine1Close() != null)
			{
				occupiedChannel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
			}
			if (getLaunchParameters().getEventChannels().getLine1Open() != null)
			{
				occupiedChannel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
			}	
			if (getLaunchParameters().getEventChannels().getState1Name() != null)
			{
				occupiedChannel.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
			}
		}

    	return true;
	}

	//write the private constructedLoggerSpecificData segment
	@Override
	public boolean constructSensorData(java.io.DataOutputStream writer)
	{
		try
		{
			//Light channel #1
			writer.writeShort(34838);
			writer.writeByte(0);
			writer.writeShort(34952);
			writer.writeByte(0);

			writer.writeShort(34827);
			writer.writeByte(1);
			writer.writeBoolean(true);	//true

			writer.writeShort(34828);
			writer.writeByte(1);
			// Both constructed channels are written as state sensors, -82, regardless of what
			// setUpChannels built.
			writer.writeByte(-82); 

			//what type of channel to construct
			writer.writeShort(34971);
			writer.writeByte(1);
			writer.writeByte(5);

			writer.writeShort(34839);
			writer.writeByte(1);
			writer.writeByte(0);	//first channel

			//specific export values
			//long description: source
			String sourceText = olmessageBundle.getString("channel.source.light");
			//write the long description to this string;
			byte[] sourceBuffer = sourceText.getBytes();
			//write the source type field
			writer.writeShort(34965);
			// writeByte keeps only the low 8 bits of the length, so descriptions must encode to at
			// most 255 bytes.
			writer.writeByte(sourceBuffer.length);
			writer.write(sourceBuffer);
			//low description
			writer.writeShort(34966); //type
			sourceBuffer = getEventEntry((byte)6).getDescription().getBytes();       //as read from logger storage
			writer.writeByte(sourceBuffer.length);
			writer.write(sourceBuffer);
			//high description
			writer.writeShort(34967); //type
			sourceBuffer = getEventEntry((byte)7).getDescription().getBytes();       //as read from logger storage
			writer.writeByte(sourceBuffer.length);
			writer.write(sourceBuffer);
			//End of the sensor
			writer.writeShort(34833);
			writer.writeByte(0);

			//Occupancy channel #2
			writer.writeShort(34838);
			writer.writeByte(0);
			writer.writeShort(34952);
			writer.writeByte(0);

			writer.writeShort(34827);
			writer.writeByte(1);
			writer.writeBoolean(true);	//true

			writer.writeShort(34828);
			writer.writeByte(1);
			writer.writeByte(-82); 

			//what type of channel to construct
			writer.writeShort(34971);
			writer.writeByte(1);
			writer.writeByte(5);

			writer.writeShort(34839);
			writer.writeByte(1);
			writer.writeByte(1);	//second channel

			//long description: source
			String occText = olmessageBundle.getString("channel.source.occupancy");
			//write the long description to this string;
			sourceBuffer = occText.getBytes();
			//write the source type field
			writer.writeShort(34965);
			writer.writeByte(sourceBuffer.length);
			writer.write(sourceBuffer);
			//write descriptors as a pair
			//low description
			writer.writeShort(34966); //type
			sourceBuffer = getEventEntry((byte)8).getDescription().getBytes();       //as read from logger storage
			writer.writeByte(sourceBuffer.length);
			writer.write(sourceBuffer);
			//high description
			writer.writeShort(34967); //type
			sourceBuffer = getEventEntry((byte)9).getDescription().getBytes();       //as read from logger storage
			writer.writeByte(sourceBuffer.length);
			writer.write(sourceBuffer);
			//End of the sensor
			writer.writeShort(34833);
			writer.writeByte(0);

			//battery channel #3
			writer.writeShort(34838);
			writer.writeByte(0);
			writer.writeShort(34952);
			writer.writeByte(0);

			writer.writeShort(34827);
			writer.writeByte(1);
			writer.writeBoolean(false);	//false

			writer.writeShort(34828);
			writer.writeByte(1);
			writer.writeByte(0);

			writer.writeShort(34960);
			writer.writeByte(1);
			writer.writeByte(BITS_PER_SAMPLE_DFLT);	//8 bits for 1 channels
			//End of the sensors
			writer.writeShort(34833);
			writer.writeByte(0);

		}catch(Exception e)
		{
			// Any write failure returns false, and the stream may already hold a partly written
			// sensor block.
			return false;
		}
		return true;
	}

	//native serialization as implemented by the subclasses
	//return the encoded channel information
	@Override
	public byte[] writeChannelConfiguration(java.io.DataOutputStream writer)
	{
		short lastBitPosition = 0;	//bit position of channel
		// Seven slots, but only offsets 0 and 1 are ever filled; the battery channel writes no
		// code and the remaining entries stay 0 in the returned mask.
		byte[] encodedChannels = new byte[7];
		int encodedOffset = 0;		//offset into the encoded channel array

		//first channel
		OChannel blockChannel = getLaunchParameters().findNextRealChannel(0);
		try
		{
			writer.writeShort(34838);
			writer.writeByte(0);
			writer.writeShort(34952);
			writer.writeByte(0);
			//compute have we a channel?
			writer.writeShort(34827);
			writer.writeByte(1);
			writer.writeBoolean(blockChannel.isEnabled());	//true or false 
			if (blockChannel.isEnabled() == true)
			{
				// The first channel sets bit 0 with an add, which only works because
				// lastBitPosition is still 0 here; the later channels OR in bits 1 and 2.
				lastBitPosition += 1;
			}
			writer.writeShort(34828);
			writer.writeByte(1);
			if (blockChannel.getChannelTypeIdentifier() == 45)
			{
				//light state
				writer.writeByte(-87); 
				if (blockChannel.isEnabled() == true)
				{
					encodedChannels[encodedOffset] = 7;
				}
				writer.writeShort(34971);
				writer.writeByte(1);
				writer.writeByte(7);
				//write the bitsize too state channel desc
				writer.writeShort(34960);
				writer.writeByte(1);
				writer.writeByte(blockChannel.getBitSize());

				// write the custom descriptors: use the channel object to store individual descriptions
				writer.writeShort(34965);
				// The length prefix is the byte count of getBytes(), and those same bytes are
				// written as the payload.
				writer.writeByte(blockChannel.getEventOrStateName().getBytes().length);
				writer.write(blockChannel.getEventOrStateName().getBytes());
				//write each piece separately, event name, high and low text
				writer.writeShort(34967); 
				byte[] eventBuffer = blockChannel.getChannelHighDescription().getBytes();       //as read from logger storage
				// Each text record is tag, one-byte length, then bytes, so any description longer
				// than 255 bytes has its length truncated by writeByte and corrupts the stream
				// that follows.
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
				//write each piece separately, event name, high and low text
				writer.writeShort(34966); 
				eventBuffer = blockChannel.getChannelLowDescription().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
			}
			else
			{
				//state channel
				writer.writeByte(-82); 
				if (blockChannel.isEnabled() == true)
				{
					encodedChannels[encodedOffset] = 5;		//enabled channel, either kind
				}
				writer.writeShort(34971);
				writer.writeByte(1);
				writer.writeByte(5);

				writer.writeShort(34839);
				// The channel number is written as a 4-byte int, so this record's length byte is
				// 4, not 1 as in constructSensorData.
				writer.writeByte(4);
				writer.writeInt(blockChannel.getChannelNumber());

				//write each piece separately, event name, high and low text
				writer.writeShort(34965); 
				byte[] eventBuffer = blockChannel.getEventOrStateName().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
				//write each piece separately, event name, high and low text
				writer.writeShort(34967); 
				eventBuffer = blockChannel.getChannelHighDescription().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
				//write each piece separately, event name, high and low text
				writer.writeShort(34966); 
				eventBuffer = blockChannel.getChannelLowDescription().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
			}
			// The calibration record is written only for manual modes; AUTO and null write
			// nothing, so a reader treats a missing record as automatic. The occupancy branch
			// never writes this record.
			if (blockChannel.getStateCalibration() != null &&
					blockChannel.getStateCalibration() != OChannel.STATE_CALIBRATION.AUTO) //manual channel calibrations
			{
				writer.writeShort(34980);
				writer.writeByte(0x1);
				writer.writeByte(OChannel.toStateCalibrationByteValue(blockChannel.getStateCalibration()));
			}
			//write out the display option
			writer.writeShort(34978);
			writer.writeByte((short)1);
			writer.writeByte((short)blockChannel.getLCDTimeOfUseMode());
			//End of the sensor
			writer.writeShort(34833);
			writer.writeByte(0);
		}catch(Exception e)
		{
			return null;
		}
		//second channel
		encodedOffset++;
		blockChannel = getLaunchParameters().findNextRealChannel(1);
		if (blockChannel.isEnabled() == true)
		{
			// The mask is computed before the try block, so a write failure for this channel still
			// leaves bit 1 set in a result that is then discarded as null.
			lastBitPosition |= 2;
		}
		try
		{
			writer.writeShort(34838);
			writer.writeByte(0);
			writer.writeShort(34952);
			writer.writeByte(0);
			writer.writeShort(34827);
			writer.writeByte(1);
			writer.writeBoolean(blockChannel.isEnabled());	//true
			writer.writeShort(34828);
			writer.writeByte(1);
			if (blockChannel.getChannelTypeIdentifier() == 45)
			{
				writer.writeByte(-87); 
				if (blockChannel.isEnabled() == true)
				{
					encodedChannels[encodedOffset] = 7;
				}
				
				writer.writeShort(34971);
				writer.writeByte(1);
				writer.writeByte(7);
				//write the bitsize
				writer.writeShort(34960);
				writer.writeByte(1);
				writer.writeByte(blockChannel.getBitSize());	
				//write the custom descriptors
				//write each piece separately, event name, high and low text
				writer.writeShort(34965); 
				byte[] eventBuffer = blockChannel.getEventOrStateName().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
				//write each piece separately, event name, high and low text
				writer.writeShort(34967); 
				eventBuffer = blockChannel.getChannelHighDescription().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
				//write each piece separately, event name, high and low text
				writer.writeShort(34966); 
				eventBuffer = blockChannel.getChannelLowDescription().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
			}
			else
			{
				writer.writeByte(-82); 
				if (blockChannel.isEnabled() == true)
				{
					encodedChannels[encodedOffset] = 5;
				}
				writer.writeShort(34971);
				writer.writeByte(1);
				writer.writeByte(5);

				writer.writeShort(34839);
				writer.writeByte(4);
				writer.writeInt(blockChannel.getChannelNumber());
				//write each piece separately, event name, high and low text
				writer.writeShort(34965); 
				byte[] eventBuffer = blockChannel.getEventOrStateName().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
				//write each piece separately, event name, high and low text
				writer.writeShort(34967); 
				eventBuffer = blockChannel.getChannelHighDescription().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);
				//write each piece separately, event name, high and low text
				writer.writeShort(34966); 
				eventBuffer = blockChannel.getChannelLowDescription().getBytes();       //as read from logger storage
				writer.writeByte(eventBuffer.length);
				writer.write(eventBuffer);

			}
			//write out the display option
			writer.writeShort(34978); 
			writer.writeByte((short)1);
			writer.writeByte((short)blockChannel.getLCDTimeOfUseMode());
			//End of the sensor
			writer.writeShort(34833);
			writer.writeByte(0);
		}catch(Exception e)
		{
			return null;
		}

		//third channel
		try
		{
			// Any exception in the third channel, including a null from findNextRealChannel, makes
			// the whole method return null and drops the first two channels' results.
			blockChannel = getLaunchParameters().findNextRealChannel(2);
			if (blockChannel.isEnabled() == true)
			{
				lastBitPosition |= 4;
			}
			writer.writeShort(34838);
			writer.writeByte(0);
			writer.writeShort(34952);
			writer.writeByte(0);
			writer.writeShort(34827);
			writer.writeByte(1);
			writer.writeBoolean(blockChannel.isEnabled());	//true
			writer.writeShort(34828);
			writer.writeByte(1);
			writer.writeByte(0);
			//End of the sensor
			writer.writeShort(34833);
			writer.writeByte(0);
		}catch(Exception e)
		{
			return null;
		}

		// Result layout is 9 bytes: bytes 0-1 hold the enabled-channel mask big-endian, bytes 2-8
		// copy encodedChannels. Example: light and occupancy enabled, battery off gives mask 3, so
		// bytes are 0x00 0x03 then the per-channel codes.
		byte[] bitMask = new byte[9];
		byte byte1, byte2;
		byte1 = (byte)(lastBitPosition >> 8); 
		byte2 = (byte)(lastBitPosition);
		bitMask[0] = byte1;
		bitMask[1] = byte2;
		//copy the encoded channels
		int i, k;
		for (i=0,k=2; i < encodedChannels.length; i++,k++)
		{
			bitMask[k] = encodedChannels[i];
		}

		return bitMask;
	}


}
