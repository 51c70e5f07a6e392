package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Temperature-only logger with two recorded channels: temperature and battery.
 */
public class OLoggerUF260 extends OLoggerUSB {
	public OLoggerUF260() {
		super();
	}

	public OLoggerUF260(OnsetSystem onsetSys, ODevice theDevice) {
		super(onsetSys, theDevice);
			initObject(onsetSys, theDevice);
	}

	protected final short LOGGER_DEVICE_ID = 0x104;
	//string constant for manufacturer name
	protected final String LOGGER_MFG_NAME = "Onset Computer Corporation";
	//string constant to distinguish specific model
	protected final String LOGGER_PRODUCT_NAME = "HOBO U10-001 Temp";
	//version number of the device
	protected final short LOGGER_VERSION_NUMBER = 0x1;
	//behaviors supported in this logger
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	//behavior related property
	protected final short LOGGER_DTF_VERSION = 0x1;
	//starting "battery level" for the logger
	protected final float LOGGER_START_BATTERY = 3.02f;

	/**
	 * logger-specific constants
	 */
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 65536;
	protected final int CFR_SIGNATURE_SIZE = 256;

	protected final int UF260_TEMP_CHAN_BITS = 10;
	protected final int UF260_BATT_CHAN_BITS = 8;
	protected final int BITS_PER_SAMPLE_DFLT = 10;

	protected final int UF260_TEMP_OFFSET = 0;
	protected final int UF260_BATT_OFFSET = 1;
	protected final int UF260_CHAN_COUNT = 2;
	//not only offsets, but the distance (#bits) skipped (based on size of each channel in bits)
	protected final int UF260_TEMP_BIT_OFFSET = 0;
	/**
	 * Temp occupies bits 0-9 and battery bits 10-17, so one sample spans 18 bits.
	 */
	protected final int UF260_BATT_BIT_OFFSET = UF260_TEMP_CHAN_BITS;
	protected final String[] ASN1_CHANNEL_IDS = {"1.1", "2.1"};
	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte BATTERY_CHANNEL_INDEX = 1;

@Override
public void initObject(OnsetSystem system, ODevice theDevice) {
	super.initObject(system, theDevice);
	m_ODeviceRef = theDevice;
	getConnection(system, m_ODeviceRef);

	setMemorySize( LOGGER_MEMORY_SIZE);
	setNativeMemorySize( LOGGER_MEMORY_SIZE);
	// 65536 / 64 gives 1024 blocks.
	setLastBlockNumber( super.getMemorySize() / LOGGER_BLOCK_SIZE);

	m_objChannelCollection = new ArrayList<OChannel>(UF260_CHAN_COUNT);
	// The memory image plus the signature: 65536 + 256 = 65792 bytes.
	m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

	setProductID( LOGGER_DEVICE_ID);
	setVersionNumber( LOGGER_VERSION_NUMBER);
	setManufacturer( new String(LOGGER_MFG_NAME));
	setProductName( new String(LOGGER_PRODUCT_NAME));
	setDeploymentCount(0);
	setReadDelay( 500);

	Calendar initDate = Calendar.getInstance();
	setCreationDate(initDate);
	TimeZone dfltTZInfo = TimeZone.getDefault();
	// Milliseconds become seconds, excluding daylight saving. DST is recorded separately below,
	// judged at the creation date.
	int dfltTZOffset = (dfltTZInfo.getRawOffset() / 1000);
	setStartTZOffset(dfltTZOffset);			//stored as # sec offset (based on default timezone)
	setTZisDST(dfltTZInfo.inDaylightTime(getCreationDate().getTime()));
	setStartTZString(new String(dfltTZInfo.getDisplayName()));
	setDTFBehavior( LOGGER_DTF_BEHAVIOR);
	setDTFVersion( LOGGER_DTF_VERSION);
	setStartBattery( LOGGER_START_BATTERY);
	//all external sensors supported for this logger
	OExternalSensor.SENSOR_TYPE[] sensorTypesSupported = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
	m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypesSupported);

}

	@Override
	public String getModel() {
		return LOGGER_PRODUCT_NAME;		//this is really the model
	}



	/**
	 * this version implements an unique or customized different way of configuring channels
	 * overriding base class, when a different method is needed
	 */
	@Override
	public int setUpChannels() throws OException {		//returns count of channels
		byte[] tagData = null;

		//1st, get the channel mask
		int chanMask = 0, eachChanBit = 1;
		// A running logger without a recovered header is queried directly; otherwise the mask
		// comes from the tag data.
		if ((this.isRunning() == true) && (this.wasHeaderRecovered() == false)) {	//use GETCHAN command
			try {
				chanMask = executeGETCHANCommand();
			}
			catch (Exception outerE) {
				// Query failures are rethrown as OException 2/2014.
				throw new OException (OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, outerE.getMessage());
			}
		}
		else {	//take data from tag data, fill & test mask
			// Bit 1 is temp and bit 2 is battery. A missing or disabled group leaves its bit
			// clear.
			for (int chanIndx = 0; chanIndx < 2; chanIndx++) {
				OChannelTag bogusChanTag;
				if ((bogusChanTag = new OChannelTag()).getGroupData(m_objTagDataList.tags, chanIndx) == true) {
					if (bogusChanTag.isEnabled()) {
						chanMask = chanMask | eachChanBit;
					}
				}
				eachChanBit = eachChanBit << 1;
			}

		}

		//start over if channels were set up before
		if (m_objChannelCollection.size() > 0) {
			// Clearing avoids duplicates when called again.
			m_objChannelCollection.clear();
		}

		//2nd, according to the mask, build the channels; every channel is always added
				OChannel newChannel = new OChannel(UF260_TEMP_CHAN_BITS, 0, 0,
									1, (chanMask & 1) > 0, this);
				newChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
				newChannel.setObjMeasurement( new OMTemp_Thermistor((double) (1 << UF260_TEMP_CHAN_BITS), -1));
				newChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor((double) (1 << UF260_TEMP_CHAN_BITS), -1),
																	false, 1);
				newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
				newChannel.setShortDescription( newChannel.getMeasurementObj().getProp());
				newChannel.setBitOffsetInChanData( UF260_TEMP_BIT_OFFSET);	//offset in bits
				newChannel.setRawBitOffset( UF260_TEMP_BIT_OFFSET);
				// Temperature must stay at position 0 and battery at 1 to match the bit offsets
				// and IDs.
				m_objChannelCollection.add( newChannel);

			newChannel = new OChannel(UF260_BATT_CHAN_BITS, 0, 1,
								5, (chanMask & 2) > 0, this);
				newChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
				newChannel.setObjMeasurement( new OMVoltage_StdBattery());
				newChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(),
																	false, 5);
				newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
				newChannel.setShortDescription( newChannel.getMeasurementObj().getProp());
				newChannel.setLoggersBatteryChannel(true);
				newChannel.setBitOffsetInChanData( UF260_BATT_BIT_OFFSET);	//offset in bits
				newChannel.setRawBitOffset( UF260_BATT_BIT_OFFSET);
			m_objChannelCollection.add( newChannel);

		// This is always 2.
		return m_objChannelCollection.size();
	}

	/**
	 * writes one token group per logged channel
	 */
	@Override
	public boolean constructSensorData(DataOutputStream dtt) {

		try{
			// Two fixed token groups, one per channel, in channel order. The second differs only
			// in the byte after 0x880B.
			dtt.writeShort(0x8816);
			dtt.writeByte(0);

			dtt.writeShort(0x8888);
			dtt.writeByte(0);

			dtt.writeShort(0x880B);
			dtt.writeByte(1);
			dtt.writeByte(1);

			dtt.writeShort(0x880C);
			dtt.writeByte(1);
			dtt.writeByte(1);

			dtt.writeShort(0x8811);
			dtt.writeByte(0);

			dtt.writeShort(0x8816);
			dtt.writeByte(0);

			dtt.writeShort(0x8888);
			dtt.writeByte(0);

			dtt.writeShort(0x880B);
			dtt.writeByte(1);
			dtt.writeByte(0);

			dtt.writeShort(0x880C);
			dtt.writeByte(1);
			dtt.writeByte(1);

			dtt.writeShort(0x8811);
			dtt.writeByte(0);
		}
		catch (Exception e){
			// A write failure returns false. Partial output may remain in the stream.
			return false;
		}
		return true;
	}



	@Override
	public String [] getExternalSensors() {
		// A one-element array holding null.
		String [] arrString = new String[1];
		return arrString;
	}

	public short getWrapCount() {
		return( 0 );
	}


	@Override
	public boolean supportsTriggeredStart() {


		return true;
	}
	@Override
	public boolean hasButton() {


		return true;
	}
	@Override
	public boolean hasCoupler() {


		return false;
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
	public boolean isASCIIRDSupported() {
		return true;
	}



	//real-time reading is not supported by this logger
	@Override
	public boolean realtimeRead(OMessenger messenger, int recvTime) {
			// The task is completed at 0% with error 3002 so callers stop waiting.
			messenger.setTaskComplete();
			messenger.setPercentComplete( 0);
			messenger.setErrorCode( OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
			return false;
	}

}
