package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Thermocouple model: one external temperature channel, optional max/min/avg/std-dev channels, and
 * a battery channel.
 */
public class OLoggerUF4403 extends OLoggerUSBUX100 {
	public OLoggerUF4403() {

	}

	public OLoggerUF4403(OnsetSystem onsetObj, ODevice device) {
		super(onsetObj, device);
		initObject(onsetObj, device);
	}

	protected final short LOGGER_DEVICE_ID =            4403;
	protected final String LOGGER_MFG_NAME =            "Onset Computer Corporation"; //the mfg. of HOBO UX100s
	protected final String LOGGER_PRODUCT_NAME =        "HOBO UX100-014M Thermocouple JKST"; //the name of HOBO UX100-014M
	protected final float LOGGER_START_BATTERY =        2.5f; //the start battery voltage
	protected final int LOGGER_MEMORY_SIZE =            524288; //=512KB
	protected final int UF4403_TEMP_OFFSET =            0;
	protected final int UF4403_BATT_OFFSET =            1;
	protected final int UF4403_CHAN_COUNT =             2;
	protected final int UF4403_TEMP_CHAN_BITS =         20;
	protected final int UF4403_BATT_CHAN_BITS =         8;
	protected final int DEFAULT_SENSOR_INDEX =          0; // position in the external sensor table
	protected final int UF4403_TEMP_BIT_OFFSET =        0;
	protected final int UF4403_BATT_BIT_OFFSET =        32;
	protected final int MINIMUM_LOGGING_INTERVAL =      1;
	public final int ALARM_CHANNEL_COUNT =              1;
    protected final short DEFAULT_LOCKOUT_LOW	=		1;
    protected final short DEFAULT_LOCKOUT_HIGH	=		1;	

	protected final String[] ASN1_CHANNEL_IDS = {
			"1.1",
			"1.2",
			"1.3",
			"1.4",
			"1.5",
			"2.1",
	};
	/** Channel index for Temp. */
	protected final byte TEMP_CHANNEL_INDEX =             0;
	/** Channel index for maximum Temp. */
	protected final byte TEMP_MAX_CHANNEL_INDEX =         1;
	/** Channel index for minimum Temp. */
	protected final byte TEMP_MIN_CHANNEL_INDEX =         2;
	/** Channel index for average Temp. */
	protected final byte TEMP_AVG_CHANNEL_INDEX =         3;
	/** Channel index for standard deviation of Temp. */
	protected final byte TEMP_SD_CHANNEL_INDEX =          4;
	/** Channel index for Battery. */
	protected final byte BATTERY_CHANNEL_INDEX =          5;

	@Override
	public void initObject(OnsetSystem sys, ODevice m_ODeviceRef) {
		super.initObject(sys, m_ODeviceRef);
		// Keep the device reference before getConnection, which is passed the same device.
		this.m_ODeviceRef = m_ODeviceRef;
		getConnection( sys, m_ODeviceRef);
		((OConnectUSB)getOConnect()).setUSBReadTimeout((short) 500);
		// 524288 / 128 gives 4096 as the second memory parameter; 512 is the block size.
		setMemoryParams(LOGGER_MEMORY_SIZE, (LOGGER_MEMORY_SIZE / 128), 512);
		// Sized for the two physical channels; filtered channels added in setUpChannels grow the
		// list past this.
		m_objChannelCollection = new ArrayList<OChannel>(UF4403_CHAN_COUNT);
		m_objResponseData = new OResponseData(getMemorySize());
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];
		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber((short) 1); // NOT sure what version number should be so making it 1
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
		setCreationDate(Calendar.getInstance());
		TimeZone tz = TimeZone.getDefault(); //get default timezone
		// getRawOffset is in milliseconds, so dividing by 1000 stores seconds, e.g. -18000000 ms
		// becomes -18000.
		setStartTZOffset(tz.getRawOffset() / 1000); //raw offset returns milliseconds
		// DST is judged at the creation date set just above, so setCreationDate must run first.
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(tz.getDisplayName()));
		setDTFBehavior((short) 8194);
		setDTFVersion((short) 1);
		setStartBattery(LOGGER_START_BATTERY);
		setTempAlarmSupported(true);

		/**
		 * only 1 sensor with type = Temp Thermocouple
		 */
		OExternalSensor.SENSOR_TYPE[] searchTypes = {OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE};
		// Sensor lookups in setUpChannels index this table at DEFAULT_SENSOR_INDEX, so it must
		// hold at least one entry.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList( searchTypes );
	}

	@Override
	public int getAlarmChannelCount() {
		return ALARM_CHANNEL_COUNT;
	}
	
	/**
	 * Returns the product name for this logger.
	 *
	 * @return the product name for this logger.
	 */
	@Override
	public String getModel(){
		return LOGGER_PRODUCT_NAME;
	}

	/**
	 * Returns a list of thermocouple types supported by this instrument.
	 *
	 * @return a list of thermocouple types supported by this instrument.
	 */
	@Override
	public OLogger.THERMOCOUPLE_TYPES[] getThermocoupleTypesSupported(){
		return new OLogger.THERMOCOUPLE_TYPES[]{OLogger.THERMOCOUPLE_TYPES.TYPE_K,
				OLogger.THERMOCOUPLE_TYPES.TYPE_J,
				OLogger.THERMOCOUPLE_TYPES.TYPE_S,
				OLogger.THERMOCOUPLE_TYPES.TYPE_T,
				OLogger.THERMOCOUPLE_TYPES.TYPE_E,
				OLogger.THERMOCOUPLE_TYPES.TYPE_N,
				OLogger.THERMOCOUPLE_TYPES.TYPE_R,
				OLogger.THERMOCOUPLE_TYPES.TYPE_B};
	}

	/**
	 * Returns minimum logging interval for this logger.
	 *
	 * @return minimum logging interval (seconds)
	 */
	@Override
	public int getMinimumLoggingInterval() {
		return MINIMUM_LOGGING_INTERVAL;
	}

	/**
	 * Returns minimum status interval for this logger.
	 *
	 * @return minimum status interval (seconds)
	 */
	@Override
	public double getMinimumStatusInterval() {
		// Equals the minimum logging interval, as a double.
		return MINIMUM_LOGGING_INTERVAL * 1.0;
	}


	/**
	 * Method to setup the OChannel objects for the various channels
	 * on this logger
	 *
	 * @return the number of channels found
	 *
	 * @exception OException
	 */
	//TODO Are the channel index starting at 0 or 1 and are we only going to be dealing with negative numbers
	@Override
	public int setUpChannels() throws OException {
		// set up temperature using IDs
		int numberOfTemperatures = 0;
		// Bit 0 is the temperature channel and bit 1 is the battery channel.
		int channelsEnabled = 0;
		int sensorPosition = DEFAULT_SENSOR_INDEX;
		byte sensorType = -1; // start out with a -1, set the value when you find that external sensor has been plugged in
		OChannelTag ch_tag;
		OExternalSensor extSens = null;
		/*
		* establish if relaunching or offloading
		* and set channelsEnabledBitMask
		*/
		if (isRunning() && !wasHeaderRecovered()) {
			try {
				channelsEnabled = executeGETCHANCommand();
			} catch (Exception e) {
				// Any failure of the query aborts channel setup.
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		} else {
			// use the TagData
			int bitMask = 0x01;
			for (int index = 0; index < UF4403_CHAN_COUNT; index++) {
				ch_tag = new OChannelTag();
				if ( (ch_tag.getGroupData(m_objTagDataList.tags, index) ) &&
						( ch_tag.isEnabled() ) )
					channelsEnabled |= bitMask;
				// Tag group index n sets bit n, e.g. index 1 sets 0x02.
				bitMask <<= 1;
			}
		}
		// Clear first so repeated calls do not leave duplicate channels.
		if ( m_objChannelCollection.size() > 0 )
			m_objChannelCollection.clear();
//		Set the bit values for all channels enabled.
		numberOfTemperatures = channelsEnabled & 0x01;

		// For a running logger, the plugged-in sensor is read from the device; otherwise it comes
		// from the launch tag data.
		if( isRunning() ) { //check to see if the external sensor is plugged in or not when in a launching scenario
			try {
				byte[] channelACK = executeGETSENSCommand();
				sensorType = channelACK[0];
				// Masked with 0xff so the byte reads 0 to 255; only codes 0 to 3 and 9 to 12 are
				// looked up in the table.
				if (((sensorType&0xff) >= 0 &&
						(sensorType&0xff) <= 3) //uf3 temp probe is 0 and there are "holes" in the values
						||
						((sensorType&0xff) >= 9 &&
								(sensorType&0xff) <= 12) ) {
					for (int extSensorIndex = 0; extSensorIndex < m_externalSensorTable.length; extSensorIndex++) {
						if ((m_externalSensorTable[extSensorIndex]).getIdentifier() == sensorType) {
							extSens = m_externalSensorTable[extSensorIndex];
							sensorPosition = extSensorIndex;
							break;
						}
					}
				} else {
						//if the logger gives us an invalid number default to the first sensor in the table
						extSens = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
						sensorType = extSens.getIdentifier();
						sensorPosition = DEFAULT_SENSOR_INDEX;
					}
			} catch (Exception e) {
				// On a failed query extSens stays null and falls through to the default below, so
				// sensorType -1 gets replaced.
				sensorType = -1;
			}
		}
		else {
			sensorType = -1;
			extSens = null;
			ch_tag = new OChannelTag();
			if( (ch_tag.getGroupData(m_objTagDataList.tags, UF4403_TEMP_OFFSET)) )
			{
				for (int extSensorIndex = 0; extSensorIndex < m_externalSensorTable.length; extSensorIndex++) {
					if ((m_externalSensorTable[extSensorIndex]).getIdentifier() == ch_tag.getInstrumentSelected()) {
						extSens = m_externalSensorTable[extSensorIndex];
						sensorType = extSens.getIdentifier();
						sensorPosition = extSensorIndex;
						break;
					}
				}
			}
			// Covers tag data with no temperature group, or an identifier not found in the table.
			if (extSens == null) { //tagDataList was empty or missing?
				extSens = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
				sensorType = extSens.getIdentifier();
				sensorPosition = DEFAULT_SENSOR_INDEX;
			}
		}
		// Still reached when the device returned a valid code that no table entry matches, or the
		// query threw.
		if (extSens == null) { //hyphen or did not findExtSensor
			extSens = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
			sensorType = extSens.getIdentifier();
			sensorPosition = DEFAULT_SENSOR_INDEX;
		}
		// SETUP THE TEMPERATURE CHANNELS
		//
		OChannel ch = new OChannel(
				UF4403_TEMP_CHAN_BITS,
				sensorPosition,
				UF4403_TEMP_OFFSET,
				25,
				numberOfTemperatures > 0,
				this);

		// Channel ObjectIds pair the serial number with an entry of ASN1_CHANNEL_IDS; the indices
		// must stay aligned with that array.
		ch.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
		ch.setUsesRealForLimits(true);
		// set the device id of this channel.
		// should this be the real sensor device id or a general temperature code
		ch.setObjMeasurement(extSens.getOMeasurement());
		((OMTemp_Thermocouple)ch.getObjMeasurement()).setDoesSupportExtendedThermocoupleTypes(true);
		ch.setOSensorChoices(new OSensorChoices(ch, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
				new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE}));
		ch.setSensorDeviceID(sensorType);
		ch.getObjMeasurement().setSensorType(sensorType);
		ch.setLongDescription(ch.getMeasurementObj().getLongProp());
		ch.setShortDescription(ch.getMeasurementObj().getProp());
		ch.setSensorTableIndex(extSens.getPosition());
		ch.setSelected(numberOfTemperatures > 0 ? true : false);
		ch.setBitOffsetInChanData(UF4403_TEMP_BIT_OFFSET);
		// The raw offset is fixed per physical channel, while the bit offset in channel data is
		// set separately.
		ch.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
		ch.setExternal(true);
		ch.setPhysicalChannelNumber(0);
		ch.setRawTableInverted(false);
		/**
		 *  UF4403 doesn't support inverting raw table
		 *  However, we have to set this value or we get a NaN exception when
		 *  we convert TempB25 to megeData as the raw table is setUp then.
		 */
		getLaunchParameters().getAlarmChannel(0).setRawTableInverted(false);
		
		//OChannels Event Alarm & EBL set up
		ch.setEventBurstLoggingSupported(true);
		ch.setAlarmSupported(true);
		ch.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
		ch.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
		ch.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
		ch.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
		ch.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
		ch.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
		ch.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
		ch.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
		//TODO need to getOCalulate the alarm threshold value if it is disabled
		if( getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled() == true )
			ch.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
		else
			ch.setAlarmLow(Double.NEGATIVE_INFINITY);
		if( getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled() == true )
			ch.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
		else
			ch.setAlarmHigh(Double.POSITIVE_INFINITY);
		/**
		 *	Adding OChannel object to collection
		 *  this creates the list of channels
		 *  Anything you add to the ArrayList <m_objChannelCollection> will be available
		 *  for reading when parsing alarms, data and header.
		 *  No need to write unique code for setUpChannels for isRunning() vs NOT isRunning()
		 */
		getChannels().add(ch);
		// Filtered channels are packed after the 20 temperature bits; each call returns the next
		// free bit offset.
		int curBitOffset = UF4403_TEMP_CHAN_BITS;
		// SETUP THE MAX TEMPERATURE CHANNELS
		if (getLaunchParameters().isLoggingOptionsMaximum() ) {
			curBitOffset = setUpLoggerFilteredChannel(ch, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max",  curBitOffset);
		}
		// SETUP THE MIN TEMPERATURE CHANNELS
		if( getLaunchParameters().isLoggingOptionsMinimum() ) {
			curBitOffset = setUpLoggerFilteredChannel(ch, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", curBitOffset);
		}
		// SETUP THE AVERAGE TEMPERATURE CHANNELS
		if( getLaunchParameters().isLoggingOptionsAverage() ) {
			curBitOffset = setUpLoggerFilteredChannel(ch, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", curBitOffset);
		}
		// SETUP THE STDEV TEMPERATURE CHANNELS
		if( getLaunchParameters().isLoggingOptionsStdDeviation() ) {
			// Only the std-dev channel is given an explicit ObjectId here.
			curBitOffset = setUpLoggerFilteredChannel(ch, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX],
					new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX]),
					"0.standard.deviation", "0.std.dev", curBitOffset);
		}

		// SETUP BATTERY CHANNEL
		OChannel ch_batt = new OChannel(
			UF4403_BATT_CHAN_BITS,
			0,
			UF4403_BATT_OFFSET,
			5,
			((channelsEnabled & 0x02) > 0) ? true : false,
			this);
		ch_batt.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		ch_batt.setObjMeasurement(new OMBattery_Type10());
		ch_batt.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMBattery_Type10(), false, 5);
		ch_batt.setLongDescription(ch_batt.getMeasurementObj().getLongProp());
		ch_batt.setShortDescription(ch_batt.getMeasurementObj().getProp());
		ch_batt.setLoggersBatteryChannel(true);
		// The battery sits after whatever filtered channels were added, e.g. 20 alone, or more
		// when statistics are logged.
		ch_batt.setBitOffsetInChanData(curBitOffset);
		ch_batt.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
		ch_batt.setPhysicalChannelNumber(1);
		getChannels().add(ch_batt);
		return getChannels().size();
	}

	@Override
	public boolean constructSensorData(DataOutputStream dOut) {
		try {
			// Two tag groups of fixed records, each a short tag, a length byte, and for length 1
			// one value byte; the sequence must match what the device parses.
			dOut.writeShort(34838);
			dOut.writeByte(0);
			dOut.writeShort(34952);
			dOut.writeByte(0);
			dOut.writeShort(34827);
			dOut.writeByte(1);
			dOut.writeByte(1); //just a place holder. Could be anyting here.
			dOut.writeShort(34828);
			dOut.writeByte(1);
			dOut.writeByte(0); //just a place holder. Could be anyting here.
			dOut.writeShort(34994);
			dOut.writeByte(1);
			dOut.writeByte(0); //just a place holder. Could be anyting here.
			dOut.writeShort(34833);
			dOut.writeByte(0);

			dOut.writeShort(34838);
			dOut.writeByte(0);
			dOut.writeShort(34952);
			dOut.writeByte(0);
			dOut.writeShort(34827);
			dOut.writeByte(1);
			dOut.writeByte(0); //just a place holder. Could be anyting here.
			dOut.writeShort(34828);
			dOut.writeByte(1);
			dOut.writeByte(1); //just a place holder. Could be anyting here.
			dOut.writeShort(34833);
			dOut.writeByte(0);
			dOut.writeShort(34995);
			dOut.writeByte(1);
			dOut.writeByte(0); //just a place holder. Could be anyting here.
			dOut.writeShort(34911);
			dOut.writeByte(1);
			dOut.writeByte(0);
		} catch (Exception e) {
			// Any stream failure is reported as false rather than thrown.
			return false;
		}
		return true;
	}

	@Override
	public boolean deviceSpecificSetup(byte[] bySpecificData) {
		byte maintainAlarmModes = m_objTagDataList.getTagByteValue(34995);
		// A negative value is ignored and leaves the current maintain-alarm mode unchanged.
		if( maintainAlarmModes >= 0 ) {
			getLaunchParameters().setMaintainAlarmMode(maintainAlarmModes);
		}
		OChannel newAlarmCh;
		/**
		 * ************************* Alarm channels setup *********************
		 */
		if (getLaunchParameters() != null) {
			// The alarm channel is named from this object's hash code.
			newAlarmCh = new OChannel("" + this.hashCode());
			newAlarmCh.setAlarmSupported(true);
			newAlarmCh.setChannelNumber(TEMP_CHANNEL_INDEX);
			newAlarmCh.setChannelTypeIdentifier(25);
			newAlarmCh.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
			getLaunchParameters().getAlarmChannelList().add(newAlarmCh);

			int tagdataIndex = m_objTagDataList.findTag(34838, 0, 0);/* only temperature channel there is 0 index */
			// Without the temperature tag group, setup fails after the alarm channel was already
			// added to the list.
			if (tagdataIndex == -1) {
				return false;
			}
			OTagDataGroup tagGroup = (OTagDataGroup) m_objTagDataList.getTag(tagdataIndex);
			if (tagGroup != null) {
				OTagData tTag = null;
				tTag = tagGroup.getTagInGroup(34851, 0);
				if (tTag != null) {
					newAlarmCh.setLockoutLowAlarm(tTag.getTagShortValue());
				}
				tTag = tagGroup.getTagInGroup(34852, 0);
				if (tTag != null) {
					newAlarmCh.setLockoutHighAlarm(tTag.getTagShortValue());
				}
				tTag = tagGroup.getTagInGroup(34859, 0);
				if (tTag != null) {
					newAlarmCh.setAlarmLow(tTag.getTagFloatValue());
					newAlarmCh.setLowAlarmEnabled(true);
				} else {
					newAlarmCh.setLowAlarmEnabled(false);
					// A missing limit tag disables that alarm and stores NaN as its threshold.
					newAlarmCh.setAlarmLow(Double.NaN);
				}
				tTag = tagGroup.getTagInGroup(34860, 0);
				if (tTag != null) {
					newAlarmCh.setAlarmHigh(tTag.getTagFloatValue());
					newAlarmCh.setHighAlarmEnabled(true);
				} else {
					newAlarmCh.setHighAlarmEnabled(false);
					newAlarmCh.setAlarmHigh(Double.NaN);
				}
				tTag = tagGroup.getTagInGroup(34994, 0);
				if (tTag != null) {
					newAlarmCh.setAlarmMode(tTag.getTagByteValue());
				}
			}
			return true;
		}
		else {
			getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
			return false;
		}
	}
	
	/**
	 * Returns the names of the supported external sensors.
	 *
	 * @return the names of the supported external sensors.
	 */
	@Override
	public String[] getExternalSensors() {
		// An empty or missing table yields a one-element array holding null, not an empty array.
		if ( (m_externalSensorTable == null) || (m_externalSensorTable.length <= 0) )
			return new String[1];
		String[] externalSensors = new String[m_externalSensorTable.length];
		for (int i=0; i < m_externalSensorTable.length; i++)
			externalSensors[i] = m_externalSensorTable[i].getName();
		return externalSensors;
	}
	/**
	 *
	 * This method builds the channel configuration data structure for this
	 * device.  It returns it in a byte[] for later use.
	 *
	 * @param dOut
	 *            the data stream.
	 * @return the channel configuration.
	 */
	@Override
	public byte[] writeChannelConfiguration(DataOutputStream dOut) {
		OChannel ch;
		short channelsEnabled = 0;
		// Only byte 0 is ever set; the other six are returned as zeros.
		byte[] externalSensor = new byte[7];
		try {
			ch = getLaunchParameters().getChannels().get(TEMP_CHANNEL_INDEX);
			// Nothing is written for a non-real temperature channel, and the status bytes then
			// report all channels off.
			if( ch.isReal() ) {
				dOut.writeShort(34838);
				dOut.writeByte(0);
				dOut.writeShort(34952);
				dOut.writeByte(0);
				dOut.writeShort(34827);
				dOut.writeByte(1);
				dOut.writeBoolean(ch.isEnabled());
				channelsEnabled = ch.isEnabled() ? (short) 0x0001 : (short) 0x0000;
				dOut.writeShort(34828);
				dOut.writeByte(1);
				//only 1 of the external sensors & "temperature" is selected in the launch wizard
				if (ch.isExternal()) {
					try {
						// An unknown or failing sensor lookup writes sensor code 0.
						OExternalSensor sensor = getExternalSensor(ch.getSensorDeviceID());
						if (sensor != null) {
							externalSensor[0] = sensor.getIdentifier();
							ch.setObjMeasurement(sensor.getOMeasurement());
							((OMTemp_Thermocouple)ch.getObjMeasurement()).setDoesSupportExtendedThermocoupleTypes(true);
							ch.setLongDescription(ch.getMeasurementObj().getLongProp());
							ch.setShortDescription(ch.getMeasurementObj().getProp());
							ch.setSelected(true);
							ch.setSensorTableIndex(sensor.getPosition());
						} else {
							externalSensor[0] = 0;
						}
					} catch (Exception e) {
						externalSensor[0] = 0;
					}
					dOut.writeByte(externalSensor[0]);
				} else {
					dOut.writeByte(0);
				}
				//SET UP THE ALARMS
				OChannel alarmCh;
				// Alarm settings take precedence; burst logging config is written only when
				// alarming is off, and in both cases only if a high or low limit is enabled.
				if ( getLaunchParameters().isEventAlarmingSelected() ) {
					alarmCh = getLaunchParameters().getAlarmChannel(0);
					// only write the alarm configuration when an alarm is enabled
					if (alarmCh != null && (alarmCh.isHighAlarmEnabled() || alarmCh.isLowAlarmEnabled())) {
						writeChannelAlarmBurstConfiguration(alarmCh, dOut, true);
					}
				} else if (getLaunchParameters().isEventBurstLoggingSelected()) {
					//check individual channels
					ch =
						OnsetSystem.findChannel(getLaunchParameters().getChannels(),
						new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
					if( ch != null && (ch.isHighAlarmEnabled() || ch.isLowAlarmEnabled()) ) {
						writeChannelAlarmBurstConfiguration(ch, dOut, false);
					}
				}
				dOut.writeShort(34833);
				dOut.writeByte(0);
				// ALL VALUES
				dOut.writeShort(34838);
				dOut.writeByte(0);
				dOut.writeShort(34952);
				dOut.writeByte(0);
				dOut.writeShort(34827);
				dOut.writeByte(1);
				
				ch = OnsetSystem.findChannel(getLaunchParameters().getChannels(),
						new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
				// set the battery channel off if it is not enabled
				if (ch.isEnabled()) {
					dOut.writeByte(1);
					channelsEnabled |= 0x02;
				} else {
					dOut.writeByte(0);
				}
				dOut.writeShort(34828);
				dOut.writeByte(1);
				dOut.writeByte(0); // channel 0
				dOut.writeShort(34833);
				dOut.writeByte(0);
				//SEND DISPLAYED UNITS
				dOut.writeShort(34911);
				dOut.writeByte(1);
				// Units byte is 0 for US units and 1 otherwise.
				dOut.writeByte(getLaunchParameters().getUSUnits() ? 0 : 1);
			} 
		} catch (Exception e) {
			// Any failure returns null instead of a partial configuration.
			return null;
		}
		// Layout: two bytes of the enabled mask, high byte first, then the seven sensor bytes;
		// e.g. both channels on gives 0x00, 0x03.
		byte[] channelStatuses = new byte[2 + externalSensor.length];
		channelStatuses[0] = (byte) (channelsEnabled >> 8);
		channelStatuses[1] = (byte) (channelsEnabled);
		int n=0;
		int m=2;
		while( n < externalSensor.length ) {
			channelStatuses[m++] = externalSensor[n++];
		}
		return channelStatuses;
	}
	@Override
	public int getMaxMemorySize(){
		return LOGGER_MEMORY_SIZE;
	}

	@Override
	protected ObjectId findObjectIdForPhysicalChannelIndex(int channelIndex) {
		ObjectId objectId = null;
		switch (channelIndex) {
		case 0 : objectId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]); break;
		default: break;
		}
		return objectId;
	}
}
