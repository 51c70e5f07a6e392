package RalreVan;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class OLoggerUF4361 extends OLoggerUSBUX90
{
    // Constructor
    public OLoggerUF4361()
    {
        // Only the parent constructor runs here, so none of the settings made in initObject are
        // applied by this constructor.
        super();
    }
    public OLoggerUF4361(OnsetSystem objOnsetSystem, ODevice objDev)
    {
        super(objOnsetSystem, objDev);
        // Runs after super returns and after this class's field initializers, so the device values
        // here replace whatever the parent set up.
        initObject(objOnsetSystem, objDev);
    }

    /**
     * Passed to setProductID in initObject.
     */
    protected final short LOGGER_DEVICE_ID = (short)4361;
    /**
     * Set as the product name in initObject and returned by getModel.
     */
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-004 Motor On/Off";
    /**
     * Used both by initObject and as the default state name given to launch parameters in
     * setupEventDefaultChannelInfo.
     */
    protected final String LOGGER_STATE_NAME = "Motor On/Off";

    /**
     * Positions 0, 1 and 2 index the tag data list, the channel collection,
     * UFXXX_FIXED_CHANNEL_BIT_OFFSETS and findNextRealChannel alike, so the three channels must
     * keep this order everywhere.
     */
    protected final int UF4361_LINE0_OFFSET = 0;
    protected final int UF4361_LINE1_OFFSET = 1;
    protected final int UF4361_BATT_OFFSET = 2;
    /**
     * Loop bound in setUpChannels; one OChannelTag is built per position.
     */
    protected final int UF4361_CHAN_COUNT = 3;
    /**
     * Bit size given to the battery OChannel; it matches the value 8 written with tag 0x8890 in
     * the battery block of constructSensorData.
     */
    protected final int UF4361_BATT_BITSIZE = 8;

    /**
     * Parsed with Short.decode in execLoggerSpecificCommands when the matching system property is
     * absent, so replacements must fit a signed short (at most 0x7FFF) or the threshold command is
     * skipped.
     */
    protected final String CAL_LOW_THRESHOLD =  "0x0211";
    protected final String CAL_HIGH_THRESHOLD = "0x0266";

    // object id suffixes of the two line channels and the battery channel
    protected final String[] ASN1_CHANNEL_IDS = new String[] { "1.1", "2.1", "3.1"};
    /**
     * Indices into ASN1_CHANNEL_IDS; BATTERY_CHANNEL_INDEX is also passed to findNextRealChannel
     * in writeChannelConfiguration.
     */
    protected final byte CHANNEL_1_INDEX = 0;
    protected final byte CHANNEL_2_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;
    
// Static
    protected static Logger m_logger = Logger.getLogger( OLoggerUF4361.class );


    /**
     * Calls the parent first and then overrides its values with this device's. The connection is
     * opened before the response buffer is sized, because that size is read from the connection.
     */
    @Override
    public void initObject(OnsetSystem objOnsetSystem, ODevice objDev)
    {
        super.initObject(objOnsetSystem, objDev);

        // The device reference is stored before getConnection so the connection is opened for this
        // device.
        m_ODeviceRef = objDev;
        // Must come before the allocation of m_byResponse, which asks getOConnect() for the
        // response buffer size.
        getConnection(objOnsetSystem, m_ODeviceRef);

        // The first argument, 0x00020000 (131072 bytes), is the same size used for OResponseData
        // and returned by getMaxMemorySize; keep all three equal.
        setMemoryParams(0x00020000, 4096, 512);

        // The initial capacity of 1 is only a hint, since setUpChannels clears this list and adds
        // up to three channels.
        m_objChannelCollection = new ArrayList<>(1);
        // response buffer sized to the whole device memory
        m_objResponseData = new OResponseData(0x00020000);

        // allocate the default response buffer
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        // Fill in the class specific members of our parent classes
        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber((short)1);
        setManufacturer(new String("Example Instruments Co."));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);

        // The creation date is the moment initObject runs, and the DST check below is made against
        // this date.
        Calendar tmpCalendar = Calendar.getInstance();

        setCreationDate(tmpCalendar);

        TimeZone tmpTimeZone = TimeZone.getDefault();
        // getRawOffset gives milliseconds without daylight saving, so dividing by 1000 stores
        // seconds; for example, a zone five hours west of UTC gives -18000000 ms, stored as
        // -18000.
        setStartTZOffset(tmpTimeZone.getRawOffset() / 1000);
        // DST is recorded separately as a flag because the raw offset above never includes it.
        setTZisDST(tmpTimeZone.inDaylightTime(getCreationDate().getTime()));
        // getDisplayName returns the long zone name in the default locale.
        setStartTZString(new String(tmpTimeZone.getDisplayName()));

        setDTFBehavior((short) 0x2002);
        setDTFVersion((short)1);
        setStartBattery(2.5);

        // use the description label of the log event channel here:
        String sEventProperty = olmessageBundle.getString("channel.source.motor");

        // Entries 6 and 7 carry the first line's low and high labels under one shared property.
        // constructSensorData reads these descriptions back, so changing the bundle keys changes
        // the written sensor records.
        getEventEntry((byte)6).setDescription(olmessageBundle.getString("off.label"));
        getEventEntry((byte)6).setProperty(sEventProperty);
        getEventEntry((byte)7).setDescription(olmessageBundle.getString("on.label"));
        getEventEntry((byte)7).setProperty(sEventProperty);

        // The variable is reused so entries 8 and 9 share the second source property.
        sEventProperty = olmessageBundle.getString("channel.source.state.2");

        getEventEntry((byte)8).setDescription(olmessageBundle.getString("open.label"));
        getEventEntry((byte)8).setProperty(sEventProperty);
        getEventEntry((byte)9).setDescription(olmessageBundle.getString("closed.label"));
        getEventEntry((byte)9).setProperty(sEventProperty);

        setStateName(LOGGER_STATE_NAME);
    }

    /**
     * Writes three fixed sensor blocks. Each block is a run of records, each made of a two-byte
     * tag, a one-byte length and that many value bytes, and each block ends with tag 0x8811 and
     * length 0. Any exception, such as an IOException from the stream or a null description,
     * returns false, and bytes already written stay in the stream.
     */
    @Override
    public boolean constructSensorData(DataOutputStream tempDOS)  
    {
        try
        {
            String tmpString;
            byte[] tempByteArray;

            // first sensor: motor state
            tempDOS.writeShort(0x8816);
            tempDOS.writeByte(0);

            tempDOS.writeShort(0x8888);
            tempDOS.writeByte(0);

            // writeBoolean writes exactly one byte, which matches the length byte 1. The first
            // sensor is written enabled and the second and battery disabled.
            tempDOS.writeShort(0x880B);
            tempDOS.writeByte(1);
            tempDOS.writeBoolean(true);

            tempDOS.writeShort(0x880C);
            tempDOS.writeByte(1);
            // The byte -82 equals (byte)0xAE, the same identifier byte that
            // writeChannelConfiguration writes for a state line and that setUpChannels matches in
            // its -82 case.
            tempDOS.writeByte((byte)-82);

            tempDOS.writeShort(0x889B);
            tempDOS.writeByte(1);
            tempDOS.writeByte((byte)5);

            tempDOS.writeShort(0x8817);
            tempDOS.writeByte(1);
            // This value is 0 in the first block and 1 in the second, which tells the two
            // otherwise matching line blocks apart.
            tempDOS.writeByte((byte)0);

            tmpString = olmessageBundle.getString("channel.source.motor");

            // Sub-Name - Measurement Source
            tempByteArray = tmpString.getBytes();                    
            // The length is a single byte and counts encoded bytes from the platform default
            // charset, not characters, so the text must stay within 255 bytes for the length to
            // match.
            tempDOS.writeShort(0x8895);
            tempDOS.writeByte(tempByteArray.length);
            tempDOS.write(tempByteArray);

            // Sub-Name - Low Unit Description
            tempDOS.writeShort(0x8896);
            // Takes the descriptions set on event entries 6 and 7 in initObject, so initObject
            // must have run first or getDescription may be unset.
            tempByteArray = getEventEntry((byte)6).getDescription().getBytes();
            tempDOS.writeByte(tempByteArray.length);
            tempDOS.write(tempByteArray);

            // Sub-Name - High Unit Description
            tempDOS.writeShort(0x8897);
            tempByteArray = getEventEntry((byte)7).getDescription().getBytes();
            tempDOS.writeByte(tempByteArray.length);
            tempDOS.write(tempByteArray);

            // End Tag
            tempDOS.writeShort(0x8811);
            tempDOS.writeByte(0);

            // --------------------------------------------
            // second sensor: state 2

            tempDOS.writeShort(0x8816);
            tempDOS.writeByte(0x00);

            tempDOS.writeShort(0x8888);
            tempDOS.writeByte(0x00);

            tempDOS.writeShort(0x880B);
            tempDOS.writeByte(1);
            // Apart from this disabled flag and the value 1 under tag 0x8817, the second block is
            // built the same way as the first but from entries 8 and 9.
            tempDOS.writeBoolean(false);

            tempDOS.writeShort(0x880C);
            tempDOS.writeByte(1);
            tempDOS.writeByte((byte)-82);

            tempDOS.writeShort(0x889B);
            tempDOS.writeByte(1);
            tempDOS.writeByte((byte)5);

            tempDOS.writeShort(0x8817);
            tempDOS.writeByte(1);
            tempDOS.writeByte((byte)1);

            tmpString = olmessageBundle.getString("channel.source.state.2");

            // Sub-Name - Measurement Source
            tempByteArray = tmpString.getBytes();                    
            tempDOS.writeShort(0x8895);
            tempDOS.writeByte(tempByteArray.length);
            tempDOS.write(tempByteArray);

            // Sub-Name - Low Unit Description
            tempDOS.writeShort(0x8896);
            tempByteArray = getEventEntry((byte)8).getDescription().getBytes();
            tempDOS.writeByte(tempByteArray.length);
            tempDOS.write(tempByteArray);

            // Sub-Name - High Unit Description
            tempDOS.writeShort(0x8897);
            tempByteArray = getEventEntry((byte)9).getDescription().getBytes();
            tempDOS.writeByte(tempByteArray.length);
            tempDOS.write(tempByteArray);

            // Add the EndTag
            tempDOS.writeShort(0x8811);
            tempDOS.writeByte(0x00);


            //**********************************************************
            // battery

            tempDOS.writeShort(0x8816);
            tempDOS.writeByte(0x00);

            tempDOS.writeShort(0x8888);
            tempDOS.writeByte(0x00);

            // The battery block has no name records, only the enable, identifier and bit-size
            // records.
            tempDOS.writeShort(0x880B);
            tempDOS.writeByte(1);
            tempDOS.writeBoolean(false);

            tempDOS.writeShort(0x880C);
            tempDOS.writeByte(1);
            tempDOS.writeByte((byte)0x00);

            // The value 8 here matches UF4361_BATT_BITSIZE.
            tempDOS.writeShort(0x8890);
            tempDOS.writeByte(1);
            tempDOS.writeByte((byte)8);

            // Add the EndTag
            tempDOS.writeShort(0x8811);
            tempDOS.writeByte(0x00);
        }
        catch (Exception e)
        {
            // Reports failure to the caller; the partly written block is not rolled back.
            return false;
        }
        return true;
    }

    // Device Specific post launch event channel setup code
    @Override
    public boolean deviceSpecificPostLaunch()
    {
        OChannel tmpChannel = getChannels().get(0);
        if( tmpChannel != null  )
        {
            if (getLaunchParameters().getEventChannels().getLine1Close() != null)
                tmpChannel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
            if (getLaunchParameters().getEventChannels().getLine1Open() != null)
                tmpChannel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
            if( getLaunchParameters().getEventChannels().getState1Name() != null)
                tmpChannel.setEventOrStateName( getLaunchParameters().getEventChannels().getState1Name());
        }
        // Always reports success.
        return true;
    }

    @Override
    public int execLoggerSpecificCommands(Logger pLogger,
                                          byte[] byCommandBuffer,
                                          int wTotalSize,
                                          boolean countOnly)
    {
        int wCommandCount = 0;
        final String szMethodName = "OLoggerUF4361:execLoggerSpecificCommands - ";
        // The parent's commands come first, so this class's command follows them in the buffer.
        int wNumberofBytes = super.execLoggerSpecificCommands( pLogger, byCommandBuffer, wTotalSize, countOnly);
        if (countOnly){
            wCommandCount = wNumberofBytes;
        }

        OChannel tempChannel;

        tempChannel = getChannels().get(0);
        if (tempChannel.isEnabled()){
            if (countOnly)
                wCommandCount++;
            else{
                try{
                    // threshold mode 0 = automatic, 1 = manual threshold value
                    int bThresholdMode = 0;
                    // With AUTO calibration, mode 0 and threshold 0 are sent. Any other value
                    // switches to mode 1 with the low threshold, and only MANUAL_HIGH replaces it
                    // with the high threshold.
                    short wThreshold = 0;
                    if (tempChannel.getStateCalibration() != OChannel.STATE_CALIBRATION.AUTO)
                    {
                        bThresholdMode = 1;
                        // A system property overrides the built-in default string; a value that
                        // Short.decode rejects throws and is caught below.
                        wThreshold = Short.decode(System.getProperty("delaware.004.motor.low", CAL_LOW_THRESHOLD));
                        if (tempChannel.getStateCalibration() == OChannel.STATE_CALIBRATION.MANUAL_HIGH)
                        {
                            wThreshold = Short.decode(System.getProperty("delaware.004.motor.high", CAL_HIGH_THRESHOLD));
                        }
                    }
                    // The command is executed before it is copied, and the copy advances the byte
                    // count by the command's length.
                    executeSETTHRESHOLDCommand((byte)0, (byte)bThresholdMode, wThreshold);
                    wNumberofBytes = copyCommandToRelaunchBuffer( byCommandBuffer, wNumberofBytes );
                }
                catch(Exception e)
                {
                    // On failure the byte count keeps its earlier value, so the threshold command
                    // is left out of the relaunch buffer and the method still returns normally.
                    pLogger.error(szMethodName + "exception on SETTHRESHOLD command = " + e.getMessage());
                }
            }
        }

        // In count mode the byte count is discarded and only the command count is returned.
        if (countOnly)
            return wCommandCount;

        return wNumberofBytes;
    }

    @Override
    public int getMaxMemorySize()    
    { 
        // Must match the size given to setMemoryParams and OResponseData in initObject.
        return 0x00020000; 
    }

    @Override
    public String getModel()
    { 
        return LOGGER_PRODUCT_NAME; 
    }
    
    @Override
    public void setupEventDefaultChannelInfo(OLaunchParameters.OEventChannels oEventChannels, OLoggerUSB oLoggerUSBUX90 )
    {
        oEventChannels.setState1Name(LOGGER_STATE_NAME);
        oEventChannels.setLine1Open(oLoggerUSBUX90.m_localEvents[6].getDescription());
        oEventChannels.setLine1Close(oLoggerUSBUX90.m_localEvents[7].getDescription());
        oEventChannels.setLine2Open(oLoggerUSBUX90.m_localEvents[8].getDescription());
        oEventChannels.setLine2Close(oLoggerUSBUX90.m_localEvents[9].getDescription());
    }    

    @Override
    public int setUpChannels()
    {
        OChannel pSOCI = null;
        int wBitOffset = 0;
        OChannelTag scTagData = null;
        // Builds the collection again from the header tags and returns its size. It returns 0 if a
        // tag lookup fails, and returns fewer than three if a line's instrument byte matches
        // neither -87 nor -82, because that line is then not added.
        ArrayList objChannelTagDataList = new ArrayList();

        // A failed getGroupData is only logged, so the list always holds three tags and later
        // lookups by offset do not fail on size.
        for (int i=0; i<UF4361_CHAN_COUNT; i++) {
            objChannelTagDataList.add(scTagData = new OChannelTag(this));                                   
            if( !scTagData.getGroupData(m_objTagDataList.tags, i) ) {
                m_logger.error("OLoggerUF4360:setupChannels - error on channel data extraction from header");            
            }
        }     

        // Clearing here lets setUpChannels be called again without adding duplicate channels.
        if (m_objChannelCollection.size() > 0){
            m_objChannelCollection.clear();
        }

        try {    
            scTagData = (OChannelTag)objChannelTagDataList.get(UF4361_LINE0_OFFSET);
        } 
        catch (Exception e) {  
            m_logger.error("OLoggerUF4360:setupChannels - error on access of light channel from channel tag data list");                    
            return 0;
        }

        // unconfigured line 0 defaults to an external state sensor
        if ( (!scTagData.isEnabled()) && (scTagData.getInstrumentSelected() == 0)){
            scTagData.setChannelBitsize((byte)0);
            scTagData.setInstrumentSelected((byte)0xAE);
            scTagData.setChannelType((byte)10);
        }

        // sensor types offered for the line channels
        final OExternalSensor.SENSOR_TYPE[] searchTypes = 
        {
          OExternalSensor.SENSOR_TYPE.STATE_TYPE,
          OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE
        };
        
        // Channel 1
        switch ((int)scTagData.getInstrumentSelected()){   
            // Runtime line. The 45 passed here is the value writeChannelConfiguration tests to
            // choose the runtime records, so these two numbers must stay in step.
            case -87 :
                pSOCI = new OChannel(
                scTagData.getChannelBitsize(), 0, m_objChannelCollection.size(),
                45, (scTagData.isEnabled()), this ); 
                pSOCI.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ CHANNEL_1_INDEX ] ) );
                pSOCI.setSensorDeviceID(scTagData.getInstrumentSelected());
                // Enable the setup of State Calibration
                pSOCI.setSupportsManualCalibration(true);
                // The calibration option from the header is what execLoggerSpecificCommands and
                // writeChannelConfiguration later read to decide on a manual threshold.
                pSOCI.setStateCalibration(scTagData.getManualCalibrationOption());
                pSOCI.setOSensorChoices ( new OSensorChoices( pSOCI, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, searchTypes ));
                pSOCI.getOSensorChoices().setUpInternalSensor(-87);
                //set runtime units index and short description
                pSOCI.setObjMeasurement(new OMRuntimePhx(
                                   OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT,
                scTagData.getRuntimeDescription(),
                                   true,
                getLoggingInterval()));
                // The channel is marked raw only when its measurement reports itself as scalable.
                pSOCI.setChannelRaw( pSOCI.getMeasurementObj().isScalable() );
                ((OMRuntimePhx)pSOCI.getObjMeasurement()).setHighUnitDescription(scTagData.getStateHighName());
                ((OMRuntimePhx)pSOCI.getObjMeasurement()).setLowUnitDescription(scTagData.getStateLowName());
                // The channel descriptions are copied from the measurement after it has received
                // the tag's high and low names, so the order of these calls matters.
                pSOCI.setChannelHighDescription(((OMRuntimePhx)pSOCI.getMeasurementObj()).getHighUnitDescription());
                pSOCI.setChannelLowDescription(((OMRuntimePhx)pSOCI.getMeasurementObj()).getLowUnitDescription());
                pSOCI.setEventOrStateName(scTagData.getEventStateName());
                pSOCI.getObjMeasurement().setLongProp(scTagData.getEventStateName());
                pSOCI.getObjMeasurement().setProp(scTagData.getEventStateName());
                if (scTagData.getEventStateName().length() > 0) {
                    pSOCI.setLongDescription(scTagData.getEventStateName());
                }
                else {
                    pSOCI.setLongDescription(pSOCI.getObjMeasurement().getLongProp());
                }
                pSOCI.setShortDescription(pSOCI.getObjMeasurement().getProp());
                // The unit label becomes the unit name, a space and the high description; for
                // example, a unit name U and a high name On give "U On". It is written into both
                // the US and SI preferred slots, so either unit system shows the same label.
                String tmpString = ((OMRuntimePhx)pSOCI.getObjMeasurement()).getUnitName() + " " + ((OMRuntimePhx)pSOCI.getObjMeasurement()).getHighUnitDescription();
                ((OMRuntimePhx)pSOCI.getObjMeasurement()).setUnitName(tmpString);
                pSOCI.getObjMeasurement().getUnitOptions()[pSOCI.getObjMeasurement().getPrefUSUnitIndex()] = tmpString;
                pSOCI.getObjMeasurement().getUnitOptions()[pSOCI.getObjMeasurement().getPrefSIUnitIndex()] = tmpString;
                // Set up the LCD Time of Use mode
                pSOCI.setLCDTimeOfUseMode(scTagData.getLCDTimeOfUseMode());
                break;
            // State line, built with bit size 0 and channel type 10.
            case -82 :           
                pSOCI = new OChannel(
                0, 0, m_objChannelCollection.size(),
                10, scTagData.isEnabled(), this, 
                scTagData.getInstrumentSelected());
                pSOCI.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ CHANNEL_1_INDEX ] ) );
                pSOCI.setSupportsManualCalibration(true);
                pSOCI.setStateCalibration(scTagData.getManualCalibrationOption());
                pSOCI.setOSensorChoices(        
                        new OSensorChoices( pSOCI, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, searchTypes ));
                pSOCI.getOSensorChoices().setUpInternalSensor(-82);
                // These placeholder descriptions are overwritten by the choices further down.
                pSOCI.setChannelHighDescription(pSOCI.getLongDescription());
                pSOCI.setChannelLowDescription(pSOCI.getLongDescription());
                String tmpString1 = ""; 
                String tmpString2 = ""; 
                // The tag's group index selects which launch line names act as defaults. An index
                // outside 0 to 3 leaves both defaults as empty strings.
                switch (scTagData.getGroupIndex()){    
                    case 0:
                        tmpString1 = getLaunchParameters().getEventChannels().getLine1Open();
                        tmpString2 = getLaunchParameters().getEventChannels().getLine1Close();
                        break;
                    case 1:
                        tmpString1 = getLaunchParameters().getEventChannels().getLine2Open();
                        tmpString2 = getLaunchParameters().getEventChannels().getLine2Close();
                        break;
                    case 2:
                        tmpString1 = getLaunchParameters().getEventChannels().getLine3Open();
                        tmpString2 = getLaunchParameters().getEventChannels().getLine3Close();
                        break;
                    case 3:
                        tmpString1 = getLaunchParameters().getEventChannels().getLine4Open();
                        tmpString2 = getLaunchParameters().getEventChannels().getLine4Close();
                        break;
                }

                // The tag's event state name wins; otherwise the close name is used. The short
                // description and event name always follow the long one. For example, with empty
                // tag names and group index 0, the long, short and event names all become
                // Line1Close.
                if (scTagData.getEventStateName().length() > 0) {
                    pSOCI.setLongDescription(scTagData.getEventStateName());
                    pSOCI.setShortDescription(scTagData.getEventStateName());
                    pSOCI.setEventOrStateName(pSOCI.getLongDescription());
                }
                else {
                    pSOCI.setLongDescription(tmpString2);
                    pSOCI.setShortDescription(pSOCI.getLongDescription());
                    pSOCI.setEventOrStateName(pSOCI.getLongDescription());
                }

                // High falls back to the close name and low, below, to the open name, so with
                // empty tag names and group 0 they become Line1Close and Line1Open.
                if (scTagData.getStateHighName().length() > 0) {
                    pSOCI.setChannelHighDescription(scTagData.getStateHighName());
                }
                else {
                    pSOCI.setChannelHighDescription(tmpString2);
                }

                if (scTagData.getStateLowName().length() > 0) {
                    pSOCI.setChannelLowDescription(scTagData.getStateLowName());
                }
                else {
                    pSOCI.setChannelLowDescription(tmpString1);
                }
                // Built last so the measurement takes the final long and short descriptions.
                pSOCI.setObjMeasurement( new OMeasurement(        
                              pSOCI.getLongDescription(), pSOCI.getShortDescription(),"") );

                pSOCI.setLCDTimeOfUseMode(scTagData.getLCDTimeOfUseMode());
                break;
        }

        // Only a channel created by one of the cases is added; an unmatched instrument leaves
        // pSOCI null and the line is skipped.
        if ( pSOCI != null ) {
            pSOCI.setReal(true);
            pSOCI.setIsDerived(false);
            pSOCI.setUsedInCalculation(false);
            pSOCI.setExternal( false ); // this is an internal channel
            pSOCI.setSelected(scTagData.isEnabled());
            // The raw offset comes from the fixed table by position, not from wBitOffset.
            pSOCI.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4361_LINE0_OFFSET] );  
            // Both cases call setUpInternalSensor, so an internal sensor exists here to give the
            // table index.
            pSOCI.setSensorTableIndex( pSOCI.getOSensorChoices().getInternalSensor().getPosition() );    
            pSOCI.setPhysicalChannelNumber(0);
            m_objChannelCollection.add(pSOCI);
        }

        // Line 0's bits count towards the running data bit offset here. Line 1 advances it after
        // its own setup, so an enabled battery starts after both lines.
        if ( scTagData.isEnabled() ) {
            wBitOffset += scTagData.getChannelBitsize();
        }

        // Channel 2
        pSOCI = null;
    
        scTagData = null;
        try {
            if ((scTagData = (OChannelTag)objChannelTagDataList.get(UF4361_LINE1_OFFSET)) == null) {
                throw new Exception();        
            }
        }
        catch (Exception e) {
            m_logger.error("OLoggerUF4360:setupChannels - error on LUX channel from channel tag data list");           
            return 0;
        }

        switch ((int)scTagData.getInstrumentSelected()){
            case -87:                            
                pSOCI = new OChannel(
                        scTagData.getChannelBitsize(), 0, m_objChannelCollection.size(),
                        45, (scTagData.isEnabled()), this );
                pSOCI.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ CHANNEL_2_INDEX ] ) );
                pSOCI.setSensorDeviceID(scTagData.getInstrumentSelected());
                pSOCI.setOSensorChoices ( new OSensorChoices( pSOCI, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, searchTypes ));
                pSOCI.getOSensorChoices().setUpInternalSensor(-87);
                //set runtime Units index and short description
                pSOCI.setObjMeasurement( new OMRuntimePhx(
                                            OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT,
                scTagData.getRuntimeDescription(),
                                            true,
                getLoggingInterval()));
                pSOCI.setChannelRaw( pSOCI.getMeasurementObj().isScalable() );
                ((OMRuntimePhx)pSOCI.getObjMeasurement()).setHighUnitDescription(scTagData.getStateHighName());
                ((OMRuntimePhx)pSOCI.getObjMeasurement()).setLowUnitDescription(scTagData.getStateLowName());            
                pSOCI.setChannelHighDescription(((OMRuntimePhx)pSOCI.getMeasurementObj()).getHighUnitDescription());
                pSOCI.setChannelLowDescription(((OMRuntimePhx)pSOCI.getMeasurementObj()).getLowUnitDescription());
                pSOCI.setEventOrStateName( scTagData.getEventStateName());
                pSOCI.getObjMeasurement().setLongProp( scTagData.getEventStateName());
                pSOCI.getObjMeasurement().setProp( scTagData.getEventStateName());
                if ( scTagData.getEventStateName().length()  > 0 ){
                    pSOCI.setLongDescription( scTagData.getEventStateName());
                }
                else
                {
                    pSOCI.setLongDescription(pSOCI.getObjMeasurement().getLongProp());
                }
                pSOCI.setShortDescription(pSOCI.getObjMeasurement().getProp());
                String tmpString = ((OMRuntimePhx)pSOCI.getObjMeasurement()).getUnitName() + " " + ((OMRuntimePhx)pSOCI.getObjMeasurement()).getHighUnitDescription();
                ((OMRuntimePhx)pSOCI.getObjMeasurement()).setUnitName(tmpString);
                pSOCI.getObjMeasurement().getUnitOptions()[pSOCI.getObjMeasurement().getPrefUSUnitIndex()] = tmpString;
                pSOCI.getObjMeasurement().getUnitOptions()[pSOCI.getObjMeasurement().getPrefSIUnitIndex()] = tmpString;
                pSOCI.setLCDTimeOfUseMode(scTagData.getLCDTimeOfUseMode());
                break;            
            case -82:             
                pSOCI = new OChannel(
                        0, 0, m_objChannelCollection.size(),
                        10, (scTagData.isEnabled()), this,
                        scTagData.getInstrumentSelected());
                pSOCI.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ CHANNEL_2_INDEX ] ) );
                pSOCI.setOSensorChoices( new OSensorChoices( pSOCI, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, searchTypes ));
                pSOCI.getOSensorChoices().setUpInternalSensor(-82);                
                pSOCI.setChannelHighDescription(pSOCI.getLongDescription());
                pSOCI.setChannelLowDescription(pSOCI.getLongDescription());
                String tmpString3 = "";
                String tmpString4 = "";
                switch( scTagData.getGroupIndex() ){
                    case 0:
                        tmpString3 = getLaunchParameters().getEventChannels().getLine1Open();
                        tmpString4 = getLaunchParameters().getEventChannels().getLine1Close();
                        break;
                    case 1:
                        tmpString3 = getLaunchParameters().getEventChannels().getLine2Open();
                        tmpString4 = getLaunchParameters().getEventChannels().getLine2Close();
                        break;
                    case 2:
                        tmpString3 = getLaunchParameters().getEventChannels().getLine3Open();
                        tmpString4 = getLaunchParameters().getEventChannels().getLine3Close();
                        break;
                    case 3:
                        tmpString3 = getLaunchParameters().getEventChannels().getLine4Open();
                        tmpString4 = getLaunchParameters().getEventChannels().getLine4Close();
                        break;
                }

                if( scTagData.getEventStateName().length() > 0 ) {
                    pSOCI.setLongDescription( scTagData.getEventStateName());
                    pSOCI.setShortDescription(scTagData.getEventStateName());
                    pSOCI.setEventOrStateName( pSOCI.getLongDescription());
                }
                else {
                    pSOCI.setLongDescription( tmpString4 );
                    pSOCI.setShortDescription(pSOCI.getLongDescription());
                    pSOCI.setEventOrStateName( pSOCI.getLongDescription());
                }

                if( scTagData.getStateHighName().length() > 0) {
                    pSOCI.setChannelHighDescription( scTagData.getStateHighName());
                }
                else {
                    pSOCI.setChannelHighDescription( tmpString4 );
                }

                if( scTagData.getStateLowName().length() > 0 ) {
                    pSOCI.setChannelLowDescription( scTagData.getStateLowName());
                }
                else {
                    pSOCI.setChannelLowDescription( tmpString3 );
                }
                pSOCI.setObjMeasurement( new OMeasurement(        
                                  pSOCI.getLongDescription(), pSOCI.getShortDescription(), ""));
                pSOCI.setLCDTimeOfUseMode(scTagData.getLCDTimeOfUseMode());
                break;
        }

        if ( pSOCI != null ) {
            pSOCI.setReal(true);
            pSOCI.setIsDerived(false);
            pSOCI.setUsedInCalculation(false);
            pSOCI.setExternal(true);
            pSOCI.setSelected(scTagData.isEnabled());
            // Fixed table position 1; wBitOffset is updated separately below.
            pSOCI.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4361_LINE1_OFFSET] );  
            pSOCI.setSensorTableIndex( pSOCI.getOSensorChoices().getInternalSensor().getPosition() );    
            pSOCI.setPhysicalChannelNumber(1);
            m_objChannelCollection.add(pSOCI);
        }

        // After both lines, wBitOffset holds the bits of every enabled line, which is where an
        // enabled battery starts.
        if ( scTagData.isEnabled() ) {
            wBitOffset += scTagData.getChannelBitsize();
        }

        // Channel 3 - Battery - Voltage
        OChannel pSCBBd = null;
        OChannelTag scTag1Data = null;
        // Get next Battery channel tag data
        try
        {
            if ((scTag1Data = (OChannelTag)objChannelTagDataList.get(UF4361_BATT_OFFSET)) == null)
            {
                throw new Exception();
            }
        }
        catch (Exception e)
        {
            m_logger.error("OLoggerUF4360:setupChannels - error on battery channel from channel tag data list");
            return 0;
        }
        // The battery channel number is fixed at 2 rather than taken from the collection size, so
        // it stays 2 even if a line was skipped.
        pSCBBd =  new OChannel(
                        UF4361_BATT_BITSIZE,
                        0,
                        2,
                        5, scTag1Data.isEnabled(), this );


        pSCBBd.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ BATTERY_CHANNEL_INDEX ] ) );

        pSCBBd.setObjMeasurement(new OMBattery_Type9 ());

        pSCBBd.getOSensorChoices().
                setUpInternalSensor( "battery", "logger.battery.voltage.uc", new OMBattery_Type8 (), false, 5);

        pSCBBd.setLongDescription(pSCBBd.getMeasurementObj().getLongProp() );
        pSCBBd.setShortDescription(pSCBBd.getMeasurementObj().getProp() );
        pSCBBd.setLoggersBatteryChannel(true);

        if (scTag1Data.isEnabled())
        {
            pSCBBd.setBitOffsetInChanData( wBitOffset );
            wBitOffset += pSCBBd.getBitSize();
        }

        // The raw offset comes from the fixed table whether or not the battery is enabled.
        pSCBBd.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4361_BATT_OFFSET] );

        m_objChannelCollection.add(pSCBBd );

        // group the two line channels
        try
        {
            // Positions 0 and 1 hold the two lines only when both were created. If a line was
            // skipped, the group gets other channels or get throws, and the exception is only
            // logged.
            getChannelGroup().add(
                new ChannelGroup( new ArrayList( Arrays.asList(
                    new OChannel[] {
                        m_objChannelCollection.get(UF4361_LINE0_OFFSET),  //Line 0
                        m_objChannelCollection.get(UF4361_LINE1_OFFSET)   //Line 1
                    }))));      
        }
        catch (Exception e)
        {
            m_logger.error("OLoggerUF4361:setupChannels - exception on creation of ChannelGroup, ex = "
                + e.getLocalizedMessage() );
        }

        return m_objChannelCollection.size();
    }

    @Override
    public byte[] writeChannelConfiguration( DataOutputStream objOutputStream )
    {
        short bBitSizeMask = 0;
        // Only positions 0 and 1 are ever set: 7 for an enabled runtime line, 5 for an enabled
        // state line. The rest stay 0.
        byte[] byMeasurementArray = new byte[7];
        OChannel tmpChannel;
        byte[] tmpByteArray;

        /* Line 0 */
        tmpChannel = getLaunchParameters().findNextRealChannel(UF4361_LINE0_OFFSET);
        boolean bLine1Enable = tmpChannel.isEnabled();

        try
        { 
            objOutputStream.writeShort(0x8816);
            objOutputStream.writeByte(0x00);

            objOutputStream.writeShort(0x8888);
            objOutputStream.writeByte(0x00);

            objOutputStream.writeShort(0x880B);
            objOutputStream.writeByte(0x01);
            // The enable record and the mask bit use the same flag, so they always agree.
            objOutputStream.writeBoolean(bLine1Enable);
            if (bLine1Enable) {
                bBitSizeMask = 1;
            }

            objOutputStream.writeShort(0x880C);
            objOutputStream.writeByte((byte)0x01);
           
            // A type identifier of 45 selects the runtime records: identifier byte -87,
            // measurement code 7, a bit-size record, then the name, high and low descriptions.
            if (tmpChannel.getChannelTypeIdentifier() == 45) {     // runtime channel
                objOutputStream.writeByte((byte)-87);
                if (bLine1Enable) {
                    byMeasurementArray[0] = 7;
                }
                objOutputStream.writeShort(0x889B);
                objOutputStream.writeByte(0x01);
                objOutputStream.writeByte(7);
                objOutputStream.writeShort(0x8890);
                objOutputStream.writeByte(0x01);
                // writeByte keeps only the low eight bits of the bit size.
                objOutputStream.writeByte(tmpChannel.getBitSize());
                
                objOutputStream.writeShort(0x8895);
                tmpByteArray = tmpChannel.getEventOrStateName().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8897);
                tmpByteArray = tmpChannel.getChannelHighDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8896);
                tmpByteArray = tmpChannel.getChannelLowDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);
            }
            else {
                // Any other type is written as a state line: byte 0xAE, code 5, and the channel
                // number as a four-byte int under tag 0x8817, not the single byte used in
                // constructSensorData.
                objOutputStream.writeByte((byte)0xAE);
                if (bLine1Enable) {
                    byMeasurementArray[0] = 5;
                }
                objOutputStream.writeShort(0x889B);
                objOutputStream.writeByte(0x01);
                objOutputStream.writeByte(5);
                objOutputStream.writeShort(0x8817);
                objOutputStream.writeByte(0x04);
                objOutputStream.writeInt(tmpChannel.getChannelNumber());

                objOutputStream.writeShort(0x8895);
                tmpByteArray = tmpChannel.getEventOrStateName().getBytes();    
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8897);
                tmpByteArray = tmpChannel.getChannelHighDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8896);
                tmpByteArray = tmpChannel.getChannelLowDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

            }

            if ((tmpChannel.getStateCalibration() != null)
                    && ((tmpChannel.getStateCalibration() != OChannel.STATE_CALIBRATION.AUTO))) {
                objOutputStream.writeShort(0x88A4);
                objOutputStream.writeByte(0x01);
                objOutputStream.writeByte(OChannel.toStateCalibrationByteValue( tmpChannel.getStateCalibration()));
            }

            // The LCD mode record is written for both lines whatever their type.
            objOutputStream.writeShort(0x88A2);
            objOutputStream.writeByte(0x01);
            objOutputStream.writeByte(tmpChannel.getLCDTimeOfUseMode());

            objOutputStream.writeShort(0x8811);
            objOutputStream.writeByte(0x00);
        }
        catch (Exception e)
        {   
            return null;
        }

        /* Line 1 */
        tmpChannel = getLaunchParameters().findNextRealChannel(UF4361_LINE1_OFFSET); 

        // line 1 is only enabled when line 0 is disabled
        if( bLine1Enable ) {
            bLine1Enable = false;
        }
        else {
            bLine1Enable = tmpChannel.isEnabled();
        }

        if (bLine1Enable) {
            bBitSizeMask |= 2;
        }

        try
        { 
            objOutputStream.writeShort(0x8816);
            objOutputStream.writeByte((byte)0x00);

            objOutputStream.writeShort(0x8888);
            objOutputStream.writeByte((byte)0x00);

            objOutputStream.writeShort(0x880B);
            objOutputStream.writeByte(0x01);
            objOutputStream.writeBoolean(bLine1Enable);
            if (bLine1Enable) {
                bBitSizeMask |= 2;
            }

            objOutputStream.writeShort(0x880C);
            objOutputStream.writeByte((byte)0x01);
           
            if (tmpChannel.getChannelTypeIdentifier() == 45) {     // runtime channel
                objOutputStream.writeByte((byte)-87);
                if (bLine1Enable) {
                    byMeasurementArray[1] = 7;
                }
                objOutputStream.writeShort(0x889B);
                objOutputStream.writeByte(0x01);
                objOutputStream.writeByte(7);
                objOutputStream.writeShort(0x8890);
                objOutputStream.writeByte(0x01);
                objOutputStream.writeByte(tmpChannel.getBitSize());
                
                objOutputStream.writeShort(0x8895);
                tmpByteArray = tmpChannel.getEventOrStateName().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8897);
                tmpByteArray = tmpChannel.getChannelHighDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8896);
                tmpByteArray = tmpChannel.getChannelLowDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);
            }
            else {
                objOutputStream.writeByte((byte)0xAE);
                if (bLine1Enable) {
                    byMeasurementArray[1] = 5;
                }
                objOutputStream.writeShort(0x889B);
                objOutputStream.writeByte(0x01);
                objOutputStream.writeByte(5);
                objOutputStream.writeShort(0x8817);
                objOutputStream.writeByte(0x04);
                objOutputStream.writeInt(tmpChannel.getChannelNumber());

                objOutputStream.writeShort(0x8895);
                tmpByteArray = tmpChannel.getEventOrStateName().getBytes();    
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8897);
                tmpByteArray = tmpChannel.getChannelHighDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);

                objOutputStream.writeShort(0x8896);
                tmpByteArray = tmpChannel.getChannelLowDescription().getBytes();
                objOutputStream.writeByte(tmpByteArray.length);
                objOutputStream.write(tmpByteArray);
            } 

            objOutputStream.writeShort(0x88A2);
            objOutputStream.writeByte(0x01);
            objOutputStream.writeByte(tmpChannel.getLCDTimeOfUseMode());

            objOutputStream.writeShort(0x8811);
            objOutputStream.writeByte(0x00);
        }
        catch (Exception e)
        {   
            return null;
        }


        /* Battery */
        try
        {
            // Battery lookup failures are caught here too, since this call is inside the try.
            tmpChannel = getLaunchParameters().findNextRealChannel(BATTERY_CHANNEL_INDEX);
            bLine1Enable = tmpChannel.isEnabled();

            if (bLine1Enable)
                bBitSizeMask |= 4;

            objOutputStream.writeShort(0x8816);
            objOutputStream.writeByte(0x00);

            objOutputStream.writeShort(0x8888);
            objOutputStream.writeByte(0x00);

            objOutputStream.writeShort(0x880B);
            objOutputStream.writeByte(0x01);
            objOutputStream.writeBoolean(bLine1Enable);

            objOutputStream.writeShort(0x880C);
            objOutputStream.writeByte(0x01);
            // The battery block carries identifier 0 and no other records besides enable and the
            // end tag.
            objOutputStream.writeByte((byte)0);

            objOutputStream.writeShort(0x8811);
            objOutputStream.writeByte(0x00);
        }
        catch (Exception e)
        {
            return null;
        }

        // enable mask followed by the per channel measurement bytes
        byte[] byResultArray = new byte[9];
        byResultArray[0] = (byte)(bBitSizeMask >> 8);
        byResultArray[1] = (byte)(bBitSizeMask);
        int wBase = 2;
        // The measurement bytes follow the two mask bytes at positions 2 to 8.
        for (int offsetIndex = 0; offsetIndex < byMeasurementArray.length; offsetIndex++)
            byResultArray[wBase++] = byMeasurementArray[offsetIndex];

        return byResultArray;
    }
}
