package RalreVan;

import Milebex.MilebexFrame;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Data source class for the HOBO U12-012 Temp/RH/Light/Ext USB logger.
 */
public class OLoggerUF283 extends OLoggerUSB {
	// this following list contains members used to create data channels for the logger

	/**
	 * Creates an uninitialized logger object; {@link #initObject} must be called
	 * before it is used.
	 *	@see OLoggerUSB#initObject
	 */
	public OLoggerUF283() {}

	/**
	* @param system Reference to Onset System (for comm. port, etc.)
	* @param ref ODevice object reference
	 */
	public OLoggerUF283(OnsetSystem system, ODevice ref) {
		super(system, ref);
		initObject(system, ref);
	}

	/** Defined Product ID (assigned by Onset) to identify this instrument */
	protected final short LOGGER_DEVICE_ID = 283;

	/**      Value to check against Manufacturer field read from logger. <br> */
	protected final String LOGGER_MFG_NAME = "Onset Computer Corporation";

	/** Value to check against Product Name field read from logger. */
	protected final String LOGGER_PRODUCT_NAME = "HOBO U12-012 Temp/RH/Light/Ext";

	/** Value to check against Version Number field read from logger. */
	protected final short LOGGER_VERSION_NUMBER = 1;

	/** Indicates which Behaviors are associated with this instrument.*/
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;

	/** Indicates which version of the behavior set this instrument.*/
	protected final short LOGGER_DTF_VERSION = 1;

	/** The starting battery voltage used for initialization. */
	protected final double LOGGER_START_BATTERY = 3.02;

	/** Logger blocks are 64 bytes long. */
	protected final int LOGGER_BLOCK_SIZE = 64;

	/** The logger's total memory in bytes. */
	protected final int LOGGER_MEMORY_SIZE = 65536;

	/** Size in bytes of signature */
	protected final int CFR_SIGNATURE_SIZE = 256;

	/** Default bits per sample. */
	protected final int BITS_PER_SAMPLE_DFLT = 12;

	/** Default sensor table index. */
	protected final int DEFAULT_SENSOR_INDEX = 0;

	/** Raw sensor index. */
	protected final int RAW_SENSOR_INDEX = 12;

	// This section lists indices used for internal channel/measurement determination.

	/** TemperatureData channel index */
	protected final int UF283_TEMP_OFFSET = 0;

	/** RH channel index */
	protected final int UF283_RH_OFFSET = 1;

	/** Light Lumens channel index */
	protected final int UF283_LIGHT_OFFSET = 2;

	/** Ext channel index */
	protected final int UF283_EXT_OFFSET = 3;

	/** Battery channel index */
	protected final int UF283_BATT_OFFSET = 4;

	/** The number of data channels associated with this instrument .*/
	protected final int UF283_CHAN_COUNT = 5;

	//array to contain a unique ID <major version>.<minor version> for each chan

	protected final String ASN1_CHANNEL_IDS[] = { "1.1", "2.1", "3.1", "4.1", "5.1", "6.1" };

	/** These define where the individual channel data values start in the 'samples' block */
	protected final int UF283_TEMP_BIT_OFFSET = 0;
	protected final int UF283_RH_BIT_OFFSET = 12;
	/**
	 * Each channel takes 12 bits in a sample, so the offsets step by 12: RH 12, light 24, external
	 * 36, battery 48.
	 */
	protected final int UF283_LU_BIT_OFFSET = 2 * UF283_RH_BIT_OFFSET; //24
	protected final int UF283_EXT_BIT_OFFSET = 3 * UF283_RH_BIT_OFFSET; //36

	protected final int UF283_BATT_BIT_OFFSET = 4 * UF283_RH_BIT_OFFSET; //48

	/** TemperatureData channel index. -->0 */
	protected final byte TEMP_CHANNEL_INDEX = 0;

	/** RH channel index. -->1 */
	protected final byte RH_CHANNEL_INDEX = 1;

	/** Light Lumens channel index. -->2 */
	protected final byte LUMENS_CHANNEL_INDEX = 2;

	/**Ext channel index. -->3 */
	protected final byte EXT_CHANNEL_INDEX = 3;

	/** Battery channel index. -->4 */
	protected final byte BATTERY_CHANNEL_INDEX = 4;

	protected final byte DEWPOINT_CHANNEL_INDEX = 5;

	/**
	 * This method initializes the member fields of the OLogger_Object
	 * It is called from the constructor.
	 *
	 * @param system Reference to the Onset System (Use throughout the program to retrieve
	 * 		the message bundle, logging object, etc.)
	 * @param dev ODevice object reference
	 */
	@Override
	public void initObject(OnsetSystem system, ODevice dev) {
		super.initObject(system, dev);

		// The device reference is stored before getConnection, which is passed this same
		// reference.
		m_ODeviceRef = dev;
		// call the connection rather than setting it directly
		getConnection(system, m_ODeviceRef);

		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// Blocks are 64 bytes, so the last block number is 65536 / 64 = 1024.
		setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

		//
		// Setup our channel list to hold all the channels, including the derived dew point.
		m_objChannelCollection = new ArrayList(UF283_CHAN_COUNT + 1);

		//Create the response object, sized for the full memory plus the signature
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);
		/**
		 * general information & settings that were not previously set
		 */
		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber(LOGGER_VERSION_NUMBER);

		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
		/** Set the creation date from the computer's clock. */
		setCreationDate(Calendar.getInstance());
		//Sets the start time zone offset and the DST flag for the logger
		{
			TimeZone tz = TimeZone.getDefault();
			// Raw time-zone offset in seconds
			setStartTZOffset(tz.getRawOffset() / 1000);

			// set to true if we're currently in Daylight Savings Time
			setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));

			//Timezone name as a string
			setStartTZString(new String(tz.getDisplayName()));
		}

		/** Indicates the Behaviors that are associated with this instrument */
		setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		/** Indicates the version of the behavior set this instrument is using.*/
		setDTFVersion(LOGGER_DTF_VERSION);
		/** Set the starting battery volts*/
		setStartBattery(LOGGER_START_BATTERY);

		// create table of external sensors
		OExternalSensor.SENSOR_TYPE[] sensorTypes = new OExternalSensor.SENSOR_TYPE[1];
		sensorTypes[0] = OExternalSensor.SENSOR_TYPE.ANALOG_TYPE;
		// Only analog sensors are offered for the external channel. The same type filter is used
		// for its sensor choices in setUpChannels.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);

	} //end initObject function

	@Override
	public String getModel() {
		return "HOBO U12-012 Temp/RH/Light/Ext";
	}

	/**
	 * This function performs the interpretation and assignment of the data associated
	 * with a logger's channels. It also sets up the measurements, descriptions,
	 * bit offsets and the OSensorChoices objects of the channels.
	 * @return the number of channels that were set up
	 * @throws OException if the channel mask cannot be read from a running logger
	 */
	@Override
	public int setUpChannels() throws OException {
		int channelMask = 0, externalSensorIndex = 0,
				bitOffsetInChanData = 0;
		// A value of -1 means no external sensor ID is known yet. The external channel code below
		// tests for it to pick the raw A/D fallback.
		byte externalSensorID = (byte) (-1);
		OExternalSensor foundSensor = null;
		OChannelTag tag = null;

		// For a running logger without a recovered header read the channel mask
		// from the logger, otherwise build it from the header data.
		if (isRunning() && !wasHeaderRecovered()) //try to get the current channel settings if possible
		{
			// Any failure reading the channel mask is wrapped in an OException, so a running
			// logger with no recovered header never gets a guessed mask.
			try {
				// Run the command, enforcing that it is successful
				channelMask = executeGETCHANCommand();

			} //end try
			catch (Exception exc) {
				throw new OException(
						OMessageLibrary.SEVERITY_WARNING,
						OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
						exc.getMessage());
			} //end of catch
		} //end if recovered header, use/don't use default channel logic

		else {
			// Channel tag ids 0..4 map to mask bits 0x01, 0x02, 0x04, 0x08 and 0x10. The mask
			// shifts left once per id, whether or not the tag was found.
			int chanMaskID = 1;
			//UF283_CHAN_COUNT is 5
			for (int id = 0; id < UF283_CHAN_COUNT; id++) {
				tag = new OChannelTag();
				if (tag.getGroupData(m_objTagDataList.tags, id))
					if (tag.isEnabled())
						channelMask |= chanMaskID;
				chanMaskID <<= 1;
			} //end for loop over channels
		} //end else
		// channelMask bits:
		// 0x0001, temp
		// 0x0002, RH
		// 0x0004, light intensity
		// 0x0008, external
		// 0x0010, battery

		/** All channels are setup, with those selected being enabled and
		 * those not selected being disabled.
		 **/

		/**
		 * Setup the:	1) TEMP Channel
		 * Note:  Indexable value is 0
		 */
		int chanMaskCheck = channelMask & 0x01;
		// Bit 0x01 of the mask enables temperature.
		boolean bUsed = chanMaskCheck > 0;
		OChannel channel =
				new OChannel(BITS_PER_SAMPLE_DFLT,
						DEFAULT_SENSOR_INDEX, 0, (byte) 1, // channel type
						bUsed, this);
		// Channel object IDs come from ASN1_CHANNEL_IDS by position: indices 0..5 are used for the
		// six channels.
		channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));
		channel.getOSensorChoices().setUpInternalSensor("temp",
				"temperature",
				new OMTemp_Thermistor(),
				false, 1);
		channel.setObjMeasurement(new OMTemp_Thermistor());
		channel.setLongDescription(
				channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(
				channel.getMeasurementObj().getProp());
		channel.setBitOffsetInChanData(bitOffsetInChanData);
		channel.setRawBitOffset(UF283_TEMP_BIT_OFFSET);
		// A disabled temperature channel is marked for single use and given the raw value 0x0a,
		// which is logged.
		if (!bUsed) {
			channel.setUseAsSingle(true);
			channel.setTempRawValue(0x0a);
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(
					OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN)
					+ channel.getTempRawValue());
		}
		// Increment the bit placement
		bitOffsetInChanData += BITS_PER_SAMPLE_DFLT;
		m_objChannelCollection.add(channel);

		/**
		 * Setup the:	2) RH Channel
		 * Note:  Indexable value is 1
		 */
		chanMaskCheck = channelMask & 0x02;
		bUsed = chanMaskCheck > 0;
		channel = new OChannel(BITS_PER_SAMPLE_DFLT,
				DEFAULT_SENSOR_INDEX, UF283_RH_OFFSET,
				(byte) 2, // channel type
				bUsed, this); // usability flag
		channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[1]));
		channel.getOSensorChoices().setUpInternalSensor("rh", // short
				"relative.humidity", // long
				new OMRH_Sensirion(this), false, 2);
		channel.setObjMeasurement(new OMRH_Sensirion(this));
		channel.setLongDescription(
				channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(
				channel.getMeasurementObj().getProp());
		// RH uses the fixed offset 12, not the running counter, though the two agree here since
		// temperature always adds 12.
		channel.setBitOffsetInChanData(UF283_RH_BIT_OFFSET);
		channel.setRawBitOffset(UF283_RH_BIT_OFFSET);
		// RH is compensated with the temperature channel
		channel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
		// RH is added at index 1, matching RH_CHANNEL_INDEX. The collection order must stay temp,
		// RH, light, external, battery, dew point for these indices to hold.
		m_objChannelCollection.add(channel);
		bitOffsetInChanData += BITS_PER_SAMPLE_DFLT;

		/**
		 * Setup the:	3) Light Intensity Channel
		 * Note: Indexable value is 2
		 */
		chanMaskCheck = channelMask & 0x04;
		bUsed = chanMaskCheck > 0;
		double[] sensorRange = new double[2];
		sensorRange[0] = 0;
		sensorRange[1] = 0;
		channel = new OChannel(BITS_PER_SAMPLE_DFLT,
				DEFAULT_SENSOR_INDEX, UF283_LIGHT_OFFSET,
				(byte) 3, bUsed, this); // channel type
		channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[2]));
		channel.getOSensorChoices().setUpInternalSensor(
				"light", // short
				"light.intensity", // long
				new OMLightIntensityLumens(),
				false, 3);

		channel.setObjMeasurement(new OMLightIntensityLumens(sensorRange));
		channel.setLongDescription(
				channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(
				channel.getMeasurementObj().getProp());
		channel.setBitOffsetInChanData(UF283_LU_BIT_OFFSET);
		// 0 + 12 * 2 = 24, the same as UF283_LU_BIT_OFFSET.
		channel.setRawBitOffset(UF283_TEMP_BIT_OFFSET + BITS_PER_SAMPLE_DFLT * UF283_LIGHT_OFFSET);
		m_objChannelCollection.add(channel);
		bitOffsetInChanData += BITS_PER_SAMPLE_DFLT;

		/**
		 * Setup the:	4) EXT Channel
		 * NOTE: Indexable value is 3
		 */
		chanMaskCheck = channelMask & 0x08;
		bUsed = chanMaskCheck > 0;
		OChannelTag chnTag = null;
		if (isRunning()) {
			chnTag = new OChannelTag();
			chnTag.getGroupData(m_objTagDataList.tags, 3);
			try // to get external sensor ID from logger
			{
				byte[] sense = executeGETSENSCommand();
				externalSensorID = sense[3];
				// Masking with 0xff treats the ID byte as unsigned, so 0 means the logger reported
				// no sensor. An ID byte of 0xFF passes this test, misses the table, and then
				// selects the raw A/D sensor below.
				if ((externalSensorID & 0xff) > 0) {
					// look the reported sensor up in the sensor table
					for (externalSensorIndex = 0; externalSensorIndex < m_externalSensorTable.length;
							externalSensorIndex++) {
						if (m_externalSensorTable[externalSensorIndex]
								.getIdentifier() == externalSensorID) {
							foundSensor = m_externalSensorTable[externalSensorIndex];
							break;
						} //end if
					} //end for
					if (externalSensorID == (byte) (-1)) {
						// fall back to a raw A/D sensor
						foundSensor =
								new OExternalSensor(
										olmessageBundle.getString("raw.a.d"), "",
										(byte) (-1), 0.0, Double.POSITIVE_INFINITY,
										new OMeasurement(
												olmessageBundle.getString("raw.a.d"),
												olmessageBundle.getString("raw.a.d"),
												"", false), 0, false, 11);
						externalSensorIndex = 0;
					}
				} else {
					// no sensor reported, use the first one of the table
					foundSensor = m_externalSensorTable[0];
					externalSensorID = foundSensor.getIdentifier();
					externalSensorIndex = 0;
				}
			} //end of try
			catch (Exception exc) {
				// On any read failure the ID goes back to -1 and foundSensor may stay null. In
				// that case the table-default step below supplies a sensor.
				externalSensorID = (byte) (-1);
				exc.getMessage();
			}
		} //if sensor reading not from logger but from file...
		else {
			// externalSensorIndex is still 0 here, so the search scans the whole table.
			if ((chnTag = new OChannelTag()).getGroupData(m_objTagDataList.tags, 3)) {
				/* for every external sensor, see if the
				   identifier matches the selected sensor.	 */
				for (; externalSensorIndex < m_externalSensorTable.length;
						externalSensorIndex++) {
					if (m_externalSensorTable[externalSensorIndex]
							.getIdentifier() == chnTag.getInstrumentSelected()) {
						externalSensorID =
								(foundSensor =
										m_externalSensorTable[externalSensorIndex]
												).getIdentifier();
						break;
					} //end if
				} //end for
			}
			// The ID is still -1 when no table entry matched the selected instrument, or when the
			// tag was absent. The raw A/D sensor is then used with index 0.
			if (externalSensorID == (byte) (-1)) {
				// No matching external sensor: fall back to a raw A/D sensor
				foundSensor =
						new OExternalSensor(
								olmessageBundle.getString("raw.a.d"), "",
								(byte) (-1), 0.0, Double.POSITIVE_INFINITY,
								new OMeasurement(
										olmessageBundle.getString("raw.a.d"),
										olmessageBundle.getString("raw.a.d"),
										"", false), 0, false, 11);
				externalSensorIndex = 0;
			}
		} //end else
		// This is the last fallback. It needs m_externalSensorTable to have at least one entry.
		if (foundSensor == null) {
			// sensor could not be determined, use the first one of the table
			foundSensor = m_externalSensorTable[0];
			externalSensorID = foundSensor.getIdentifier();
			externalSensorIndex = 0;
		}
		// The ID passed here is -1 for the raw A/D fallback. Otherwise it is the identifier of the
		// table entry that was found.
		channel =
				new OChannel(BITS_PER_SAMPLE_DFLT,
						externalSensorIndex, UF283_EXT_OFFSET,
						foundSensor.getOChannelType(),
						bUsed,
						this, externalSensorID);

		channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[3]));
		/** External sensors are analog sensors */
		OExternalSensor.SENSOR_TYPE[] sensorTypes =
				new OExternalSensor.SENSOR_TYPE[1];
		sensorTypes[0] = OExternalSensor.SENSOR_TYPE.ANALOG_TYPE;
		channel.setOSensorChoices(new OSensorChoices(channel,
				OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes));
		channel.setObjMeasurement(foundSensor.getOMeasurement());
		// chnTag is non-null here because both branches above assign it, even when getGroupData
		// fails. The scaling selector then comes from that tag.
		if (channel.getObjMeasurement().getSelectableRange() != null) {
			channel.getObjMeasurement().adjustSelectableRange(
					chnTag.getScalingSelector());
			if (channel.getObjMeasurement().getDisplaySelectableRange() != null) {
				channel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection(
						chnTag.getScalingSelector());

			}
			channel.setRangeSelection(chnTag.getScalingSelector());
		}
		channel.setChannelRaw(channel.getMeasurementObj().isScalable());
		channel.setLongDescription(channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(channel.getMeasurementObj().getProp());
		// The sensor table index comes from the sensor's own position, not the search index used
		// when the channel was created.
		channel.setSensorTableIndex(foundSensor.getPosition());
		channel.setSelected(bUsed);
		// The packed offset advances only for an enabled external channel. The raw offset below
		// stays fixed at 36 either way.
		if (bUsed) {
			channel.setBitOffsetInChanData(UF283_EXT_BIT_OFFSET);
			bitOffsetInChanData += BITS_PER_SAMPLE_DFLT;
		}
		channel.setRawBitOffset(UF283_EXT_BIT_OFFSET );
		channel.setExternal(true);

		m_objChannelCollection.add(channel);

		/**
		 * Setup the:	5) Battery Voltage
		 * Note: Indexable value is 4
		 */
		chanMaskCheck = channelMask & 0x10;
		bUsed = chanMaskCheck > 0;
		//size = 8
		//bitOffsetInChanData = sum of the sizes of the preceding enabled channels

		channel = new OChannel(
				8, DEFAULT_SENSOR_INDEX,
				UF283_BATT_OFFSET,
				(byte) 5, // channel type
				bUsed, this); // usability flag

		channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[4]));
		channel.getOSensorChoices().setUpInternalSensor(
				"battery", // short
				"logger.battery.voltage.uc", // long
				new OMVoltage_StdBattery(),
				false, 5);
		channel.setObjMeasurement(new OMVoltage_StdBattery());
		channel.setLongDescription(
				channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(
				channel.getMeasurementObj().getProp());
		channel.setLoggersBatteryChannel(true);

		// The battery's packed offset depends on whether the external channel is enabled. Temp, RH
		// and light always add 12 each, giving 36, and an enabled external channel adds 12 more,
		// giving 48. Its raw offset is always 48.
		channel.setBitOffsetInChanData(bitOffsetInChanData);
		channel.setRawBitOffset(UF283_BATT_BIT_OFFSET);
		m_objChannelCollection.add(channel);

		/**
		 * Setup the:	6) Dew Point Channel
		 * Note: Indexable value is 5
		 */
		chanMaskCheck = channelMask & 0x3; // if temp and RH enabled --> 0x1 | 0x2 --> 0x3
		// Dew point is usable only when both the temperature bit (0x01) and the RH bit (0x02) are
		// set. Either one alone gives false.
		bUsed = (chanMaskCheck == 0x3); //temp and RH enabled
		// the dew point does not have its own bits but is computed from temp and RH
		channel = new OChannel(
				BITS_PER_SAMPLE_DFLT,
				DEFAULT_SENSOR_INDEX,
				UF283_CHAN_COUNT,
				(byte) 6, // channel type
				bUsed, this); // usability flag

		channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[5]));
		// Dew point is not a real channel: it gets no bit offsets and is computed from the
		// temperature and RH channels listed next.
		channel.setReal(false);
		//add, but do not set any actual byte offsets

		channel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
		channel.setObjMeasurement(new OMDewPoint_Sensirion());
		channel.setLongDescription(
				channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(
				channel.getMeasurementObj().getProp());
		m_objChannelCollection.add(channel);

		// return the number of channels, including the dew point channel
		return UF283_CHAN_COUNT + 1;
	} //end setupChannels function

///////////////////////////////////////////ODevice methods/////////////////////////////////////
	/**
	 * Writes the sensor description records for each of the five data channels.
	 * @param dos data output stream
	 * @return true on success, false if writing failed
	 */
	@Override
	public boolean constructSensorData(DataOutputStream dos) {
		// This writes a fixed layout of five 17-byte records, 85 bytes in all. Channels 3 and 4
		// differ from the others only in two byte values. If a write fails, false is returned and
		// the bytes already written stay in the stream.
		try {
			// channel 0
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
			dos.writeShort(34833);
			dos.writeByte(0);

			// channel 1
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
			dos.writeShort(34833);
			dos.writeByte(0);

			// channel 2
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
			dos.writeShort(34833);
			dos.writeByte(0);

			// channel 3
			dos.writeShort(34838);
			dos.writeByte(0);
			dos.writeShort(34952);
			dos.writeByte(0);
			dos.writeShort(34827);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeShort(34828);
			dos.writeByte(1);
			dos.writeByte(136);
			dos.writeShort(34833);
			dos.writeByte(0);

			// channel 4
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

		} //end of try
		catch (Exception E) {
			return false;
		} //end of catch

		return true;
	} //end constructSensorData :: ODevice

	/**
	 * This function generates a complete list of available external sensors.
	 * @return String[] array of available external sensors
	 */
	@Override
	public String[] getExternalSensors() {
		// names of the external sensors from Sensor List Interface
		if(m_externalSensorTable!=null && m_externalSensorTable.length>0)
		{
			// Returns one bundle name per table entry, in table order.
			String[] returnValues = new String[m_externalSensorTable.length];
			for(int i=0;i<m_externalSensorTable.length; ++i)
			{
				returnValues[i] = m_externalSensorTable[i].getNameFromBundle();
			}
			return returnValues;
		}
		// With no table, this returns a one-element array holding null, never null itself.
		return new String[1];
		
	} //end of getExternalSensors :: ODevice

	/** @return 	short
	 This method returns the wrap count.*/
	public short getWrapCount() {
		// The wrap count is always 0.
		return 0;
	}

	/** @return 	boolean
	 *      This function returns a flag that says whether the logger
	 *      has the ability to be started using a triggered start.*/
	@Override
	public boolean supportsTriggeredStart() {
		return true;
	}

	/**	@return	boolean
	 * This function returns whether the logger has a button.*/
	@Override
	public boolean hasButton() {
		return true;
	}

	/** @return	boolean
	 *This function returns true or false based on the existence of a coupler
	 *for the current logger.*/
	@Override
	public boolean hasCoupler() {
		return false;
	}

	/** 	@return		boolean
	 * This function tells whether the logger has a light emitting diode.*/
	@Override
	public boolean hasLED() {
		return true;
	}

	/** 	@return 	boolean
	 *      This function returns a flag that says whether the logger has a
	 *      state battery or not.*/
	@Override
	public boolean hasStateBattery() {
		return false;
	}

	/**  @return		boolean
		 * Real time reading is not supported by this logger; the task is
		 * completed with an error code and false is returned.
	 * @param messenger the messenger to associate with this task
	 * @param n2kSerialNumber the serial number of the n2k cable connected to the logger
	 */
	@Override
	public boolean realtimeRead(OMessenger messenger, int n2kSerialNumber) {
		// Real-time reads always end at once with error 3002 and 0 percent.
		messenger.setTaskComplete();
		messenger.setPercentComplete(0);
		messenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
		return false;
	} //end ...realTimeRead

	/**
	 * This function creates the array of pre-launch warnings for the
	 * logger, specific to its instrumentation.
	 *
	 * @param flags boolean array of flags that indicates whether the logger is
	 *        currently set for Delayed start (boolean index value 0) and/or using
	 *        a coupler (boolean index value 1).
	 * @return  array of values that indicates which pre-launch warning
	 *  screens should be displayed, or null if none
	 */
	@Override
	public int[] getPrelaunchWarning(boolean[] flags) {
		try {
			// A warning is returned only when delayed start is off and a coupler is flagged. If
			// the flags array is shorter than 2 or null, the exception path returns null.
			if (flags[0] == true || flags[1] != true)
				return null;
			return new int[] { 922 };
		} //end try
		catch (Exception E) {
			return null;
		} //end catch
	} //end ..getPrelaunchWarning :: ODevice

	/**local version to the ODevice primary or general function
	 @param dSet the data set of values recently downloaded from the logger
	   from and to which to maintain user settings.*/
	@Override
	public void checkForUIInteraction(ODataSet dSet) {

		// RH enabled without temperature: compensate RH with a static temperature value
		if (
			dSet.getChannels().get(RH_CHANNEL_INDEX).isEnabled()
			&& (!dSet.getChannels().get(TEMP_CHANNEL_INDEX).isEnabled())) {
			dSet.getChannels().get(RH_CHANNEL_INDEX).setObjMeasurement(
				new OMRH_Sensirion2(this));
			// When RH is enabled without temperature, RH switches to the static-temperature model.
			// It is fed from the application's static temperature.
			float currentDP=0;
			currentDP = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(),
				2);
			// The float's bit pattern is stored unchanged as an int. The same bits go into the
			// temperature channel's raw value and into the RH dependent value.
			int bits = Float.floatToIntBits(currentDP);
			dSet.getChannels().get(TEMP_CHANNEL_INDEX).setTempRawValue(bits);
			// save the temp value into the RH channel
			dSet.getChannels().get(RH_CHANNEL_INDEX).setDependentValue(bits);
			getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " +
				Float.toString(currentDP));
		}
	}
	
} //end OLoggerUF283 class
