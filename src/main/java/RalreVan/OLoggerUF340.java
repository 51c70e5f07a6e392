package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * <P>
 * The <code>OLoggerUF340</code> object defines the systems interface with Hobo
 * devices of Model UA-004-64. The object extends <code>OLoggerUSB</code>.
 *
 * <p>
 * Protected data members and methods are provided so that inheriting classes
 * may easily tailor this class to meet their needs. Many of the protected data
 * members must be initialized in order for the device to work properly through
 * the system. For more information about each variable, please see the inline
 * comment for each variable listed below.
 */
public class OLoggerUF340 extends OLoggerUSB {

	/**
	 * Base constructor.
	 * 
	 * @see OLogger#OLogger
	 */
	public OLoggerUF340() {
		super();
	}

	/**
	 * Standard constructor for objects of this type.
	 * 
	 * @param system
	 *            reference to the <code>OnsetSystem object</code>into which this
	 *            device will be integrated. A value of <code>null</code> results
	 *            in undefined behavior
	 * @param device
	 *            ODeviceRef within <code>system</code> to which this device
	 *            corresponds
	 * @see OLogger#OLogger
	 */
	public OLoggerUF340(OnsetSystem system, ODevice device) {
		super(system, device);

		initObject(system, device);
	}

	/**
	 * Product ID written by setProductID in initObject; subclasses that redeclare this field hide
	 * it rather than override it, so each level must call setProductID again.
	 */
	protected final short LOGGER_DEVICE_ID = 0x0154; // Product ID - 340

	/*
	 * Initialized via the constructor and used throughout to identify the
	 * nature of the data element.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO UA-004-64 G Force"; // Product Name
	protected final short LOGGER_VERSION_NUMBER = 1; // Version Number
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002; // Behavior value
														// (universal format)
	protected final short LOGGER_DTF_VERSION = 1; // DTF Version
	/**
	 * Initial battery voltage recorded through setStartBattery when the object is initialised,
	 * before any reading from the device.
	 */
	protected final float LOGGER_START_BATTERY = 3.02F;
	/*
	 * Used in memory calculations to determine the total data size in bytes and
	 * the total number of blocks.
	 */
	protected final int LOGGER_BLOCK_SIZE = 0x40; // Block size in bytes
													// (initialize before memory
													// size)
	protected final int LOGGER_MEMORY_SIZE = 0x10000; // Memory size in bytes
														// (initialize before
														// last block number)

	protected final int CFR_SIGNATURE_SIZE = 256;

	/*
	 * EEPROM Memory constants.
	 */
	protected final int EEPROM_MEMORY_SIZE = 0x20 * 2; // EEPROM memory size in
														// bytes
	protected final int EEPROM_READ_BLOCK_COUNT = 2 >> 1; // EEPROM returned in
															// words
	protected final int EEPROM_HEADER_SIZE = 67;

	protected final int UF340_XAXIS_OFFSET = 0x00;
	protected final int UF340_YAXIS_OFFSET = 0x01;
	protected final int UF340_ZAXIS_OFFSET = 0x02;
	protected final int UF340_BATT_OFFSET = 0x03;

	protected final int UF340_OFFSET_COUNT = 0x04;

	protected final int UF340_XAXIS_CHAN_BITS = 0x08;
	protected final int UF340_YAXIS_CHAN_BITS = 0x08;
	protected final int UF340_ZAXIS_CHAN_BITS = 0x08;
	protected final int UF340_BATT_CHAN_BITS = 0x08;

	protected final int UF340_XAXIS_BIT_OFFSET = 0x00;
	protected final int UF340_YAXIS_BIT_OFFSET = 0x08;
	protected final int UF340_ZAXIS_BIT_OFFSET = 0x10;
	protected final int UF340_BATT_BIT_OFFSET = 0x18;
	protected final int UF340_GAIN_VALUE = 0x3;

	/**
	 * <code>String</code> array containing a series of ASN1 channel ids. The
	 * index of each channel within the logger's memory should correspond to
	 * where the string is declared within the contents area of this array.
	 */
	protected final String ASN1_CHANNEL_IDS[] = { "1.1",
			"2.1",
			"3.1",
			"4.1",
			"5.1",
			"6.1",
			"7.1",
			"8.1" };
	/*
	 * constants for index to an array which holds the measurement
	 */
	protected final byte X_CHANNEL_INDEX = 0;
	protected final byte Y_CHANNEL_INDEX = 1;
	protected final byte Z_CHANNEL_INDEX = 2;
	protected final byte BATTERY_CHANNEL_INDEX = 3;
	protected final byte UNIT_CHANNEL_INDEX = 4;
	protected final byte X_ROTATION_CHANNEL_INDEX = 5;
	protected final byte Y_ROTATION_CHANNEL_INDEX = 6;
	protected final byte Z_ROTATION_CHANNEL_INDEX = 7;

	// initializes device specific data required by OLoggerUSB.
	@Override
	public void initObject(OnsetSystem system, ODevice m_ODeviceRef) {
		super.initObject(system, m_ODeviceRef);
		this.m_ODeviceRef = m_ODeviceRef; // ODevice reference passed in by
											// caller

		// initialize the connection
		getConnection(system, m_ODeviceRef);

		// now make this device has its correct memory size
		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// Last block number is memory size divided by block size: 0x10000 / 0x40 gives 1024
		// blocks. setMemorySize must run first because the divisor reads back getMemorySize().
		setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
		m_objChannelCollection = new ArrayList<OChannel>(6);
		// The response buffer holds the full logger memory plus room for a CFR signature: 0x10000
		// + 256 gives 65792 bytes.
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE
				+ CFR_SIGNATURE_SIZE);

		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber(LOGGER_VERSION_NUMBER);
		setManufacturer(new String("Example Instruments Inc."));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
		setCreationDate(Calendar.getInstance());
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset is in milliseconds and excludes daylight saving, so a zone at UTC-5 stores
		// -18000 here. The DST state is kept separately in the next step.
		setStartTZOffset(tz.getRawOffset() / 1000); // in seconds
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime())); // if
																	// daylight
																	// savings
																	// time
		setStartTZString(new String(tz.getDisplayName()));

		setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		setDTFVersion(LOGGER_DTF_VERSION);
		setStartBattery(LOGGER_START_BATTERY);

		// Event entries 0 and 1 are the coupler detach and attach events, in that order.
		getEventEntry((byte) 0).setDescription(
				olmessageBundle.getString("coupler.detached"));
		getEventEntry((byte) 1).setDescription(
				olmessageBundle.getString("coupler.attached"));

		/*
		 * Get the external sensor types available with this logger
		 */
		OExternalSensor.SENSOR_TYPE[] externalSensorTypes = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
		m_externalSensorTable = SensorListInterface.useInstance()
				.getSensorList(externalSensorTypes);
	} // initObject

	@Override
	public String getModel() {

		return "HOBO UA-004-64 G Force";
	}

	@Override
	public int setUpChannels() throws OException {
		int nNumChannels = 0;

		int nTagState = 0;
		OChannelTag oChannelTag = null;
		// A running logger whose header was not recovered is queried directly for its channel
		// state. Otherwise the state is rebuilt from the stored tag groups, one bit per channel
		// for the first four channels.
		if (isRunning() && !wasHeaderRecovered()) {
			try {
				nTagState = executeGETCHANCommand();
			} catch (Exception e) {
				// Any failure of the device query is reported as OException 2014, keeping only the
				// original message.
				throw (new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage()));
			}
		} else {

			int mask = 0x01;
			for (int i = 0; i < 4; i++) {

				// Get the tag for this channel
				oChannelTag = new OChannelTag();
				// A channel sets its bit only when its tag group is present and enabled, so a
				// missing group leaves that channel disabled.
				if (oChannelTag.getGroupData(
						m_objTagDataList.tags, i)
						&& oChannelTag.isEnabled()) {
					// turn on the channel in the tag state
					nTagState |= mask;
				}

				// Move on to next bit position
				mask <<= 1;
			}
		}

		// need to clear old collection of channels first...
		if (m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();

		OChannel channel;

		// get the enabled state of bit 0
		boolean bIsEnabled = (nTagState & 0x0001) > 0;

		// X axis acceleration channel
		channel = new OChannel(8, 0, X_CHANNEL_INDEX, 30, bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[X_CHANNEL_INDEX]));
		// The measurement full scale is 2^8 = 256 counts, the range of an 8-bit channel, scaled
		// with gain UF340_GAIN_VALUE.
		channel.setObjMeasurement(new OMAcceleration(olmessageBundle
				.getString("x.axis.acceleration.3g"),
				olmessageBundle.getString("x.accel"), Math.pow(2.0,
						8.0), UF340_GAIN_VALUE));
		channel.getOSensorChoices().setUpInternalSensor(
				"x.axis.acceleration.3g",
				"x.accel",
				channel.getObjMeasurement(), false, 30);
		channel.setBitOffsetInChanData(UF340_XAXIS_BIT_OFFSET);
		channel.setRawBitOffset(UF340_XAXIS_BIT_OFFSET);
		m_objChannelCollection.add(channel);

		// Y axis acceleration channel
		// get the enabled state of bit 1
		bIsEnabled = (nTagState & 0x0002) > 0;
		channel = new OChannel(8, 0, Y_CHANNEL_INDEX, 31, bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[Y_CHANNEL_INDEX]));
		channel.setObjMeasurement(new OMAcceleration(olmessageBundle
				.getString("y.axis.acceleration.3g"),
				olmessageBundle.getString("y.accel"), Math.pow(2.0,
						8.0), UF340_GAIN_VALUE));
		channel.getOSensorChoices().setUpInternalSensor(
				"y.axis.acceleration.3g",
				"y.accel",
				channel.getObjMeasurement(), false, 31);
		channel.setBitOffsetInChanData(UF340_YAXIS_BIT_OFFSET);
		channel.setRawBitOffset(UF340_YAXIS_BIT_OFFSET);
		m_objChannelCollection.add(channel);

		// Z axis acceleration channel
		// get the enabled state of bit 2
		bIsEnabled = (nTagState & 0x0004) > 0;
		channel = new OChannel(8, 0, Z_CHANNEL_INDEX, 32, bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[Z_CHANNEL_INDEX]));
		channel.setObjMeasurement(new OMAcceleration(olmessageBundle
				.getString("z.axis.acceleration.3g"),
				olmessageBundle.getString("z.accel"), Math.pow(2.0,
						8.0), UF340_GAIN_VALUE));
		channel.getOSensorChoices().setUpInternalSensor(
				"z.axis.acceleration.3g",
				"z.accel",
				channel.getObjMeasurement(), false, 32);
		channel.setBitOffsetInChanData(UF340_ZAXIS_BIT_OFFSET);
		channel.setRawBitOffset(UF340_ZAXIS_BIT_OFFSET);
		m_objChannelCollection.add(channel);

		// instantiate the battery channel
		// get the enabled state of bit 3
		bIsEnabled = (nTagState & 0x0008) > 0;
		channel = new OChannel(8, 0, BATTERY_CHANNEL_INDEX, 5,
				bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		channel.setObjMeasurement(new OMVoltage_StdBattery());
		channel.getOSensorChoices().setUpInternalSensor("battery",
				"logger.battery.voltage.uc", channel.getObjMeasurement(),
				false, 5);
		channel.setLongDescription(channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(channel.getMeasurementObj().getProp());
		channel.setLoggersBatteryChannel(true);
		channel.setBitOffsetInChanData(UF340_BATT_BIT_OFFSET);
		channel.setRawBitOffset(UF340_BATT_BIT_OFFSET);
		m_objChannelCollection.add(channel);

		// instantiate the unit vector multiple channel
		bIsEnabled = false;
		// The unit vector and the three tilt channels are derived from X, Y and Z. They are
		// enabled only when all three axis bits (0x7) are set, because each needs every axis as a
		// secondary channel.
		if ((nTagState & 0x0001) > 0 && (nTagState & 0x0002) > 0
				&& (nTagState & 0x0004) > 0) {
			bIsEnabled = true;
		}
		// Derived channels are marked not real and take their values from the secondary channel
		// indexes added below, rather than from their own bits in memory.
		channel = new OChannel(12, 0x0, 0, 36, bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[UNIT_CHANNEL_INDEX]));
		channel.setReal(false);
		channel.addSecondaryChannelIndex(X_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);
		channel.setObjMeasurement(new OMUnitVector(Math.pow(2.0,
				8.0), UF340_GAIN_VALUE));
		channel.setLongDescription(channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(channel.getMeasurementObj().getProp());
		m_objChannelCollection.add(channel);

		// instantiate the x axis tilt multiple channel
		bIsEnabled = false;
		if ((nTagState & 0x0001) > 0 && (nTagState & 0x0002) > 0
				&& (nTagState & 0x0004) > 0) {
			bIsEnabled = true;
		}
		channel = new OChannel(12, 0x0, 0, 33, bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[X_ROTATION_CHANNEL_INDEX]));
		channel.setReal(false);
		channel.addSecondaryChannelIndex(X_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);
		// The last OMRotation argument selects the axis: 0 for X, 1 for Y, 2 for Z.
		channel.setObjMeasurement(new OMRotation(
				olmessageBundle.getString("x.axis.tilt"),
				olmessageBundle.getString("x.tilt"), UF340_GAIN_VALUE,
				0));
		channel.setLongDescription(channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(channel.getMeasurementObj().getProp());
		m_objChannelCollection.add(channel);

		// instantiate the y axis tilt multiple channel
		bIsEnabled = false;
		if ((nTagState & 0x0001) > 0 && (nTagState & 0x0002) > 0
				&& (nTagState & 0x0004) > 0) {
			bIsEnabled = true;
		}
		channel = new OChannel(12, 0x0, 0, 34, bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[Y_ROTATION_CHANNEL_INDEX]));
		channel.setReal(false);
		channel.addSecondaryChannelIndex(X_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);
		channel.setObjMeasurement(new OMRotation(
				olmessageBundle.getString("y.axis.tilt"),
				olmessageBundle.getString("y.tilt"), UF340_GAIN_VALUE,
				1));
		channel.setLongDescription(channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(channel.getMeasurementObj().getProp());
		m_objChannelCollection.add(channel);

		// instantiate the z axis tilt multiple channel
		bIsEnabled = false;
		if ((nTagState & 0x0001) > 0 && (nTagState & 0x0002) > 0
				&& (nTagState & 0x0004) > 0) {
			bIsEnabled = true;
		}
		channel = new OChannel(12, 0x0, 0, 35, bIsEnabled, this);
		channel.setObjectId(new ObjectId(this.getSerialNumber(),
				ASN1_CHANNEL_IDS[Z_ROTATION_CHANNEL_INDEX]));
		channel.setReal(false);
		channel.addSecondaryChannelIndex(X_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);
		channel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);
		channel.setObjMeasurement(new OMRotation(
				olmessageBundle.getString("z.axis.tilt"),
				olmessageBundle.getString("z.tilt"), UF340_GAIN_VALUE,
				2));
		channel.setLongDescription(channel.getMeasurementObj().getLongProp());
		channel.setShortDescription(channel.getMeasurementObj().getProp());
		m_objChannelCollection.add(channel);

		// return total number of channels
		nNumChannels = 8;

		return nNumChannels;
	}

	@Override
	public boolean deviceSpecificPostLaunch() {
		// good to launch
		return true;
	}

	@Override
	public boolean constructSensorData(DataOutputStream stream) {
		// Writes four identical-shaped groups, one per sampled channel. The fourth group, for
		// battery, writes 0 instead of 1 in the second byte after tags 34827 and 34828. The order
		// of tags and byte counts must stay as written, since the reader parses them positionally.
		try {
			// one group of sensor triplets per internal channel
			stream.writeShort(34838);
			stream.writeByte(0);
			stream.writeShort(34952);
			stream.writeByte(0);
			stream.writeShort(34827);
			stream.writeByte(1);
			stream.writeByte(1);
			stream.writeShort(34828);
			stream.writeByte(1);
			stream.writeByte(1);
			stream.writeShort(34833);
			stream.writeByte(0);
			stream.writeShort(34838);
			stream.writeByte(0);
			stream.writeShort(34952);
			stream.writeByte(0);
			stream.writeShort(34827);
			stream.writeByte(1);
			stream.writeByte(1);
			stream.writeShort(34828);
			stream.writeByte(1);
			stream.writeByte(1);
			stream.writeShort(34833);
			stream.writeByte(0);
			stream.writeShort(34838);
			stream.writeByte(0);
			stream.writeShort(34952);
			stream.writeByte(0);
			stream.writeShort(34827);
			stream.writeByte(1);
			stream.writeByte(1);
			stream.writeShort(34828);
			stream.writeByte(1);
			stream.writeByte(1);
			stream.writeShort(34833);
			stream.writeByte(0);
			stream.writeShort(34838);
			stream.writeByte(0);
			stream.writeShort(34952);
			stream.writeByte(0);
			stream.writeShort(34827);
			stream.writeByte(1);
			stream.writeByte(0);
			stream.writeShort(34828);
			stream.writeByte(1);
			stream.writeByte(0);
			stream.writeShort(34833);
			stream.writeByte(0);
			return true;
		} catch (Exception e) {
			// Any stream failure is reported as false instead of thrown.
			return false;
		}

	}

	@Override
	public String[] getExternalSensors() {
		return new String[1];
	}

	/**
	 * returns the value used as the wrap value
	 */
	public short getWrapCount() {
		return 0;
	}

	@Override
	public boolean supportsTriggeredStart() {
		return true;
	}

	@Override
	public boolean hasButton() {
		return false;
	}

	@Override
	public boolean hasCoupler() {
		return true;
	}

	@Override
	public boolean hasLED() {
		return true;
	}

	@Override
	public boolean hasStateBattery() {
		return false;
	}

	@Override
	public boolean hasEventOrStateChannels() {
		return false;
	}

	@Override
	public boolean hasAlarmChannels() {
		return false;
	}

	@Override
	public boolean isASCIIRDSupported() {
		return true;
	}

	@Override
	public boolean deviceSpecificSerialize(DataOutputStream stream) {

		boolean ok = true;

		// enable triplet 2 access length
		try {
			stream.writeShort(34905);
			stream.writeByte(4);
			stream.writeInt(3);

			// DESCRIPTION: application area of EEPROM is filled in DTF
			stream.writeShort(34904);
			// The EEPROM length byte is EEPROM_MEMORY_SIZE = 0x20 * 2 = 64, and exactly that many
			// bytes follow.
			stream.writeByte(EEPROM_MEMORY_SIZE);

			byte[] eeprom = this.readEEPROMData();
			stream.write(eeprom, 0, EEPROM_MEMORY_SIZE);

			// specify the interval in ticks
			stream.writeShort(34906);
			stream.writeByte(4);

			// Using the set launch parameters object, determine the appropriate
			// ticks for normal and fast logging and save the values
			if ((getLaunchParameters().getLoggingInterval()) < 1) {
				stream.writeInt(this.getPossibleIntervalDivisors()[1]);
			} else {
				stream.writeInt(this.getPossibleIntervalDivisors()[0]);
			}

		} catch (IOException e) {
			// Errors are printed and ok is set to false, so a failed write that leaves a
			// partial triplet is reported as a failure.
			e.printStackTrace();
			ok = false;
		} catch (OException e) {
			e.printStackTrace();
			ok = false;
		}

		return ok;
	}

	@Override
	public boolean realtimeRead(OMessenger mgr, int chan) {
		// do nothing
		mgr.setTaskComplete();
		mgr.setPercentComplete(0);
		mgr.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
		return false;
	}

	/**
	 * Sets the display format so values show exactly as many decimals as the event step value
	 * needs. For example, a step of 0.25 gives pattern "#,##0.00;-#,##0.00" and a precision of
	 * .01.
	 */
	public void calculateRoundingPattern(OChannel ch) {
		String pattern = ch.getObjMeasurement().getCurrentDisplayFormat();

		double numberOfDecimalsToShow = ch.getObjMeasurement()
		.getNumDecPlaces();

		int numberDecimalPlaces = 0;

		// First determine how many decimal places are needed to resolve the
		// step value into a round value.
		try {
			double dblStepValueToUse = ch.getEventStepValue();

			// Up to ten fractional digits are kept, and trailing zeros are dropped. Each character
			// after the locale's decimal separator counts as one place.
			DecimalFormat formatter = new DecimalFormat("#.##########");
			String strTestValue = formatter.format(dblStepValueToUse);
			boolean bDecimalPointIsInString = false;

			for (int i=0; i<strTestValue.length(); i++) {
				if (bDecimalPointIsInString) {
					numberDecimalPlaces++;
				}

				if (strTestValue.charAt(i) == formatter.getDecimalFormatSymbols().getDecimalSeparator()) {
					bDecimalPointIsInString = true;
				}
			}
		} catch (Exception e) {
			// If the step value cannot be read, two decimal places are used.
			numberDecimalPlaces = 2;
		}

		// Then create the rounding format string using the determined precision (>=0).
		try {
			String posForm = new String("#,##0.");
			String negForm = new String("-#,##0.");
			String np = new String(".");

			// np builds the smallest step at that precision: two places give ".01". With zero
			// places np stays "." and parses to 0.0.
			for (int i=0; i<numberDecimalPlaces; i++) {
				posForm += "0";
				negForm += "0";

				if (i == (numberDecimalPlaces - 1))
					np += "1";
				else
					np += "0";
			}

			String newPattern = posForm + ";" + negForm;
			ch.getObjMeasurement().setDisplayFormat(newPattern);
			ch.getObjMeasurement().setNumDecPlaces(Double.parseDouble(np));
		} catch (Exception e) {
			// Something went wrong.
			// setup was valid originally, so stick with what was originally created
			ch.getObjMeasurement().setDisplayFormat(pattern);
			ch.getObjMeasurement().setNumDecPlaces(numberOfDecimalsToShow);
		}
	}

	public static boolean isBlinkable() {
		return false;
	}

	/**
	 * Reads a block of 64 bytes from the EEPROM and returns the data.
	 */
	@Override
	public byte[] readEEPROMData() throws OException {
		byte lpbyBytes[] = new byte[EEPROM_MEMORY_SIZE];
		this.getOnsetSystem().writeLoggingMessage(Level.FINER,
		"Reading EEPROM data from EEPROM");

		// All 64 EEPROM bytes come from block 0 in one read. Both a refused command and any
		// exception during the read are reported as OException 1010.
		try {
			// access the zeroeth block from memory
			if (executeEEREADCommand(0) == true) {
				// copies bytes at m_byResponse starting at 0. goes to lpbyBytes
				// array starting at 0
				System.arraycopy(m_byResponse, 0, lpbyBytes, 0,
						EEPROM_MEMORY_SIZE);
				return lpbyBytes;
			} else
				throw (new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA,
				OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA)));
		} catch (Exception e) {
			throw (new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA,
			OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA)));
		}
	}

	@Override
	public boolean isFastLoggingSupported() {
		return true;
	}
	
	@Override
	public int[] getPossibleIntervalDivisors() {
    	// Index 0 gives 1 tick per second for normal logging; index 1 gives 100 ticks per second
    	// for fast logging. deviceSpecificSerialize relies on this order.
    	return new int[] {
    			1,
    			100
    	};
	}
	
	@Override
	public double getMinimumStatusInterval() {
		return 0.1;
	}
	
	@Override
	public int getPotentialHeaderSize() {
		int headerSize = 0;
		try {
			// If the base size cannot be obtained, counting starts from 0, so the EEPROM header is
			// still included.
			headerSize = super.getPotentialHeaderSize();
		} catch (Exception e) {
			// couldn't get the base header size so progress with 0.
		}
		// Adds the 67-byte EEPROM header to the base header size.
		headerSize += EEPROM_HEADER_SIZE;  
		return headerSize;
	}
}
