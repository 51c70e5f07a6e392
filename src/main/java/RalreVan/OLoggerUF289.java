package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Extends OLoggerUSB class to support HOBO Pd-002 (UA-002-64) Temp/Light loggers
 * 
 */
public class OLoggerUF289 extends OLoggerUSB {

    /**
     * This constructor does not call initObject, so sizes, channels and product data stay unset
     * until initObject is called.
     */
    public OLoggerUF289() {
        super();
    }

   /**
    * Constructs a OLoggerUF289 object
    * @param system The OnsetSystem object upon which this instance
    *               will be based.
    * @param device The communication device on which this instance
    *               will be based.
    */
    public OLoggerUF289(OnsetSystem system, ODevice device) {

        super(system, device);

        // Initialze this object (to set the product specific data members)
        initObject(system, device);
    }

   /**
    * Initializes the internal state of this OLoggerUF289 object.
    * @param system The OnsetSystem object upon which this instance
    *               will be based.
    * @param m_ODeviceRef The communication device on which this instance
    *               will be based.
    */
    @Override
    public void initObject(OnsetSystem system, ODevice m_ODeviceRef ) {

        // Initialze the object specific data members
		super.initObject(system, m_ODeviceRef);

        this.m_ODeviceRef = m_ODeviceRef;

        getConnection(system, m_ODeviceRef);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
	    // Last block number is 65536 / 64 = 1024. It is read back through getMemorySize() after
	    // setMemorySize, so changing either size constant moves it.
	    setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        // Initial capacity matches the three channels that setUpChannels always adds.
        m_objChannelCollection = new ArrayList<OChannel>(3);
        // The response buffer holds the whole memory plus the signature area: 65536 + 256 = 65792
        // bytes.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        // Set logger specific member variables
        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber( (short) m_ODeviceRef.getVersionNumber() );
        setManufacturer( new String("Onset Computer Corporation") );
        setProductName( new String(LOGGER_PRODUCT_NAME) );
        setDeploymentCount( 0 );
        setReadDelay( 500 );
        setCreationDate( Calendar.getInstance() );

		TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset is in milliseconds and leaves out daylight saving. Dividing by 1000 stores
        // seconds (UTC-5 gives -18000), and DST is recorded separately on the next line.
        setStartTZOffset( timeZone.getRawOffset()/1000 );
        // DST is judged at the creation time set just above, so this must stay after
        // setCreationDate.
        setTZisDST( timeZone.inDaylightTime(getCreationDate().getTime()) );
        setStartTZString( new String(timeZone.getDisplayName()) );

        setDTFBehavior( LOGGER_DTF_BEHAVIOR );
        setDTFVersion( LOGGER_DTF_VERSION );
        setStartBattery( LOGGER_START_BATTERY );

        // Get event descriptions
        getEventEntry( (byte) 0 ).setDescription(
            olmessageBundle.getString( "coupler.detached" ) );
        getEventEntry( (byte) 1 ).setDescription(
            olmessageBundle.getString( "coupler.attached" ) );

        OExternalSensor.SENSOR_TYPE array[] = {
            OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };

        // Only analog sensor types are offered in the external sensor table.
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList( array );
    }

    @Override
    public String getModel() { return "HOBO Pd-002 (UA-002-64) Temp/Light"; }
    // Get the model name of the logger

    @Override
    public int setUpChannels() throws OException {

        byte j;
        int k = 0;
        int nChannelEnableBits = 0;

        // A running logger whose header was not recovered is asked directly for its enable mask.
        // Otherwise the mask is rebuilt from the header tag data. Either way, bit 0 is
        // temperature, bit 1 is light and bit 2 is battery.
        if( isRunning() && !wasHeaderRecovered() )
        {
            try {
                nChannelEnableBits = executeGETCHANCommand();
            }
            catch( Exception e ) {
                // A failed query is rethrown as OException before any channel is built, so the
                // existing channel collection is left as it was.
                throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
            }
        }
        else {
			OChannelTag tag;
            // Determine which channels are active from the header
            for( j = 0, k = 1; j < 3; j++, k <<= 1 ) {

				// k doubles with j (1, 2, 4), so tag group j sets bit j of the mask. A missing
				// group or a disabled tag leaves its bit clear.
				tag = new OChannelTag();

                if( tag.getGroupData(m_objTagDataList.tags, j) && tag.isEnabled() )
                    nChannelEnableBits |= k;
            }
        }

        // Create only those channels enabled in the header or run
        if( m_objChannelCollection.size() > 0 )
            m_objChannelCollection.clear();

        // Set up temperature channel
        OChannel chanTempWire  = new OChannel(
                UF289_TEMP_CHAN_BITS,
                TEMP_CHANNEL_INDEX,
                UF289_TEMP_OFFSET,
                1,
                ((nChannelEnableBits & 1) > 0),
                this);

        chanTempWire.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        // The thermistor measurement is built with 1024.00, which matches the 10-bit temperature
        // channel range of 0 to 1023.
        chanTempWire.setObjMeasurement( new OMTemp_Thermistor(1024.00, -1) );
        chanTempWire.getOSensorChoices().setUpInternalSensor(
            "temp", "temperature", chanTempWire.getObjMeasurement(), false, 1 );
        chanTempWire.setLongDescription( chanTempWire.getMeasurementObj().getLongProp() );
        chanTempWire.setShortDescription( chanTempWire.getMeasurementObj().getProp() );
        // Each sample packs temperature at bits 0-9, light at 10-17 and battery at 18-25, giving
        // 26 bits per record. Offsets and channel widths must change together.
        chanTempWire.setBitOffsetInChanData(UF289_TEMP_BIT_OFFSET);
        chanTempWire.setRawBitOffset(UF289_TEMP_BIT_OFFSET);
        m_objChannelCollection.add(chanTempWire);

        // Set up light channel
        OChannel chanLightPendant = new OChannel(
                UF289_LI_CHAN_BITS,
                0,
                UF289_LI_OFFSET,
                3,
                ((nChannelEnableBits & 2) > 0),
                this );

        chanLightPendant.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[LIGHT_CHANNEL_INDEX]) );
        chanLightPendant.setObjMeasurement(  new OMLightIntensityPendant() );
        chanLightPendant.getOSensorChoices().setUpInternalSensor(
            "light", "light.intensity", chanLightPendant.getObjMeasurement(), false, 3 );
        chanLightPendant.setLongDescription( chanLightPendant.getMeasurementObj().getLongProp() );
        chanLightPendant.setShortDescription( chanLightPendant.getMeasurementObj().getProp() );
        chanLightPendant.setBitOffsetInChanData(UF289_LI_BIT_OFFSET);
        chanLightPendant.setRawBitOffset(UF289_LI_BIT_OFFSET);
        m_objChannelCollection.add( chanLightPendant );

        // Set up the battery channel
        OChannel chanBattery = new OChannel(
                UF289_BATT_CHAN_BITS,
                0,
                UF289_BATT_OFFSET,
                5,
                ((nChannelEnableBits & 4) > 0),
                this);

        chanBattery.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX] ) );
        chanBattery.setObjMeasurement(  new OMVoltage_StdBattery() );
        chanBattery.getOSensorChoices().setUpInternalSensor(
            "battery", "logger.battery.voltage.uc", chanBattery.getObjMeasurement(), false, 5 );
        chanBattery.setLongDescription( chanBattery.getMeasurementObj().getLongProp() );
        chanBattery.setShortDescription( chanBattery.getMeasurementObj().getProp() );
        // This flag marks the channel as the logger's own battery reading.
        chanBattery.setLoggersBatteryChannel( true );
        chanBattery.setBitOffsetInChanData(UF289_BATT_BIT_OFFSET);
        chanBattery.setRawBitOffset(UF289_BATT_BIT_OFFSET);
        m_objChannelCollection.add( chanBattery );

        // All three channels are always created; a disabled channel is only flagged. The count is
        // therefore always 3, whatever the enable mask holds.
        return UF289_CHAN_COUNT;
    }

    /**
     * Construct the data for this sensor and write it to the data output stream
     * 
     * @param sensorDataOutputStream the data output stream to write the data to.
     * @return boolean true if the data was written to the data output stream, else false.
     */
    @Override
    public boolean constructSensorData(DataOutputStream sensorDataOutputStream) {
        boolean returnStatus = true;

        try {
            // Raw sensor definition data stored in the DTF, written as three
            // blocks of tagged values.

            // First block
            sensorDataOutputStream.writeShort( (short)34838 );
            // The three blocks write the same tags in the same order. They differ only in the two
            // bytes after 34827 and 34828: block one writes 1,1 / 1,1, block two 1,1 / 1,0, and
            // block three 1,0 / 1,0. Readers depend on this exact byte layout.
            sensorDataOutputStream.writeByte( (byte)0 );
            sensorDataOutputStream.writeShort( (short)34952 );
            sensorDataOutputStream.writeByte( (byte)0 );
            sensorDataOutputStream.writeShort( (short)34827 );
            sensorDataOutputStream.writeByte( (byte)1 );
            sensorDataOutputStream.writeByte( (byte)1 );

            sensorDataOutputStream.writeShort( (short)34828 );
            sensorDataOutputStream.writeByte( (byte)1 );
            sensorDataOutputStream.writeByte( (byte)1 );

            sensorDataOutputStream.writeShort( (short)34833 );
            sensorDataOutputStream.writeByte( (byte)0 );

            // Second block
            sensorDataOutputStream.writeShort( (short)34838 );
            sensorDataOutputStream.writeByte( (byte)0 );
            sensorDataOutputStream.writeShort( (short)34952 );
            sensorDataOutputStream.writeByte( (byte)0 );
            sensorDataOutputStream.writeShort( (short)34827 );
            sensorDataOutputStream.writeByte( (byte)1 );
            sensorDataOutputStream.writeByte( (byte)1 );

            sensorDataOutputStream.writeShort( (short)34828 );
            sensorDataOutputStream.writeByte( (byte)1);
            sensorDataOutputStream.writeByte( (byte)0);

            sensorDataOutputStream.writeShort( (short)34833 );
            sensorDataOutputStream.writeByte( (byte)0 );

            // Third block
            sensorDataOutputStream.writeShort( (short)34838 );
            sensorDataOutputStream.writeByte( (byte)0 );
            sensorDataOutputStream.writeShort( (short)34952 );
            sensorDataOutputStream.writeByte( (byte)0 );
            sensorDataOutputStream.writeShort( (short)34827 );
            sensorDataOutputStream.writeByte( (byte)1 );
            sensorDataOutputStream.writeByte( (byte)0 );

            sensorDataOutputStream.writeShort( (short)34828 );
            sensorDataOutputStream.writeByte( (byte)1);
            sensorDataOutputStream.writeByte( (byte)0);

            sensorDataOutputStream.writeShort( (short)34833 );
            sensorDataOutputStream.writeByte( (byte)0 );
		} 
		catch( Exception exception ) {
            // Bytes already written stay in the stream, so a false return can leave a partial
            // block behind.
            returnStatus = false;
		}	

        return returnStatus;
    }

    /**
     * Returns the list of external sensors.
     * @return a 1-element array with no sensor name set.
     */
    @Override
    public String[] getExternalSensors(){
        // The single element is null; callers get a length of 1 but no name.
        String[] externalSensors = new String[1];
        return externalSensors;
    }

    // API unique to this class
    public short getWrapCount() { return (short)0; }

    @Override
    public boolean supportsTriggeredStart() { return true; }
     // Return true if this logger supports triggered start

    @Override
    public boolean hasButton() { return false; }
    // Return true if the logger contains a button

    @Override
    public boolean hasCoupler() { return true; }
    // Return true if the logger contains a coupler

    @Override
    public boolean hasLED() { return true; }
    // Return true if the logger contains a led

    @Override
    public boolean hasStateBattery() { return false; }
    // Return true if the logger uses the statebattery model

    @Override
    public boolean hasAlarmChannels() { return false; }
    // Return true if this logger supports hasAlarmChannels

    public static boolean isBlinkable() { return false; }
    // Return true if the logger supports Blink

    @Override
    public boolean isASCIIRDSupported() { return true; }
    // Return true if the logger supports ASCIIRD

    @Override
    public OLogger.ALARM_TYPE[] getAlarmTypesSupported() { return new OLogger.ALARM_TYPE[]
        { OLogger.ALARM_TYPE.HYSTERESIS }; }
    // Return an array of the alarm types supported

    @Override
    public boolean realtimeRead(OMessenger oMessenger, int readMode) {

        // Real-time reading is not offered by this logger. The messenger is marked complete at 0%
        // with error code 3002, and false is returned.
        oMessenger.setTaskComplete();
        oMessenger.setPercentComplete( 0 );
        oMessenger.setErrorCode( OMessageLibrary.FEATURE_NOT_IMPLEMENTED );

        return false;
    }

    // Local constants
    protected final short LOGGER_DEVICE_ID = 0x0121;
    protected final String LOGGER_PRODUCT_NAME = "HOBO Pd-002 (UA-002-64) Temp/Light";
    protected final String LOGGER_CODE_NAME = "Temp/Light";
    protected final short LOGGER_VERSION_NUMBER = 1;
    /**
     * DTF behavior and version are written into the file by initObject and describe its layout.
     */
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 1;
    /**
     * Start battery is a fixed value in volts, set at initialization rather than measured.
     */
    protected final float LOGGER_START_BATTERY = 3.02f;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 65536;
    protected final int CFR_SIGNATURE_SIZE = 256;
    protected final int UF289_TEMP_CHAN_BITS = 10;
    protected final int UF289_LI_CHAN_BITS = 8;
    protected final int UF289_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 10;
    protected final int UF289_TEMP_OFFSET = 0;
    protected final int UF289_LI_OFFSET = 1;
    protected final int UF289_BATT_OFFSET = 2;
    protected final int UF289_CHAN_COUNT = 3;
    protected final int UF289_TEMP_BIT_OFFSET = 0;
    /**
     * Light starts right after the 10-bit temperature field.
     */
    protected final int UF289_LI_BIT_OFFSET = 10;
    /**
     * Battery starts at 10 + 8 = 18, right after the light field.
     */
    protected final int UF289_BATT_BIT_OFFSET = 18;
    

    /**
     * Indexed by TEMP, LIGHT and BATTERY_CHANNEL_INDEX (0 to 2); order must match those constants.
     */
    protected final String[] ASN1_CHANNEL_IDS = {"1.1", "2.1", "3.1"};

    // Channel indices to channel collection
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte LIGHT_CHANNEL_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;
}
