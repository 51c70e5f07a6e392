package RalreVan;

import Milebex.MilebexFrame;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Temp/RH logger with three recorded channels (temperature, RH, battery) plus a dew point channel
 * that is calculated and never recorded.
 */
public class OLoggerUF259 extends OLoggerUSB {
	public OLoggerUF259() {
		super();
	}

	public OLoggerUF259(OnsetSystem onsetSys, ODevice theDevice) {
		super(onsetSys, theDevice);
			initObject(onsetSys, theDevice);
	}
	
	/**
	 * these are all properties which are fixed for this logger type, "HOBO U10-003"
	 */
	protected final short LOGGER_DEVICE_ID = 0x103;
	//string constant for manufacturer name
	protected final String LOGGER_MFG_NAME = "Onset Computer Corporation";
	//string constant to distinguish specific model
	protected final String LOGGER_PRODUCT_NAME = "HOBO U10-003 Temp/RH";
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
	
	protected final int UF259_TEMP_CHAN_BITS = 10;
	protected final int UF259_RH_CHAN_BITS = 10;
	protected final int UF259_BATT_CHAN_BITS = 8;
	protected final int UF259_DEWPT_CHAN_BITS = 10;
	protected final int BITS_PER_SAMPLE_DFLT = 10;

	protected final int UF259_TEMP_OFFSET = 0;
	protected final int UF259_RH_OFFSET = 1;
	protected final int UF259_BATT_OFFSET = 2;
	//excluding the fourth, which is not a real channel (just calculated dewpoint)
	protected final int UF259_CHAN_COUNT = 3;
	//not only offsets, but the distance (#bits) skipped (based on size of each channel in bits)
	protected final int UF259_TEMP_BIT_OFFSET = 0;
	/**
	 * Channels are packed in this order: temp bits 0-9, RH bits 10-19, battery bits 20-27, so one
	 * sample spans 28 bits.
	 */
	protected final int UF259_RH_BIT_OFFSET = UF259_TEMP_CHAN_BITS;
	protected final int UF259_BATT_BIT_OFFSET = (UF259_TEMP_CHAN_BITS + UF259_RH_CHAN_BITS);
	/**
	 * Indexed by the *_CHANNEL_INDEX constants below; the fourth entry belongs to the calculated
	 * dew point channel.
	 */
	protected final String[] ASN1_CHANNEL_IDS = {"1.1", "2.1", "3.1", "4.1", /*for calculated channel*/};
	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte RH_CHANNEL_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;
	protected final byte DEWPOINT_CHANNEL_INDEX = 3;

@Override
public void initObject(OnsetSystem system, ODevice theDevice) {
	super.initObject(system, theDevice);
	m_ODeviceRef = theDevice;
	getConnection(system, m_ODeviceRef);

	setMemorySize( LOGGER_MEMORY_SIZE);
	setNativeMemorySize( LOGGER_MEMORY_SIZE);
	// 65536 / 64 gives 1024 blocks.
	setLastBlockNumber( super.getMemorySize() / LOGGER_BLOCK_SIZE);
	
	// Capacity is 4: the three real channels plus dew point.
	m_objChannelCollection = new ArrayList<OChannel>(UF259_CHAN_COUNT + 1); //(+1 is for the excluded calculated channel)
	// Room for the full memory image plus the signature: 65536 + 256 = 65792 bytes.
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
	// The raw offset is in milliseconds and excludes daylight saving, so UTC-5 gives -18000000 ms,
	// stored as -18000 s.
	int dfltTZOffset = (dfltTZInfo.getRawOffset() / 1000);
	setStartTZOffset(dfltTZOffset);			//stored as # sec offset (based on default timezone)
	// DST is kept as a separate flag, judged at the creation date rather than at launch time.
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
		// A running logger whose header was not recovered is asked for its mask directly;
		// otherwise the mask is rebuilt from the stored tag data.
		if ((this.isRunning() == true) && (this.wasHeaderRecovered() == false)) {	//use GETCHAN command
			try {
				chanMask = executeGETCHANCommand();
			}
			catch (Exception outerE) {
				// Any failure of the query surfaces as OException code 2/2014 carrying the cause's
				// message.
				throw new OException (OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, outerE.getMessage());
			}
		}
		else {	//take data from tag data, fill & test mask
			// Bit n is set when tag group n is present and enabled, so temp and battery enabled
			// give mask 5. A missing group leaves its bit clear. Dew point has no bit.
			for (int chanIndx = 0; chanIndx < 3; chanIndx++) {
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
			// Clearing keeps repeated calls from appending duplicates. List positions matter:
			// secondary indices and checkForUIInteraction use 0 = temp and 1 = RH.
			m_objChannelCollection.clear();
		}

		//2nd, according to the mask, build the channels; every channel is always added
		boolean tempEnabled = (chanMask & 1) > 0;
				OChannel newChannel = new OChannel(UF259_TEMP_CHAN_BITS, 0, 0, 1, tempEnabled, this);
				newChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
				// 1 << 10 = 1024 counts of full scale for a 10-bit reading.
				newChannel.setObjMeasurement( new OMTemp_Thermistor((double) (1 << UF259_TEMP_CHAN_BITS), -1));
				newChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor((double) (1 << UF259_TEMP_CHAN_BITS), -1),
																	false, 1);
				newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
				newChannel.setShortDescription( newChannel.getMeasurementObj().getProp());
				newChannel.setBitOffsetInChanData( UF259_TEMP_BIT_OFFSET);	//offset in bits
				newChannel.setRawBitOffset( UF259_TEMP_BIT_OFFSET);
				// A disabled temperature channel stays in the list as a single-use channel with a
				// fixed raw value of 10, and that value is logged.
				if (!tempEnabled) {
					newChannel.setUseAsSingle(true);
					//populate it with a fixed raw value
					newChannel.setTempRawValue(10);
					//write msg to log file, showing the temperature channel value
					getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN)
															+ newChannel.getTempRawValue());
				}
				m_objChannelCollection.add( newChannel);

		boolean rhEnabled = (chanMask & 2) > 0;
			newChannel = new OChannel(UF259_RH_CHAN_BITS, 0, 1, 2, rhEnabled, this);
				newChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
				newChannel.setObjMeasurement( new OMRH_Ohmic((double) (1 << UF259_RH_CHAN_BITS)));
				newChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", new OMRH_Ohmic((double) (1 << UF259_RH_CHAN_BITS)),
																	false, 2);
				newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
				newChannel.setShortDescription( newChannel.getMeasurementObj().getProp());
				newChannel.setBitOffsetInChanData( UF259_RH_BIT_OFFSET);	//offset in bits
				newChannel.setRawBitOffset( UF259_RH_BIT_OFFSET);
				// These are list positions, so temperature must be added at 0 and RH at 1 before
				// this channel is used.
				newChannel.addSecondaryChannelIndex(0);		//dependent on temperature
				newChannel.addSecondaryChannelIndex(1);		//dependent on rh
			m_objChannelCollection.add( newChannel);
		
			// The battery is enabled by mask bit 4.
			newChannel = new OChannel(UF259_BATT_CHAN_BITS, 0, 2, 5, (chanMask & 4) > 0, this);
				newChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
				newChannel.setObjMeasurement( new OMVoltage_StdBattery());
				newChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(),
																	false, 5);
				newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
				newChannel.setShortDescription( newChannel.getMeasurementObj().getProp());
				newChannel.setLoggersBatteryChannel(true);
				newChannel.setBitOffsetInChanData( UF259_BATT_BIT_OFFSET);	//offset in bits
				newChannel.setRawBitOffset( UF259_BATT_BIT_OFFSET);
			m_objChannelCollection.add( newChannel);

		//consider this an un-seen channel, a faux channel
		//enabled only when both temp and rh are enabled
				//based on temp & rh channels, set up a calculated dew point channel
				OChannel newFauxChannel = new OChannel( UF259_DEWPT_CHAN_BITS, 0, 3, 
													6, tempEnabled && rhEnabled, this);
				// Dew point is enabled only when both temp and RH are enabled. It takes the fourth
				// ID and uses the RH bit width for scaling.
				newFauxChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
				// Not real, so it takes no bits in the recorded sample.
				newFauxChannel.setReal( false);
				newFauxChannel.setObjMeasurement( new OMDewPoint_Ohmic((double) (1 << UF259_RH_CHAN_BITS)));
				newFauxChannel.setLongDescription(newFauxChannel.getMeasurementObj().getLongProp());
				newFauxChannel.setShortDescription( newFauxChannel.getMeasurementObj().getProp());
				//dew point dependent on both temp and rh for prerequisite data
				newFauxChannel.addSecondaryChannelIndex(0);		//dependent on temperature
				newFauxChannel.addSecondaryChannelIndex(1);		//dependent on rh
				m_objChannelCollection.add( newFauxChannel);
		
		// This is always 4, whatever the mask.
		return m_objChannelCollection.size();
	}
	
	/**
	 * writes one token group per logged channel
	 */
	@Override
	public boolean constructSensorData(DataOutputStream dtt) {

		try{
			// Writes three fixed token groups, one per real channel, in channel order. The third
			// group differs only in the byte after 0x880B.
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
			// Any write failure returns false. Bytes already written stay in the stream.
			return false;
		}
		return true;
	}



	@Override
	public String [] getExternalSensors() {
		// A one-element array whose entry is null.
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
			// The task is marked complete at 0% with error 3002 so the caller stops waiting.
			messenger.setTaskComplete();
			messenger.setPercentComplete( 0);
			messenger.setErrorCode( OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
			return false;
	}

	@Override
	public int[] getPrelaunchWarning(boolean[] conditionArray) {
		try {
			// Warning 922 is returned only when [0] is false and [1] is true. A too-short array is
			// caught and yields null.
			if (conditionArray[0]) {
				return null;
			}
			else {
				if (!conditionArray[1]) {
					return null;	//popup not needed
				}
				else {
					return new int[] {922};
				}
			}
		}
		catch (Exception e) {
			return null;
		}
	}

	@Override
	public void checkForUIInteraction(ODataSet desiredDataSet) {
		//check whether rh channel is enabled while temp channel is disabled
		if (desiredDataSet.getChannels().get(1).isEnabled()&&!desiredDataSet.getChannels().get(0).isEnabled()){
			//Switch RH ohmic measurement to RH ohmic2 to use different method to get
			//relative humidity value.
			desiredDataSet.getChannels().get(1).setObjMeasurement( new OMRH_Ohmic2( (double) (1 << UF259_RH_CHAN_BITS)));
			//get the static temperature value
			float dwSampleTemp =MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(), 2);
			// The float's bit pattern is stored as an int, so readers must convert it back with
			// Float.intBitsToFloat rather than treat it as a count.
			int tempVal = Float.floatToIntBits(dwSampleTemp);
			//set the value into temp channel
			desiredDataSet.getChannels().get(0).setTempRawValue(tempVal);
			//Set the temperature value internal to rh channel
			desiredDataSet.getChannels().get(1).setDependentValue(tempVal);
			getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = "+dwSampleTemp);
		}
	}

}
