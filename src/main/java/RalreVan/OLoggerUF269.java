package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Support for the HOBO U22-001 Water Temp (Nautilus) logger
 */
public class OLoggerUF269
    extends OLoggerUSB
{
    public OLoggerUF269()
    {
        super();
        // Battery type 3 is set in both constructors, after initObject in the second.
        setBatteryType((byte) 3);
    } // OLoggerUF269()

    public OLoggerUF269(OnsetSystem oSystem,
                        ODevice oDevice)
    {
        super(oSystem, oDevice);

        initObject(oSystem, oDevice);
        setBatteryType((byte) 3);
    } // OLoggerUF269(oSystem, oDevice)

    // ---------------------------------------------------------------------
    // Implementation of the OLogger interface
    // ---------------------------------------------------------------------

    protected final short LOGGER_DEVICE_ID = 0x010D;        // 0x010D is 269 in decimal
    protected final String LOGGER_PRODUCT_NAME = "HOBO U22-001 Water Temp";
    protected final String LOGGER_CODE_NAME = "Nautilus";
    protected final short LOGGER_VERSION_NUMBER = 0x0001;
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 0x0001;
    protected final float LOGGER_START_BATTERY = 3.02f;

    protected final int READ_BLOCK_SIZE = 0x40;
    protected final int LOGGER_BLOCK_SIZE = 0x40; // bytes
    protected final int LOGGER_MEMORY_SIZE = 0x10000;  // bytes
    protected final int CFR_SIGNATURE_SIZE = 0x100;  // bytes


    protected final int UF269_TEMP_OFFSET = 0;                      // Temperature
    protected final int UF269_BATT_OFFSET = 1;                      // Voltage
    protected final int UF269_CHAN_COUNT = 2;

    protected final int UF269_TEMP_BITSIZE = 12;
    protected final int UF269_BATT_BITSIZE = 8;

    protected final int UF269_TEMP_BIT_OFFSET = 0;                  // bit offset 0
    protected final int UF269_BATT_BIT_OFFSET = UF269_TEMP_BIT_OFFSET + UF269_TEMP_BITSIZE;     // bit 12

    protected final double DEAD_BATTERY_VOLTAGE = 3.1;
    protected final double LOW_BATTERY_VOLTAGE = 3.1;
    protected final double FULL_BATTERY_VOLTAGE = 3.6;

    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 0x40;
    protected final int EEPROM_READ_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_READ_BLOCK_SIZE;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 0x04;
    protected final int EEPROM_WRITE_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_WRITE_BLOCK_SIZE;
    protected final int MAXIMUM_INTERVAL_COUNT = 8;

    protected final String[] ASN1_CHANNEL_IDS = {"1.1", // temperature
                                                 "2.1"}; // battery
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte BATTERY_CHANNEL_INDEX = 1;

    @Override
    public void initObject(OnsetSystem oSystem,
                           ODevice m_ODeviceRef)
    {
        super.initObject(oSystem, m_ODeviceRef);

        // initialze the logger-specific data
        this.m_ODeviceRef = m_ODeviceRef;       // keep the given device and connect to it
        // The device reference is stored before connecting, so the connection uses the device
        // passed to this call.
        getConnection(oSystem, m_ODeviceRef);

        // memory sizes and the last block number
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // 0x10000 / 0x40 gives 1024 blocks.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        m_objChannelCollection = new ArrayList<OChannel>(UF269_CHAN_COUNT);

        // The response buffer holds the full memory plus the 256-byte signature: 65536 + 256 =
        // 65792 bytes.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String("Acme Devices Ltd"));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);    // set the read delay

        // set creation date to today.
        setCreationDate(Calendar.getInstance());

        // store the offset
        TimeZone tz = TimeZone.getDefault();
        // Raw offset is in milliseconds; dividing by 1000 stores seconds, without daylight saving,
        // which is kept as a separate flag.
        setStartTZOffset(tz.getRawOffset() / 1000);
        // Daylight saving is checked at the creation date set just above, so the creation date has
        // to be set first.
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));

        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);

        // set up strings for the event entry
        getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached"));
        getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));

        OExternalSensor.SENSOR_TYPE[] aTypes = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};

        // initialze the externally recorded sensor table to the analog type only
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(aTypes);
    } // initObject()

    @Override
    public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }

    /**
     * Initializes the channels to be used with this logger.
     * @return <strong>Integer</strong> - returns the number of channels initialized.
     */
    @Override
    public int setUpChannels()
        throws OException
    {
        int cInitialized = 0;
        int nEnabled = 0;
        OChannelTag objTag = null;
        OChannel objChannel = null;

        if((! isRunning()) || wasHeaderRecovered())
        { // either the logger isn't running or the user wants to recover the header
            // In either case, we recovering all the channel tags
            int shifter = 0x01;

            for(int i = 0; i < UF269_CHAN_COUNT; i += 1)
            {
                objTag = new OChannelTag();

                if(objTag.getGroupData(m_objTagDataList.tags, i))
                {
                    if(objTag.isEnabled())
                    {
                        nEnabled |= shifter;
                    }
                }
                shifter <<= 1;
            }
        }
        else
        {
            try
            { // download the GETCHAN data from the logger to reinitialize the channels
                nEnabled = executeGETCHANCommand();
            }
            catch(Exception E)
            {
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, E.getMessage());
            }
        }

        if(m_objChannelCollection.size() > 0)
        { // we need to clear the channels before we redo the channel map
            m_objChannelCollection.clear();
        }

        // channel #0: Temperature
        objChannel = new OChannel(UF269_TEMP_BITSIZE,
                                  0,
                                  TEMP_CHANNEL_INDEX,
                                  1,
                                  (nEnabled & 0x01) > 0,
                                  this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        // 4096.0 matches the 12-bit temperature field, 2^12 = 4096 counts.
        objChannel.setObjMeasurement(new OMTemp_Thermistor(4096.0, -1));
        // The sensor choice gets its own default thermistor object rather than the channel's
        // 4096-count one.
        objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

        objChannel.setBitOffsetInChanData(UF269_TEMP_BIT_OFFSET);
        objChannel.setRawBitOffset(UF269_TEMP_BIT_OFFSET);
        m_objChannelCollection.add(objChannel);
        ++cInitialized;

        // channel #1: Battery Voltage
        objChannel = new OChannel(UF269_BATT_BITSIZE,
                                  0,
                                  BATTERY_CHANNEL_INDEX,
                                  5,
                                  (nEnabled & 0x02) > 0,
                                  this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        objChannel.setObjMeasurement(new OMVoltage_StdBattery());
        objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(), false, 5);
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true);
        objChannel.setBitOffsetInChanData(UF269_BATT_BIT_OFFSET);
        objChannel.setRawBitOffset(UF269_BATT_BIT_OFFSET);
        m_objChannelCollection.add(objChannel);
        ++cInitialized;

        // return the number of channels
        return cInitialized;
    } // setUpChannels()

    /**
     * <strong>Override</strong> - Writes the sensor section of the launch data.
     * @param daofsLaunch An DataOutputStream
     * @return <strong>boolean</strong> - false if writing failed.
     * @see OLogger
     */
    @Override
    public boolean constructSensorData(DataOutputStream daofsLaunch)
    {
        try
        {
            // first sensor entry
            daofsLaunch.writeShort(34838);
            daofsLaunch.writeByte(0);
            daofsLaunch.writeShort(34952);
            daofsLaunch.writeByte(0);
            daofsLaunch.writeShort(34827);
            daofsLaunch.writeByte(1);
            daofsLaunch.writeByte(1);
            daofsLaunch.writeShort(34828);
            daofsLaunch.writeByte(1);
            daofsLaunch.writeByte(1);
            daofsLaunch.writeShort(34833);
            daofsLaunch.writeByte(0);

            // second sensor entry
            daofsLaunch.writeShort(34838);
            daofsLaunch.writeByte(0);
            daofsLaunch.writeShort(34952);
            daofsLaunch.writeByte(0);
            daofsLaunch.writeShort(34827);
            daofsLaunch.writeByte(1);
            daofsLaunch.writeByte(0);
            daofsLaunch.writeShort(34828);
            daofsLaunch.writeByte(1);
            daofsLaunch.writeByte(1);
            daofsLaunch.writeShort(34833);
            daofsLaunch.writeByte(0);
        }
        catch(Exception E)
        {
            return false;
        } // try

        return true;
    } // constructSensorData()

    /**
     * <strong>Override</strong> - Specifies that the Nautilus has an externally recorded port.
     * @return <strong>String[]</strong>
     * @see OLogger
     */
    @Override
    public String[] getExternalSensors()
    {
        // One null element reports that a single external port exists.
        return new String[1];
    } // getExternalSensors()

    public short getWrapCount()
    {
        return 0;
    } // getWrapCount()

    @Override
    public boolean supportsTriggeredStart()
    {
        return false;
    } // supportsTriggeredStart()

    /**
     * <strong>Override</strong> - Returns false as the Nautilus doesn't have a button.
     * @return <strong>boolean</strong> - returns true if the Logger supports a button.
     * @see OLogger
     */
    @Override
    public boolean hasButton()
    {
        return false;
    } // hasButton()

    /**
     * <strong>Override</strong> - Indicates the Nautilus logger has a coupler.
     * @return <strong>boolean</strong> - returns true as the Nautilus has a coupler.
     * @see OLogger
     */
    @Override
    public boolean hasCoupler()
    {
        return true;
    } // hasCoupler()

    /**
     * <strong>Override</strong> - Returns true as the Nautilus has a LED.
     * @return <strong>boolean</strong> - returns true as the Nautilus has a LED.
     * @see OLogger
     */
    @Override
    public boolean hasLED()
    {
        return true;
    } // hasLED()

    /**
     * <strong>Override</strong> - Returns true as the Nautilus contains a state battery.
     * @return <strong>boolean</strong>
     * @see OLogger
     */
    @Override
    public boolean hasStateBattery()
    {
        return true;
    } // hasStateBattery()

    /**
     * <strong>Override</strong> - Indicates the Loggers battery cannot be replaced in the field.
     * @return <strong>boolean</strong>
     * @see OLogger
     */
    @Override
    public boolean isBatteryFieldReplaceable()
    {
        return false;
    } // isBatteryFieldReplaceable

    /**
     * <strong>Override</strong> - Returns true as the ASCII real data command is supported in the Nautilus.
     * @return <strong>boolean</strong>
     * @see OLogger
     */
    @Override
    public boolean isASCIIRDSupported()
    {
        return true;
    } // isASCIIRDSupported()

    /**
     * <strong>Override</strong> - Calculates the battery voltage.
     * @return <strong>double</strong> - battery voltage
     * @see OLogger
     */
    @Override
    public double getBatteryVoltageLevel()
    {
        return getBatteryVoltageLevel(null);
    } // getBatteryVoltageLevel()

    /**
     * <strong>Override</strong> - Calculates the battery state from the current battery voltage.
     * @return <strong>int</strong> - the battery state
     * @see OLogger
     */
    @Override
    public int getBatteryState()
    {
        return getBatteryState(Double.NaN);
    } // getBatteryState()

    /**
     * <strong>Override</strong> - Calculates the battery state from the given voltage.
     * @param dblCorrectionFactor the battery voltage, or NaN to read the current level
     * @return <strong>int</strong> - the battery state
     * @see OLogger
     */
    @Override
    public int getBatteryState(double dblCorrectionFactor)
    {
        // Despite its name, the argument is a voltage; NaN means read the current level.
        double dblVoltage = dblCorrectionFactor;

        try
        {
            if(Double.isNaN(dblCorrectionFactor))
            { // no voltage was given, so read the current level
                dblVoltage = getBatteryVoltageLevel();
            }

            // Zero volts and read failures both give state 4.
            if(dblVoltage == 0)
            {
                return 4;
            }
         }
         catch(Exception E)
         { // if something goes wrong report the same state as a zero voltage
            return 4;
         }

        // LOW and DEAD are both 3.1, so state 1 is above 3.1, state 2 is exactly 3.1, and state 3
        // is below.
        if(dblVoltage > LOW_BATTERY_VOLTAGE)
        {
            return 1;
        }

        if(dblVoltage >= DEAD_BATTERY_VOLTAGE)
        {
            return 2;
        }

        return 3;
    } // getBatteryState()

    /**
     * <strong>Override</strong> - Indicates the maximum number of intervals on the Nautilus
     * @return <strong>int</strong> - maximum number of intervals.
     * @see OLogger
     */
    @Override
    public int getMaxIntervals()
    {
        return MAXIMUM_INTERVAL_COUNT;
    } // getMaxIntervals()

    /**
     * <strong>Override</strong> - The Nautilus doesn't support realtime mode.
     * @return <strong>false</strong> - always.
     * @see OLogger
     */
    @Override
    public boolean realtimeRead(OMessenger objMessenger, int nMode)
    {
        // The task is marked complete with error 3002 so a waiting caller does not stall.
        objMessenger.setTaskComplete();
        objMessenger.setPercentComplete(0);
        objMessenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    } // realtimeRead()

    /**
     * Indicates the Nautilus is not blinkable.
     * @return <strong>boolean</strong>
     * @see OLogger
     */
    public static boolean isBlinkable()
    {
        return false;
    } // isBlinkable()

    /**
     * Returns if the logger has an EEPROM
     * @return <strong>boolean</strong>
     * @see OLogger
     */
    @Override
    public boolean hasEEPROM()
    {
        return false;
    } // hasEEPROM()
} // class OLoggerUF269
