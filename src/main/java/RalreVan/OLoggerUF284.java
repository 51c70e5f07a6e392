package RalreVan;

import Milebex.MilebexFrame;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF284 extends OLoggerUSB { 

	public OLoggerUF284() {

	}

	public OLoggerUF284(OnsetSystem system,ODevice dev) {
		super(system,dev);
		this.initObject(system, dev);
	}

	
	// local constants 
	protected final short LOGGER_DEVICE_ID = 284;
	protected final String LOGGER_MFG_NAME = "Sample Devices Inc.";
	protected final String LOGGER_PRODUCT_NAME = "HOBO U12-013 Temp/RH/Ext/Ext";
	protected final short LOGGER_VERSION_NUMBER = 1;
	protected final short LOGGER_DTF_BEHAVIOR = 8194;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final float LOGGER_START_BATTERY = 3.02F;
	
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 65536;
	
	protected final int CFR_SIGNATURE_SIZE = 256;
	protected final int BITS_PER_SAMPLE_DFLT = 12;
	protected final int DEFAULT_SENSOR_INDEX = 0;
	
	protected final int RAW_SENSOR_INDEX = 12;
	
	
	protected final int UF284_TEMP_OFFSET = 0;
	protected final int UF284_RH_OFFSET = 1;
	protected final int UF284_EXT1_OFFSET = 2;
	protected final int UF284_EXT2_OFFSET = 3;
	protected final int UF284_BATT_OFFSET = 4;
	protected final int UF284_CHAN_COUNT = 5;
	
	
	protected final int UF284_TEMP_BIT_OFFSET = 0;
	protected final int UF284_RH_BIT_OFFSET = 12;
	protected final int UF284_EXT1_BIT_OFFSET = 24;
	protected final int UF284_EXT2_BIT_OFFSET = 36;
	protected final int UF284_BATT_BIT_OFFSET = 48;
	
	protected final String ASN1_CHANNEL_IDS[] =
	{ "1.1", "2.1", "3.1", "4.1", "5.1", "6.1" };
	
	
	protected final byte TEMP_CHANNEL_INDEX          = 0;        // 0x00
	protected final byte RH_CHANNEL_INDEX            = 1;        // 0x01
	protected final byte EXT1_CHANNEL_INDEX          = 2;        // 0x02
	protected final byte EXT2_CHANNEL_INDEX          = 3;        // 0x03
	protected final byte BATTERY_CHANNEL_INDEX       = 4;        // 0x04
	protected final byte DEWPOINT_CHANNEL_INDEX      = 5;        // 0x05	   
	
	public void initObject(OnsetSystem system,ODevice m_ODeviceRef)
	{
		
		super.initObject(system,m_ODeviceRef);
		this.m_ODeviceRef = m_ODeviceRef;

		getConnection(system, m_ODeviceRef);
		
		
		// the maximum memory for this device 

		setMemorySize(LOGGER_MEMORY_SIZE);

		// must have this as a limit for programming actions
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// For example, 65536 / 64 gives 1024, which is stored as the last block number.
		setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
			
		// make the list
		m_objChannelCollection = new ArrayList<OChannel> (4);
		
		// The response buffer is sized for the full memory plus 256 bytes of signature, so a full
		// download fits in it.
		m_objResponseData = new OResponseData(
				LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);
		
	
		
		setProductID( LOGGER_DEVICE_ID );
		setVersionNumber( LOGGER_VERSION_NUMBER );
		setManufacturer( new String( LOGGER_MFG_NAME ) );
		setProductName( new String( LOGGER_PRODUCT_NAME ) ); 
		setDeploymentCount( 0 );
		
		setReadDelay(500);
		
		
		setCreationDate(Calendar.getInstance());
		
		TimeZone tz=TimeZone.getDefault();
		
		// getRawOffset is in milliseconds, so it is divided by 1000 to give seconds, and it leaves
		// out DST, which is stored separately on the next line.
		setStartTZOffset(tz.getRawOffset()/1000);
		setTZisDST(tz.inDaylightTime(this.getCreationDate().getTime()));
		setStartTZString(new String(tz.getDisplayName()));
		
		setDTFBehavior(LOGGER_DTF_BEHAVIOR); 
		setDTFVersion(LOGGER_DTF_VERSION); 
		setStartBattery((double)LOGGER_START_BATTERY);
		
		//need to populate list here
		OExternalSensor.SENSOR_TYPE sensorTypes[] = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
		// The sensor table holds analog types only; the code below uses entry 0 as the default
		// analog sensor, so the table must not be empty.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);
		
	}
	
	/**
	 * Get the model for this product
	 */
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}
	
	
	/**
	 * In usb the channels need to be established after launch in order for externals to work (so the user
	 * can see what was used in the last deployment).
	 */
	public int setUpChannels() throws OException  {

		int bitOffset = 0;
		int rawOffset = 0;
		int sensorIndex = 0;
		boolean useChannel;
		
		OChannel preMadeChannel = null;
		OChannelTag tag = null;
		OExternalSensor sensor = null;
		Object obj = null;
		
		byte identifier = -1;
		
		int raw = 0;
		
		// A running logger is asked for its live channel mask; otherwise the mask is rebuilt from
		// the stored tag groups, one bit per channel.
		if(isRunning() && !wasHeaderRecovered()) {
			try {
				raw = this.executeGETCHANCommand();
			}
			catch (Exception e) {
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
		else {
			
		
			int bitPos = 1;
		
		
			// Only UF284_CHAN_COUNT (5) tag groups are read, so dew point never gets its own bit
			// and is derived from the temp and RH bits further down.
			for(int i = 0; i < UF284_CHAN_COUNT; i++) {

				tag  = new OChannelTag();
				if(tag.getGroupData(this.m_objTagDataList.tags, i)) {
					if(tag.isEnabled() ) {
								
						// Bit i of raw marks channel i enabled: bit 0 temp, 1 RH, 2 ext 1, 3 ext
						// 2, 4 battery. For example, temp and RH enabled gives raw = 0b00011 = 3.
						raw |= bitPos;
								
					}
				
				}
				bitPos = bitPos << 1;
			}
		}
		
		
		// OK let's get on with it 
		if(this.m_objChannelCollection.size() > 0) {
				// The collection is rebuilt from scratch on each call, so channels are appended in
				// table order and list position matches the channel index constants.
				this.m_objChannelCollection.clear();
		}
		
		// 
		//================ temp channel
		//
		useChannel = (raw & 1) > 0 ? true : false;
		
		preMadeChannel  = new OChannel(
				BITS_PER_SAMPLE_DFLT,     // bits per sample
				DEFAULT_SENSOR_INDEX, // index to sensor table : index for OExternalSensor
				TEMP_CHANNEL_INDEX, 		// index to channel table : index for OExternalSensor
				1,          // type of channel 
				useChannel,			  // selected
				this);                      // ADeviceRef
		// set the ASN1 object id
		preMadeChannel.setObjectId(new ObjectId(getSerialNumber() , this.ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
		
		preMadeChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, TEMP_CHANNEL_INDEX + 1);
		
		preMadeChannel.setObjMeasurement(new OMTemp_Thermistor());
		
		preMadeChannel.setLongDescription(preMadeChannel.getMeasurementObj().getLongProp());
		preMadeChannel.setShortDescription(preMadeChannel.getMeasurementObj().getProp());
		
		
		preMadeChannel.setBitOffsetInChanData(bitOffset);
		preMadeChannel.setRawBitOffset(rawOffset);
		
		// A disabled temp channel still gets a placeholder raw value, 10, flagged as single use,
		// and the placeholder is logged.
		if(!useChannel) {
			preMadeChannel.setUseAsSingle(true);
			preMadeChannel.setTempRawValue(10);
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN) + preMadeChannel.getTempRawValue());
		}
    
		this.m_objChannelCollection.add(preMadeChannel); 
		
		
		 
		// bitOffset counts packed 12-bit sample positions; temp takes bits 0 to 11 and RH starts
		// at 12.
		bitOffset += 12;
		
		 
		//================ rh channel
		//
		useChannel = (raw & 2 ) > 0? true:false;
		
		
		preMadeChannel  = new OChannel(
				BITS_PER_SAMPLE_DFLT,     // bits per sample
				DEFAULT_SENSOR_INDEX,                        // index to sensor table : index for OExternalSensor
				RH_CHANNEL_INDEX,              // index to channel table : index for OExternalSensor
				2,    	             // type of channel
				useChannel,	                                        // selected
				this);                                   			   // ADeviceRef
		
		// set the ASN1 object id
		preMadeChannel.setObjectId(new ObjectId(getSerialNumber() , this.ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
		
		preMadeChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", new OMRH_Sensirion(this), false, RH_CHANNEL_INDEX + 1);
		
		
		preMadeChannel.setObjMeasurement(new OMRH_Sensirion(this));
		
		preMadeChannel.setLongDescription(preMadeChannel.getMeasurementObj().getLongProp());
		preMadeChannel.setShortDescription(preMadeChannel.getMeasurementObj().getProp());
		
		preMadeChannel.setBitOffsetInChanData(bitOffset);
		// RH uses bitOffset as its raw offset as well; since temp always advances it by 12, this
		// matches UF284_RH_BIT_OFFSET.
		preMadeChannel.setRawBitOffset(bitOffset);
		
		//let's add the temp channel and the rh channel
		preMadeChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		// RH lists both temp and itself as secondary channels, so its value is computed from the
		// temp reading too.
		preMadeChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
		
		this.m_objChannelCollection.add(preMadeChannel); 
		
		bitOffset += 12;
		
		//================ external 1
		olmessageBundle.getString("external.1");
		useChannel = (raw & 4) > 0 ? true:false;
		
		// While running, the attached sensor id is read live; byte 2 of the GETSENS reply is
		// external 1 and byte 3 is external 2.
		if(isRunning()) {
			tag  = new OChannelTag(); 
			tag.getGroupData(this.m_objTagDataList.tags, 2);

			try {
				byte tempData[] = executeGETSENSCommand();
				identifier =tempData[2];
				
				
				// A zero id means a plain analog input, which maps to table entry 0; a nonzero id
				// is matched against the sensor table.
				if((tempData[2] & 0xFF) > 0 ) {
					
					
					for(sensorIndex = 0; sensorIndex < m_externalSensorTable.length; sensorIndex++) {
						if(m_externalSensorTable[sensorIndex].getIdentifier() == identifier) {
							sensor = m_externalSensorTable[sensorIndex];
							break;
						}
					}
					
					// An id of -1 maps to a generated raw A/D sensor, because no table entry is
					// expected to carry that id.
					if(identifier == -1) { // put in raw ad
							sensor = new OExternalSensor(olmessageBundle.getString("raw.a.d") , "", (byte)-1 , 0, Double.POSITIVE_INFINITY, 
								new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d") , "",false), 0, false,  11);
							sensorIndex = 0;
					}
					
				}
				else { // it is analog
					sensor = this.m_externalSensorTable[0];
					identifier = sensor.getIdentifier();
					sensorIndex = 0;
				
				}
			}
			catch (Exception e) {
									
				// If the sensor query fails, the id becomes -1, but sensor stays null here; the
				// fallback below then picks table entry 0 and its id.
				identifier = -1;
			}
		}
		else {
			// When not running, the sensor comes from the instrument stored in tag group 2.
			// identifier still holds -1 from its declaration, so when no match is found this turns
			// into raw A/D before the null check is reached.
			sensor = null;
			tag  = new OChannelTag();
			if(tag.getGroupData(this.m_objTagDataList.tags, 2)) {

				for(sensorIndex = 0; sensorIndex < m_externalSensorTable.length; sensorIndex++) {
					if(m_externalSensorTable[sensorIndex].getIdentifier() == tag.getInstrumentSelected()) {
						sensor = m_externalSensorTable[sensorIndex];
						identifier = sensor.getIdentifier();
						break;
					}
				}
			}
			if(identifier == -1) { // put in raw ad
				sensor = new OExternalSensor(olmessageBundle.getString("raw.a.d") , "", (byte)-1 , 0, Double.POSITIVE_INFINITY, 
						new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d") , "",false), 0, false,  11);
				sensorIndex = 0;
			
				
			}
			if(sensor == null) {
				sensor = m_externalSensorTable[0];
				identifier = sensor.getIdentifier();
				sensorIndex = 0;
			}
				
		}
		
		
		//safty valve
		
		if(sensor == null) {
			sensor = m_externalSensorTable[0];
			identifier = sensor.getIdentifier();
			sensorIndex = 0;
			
		}
		
		preMadeChannel  = new OChannel(
				BITS_PER_SAMPLE_DFLT,     // bits per sample
				sensorIndex,                        // index to sensor table : index for OExternalSensor
				EXT1_CHANNEL_INDEX,              // index to channel table : index for OExternalSensor
				sensor.getOChannelType(),    	            // type of channel
				useChannel,      		                    // selected
				this);                                      // ADeviceRef
		
		// set the ASN1 object id
		 preMadeChannel.setObjectId(new ObjectId(getSerialNumber() , this.ASN1_CHANNEL_IDS[EXT1_CHANNEL_INDEX]));
		
		preMadeChannel.setOSensorChoices(new OSensorChoices(preMadeChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, 
				new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));

		
		preMadeChannel.setSensorDeviceID(identifier);
		
		preMadeChannel.setObjMeasurement(sensor.getOMeasurement());
		
		// The scaling selector comes from the tag loaded for this external channel in either
		// branch above.
		if(preMadeChannel.getObjMeasurement().getSelectableRange() != null)
		{
			preMadeChannel.getObjMeasurement().adjustSelectableRange(tag.getScalingSelector());
			if(preMadeChannel.getObjMeasurement().getDisplaySelectableRange() != null)
			{
				preMadeChannel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection(tag.getScalingSelector());
			}
			preMadeChannel.setRangeSelection(tag.getScalingSelector());
		}
		// A scalable measurement marks the channel as raw, meaning later scaling is applied to the
		// raw counts.
		preMadeChannel.setChannelRaw(preMadeChannel.getMeasurementObj().isScalable());
		preMadeChannel.setLongDescription(preMadeChannel.getMeasurementObj().getLongProp());
		preMadeChannel.setShortDescription(preMadeChannel.getMeasurementObj().getProp());
		
		
		preMadeChannel.setSensorTableIndex(sensor.getPosition());
		preMadeChannel.setSelected(useChannel);
		
		
		// Only an enabled external channel gets a packed data offset and moves the next offset
		// forward by 12.
		if(useChannel) {
			preMadeChannel.setBitOffsetInChanData(bitOffset);
			bitOffset += 12;
		}
		
		// The raw bit offset is fixed by position in the record (24 for ext 1, 36 for ext 2, 48
		// for battery), whether or not the channel is enabled.
		preMadeChannel.setRawBitOffset(rawOffset + 24);
		preMadeChannel.setExternal(true);
		
		this.m_objChannelCollection.add(preMadeChannel); 
		
		//================ external 2
		olmessageBundle.getString("external.2");
		
		useChannel = (raw & 8) > 0 ? true:false;
		
		// Same sequence as external 1, but using tag group 3 and byte 3 of the GETSENS reply.
		if(isRunning()) {
			tag  = new OChannelTag(); 
			tag.getGroupData(this.m_objTagDataList.tags, 3);
			sensor = null;

			try {
				byte tempData[] = executeGETSENSCommand();
				identifier =tempData[3];

				
				if((tempData[3] & 0xFF) > 0 ) {
					
					
					for(sensorIndex = 0; sensorIndex < m_externalSensorTable.length; sensorIndex++) {
						if(m_externalSensorTable[sensorIndex].getIdentifier() == identifier) {
							sensor = m_externalSensorTable[sensorIndex];
							break;
						}
					}
					
					if(identifier == -1) { // put in raw ad
							sensor = new OExternalSensor(olmessageBundle.getString("raw.a.d") , "", (byte)-1 , 0, Double.POSITIVE_INFINITY, 
								new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d") , "",false), 0, false,  11);
							sensorIndex = 0;
					}
					
				}
				else { // it is analog
					sensor = this.m_externalSensorTable[0];
					identifier = sensor.getIdentifier();
					sensorIndex = 0;
				
				}
			}
			catch (Exception e) {
								
				identifier = -1;
			}
		}
		else {
			sensor = null;
			tag  = new OChannelTag();
			if(tag.getGroupData(this.m_objTagDataList.tags, 3)) {

				for(sensorIndex = 0; sensorIndex < m_externalSensorTable.length; sensorIndex++) {
					if(m_externalSensorTable[sensorIndex].getIdentifier() == tag.getInstrumentSelected()) {
						sensor = m_externalSensorTable[sensorIndex];
						identifier = sensor.getIdentifier();
						break;
					}
				}
			}
			if(identifier == -1) { // put in raw ad
				sensor = new OExternalSensor(olmessageBundle.getString("raw.a.d") , "", (byte)-1 , 0, Double.POSITIVE_INFINITY, 
						new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d") , "", false), 0, false,  11);
				sensorIndex = 0;
			
				
			}
			if(sensor == null) {
				sensor = m_externalSensorTable[0];
				identifier = sensor.getIdentifier();
				sensorIndex = 0;
			}
				
		}
		
		
		//safty valve
		
		if(sensor == null) {
			sensor = m_externalSensorTable[0];
			identifier = sensor.getIdentifier();
			sensorIndex = 0;
			
		}
  
		preMadeChannel  = new OChannel(
				BITS_PER_SAMPLE_DFLT,     // bits per sample
				sensorIndex,                        // index to sensor table : index for OExternalSensor
				EXT2_CHANNEL_INDEX,              // index to channel table : index for OExternalSensor
				sensor.getOChannelType(),    	            // type of channel
				useChannel,      		                    // selected
				this);                                      // ADeviceRef
		
		// set the ASN1 object id
		 preMadeChannel.setObjectId(new ObjectId(getSerialNumber() , this.ASN1_CHANNEL_IDS[EXT2_CHANNEL_INDEX]));
		
		preMadeChannel.setOSensorChoices(new OSensorChoices(preMadeChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, 
				new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));

		
		preMadeChannel.setSensorDeviceID(identifier);
		
		preMadeChannel.setObjMeasurement(sensor.getOMeasurement());
		
		
		if(preMadeChannel.getObjMeasurement().getSelectableRange() != null)
		{
			preMadeChannel.getObjMeasurement().adjustSelectableRange(tag.getScalingSelector());
			if(preMadeChannel.getObjMeasurement().getDisplaySelectableRange() != null)
			{
				preMadeChannel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection(tag.getScalingSelector());
			}
			preMadeChannel.setRangeSelection(tag.getScalingSelector());
		}
		preMadeChannel.setChannelRaw(preMadeChannel.getMeasurementObj().isScalable());
		preMadeChannel.setLongDescription(preMadeChannel.getMeasurementObj().getLongProp());
		preMadeChannel.setShortDescription(preMadeChannel.getMeasurementObj().getProp());
		
		preMadeChannel.setSensorTableIndex(sensor.getPosition());
	
		preMadeChannel.setSelected(useChannel);
		
		
		if(useChannel) {
			preMadeChannel.setBitOffsetInChanData(bitOffset);
			
			bitOffset += 12;
		}
		
		preMadeChannel.setRawBitOffset(rawOffset+ 36);
		preMadeChannel.setExternal(true);
		
		this.m_objChannelCollection.add(preMadeChannel); 

		//================ battery
		useChannel = (raw & 16) > 0 ? true:false; 
		
		// The battery is stored with 8 bits per sample instead of the 12-bit default.
		preMadeChannel  = new OChannel(
				8,     // bits per sample
				DEFAULT_SENSOR_INDEX,                        // index to sensor table : index for OExternalSensor
				BATTERY_CHANNEL_INDEX,              // index to channel table : index for OExternalSensor
				5,          // type of channel
				useChannel,                     				// selected
				this);                                  			  // ADeviceRef
		
		// set the ASN1 object id
		preMadeChannel.setObjectId(new ObjectId(getSerialNumber() , this.ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		
		preMadeChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(), 
				false, BATTERY_CHANNEL_INDEX + 1);
		
  
		preMadeChannel.setObjMeasurement(new OMVoltage_StdBattery());
		
		
		preMadeChannel.setLongDescription(preMadeChannel.getMeasurementObj().getLongProp());
		preMadeChannel.setShortDescription(preMadeChannel.getMeasurementObj().getProp());
		
		
		preMadeChannel.setLoggersBatteryChannel(true);
		preMadeChannel.setBitOffsetInChanData(bitOffset);
		preMadeChannel.setRawBitOffset(48);
    
		this.m_objChannelCollection.add(preMadeChannel); 
		
		
		//================ dew point
		useChannel = (raw & 1) > 0 && (raw & 2) > 0; // needs both temp and rh
		preMadeChannel  = new OChannel(
				BITS_PER_SAMPLE_DFLT,     // bits per sample
				DEFAULT_SENSOR_INDEX,                        // index to sensor table : index for OExternalSensor
				DEWPOINT_CHANNEL_INDEX,              // index to channel table : index for OExternalSensor
				6,    	             // type of channel
				useChannel,	                                        // selected
				this);     
		preMadeChannel.setObjectId(new ObjectId(getSerialNumber() , this.ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
		
		//Dewpoint is calculated, not read from sensor
		preMadeChannel.setReal(false);
		preMadeChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		preMadeChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
		
		preMadeChannel.setObjMeasurement(new OMDewPoint_Sensirion());

		preMadeChannel.setLongDescription(preMadeChannel.getMeasurementObj().getLongProp());
		preMadeChannel.setShortDescription(preMadeChannel.getMeasurementObj().getProp());
		this.m_objChannelCollection.add(preMadeChannel); 
		
		// The return value is the channel count added: temp, RH, ext 1, ext 2, battery, dew point.
		return 6;
		
		
	}
	
	/*
	 * This is used to inform the client as to what sensors may be attached
	 */
	public boolean constructSensorData(DataOutputStream out) {
		
		// Writes one descriptor block per channel, in channel order: RH, temp, ext 1, ext 2,
		// battery. Each block is the same sequence of ids with different flag bytes. The two
		// analog blocks carry 0x00 and then 0x88 where the RH and temp blocks carry 0x01 and 0x01.
		try {
			//RH
			out.writeShort(0x8816); //sensor id as above
			out.writeByte(0x00);                //termination byte 0x00
			out.writeShort(0x8888); //sensor id as above
			out.writeByte(0x00);
			out.writeShort(0x880B); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x01);
			out.writeShort(0x880C); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x00);
			out.writeShort(0x8811); //sensor id as above
			out.writeByte(0x00); 
			
			//TEMP
			out.writeShort(0x8816); //sensor id as above
			out.writeByte(0x00);                //termination byte 0x00
			out.writeShort(0x8888); //sensor id as above
			out.writeByte(0x00);
			out.writeShort(0x880B); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x01);
			out.writeShort(0x880C); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x00);
			out.writeShort(0x8811); //sensor id as above
			out.writeByte(0x00); 
			
			
			//ANALOG 
			out.writeShort(0x8816); //sensor id as above
			out.writeByte(0x00);                //termination byte 0x00
			out.writeShort(0x8888); //sensor id as above
			out.writeByte(0x00);
			out.writeShort(0x880B); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x00);
			out.writeShort(0x880C); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x88);
			out.writeShort(0x8811); //sensor id as above
			out.writeByte(0x00); 
			
			//ANALOG 
			out.writeShort(0x8816); //sensor id as above
			out.writeByte(0x00);                //termination byte 0x00
			out.writeShort(0x8888); //sensor id as above
			out.writeByte(0x00);
			out.writeShort(0x880B); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x00);
			out.writeShort(0x880C); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x88);
			out.writeShort(0x8811); //sensor id as above
			out.writeByte(0x00); 
			
			//BATTERY
			out.writeShort(0x8816); //sensor id as above
			out.writeByte(0x00);                //termination byte 0x00
			out.writeShort(0x8888); //sensor id as above
			out.writeByte(0x00);
			out.writeShort(0x880B); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x00);
			out.writeShort(0x880C); //sensor id as above
			out.writeByte(0x01);
			out.writeByte(0x00);
			out.writeShort(0x8811); //sensor id as above
			out.writeByte(0x00); 
			
			
			return true;
			
		}
		catch (Exception e) {
			// Any write failure is reported as false instead of being thrown; the stream may
			// already hold part of the data.
			return false;
		}
	}
	
	/**
	 * THis creates an array of strings with names of supported sensors - this
	 * helps populate UI
	 * @return the list.
	 */
	public String[] getExternalSensors() {

		if(m_externalSensorTable != null  && m_externalSensorTable.length > 0) {

			String names[] = new String[m_externalSensorTable.length];
		
			for (int i = 0; i < names.length; i++) {
				names[i] = m_externalSensorTable[i].getNameFromBundle();
			}
			return names;
		}
		else {
			// With no sensor table, a single-element array holding null is returned instead of an
			// empty one.
			return new String[1];
		}

	}
	
	public short getWrapCount() {
		return 0;
	}
	
	
	public boolean supportsTriggeredStart() {
		return true;
	}
	
	
	public boolean hasButton() {
		return true;
	}
	
	public boolean hasCoupler() {
		return false;
	}
	/**
	 * Does it have a status LED, false if not
	 */
	public boolean hasLED() {
		return true;
	}
	
	public boolean hasStateBattery() {
		return false;
	}
	
	/**
	 * Real-time reading is not supported by this model; the messenger is marked complete with
	 * error 3002.
	 */
	public boolean realtimeRead(OMessenger m, int downloadOption){
		m.setTaskComplete();
		m.setPercentComplete(0);
		m.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
		return false;
	}
	
	public int[] getPrelaunchWarning(boolean[] buttonsArmed) {
		try {
	        // A warning is returned only when button 0 is not armed and button 1 is; any other
	        // state, or a short or null array, gives null.
	        if(buttonsArmed[0] || !buttonsArmed[1]) {
	        	
	        	return null;
	        }
	        
	        int warnings[] = {922};
	        return warnings;
		}
		catch (Exception e) {
			return null;
		}
	
	}
	
	public void checkForUIInteraction(ODataSet set) {
		
		// RH without temp cannot use the logged temperature, so RH switches to a measurement that
		// takes a fixed temperature from the UI.
		if(set.getChannels().get(1).isEnabled() && !set.getChannels().get(0).isEnabled()) {
			
               
				set.getChannels().get(1).setObjMeasurement(
                        new OMRH_Sensirion2(this));
				
				float temp = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(), 2);
				// The float's bit pattern is stored in an int field as is; readers must use
				// Float.intBitsToFloat to get it back, not a numeric cast.
				int conversion = Float.floatToIntBits(temp);
				
				
				set.getChannels().get(0).setTempRawValue(conversion);
				set.getChannels().get(1).setDependentValue(conversion);
				getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " + temp);
				
        }
	}

}
