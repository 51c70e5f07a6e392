package RalreVan;

import Milebex.MilebexFrame;

import interfaces.SensorListInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import org.apache.log4j.Logger;

/*
 * OLoggerUF294 - HOBO U24-001 Conductivity
 */

public class OLoggerUF294 extends OLoggerUSB  {

    public OLoggerUF294() {
        super();
        this.setBatteryType((byte) 5);
    }

    public OLoggerUF294(OnsetSystem barnacle, ODevice launchDev) {
        super(barnacle, launchDev);
        // initObject runs after the superclass constructor, so the device settings here override
        // any set there.
        initObject(barnacle, launchDev);

    }

    /* constants */

    protected final short LOGGER_DEVICE_ID = 294;

    protected final String LOGGER_PRODUCT_NAME = "HOBO U24-001 Conductivity";

    protected final String LOGGER_CODE_NAME = "Conductivity";
    protected final String LOGGER_MODEL_NUMBER = "U24-001";

    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 8194;
    protected final short LOGGER_DTF_VERSION = 1;

    protected final float LOGGER_START_BATTERY = (float) 3.02;
    protected final int READ_BLOCK_SIZE = 64;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 65536;

    protected final int BITS_PER_SAMPLE_DFLT = 16;
    
    protected final int DEFAULT_SENSOR_INDEX = 0;
    
    protected final int UF294_COND_HIRES_OFFSET = 0;
    protected final int UF294_COND_LORES_OFFSET = 1;
    protected final int UF294_TEMP_OFFSET       = 2;
    protected final int UF294_BATT_OFFSET       = 3;
    protected final int UF294_CHAN_COUNT        = 4;
    
    protected final int UF294_COND_HIRES_BITSIZE = 16;
    protected final int UF294_COND_LORES_BITSIZE = 16;
    protected final int UF294_TEMP_BITSIZE       = 12;
    protected final int UF294_BATT_BITSIZE       = 8;
    
    protected final int UF294_COND_HIRES_BIT_OFFSET = 0;  // bits
    protected final int UF294_COND_LORES_BIT_OFFSET = 16; // bits
    protected final int UF294_TEMP_BIT_OFFSET       = 32; // bits
    protected final int UF294_BATT_BIT_OFFSET       = 44; // bits
    
    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 64;
    protected final int EEPROM_READ_BLOCK_COUNT = 4;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
    protected final int EEPROM_WRITE_BLOCK_COUNT = 64;
    
    protected final int MAXIMUM_INTERVAL_COUNT = 8;
    
    protected final int INTERVAL_SIZE = 23;

    protected final String ASN1_CHANNEL_IDS[] = {"1.1", "2.1", "3.1", "4.1"};

    protected final byte COND_HIRES_CHANNEL_INDEX = 0;
    protected final byte COND_LORES_CHANNEL_INDEX = 1;
    protected final byte TEMP_CHANNEL_INDEX = 2;
    protected final byte BATTERY_CHANNEL_INDEX = 3;

    /**
     * The EEPROM instance associated with this logger
     */
    private OEEPROM eeprom;

    /**
     * A log4j logger is used for internal errors, separate from the system's logging messages.
     */
    protected static Logger m_logger = Logger.getLogger(OLoggerUF294.class);

    /**
     * initialize the object attributes
     *
     * @param Barnacle reference to the calling system
     * @param ODeviceRef reference to the detected device object
     */
    @Override
    public void initObject(OnsetSystem Barnacle, ODevice ODeviceRef) {
        super.initObject(Barnacle, ODeviceRef);
        m_ODeviceRef = ODeviceRef;

        // get OConnect
        getConnection(Barnacle, m_ODeviceRef);

        // set size
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // With 65536 bytes and 64-byte blocks, the last block number is 1024.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        // attributes
        m_objChannelCollection = new ArrayList<>(3);
        // The response buffer is sized to hold the whole logger memory.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE);

        // attributes
        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer("Northwind Devices Ltd.");
        setProductName(LOGGER_PRODUCT_NAME);
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone calTimeZone = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight saving, which is stored separately
        // below. For example, -18000000 ms gives -18000 s.
        setStartTZOffset(calTimeZone.getRawOffset() / 1000);
        setTZisDST(calTimeZone.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(calTimeZone.getDisplayName());
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);
        setBatteryType((byte) 5);

        getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached"));
        getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));
        
        OExternalSensor.SENSOR_TYPE[] sensorTypes = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);

    }

    /**
     * Obtain the voltage at which the battery is deemed to be dead.
     *
     * @return The detection point in volts.
     */
    @Override
    protected double getDeadBatteryVoltage() {
        return getDEAD_BATTERY_VOLTAGE();
    }

    /**
     * Obtain the voltage at which the battery is deemed to be low.
     *
     * @return The detection point in volts.
     */
    @Override
    protected double getLowBatteryVoltage() {
        return getLOW_BATTERY_VOLTAGE();
    }

    /**
     * Obtain the voltage of a full battery.
     *
     * @return The detection point in volts.
     */
    @Override
    protected double getFullBatteryVoltage() {
        return getFULL_BATTERY_VOLTAGE();
    }

    /**
     * Any other housekeeping after the setting up of everything done by
     * OLoggerHOBOware This overrides the inherited method, does nothing.
     */
    @Override
    public boolean deviceSpecificPostLaunch() {
        return true;
    }

    /**
     * Perform any housekeeping required after the data has been completely
     * obtained
     *
     * This overrides the inherited method
     *
     * @return true if successful, false otherwise
     */
    @Override
    public boolean deviceSpecificSetup(byte[] startData) {
        // The EEPROM image is first built from header data. Only non-static loggers fall back to
        // reading the hardware.
        if (setEEPROM(new OEEPROM_U24(this))) {
            return true;
        }
        if (isStatic()) {
            getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header data failed!");
            return false;
        }
        getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header failed - attempting from EEPROM hardware");
        return (readCalibrationData());
    }

    /**
     * Write out to the given DataOutputStream instance any data that is specific
     * to a device
     *
     * This overrides the inherited method
     *
     * @return true if successful, false otherwise
     */
    @Override
    public boolean deviceSpecificSerialize(DataOutputStream dataStream) {
        // Calibration is always re-read from hardware before serializing, so serialization fails
        // whenever the device cannot be read.
        if (readCalibrationData() == false) {
            getOnsetSystem().writeLoggingMessage("Reading the EEPROM in deviceSpecificSerialize() reported a failure");
            return false;
        }
        getEEPROM().serialize(dataStream, true);
        return true;
    }

    /**
     * set up the channels
     */
    @Override
    public int setUpChannels() throws OException {
        int firstRawBit = 0;
        boolean channelFlag;
        int enabledChannels = 0;
        int enabledChannelBit = 1;
        OChannel tempChannel = null;
        OChannel battChannel;
        
        // If this is channel setup is not part of launching or the header was recovered, 
        // then skip to reading channel setup from the header data
        // Otherwise read the GETCHANNEL data and save the result
        if (isRunning() && !wasHeaderRecovered()) {
            try {
                enabledChannels = executeGETCHANCommand();

            } catch (Exception ignore) {
                // the executeGETCHANCMD method handled the error
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
                        ignore.getMessage());
            }
        } else {
            // gets the enabled bits out of the header.  Bits fields are 0-relative
            OChannelTag chan;
            // Bit i of enabledChannels is set when header channel i is present and enabled. For
            // example, high-res conductivity plus temperature gives 0b0101 = 5.
            for (int i = 0; i < 4; i++) {
                chan = new OChannelTag();
                channelFlag = chan.getGroupData(m_objTagDataList.tags, i);
                if (channelFlag && chan.isEnabled()) {
                    enabledChannels |= enabledChannelBit;
                }
                enabledChannelBit <<= 1;
            }
        }

        // create the channels
        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear();
        }

        // 0th channel: HiRes Conductivity
        int enabledBit;
        // The masks 01, 02, 04 and 010 are octal literals, equal to 1, 2, 4 and 8: one bit per
        // channel, in channel-index order.
        enabledBit = enabledChannels & 01;
        channelFlag = (enabledBit > 0);

        OChannel condHiResChannel = new OChannel(UF294_COND_HIRES_BITSIZE, firstRawBit, COND_HIRES_CHANNEL_INDEX,
                37, channelFlag, this);
        condHiResChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[COND_HIRES_CHANNEL_INDEX]));

        // set up measurement object & Get the calibration for this channel
        condHiResChannel.setObjMeasurement(new OMConductivity(((OEEPROM_U24) getEEPROM()).getConductivityCalibrationDataChan0()));
        condHiResChannel.getObjMeasurement().setSensorType(DEFAULT_SENSOR_INDEX);
        condHiResChannel.getOSensorChoices().setUpInternalSensor("cond", "conductivity", condHiResChannel.getObjMeasurement(), false, 37);
        condHiResChannel.getObjMeasurement().setLongProp(OMConductivity.STR_COND_LOW_RANGE);
        condHiResChannel.getObjMeasurement().setProp(OMConductivity.STR_SHORT_LOW_RANGE);
        condHiResChannel.getObjMeasurement().setWorkingRangeIndex(-1);
        condHiResChannel.getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_HIRES_BITSIZE)); // range
        condHiResChannel.getObjMeasurement().setAddonProp(OMConductivity.STR_COND_LOW_RANGE);
        ((OMConductivity)condHiResChannel.getObjMeasurement()).setIsU24_002(false);
        condHiResChannel.setLongDescription(condHiResChannel.getMeasurementObj().getLongProp());
        condHiResChannel.setShortDescription(condHiResChannel.getMeasurementObj().getProp());
        // A sample packs 16 + 16 + 12 + 8 = 52 bits, at bit offsets 0, 16, 32 and 44. Each offset
        // must equal the previous offset plus the previous width.
        condHiResChannel.setBitOffsetInChanData(UF294_COND_HIRES_BIT_OFFSET);
        condHiResChannel.setRawBitOffset(UF294_COND_HIRES_BIT_OFFSET);
        condHiResChannel.addSecondaryChannelIndex(UF294_COND_HIRES_OFFSET);
        // The list holds the channel's own index followed by the temperature index, because the
        // conductivity conversion reads temperature alongside it.
        condHiResChannel.addSecondaryChannelIndex(UF294_TEMP_OFFSET);  // Cond has an internal dependency on Temp.

        m_objChannelCollection.add(condHiResChannel);

        // 1st channel: LowRes Conductivity
        enabledBit = enabledChannels & 02;
        channelFlag = (enabledBit > 0);

        OChannel condLoResChannel = new OChannel(UF294_COND_LORES_BITSIZE, firstRawBit, COND_LORES_CHANNEL_INDEX,
                37, channelFlag, this);
        condLoResChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[COND_LORES_CHANNEL_INDEX]));

        // set up measurement object & Get the calibration for this channel
        condLoResChannel.setObjMeasurement(new OMConductivity(((OEEPROM_U24) getEEPROM()).getConductivityCalibrationDataChan1()));
        condLoResChannel.getObjMeasurement().setSensorType(1);
        condLoResChannel.getOSensorChoices().setUpInternalSensor("cond", "conductivity", condLoResChannel.getObjMeasurement(), false, 37);
        condLoResChannel.getObjMeasurement().setLongProp(OMConductivity.STR_COND_FULL_RANGE);
        condLoResChannel.getObjMeasurement().setProp(OMConductivity.STR_SHORT_FULL_RANGE);
        condLoResChannel.getObjMeasurement().setWorkingRangeIndex(-1);
        condLoResChannel.getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_LORES_BITSIZE)); // range
        condLoResChannel.getObjMeasurement().setAddonProp(OMConductivity.STR_COND_FULL_RANGE);
        ((OMConductivity)condLoResChannel.getObjMeasurement()).setIsU24_002(false);
        condLoResChannel.setLongDescription(condLoResChannel.getMeasurementObj().getLongProp());
        condLoResChannel.setShortDescription(condLoResChannel.getMeasurementObj().getProp());
        condLoResChannel.setBitOffsetInChanData(UF294_COND_LORES_BIT_OFFSET);
        condLoResChannel.setRawBitOffset(UF294_COND_LORES_BIT_OFFSET);
        condLoResChannel.addSecondaryChannelIndex(UF294_COND_LORES_OFFSET);
        // Same pairing as the high-res channel: the own index, then temperature.
        condLoResChannel.addSecondaryChannelIndex(UF294_TEMP_OFFSET);  // Cond has an internal dependency on Temp.
        
        m_objChannelCollection.add(condLoResChannel);

        // 2nd channel: Temperature (12-bit)
        int enableTemp = enabledChannels & 04;
        channelFlag = (enableTemp > 0);
        tempChannel = new OChannel(UF294_TEMP_BITSIZE, firstRawBit, TEMP_CHANNEL_INDEX,
                1, channelFlag, this);

        tempChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

        // set up measurement object & Get the latest calibration for this channel
        tempChannel.setObjMeasurement(new OMTemp_U24(((OEEPROM_U24) getEEPROM()).getTemperatureCalibrationData()));
        tempChannel.getObjMeasurement().setFullRaw(Math.max(2, UF294_TEMP_BITSIZE));
        tempChannel.getObjMeasurement().resetFullWorkingReal();
        tempChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", tempChannel.getObjMeasurement(), false, 1);
        tempChannel.setLongDescription(tempChannel.getMeasurementObj().getLongProp());
        tempChannel.setShortDescription(tempChannel.getMeasurementObj().getProp());
        tempChannel.setBitOffsetInChanData(UF294_TEMP_BIT_OFFSET);
        tempChannel.setRawBitOffset(UF294_TEMP_BIT_OFFSET);
        // With temperature disabled, the channel is treated as a single fixed raw value of 10, so
        // dependent conductivity still has an input.
        if (!channelFlag) {
            // temperature is off: use a fixed raw value in its place
            tempChannel.setUseAsSingle(true);
            tempChannel.setTempRawValue(10);
            getOnsetSystem().writeLoggingMessage(
                    OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN) + tempChannel.getTempRawValue());
        }
        
        m_objChannelCollection.add(tempChannel);

        // 3rd channel Battery (8 bit)
        battChannel = new OChannel(UF294_BATT_BITSIZE, firstRawBit, BATTERY_CHANNEL_INDEX,
                5, (enabledChannels & 010) > 0, this);
        battChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        // set up measurement object & Get the latest calibration for this channel
        battChannel.setObjMeasurement(new OMVoltage_StdU24Battery());
        battChannel.getObjMeasurement().setLongProp(olmessageBundle.getString("logger.battery.voltage"));
        battChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", battChannel.getObjMeasurement(), false, 5);
        battChannel.setLongDescription(battChannel.getMeasurementObj().getLongProp());
        battChannel.setShortDescription(battChannel.getMeasurementObj().getProp());
        battChannel.setLoggersBatteryChannel(true);
        battChannel.setBitOffsetInChanData(UF294_BATT_BIT_OFFSET);
        battChannel.setRawBitOffset(UF294_BATT_BIT_OFFSET);
        m_objChannelCollection.add(battChannel);

        // Establish the relationship between the channels in the ChannelGroup
        try {
            // Both conductivity channels depend on the temperature channel. A failure here is only
            // logged, and the four channels are still returned.
            getChannelGroup().add(new ChannelGroup(new ArrayList(Arrays.asList(condHiResChannel, condLoResChannel)), tempChannel, ChannelGroup.RELATIONSHIP.DEPENDENT));
        } catch (Exception ex) {
            m_logger.error("OLoggerUF294:setupChannels - exception on creation of ChannelGroup, ex = " + ex.getLocalizedMessage());
        }

        // All four channels are always added whether enabled or not, so this returns 4.
        return m_objChannelCollection.size();
    }

    /**
     * Construct the calculations array to support special conditions
     *
     * @return false if there is a failure
     */
    @Override
    public boolean constructSensorData(DataOutputStream calculations) {
        final int CALEQ_ONSET_SYSTEM_CONVERT = 34952;

        try {
            // hires conductivity
            calculations.writeShort(34838);
            calculations.writeByte(0);
            calculations.writeShort(CALEQ_ONSET_SYSTEM_CONVERT);
            calculations.writeByte(0x00);

            calculations.writeShort(34827);
            calculations.writeByte(1);
            calculations.writeByte(1);
            calculations.writeShort(34828);
            calculations.writeByte(1);
            calculations.writeByte(0);
            calculations.writeShort(34833);
            calculations.writeByte(0);

            // Low res conductivity
            calculations.writeShort(34838);
            calculations.writeByte(0);
            calculations.writeShort(CALEQ_ONSET_SYSTEM_CONVERT);
            calculations.writeByte(0x00);

            calculations.writeShort(34827);
            calculations.writeByte(1);
            calculations.writeByte(1);
            calculations.writeShort(34828);
            calculations.writeByte(1);
            calculations.writeByte(0);
            calculations.writeShort(34833);
            calculations.writeByte(0);

            // Temperature
            calculations.writeShort(34838);
            calculations.writeByte(0);
            calculations.writeShort(CALEQ_ONSET_SYSTEM_CONVERT);
            calculations.writeByte(0x00);

            calculations.writeShort(34827);
            calculations.writeByte(1);
            calculations.writeByte(1);
            calculations.writeShort(34828);
            calculations.writeByte(1);
            calculations.writeByte(0);
            calculations.writeShort(34833);
            calculations.writeByte(0);

            // Battery
            calculations.writeShort(34838);
            calculations.writeByte(0);
            calculations.writeShort(CALEQ_ONSET_SYSTEM_CONVERT);
            calculations.writeByte(0x00);

            // The battery record differs from the other three only in the second byte after 34827,
            // which is 0 here instead of 1.
            calculations.writeShort(34827);
            calculations.writeByte(1);
            calculations.writeByte(0);
            calculations.writeShort(34828);
            calculations.writeByte(1);
            calculations.writeByte(0);
            calculations.writeShort(34833);
            calculations.writeByte(0);
        } catch (Exception ex) {
            // A write failure leaves the stream partially filled; callers only see false.
            return false;
        }

        return true;
    }

    /**
     * Check the temperature coupled status of the channels and set the
     * conductivity calibrations.
     *
     * This overrides the inherited method
     *
     * @param calculations
     */
    @Override
    public void checkForUIInteraction(ODataSet calculations) {
        // This runs only when at least one conductivity channel is enabled and temperature is off.
        // It assumes the data set holds at least three channels in the index order used above.
        if (calculations.getChannels().get(UF294_COND_HIRES_OFFSET).isEnabled()
                || calculations.getChannels().get(UF294_COND_LORES_OFFSET).isEnabled()) {
            if (!calculations.getChannels().get(UF294_TEMP_OFFSET).isEnabled()) {
                // No temperature channel enabled

                // Get calibration for hires
                OMeasurement objMeas = null;
                /* We need to adjust the conductivity calibration for the range switching */
                objMeas = new OMConductivity(getEEPROM().getCoefficientBytes(0));
                ((OMConductivity) objMeas).setAddonProp(OMConductivity.STR_COND_LOW_RANGE);
                calculations.getChannels().get(UF294_COND_HIRES_OFFSET).setObjMeasurement(objMeas);
                calculations.getChannels().get(UF294_COND_HIRES_OFFSET).getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_HIRES_BITSIZE)); // range

                // Get calibration for lores
                objMeas = new OMConductivity(getEEPROM().getCoefficientBytes(1));
                ((OMConductivity) objMeas).setAddonProp(OMConductivity.STR_COND_FULL_RANGE);
                calculations.getChannels().get(UF294_COND_LORES_OFFSET).setObjMeasurement(objMeas);
                calculations.getChannels().get(UF294_COND_LORES_OFFSET).getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_LORES_BITSIZE)); // range

                //get the temperature value from the static temperature
                float tempval = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(), 37);
                // These are the raw IEEE-754 bits of the float, not a rounded value. For example,
                // 25.0f becomes 0x41C80000, and any consumer must decode it the same way.
                int convertedtempval = Float.floatToIntBits(tempval);
                calculations.getChannels().get(UF294_TEMP_OFFSET).setTempRawValue(convertedtempval);
                
                calculations.getChannels().get(UF294_COND_HIRES_OFFSET).setDependentValue(convertedtempval);
                calculations.getChannels().get(UF294_COND_LORES_OFFSET).setDependentValue(convertedtempval);
                getOnsetSystem().writeLoggingMessage("Temp value set into conductivity channels = " + tempval);
            }
        }
    }

    /**
     * Calculate the number of bytes in the raw header. This method overrides a
     * method in the base class
     *
     * @return The length of the calculated header or zero if not supported
     */
    @Override
    public int getPotentialHeaderSize() {
        int baseSize = 0;
        try {
            baseSize = super.getPotentialHeaderSize();
        } catch (Exception ex) {
            // keep a base size of zero
        }
        // The 184 device-specific bytes are added even when the base size could not be computed,
        // so the result is at least 184.
        baseSize += 184;

        return baseSize;
    }

    /**
     * Get the names of the external sensors.
     *
     * @return the array of external sensors
     */
    @Override
    public String[] getExternalSensors() {
        String sensorList[] = null;

        if (m_externalSensorTable != null && m_externalSensorTable.length > 0) {
            sensorList = new String[m_externalSensorTable.length];
            for (int ix = 0; ix < m_externalSensorTable.length; ix++) {
                sensorList[ix] = m_externalSensorTable[ix].getNameFromBundle();
            }
        } else {
            // With no sensor table, the result is a one-element array whose entry is null, never
            // an empty array.
            sensorList = new String[1];
        }

        return sensorList;
    }

    public short getWrapCount() {
        return 0;
    }

    /**
     * ************************************************************************
     * UF294 model specific below
     */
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
        return false;
    }

    @Override
    public boolean hasStateBattery() {
        return (true);
    }

    @Override
    public double getBatteryVoltageLevel() {
        return getBatteryVoltageLevel(null);
    }

    @Override
    public int getBatteryState() {
        return getBatteryState(java.lang.Double.NaN);
    }

    @Override
    public int getBatteryState(double realTimeBatteryVoltage) {
        try {
            double checkVolts = realTimeBatteryVoltage;
            // NaN means no reading was supplied, so the logger's own level is fetched instead.
            if (Double.isNaN(realTimeBatteryVoltage)) {
                checkVolts = getBatteryVoltageLevel();
            }
            // 0.0 is treated as no reading and reported as state 4, as is any exception.
            if (checkVolts == 0.0) {
                return 4;
            } else if (checkVolts > 3.1d) {
                return 1;
            } else if (checkVolts >= 2.9d) {
                return 2;
            } else {
                return 3;
            }
        } catch (Exception ignore) {
            return 4;
        }
    }

    @Override
    public int getMaxIntervals() {
        return MAXIMUM_INTERVAL_COUNT;
    }

    /**
     * Returns the model of the device
     *
     * @return the String representation of the device model
     */
    @Override
    public String getModel() {
        return LOGGER_MODEL_NUMBER;
    }

    /**
     * read in realtime
     *
     * @param msgLogger object used to report status back to the user
     * @param timeoutSeconds the number of seconds to timeout on read
     * @return boolean indicating success or failure
     */
    @Override
    public boolean realtimeRead(OMessenger msgLogger, int timeoutSeconds) {
        // Real-time reading is not offered by this model: the task always completes at 0% with
        // error 3002.
        msgLogger.setTaskComplete();
        msgLogger.setPercentComplete(0);
        msgLogger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }

    /**
     * Read calibration data from the EEPROM and insert that data into our
     * OChannels
     *
     * @return true if success
     */
    @Override
    public boolean readCalibrationData() {
        try {
            byte[] eepromData;
            eepromData = readEEPROMData();

            if (eepromData == null) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
                return (false);
            }
            return setEEPROM(new OEEPROM_U24(eepromData, this));
        } catch (OException ex) {
            getOnsetSystem().writeLoggingMessage(ex.getMessage());
            return false;
        } catch (Exception ex) {
            getOnsetSystem().writeLoggingMessage("Exception on processing EEPROM data");
            return false;
        }
    }

    /**
     * Read out and construct the EEPROM data from the device
     * @return the bytes read from the EEPROM
     */
    @Override
    public byte[] readEEPROMData() throws OException {
        int messageOffset = 0;
        byte[] completeEepromData = new byte[EEPROM_MEMORY_SIZE];
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading EEPROM data from EEPROM");
        try {
            for (int packetCount = 0; packetCount < EEPROM_READ_BLOCK_COUNT; packetCount++) {

                // Any failed block aborts the whole read, so a partially filled buffer is never
                // returned.
                if (!executeEEREADCommand(messageOffset)) {
                    throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
                }
                // Each reply contributes getDataSize() bytes at the running offset. Four 64-byte
                // replies fill the 256-byte buffer exactly; larger replies overflow it and come
                // out as OException 1010.
                System.arraycopy(m_byResponse, 0, completeEepromData, messageOffset, getOConnect().getDataSize());
                messageOffset += getOConnect().getDataSize();
            }
        } catch (Exception anyEx) {
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
        }
        return completeEepromData;
    }

    /**
     * Write calibration data held in memory onto the EEPROM
     *
     * @return true if success
     */
    @Override
    public boolean writeCalibrationData() {
        int bytesProcessed = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            getEEPROM().serialize(dos, false);
        } catch (IllegalStateException ex) {
            getOnsetSystem().writeLoggingMessage("Exception on serializing the EEPROM data: " + ex.getCause());
            return false;
        }
        byte[] calibrationData = baos.toByteArray();
        // Integer division, so trailing bytes beyond a multiple of 4 are never written. A 256-byte
        // image gives 64 writes, which matches EEPROM_WRITE_BLOCK_COUNT.
        int loops = calibrationData.length / EEPROM_WRITE_BLOCK_SIZE;

        // Prevent the writing of all bytes on in the EEPROM
        if ((calibrationData[0] == (byte) 0x88) && (calibrationData[1] == (byte) 0x60)) {
            try {
                if (getOnsetSystem().getLogMessageLevel().intValue() > Level.WARNING.intValue()) {
                    getOnsetSystem().writeLoggingMessage(Level.ALL, "EEWRITE command loop about to execute!");
                    String logTxt = "";
                    for (int ix = 0; ix < calibrationData.length; ix++) {
                        logTxt += Integer.toHexString(calibrationData[ix] & 0xFF) + " ";
                    }
                    getOnsetSystem().writeLoggingMessage(Level.ALL, "Data bytes = " + logTxt);
                }

                for (int byteBlock = 0; byteBlock < loops; byteBlock++) {
                    // The EEPROM address and the source offset are the same value, so byte n of
                    // the serialized image lands at EEPROM address n.
                    if (executeEEWRITECommand(bytesProcessed, calibrationData, bytesProcessed, EEPROM_WRITE_BLOCK_SIZE) <= 0) {
                        // Is a failure so get out now and leave this old EEPROM as it was
                        getOnsetSystem().writeLoggingMessage("EEWRITE command failed, writing the EEPROM data into hardware");
                        getOnsetSystem().writeLoggingMessage("EEWRITE #=" + byteBlock + ", addr="
                                + bytesProcessed + ", status code="
                                + getOConnect().getLastStatus() + ", data="
                                + Integer.toHexString(calibrationData[bytesProcessed] & 0xFF) + ","
                                + Integer.toHexString(calibrationData[bytesProcessed + 1] & 0xFF) + ","
                                + Integer.toHexString(calibrationData[bytesProcessed + 2] & 0xFF) + ","
                                + Integer.toHexString(calibrationData[bytesProcessed + 3] & 0xFF));
                        // Blocks written before the failing one stay written; nothing is rolled
                        // back.
                        return false;   // ends the method here
                    }
                    bytesProcessed += EEPROM_WRITE_BLOCK_SIZE;
                }
                // Update the cal data object of the first conductivity channel
                ((OMConductivity) getChannels().get(COND_HIRES_CHANNEL_INDEX).getObjMeasurement()).reInit(getEEPROM().getCoefficientBytes(0));

                if (getOnsetSystem().getLogMessageLevel().intValue() > Level.INFO.intValue()) {
                    // output a diagnostic message
                    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
                    df.setTimeZone(getEEPROM().getCalibrationDate().getTimeZone());
                    getOnsetSystem().writeLoggingMessage("EEPROM calibration date= " + df.format(getEEPROM().getCalibrationDate().getTime()));
                    getOnsetSystem().writeLoggingMessage("EEPROM crystal cal value=" + ((OEEPROM_U24) getEEPROM()).getCrystalCalibration());
                    float[] coeffs = getEEPROM().getCoefficientData(0);
                    if (coeffs != null && coeffs.length == 6) {
                        getOnsetSystem().writeLoggingMessage("EEPROM calibration coefficient values="
                                + coeffs[0] + ", " + coeffs[1] + ", " + coeffs[2] + ", " + coeffs[3] + ", " + coeffs[4] + ", " + coeffs[5]);
                    }
                }
                return true;
            } catch (Exception ex) {
            }
        } else {
            getOnsetSystem().writeLoggingMessage("Avoided attempt to write all 0xFF's into EEPROM");
        }

        return false;

    }

    /* Regular activity methods */
    /**
     * read firmware logger serial number
     *
     * @return the serial number characters, or null
     */
    public byte[] readSerialNumberString() {
        byte[] retVal = null;

        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading serial number characters from EEPROM");

        try {

            // execute EEREAD command and handle status
            if (executeEEREADCommand(0)) {
                // The 9 serial-number bytes are taken from offset 3 only when the command succeeds
                // and the reply starts with 0x88, 0x06. Otherwise the result is null.
                if ((m_byResponse[0] == (byte)0x88) && (m_byResponse[1] == (byte)0x06)) {
                    retVal = new byte[9];
                    System.arraycopy(m_byResponse, 3, retVal, 0, 9);
                }
            }

        } catch (Exception ignore) {
        }

        return (retVal);

    }

    /**
     * Read the crystal cal value from the EEPROM
     *
     * @return crystal cal value
     */
    @Override
    public short readCrystalCalValue() {
        short retVal = (short) -1;

        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading crystal cal value from EEPROM");

        try {
            // execute EEREAD command
            if (!executeEEREADCommand(0)) {
                return retVal;
            }

            if ((m_byResponse[0] == (byte) 0x88) || (m_byResponse[1] == (byte) 0x32)) {
                retVal = (short) OLoggerUtilities.convertToInteger(m_byResponse, 3, 2);
            }

        } catch (Exception ignore) {
        }

        return (retVal);

    }

    public long readPhaseCalValue() {
        long retVal = -1;

        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading phase cal value from EEPROM");

        try {
            // execute EEREAD command
            if (!executeEEREADCommand(0)) {
                return retVal;
            }

            if ((m_byResponse[17] == (byte) 0x88) || (m_byResponse[18] == (byte) 0x5b)) {
                retVal = OLoggerUtilities.convertToLong(m_byResponse, 20, 8);
            }

        } catch (Exception ignore) {
        }

        return retVal;
    }

    @Override
    public boolean hasEEPROM() {
        return true;
    }

    @Override
    public OEEPROM getEEPROM() {
        // When nothing has been set, a fresh unstored object is returned on every call, so changes
        // made to it are not kept.
        if (this.eeprom == null) {
            return new OEEPROM_U24(this);
        }
        return this.eeprom;
    }

    public boolean setEEPROM(OEEPROM anEEPROM) {
        if (anEEPROM != null) {
            // The EEPROM object is stored even when invalid; the return value only reports
            // validity.
            this.eeprom = anEEPROM;
            if (this.eeprom.isValid()) {
                return true;
            }

        }
        return false;
    }

    @Override
    public boolean openCalFile(String calFileName) {
        try {
            /* Read the .cal file into the EEPROM_U24 - U24 using stream */
            OIO fileSystem = new OIO(getOnsetSystem());
            byte[] fileBytes;
            // Any name containing ".xml" installs an EEPROM built from null data and reports
            // failure.
            if (calFileName.lastIndexOf(".xml") >= 0) {
                setEEPROM(new OEEPROM_U24(null, this));
                return false;
            } else {
                fileBytes = fileSystem.read(calFileName);
                setEEPROM(new OEEPROM_U24(fileBytes, this));
            }
            return true;
        } catch (Exception ex) {
            // On a read error the EEPROM is likewise replaced with one built from null data, so
            // the earlier calibration is dropped.
            setEEPROM(new OEEPROM_U24(null, this));
            return false;
        }

    }

    /**
     * Get any prelaunch information that my user needs to see.
     * @param priorSelections users prior selection(any)
     * @return Array of OM_WARNNING strings used to filter warning message
     * triggering
     */
    @Override
    public int[] getPrelaunchWarning(boolean[] priorSelections) {
        try {
            // warn only when selection 0 or 1 is set and selection 2 is not
            if ((!priorSelections[0] && !priorSelections[1]) 
                    || (priorSelections[2])) {
                return null;
            } else {
                return (new int[]{165});
            }
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public boolean isEEPROMValid() {
        if (getEEPROM() != null) {
            return getEEPROM().isValid();
        }
        return false;
    }

    /**
     * Return the ASCII Real Time data support for the UF294 model
     *
     * @return true
     */
    @Override
    public boolean isASCIIRDSupported() {
        return true;
    }

    /**
     * Return battery support for the UF294 model
     *
     * @return false - no pullout battery on the Conductivity model
     */
    @Override
    public boolean isBatteryFieldReplaceable() {
        return false;
    }

    /**
     * Voltage levels at which the battery is deemed to be dead.
     */
    public double getDEAD_BATTERY_VOLTAGE() {
        return (2.9d);
    }

    public double getLOW_BATTERY_VOLTAGE() {
        return (3.1d);
    }

    public double getFULL_BATTERY_VOLTAGE() {
        return (3.6d);
    }

    @Override
    public double getFOUR_LED_BATTERY_VOLTAGE() {
        return (3.5d);
    }

    @Override
    public double getTHREE_LED_BATTERY_VOLTAGE() {
        return (3.2d);
    }

    @Override
    public double getTWO_LED_BATTERY_VOLTAGE() {
        return (3.0d);
    }

    @Override
    public double getONE_LED_BATTERY_VOLTAGE() {
        return (2.95d);
    }

    /**
     *
     * @return true or false depending on whether or this logger is blinkable
     */
    public static boolean isBlinkable() {
        return false;
    }

}
