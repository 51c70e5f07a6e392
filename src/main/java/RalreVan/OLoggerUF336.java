/*
 * Describes one USB logger model with an internal temperature channel and a battery channel. Both
 * constructors set battery type 2, but only the two-argument one runs initObject, which fills in
 * memory layout, identity, time zone and the analog sensor table. setUpChannels later rebuilds the
 * two OChannel objects from either a live logger query or stored tag data. getBatteryState maps a
 * voltage to a numeric state code using the battery constants, while constructSensorData writes a
 * fixed record block to a stream and the capability methods report which hardware features this
 * model lacks.
 */
package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF336  extends OLoggerUSB {
    public OLoggerUF336(){
        super();
        setBatteryType((byte) 2);
    }

    public OLoggerUF336(OnsetSystem systemRef, ODevice objDeviceRef) {
        super(systemRef, objDeviceRef);
        initObject(systemRef, objDeviceRef);
        setBatteryType((byte) 2);
    }

    final protected short LOGGER_DEVICE_ID			    = 336;
    final protected String LOGGER_MFG_NAME			    = "Onset Computer Corporation";
    final protected String LOGGER_PRODUCT_NAME			= "HOBO U12-015 HiTemp";
    final protected short LOGGER_VERSION_NUMBER	        = 1;
    final protected short	LOGGER_DTF_BEHAVIOR	        = 0x2002;
    final protected short	LOGGER_DTF_VERSION			= 1;
    final protected float   LOGGER_START_BATTERY	    = (float) 3.02;

    /**
     * 65536 bytes in 64-byte blocks gives a last block number of 1024 in initObject, and the
     * response buffer is sized 65536 + 256 = 65792 bytes.
     */
    final protected int LOGGER_BLOCK_SIZE               = 64;
    final protected int LOGGER_MEMORY_SIZE			    = 65536;
    final protected int CFR_SIGNATURE_SIZE			    = 256;
    final protected int BITS_PER_SAMPLE_DFLT = 12;
    /**
     * Temperature occupies bits starting at 0 and battery bits starting at 12 of the channel data;
     * setUpChannels passes these offsets to each OChannel.
     */
    final protected int UF336_TEMP_OFFSET            = 0;
    final protected int UF336_BATT_OFFSET            = 1;
    final protected int UF336_CHAN_COUNT             = 2;
    final protected int UF336_TEMP_BIT_OFFSET        = 0;
    final protected int UF336_BATT_BIT_OFFSET        = 12;
    /**
     * Dead and low thresholds are both 3.1, so getBatteryState returns 2 only for a reading of
     * exactly 3.1.
     */
    final protected double DEAD_BATTERY_VOLTAGE         	= 3.1;
    final protected double LOW_BATTERY_VOLTAGE 		        = 3.1;
    final protected double FULL_BATTERY_VOLTAGE   		    = 3.6;

    // Channel Numbering
    final  protected String[] ASN1_CHANNEL_IDS =
            {
                    "1.1", "2.1"
            };
    // Temperature channel
    final protected  byte TEMP_CHANNEL_INDEX  =  0;
    // Battery level channel
                    final protected byte BATTERY_CHANNEL_INDEX	= 1;

    @Override
    public void initObject(OnsetSystem systemRef, ODevice objDeviceRef) {
        super.initObject(systemRef, objDeviceRef);
        // The device reference is stored here again after super.initObject so this class keeps the
        // one it was given.
        m_ODeviceRef = objDeviceRef;
        getConnection(systemRef, objDeviceRef);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // Reads the size back through super.getMemorySize, which the line above has just set to
        // 65536, giving 1024.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        // Capacity 6 is only an initial size; setUpChannels adds just two channels.
        m_objChannelCollection = new ArrayList<>(6);
        m_objResponseData = new OResponseData((LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE));
        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone objTimeZone = TimeZone.getDefault();
        // The raw offset is in milliseconds, so dividing by 1000 stores seconds, for example
        // -18000000 becomes -18000.
        setStartTZOffset(objTimeZone.getRawOffset()/1000);
        // Daylight time is judged at the creation date set just above, so that call must come
        // first.
        setTZisDST(objTimeZone.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(objTimeZone.getDisplayName()));
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);
        // Only analog sensor types are requested from the shared sensor list.
        OExternalSensor.SENSOR_TYPE[] aSensorTypes={OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(aSensorTypes);
    }

    @Override
    public String getModel() {
        return LOGGER_PRODUCT_NAME;
    }

    @Override
    protected double getDeadBatteryVoltage() {
        return DEAD_BATTERY_VOLTAGE;
    }

    @Override
    protected double getLowBatteryVoltage() {
        return LOW_BATTERY_VOLTAGE;
    }

    @Override
    protected double getFullBatteryVoltage() {
        return FULL_BATTERY_VOLTAGE;
    }

    @Override
    public boolean isBatteryFieldReplaceable() {
        return false;
    }

    @Override
    public int setUpChannels() throws OException {
        int lChannelMask = 0;
        OChannelTag  objChTag =  null;

        // A logger that is running and whose header was not recovered is asked directly for its
        // enabled-channel mask; any failure is rethrown as a warning-level OException about
        // communication.
        if (isRunning() && (!wasHeaderRecovered())) {
            try {
                lChannelMask = executeGETCHANCommand();
            } catch (Exception e) {
                throw new OException(OMessageLibrary.SEVERITY_WARNING,	OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,  e.getMessage() );
            }
        } else {
            // Build the enabled-channel mask from the stored tag data
            int lBitMask = 0x01;

            // Bit h of the mask mirrors tag group h: if group 0 is enabled and group 1 is disabled
            // or absent, the mask ends up 0x01.
            for ( int h = 0; h < UF336_CHAN_COUNT; h++ ) {
                objChTag = new OChannelTag();
                if ( objChTag.getGroupData(m_objTagDataList.tags, h ) ) {
                    if ( objChTag.isEnabled() ) {
                        lChannelMask |= lBitMask;
                    }
                }
                lBitMask = ( lBitMask << 1 );
            }
        }

        // Clearing first keeps repeated calls from stacking duplicate channels, so temperature
        // always lands at index 0 and battery at index 1, matching TEMP_CHANNEL_INDEX,
        // BATTERY_CHANNEL_INDEX and the ASN.1 id order.
        if (m_objChannelCollection.size() > 0 ) {
            m_objChannelCollection.clear();
        }

        // Mask bit 0x01 enables the temperature channel and 0x02 the battery channel.
        boolean isEnabled = ( (lChannelMask & 0x01) > 0 );
        OChannel objChannel = new OChannel( BITS_PER_SAMPLE_DFLT,	UF336_TEMP_BIT_OFFSET , 0, 1, isEnabled, this );
        objChannel.setObjectId( new ObjectId( this.getSerialNumber(), ASN1_CHANNEL_IDS[0] ) );
        objChannel.getOSensorChoices().setUpInternalSensor("temp",
                "temperature",
                new OMTemp_Thermistor(4096, 5), false, 1);
        objChannel.setObjMeasurement(new OMTemp_Thermistor(4096,5));
        objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
        objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
        objChannel.setBitOffsetInChanData(UF336_TEMP_BIT_OFFSET);
        objChannel.setRawBitOffset(0);

        m_objChannelCollection.add(objChannel);

        isEnabled = ( (lChannelMask & 0x02) > 0 );
        // The battery channel passes 12 - 4 = 8 as its first constructor argument, where the
        // temperature channel passes 12.
        objChannel = new OChannel( BITS_PER_SAMPLE_DFLT-4,	0 , 1, 5, isEnabled, this );
        objChannel.setObjectId( new ObjectId( this.getSerialNumber(), ASN1_CHANNEL_IDS[1] ) );
        objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_TadiranBattery(), false, 5);
        objChannel.setObjMeasurement(new OMVoltage_TadiranBattery());
        objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
        objChannel.setLoggersBatteryChannel(true);
        objChannel.setBitOffsetInChanData(UF336_BATT_BIT_OFFSET);
        objChannel.setRawBitOffset(UF336_BATT_BIT_OFFSET);
        m_objChannelCollection.add(objChannel);

        // Returns 2 whether or not either channel is enabled.
        return ( UF336_CHAN_COUNT );
    }


    @Override
    public boolean constructSensorData(DataOutputStream pDataOutputStream)
    {
        try {

            // Sensor records: 16-bit id followed by its parameter bytes
            pDataOutputStream.writeShort(0x8816);
            // Writes one group of five records, each a 16-bit id followed by one or two parameter
            // bytes, 17 bytes per group.
            pDataOutputStream.writeByte((byte) (0 & 0xff));
            pDataOutputStream.writeShort(0x8888);
            pDataOutputStream.writeByte((byte) (0 & 0xff));
            pDataOutputStream.writeShort(0x880B);
            pDataOutputStream.writeByte((byte) (1 & 0xff));
            pDataOutputStream.writeByte((byte) (1 & 0xff));
            pDataOutputStream.writeShort(0x880C);
            pDataOutputStream.writeByte((byte) (1 & 0xff));
            pDataOutputStream.writeByte((byte) (0 & 0xff));
            pDataOutputStream.writeShort(0x8811);
            pDataOutputStream.writeByte((byte) (0 & 0xff));

            // The second group repeats the first except that the second byte after 0x880B is 0
            // instead of 1, giving 34 bytes in all.
            pDataOutputStream.writeShort(0x8816);
            pDataOutputStream.writeByte((byte) (0 & 0xff));
            pDataOutputStream.writeShort(0x8888);
            pDataOutputStream.writeByte((byte) (0 & 0xff));
            pDataOutputStream.writeShort(0x880B);
            pDataOutputStream.writeByte((byte) (1 & 0xff));
            pDataOutputStream.writeByte((byte) (0 & 0xff));
            pDataOutputStream.writeShort(0x880C);
            pDataOutputStream.writeByte((byte) (1 & 0xff));
            pDataOutputStream.writeByte((byte)  (0 &0xff));
            pDataOutputStream.writeShort(0x8811);
            pDataOutputStream.writeByte((byte) (0 & 0xff));

            // Any write failure returns false, and bytes already written stay in the stream.
            return true;
        }catch (Exception objException) {
        }

        return false;
    }

    @Override
    public String[] getExternalSensors() {
        // The single element is left null.
        String[] sensors = new String[1];
        return sensors;
    }

    public short getWrapCount() {
        return 0;
    }

    @Override
    public boolean supportsTriggeredStart() {
        return false;
    }

    @Override
    public boolean hasButton() {
        return false;
    }

    @Override
    public boolean hasCoupler() {
        return false;
    }

    @Override
    public boolean hasLED() {
        return false;
    }

    public static boolean isBlinkable(){
        return false;
    }

    @Override
    public boolean hasStateBattery() {
        return true;
    }

    //---------------------------------------------------------------------------------------
    @Override
    public int getBatteryState() {
        return getBatteryState(Double.NaN);
    }

    @Override
    public int getBatteryState(double batteryVoltage) {

        try {
            // get battery voltage if necessary
            if ( Double.isNaN(batteryVoltage) ) {
                batteryVoltage =  getBatteryVoltageLevel();
            }

            // check for undetected state
            if (batteryVoltage == 0) {
                return 4;
            }
        } catch (Exception e) {
            return 4;
        }

        // check for state is good, weak, or bad
        if ( batteryVoltage > LOW_BATTERY_VOLTAGE ) {
            return 1;

        } else if ( batteryVoltage >= DEAD_BATTERY_VOLTAGE ) {
            return 2;

        } else {
            return 3;
        }
    }
    //---------------------------------------------------------------------------------------
    @Override
    public boolean realtimeRead(OMessenger objMessenger, int nMode) {
        // Reports to the messenger that the task is done at 0 percent with
        // FEATURE_NOT_IMPLEMENTED, so callers get false and an error code rather than data.
        objMessenger.setTaskComplete();
        objMessenger.setPercentComplete(0);
        objMessenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }
    //---------------------------------------------------------------------------------------
}
