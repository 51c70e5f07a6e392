/*
 * Describes one temperature/RH logger model to the shared logger framework through overrides of
 * its USB base class. initObject fixes the connection timeout, memory layout, identity, time zone
 * and alarm support. setUpChannels then rebuilds the channel list in a fixed order: temperature,
 * RH, battery, then a computed dew point, each real channel optionally followed by aggregate
 * channels. writeChannelConfiguration and constructSensorData emit tagged per-channel blocks in
 * that same temperature, RH, battery order. deviceSpecificSetup reads those tags back from a
 * stored tag list into two alarm channels, temperature at index 0 and RH at index 1, which
 * setUpChannels later reads through getAlarmChannel.
 */
package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF4370 extends OLoggerUSBUX100 {

    public OLoggerUF4370() {
    }

    public OLoggerUF4370(OnsetSystem obj, ODevice device) {
        super(obj, device);
        initObject(obj, device);
    }

    /**
     * Product ID passed to setProductID in initObject.
     */
    protected final short LOGGER_DEVICE_ID = 4370;
    protected final String LOGGER_MFG_NAME = "Example Devices Inc.";
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-011 Temp/RH";
    /**
     * Stored as the start battery value during initObject.
     */
    protected final float LOGGER_START_BATTERY = 2.5f;
    /**
     * Bit widths of one raw sample per channel; setUpChannels uses them to size channels and to
     * advance the running bit offset.
     */
    protected final int UF4370_TEMP_CHAN_BITS = 12;
    protected final int UF4370_RH_CHAN_BITS = 12;
    protected final int UF4370_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 12;
    protected final int UF4370_TEMP_OFFSET = 0;
    protected final int UF4370_RH_OFFSET = 1;
    protected final int UF4370_BATT_OFFSET = 2;
    protected final int UF4370_CHAN_COUNT = 3;  // relative humidity, temperature and battery
    /**
     * Returned by getAlarmChannelCount, and equal to the number of alarm channels
     * deviceSpecificSetup appends.
     */
    public final int ALARM_CHANNEL_COUNT = 2; //temperature and RH
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;
    /**
     * Indexed by the *_CHANNEL_INDEX constants below, so each entry's position must match them;
     * every ObjectId built here pairs the serial number with one of these strings.
     */
    protected final String[] ASN1_CHANNEL_IDS = new String[]{
        "1.1", "1.2", "1.3", "1.4", "1.5", // Temperature
        "2.1", "2.2", "2.3", "2.4", "2.5", // Humidity
        "3.1", // Battery
        "4.1"  // Dew Point
    };

    /**
     * Positions into ASN1_CHANNEL_IDS, not positions in the channel list: the list only holds
     * aggregate entries when the matching logging options are selected.
     */
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte TEMP_MAX_CHANNEL_INDEX = 1;
    protected final byte TEMP_MIN_CHANNEL_INDEX = 2;
    protected final byte TEMP_AVG_CHANNEL_INDEX = 3;
    protected final byte TEMP_SD_CHANNEL_INDEX = 4;
    protected final byte RH_CHANNEL_INDEX = 5;
    protected final byte RH_MAX_CHANNEL_INDEX = 6;
    protected final byte RH_MIN_CHANNEL_INDEX = 7;
    protected final byte RH_AVG_CHANNEL_INDEX = 8;
    protected final byte RH_SD_CHANNEL_INDEX = 9;
    protected final byte BATTERY_CHANNEL_INDEX = 10;
    protected final byte DEWPOINT_CHANNEL_INDEX = 11;

    /**
     * Runs after the base class setup, so every value assigned here overrides the base one.
     */
    @Override
    public void initObject(OnsetSystem obj, ODevice m_ODeviceRef) {
        super.initObject(obj, m_ODeviceRef);
        this.m_ODeviceRef = m_ODeviceRef;

        // The connection must exist before the cast and timeout call and before
        // getResponseBufferSize is read for the response buffer.
        getConnection(obj, m_ODeviceRef);
        ((OConnectUSB) getOConnect()).setUSBReadTimeout((short) 500);

        // The memory parameters must be set before getMemorySize sizes the response data object.
        setMemoryParams(131072, 4096, 512);
        // Capacity only; setUpChannels clears and refills the list.
        m_objChannelCollection = new ArrayList<OChannel>(UF4370_CHAN_COUNT);

        m_objResponseData = new OResponseData(getMemorySize());
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber((short) 1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        // Time zone data is taken from the JVM default at creation. The raw offset is in
        // milliseconds and is stored in seconds, for example -18000000 ms becomes -18000. DST is
        // tested at the creation date just set, not at some later moment.
        TimeZone default_tz = TimeZone.getDefault();
        int raw_offset_milli = default_tz.getRawOffset();
        setStartTZOffset(raw_offset_milli / 1000);
        boolean daylight_time = default_tz.inDaylightTime(getCreationDate().getTime());
        setTZisDST(daylight_time);
        setStartTZString(new String(default_tz.getDisplayName()));
        setDTFBehavior((short) 8194);
        setDTFVersion((short) 1);
        setStartBattery(LOGGER_START_BATTERY);
        setTempAlarmSupported(true);
        // Builds the temperature lookup table for a 12-bit raw value; getTempAlarmValues later
        // supplies the alarm limits for channel 0.
        createTemperatureArray(UF4370_TEMP_CHAN_BITS);
        setRHAlarmSupported(true);
        //create external sensor list
        OExternalSensor.SENSOR_TYPE match[] = new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(match);
    }

    @Override
    public String getModel() {
        return LOGGER_PRODUCT_NAME;
    }

    /**
     * Returns the number of channels in the rebuilt list. With no aggregate options selected that
     * is 4: temperature, RH, battery and dew point.
     */
    @Override
    public int setUpChannels() throws OException {
        byte enableInBitsFormat = 0;
        int returnInt = 0;
        int chan_num = 0;
        OChannel newChannel = null;
        int nTagIndex = -1;
        int temp_offset = 0;
        int batt_offset = 0;
        int physical_channel_index = 0;

        // A running logger whose header was not recovered is asked for its enable bits directly; a
        // failed exchange is rethrown as a warning-severity OException.
        if (isRunning() && !wasHeaderRecovered()) {
            try {
                enableInBitsFormat = (byte) executeGETCHANCommand();
            } catch (Exception e) {
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
            }
        } else {
            // build the enable bits from the channel tags
            int bitNumber, tagArrayNumber;

            tagArrayNumber = 0;
            for (bitNumber = 0x1; bitNumber <= 0x4; bitNumber <<= 1) {
                OChannelTag myTag = new OChannelTag();
                if (myTag.getGroupData(m_objTagDataList.tags, tagArrayNumber)) {
                    if (myTag.isEnabled()) {
                        enableInBitsFormat |= bitNumber;
                    }
                }
                tagArrayNumber++;
            }
        }
        // The list is rebuilt from scratch on each call, so repeated calls do not pile up
        // duplicates.
        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear();
        }
        //add temp channel
        boolean mEnabled = ((enableInBitsFormat & (1 << chan_num)) > 0);
        newChannel = new OChannel(UF4370_TEMP_CHAN_BITS, temp_offset, getChannels().size(), 1, mEnabled, this);
        newChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        chan_num++;
        //Sets calibration coefficients
        OMTemp_Thermistor_Steinhart_Hart thermister = new OMTemp_Thermistor_Steinhart_Hart();
        thermister.setCoefficientArray(((OEEPROMSteinhart) getEEPROM()).getSteinhartCoefficients());
        newChannel.setObjMeasurement(thermister);
        newChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);

        // The minimum working raw value is larger than the maximum; the channel is marked with an
        // inverted raw table a few lines later.
        newChannel.getObjMeasurement().setMinWorkingRaw(909);
        newChannel.getObjMeasurement().setMaxWorkingRaw(169);
        newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
        newChannel.setShortDescription(newChannel.getMeasurementObj().getProp());
        // Temperature starts at bit 0 of the channel data. physical_channel_index advances once
        // per real channel, so the fixed raw offsets are read at indexes 0, 1 and 2.
        newChannel.setBitOffsetInChanData(0);
        newChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[physical_channel_index]);
        newChannel.setPhysicalChannelNumber(physical_channel_index++);

        // Alarm settings are copied from launch alarm channel 0, which deviceSpecificSetup fills
        // for temperature. A disabled low or high alarm falls back to the alarm minimum or
        // maximum.
        newChannel.setAlarmValues(getTempAlarmValues());
        newChannel.setRawTableInverted(true);
        // The inverted flag is also set on the launch alarm channel so alarm limits are converted
        // the same way as channel data.
        getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
        newChannel.setAlarmSupported(true);
        newChannel.setEventBurstLoggingSupported(true);
        newChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
        newChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
        newChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
        newChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
        newChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
        newChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
        newChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
        newChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
        if (getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled()) {
            newChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
        } else {
            newChannel.setAlarmLow(newChannel.getAlarmMin());
        }
        if (getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled()) {
            newChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
        } else {
            newChannel.setAlarmHigh(newChannel.getAlarmMax());
        }
        getChannels().add(newChannel);
        OChannel tempChannel = newChannel;
        // batt_offset is the running bit offset of the next channel in the data, not only the
        // battery's. After temperature it is 12.
        batt_offset += UF4370_TEMP_CHAN_BITS;

        // Each selected aggregate is added right after its source channel. The returned offset
        // replaces batt_offset, so later channels start after the aggregates.
        if (getLaunchParameters().isLoggingOptionsMaximum()) {
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", batt_offset);
        }
        if (getLaunchParameters().isLoggingOptionsMinimum()) {
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", batt_offset);
        }
        if (getLaunchParameters().isLoggingOptionsAverage()) {
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", batt_offset);
        }
        if (getLaunchParameters().isLoggingOptionsStdDeviation()) {
            // std dev aggregate
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", batt_offset);
        }
        //*****************PROCESS RH OBJECTS

        //add RH object
        mEnabled = ((enableInBitsFormat & (1 << chan_num)) > 0);
        // RH takes its bit offset from the running total. With no aggregates that is 12 (after the
        // 12 temperature bits), and after this channel the total becomes 24.
        newChannel = new OChannel(UF4370_RH_CHAN_BITS, 0, getChannels().size(), 2, mEnabled, this);
        newChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
        newChannel.setUsesRealForLimits(true);
        // The RH measurement is built from the temperature thermistor.
        OMRH_Sensirion sensor = new OMRH_Sensirion(thermister, this);
        newChannel.setObjMeasurement(sensor);
        newChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", sensor, false, 2);
        chan_num++;
        newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
        newChannel.setShortDescription(newChannel.getMeasurementObj().getProp());
        newChannel.setBitOffsetInChanData(batt_offset);
        newChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[physical_channel_index]);
        newChannel.setPhysicalChannelNumber(physical_channel_index++);
        // The temperature handle is added first, then the channel's own handle.
        newChannel.addSecondaryChannelHandle(tempChannel.getHandle());
        newChannel.addSecondaryChannelHandle(newChannel.getHandle()); // support its own secondaries

        // Unlike temperature, the RH raw table is not inverted, on the channel and on launch alarm
        // channel 1 alike.
        newChannel.setRawTableInverted(false);
        getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);
        newChannel.setAlarmSupported(true);
        newChannel.setEventBurstLoggingSupported(true);
        newChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
        newChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
        newChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
        newChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(1).getAlarmMode());
        newChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
        newChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
        newChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
        newChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());
        if (getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled()) {
            newChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(1).getAlarmLow());
        } else {
            // With an alarm disabled, the RH limits fall back to the full 0 to 100 range instead
            // of the measurement min and max.
            newChannel.setAlarmLow(0);
        }
        if (getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled()) {
            newChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(1).getAlarmHigh());

        } else {
            newChannel.setAlarmHigh(100);
        }
        batt_offset += newChannel.getBitSize();


        getChannels().add(newChannel);
        // The RH channel is kept so that dew point and the channel group can refer to it after
        // newChannel is reused.
        OChannel rhChannel = newChannel;

        if (getLaunchParameters().isLoggingOptionsMaximum()) {
            // RH aggregates pass the object id of the matching temperature aggregate as the linked
            // id, and RH standard deviation is linked to the temperature average.
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[RH_MAX_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX]), "0.maximum", "0.max", batt_offset);
        }
        if (getLaunchParameters().isLoggingOptionsMinimum()) {
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[RH_MIN_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX]), "0.minimum", "0.min", batt_offset);
        }
        if (getLaunchParameters().isLoggingOptionsAverage()) {
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[RH_AVG_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.average", "0.avg", batt_offset);
        }
        if (getLaunchParameters().isLoggingOptionsStdDeviation()) {
            // std dev aggregate
            batt_offset = setUpLoggerFilteredChannel(newChannel, ASN1_CHANNEL_IDS[RH_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", batt_offset);
        }

        //***************LOGGER BATTERY
        //add BATTERY object
        mEnabled = ((enableInBitsFormat & (1 << chan_num)) > 0);
        // Battery data starts after all temperature and RH bits. With no aggregates it sits at bit
        // 24 and takes 8 bits.
        newChannel = new OChannel(UF4370_BATT_CHAN_BITS, 0, getChannels().size(), 5, mEnabled, this);
        newChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        newChannel.setObjMeasurement(new OMBattery_Type10());
        newChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMBattery_Type10(), false, 5);

        chan_num++;
        newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
        newChannel.setShortDescription(newChannel.getMeasurementObj().getProp());
        newChannel.setLoggersBatteryChannel(true);
        newChannel.setBitOffsetInChanData(batt_offset);

        newChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[physical_channel_index]);
        newChannel.setPhysicalChannelNumber(physical_channel_index++);

        getChannels().add(newChannel);

        //****************DEWPOINT
        nTagIndex = getChannels().size();
        //add DEW POINT object - virtual
        mEnabled = ((enableInBitsFormat & (1 << (chan_num - 3))) > 0) && ((enableInBitsFormat & (1 << (chan_num - 2))) > 0); // Check for both temp and humidity enabled.
        newChannel = new OChannel(UF4370_TEMP_CHAN_BITS, 0, nTagIndex, 6, mEnabled, this);
        newChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
        // Dew point is not real and gets no bit offset or physical number. Its values are derived
        // from the shared thermistor and RH measurements, with both channels registered as
        // secondaries.
        newChannel.setReal(false);

        newChannel.setObjMeasurement(new OMDewPoint_Sensirion(thermister, sensor));
        newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
        newChannel.setShortDescription(newChannel.getMeasurementObj().getProp());
        newChannel.addSecondaryChannelHandle(tempChannel.getHandle());
        newChannel.addSecondaryChannelHandle(rhChannel.getHandle());
        getChannels().add(newChannel);

        // RH depends on temperature
        try {
            // Registers RH as dependent on temperature. If this fails the error is logged and
            // setup still returns the channel count.
            getChannelGroup().add(new ChannelGroup(new ArrayList<OChannel>(Arrays.asList(new OChannel[]{rhChannel})), tempChannel, ChannelGroup.RELATIONSHIP.DEPENDENT));
        } catch (Exception e) {
            m_logger.error("OLoggerUF4370:setupChannels - exception on creation of ChannelGroup, ex = " + e.getLocalizedMessage());
        }

        returnInt = getChannels().size();

        return returnInt;
    }

    /**
     * Writes three channel blocks, each opened by 0x8816 and 0x8888 and closed by 0x8811, followed
     * by a measurement unit tag. The return is 9 bytes: an alarm-channel bitmask in bytes 0 and 1
     * (big-endian), then 7 bytes copied from a new, zero-filled array. Any write exception makes
     * it return null.
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream writeDataStream) {
        byte[] returnarray = new byte[9];
        short alarms_on = 0;
        byte[] returnOtherArray = new byte[7];
        OChannel alarm1Channel = null;

        try {
            writeDataStream.writeShort(0x8816);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8888);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x880B); // channel enable
            writeDataStream.writeByte(0x01);
            // Entry 0 of the launch channels is the temperature channel, because setUpChannels
            // adds temperature first. An enabled channel sets bit 0x0001 of the mask.
            if (getLaunchParameters().getChannels().get(0).isEnabled()) {
                writeDataStream.writeByte(0x01);
                alarms_on = 0x0001;
            } else {
                writeDataStream.writeByte(0);
            }
            writeDataStream.writeShort(0x880C);
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            // With event alarming, alarm channel 0 supplies the settings and the last argument is
            // true. Otherwise, with burst logging, the launch channel matched by object id is used
            // with false. In either case a block is written only when a high or low alarm is
            // enabled.
            if (getLaunchParameters().isEventAlarmingSelected()) {
                alarm1Channel = getLaunchParameters().getAlarmChannel(0);
                if (alarm1Channel != null) {
                    if (alarm1Channel.isHighAlarmEnabled() || alarm1Channel.isLowAlarmEnabled()) {
                        writeChannelAlarmBurstConfiguration(alarm1Channel, writeDataStream, true);
                    }
                }
            } else if (getLaunchParameters().isEventBurstLoggingSelected()) {
                alarm1Channel = OnsetSystem.findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
                if (alarm1Channel != null) {
                    if (alarm1Channel.isHighAlarmEnabled() || alarm1Channel.isLowAlarmEnabled()) {
                        writeChannelAlarmBurstConfiguration(alarm1Channel, writeDataStream, false);
                    }
                }
            }

            writeDataStream.writeShort(0x8811);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x8816);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8888);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x880B); // channel enable
            writeDataStream.writeByte(0x01);
            // RH is found by object id rather than by position, since aggregate channels may sit
            // before it. An enabled RH sets bit 0x0002.
            Boolean rh_chan_choosed = OnsetSystem.findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX])).isEnabled();
            if (rh_chan_choosed) //Check whether RH is chosen or not//
            {
                writeDataStream.writeByte(0x01);
                alarms_on |= 0x0002;
            } else {
                writeDataStream.writeByte(0);
            }
            writeDataStream.writeShort(0x880C);
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            if (getLaunchParameters().isEventAlarmingSelected()) {
                // Same choice as for temperature, but taking alarm channel 1 or the RH launch
                // channel.
                alarm1Channel = getLaunchParameters().getAlarmChannel(1);
                if (alarm1Channel != null)
                {
                    if (alarm1Channel.isHighAlarmEnabled() || alarm1Channel.isLowAlarmEnabled()) {
                        writeChannelAlarmBurstConfiguration(alarm1Channel, writeDataStream, true);
                    }
                }
            } else if (getLaunchParameters().isEventBurstLoggingSelected()) {
                alarm1Channel = OnsetSystem.findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                if (alarm1Channel != null) {
                    if (alarm1Channel.isHighAlarmEnabled() || alarm1Channel.isLowAlarmEnabled()) {
                        writeChannelAlarmBurstConfiguration(alarm1Channel, writeDataStream, false);
                    }
                }
            }
            writeDataStream.writeShort(0x8811);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x8816);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8888);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x880B); // channel enable
            writeDataStream.writeByte(0x01);
            // An enabled battery sets bit 0x0004. If temperature and RH are enabled but battery is
            // not, the mask is 0x0003 and the first two bytes returned are 0x00, 0x03. No alarm or
            // burst block is written for battery.
            if (OnsetSystem.findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX])).isEnabled()) //Check whether Battery is chosen or not//
            {
                writeDataStream.writeByte(0x01);
                alarms_on |= 0x0004;
            } else {
                writeDataStream.writeByte(0);
            }
            writeDataStream.writeShort(0x880C);
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x8811);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x885F); //  Measurement unit.
            writeDataStream.writeByte(0x01);
            // US units are written as 0, anything else as 1, the same mapping deviceSpecificSetup
            // reads back from tag 34911.
            writeDataStream.writeByte(getLaunchParameters().getUSUnits() ? (byte) 0 : (byte) 1);
        } catch (Exception e) {
            return null;
        }
        // The mask is split high byte first.
        returnarray[0] = (byte) (alarms_on >> 8);
        returnarray[1] = (byte) (alarms_on);
        int i, j;

        for (i = 0, j = 2; i < returnOtherArray.length; i++, j++) {
            returnarray[j] = returnOtherArray[i];
        }
        return returnarray;
    }

    /**
     * Writes a fixed configuration that ignores launch parameters: temperature and RH enabled with
     * alarm mode 0, battery disabled, then maintain alarm mode 0 and measurement unit 0. It
     * returns false if any write throws.
     */
    @Override
    public boolean constructSensorData(DataOutputStream writeDataStream) {
        try {
            //Temperature
            writeDataStream.writeShort(0x8816);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8888);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x880B); // channel enable
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0x01); //enable this sensor
            writeDataStream.writeShort(0x880C);
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x88B2); // alarm mode
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8811);
            writeDataStream.writeByte(0);

            //RH related setting
            writeDataStream.writeShort(0x8816);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8888);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x880B); // channel enable
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0x01); //enable this sensor
            writeDataStream.writeShort(0x880C);
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x88B2); // alarm mode
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8811);
            writeDataStream.writeByte(0);

            //Battery
            writeDataStream.writeShort(0x8816);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8888);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x880B); // channel enable
            writeDataStream.writeByte(0x01);
            // Battery is the one block written disabled, and it has no alarm mode tag.
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x880C);
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x8811);
            writeDataStream.writeByte(0);

            writeDataStream.writeShort(0x88B3); // maintain alarm mode
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
            writeDataStream.writeShort(0x885F); // measurement unit
            writeDataStream.writeByte(0x01);
            writeDataStream.writeByte(0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String[] getExternalSensors() {
        // The one-element array is returned with its slot unset.
        String returned_array[] = new String[1];
        return returned_array;
    }

    @Override
    public int getAlarmChannelCount() {
        return ALARM_CHANNEL_COUNT;
    }

    /**
     * Reads launch settings back from the stored tag list into the launch parameters, then appends
     * a temperature and an RH alarm channel in that order. It returns false when a channel tag
     * group cannot be found, leaving any alarm channel already appended in the list. The theResult
     * argument is not read.
     */
    @Override
    public boolean deviceSpecificSetup(byte[] theResult) {
        int alarmChannelIndex = 0;
        OChannel alarmChannel;
        OTagData objTagData;

        // change maintain alarm mode
        byte alarmTag = m_objTagDataList.getTagByteValue(34995);
        if (alarmTag >= 0) {
            getLaunchParameters().setMaintainAlarmMode(alarmTag);
        }

        // measurement unit, only when present in the file
        alarmTag = m_objTagDataList.getTagByteValue(34911);
        if (alarmTag >= 0) {
            // Only a stored value of 0 means US units.
            getLaunchParameters().setUSUnits(alarmTag == (byte) 0);
        }

        if (getLaunchParameters() != null) {
            // The temperature alarm channel is added to the launch list before its tags are read,
            // so it stays there even when the lookup below fails.
            alarmChannel = new OChannel(String.valueOf(this.hashCode()));
            alarmChannel.setAlarmSupported(true);
            alarmChannel.setChannelNumber(alarmChannelIndex);
            alarmChannel.setChannelTypeIdentifier(1);
            alarmChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            getLaunchParameters().getAlarmChannelList().add(alarmChannel);

            // locate the temperature channel tag group
            int tempTagIndex = m_objTagDataList.findTag(34838, 0, 0);
            if (tempTagIndex == -1) {
                return false;
            }
            OTagDataGroup tagDataGroup = (OTagDataGroup) m_objTagDataList.getTag(tempTagIndex);
            if (tagDataGroup != null) {

                // Each setting is copied only when its tag exists in the group; missing lockout
                // and alarm mode tags leave the channel defaults in place.
                if ((objTagData = tagDataGroup.getTagInGroup(34851, 0)) != null) {
                    alarmChannel.setLockoutLowAlarm(objTagData.getTagShortValue());
                }

                if ((objTagData = tagDataGroup.getTagInGroup(34852, 0)) != null) {
                    alarmChannel.setLockoutHighAlarm(objTagData.getTagShortValue());
                }

                // A present low or high limit tag also enables that alarm. For temperature a
                // missing limit is disabled and set to NaN.
                if ((objTagData = tagDataGroup.getTagInGroup(34859, 0)) != null) {
                    alarmChannel.setAlarmLow(objTagData.getTagFloatValue());
                    alarmChannel.setLowAlarmEnabled(true);
                } else {
                    alarmChannel.setLowAlarmEnabled(false);
                    alarmChannel.setAlarmLow(Double.NaN);
                }

                if ((objTagData = tagDataGroup.getTagInGroup(34860, 0)) != null) {
                    alarmChannel.setAlarmHigh(objTagData.getTagFloatValue());
                    alarmChannel.setHighAlarmEnabled(true);
                } else {
                    alarmChannel.setHighAlarmEnabled(false);
                    alarmChannel.setAlarmHigh(Double.NaN);
                }

                if ((objTagData = tagDataGroup.getTagInGroup(34994, 0)) != null) {
                    alarmChannel.setAlarmMode(objTagData.getTagByteValue());
                }
                // The allowed temperature range spans the first and last values of the temperature
                // alarm table.
                alarmChannel.setAlarmMin(getTempAlarmValues()[0]);
                alarmChannel.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length - 1]);

                if (getLaunchParameters() != null) {
                    alarmChannel = new OChannel(String.valueOf(this.hashCode()));
                    alarmChannel.setAlarmSupported(true);
                    alarmChannel.setChannelNumber(1);
                    alarmChannel.setChannelTypeIdentifier(2);
                    alarmChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                    getLaunchParameters().getAlarmChannelList().add(alarmChannel);

                    // the RH channel tag group follows the temperature one
                    int rhTagIndex = m_objTagDataList.findTag(34838, tempTagIndex, 1);
                    if (rhTagIndex == -1) {
                        return false;
                    }
                    OTagDataGroup rhTagDataGroup = (OTagDataGroup) m_objTagDataList.getTag(rhTagIndex);
                    if (rhTagDataGroup != null) {

                        if ((objTagData = rhTagDataGroup.getTagInGroup(34851, 0)) != null) {
                            alarmChannel.setLockoutLowAlarm(objTagData.getTagShortValue());
                        }

                        if ((objTagData = rhTagDataGroup.getTagInGroup(34852, 0)) != null) {
                            alarmChannel.setLockoutHighAlarm(objTagData.getTagShortValue());
                        }

                        // For RH a missing limit falls back to 0 or 100 rather than NaN, matching
                        // the disabled-limit values in setUpChannels.
                        if ((objTagData = rhTagDataGroup.getTagInGroup(34859, 0)) != null) {
                            alarmChannel.setAlarmLow(objTagData.getTagFloatValue());
                            alarmChannel.setLowAlarmEnabled(true);
                        } else {
                            alarmChannel.setLowAlarmEnabled(false);
                            alarmChannel.setAlarmLow(0.0);
                        }

                        if ((objTagData = rhTagDataGroup.getTagInGroup(34860, 0)) != null) {
                            alarmChannel.setAlarmHigh(objTagData.getTagFloatValue());
                            alarmChannel.setHighAlarmEnabled(true);
                        } else {
                            alarmChannel.setHighAlarmEnabled(false);
                            alarmChannel.setAlarmHigh(100.0);
                        }

                        if ((objTagData = rhTagDataGroup.getTagInGroup(34994, 0)) != null) {
                            alarmChannel.setAlarmMode(objTagData.getTagByteValue());
                        }
                    }
                } else {
                    getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
                    return false;
                }
            }
        } else {
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
            return false;
        }
        return true;
    }

    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int index) {
        ObjectId objectId;
        switch (index) {
            case 0:
                objectId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);
                break;
            case 1:
                objectId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]);

                break;
            default:
                objectId = null;
                break;
        }
        return objectId;
    }

}
