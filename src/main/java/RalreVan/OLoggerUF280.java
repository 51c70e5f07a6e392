/*
 * Driver for a logger with one battery channel, three two-state lines and one event counter, built
 * on the shared USB event-logger base class. initObject fixes the memory geometry, identity fields
 * and time-zone defaults. setUpChannels then builds five channels in a fixed order, and the rest
 * of the class reaches them by those list positions. Launch names and step values go out as tag
 * groups in writeChannelConfiguration and come back through deviceSpecificSetup. Event records
 * read back from the logger are added to the channels by processEventChannelData, starting from
 * the zero seed that parsePreProcess places on the event channel.
 */
package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 *
 * HOBO U11-001 3-State/1-Event logger: a battery channel, three state lines
 * and one event counter channel.
 * 
 */
public class OLoggerUF280 extends OLoggerUSBEvt {

	/**
	 * Does not call initObject, so an object made this way has none of the memory, identity or
	 * sensor-table setup below until initObject is called.
	 */
	public OLoggerUF280(){
		
	}
	
	public OLoggerUF280(OnsetSystem onsystem, ODevice m_objDevice){
		super(onsystem, m_objDevice);
		
		// Runs after the superclass constructor, so the values set here replace any the base class
		// set during its own setup.
		initObject(onsystem, m_objDevice);
	}
	
//	Constants
	protected final short LOGGER_DEVICE_ID              = (short)0x118;
	/**
	 * Returned by getModel and stored as the product name in initObject.
	 */
	protected final String LOGGER_PRODUCT_NAME          = "HOBO U11-001 3-State/1-Evt";

	protected final short LOGGER_VERSION_NUMBER         = (short)0x0001;
	protected final short LOGGER_DTF_BEHAVIOR           = (short)0x2002;
	protected final short LOGGER_DTF_VERSION            = (short)0x0001;
	/**
	 * Stored by initObject through setStartBattery, widened to double.
	 */
	protected final float LOGGER_START_BATTERY          = 3.02f;

	/**
	 * Divides the memory size in initObject to give the last block number: 65536 / 64 = 1024.
	 */
	protected final int LOGGER_BLOCK_SIZE               = 64;   // Memory block size in bytes
	protected final int LOGGER_MEMORY_SIZE              = 64 * 1024;

	/**
	 * Extra bytes added to the response buffer on top of the full memory image: 65536 + 256 =
	 * 65792.
	 */
	protected final int CFR_SIGNATURE_SIZE              = 256;

	protected final int BITS_PER_SAMPLE_DFLT            = 8;

// Offsets into a receieved data block
	protected final int UF280_BATT_OFFSET               = 0x00;  // Here comes battery
	protected final int UF280_LINE1_OFFSET              = 0x01;  // Here comes line 1
	protected final int UF280_LINE2_OFFSET              = 0x02;  // Here comes line 2
	protected final int UF280_LINE3_OFFSET              = 0x03;  // Here comes line 3
	protected final int UF280_EVENT_OFFSET              = 0x04;  // Here comes event
	/**
	 * Sizes the channel list and is the count setUpChannels returns. It equals the number of
	 * entries in ASN1_CHANNEL_IDS.
	 */
	protected final int UF280_OFFSET_COUNT              = 5;     // Total number of channels

	protected final int UF280_BATT_BIT_OFFSET           = 0x00;  // Here comes battery

	/**
	 * Indexed by the *_CHANNEL_INDEX constants below, so entry n is the object-id suffix of the
	 * channel at list position n.
	 */
	protected final String[] ASN1_CHANNEL_IDS = new String[]{ "1.1", "2.1", "3.1", "4.1", "5.1" };

	/**
	 * These indices are the positions at which setUpChannels adds the channels. parsePreProcess
	 * and processEventChannelData look channels up by them, so the add order in setUpChannels must
	 * not change.
	 */
	protected final byte BATTERY_CHANNEL_INDEX      =  0;
	protected final byte LINE1_CHANNEL_INDEX        =  1;
	protected final byte LINE2_CHANNEL_INDEX        =  2;
	protected final byte LINE3_CHANNEL_INDEX        =  3;
	protected final byte EVENT_CHANNEL_INDEX        =  4;

	@Override
	public void initObject(OnsetSystem onsys, ODevice device) {
		// The superclass runs first so that the device reference, connection and sizes set below
		// are not overwritten by its defaults.
		super.initObject(onsys, device);

		m_ODeviceRef    = device;
		// Opens the connection using the device reference stored on the previous line.
		getConnection( onsys, m_ODeviceRef );

		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// Reads the memory size back through super.getMemorySize after setting it, so the block
		// count follows the value just stored.
		setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);

		// Initial capacity of five, one slot per channel built in setUpChannels.
		m_objChannelCollection = new ArrayList<OChannel>(UF280_OFFSET_COUNT);
		m_objResponseData   = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

		setProductID( LOGGER_DEVICE_ID );
		setVersionNumber( LOGGER_VERSION_NUMBER );
		setManufacturer( new String( "Example Devices Inc." ) );
		setProductName( new String( LOGGER_PRODUCT_NAME ) );
		setDeploymentCount( 0 );
		setReadDelay( 500 );
		setCreationDate( Calendar.getInstance() );

//      Presume missions get initially launched in the location in which the client
//      workstation resides.
		TimeZone tz = TimeZone.getDefault();
		// The raw offset is in milliseconds and excludes daylight saving, so it is stored in
		// seconds: a zone five hours behind UTC gives -18000000 / 1000 = -18000.
		setStartTZOffset(tz.getRawOffset()/1000);
		// Daylight saving is kept as a separate flag, checked at the creation date stored just
		// above, because the raw offset never includes it.
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(tz.getDisplayName()) );
		setDTFBehavior( LOGGER_DTF_BEHAVIOR );
		setDTFVersion( LOGGER_DTF_VERSION );
		setStartBattery((double)LOGGER_START_BATTERY);
        
	    OExternalSensor.SENSOR_TYPE [] unv30EventTypes = {OExternalSensor.SENSOR_TYPE.EVENT_TYPE, OExternalSensor.SENSOR_TYPE.STATE_TYPE};
	    // Only event- and state-type sensors are requested from the shared sensor list for this
	    // logger's table.
	    m_externalSensorTable = SensorListInterface.useInstance().getSensorList(unv30EventTypes);		
	}

	/**
	 * Returns the same constant that initObject stores as the product name.
	 */
	@Override
	public String getModel()   { return LOGGER_PRODUCT_NAME;  }

////////////////////////////////////////////////////////////////////////////
////
//// Channel Configuration
////
//// Builds the battery channel, the three state lines and the event channel.
//// While a mission is running the enabled mask is read from the logger,
//// otherwise it comes from the stored channel tags.
////
//// OUTPUTS:
////          * return value = number of channels
////////////////////////////////////////////////////////////////////////////
	@Override
	public int setUpChannels() throws OException {

		// Holds the enabled-channel mask, one bit per channel position. It starts with all low
		// eight bits set, but either branch below replaces it.
		int x = 0xff;


		// The mask is read from the logger only while a mission runs and its header wasn't
		// recovered. In every other case it is rebuilt from the stored tag groups.
		if( isRunning() && ! wasHeaderRecovered() ){
//			Read the enabled channel mask from the running logger
			try{
				 x = executeGETCHANCommand();
			}
			catch(Exception e){
				// A failed mask read is reported as a warning-level communication error, and no
				// channels are rebuilt.
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
					e.getMessage());
			}
		}else{// We just cycle through the tags
			// ii walks the bit for each position, 1, 2, 4, 8, 16. If only the groups at offsets 0
			// and 4 are enabled, x ends as 0x11.
			int ii = 1;
			x = 0;
			for( int offset = 0; offset < UF280_OFFSET_COUNT; offset++, ii = ii << 1 ){
				OChannelTag objChannelTag = new OChannelTag();
				// A position whose tag group cannot be read leaves its bit clear, the same as a
				// disabled channel.
				if(objChannelTag.getGroupData(m_objTagDataList.tags, offset) ){
					if( objChannelTag.isEnabled() ){
						x |= ii;
					}
				}
			}
		}

//		Create channels
		if( m_objChannelCollection.size() > 0 ){
			// Clearing first lets setUpChannels run more than once without duplicating channels,
			// so the list positions still match the index constants.
			m_objChannelCollection.clear();
		}

		// Only bit 0 of the mask is used, for this battery channel. The line and event channels
		// below are always passed true for enabled. Type 5 is the identifier getCurrentReading
		// tests to treat a channel as the analog battery.
		OChannel Battery = new OChannel( 8, 0, 0, 5, (x & 0x0001) > 0, this);
		Battery.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]) );
		Battery.setObjMeasurement(new OMVoltage_StdBattery());
		Battery.getOSensorChoices().setUpInternalSensor("battery","logger.battery.voltage.uc", new OMVoltage_StdBattery(),false, 5 );
		Battery.setLongDescription(Battery.getMeasurementObj().getLongProp());
		Battery.setShortDescription(Battery.getMeasurementObj().getProp());
		Battery.setLoggersBatteryChannel(true);
		// The battery reading is taken from bit 0 of the data block. getCurrentReading reads it
		// there using the raw bit offset and the channel's bit size.
		Battery.setBitOffsetInChanData(0);
		Battery.setRawBitOffset(0);
		m_objChannelCollection.add(Battery);

//		Line 1
		OChannel classline1 = new OChannel(0, 0, 1, 10, true, this, (byte)-82);
		classline1.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[LINE1_CHANNEL_INDEX]) );
		classline1.getOSensorChoices().setUpInternalSensor(-82);
		classline1.setLongDescription(getLaunchParameters().getEventChannels().getState1Name());
		classline1.setShortDescription(classline1.getLongDescription());
		classline1.setObjMeasurement(new OMeasurement(classline1.getLongDescription(),classline1.getShortDescription(),""));
		// When a close name is given, the close name becomes the high description and the open
		// name the low one. With no close name, both descriptions fall back to the state name. An
		// empty close name counts as absent, but a null open name only skips setting the low
		// description.
		if(getLaunchParameters().getEventChannels().getLine1Close()!=null && getLaunchParameters().getEventChannels().getLine1Close().length()>0){
			classline1.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
			if(getLaunchParameters().getEventChannels().getLine1Open()!=null){
				classline1.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
			}
		}else{
			// Both descriptions get the same text, so the displayed state reads the same whichever
			// level the line is at.
			classline1.setChannelHighDescription(classline1.getLongDescription());
			classline1.setChannelLowDescription(classline1.getLongDescription());
		}
		classline1.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
		m_objChannelCollection.add(classline1);

//		Line 2
		OChannel classline2 = new OChannel(0, 0, 2, 10, true, this, (byte)-82);
		classline2.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[LINE2_CHANNEL_INDEX]) );
		classline2.getOSensorChoices().setUpInternalSensor(-82);
		classline2.setLongDescription(getLaunchParameters().getEventChannels().getState2Name());
		classline2.setShortDescription(classline2.getLongDescription());
		classline2.setObjMeasurement(new OMeasurement(classline2.getLongDescription(),classline2.getShortDescription(),""));
		if(getLaunchParameters().getEventChannels().getLine2Close()!=null && getLaunchParameters().getEventChannels().getLine2Close().length()>0){
			classline2.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine2Close());
			if(getLaunchParameters().getEventChannels().getLine2Open()!=null){
				classline2.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine2Open());
			}
		}else{
			classline2.setChannelHighDescription(classline2.getLongDescription());
			classline2.setChannelLowDescription(classline2.getLongDescription());
		}
		classline2.setEventOrStateName(getLaunchParameters().getEventChannels().getState2Name());
		m_objChannelCollection.add(classline2);

//		Line 3
		OChannel classline3 = new OChannel(0, 0, 3, 10, true, this, (byte)-82);
		classline3.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[LINE3_CHANNEL_INDEX]) );
		classline3.getOSensorChoices().setUpInternalSensor(-82);
		classline3.setLongDescription(getLaunchParameters().getEventChannels().getState3Name());
		classline3.setShortDescription(classline3.getLongDescription());
		classline3.setObjMeasurement(new OMeasurement(classline3.getLongDescription(),classline3.getShortDescription(),""));
		if(getLaunchParameters().getEventChannels().getLine3Close()!=null && getLaunchParameters().getEventChannels().getLine3Close().length()>0){
			classline3.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine3Close());
			if(getLaunchParameters().getEventChannels().getLine3Open()!=null){
				classline3.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine3Open());
			}
		}else{
			classline3.setChannelHighDescription(classline3.getLongDescription());
			classline3.setChannelLowDescription(classline3.getLongDescription());
		}
		classline3.setEventOrStateName(getLaunchParameters().getEventChannels().getState3Name());
		m_objChannelCollection.add(classline3);

//		Event channel
		OChannel classevent = new OChannel(0, 0, 4, 9, true, this, (byte)-81);
		classevent.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[EVENT_CHANNEL_INDEX]) );
		classevent.getOSensorChoices().setUpInternalSensor(-81);
		classevent.setLongDescription(getLaunchParameters().getEventChannels().getEventName());
		classevent.setShortDescription(getLaunchParameters().getEventChannels().getEventName());
		// Units must be set before the measurement is created on the next line, because that
		// measurement takes the channel's current unit.
		classevent.setEventUnits(getLaunchParameters().getEventChannels().getEventUnits());
		classevent.setObjMeasurement(new OMeasurement(classevent.getLongDescription(),classevent.getShortDescription(),classevent.getCurrentUnit()));
		classevent.setEventStepValue(getLaunchParameters().getEventChannels().getEventStepValue());
		classevent.setEventUnits(getLaunchParameters().getEventChannels().getEventUnits());
		classevent.setEventOrStateName(getLaunchParameters().getEventChannels().getEventName());
		// Must follow setEventStepValue, because the rounding pattern is derived from the step
		// value's decimal places.
		calculateRoundingPattern(classevent);
		m_objChannelCollection.add(classevent);

		// The count is five regardless of the mask, because every channel is always built.
		return UF280_OFFSET_COUNT;
	}

// 	This derived function defined in order to initialize the running sum digits to 0
	@Override
	protected int parsePreProcess(ODataSet objODataSet){
		// Seeds the event channel with a running total of zero and a first point of value 0.0 at
		// time 0.0. The step additions in processEventChannelData then build on this first point.
		objODataSet.getChannels().get(EVENT_CHANNEL_INDEX).setRunningEventValue(0.0);
		objODataSet.getChannels().get(EVENT_CHANNEL_INDEX).getDataOArray().addItem(0.0);
		objODataSet.getChannels().get(EVENT_CHANNEL_INDEX).getEventTimeOArray().addItem(0.0);
		return 0;
	}

	/**
	 * Copies the launch names and step value onto channels already built, by list position: 4 is
	 * the event channel and 1 to 3 are the lines. Any launch field that is null leaves the
	 * channel's current value in place. The result is always true.
	 */
	@Override
	public boolean deviceSpecificPostLaunch(){
		OChannel tempEventChannel = null;
		// Assigns and tests in one expression, so the updates run only when a channel object is
		// present at position 4.
		if((tempEventChannel=this.getChannels().get(4)) != null){
			tempEventChannel.setEventStepValue(getLaunchParameters().getEventChannels().getEventStepValue());
			tempEventChannel.setEventUnits(getLaunchParameters().getEventChannels().getEventUnits());
			tempEventChannel.setEventOrStateName(getLaunchParameters().getEventChannels().getEventName());
		}
		OChannel tempLine1Channel = null;
		if((tempLine1Channel=this.getChannels().get(1)) != null){
			if(getLaunchParameters().getEventChannels().getLine1Close()!=null){
				tempLine1Channel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
			}
			if(getLaunchParameters().getEventChannels().getLine1Open()!=null){
				tempLine1Channel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
			}
			if(getLaunchParameters().getEventChannels().getState1Name()!=null){
				tempLine1Channel.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
			}
		}

		OChannel tempLine2Channel = null;
		if((tempLine2Channel=this.getChannels().get(2)) != null){
			if(getLaunchParameters().getEventChannels().getLine2Close()!=null){
				tempLine2Channel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine2Close());
			}
			if(getLaunchParameters().getEventChannels().getLine2Open()!=null){
				tempLine2Channel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine2Open());
			}
			if(getLaunchParameters().getEventChannels().getState2Name()!=null){
				tempLine2Channel.setEventOrStateName(getLaunchParameters().getEventChannels().getState2Name());
			}
		}

		OChannel tempLine3Channel = null;
		if((tempLine3Channel=this.getChannels().get(3)) != null){
			if(getLaunchParameters().getEventChannels().getLine3Close()!=null){
				tempLine3Channel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine3Close());
			}
			if(getLaunchParameters().getEventChannels().getLine3Open()!=null){
				tempLine3Channel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine3Open());
			}
			if(getLaunchParameters().getEventChannels().getState3Name()!=null){
				tempLine3Channel.setEventOrStateName(getLaunchParameters().getEventChannels().getState3Name());
			}
		}
		return true;
	}
	
	
	/**
    * Writes the channel configuration tag stream from the launch parameters.
    * @param dos
    * 	Data output stream object in which we write our arranged bytes
    *
    * @return
    *  9-byte array whose first two bytes hold the initial state levels
    *
	*/
	@Override
	public byte [] writeChannelConfiguration(DataOutputStream dos){
		// Bit 0 is set when launch channel 0 is enabled. It is the only bit this method sets.
		int initialStateLevels = 0;
		// Only the first two bytes are filled, with the high and low bytes of initialStateLevels.
		// The other seven stay zero.
		byte [] retVal = new byte[9];
		try{

//			Battery channel
			dos.writeShort(0x8816);	//	CHANNEL NUM
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x880B);	//	SENSOR TYPE
			dos.writeByte(1);		//	WIDTH
			// The enabled flag is taken from launch channel 0 and written as the battery's
			// one-byte SENSOR TYPE data.
			if(getLaunchParameters().getChannel(0).isEnabled()){
				dos.writeByte(1);	//	ENABLED
				initialStateLevels = initialStateLevels | 0x01;
			}else{
				dos.writeByte(0);	//	ENABLED
			}

//			Remaining channel defs
			dos.writeShort(0x880C);	//	SENSOR CHANNEL
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(0);		//	CFG DATA
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			// CFG DATA 7 marks the event-counter group. processEventChannelData treats trigger
			// type 0x07 as a count, so the two numbers must stay equal.
			dos.writeByte(7);		//	CFG DATA
			// The event name tag is left out entirely when no name is set, unlike the line groups
			// below, which always write a name tag.
			if(getLaunchParameters().getEventChannels().getEventName()!=null){
				dos.writeShort(0x8818);	//		EVENT NAME
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getEventName().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			// The step value is written as a 4-byte float. deviceSpecificSetup reads it back from
			// this tag.
			dos.writeShort(0x8819);	//		EVENT VALUE
			dos.writeByte(4);
			try{
				// The double goes through its decimal text to the nearest float, and its raw int
				// bits are written. If any step of the conversion fails, the bits of 0.0f are
				// written instead, so the EVENT VALUE tag always carries four bytes.
				dos.writeInt(Float.floatToIntBits(Float.parseFloat(Double.toString(getLaunchParameters().getEventChannels().getEventStepValue()))));
			}catch(Exception e){
				dos.writeInt(Float.floatToIntBits(0.0f));
			}
			if(getLaunchParameters().getEventChannels().getEventUnits()!=null){
				dos.writeShort(0x8821);	//		EVENT UNITS
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getEventUnits().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(8);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			// Each string is written as a one-byte length followed by the bytes of the platform
			// default charset. A null name gives a zero length with no bytes, so the EVENT NAME
			// tag is never left without a length.
			if(getLaunchParameters().getEventChannels().getLine1Open()!=null){
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getLine1Open().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}else{
				dos.writeByte(0);
			}
			// The state name appears in both the open and the close group of a line, so
			// deviceSpecificSetup gets the same channel description from either group.
			if(getLaunchParameters().getEventChannels().getState1Name()!=null){
				dos.writeShort(0x8812);	//		STATE NAME
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getState1Name().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(9);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			if(getLaunchParameters().getEventChannels().getLine1Close()!=null){
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getLine1Close().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}else{
				dos.writeByte(0);
			}
			if(getLaunchParameters().getEventChannels().getState1Name()!=null){
				dos.writeShort(0x8812);	//		STATE NAME
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getState1Name().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(10);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			if(getLaunchParameters().getEventChannels().getLine2Open()!=null){
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getLine2Open().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}else{
				dos.writeByte(0);
			}
			if(getLaunchParameters().getEventChannels().getState2Name()!=null){
				dos.writeShort(0x8812);	//		STATE NAME
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getState2Name().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(11);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			if(getLaunchParameters().getEventChannels().getLine2Close()!=null){
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getLine2Close().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}else{
				dos.writeByte(0);
			}
			if(getLaunchParameters().getEventChannels().getState2Name()!=null){
				dos.writeShort(0x8812);	//		STATE NAME
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getState2Name().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(12);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			if(getLaunchParameters().getEventChannels().getLine3Open()!=null){
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getLine3Open().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}else{
				dos.writeByte(0);
			}
			if(getLaunchParameters().getEventChannels().getState3Name()!=null){
				dos.writeShort(0x8812);	//		STATE NAME
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getState3Name().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(13);	//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			if(getLaunchParameters().getEventChannels().getLine3Close()!=null){
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getLine3Close().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}else{
				dos.writeByte(0);
			}
			if(getLaunchParameters().getEventChannels().getState3Name()!=null){
				dos.writeShort(0x8812);	//		STATE NAME
				byte [] tempStringByteHolder = getLaunchParameters().getEventChannels().getState3Name().getBytes();
				dos.writeByte(tempStringByteHolder.length);
				dos.write(tempStringByteHolder);
			}
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
		}catch(Exception e){
			// If a write fails part way, the stream keeps whatever bytes were already written, and
			// the array is returned with all nine bytes zero.
			return retVal;
		}
		// Splits the mask across the two bytes: with the battery enabled the mask is 0x01, so
		// retVal[0] is 0 and retVal[1] is 1.
		retVal[0] = (byte)(initialStateLevels>>8);
		retVal[1] = (byte)initialStateLevels;
		return retVal;
	}

	/**
    * Builds up the default sensor data descriptor stream from the event table.
    *
    * @param dos
    * 	Data output stream object processing our fragmentary data segments.
    *
	*/
	@Override
	public boolean constructSensorData(DataOutputStream dos){
		// Writes the same tag layout as writeChannelConfiguration, including the same CFG DATA
		// numbers 7 to 13. The names here come from getEventProperty and getEventDescription, and
		// the step is fixed at 1.0f rather than taken from the launch parameters.
		try{
			dos.writeShort(0x8816);	//	CHANNEL NUM
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x880B);	//	SENSOR TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(0);		//	CFG DATA
			dos.writeShort(0x880C);	//	SENSOR CHANNEL
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(0);		//	CFG DATA
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(7);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			// Each name is fetched twice, once to get its length and once to write its bytes.
			dos.writeByte(getEventProperty(0x07).getBytes().length);
			// The length and the written bytes both come from getBytes(), so the two always
			// agree.
			dos.write(getEventProperty(0x07).getBytes());
			// A constant step of 1.0f, so each count raises the default event total by one.
			dos.writeShort(0x8819);	//		EVENT VALUE - THE FLOAT 1.0F
			dos.writeByte(4);
			dos.writeInt(Float.floatToIntBits(1.0f));
			dos.writeShort(0x8821);	//		EVENT UNITS
			// The units text comes from the message bundle under the key "units" and is written as
			// a length byte followed by its bytes.
			String holderString = new String(olmessageBundle.getString("units"));			
			byte [] tempStringByteHolder = holderString.getBytes();
			dos.writeByte(tempStringByteHolder.length);
			dos.write(tempStringByteHolder);
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(8);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			// In the line groups, the event description goes into EVENT NAME and the event
			// property into STATE NAME.
			dos.writeByte(getEventDescription(0x08).getBytes().length);
			dos.write(getEventDescription(0x08).getBytes());	
			dos.writeShort(0x8812);	//		STATE NAME
			dos.writeByte(getEventProperty(0x08).getBytes().length);
			dos.write(getEventProperty(0x08).getBytes());
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(9);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			dos.writeByte(getEventDescription(0x09).getBytes().length);
			dos.write(getEventDescription(0x09).getBytes());	
			dos.writeShort(0x8812);	//		STATE NAME
			dos.writeByte(getEventProperty(0x09).getBytes().length);
			dos.write(getEventProperty(0x09).getBytes());
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(0x0a);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			dos.writeByte(getEventDescription(0x0a).getBytes().length);
			dos.write(getEventDescription(0x0a).getBytes());	
			dos.writeShort(0x8812);	//		STATE NAME
			dos.writeByte(getEventProperty(0x0a).getBytes().length);
			dos.write(getEventProperty(0x0a).getBytes());
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(0x0b);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			dos.writeByte(getEventDescription(0x0b).getBytes().length);
			dos.write(getEventDescription(0x0b).getBytes());	
			dos.writeShort(0x8812);	//		STATE NAME
			dos.writeByte(getEventProperty(0x0b).getBytes().length);
			dos.write(getEventProperty(0x0b).getBytes());
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(0x0c);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			dos.writeByte(getEventDescription(0x0c).getBytes().length);
			dos.write(getEventDescription(0x0c).getBytes());	
			dos.writeShort(0x8812);	//		STATE NAME
			dos.writeByte(getEventProperty(0x0c).getBytes().length);
			dos.write(getEventProperty(0x0c).getBytes());
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8815);	//	GROUP START
			dos.writeByte(0);		//	WIDTH
			dos.writeShort(0x8888);	//	COUPLER TYPE
			dos.writeByte(0);		//	COUPLER CHANNEL
			dos.writeShort(0x8817);	//	EVENT TYPE
			dos.writeByte(1);		//	WIDTH
			dos.writeByte(0x0d);		//	CFG DATA
			dos.writeShort(0x8818);	//		EVENT NAME
			dos.writeByte(getEventDescription(0x0d).getBytes().length);
			dos.write(getEventDescription(0x0d).getBytes());	
			dos.writeShort(0x8812);	//		STATE NAME
			dos.writeByte(getEventProperty(0x0d).getBytes().length);
			dos.write(getEventProperty(0x0d).getBytes());
			dos.writeShort(0x8811);	//	GROUP END
			dos.writeByte(0);		//	WIDTH
		}catch(Exception e){
			// Returns false on the first failed write, leaving the bytes already written in the
			// stream.
			return false;
		}
		return true;
	}
	
/**
 * Parse raw data into numeric values for each channel
 *
 *  @param	arra
 *  	Channel index (not used here)
 *
 *  @param	USProc
 *  	True if unit system is US, false otherwise
 *
 *  @param	rawIn
 *  	Raw data, or null to read it from the logger
 *
 *	@return	OParameters
 *      Formatted values, names and units of the channels
 * 
 *	@throws OException	
 *
 */
	@Override
	public OParameters getCurrentReading(int arra, boolean USProc, byte[] rawIn) throws OException{
		// m_iLastStatus is reset on each call and is set again only on a read failure.
		byte [] data = null;
		m_iLastStatus = 0;
		// m_bReturnValue stays false until every channel has been processed, so a return with
		// false means no readings.
		OParameters returnParams = new OParameters(6);
		returnParams.m_bReturnValue = false;

		// With no raw data passed in, a fresh block is read from the logger. Passed-in data is
		// used as it stands, with no read.
		if( rawIn == null ){
			try {
				data = executeNEWREADCommand();
			}catch( OException e ){
				getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + e.getSeverity() + ", status code=" + e.getStatus()	+ ", message=" + e.getMessage());
				// A failure of severity 3 or above is rethrown. A lower one returns the
				// still-false result with COULD_NOT_READ_FROM_LOGGER in both the result and
				// m_iLastStatus.
				if (e.getSeverity() >= 3) {
					throw new OException(e);
				}
				else {
					returnParams.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
					m_iLastStatus =  OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
					return returnParams;
				}
			}
		}else{
			data = rawIn;
		}
		
		// The state and fire words logged here drive the line and event entries below. This method
		// reads them but never assigns them.
		getOnsetSystem().writeLoggingMessage("OLoggerUF280.getCurrentReading: STAT = " + Integer.toHexString(m_iStat) + ", FIRE = " + Integer.toHexString(m_iFire) );

		// raw[0] holds the decoded battery bits and raw[1] is cleared on each pass, so Xfer always
		// gets a zero second element.
		int [] raw = new int[2];
		String dis = new String();
		String unit = new String();

		DecimalFormat getCurrentReading = new DecimalFormat();
		OChannel objChannelTmpRef1;
		try{
			// One parameter is added for each channel view, in the collection's order, and the
			// channel type or number decides how it is formatted.
			for (java.util.Iterator<OChannelView> channelIterator = ((ArrayList<OChannelView>)getChannelViewCollection()).iterator(); channelIterator.hasNext();) {

				raw[1] = 0;
				// The first branch below is for type 5, which setUpChannels gives only to the
				// battery channel.
				objChannelTmpRef1 = (OChannel)channelIterator.next().getChanOrSensor();
				/*   Analog (battery) channel */
				if( objChannelTmpRef1.getChannelTypeIdentifier() == 5 ){

					try{
						// If extraction fails, the stack trace is printed and raw[0] keeps its
						// earlier value: 0 on the first pass, or whatever a previous channel
						// decoded.
						raw[0] = OSample.intGetXBits(data,objChannelTmpRef1.getRawBitOffset(),objChannelTmpRef1.getBitSize());
					}catch(Exception e){
						e.printStackTrace();
					}
					// Stores the raw bits on the channel before they are converted.
					objChannelTmpRef1.setTempRawValue(raw[0]);
					String strID, strUnits;
					OMeasurement Measurement = objChannelTmpRef1.getObjMeasurement();

					if( Measurement != null ) {
						// In US mode, the value in SI units is converted to the measurement's
						// preferred US unit, and the matching unit label is chosen below.
						double value = Measurement.Xfer(raw);
						if( USProc ){
//			                Some units need conversions. (°C,m/s & meters)
							value = Measurement.convertTo(value,Measurement.getPrefUSUnitIndex());
						}
		    			// Storing the value lets the shared getIndividualValue call below format
		    			// it, whether or not a measurement was present.
		    			objChannelTmpRef1.setIndividualValue(value);
		    			strID = Measurement.getLongProp();
		    			if( USProc ){
		    				strUnits = Measurement.getUnitOptions()[Measurement.getPrefUSUnitIndex()];
		    			}else{
		    				strUnits = Measurement.getUnitOptions()[Measurement.getPrefSIUnitIndex()];
		    			}
		    		}else{
		    			strID = objChannelTmpRef1.getLongDescription();
		    			strUnits = objChannelTmpRef1.getCurrentUnit();
		    		}

		    		// The channel's own value pattern decides the digits shown.
		    		getCurrentReading.applyPattern( objChannelTmpRef1.getValuePattern() );
		    		returnParams.addParam(-1,getCurrentReading.format(objChannelTmpRef1.getIndividualValue()), strID, strUnits, "", objChannelTmpRef1.isEnabled(), objChannelTmpRef1.getChannelTypeIdentifier(), objChannelTmpRef1.hashCode());

				}else if( objChannelTmpRef1.getChannelTypeIdentifier() == 9 ){

					// The step value is shown only when bit 7 of the fire word is set. Otherwise
					// the event entry carries an empty value but keeps its name and units.
					String sStepValue = Double.toString(objChannelTmpRef1.getEventStepValue());
					String sEventUnits = objChannelTmpRef1.getEventUnits();
					String sEventName = objChannelTmpRef1.getEventOrStateName();
					if( (m_iFire >> 7 & 0x1) == 1 ){
						returnParams.addParam(-1, sStepValue, sEventName, sEventUnits, "", true, 9, objChannelTmpRef1.hashCode());
					}else{
						returnParams.addParam(-1, "", sEventName, sEventUnits, "", true, 9, objChannelTmpRef1.hashCode());
					}
				}else if( objChannelTmpRef1.getChannelNumber() == 1 ){ // Line 1
					String sStateName = objChannelTmpRef1.getEventOrStateName();
					boolean printed = false;
					// A set bit 8 of the state word reports the line's low (open) description with
					// "0". A clear bit reports the high (close) description with "1", the same 0/1
					// coding as the 0.0/1.0 values in processEventChannelData.
					if(((m_iStat >> 8) & 0x1) == 1 ){
						printed = true;
						dis = objChannelTmpRef1.getChannelLowDescription();
						unit = "0";
					}
					if( !printed ){
						dis = objChannelTmpRef1.getChannelHighDescription();
						unit = "1";
					}
					// The unit slot carries the "0" or "1" level, and the state name is the label.
					returnParams.addParam(-1, dis, sStateName, unit, "", true, 10, objChannelTmpRef1.hashCode());
				}else if( objChannelTmpRef1.getChannelNumber() == 2 ){  // Line 2
					String sStateName = objChannelTmpRef1.getEventOrStateName();
					boolean printed = false;
					if(((m_iStat >> 10) & 0x1) == 1 ){
						printed = true;
						dis = objChannelTmpRef1.getChannelLowDescription();
						unit = "0";
					}
					if( !printed ){
						dis = objChannelTmpRef1.getChannelHighDescription();
						unit = "1";
					}
					returnParams.addParam(-1, dis, sStateName, unit, "", true, 10, objChannelTmpRef1.hashCode());
				}else if( objChannelTmpRef1.getChannelNumber() == 3 ){  // Line 3
					String sStateName = objChannelTmpRef1.getEventOrStateName();
					boolean printed = false;
					if(((m_iStat >> 12) & 0x1) == 1 ){
						printed = true;
						dis = objChannelTmpRef1.getChannelLowDescription();
						unit = "0";
					}
					if( !printed ){
						dis = objChannelTmpRef1.getChannelHighDescription();
						unit = "1";
					}
					returnParams.addParam(-1, dis, sStateName, unit, "", true, 10, objChannelTmpRef1.hashCode());
				}
			}

		}catch( Exception ex ){
			// Any error while building the entries, including a failed cast of a channel view, is
			// logged and rethrown as a warning-level communication error.
			getOnsetSystem().writeLoggingMessage("OLoggerUF280.getCurrentReading: Caught exception while processing channels, ex = " + ex.getLocalizedMessage() );
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
		}
		// Reached only when every channel view was handled without an exception.
		returnParams.m_bReturnValue = true;
		return returnParams;
	}

	@Override
	public String [] getExternalSensors() {
		// Returns a one-element array whose only entry is null.
		String sensorStrings[] = new String[1];
		return sensorStrings;
	}

	/**
	 * Fixed at 0.
	 */
	public short getWrapCount() { return 0; }
	
	@Override
	public boolean supportsTriggeredStart(){
		// The capability methods below each return a fixed answer for this model.
		return true;
	}
	
	
	@Override
	public boolean hasButton(){
		return true;
	}

	@Override
	public boolean hasCoupler(){
		return false;
	}

	@Override
	public boolean hasLED(){
		return true;
	}

	@Override
	public boolean hasStateBattery(){
		return false;
	}
	
	@Override
	public boolean hasEventOrStateChannels(){
		return true;
	}
	
/**
 * Adds one event record to the matching channel of the data set.
 * Returns false for an unknown trigger type.
 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean processEventChannelData(ODataSet odsDataSet, byte bTriggerType, long lTime){
		// Each trigger type adds one value and one timestamp to a channel, so each channel's data
		// and time arrays grow together.
		try{
			switch(bTriggerType){
			case 0x07:
				// Advance the running event total by one step
				double newEventValue, oldEventValue;
				// The running total lives on the channel. parsePreProcess seeds it at 0.0, and
				// each event adds the step: 1.0 plus a step of 0.5 records 1.5.
				oldEventValue = odsDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getRunningEventValue();
				newEventValue = oldEventValue + odsDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getEventStepValue();
				odsDataSet.getChannels().get(EVENT_CHANNEL_INDEX).setRunningEventValue(newEventValue);
				odsDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getDataOArray().addItem(newEventValue);
				// Stores the time that goes with the value added just above.
				odsDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getEventTimeOArray().addItem(lTime);
				break;
			case 0x08:
				odsDataSet.getChannels().get(LINE1_CHANNEL_INDEX).getDataOArray().addItem(0.0);
				odsDataSet.getChannels().get(LINE1_CHANNEL_INDEX).getEventTimeOArray().addItem(lTime);
				break;
			case 0x09:
				odsDataSet.getChannels().get(LINE1_CHANNEL_INDEX).getDataOArray().addItem(1.0);
				odsDataSet.getChannels().get(LINE1_CHANNEL_INDEX).getEventTimeOArray().addItem(lTime);
				break;
			case 0x0a:
				odsDataSet.getChannels().get(LINE2_CHANNEL_INDEX).getDataOArray().addItem(0.0);
				odsDataSet.getChannels().get(LINE2_CHANNEL_INDEX).getEventTimeOArray().addItem(lTime);
				break;
			case 0x0b:
				odsDataSet.getChannels().get(LINE2_CHANNEL_INDEX).getDataOArray().addItem(1.0);
				odsDataSet.getChannels().get(LINE2_CHANNEL_INDEX).getEventTimeOArray().addItem(lTime);
				break;
			case 0x0c:
				odsDataSet.getChannels().get(LINE3_CHANNEL_INDEX).getDataOArray().addItem(0.0);
				odsDataSet.getChannels().get(LINE3_CHANNEL_INDEX).getEventTimeOArray().addItem(lTime);
				break;
			case 0x0d:
				odsDataSet.getChannels().get(LINE3_CHANNEL_INDEX).getDataOArray().addItem(1.0);
				odsDataSet.getChannels().get(LINE3_CHANNEL_INDEX).getEventTimeOArray().addItem(lTime);
				break;
			default:
				// An unknown trigger type adds nothing and is the only case that returns false.
				return false;
			}
		}catch(Exception e){
			// An exception, such as a missing channel, is only logged. The method still returns
			// true, so the caller sees the record as handled.
			getOnsetSystem().writeLoggingMessage("Exception caught in processEventChannelData, msg = " + e.getMessage());
		}
		// Reached after any handled type, and also after a logged exception.
		return true;
	}


//	Device-specific setup: rebuild the event channel definitions from the tag groups
	@Override
	public boolean deviceSpecificSetup(byte [] data){
//		Look for event tag groups
		int searchIndex = 0;
		int returnedIndex = 0;
		String channelDescription = new String("");
		OTagDataGroup groupDataRef = null;
		// The search starts at the CHANNEL NUM tag. If it is absent, the loop never runs and no
		// event channels are added.
		returnedIndex = m_objTagDataList.findTag(0x8816, searchIndex,0);
		// Ends when the search for a GROUP START returns a negative index, or at the break when a
		// group has no EVENT TYPE tag.
		while(returnedIndex >= 0){
			channelDescription = "";
			// Each search starts from the last index found. The third argument is 0 only for the
			// first search and 1 for every search after it.
			returnedIndex = m_objTagDataList.findTag(0x8815, returnedIndex,searchIndex);
			searchIndex = 1;
			if(returnedIndex != -1){
//				Found channel group, flush out event definitions
				groupDataRef = (OTagDataGroup)m_objTagDataList.getTag(returnedIndex);
				OTagData eventTypeG = null;
				OTagData eventNameG = null;
				OTagData eventStepG = null;
				OTagData eventUnitsG = null;
				// The event type read here is the CFG DATA number written by
				// writeChannelConfiguration, 7 to 13, and addChannel registers the channel under
				// that number.
				if(((eventTypeG = groupDataRef.getTagInGroup(0x8817,0)) != null)){
					// A group with no EVENT NAME tag gets a tag built from the logger's built-in
					// description for that event type, so addChannel always receives a name.
					if((eventNameG = groupDataRef.getTagInGroup(0x8818,0)) == null){
						eventNameG = new OTagData(0x8818,0,getEventEntry((byte)eventTypeG.getTagIntValue()).getDescription().getBytes());
					}
					// The STATE NAME bytes become the channel description. A group without one
					// adds the channel with an empty description, since the description is reset
					// at the top of each pass.
					OTagData stateNameGG = groupDataRef.getTagInGroup(0x8812,0);
					if(stateNameGG!=null){
						channelDescription = new String(stateNameGG.getTagDataBytes());
					}					
					getLaunchParameters().getEventChannels().addChannel(eventTypeG.getTagIntValue(), new String(eventNameG.getTagDataBytes()), channelDescription);
					
					if((eventStepG = groupDataRef.getTagInGroup(0x8819,0)) != null){
						try{
							// The float bits go through Float.toString so that the double keeps
							// the short decimal: 0.1f becomes 0.1, not 0.10000000149011612. If
							// conversion fails, 0.0 is added instead.
							getLaunchParameters().getEventChannels().addEventValue(Double.parseDouble(Float.toString(Float.intBitsToFloat(eventStepG.getTagIntValue()))));
						}catch(Exception e){
							getLaunchParameters().getEventChannels().addEventValue(0.0d);
						}
					}
					if((eventUnitsG = groupDataRef.getTagInGroup(0x8821,0)) != null){
						getLaunchParameters().getEventChannels().addEventUnits(new String(eventUnitsG.getTagDataBytes()));
					}
				}else{
//					A group without an event type ends the search
					break;
				}
			}
		}
		// Always reports success, even when no event groups were found.
		return true;
	}
	
// Nothing device-specific to serialize
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream dos) {
		// Writes nothing and always reports success.
		return true;
	}

    @Override
    public boolean realtimeRead(OMessenger objMessenger, int flavor){

    	// Marks the task finished at 0% with FEATURE_NOT_IMPLEMENTED and returns false, so
    	// real-time reading is never done for this model.
    	objMessenger.setTaskComplete();
    	objMessenger.setPercentComplete(0);
        objMessenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }
    
    /**
     * 
     * Derives the display format and rounding of the event channel from the
     * number of decimals in its step value.
     */
    public void calculateRoundingPattern(OChannel eventChannel){
    	// Counts the digits after the decimal separator of the step value, as formatted below.
    	int decimalPlaces = 0;
    	// The current format and decimals are saved so they can be restored if the new pattern
    	// cannot be built.
    	String savDisp = eventChannel.getObjMeasurement().getCurrentDisplayFormat();
    	double savDec = eventChannel.getObjMeasurement().getNumDecPlaces();
    	try{
    		double d = eventChannel.getEventStepValue();
    		// Formats with at most ten fraction digits and no trailing zeros, so a step of 0.25
    		// gives two decimal places and 2.0 gives none.
    		DecimalFormat getCurrentReading = new DecimalFormat("#.##########");
    		String temp = getCurrentReading.format(d);
    		StringBuffer srb = new StringBuffer(temp);
    		boolean lookFor = false;
    		// Each character after the separator adds one. The flag is set after the separator is
    		// checked, so the separator itself is not counted.
    		for(int i = 0; i < srb.length(); i++){
    			if(lookFor){
    				decimalPlaces++;
    			}
    			// Uses the separator of this same format, so the count stays right in locales that
    			// use a comma.
    			if(srb.charAt(i)==getCurrentReading.getDecimalFormatSymbols().getDecimalSeparator()){
    				lookFor = true;
    			}
    		}
    	}catch(Exception e){
    		// If the step cannot be formatted, two decimal places are used.
    		decimalPlaces = 2;
    	}
    	try{
    		// For two places the loop builds "#,##0.00" and "-#,##0.00", and numDec becomes ".01",
    		// giving a rounding step of 0.01.
    		String posPattern = new String("#,##0.");
    		String negPattern = new String("-#,##0.");
    		// Becomes "." followed by zeros and a final 1 for the smallest unit at that precision:
    		// three places give ".001".
    		String numDec = new String(".");
    		for(int i = 0; i < decimalPlaces; i++){
    			posPattern = posPattern + "0";
    			negPattern = negPattern + "0";
    			if(i == (decimalPlaces-1)){
    				numDec = numDec + "1";
    			}else{
    				numDec = numDec + "0";
    			}
    		}
    		String localizedDisplayFormat = posPattern + ";" + negPattern;
    		// The format is set before numDec is parsed. For a whole-number step, numDec stays "."
    		// and parseDouble throws, so the catch below puts the saved format back.
    		eventChannel.getObjMeasurement().setDisplayFormat(localizedDisplayFormat);
    		eventChannel.getObjMeasurement().setNumDecPlaces(Double.parseDouble(numDec));
    	}catch(Exception e){
    		// Restores the format and decimals saved at the start, undoing the format already set
    		// above.
    		eventChannel.getObjMeasurement().setDisplayFormat(savDisp);
    		eventChannel.getObjMeasurement().setNumDecPlaces(savDec);
    	}
    }
}
