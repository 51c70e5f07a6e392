package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF264 extends OLoggerUSBEvt {
    
    public OLoggerUF264() {
    }
    
    public OLoggerUF264(OnsetSystem os, ODevice device) {
        super(os, device);
        initObject(os, device);
    }
    
    /**
     * Initializes the model and data in the instantiated OLoggerUF264 object.
     * @param os The current system representation of this program.
     * @param realDevice The device that has been discovered by the system.
     */
    @Override
    public void initObject(OnsetSystem os, ODevice realDevice) {
        super.initObject(os, realDevice);

        m_ODeviceRef = realDevice; // assign ODeviceRef before setting connection
        getConnection(os, realDevice);
        
        // initialize model-and-data-specific items in the object
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // With 64 KiB memory and 64-byte blocks this gives 1024.
        setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);
        
        // initialize channel collection ArrayList
        m_objChannelCollection = new ArrayList<>(1);
        
        // initialize response data object (memory plus signature)
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String("Example Instruments Inc."));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        
        TimeZone tz = TimeZone.getDefault();
        // Raw offset excludes DST, which is recorded separately below.
        setStartTZOffset(tz.getRawOffset()/1000); // tz.getRawOffset() returns milliseconds
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));

        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        
        setStartBattery(LOGGER_START_BATTERY);
        
        /*
         * Set the low/high state event descriptions to "Light off" and
         * "Light on" and reset stateName to the logger-specific state name.
         */
        getEventEntry((byte)8).setDescription(olmessageBundle.getString("light.off"));
        // Events 8 and 9 are the low and high states used by the state channel and sensor data.
        getEventEntry((byte)9).setDescription(olmessageBundle.getString("light.on"));
        setStateName(LOGGER_STATE_NAME);
        
        // fill m_externalSensorTable
        OExternalSensor.SENSOR_TYPE[] sensorTypes = { OExternalSensor.SENSOR_TYPE.STATE_TYPE };
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);
    }

    /**
     * Returns the human-readable model name for use in opening dialogs and
     * status messages.
     * 
     * @return Model name of the connected logger.
     */
    @Override
    public String getModel() {
        return LOGGER_PRODUCT_NAME;
    }
    
    /**
     * Create OChannel objects for the connected device
     * @return int The number of channels created.
     */
    @Override
    public int setUpChannels() throws OException {
        int enabledChannels;
        // The return value is always the channel count, not the number of enabled channels.
        int retVal = UF264_CHAN_COUNT;
        // test for a recovered header
        enabledChannels = 0;
        // A running logger whose header was not recovered is asked directly for its
        // enabled-channel mask; otherwise the mask is rebuilt from tag data, one bit per channel.
        if (isRunning() && wasHeaderRecovered() == false) {
            try {
                enabledChannels = executeGETCHANCommand();
            } catch (Exception e) {
                throw new OException(
                        OMessageLibrary.SEVERITY_WARNING,
                        OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
                        e.getMessage());
            }
        } else {
            OChannelTag tag;
            int channelsMask = 1;
            // Bit i of the mask is set when channel i's tag group exists and is enabled, so with
            // two channels the mask ranges from 0 to 3.
            for(int i=0; i<UF264_CHAN_COUNT; i++) {
                tag = new OChannelTag();
                if(tag.getGroupData(this.m_objTagDataList.tags, i)) {
                    if(tag.isEnabled())
                        enabledChannels |= channelsMask;
                }
                channelsMask<<=1;
            }
        }
        // Clearing first means repeated calls rebuild the two channels instead of appending
        // duplicates.
        if(this.m_objChannelCollection.size()>0)
            this.m_objChannelCollection.clear();

        // Battery channel: only bit 0 of the mask decides whether it is enabled.
        OChannel chan = new OChannel(
            8,                                                                                              // Channel Type
            UF264_BATT_OFFSET,                                                                              // Storage Byte Offset
            UF264_BATT_BIT_OFFSET,                                                                          // Storage Bit Offset
            5,                                                                                              // Channel Type Identifier
            (enabledChannels & 1) > 0,                                                                      // Enabled State
            this);                                                                                          // Parent Device
        chan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        chan.setObjMeasurement(new OMVoltage_StdBattery());
        chan.getOSensorChoices().setUpInternalSensor("battery",
                "logger.battery.voltage.uc",
                new OMVoltage_StdBattery(),
                false,
                5);
        
        chan.setLongDescription(chan.getMeasurementObj().getLongProp());
        chan.setShortDescription(chan.getMeasurementObj().getProp());
        chan.setLoggersBatteryChannel(true);
        chan.setBitOffsetInChanData(UF264_BATT_BIT_OFFSET);
        chan.setRawBitOffset(UF264_BATT_BIT_OFFSET);
        this.m_objChannelCollection.add(chan);

        // State channel is always enabled, whatever the mask says.
        chan = new OChannel(
            0,                                                              // Channel Type
            0,                                                              // Storage Byte Offset
            1,                                                              // Storage Bit Offset
            10,                                                             // Channel Type Identifier
            true,                                                           // Enable State
            this,                                                           // Parent Device
            (byte)0xAE);
        chan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[LINE1_CHANNEL_INDEX]));
        chan.getOSensorChoices().setUpInternalSensor((byte)0xAE);
        // An empty launch state name falls back to this logger's default name and its event 8/9
        // descriptions; a null name would throw here.
        if(getLaunchParameters().getEventChannels().getState1Name().length()<=0) {
            chan.setLongDescription(getStateName());                            // default state name of this logger
            chan.setShortDescription(getStateName());
            chan.setChannelHighDescription(getEventEntry((byte)9).getDescription());            // high state event description
            chan.setChannelLowDescription(getEventEntry((byte)8).getDescription());             // low state event description
            chan.setEventOrStateName(getStateName());
        } else {
            chan.setLongDescription(getLaunchParameters().getEventChannels().getState1Name());
            chan.setShortDescription(chan.getLongDescription());
            chan.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
            chan.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
            chan.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
        }
        chan.setObjMeasurement(new OMeasurement(chan.getLongDescription(), chan.getShortDescription(), ""));
        this.m_objChannelCollection.add(chan);

        return retVal;
    }
    
    /**
     * Returns the current logger state by vectoring to executeNEWREADCommand.
     * @param index Not used by this logger.
     * @param useUSUnits True to report values in US units.
     * @param readBuffer Optional pre-existing buffer of raw data.
     * @return The parameter object containing all values and descriptions of
     *         read values.
     */
    @Override
    public OParameters getCurrentReading(int index, boolean useUSUnits, byte[] readBuffer) throws OException {
        byte notRecoveredResponseBuffer[] = null;
        OParameters parameterObj;
        m_iLastStatus = 0;
        // The returned object is marked failed until every channel view has been processed.
        parameterObj = new OParameters(6);
        parameterObj.m_bReturnValue = false;
        
        // Retrieved analog response buffer
        if(readBuffer == null) {
            try {
                notRecoveredResponseBuffer = this.executeNEWREADCommand();
            } catch(OException e) {
                getOnsetSystem().writeLoggingMessage(Level.FINER,
                    "Exception caught in getCurrentReading, Severity=" +e.getSeverity() +
                    ", status code=" +e.getStatus() +
                    ", message=" +e.getMessage());
                // Severity 3 or higher propagates; lesser failures return status 2013 with
                // m_bReturnValue still false.
                if (e.getSeverity()>=3)
                    throw new OException(e);
                else {
                    parameterObj.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                    m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                    return parameterObj;
                }
            }
        } else
            notRecoveredResponseBuffer = readBuffer;

        int samples[] = {0,0};
        OChannel currentChannelObj;
        OChannelView channelView;
        String unitsStr="",value,description="";
        DecimalFormat f = new DecimalFormat();
        for (Object obj : getChannelViewCollection()) { // vector through list of all channels
            channelView = (OChannelView)obj;
            // The high word stays zero so Xfer sees only the low sample for this channel.
            samples[1] = 0;     // for undefined High Words
            currentChannelObj = (OChannel)channelView.getChanOrSensor();
            if (currentChannelObj.getChannelTypeIdentifier()==5) {
                try {
                    samples[0] = OSample.intGetXBits(notRecoveredResponseBuffer,
                        currentChannelObj.getRawBitOffset(),
                        currentChannelObj.getBitSize());
                } catch (Exception e) {
                    // A failed bit extraction is only printed; samples[0] then keeps the previous
                    // channel's value, or 0.
                    e.printStackTrace();
                }
                currentChannelObj.setTempRawValue(samples[0]);
                OMeasurement chanMeasurement = currentChannelObj.getObjMeasurement();
                double temp;
                if (chanMeasurement != null) {
                    temp = chanMeasurement.Xfer(samples);
                    if (useUSUnits) {
                        temp = chanMeasurement.convertTo(temp, chanMeasurement.getPrefUSUnitIndex());
                    }
                    currentChannelObj.setIndividualValue(temp);
                    description = chanMeasurement.getLongProp();
                    if (useUSUnits) {
                        unitsStr = chanMeasurement.getUnitOptions()[chanMeasurement.getPrefUSUnitIndex()];
                    } else {
                        unitsStr = chanMeasurement.getUnitOptions()[chanMeasurement.getPrefSIUnitIndex()];
                    }
                } else {
                    description = currentChannelObj.getLongDescription();
                    unitsStr = currentChannelObj.getCurrentUnit();
                }
                f.applyPattern(currentChannelObj.getValuePattern());
                temp = currentChannelObj.getIndividualValue();
                // This first format result is discarded; only the second call feeds the parameter.
                f.format(temp);
                temp = currentChannelObj.getIndividualValue();
                value = f.format(temp);
                parameterObj.addParam (
                    -1,
                    value,
                    description,
                    unitsStr,
                    "",
                    currentChannelObj.isEnabled(),
                    currentChannelObj.getChannelTypeIdentifier(),
                    currentChannelObj.hashCode());
            }
            else if ((currentChannelObj.getChannelTypeIdentifier() == 10)
                    || (currentChannelObj.getChannelTypeIdentifier() == 9)) {
                value = "";
                description = "";
                try {
                    String eventOrStateName = currentChannelObj.getEventOrStateName();
                    boolean channelOff = false;
                    // Bit 8 of m_iStat set means the low state (value "0"); clear means the high
                    // state (value "1").
                    if (((m_iStat >> 8) & 1) == 1) {
                        channelOff = true;
                        description = currentChannelObj.getChannelLowDescription();
                        value = "0";
                    }
                    if (channelOff != true) {
                        description = currentChannelObj.getChannelHighDescription();
                        value = "1";
                    }
                    // For state channels the description takes the value slot and the value the
                    // units slot, and the type is always reported as 10.
                    parameterObj.addParam(
                            -1,
                            description,
                            eventOrStateName,
                            value,
                            "",
                            true,
                            10,
                            currentChannelObj.hashCode());
                } catch (Exception exe) {
                    throw new OException(
                            OMessageLibrary.SEVERITY_WARNING, 
                            OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
                            OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
                }
            }
        }
        parameterObj.m_bReturnValue = true;
        return parameterObj;
    }

    @Override
    public boolean deviceSpecificPostLaunch() {
        // rename the state channel from the launch parameters
        OChannel chan = getChannels().get(LINE1_CHANNEL_INDEX);
        if (chan != null) {
            // Each launch description is applied only when present, so null fields keep the names
            // set up earlier.
            if (getLaunchParameters().getEventChannels().getLine1Close() != null) {
                chan.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
            }
            if (getLaunchParameters().getEventChannels().getLine1Open() != null) {
                chan.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
            }
            if (getLaunchParameters().getEventChannels().getState1Name() != null) {
                chan.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
            }
        }
        return true;
    }

   /**
    * Writes the logger-specific sensor signature data, including the
    * descriptions of the low and high state events, to the given stream.
    * 
    * @param outFile The stream to which the data is written.
    * @return boolean True if written okay.
    **/
    @Override
    public boolean constructSensorData(DataOutputStream outFile) {
        byte[] name;

        try {
            // Records are a 2-byte tag, a 1-byte length, then that many bytes; a length of 0 opens
            // or closes a group.
            outFile.writeShort(0x8816); outFile.writeByte(0);
            outFile.writeShort(0x8888); outFile.writeByte(0);
            outFile.writeShort(0x880B); outFile.writeByte(1);
            outFile.writeByte(0);
            outFile.writeShort(0x880C); outFile.writeByte(1);
            outFile.writeByte(0);
            outFile.writeShort(0x8811); outFile.writeByte(0);

            // Write LO state details
            outFile.writeShort(0x8815); outFile.writeByte(0);
            outFile.writeShort(0x8888); outFile.writeByte(0);
            outFile.writeShort(0x8817); outFile.writeByte(1);
            // Event byte 8 identifies the low state group; 9 below identifies the high state.
            outFile.writeByte(8);

            // Write a descriptive name of the state event
            outFile.writeShort(0x8818);
            name = getEventEntry((byte)8).getProperty().getBytes();
            // The length field is one byte, so names longer than 255 bytes would write a wrong
            // length.
            outFile.writeByte(name.length);
            outFile.write(name);
            // end the state details.
            outFile.writeShort(0x8811);
            outFile.writeByte(0);

            // Write HI state details
            outFile.writeShort(0x8815); outFile.writeByte(0);
            outFile.writeShort(0x8888); outFile.writeByte(0);
            outFile.writeShort(0x8817); outFile.writeByte(1);
            outFile.writeByte(9);

            // write a descriptive name of the state event
            outFile.writeShort(0x8818);
            name = getEventEntry((byte)9).getProperty().getBytes();
            outFile.writeByte(name.length);
            outFile.write(name);

            // end the state details.
            outFile.writeShort(0x8811);
            outFile.writeByte(0);

            } catch (Exception e) {
                return false;
            }
            return true;
        
   }
    
    /**
     * Generates and writes the channel configuration, including the
     * launch parameters' state descriptions and state name.
     * 
     * @param outFile Stream which will hold the data.
     * @return byte[] The array of channel configuration data, or null if
     *                writing failed.
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream outFile) {
        int i=0, enabledChannels=0;
        byte[] channelEnabledArray = new byte[7];
        byte[] name;
        
        try {           
            outFile.writeShort(0x8816);
            outFile.writeByte(0);

            outFile.writeShort(0x8888);
            outFile.writeByte(0);

            //if the battery channel is enabled, write 1, otherwise write 0
            outFile.writeShort(0x880B);
            outFile.writeByte(1);
            // Only the battery flag is taken from launch channel 0; the state channel is always
            // written as enabled below.
            if (getLaunchParameters().getChannels().get(0).isEnabled()){
                enabledChannels = 1;
                outFile.writeByte(1);
            }else
                outFile.writeByte(0);

            outFile.writeShort(0x880C);
            outFile.writeByte(1);
            outFile.writeByte(0);
            outFile.writeShort(0x8811);
            outFile.writeByte(0);

            //write the low state description
            outFile.writeShort(0x8815);
            outFile.writeByte(0);
            outFile.writeShort(0x8888);
            outFile.writeByte(0);
            outFile.writeShort(0x8817);
            outFile.writeByte(1);
            outFile.writeByte(8);
            outFile.writeShort(0x8818);
            // A null open or close description throws here and the method returns null.
            name = getLaunchParameters().getEventChannels().getLine1Open().getBytes();
            outFile.writeByte(name.length);
            outFile.write(name);
            // Tag 0x880A carries the custom state name that deviceSpecificSetup reads back as the
            // overlay name.
            if (getLaunchParameters().getEventChannels().getState1Name() != null) {
                outFile.writeShort(0x880A);
                name = getLaunchParameters().getEventChannels().getState1Name().getBytes();
                outFile.writeByte(name.length);
                outFile.write(name);
            }
            outFile.writeShort(0x8811);
            outFile.writeByte(0);

            //write the high state description
            outFile.writeShort(0x8815);
            outFile.writeByte(0);
            outFile.writeShort(0x8888);
            outFile.writeByte(0);
            outFile.writeShort(0x8817);
            outFile.writeByte(1);
            outFile.writeByte(9);
            outFile.writeShort(0x8818);
            name = getLaunchParameters().getEventChannels().getLine1Close().getBytes();
            outFile.writeByte(name.length);
            outFile.write(name);
            if (getLaunchParameters().getEventChannels().getState1Name() != null) {
                outFile.writeShort(0x880A);
                name = getLaunchParameters().getEventChannels().getState1Name().getBytes();
                outFile.writeByte(name.length);
                outFile.write(name);
            }
            outFile.writeShort(0x8811);
            outFile.writeByte(0);
        } catch (Exception ex) {
            return null;
        }
        // Result layout: 2-byte big-endian enabled mask, then 7 bytes from channelEnabledArray,
        // which are never set and stay zero; with the battery enabled the result starts 0x00 0x01.
        byte[] fullConfigurationArray = new byte[9];
        // The shifts split the mask into its high and low bytes.
        fullConfigurationArray[0] = (byte)(enabledChannels >> 8);
        fullConfigurationArray[1] = (byte)(enabledChannels);
        int index = 2;
        for (i=0;i< channelEnabledArray.length;i++) {
            fullConfigurationArray[index++] = channelEnabledArray[i];
        }
        return fullConfigurationArray;
    }

    @Override
    public String[] getExternalSensors() {
        // Returns one null entry; no external sensor names are provided.
        return new String[1];
    }
    /**
     * The wrap count of this logger
     * @return Always 0.
     */
    public short getWrapCount() { return 0; }

    // This logger supports a triggered start.
    @Override
    public boolean supportsTriggeredStart()
    {
        return true;
    }

    // This logger has a button.
    @Override
    public boolean hasButton()
    {
        return true;
    }

    // This logger has no coupler.
    @Override
    public boolean hasCoupler()
    {
        return false;
    }

    // This logger has an LED.
    @Override
    public boolean hasLED()
    {
        return true;
    }

    // This logger has no state battery.
    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    /**
     * Returns true indicating this logger does utilize the state channel storage location
     */
    @Override
    public boolean hasEventOrStateChannels() {
        return true;
    }

    /**
     * This logger processes its ASCII Delimited Real Time Data
     * @return True
     */
    @Override
    public boolean isASCIIRDSupported() {
        return true;
    }

    /**
     * This method is called to inform the device that it should process
     * an event channel that has been triggered.
     * 
     * @param set The current data being processed.
     * @param channelByte The event byte (8 for the low state, 9 for the
     *                    high state).
     * @param timestamp The system representation of the instant data was read.
     * @return boolean False if the event byte is not a state event.
     */
    @Override
    public boolean processEventChannelData(
        ODataSet set,
        byte channelByte,
        long timestamp)
    {
        OChannel currentChannel = null;

        try {

            // the low state is stored as 0, the high state as 1.
            switch (channelByte) {
            // Low state is stored as 0.0 and high state as 1.0, each with its event time.
            case 8:
                    currentChannel = set.getChannels().get(LINE1_CHANNEL_INDEX);
                    currentChannel.getDataOArray().addItem(0.0);
                    currentChannel.getEventTimeOArray().addItem(timestamp);
                break;
            case 9:
                    currentChannel = set.getChannels().get(LINE1_CHANNEL_INDEX);
                    currentChannel.getDataOArray().addItem(1.0);
                    currentChannel.getEventTimeOArray().addItem(timestamp);
                break;
            default:
                return false;
            }
        }
        catch (Exception e) {
            // Failures are logged and still reported as handled (true).
            getOnsetSystem().writeLoggingMessage("Exception caught in processEventChannelData, msg = " + e.getMessage());

        }
        return true;
    }

    /**
     * Reads the state channel descriptions from the tag data into the
     * launch parameters' event channels.
     * @param rawData Not used by this logger.
     * @return True.
     */
    @Override
    public boolean deviceSpecificSetup(byte[] rawData) {
        String unitsString = new String("");
        int lastIndex = 0;
        int sigStartIndex = - 1;
        // Each pass looks for the next 0x8815 state group; lastIndex 0 starts the search, 1
        // continues after the previous hit.
        int dataOffset = m_objTagDataList.findTag(
            0x8816,
            0,
            0);
        while(dataOffset >= 0) {
            String overlayName = "";
            sigStartIndex = dataOffset;
            //get the offset of the next state group
            dataOffset = m_objTagDataList.findTag(
                0x8815,
                sigStartIndex,
                lastIndex);
            lastIndex = 1;
            // Setting dataOffset to -1 makes the while condition fail, so continue ends the loop.
            if (dataOffset == - 1) {
                //no more state groups; the loop ends
                continue;
            }
            OTagDataGroup metadataGroup = (OTagDataGroup)m_objTagDataList.getTag(dataOffset);
            OTagData stateChannelTag = metadataGroup.getTagInGroup(
                0x8817,
                0);
            OTagData stateDescriptionTag = metadataGroup.getTagInGroup(
                0x8818,
                0);
            // A group without a channel tag stops all further parsing.
            if (stateChannelTag == null) {
                break;
            }
            if (stateDescriptionTag == null) {
                // fall back to the event entry's description
                stateDescriptionTag = new OTagData(
                        0x8818,
                        0,
                        getEventEntry((byte)stateChannelTag.getTagIntValue()).getDescription().getBytes());
            }

            OTagData customName = metadataGroup.getTagInGroup(
                0x880A,
                0);
            //get the state name
            if (customName != null) {
                // Bytes are decoded with the platform default charset, matching getBytes on the
                // writing side.
                overlayName = new String(customName.getTagDataBytes());
            }
            getLaunchParameters().getEventChannels().addChannel(
                    stateChannelTag.getTagIntValue(),
                    new String(stateDescriptionTag.getTagDataBytes()),
                    overlayName);
        }
        return true;
    }

    // Real-time reads are not done by this logger; the task is reported
    // as complete with an error code.
    @Override
    public boolean realtimeRead(OMessenger messenger, int mode) {
        
        // The task is marked complete with progress 0 and error 3002, and false is returned.
        messenger.setTaskComplete();
        messenger.setPercentComplete(0);
        messenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }   
 
    /*** Constants ***/
    protected final short LOGGER_DEVICE_ID = 264; 
    protected final String LOGGER_PRODUCT_NAME = "HOBO U09-002 Light on/off";
    protected final String LOGGER_STATE_NAME = olmessageBundle.getString("light.sensor");
    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 1;
    protected final float LOGGER_START_BATTERY = 3.02F;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 64 * 1024;
    protected final int CFR_SIGNATURE_SIZE = 256;
    
    protected final int BITS_PER_SAMPLE_DFLT = 8;
    protected final int UF264_BATT_OFFSET = 0;
    protected final int UF264_LINE1_OFFSET = 1;
    protected final int UF264_CHAN_COUNT = 2;

    protected final int UF264_BATT_BIT_OFFSET = 0;
    protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1" };

    // Channel Indexing Constants for UF264
    protected final byte BATTERY_CHANNEL_INDEX = 0;
    protected final byte LINE1_CHANNEL_INDEX = 1;
}
