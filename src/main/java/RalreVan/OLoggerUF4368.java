package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;

/**
 * A complete instantiation of a concrete <b>UF4368</b> class.
 * <p>
 * <b>The HOBO UX100-001 Temp Logger</b> logs temperature and battery
 * level. This class contains the HOBO UX100-001 configuration parameters.
 * @see ODevice
 * @see OLoggerUSBUX100
 */
public class OLoggerUF4368 extends OLoggerUSBUX100
	{
	/**protected final short LOGGER_DEVICE_ID
		* protected final String LOGGER_MFG_NAME
		* protected final String LOGGER_PRODUCT_NAME
		* protected final float LOGGER_START_BATTERY
		* protected final int UF4368_TEMP_CHAN_BITS
		* protected final int UF4368_BATT_CHAN_BITS
		* protected final int BITS_PER_SAMPLE_DFLT
		* protected final int UF4368_TEMP_OFFSET
		* protected final int UF4368_BATT_OFFSET
		* protected final int UF4368_CHAN_COUNT
		* public    final int ALARM_CHANNEL_COUNT
		* protected final short DEFAULT_LOCKOUT_LOW
		* protected final short DEFAULT_LOCKOUT_HIGH
		* protected final byte TEMP_CHANNEL_INDEX
		* protected final byte TEMP_MAX_CHANNEL_INDEX
		* protected final byte TEMP_MIN_CHANNEL_INDEX
		* protected final byte TEMP_AVG_CHANNEL_INDEX
		* protected final byte TEMP_SD_CHANNEL_INDEX
		* protected final byte BATTERY_CHANNEL_INDEX
		*/
	/**protected final short LOGGER_DEVICE_ID
	 	* (<b>4368</b>) Contains the Product ID for the HOBO UX100-001 Temp Logger.
		*/
	protected final short LOGGER_DEVICE_ID = 4368;
	/**
	 * The manufacturer name is copied into the logger by initObject; only that string reaches the
	 * device record, not this field itself.
	 */
	protected final String LOGGER_MFG_NAME = "Example Instruments Inc.";
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-001 Temp";
	protected final float LOGGER_START_BATTERY = 2.5F;
	/**
	 * The temperature sample is 12 bits wide; this width is both the first channel's size and the
	 * amount the running bit offset advances after it in setUpChannels.
	 */
	protected final int UF4368_TEMP_CHAN_BITS = 12;
	/**
	 * The battery sample is 8 bits wide and is packed after the temperature and any selected
	 * logging option channels.
	 */
	protected final int UF4368_BATT_CHAN_BITS = 8;
	protected final int BITS_PER_SAMPLE_DFLT = UF4368_TEMP_CHAN_BITS;
	protected final int UF4368_TEMP_OFFSET = 0;
	protected final int UF4368_BATT_OFFSET = 1;
	/**
	 * Sizes the initial capacity of the channel collection only; logging options can add more
	 * channels than this count.
	 */
	protected final int UF4368_CHAN_COUNT = 2;
	public final int ALARM_CHANNEL_COUNT = 1;
	protected final short DEFAULT_LOCKOUT_LOW = 1;
	protected final short DEFAULT_LOCKOUT_HIGH = 1;
	
	/**
	 * Object id suffixes; the index constants below select from this array, so their order must
	 * stay in step with it.
	 */
	protected final String[] ASN1_CHANNEL_IDS =
		{
		"1.1", "1.2", "1.3", "1.4", "1.5", "2.1"
		};
	/**protected final byte TEMP_CHANNEL_INDEX
	 	* ([0]) This is the index for the temperature channel in the array. Array
		* is <b>ASN1_CHANNEL_IDS[]</b>.
		*/
	protected final byte TEMP_CHANNEL_INDEX = 0;
	/**protected final byte TEMP_MAX_CHANNEL_INDEX
	 	* ([1]) This is the index for the temperature max. channel in the array.
		* Array is <b>ASN1_CHANNEL_IDS[]</b>.
		*/
	protected final byte TEMP_MAX_CHANNEL_INDEX = 1;
	/**protected final byte TEMP_MIN_CHANNEL_INDEX
	 	* ([2]) This is the index for the temperature min. channel in the array.
		* Array is <b>ASN1_CHANNEL_IDS[]</b>.
		*/
	protected final byte TEMP_MIN_CHANNEL_INDEX = 2;
	/**protected final byte TEMP_AVG_CHANNEL_INDEX
	 	*([3]) This is the index for the temperature average channel in the array.
		* Array is <b>ASN1_CHANNEL_IDS[]</b>.
		*/
	protected final byte TEMP_AVG_CHANNEL_INDEX = 3;
	/**protected final byte TEMP_SD_CHANNEL_INDEX
	 	* ([4]) This is the index for the temperature standard deviation channel in
		* the array. Array is <b>ASN1_CHANNEL_IDS[]</b>.
		*/
	protected final byte TEMP_SD_CHANNEL_INDEX = 4;
	/**protected final byte BATTERY_CHANNEL_INDEX
	 	* ([5]) This is the index for the Battery channel in the array. Array
		* is <b>ASN1_CHANNEL_IDS[]</b>.
		*/
	protected final byte BATTERY_CHANNEL_INDEX = 5;

	/**public OLoggerUF4368 ()
	 	*/
	public OLoggerUF4368 ()
		{
		}

	/**public OLoggerUF4368 (OnsetSystem pOnsetSystem,
	 	*                       ODevice OD)
		* @param pOnsetSystem An <b>OnsetSystem</b> to pass in.
		* @param OD An <b>ODevice</b> to use.
		* This constructor intializes to the system and the device.
		*/
	public OLoggerUF4368 (OnsetSystem pOnsetSystem, ODevice OD)
		{
		// The super constructor runs first, and initObject is then called again here, so each
		// initObject step must be safe to repeat.
		super(pOnsetSystem, OD);
		initObject(pOnsetSystem, OD);
		}

	/**public void initObject (OnsetSystem pOnsetSystem,
	 	*                         ODevice OD)
		* @param pOnsetSystem A pointer to the <b>OnsetSystem</b> instance.
		* @param OD An <b>ODevice</b> to pass in.
		* Initializes the logger object.
		*/
	@Override
	public void initObject (OnsetSystem pOnsetSystem,
		ODevice OD)
		{
		// Base setup runs first so the values set below override whatever the parent assigned.
		super.initObject(pOnsetSystem, OD);
		m_ODeviceRef = OD;
		// establish connection...
		getConnection(pOnsetSystem, OD);
		((OConnectUSB) getOConnect()).setUSBReadTimeout((short) 500);
		// set memory size, start of data and bytes per block...
		setMemoryParams(131072, 4096, 512);
		// create an array list of channel objects...
		m_objChannelCollection = new
			ArrayList(UF4368_CHAN_COUNT);
		// create response_data container and array...
		m_objResponseData = new OResponseData(getMemorySize());
		// The response buffer is sized from the connection, so getConnection must have run before
		// this line.
		m_byResponse = new byte[ (getOConnect()).
			getResponseBufferSize()];
		// set all the parameters...
		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber((short) 1);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		// set other parameters...
		setDeploymentCount(0);
		// The read delay here and the USB read timeout above are both 500.
		setReadDelay(500);
		// create a java.util.calendar object...
		setCreationDate(java.util.Calendar.getInstance());
		// retrieve the local timezone information...
		java.util.TimeZone objTimeZone = java.util.TimeZone.getDefault();
		// set the timezone offset (seconds from GMT)
		// and timezone string...
		setStartTZOffset(objTimeZone.getRawOffset() / 1000);
		// Daylight time is tested at the creation date set just above, so that call must come
		// first.
		setTZisDST(objTimeZone.inDaylightTime(getCreationDate().
			getTime()));
		setStartTZString(new String(objTimeZone.getDisplayName()));
		// set delay type for flag behaviour
		setDTFBehavior((short) 8194);
		// set the DTF version...
		setDTFVersion((short) 1);
		// set the start battery...
		setStartBattery(LOGGER_START_BATTERY);
		// is the sensor capable of alarming...
		setTempAlarmSupported(true);
		// create array list for temp measurement objects
		// and populate with data...
		createTemperatureArray(UF4368_TEMP_CHAN_BITS);
		// get an external sensor (table) reference to the ODevice...
		OExternalSensor.SENSOR_TYPE[] sensorType = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
		// The sensor list is requested for analog sensors only.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorType);
		}

	/**public int setUpChannels ()
	 	* @throws OException
		*         This method will set up the temperature, logging option and
		* battery channels. If the logger is running and its header was not
		* recovered, the enabled flags are read with the <b>GETCHAN</b> command;
		* otherwise they are taken from the tag list.
		* @return the number of channels.
		*/
	@Override
	public int setUpChannels ()
		throws OException
		{
		// Running bit position inside a sample record; the temperature takes bits 0 to 11, each
		// selected option adds its width, and the battery starts where they end.
		int tempBitOffset = 0;
		// declare a var to receive the enabled flags...
		int iChannelEnabled = 0;
		//is the logger running but not recovered...
		if(isRunning() && !wasHeaderRecovered())
			{
			// Any failure reading the enabled flags is rethrown as OException 2/2014, carrying the
			// original message.
			try
				{
				// execute the GETCHAN command...
				iChannelEnabled = executeGETCHANCommand();
				}
			catch(Exception e)
				{
				// throw enabled flag error exception...
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
					e.getMessage());
				}
			}
		else
			{
			// recur through the tag list to set enabled flags...
			int iChannelMask = 1;
			// Only the first two channel tags are checked: tag 0 sets bit 0x1 for temperature and
			// tag 1 sets bit 0x2 for the battery. A tag that cannot be read leaves its bit clear.
			for(int i = 0; i < 2; i++)
				{
				// construct a channel tag object...
				OChannelTag objChannelTag = new OChannelTag();
				// test and see if the get succeeds...
				if(objChannelTag.getGroupData(m_objTagDataList.tags, i))
					{
					// retrieve and see if the channel is enabled...
					if(objChannelTag.isEnabled())
						{
						iChannelEnabled |= iChannelMask;
						}
					}
				// left shift...
				iChannelMask = iChannelMask << 1;
				}
			}
		// is there anything in the channel collection...
		if(m_objChannelCollection.size() > 0)
			{
			// The collection is emptied so that repeated calls rebuild the channels instead of
			// appending duplicates.
			m_objChannelCollection.clear();
			}
		// construct a channel instance specifying bit width...
		OChannel objChannel = new OChannel(UF4368_TEMP_CHAN_BITS,
			0, // channel index
			0, // alarm channel index
			1, // channel type
			((iChannelEnabled & 0x1) > 0), this);
		// set the Object ID for the channel...
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
		// set temperature array...
		OMTemp_Thermistor_Steinhart_Hart objMTemp_Steinhart =
			new OMTemp_Thermistor_Steinhart_Hart();
		// This cast only works when the EEPROM object is an OEEPROMSteinhart; any other type
		// throws ClassCastException here.
		objMTemp_Steinhart.setCoefficientArray(
			((OEEPROMSteinhart) getEEPROM()).getSteinhartCoefficients());
		objChannel.setObjMeasurement(objMTemp_Steinhart);
		// The internal sensor choice is registered with a plain thermistor measurement, while the
		// channel itself converts with the Steinhart-Hart object.
		objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);
		// set min working raw value...
		objChannel.getObjMeasurement().setMinWorkingRaw(909);
		// set max working raw value...
		objChannel.getObjMeasurement().setMaxWorkingRaw(169);
		// set long and short description...
		objChannel.setLongDescription(objChannel.getMeasurementObj().
			getLongProp());
		// The descriptions come from the measurement object, so they must be set after
		// setObjMeasurement.
		objChannel.setShortDescription(objChannel.getMeasurementObj().
			getProp());
		// set the bit offset...
		objChannel.setBitOffsetInChanData(0);
		// set the raw bit offset...
		objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
		// set the header bit position for the channel...
		objChannel.setPhysicalChannelNumber(0);
		// set alarm values...
		objChannel.setAlarmValues(getTempAlarmValues());
		// is the channel's table inverted...
		objChannel.setRawTableInverted(true);
		// is the alarm channel number inverted...
		getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
		// is the channel's event alarming supported by the launch params
		// setup dialog...
		objChannel.setAlarmSupported(true);
		// is the channel's event burst logging supported by the launch params
		// setup dialog...
		objChannel.setEventBurstLoggingSupported(true);
		// is the channel's event burst logging enabled?
		objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
		// copy the alarm settings from the launch parameters
		objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
		// Alarm settings are copied from alarm channel 0, which deviceSpecificSetup adds to the
		// launch parameters.
		objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
		objChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
		objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
		objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
		objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
		objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
		// does the channel support low alarms, if so, set the value...
		if(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
			{
			// The low limit is taken from the launch parameters only when low alarms are enabled.
			objChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
			}
		// disables low alarm support, set to the minimum...
		else   // low alarms are disabled
			{
			// When low alarms are off, the limit is parked at the lowest allowed value so it never
			// triggers.
			objChannel.setAlarmLow(objChannel.getAlarmMin());
			}
		// does the channel support high alarms, if so, set the value...
		if(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
			{
			// The high limit is taken from the launch parameters only when high alarms are
			// enabled.
			objChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
			}
		// disables high alarm support, set to the maximum...
		else   // high alarms are disabled
			{
			// When high alarms are off, the limit is parked at the highest allowed value so it
			// never triggers.
			objChannel.setAlarmHigh(objChannel.getAlarmMax());
			}
		// now add the channel to the collection...
		getChannels().add(objChannel);
		// update bit offset...
		tempBitOffset += UF4368_TEMP_CHAN_BITS;
		
		//----------------------------------------------------------------
		//  if logging options were selected, setup those channels also
		//----------------------------------------------------------------
		//is the maximum option selected...
		if(getLaunchParameters().isLoggingOptionsMaximum())
			{
			// Each selected option returns the next free bit offset. Options are laid out in a
			// fixed order: max, min, avg, then std. dev.
			tempBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", tempBitOffset);
			}
		//is the minimum option selected...
		if(getLaunchParameters().isLoggingOptionsMinimum())
			{
			tempBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", tempBitOffset);
			}
		//is the average option selected...
		if(getLaunchParameters().isLoggingOptionsAverage())
			{
			tempBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", tempBitOffset);
			}
		//is the std. deviation option selected?
		if(getLaunchParameters().isLoggingOptionsStdDeviation())
			{
			// The standard deviation channel also gets the average channel's object id as its
			// related id, even when average logging is not selected.
			tempBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", tempBitOffset);
			}
		//---------------------------------------------------------------
		//  end of logging options processing
		//---------------------------------------------------------------
		// setup measurement object for channel...
		OChannel objChannelBatt = new OChannel(UF4368_BATT_CHAN_BITS,
			0, // channel index
			getChannels().size(), // alarm channel index
			BATTERY_CHANNEL_INDEX, // channel type
			((iChannelEnabled & 0x2) > 0), this);
		// set the Object ID for the channel...
		objChannelBatt.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		// set default battery measurement object...
		objChannelBatt.setObjMeasurement(new OMBattery_Type10());
		// The battery internal sensor is registered with 5 as its last argument, where temperature
		// uses 1.
		objChannelBatt.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMBattery_Type10(), false, 5);
		// set long and short description...
		objChannelBatt.setLongDescription(objChannelBatt.
			getMeasurementObj().getLongProp());
		// The battery descriptions are also read from its measurement object, so they must follow
		// setObjMeasurement.
		objChannelBatt.setShortDescription(objChannelBatt.
			getMeasurementObj().getProp());
		// set is loggers battery channel to 'true'...
		objChannelBatt.setLoggersBatteryChannel(true);
		// set the bit offset...
		objChannelBatt.setBitOffsetInChanData(tempBitOffset);
		// set the raw bit offset...
		objChannelBatt.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
		// set the header bit position for the channel...
		objChannelBatt.setPhysicalChannelNumber(1);
		// now add the channel to the collection...
		getChannels().add(objChannelBatt);
		// The result is 2 plus the number of selected logging options.
		return(getChannels().size());
		}
	
	 /**
	 * This method will generate the <b>public</b> model name of
	 * the HOBO UX100-001 Temp Logger.
	 * @return a <b>String</b> containing the model name.
	 */
	@Override
	public String getModel()
		{
		// Returns this class's product name field, which subclasses' own LOGGER_PRODUCT_NAME
		// fields do not replace.
		return(LOGGER_PRODUCT_NAME);
		}

	 /**
	 * This method will retrieve the number of alarm channels.
	 * @return an <b>int</b> the number of alarm channels.
	 */
	@Override
	public int getAlarmChannelCount()
		{
		return(ALARM_CHANNEL_COUNT);
		}

	 /**
	 * This method will write the sensor configuration tags to the data
	 * stream sent to the HOBO UX100 Logger.
	 * @param dos a <b>DataOutputStream</b> for the data stream.
	 * @return a <b>boolean</b> indicating success or failure.
	 */
	@Override
	public boolean constructSensorData (DataOutputStream dos)
		{
		// The stream holds two fixed groups, temperature then battery. Each is a tag short, then a
		// length byte, then that many value bytes. This path writes the temperature as enabled and
		// the battery as disabled.
		try   // writing application code to device...
			{
			// temperature channel group...
			dos.writeShort(34838);
			dos.writeByte(0);
			dos.writeShort(34952);
			dos.writeByte(0);
			dos.writeShort(34827);
			dos.writeByte(1);
			dos.writeByte(1);
			dos.writeShort(34828);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeShort(34994);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeShort(34833);
			dos.writeByte(0);
			// battery channel group...
			dos.writeShort(34838);
			dos.writeByte(0);
			dos.writeShort(34952);
			dos.writeByte(0);
			dos.writeShort(34827);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeShort(34828);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeShort(34833);
			dos.writeByte(0);
			dos.writeShort(34995);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeShort(34911);
			dos.writeByte(1);
			dos.writeByte(0);
			return(true);
			}
		catch (Exception e)   // exception
			{
			return(false);
			}
		}
		
	 /**
	 * This method will set up the temperature alarm channel in the launch
	 * parameters from the tag data collected from the logger (alarm mode,
	 * alarm lockout and alarm limits).
	 * @param byDTFA a <b>byte []</b> the DTFA from the device (not used).
	 * @return a <b>boolean</b> indicating success or failure.
     */
	@Override
	public boolean deviceSpecificSetup (byte[] byDTFA)
    	{
    	// declare a var for the alarm mode support...
    	byte byTagValue;
    	// attempt to retrieve the alarm mode (running data)...
    	if((byTagValue = m_objTagDataList.getTagByteValue
    		(34995)) >= 0)
			{
    		// A negative byte from getTagByteValue means the tag is absent, and the maintain alarm
    		// mode is then left unchanged.
    		getLaunchParameters().setMaintainAlarmMode(byTagValue);
			}
	    // verify that the LaunchParameters object is not
    	// null ...
	    if(getLaunchParameters() != null)
	       	{
	       	// construct the AlarmChannel object ...
	       	OChannel objAlarmChannel =
	           new OChannel(Integer.toString(hashCode()));
	       	// alarm channel is supported...
	       	objAlarmChannel.setAlarmSupported(true);
	       	// set the alarm channel number...
	       	objAlarmChannel.setChannelNumber(0);
	       	// set the alarm channel type...
	       	objAlarmChannel.setChannelTypeIdentifier(1);
	       	// set the uid
	       	objAlarmChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
	       	// now add the AlarmChanel object to the launch parameters
	       	// object ...
	       	getLaunchParameters().getAlarmChannelList().add(objAlarmChannel);
	       	// find the start tag...
	       	int iTagIndex = m_objTagDataList.findTag(34838,
	           0, 0);
	       	// test and see if tag was found...
	       	if (iTagIndex == -1)
	           	{
	           	// If the start tag is missing, the alarm channel has already been added but its
	           	// limits are never filled in.
	           	return false;
	           	}
		   	// construct OTagDataGroup object to setup alarm params
	       	// for the class ...
	       	OTagDataGroup objTagDataGroup = (OTagDataGroup)
	           m_objTagDataList.getTag(iTagIndex);
	       	// verify group is valid ...
	       	if(objTagDataGroup != null)
	           	{
	           	// Each tag below is optional; a missing lockout or mode leaves the channel's
	           	// default value in place.
	           	OTagData objTagData = null;
	           	// now search for the alarm low lockout value ...
	           	if((objTagData = objTagDataGroup.getTagInGroup
	           		(34851, 0)) != null)
	               	{
	               	objAlarmChannel.setLockoutLowAlarm
	                   (objTagData.getTagShortValue());
	               	}
	           	// now search for the alarm high lockout value ...
	           	if((objTagData = objTagDataGroup.getTagInGroup
	           		(34852, 0)) != null)
	               	{
	               	objAlarmChannel.setLockoutHighAlarm
	                   	(objTagData.getTagShortValue());
	               	}
	           	// now search for the alarm low value ...
	           	if((objTagData = objTagDataGroup.getTagInGroup
	           		(34859, 0)) != null)
	               	{
	               	// A low alarm counts as enabled only when its limit tag is present; otherwise
	               	// the limit is set to NaN.
	               	objAlarmChannel.setAlarmLow
	                   (objTagData.getTagFloatValue());
	               	// alarm low is enabled...
	               	objAlarmChannel.setLowAlarmEnabled(true);
	               	}
	           	else // low alarm is not enabled...
	               	{
	               	// disable low alarm support ...
	               	objAlarmChannel.setLowAlarmEnabled(false);
	               	// clear the low alarm value ...
	               	objAlarmChannel.setAlarmLow(Double.NaN);
	               	}
	           	// now search for the alarm high value ...
	           	if((objTagData = objTagDataGroup.getTagInGroup
	           		(34860, 0))
	           		!= null)
	               	{
	               	// A high alarm counts as enabled only when its limit tag is present; otherwise
	               	// the limit is set to NaN.
	               	objAlarmChannel.setAlarmHigh
	                   (objTagData.getTagFloatValue());
	               	// alarm high is enabled...
	               	objAlarmChannel.setHighAlarmEnabled(true);
	               	}
	           	else // high alarm is not enabled...
	               	{
	               	// disable high alarm support ...
	               	objAlarmChannel.setHighAlarmEnabled(false);
	               	// clear the high alarm value ...
	               	objAlarmChannel.setAlarmHigh(Double.NaN);
	               	}
	           	// now search for the alarm mode ...
	           	if((objTagData = objTagDataGroup.getTagInGroup
	           		(34994, 0)) != null)
	               	{
	               	objAlarmChannel.setAlarmMode
	                   (objTagData.getTagByteValue());
	               	}
	           	// Alarm limits are bounded by the first and last entries of the temperature alarm
	           	// table.
	           	objAlarmChannel.setAlarmMin(getTempAlarmValues()[0]);
	           	objAlarmChannel.setAlarmMax(getTempAlarmValues()
	           		[getTempAlarmValues().length - 1]);
	           	}
	       	return true;
	       	}
	    else   // LaunchParameters is null...
	       	{
	       	// Logged message for the case where no launch parameters exist and no alarm channel
	       	// can be built.
	       	getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed " +
	           	"on OAlarmChannel Temp object creation");
	       	return false;
	       	}
    	}
    
	/**
	 * This method will construct the channel configuration data for the
	 * data stream sent to the HOBO UX100 Logger. This consists of the
	 * temperature (with alarm or burst logging) and battery channels.
	 * @param dos A <b>DataOutputStream</b> for the data stream.
	 * @return A <b>byte[]</b> holding the enabled channel flags followed by
	 * the reserved bytes, or null on failure.
     */
	@Override
    public byte[] writeChannelConfiguration (DataOutputStream dos)
    	{
	    // declare an array of bytes for results...
	    byte[] byFinal = null;
	    // declare the enabled channel flags...
	    short  sResults = 0;
	    // declare an array of byte for reserved...
	    byte[] byReserved = new byte[7];
	    // declare alarm channel object for alarm tag's...
	    OChannel objAlarmChannel = null;
	    // The layout follows constructSensorData, but here the enable flags come from the launch
	    // parameters and alarm or burst tags may be added to the temperature group.
	    try   // writing application code to device...
	    	{
	    	// temperature channel group...
	    	dos.writeShort(34838);
	    	dos.writeByte(0);
	    	dos.writeShort(34952);
	    	dos.writeByte(0);
	    	// write the enable flag for temperature...
	    	dos.writeShort(34827);
	    	dos.writeByte(1);
	    	// is the temp channel enabled...
	    	if(((getLaunchParameters().
	    		getChannels()).get(0)
	    		).isEnabled())
	   			{
	   			// A value of 1 here sets bit 0x1 in the returned flags.
	   			dos.writeByte(1);
	   			// set the enabled flag...
	   			sResults = 1;
	   			}
	   		else   // not enabled...
	   			{
	   			dos.writeByte(0);
	   			}
	   		dos.writeShort(34828);
	   		dos.writeByte(1);
	   		dos.writeByte(0);
	   		// are we event alarming...
	   		if(getLaunchParameters().isEventAlarmingSelected())
	   			{
	   			// recover the alarm channel object for temperature...
	   			objAlarmChannel = getLaunchParameters().
	   				getAlarmChannel(0);
	   			// found the alarm channel object...
	   			if(objAlarmChannel != null)
	       			{
	       			// are alarms enabled...
	       			if(objAlarmChannel.isHighAlarmEnabled() ||
	       				objAlarmChannel.isLowAlarmEnabled())
	           			{
	           			// Alarm tags are written only when at least one alarm direction is
	           			// enabled; true selects alarm mode.
	           			writeChannelAlarmBurstConfiguration
	           				(objAlarmChannel, dos, true);
	           			}
	       			}
	   			}
	   		else if(getLaunchParameters().isEventBurstLoggingSelected())
	   			{
				// recover the channel object for temperature...
	   			objAlarmChannel =
	   				getOnsetSystem().findChannel(getLaunchParameters().getChannels(), 
	   					new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
	   			// found the channel object...
	   			if(objAlarmChannel != null)
	       			{
	       			// are alarms enabled...
	       			if(objAlarmChannel.isHighAlarmEnabled() ||
	       				objAlarmChannel.isLowAlarmEnabled())
	           			{
	           			// This burst logging path writes tags only when an alarm limit is set on
	           			// the channel; false selects burst mode.
	           			writeChannelAlarmBurstConfiguration
	           				(objAlarmChannel, dos, false);
	           			}
	       			}
	   			}
	   		// These two lines close the temperature group; the battery group has to follow them.
	   		dos.writeShort(34833);
	   		dos.writeByte(0);
	   		// battery channel group...
	   		dos.writeShort(34838);
	   		dos.writeByte(0);
	   		dos.writeShort(34952);
	   		dos.writeByte(0);
	   		// write the enable flag for the battery...
	   		dos.writeShort(34827);
	   		dos.writeByte(1);
	   		// The battery channel is looked up by object id, not by position, because logging
	   		// options shift its index.
	   		OChannel objBattChannel =
	   			getOnsetSystem().findChannel(getLaunchParameters().getChannels(),
	   				new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
	   		// is the battery channel enabled...
	   		if(objBattChannel.isEnabled())
	   			{
	   			// A value of 1 here sets bit 0x2 in the returned flags.
	   			dos.writeByte(1);
	   			// set the enabled flag...
	   			sResults = (short)(sResults | 0x2);
	   			}
	   		else   // not enabled...
	   			{
	   			dos.writeByte(0);
	   			}
	   		dos.writeShort(34828);
	   		dos.writeByte(1);
	   		dos.writeByte(0);
	   		dos.writeShort(34833);
	   		dos.writeByte(0);
	      	// construct the layout for the reserved value in the firmware...
	    	byFinal = new byte[9];
	    	// move value to resulting array vs. reserved...
	    	byFinal[0] = (byte) ((short) (sResults >> 8));
	    	byFinal[1] = (byte)sResults;
	    	// move the value to the top of the reserved
	    	// of the array...
	    	for(int i = 0, j = 2; i < byReserved.length; i++, j++)
	       		{
	       		byFinal[j] = byReserved[i];
	    		}
	    	return(byFinal);
	    	}
	    catch (Exception e)   // exception
	    	{
		    // Any write failure returns null, not partial data.
		    return(null);
	    	}
    	}
	
	/**
	 * This method will retrieve the <b>ObjectId</b> of the Channel column.
	 * @return <b>ObjectId</b> of the Channel with this index.
	 * @param channelIndex An <b>int</b> the index of the column
	 */
	@Override
	protected ObjectId findObjectIdForPhysicalChannelIndex(int channelIndex)
		{
		ObjectId uid = null;
		// Only physical channel 0, the temperature channel, maps to an id; any other index returns
		// null.
		switch(channelIndex)
			{
			case 0:
				uid = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);
				break;
			default:
				break;
			}
		return(uid);
		}	
	
	}// end of OLoggerUF4368 class definition
/*$$ end file OLoggerUF4368.java $$*/
