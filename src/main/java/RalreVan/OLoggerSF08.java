/*
 * Models one logger product whose configuration is parsed from two byte arrays, a parser header
 * and a block of child parameters, and turns them into channel objects. The small getters hand the
 * superclass the fixed byte offsets and widths of this product's fields. readParserHeader decodes
 * sensor-selection and channel-enable bit masks, walks the header with one shared cursor,
 * readOffset, through two variable-length readers, and collects per-sensor parameter blocks.
 * setupChannels must run after that parse, because it reads the sensor IDs, enable flags and
 * parameter lists the parse leaves behind. It then builds measurement channels, adding derived
 * channels when the matching primary channels are present.
 */
package RalreVan;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class OLoggerSF08 extends OLoggerSquareBox {
	/**
	 * Shared by all instances and loaded when the class initialises; getProductIDString and
	 * setLoggerProductName read their text from it by key.
	 */
	protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");
	protected static final int SAMPLE_LENGTH_8BIT = 8;
	/**
	 * Returned by getMaxMemorySize as this product's memory limit.
	 */
	protected static final int H08_MAX_MEMORY_SIZE = 65536;


	// Sensor and Channel variables
	protected final int NUMBER_CHANNELS = 5;
	/**
	 * Per-channel state is indexed 0 to NUMBER_CHANNELS-1; the fifth entry is never set by the bit
	 * masks, which only cover bits 0 to 3.
	 */
	protected boolean[] bVisibleChannels = {true, true, true, true, false};
	/**
	 * Filled from the memory-map byte in readParserHeader; setupChannels only builds channels
	 * whose flag is true here.
	 */
	protected boolean[] bEnabledChannels = {false, false, false, false, false};
	protected boolean[] bSelectableSensors = {false, false, false, false, false};
	/**
	 * Holds 21 until readParserHeader assigns each channel; IDs shifted by 22 mark custom sensors
	 * whose parameters sit in the lists below.
	 */
	protected int[] iSensorIds = {21, 21, 21, 21, 21};		// Index tells which sensor Id exists.
	/**
	 * One more than the largest unshifted custom sensor ID seen, so it is the number of parameter
	 * blocks to read.
	 */
	protected int iNumCustSensors = 0;
	/**
	 * These three lists are filled in step, one entry per parameter block read, so the same index
	 * refers to the same sensor in each.
	 */
	protected ArrayList onBoardSensorIds = new ArrayList();
	protected ArrayList onBoardSensorParamBytes = new ArrayList();
	protected ArrayList onBoardSensorParams = new ArrayList();

	// Front Parser Offsets
	protected static final int SELECTABLE_SENSORS_FLAG_OFFSET = 50;
	protected static final int LXPARSER_OFFSET = 51;
	protected static final int LXPARSER_READ_SIZE = 130;
	protected static final int CHECKSUM_OFFSET = 182;
	protected static final int CHECKSUM_BYTES = 2;
	protected static final int LAUNCH_COUNT_OFFSET = 184;
	protected static final int LAUNCH_COUNT_BYTES = 2;
	protected static final int START_TIME_OFFSET = 186;
	protected static final int START_TIME_BYTES = 4;
	protected static final int LAUNCH_DELAY_OFFSET = 190;
	protected static final int LAUNCH_DELAY_BYTES = 3;
	protected static final int MEMORY_SIZE_MAP_OFFSET = 193;
	protected static final int LOGGING_INTERVAL_OFFSET = 194;
	protected static final int LOGGING_INTERVAL_BYTES = 2;
	protected static final int PREFERRED_SENSOR_ID_OFFSET = 197;
	protected static final int DESCRIPTION_OFFSET = 201;
	protected static final int DESCRIPTION_BYTES = 41;
	protected static final int WRAP_COUNT_OFFSET = 242;
	protected static final int WRAP_COUNT_BYTES = 2;

	// Rear Parser Offsets
	protected static final int LXPARSER_VERSION = 3;

	// Parser reading state
	private int fieldWidthA = 0;
	private int fieldWidthB = 0;
	private int headerValue = 0;
	private int readOffset = 0;
	/**
	 * Set by every readSensorCode call to say whether the last code had its high bit set, meaning
	 * a custom sensor.
	 */
	private boolean customSensorFlag = false;

	public OLoggerSF08() {

	}

	////////// Abstract Method Implemented /////////////////////////

	@Override
	public String getProductIDString() {
		return oLoggerSFBundle.getString("ProductID.SF08");
	}

	@Override
	public void setLoggerProductName() {
		setProductName(oLoggerSFBundle.getString("ProductName.SF08"));
	}

	// Control concrete data member values
	@Override
	public int getMaxMemorySize() {
		return H08_MAX_MEMORY_SIZE;
	}
	@Override
	protected int getSelectableSensorFlagOffset() {
		return SELECTABLE_SENSORS_FLAG_OFFSET;
	}
	@Override
	protected int getChecksumOffset() {
		return CHECKSUM_OFFSET;
	}
	@Override
	protected int getChecksumBytes() {
		return CHECKSUM_BYTES;
	}
	@Override
	protected int getLaunchCountOffset() {
		return LAUNCH_COUNT_OFFSET;
	}
	@Override
	protected int getLaunchCountBytes() {
		return LAUNCH_COUNT_BYTES;
	}
	@Override
	protected int getStartTimeOffset() {
		return START_TIME_OFFSET;
	}
	@Override
	protected int getStartTimeBytes() {
		return START_TIME_BYTES;
	}
	@Override
	protected int getLaunchDelayOffset() {
		return LAUNCH_DELAY_OFFSET;
	}
	@Override
	protected int getLaunchDelayBytes() {
		return LAUNCH_DELAY_BYTES;
	}
	@Override
	protected int getMemorySizeMapOffset() {
		return MEMORY_SIZE_MAP_OFFSET;
	}
	@Override
	protected int getLoggingIntervalOffset() {
		return LOGGING_INTERVAL_OFFSET;
	}
	@Override
	protected int getLoggingIntervalBytes() {
		return LOGGING_INTERVAL_BYTES;
	}
	@Override
	protected int getPreferedSensorIDOffset() {
		return PREFERRED_SENSOR_ID_OFFSET;
	}
	@Override
	protected int getDescriptionOffset() {
		return DESCRIPTION_OFFSET;
	}
	@Override
	protected int getDescriptionBytes() {
		return DESCRIPTION_BYTES;
	}
	@Override
	protected int getWrapCountOffset() {
		return WRAP_COUNT_OFFSET;
	}
	@Override
	protected int getWrapCountBytes() {
		return WRAP_COUNT_BYTES;
	}
	@Override
	protected int getAlarmHighLimitOffset() { return -1; }    // Not implemented
	@Override
	protected int getAlarmHighLimitBytes() { return -1; }
	@Override
	protected int getAlarmLowLimitOffset() { return -1; }
	@Override
	protected int getAlarmLowLimitBytes() { return -1; }
	@Override
	protected int getParserSize() {
		return LXPARSER_READ_SIZE;
	}
	@Override
	protected int getParserOffset() {
		return LXPARSER_OFFSET;
	}


	// Read parser - no version checking for this logger
	@Override
	protected void readParserHeader(byte[] aParserHeader) {
		// Version checking - Not needed for this family of loggers
	}


	// Read parser
	@Override
	protected void readParserHeader(byte[] aParserHeader, byte[] aChildParams) {
		byte bSelectableSensor;
		byte bMemoryMap;


		//////////////////////////////////////////////////////////////////////////////////
		//  This section of code determines which sensors types are installed in the logger.
		//////////////////////////////////////////////////////////////////////////////////
		bSelectableSensor = aChildParams[getSelectableSensorFlagOffset()];

		// First sensor selectable?
		if ((bSelectableSensor & 0x1) > 0)
			bSelectableSensors[0] = true;
		else
			bSelectableSensors[0] = false;

		// Second sensor selectable?
		if ((bSelectableSensor & 0x2) > 0)
			bSelectableSensors[1] = true;
		else
			bSelectableSensors[1] = false;

		// Third sensor selectable?
		if ((bSelectableSensor & 0x4) > 0)
			bSelectableSensors[2] = true;
		else
			bSelectableSensors[2] = false;

		// Fourth sensor selectable?
		if ((bSelectableSensor & 0x8) > 0)
			bSelectableSensors[3] = true;
		else
			bSelectableSensors[3] = false;

		// For selectable sensors, determine the preferred SensorIDs
		for (int i = 0; i < 4; i++) {
			// This pre-fill takes the raw byte, which may be 128 or more; the channel loop below
			// overwrites these entries for selectable sensors.
			if (bSelectableSensors[i])
				iSensorIds[i] = OLoggerUtilities.convertToInteger(aChildParams, getPreferedSensorIDOffset() + i, 1);
		}

		//////////////////////////////////////////////////////////////////////////////////
		//  This section of code determines which channels are logging.
		//////////////////////////////////////////////////////////////////////////////////
		bMemoryMap = aChildParams[getMemorySizeMapOffset()];

		// Should we log the first channel?
		if ((bMemoryMap & 0x1) > 0)
			bEnabledChannels[0] = true;
		else
			bEnabledChannels[0] = false;

		// Should we log the second channel?
		if ((bMemoryMap & 0x2) > 0)
			bEnabledChannels[1] = true;
		else
			bEnabledChannels[1] = false;

		// Should we log the third channel?
		if ((bMemoryMap & 0x4) > 0)
			bEnabledChannels[2] = true;
		else
			bEnabledChannels[2] = false;

		// Should we log the fourth channel?
		if ((bMemoryMap & 0x8) > 0)
			bEnabledChannels[3] = true;
		else
			bEnabledChannels[3] = false;

		//////////////////////////////////////////////////////////////////////////////////
		//  This section of code reads the sensor information from the logger
		//////////////////////////////////////////////////////////////////////////////////

		// Determine the sensor of each channel and how many custom sensors there are, so that
		//	the custom sensor parameters can be read afterwards.

		fieldWidthA = 3;
		fieldWidthB = 3;
		// Reads the first variable-length value at the current cursor: one byte below 128,
		// otherwise two bytes minus 32768.
		headerValue = verifyChecksum(aParserHeader);
		int lHeader = headerValue;
		int lfieldA = fieldWidthA;
		int lfieldB = fieldWidthB;
		int lfieldC = fieldWidthA;

		// Skip two bytes
		readOffset++;
		readOffset++;

		// Both branches call readSensorCode once, so exactly one sensor code is consumed per
		// channel and customSensorFlag always reflects the current channel.
		for (int i = 0; i < NUMBER_CHANNELS; i++) {
			if (!bSelectableSensors[i]) {
				// For a fixed sensor the decoded code is the ID itself; for example a single byte
				// 130 yields ID 2 with the custom flag set.
				iSensorIds[i] = this.readSensorCode(aParserHeader);

			} else {
				int sensorID;

				// Get the Sensor ID lower 7 bits for full sensor ID
				sensorID = OLoggerUtilities.convertToInteger(aChildParams, getPreferedSensorIDOffset() + i, 1);
				// Keeps the low 7 bits of the preferred ID byte; for example 0x89 (137) gives 9.
				if (sensorID < 128)
					iSensorIds[i] = sensorID;
				else
					iSensorIds[i] = sensorID - 128;

				// A preferred ID of zero is mapped to 22, the first ID in the custom range.
				if (iSensorIds[i] == 0)
					iSensorIds[i] = 22;

				// Read the on-board sensor flag; a value of 1 maps the sensor ID
				sensorID = this.readSensorCode(aParserHeader);
				// When the on-board code is 1, the IDs 1, 4, 8 to 17 and 21 stay as they are and
				// any other ID becomes 1; other codes leave the preferred ID unchanged.
				if (sensorID == 1) {
					switch (iSensorIds[i]) {
						case 1:
							iSensorIds[i] = 1;
							break;
						case 4:
							iSensorIds[i] = 4;
							break;
						case 8:
							iSensorIds[i] = 8;
							break;
						case 9:
							iSensorIds[i] = 9;
							break;
						case 10:
							iSensorIds[i] = 10;
							break;
						case 11:
							iSensorIds[i] = 11;
							break;
						case 12:
							iSensorIds[i] = 12;
							break;
						case 13:
							iSensorIds[i] = 13;
							break;
						case 14:
							iSensorIds[i] = 14;
							break;
						case 15:
							iSensorIds[i] = 15;
							break;
						case 16:
							iSensorIds[i] = 16;
							break;
						case 17:
							iSensorIds[i] = 17;
							break;
						case 21:
							iSensorIds[i] = 21;
							break;
						default:
							iSensorIds[i] = 1;
							break;
					}

				}
			}

			// If the last sensor code was flagged, count the sensor for the parameter blocks
			//	read below and shift its ID into the custom sensor range.
			if (customSensorFlag) {
				// Example: a custom code of 1 raises iNumCustSensors to at least 2, so two
				// parameter blocks are read, and the stored ID becomes 23, which setupChannels
				// maps to list index 1.
				if (iNumCustSensors <= iSensorIds[i])
					iNumCustSensors = iSensorIds[i] + 1;

				iSensorIds[i] = iSensorIds[i] + 22;

			}
		}


		// Each block is a variable-length id, two skipped bytes, a variable-length byte count,
		// then that many parameter bytes.
		for (int i = 0; i < iNumCustSensors; i++) {
			int id, bytes;
			byte[] channel1Params;

			// Stops early once the cursor leaves the array, so the lists can end up shorter than
			// iNumCustSensors; setupChannels checks their size before indexing.
			if (readOffset < 0 || readOffset >= aParserHeader.length)
				break;

			// Sensor id
			id = this.verifyChecksum(aParserHeader);
			readOffset++;
			readOffset++;

			if (readOffset >= aParserHeader.length)
				break;

			// Number of sensor parameter bytes
			bytes = this.verifyChecksum(aParserHeader);
			// A negative count, or one longer than the bytes left, ends the loop before anything
			// is added, so the three lists stay the same length.
			if (bytes < 0 || bytes > aParserHeader.length - readOffset)
				break;

			onBoardSensorIds.add(new Integer(id));
			onBoardSensorParamBytes.add(new Integer(bytes));

			// Sensor parameters
			channel1Params = new byte[bytes];
			// Copies the block so the stored parameters do not share the header array.
			System.arraycopy(aParserHeader, readOffset, channel1Params, 0, bytes);
			readOffset += bytes;

			onBoardSensorParams.add(channel1Params);

		}
	}


	/**
	 * Decodes a variable-length value at readOffset and advances the cursor: a first byte below
	 * 128 is the whole value, otherwise two bytes are read and 32768 is subtracted, removing the
	 * top bit. Example: two bytes that read as 33029 give 261 and advance the cursor by 2.
	 */
	private int verifyChecksum(byte[] aParserHeader) {
		int bFlagByte;

		// Values below 128 take one byte, others two
		bFlagByte = OLoggerUtilities.convertToInteger(aParserHeader, readOffset, 1);

		if (bFlagByte < 128) {
			// 1 byte only
			readOffset++;
			return OLoggerUtilities.convertToInteger(aParserHeader, readOffset - 1, 1);
		} else {
			// 2 bytes.
			readOffset += 2;
			return (OLoggerUtilities.convertToInteger(aParserHeader, readOffset - 2, 2) - 32768);
		}
	}


	/**
	 * Decodes a sensor code at readOffset, setting customSensorFlag for any first byte of 128 or
	 * more. Below 128 the byte is the value; 128 to 191 is one byte minus 128, so 131 gives 3; 192
	 * and up reads two bytes minus 49152, which removes the top two bits.
	 */
	private int readSensorCode(byte[] aParserHeader) {
		int bFlagByte;

		bFlagByte = OLoggerUtilities.convertToInteger(aParserHeader, readOffset, 1);

		if (bFlagByte < 128) {// 1 byte only
			customSensorFlag = false;
			readOffset++;
			return OLoggerUtilities.convertToInteger(aParserHeader, readOffset - 1, 1);
		} else {
			customSensorFlag = true;

			if (bFlagByte < 192) {    // The range 128 - 191 is still 1 byte
				readOffset++;

				return OLoggerUtilities.convertToInteger(aParserHeader, readOffset - 1, 1) - 128;

			} else {
				// 2 bytes (192 - 255)
				readOffset += 2;

				return OLoggerUtilities.convertToInteger(aParserHeader, readOffset - 2, 2) - 49152;    // This should ignore the 2 high bits and get the remainder
			}
		}
	}


	// This method establishes a minimal set of objects that can be used for simple unit testing.
	// Only very basic stuff is setup here, enough for calculations and other simple operations.
	public void initObjectForTesting() {
		// Sets up only the collections, tag list and launch parameters that calculations need,
		// without reading anything from a device.
		setTestingFlag(true);
		m_objDataSetCollection = new ArrayList();

		m_objTagDataList = new OTagDataList(this);

		m_objChannelCollection = new ArrayList();
		m_objLaunchParams = new OLaunchParameters(this);

		m_bStatic = false;
		setHeaderWasRecovered(false);
	}


	@Override
	public void setupChannels() {
		// Walks channels 0 to 3 in order, so primary indices recorded for earlier channels are
		// visible to later cases such as 6.
		OChannel objChannel;
		OMeasurement objMeas;
		// Only non-selectable sensors become primaries; the composite channels at the end are
		// added only when the needed primaries were found.
		int lTemp, lHumid, lCap;    // Set to 1 once the primary measurement is found
		int lPrimaryTemp = -1;
		int lPrimaryHumid = -1;
		int lPrimaryHumidCap = -1;

		lTemp = lHumid = lCap = 0;
		objChannel = null;
		objMeas = null;

		for (int i = 0; i < 4; i++) {
			if (bEnabledChannels[i]) {
				// Setup the channel by the sensor ID
				switch (iSensorIds[i]) {
					case 1:
					case 8:
						// The index passed to the channel is i for a fixed sensor, but for a
						// selectable one it is the last primary temperature index found, or -1 if
						// none has been found yet.
						if (!bSelectableSensors[i]) {
							lTemp = 1;
							lPrimaryTemp = i;
						}
						objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, lPrimaryTemp, 1, true, this);
						objMeas = new OMTemp_H08();
						objChannel.setObjMeasurement(objMeas);
						objChannel.setLongDescription(objMeas.getLongProp());
						objChannel.setShortDescription(objMeas.getProp());
						if (!testingFlag)
							getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
									+ objChannel.getLongDescription());
						m_objChannelCollection.add(objChannel);
						break;
					case 2:
						// Same rule as temperature: a selectable humidity sensor gets the last
						// primary humidity index, or -1.
						if (!bSelectableSensors[i]) {
							lHumid = 1;
							lPrimaryHumid = i;
						}
						objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, lPrimaryHumid, 2, true, this);
						objMeas = new OMRH_UComp_H08();
						objChannel.setObjMeasurement(objMeas);
						objChannel.setLongDescription(objMeas.getLongProp());
						objChannel.setShortDescription(objMeas.getProp());
						if (!testingFlag)
							getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
									+ objChannel.getLongDescription());
						m_objChannelCollection.add(objChannel);
						break;
					case 3:
						objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, i, 3, true, this);
						objMeas = new OMLightIntensity_H08();
						objChannel.setObjMeasurement(objMeas);
						objChannel.setLongDescription(objMeas.getLongProp());
						objChannel.setShortDescription(objMeas.getProp());
						if (!testingFlag)
							getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
									+ objChannel.getLongDescription());
						m_objChannelCollection.add(objChannel);
						break;
					case 4:
						objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, i, 5, true, this);
						objMeas = new OMVoltage_H08();
						objChannel.setObjMeasurement(objMeas);
						objChannel.setLongDescription(objMeas.getLongProp());
						objChannel.setShortDescription(objMeas.getProp());
						if (!testingFlag)
							getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
									+ objChannel.getLongDescription());
						m_objChannelCollection.add(objChannel);
						break;
					case 6:
						objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, i, 1, true, this);
						objMeas = new OMTemp12bit_H08();
						objChannel.setObjMeasurement(objMeas);
						objChannel.setLongDescription(objMeas.getLongProp());
						objChannel.setShortDescription(objMeas.getProp());
						// Both offsets are set to 8 so this channel uses data at bit 8 of the
						// channel data, and it lists the primary temperature channel and itself as
						// secondary sources.
						objChannel.setBitOffsetInChanData(8);
						objChannel.setRawBitOffset(8);
						objChannel.addSecondaryChannelIndex(lPrimaryTemp);    // In case the temperature values haven't been determine yet
						objChannel.addSecondaryChannelIndex(i);
						if (!testingFlag)
							getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
									+ objChannel.getLongDescription());
						m_objChannelCollection.add(objChannel);
						break;
					case 9: {
						// Temperature with fixed calibration parameters
						double[] fixedCal = new double[3];
						fixedCal[0] = 12100.0;
						fixedCal[1] = 16528.9;
						fixedCal[2] = 0.01;
						objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, i, 1, true, this);
						objMeas = new OMTemp_H08(fixedCal);
						objChannel.setObjMeasurement(objMeas);
						objChannel.setLongDescription(objMeas.getLongProp());
						objChannel.setShortDescription(objMeas.getProp());
						if (!testingFlag)
							getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
									+ objChannel.getLongDescription());
						m_objChannelCollection.add(objChannel);
						break;
					}
					// Only shifted IDs 22 and 23, which are parameter blocks 0 and 1, are handled
					// here; higher custom IDs fall through to the default case.
					case 22:
					case 23:
						// Custom sensors: the measurement depends on the on-board sensor id and its calibration parameters

						if (iSensorIds[i] - 22 >= onBoardSensorParams.size()
								|| ((byte[]) onBoardSensorParams.get(iSensorIds[i] - 22)).length < 12) {
							if (!testingFlag)
								getOnsetSystem().writeLoggingMessage(
										"No Defined OMeasurement sub class for this type of sensor...!");
							break;
						}

						int lat = ((Integer) onBoardSensorIds.get(iSensorIds[i] - 22)).intValue();
						double[] cal = new double[3];
						byte[] curBytes = (byte[]) onBoardSensorParams.get(iSensorIds[i] - 22);
						// Each 4-byte integer is reinterpreted bit for bit as an IEEE float and
						// then widened to double.
						cal[0] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(curBytes, 0, 4));
						cal[1] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(curBytes, 4, 4));
						cal[2] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(curBytes, 8, 4));


						// The on-board sensor id chooses the measurement: 3 light, 8 capacitive
						// humidity, 36 temperature; any other id adds no channel and logs nothing.
						if (lat == 3) {
							objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, i, 3, true, this);
							objMeas = new OMLightIntensity_H08(cal);
							objChannel.setObjMeasurement(objMeas);
							objChannel.setLongDescription(objMeas.getLongProp());
							objChannel.setShortDescription(objMeas.getProp());
							if (!testingFlag)
								getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
										+ objChannel.getLongDescription());
							m_objChannelCollection.add(objChannel);
						}
						if (lat == 8) {
							// A non-selectable capacitive sensor records its index for the
							// capacitive dew point channel built after the loop.
							if (!bSelectableSensors[i]) {
								lCap = 1;
								lPrimaryHumidCap = i;
							}
							objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, lPrimaryHumidCap, 2, true, this);
							objMeas = new OMRH_GCap_H08(cal);
							objChannel.setObjMeasurement(objMeas);
							objChannel.setLongDescription(objMeas.getLongProp());
							objChannel.setShortDescription(objMeas.getProp());
							if (!testingFlag)
								getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
										+ objChannel.getLongDescription());
							m_objChannelCollection.add(objChannel);
						}
						if (lat == 36) {
							// This temperature source also counts as the primary temperature used
							// by both composite blocks below.
							if (!bSelectableSensors[i]) {
								lTemp = 1;
								lPrimaryTemp = i;
							}
							objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, lPrimaryTemp, 1, true, this);
							objMeas = new OMTemp_H12(cal);
							objChannel.setObjMeasurement(objMeas);
							objChannel.setLongDescription(objMeas.getLongProp());
							objChannel.setShortDescription(objMeas.getProp());
							if (!testingFlag)
								getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
										+ objChannel.getLongDescription());
							m_objChannelCollection.add(objChannel);
						}
						break;

					default:
						if (!testingFlag)
							getOnsetSystem().writeLoggingMessage(
									"No Defined OMeasurement sub class for this type of sensor...!");
						break;
				}
			}
		}

		// Now that we understand our primary measures, lets create the secondary Measurements
		if ((lTemp > 0 && lHumid > 0)) {
			// Make a composite rh assuming our primary measures are available
			objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, 0, 2, true, this);
			objMeas = new OMRH_Comp_H08();
			objChannel.setReal(false);
			objChannel.setObjMeasurement(objMeas);
			objChannel.setLongDescription(objMeas.getLongProp());
			objChannel.setShortDescription(objMeas.getProp());
			objChannel.addSecondaryChannelIndex(lPrimaryTemp);
			objChannel.addSecondaryChannelIndex(lPrimaryHumid);
			if (!testingFlag)
				getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
						+ objChannel.getLongDescription());
			m_objChannelCollection.add(objChannel);

			// Make a composite dewpoint assuming our primary measures are available
			objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, 0, 6, true, this);
			objMeas = new OMDewPoint_H08();
			objChannel.setReal(false);
			objChannel.setObjMeasurement(objMeas);
			objChannel.setLongDescription(objMeas.getLongProp());
			objChannel.setShortDescription(objMeas.getProp());
			objChannel.addSecondaryChannelIndex(lPrimaryTemp);
			objChannel.addSecondaryChannelIndex(lPrimaryHumid);
			if (!testingFlag)
				getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
						+ objChannel.getLongDescription());
			m_objChannelCollection.add(objChannel);
		}

		// Now that we understand our primary measures, lets create the secondary Measurements
		if ((lTemp > 0 && lCap > 0) && !onBoardSensorParams.isEmpty()
				&& ((byte[]) onBoardSensorParams.get(0)).length >= 12) {
			double[] cal = new double[3];
			byte[] curBytes = null;

			// Block 0 is used even when the capacitive humidity channel took its calibration from
			// block 1.
			curBytes = (byte[]) onBoardSensorParams.get(0);        // Parameters of the first on-board sensor

			cal[0] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(curBytes, 0, 4));
			cal[1] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(curBytes, 4, 4));
			cal[2] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(curBytes, 8, 4));

			// Make a composite dewpoint assuming our primary measures are available
			objChannel = new OChannel(SAMPLE_LENGTH_8BIT, 0, 0, 6, true, this);
			objMeas = new OMDewPoint_GCap_H08(cal);
			objChannel.setReal(false);
			objChannel.setObjMeasurement(objMeas);
			objChannel.setLongDescription(objMeas.getLongProp());
			objChannel.setShortDescription(objMeas.getProp());
			objChannel.addSecondaryChannelIndex(lPrimaryTemp);
			objChannel.addSecondaryChannelIndex(lPrimaryHumidCap);
			if (!testingFlag)
				getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan "
						+ objChannel.getLongDescription());
			m_objChannelCollection.add(objChannel);
		}
	}
}
