package RalreVan;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JOptionPane;

public abstract class OLoggerUSB extends OLogger
{
    private int datafilePtr;
    private int currentTagIndex;
    private byte readSpeed = 4;
    protected int m_iStat, m_iFire;
    protected int m_iSubCode1;
    protected int m_iSubCode2;
    private boolean slowReadFlag = false;
    private boolean debugEnabled = false;

    protected void extractHeaderData() throws OException {
        
        int tag_index = 0;
        OTagData tag_data = null;
	// The vendor tag must hold 0x0F1B and the product tag must be positive. Otherwise the header
	// is rejected, and on a live device getLoggerInfo then rebuilds a default header.
	if (m_objTagDataList.getTagShortValue(34817) != 0x0F1B || m_objTagDataList.getTagShortValue(34818) <= 0)
	    throw new OException(3, 2043,
				 OMessageLibrary.getMessage(2043));
        
            if (isStatic()) {
                // read VID
                setVendorID(m_objTagDataList.getTagShortValue(34817));
                // read PID
                setProductID(m_objTagDataList.getTagShortValue(34818));
            } else {
                try{
                    // Blanks in the vendor string are replaced with zeros so that Short.decode can
                    // parse it. Any parse failure, including a null string, falls back to 0x0F1B.
                    String vendorString = getDevice().getVendorNumber().replace(" ", "0");
                    setVendorID(java.lang.Short.decode( vendorString).shortValue());
                } catch (Exception e) {
                    setVendorID((short) 0x0F1B); // Hobo device with unset vendor ID
                }
                setProductID((short) getDevice().getPID());
            }
            // Version number
            if (!isStatic())
                setVersionNumber((short) getDevice().getVersionNumber());
            else {
                setVersionNumber(m_objTagDataList.getTagShortValue(34819));
                // When reading a file, the device version is also set from the header so that
                // later device queries agree with the file.
                getDevice().setVersionNumber(m_objTagDataList.getTagShortValue(34819));
            }
            		 // Manufacturer 	
            setManufacturer(m_objTagDataList.getTagStringValue(34820));
            // Product name
            setProductName(m_objTagDataList.getTagStringValue(34821));

            // Logging interval(s)
            getLaunchParameters().clearIntervals();

            int sampling_interval = m_objTagDataList.getTagIntValue(34824);
            // A sampling interval of -1 means the intervals are stored as a series of tag groups
            // rather than as one value.
            if (sampling_interval == -1) {
                int taggroup_index = 0;
                int search_from_index = 0;
                int taggroup_found_from = 0;
                // interval groups are looked up by occurrence, always starting from the first group found
                taggroup_found_from = m_objTagDataList.findTag(34856, 
                                                                search_from_index, tag_index);
                search_from_index = taggroup_found_from;
                while (taggroup_found_from >= 0) {
                    OTagDataGroup taggroup = 
                        (OTagDataGroup) m_objTagDataList.getTag(taggroup_found_from);
                    // tag_index is the occurrence number passed to findTag. Each search starts
                    // from the first group's position and asks for the next occurrence. The loop
                    // ends when findTag returns a negative value or a group has no interval tag.
                    tag_index = ++taggroup_index;
                    OTagData interval = 
                        taggroup.getTagInGroup(34824, 0);
                    OTagData asFrequency = 
                        taggroup.getTagInGroup(34857, 0);
                    OTagData description = 
                        taggroup.getTagInGroup(34826, 0);
                    if (interval == null)
                        break;
                    // A missing frequency defaults to all 0xFF bytes, and a missing description
                    // defaults to a single zero byte.
                    if (asFrequency == null)
                        asFrequency = new OTagData(34857, 4,
                                                   new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                                                                (byte) 0xFF });
                    if (description == null)
                        description = new OTagData(34826, 0, new byte[] { 0 });
                    getLaunchParameters().addIntervalItem(OLoggerUtilities.convertToInteger(
                                                                                                 interval.getTagDataBytes(), 0, interval.getTagDataSize()),
                                                          OLoggerUtilities.convertToInteger(
                                                                                                 asFrequency.getTagDataBytes(), 0, asFrequency.getTagDataSize()),
                                                          new String(description.getTagDataBytes()));
                    taggroup_found_from = m_objTagDataList.findTag(34856, 
                                                                    search_from_index, tag_index);
                }
            } else
                setLoggingInterval(sampling_interval);

            // The oversampling factor divides every interval. With a factor of 4, a 60-second log
            // interval becomes 15. Values of 0 or 1 leave the intervals unchanged. Integer
            // division drops any remainder.
            int oversampling = Math.abs(m_objTagDataList.getTagIntValue(34906));
            if (oversampling > 1)
                for (int i = 0; i < getIntervalCollection().size(); i++) {
                    OIntervalItem tmp_item = (OIntervalItem) getIntervalCollection().get(i);
                    tmp_item.setLogIntervalSeconds(tmp_item.getLogIntervalSeconds() / oversampling);
                    tmp_item.setSampleIntervalSeconds(tmp_item.getSampleIntervalSeconds() / oversampling);
                }
            // Gain code
            getLaunchParameters().setGain((byte) Math.abs(m_objTagDataList.getTagByteValue(34905)));

            // Launch delay
            setDelay(m_objTagDataList.getTagIntValue(34825));
            // Delay 0 maps to launch type 2, delay 1 to type 0, and any other value to type 3.
            switch (getDelay()) {
                case 0:
                    setLaunchType(2);
                    break;
                case 1:
                    setLaunchType(0);
                    break;
                default:
                    setLaunchType(3);
                    break;
            }

            // Serial number
            if (!isStatic())
                setSerialNumber(getDevice().getSerialNumber().trim());
            else
                setSerialNumber(m_objTagDataList.getTagStringValue(34822).trim());
            // Launch description
            setLaunchDescription(m_objTagDataList.getTagStringValue(34826));
            // Offset to first sample data in deployments.
            setStartOfData(m_objTagDataList.getTagIntValue(34829));
            // Count of deployments against the logger
            setDeploymentCount(m_objTagDataList.getTagIntValue(34830));
            // Creation date
            setCreationDate(m_objTagDataList.getTagDateValue(34831, null));
            //Time Zone Offset from UTC, in seconds
            setStartTZOffset(m_objTagDataList.getTagIntValue(34834));
            // Indicates whether the time zone was in Daylight Saving Time at the start of data collection for the file in question
            setTZisDST(m_objTagDataList.getTagBooleanValue(34835));
            // TimeZone information string.
            setStartTZString(m_objTagDataList.getTagStringValue(34836));
            // This must run after the offset, DST and zone-string tags above have been stored.
            setTimeZoneOffsets();

            // Last launch time as a calendar in the start time zone
            int offset = getStartTZOffset() * 1000;
            String tmp = "GMT";
            // Builds an id like "GMT-5:30" from the offset in seconds. Hours keep the sign from
            // integer division and minutes use the absolute value, so -19800 s gives hours -5 and
            // minutes 30. An offset between -3600 and 0 gives hours 0, which prints "GMT0:30" and
            // loses the minus sign.
            int hours_raw = offset / 1000 / 60 / 60;
            int minutes_raw = Math.abs((offset / 1000 / 60) % 60);
            String minutes = minutes_raw < 10 ? "0" + minutes_raw : new Integer(minutes_raw).toString();
            String zone = tmp + (offset >= 0 ? "+" : "") + hours_raw + ":" + minutes;
            // TimeZone.getTimeZone returns GMT for an id it cannot parse, so a malformed id
            // silently gives UTC rather than an error.
            TimeZone current_zone = TimeZone.getTimeZone(zone);
            Calendar timeCalc = m_objTagDataList.getTagDateValue(34823, current_zone);
            getOnsetSystem().writeLoggingMessage(
                                                 "Adjusted TimeZone display name = " + timeCalc.getTimeZone().getDisplayName()
                                                 + ", TimeZone id = " + timeCalc.getTimeZone().getID() + ", In DST? = "
                                                 + timeCalc.getTimeZone().inDaylightTime(timeCalc.getTime()));
            setLastLaunchTime(timeCalc);
            DateFormat x = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
            x.setTimeZone(getLastLaunchTime().getTimeZone());
            getOnsetSystem().writeLoggingMessage(
                                                 "Last Launch time built from header = "
                                                 + x.format(getLastLaunchTime().getTime()));

            
            // Behavior of the DTF application that created this file
            setDTFBehavior(m_objTagDataList.getTagShortValue(34843));
            
            // Version of the DTF application that created this file
            setDTFVersion(m_objTagDataList.getTagShortValue(34844));
            
            // Number of bytes before sample data start
            setEndOfHeader(m_objTagDataList.getTagIntValue(34845));

            // Battery voltage at start
            setStartBattery(m_objTagDataList.getTagFloatValue(34846));
            
            setMemorySize(m_objTagDataList.getTagIntValue(34847));

            // When tag 34842 is present, its data size is subtracted from the header size.
            tag_data = m_objTagDataList.getTag(34842, 0, 0);
            if (tag_data != null)
                getLaunchParameters().setHeaderSize(getLaunchParameters().getHeaderSize()-
                                                    tag_data.getTagDataSize());

        /////////////////////////////////////////////////////////////
        //check for shuttle_info
            byte[] shuttlegroup = m_objTagDataList.getTagByteStreamValue(34850);
            if (shuttlegroup != null && shuttlegroup.length > 0) {
                // Only shuttle-info versions 0 and 1 are accepted. The code reads fixed offsets up
                // to byte 19, so the group must be at least 20 bytes long or indexing fails.
                if (shuttlegroup[0] > 1) {
                    getOnsetSystem().writeLoggingMessage(
                                                         "HOBoware does not understand this version of Shuttle_Info tag");
                    throw new OException(3, 2045,
                                         OMessageLibrary.getMessage(2045));
                }
                if (shuttlegroup[1] > 0) // Was Shuttled
                {
                    getOnsetSystem().writeLoggingMessage("Logger was relaunched by a shuttle");
                    // update the deployment count from the shuttle info
                    setDeploymentCount(OLoggerUtilities.convertToInteger(shuttlegroup, 2, 2));
                    // Get the serialized hws timestamp of 
                    // the last shuttled deployment
                    int tmpLaunchTimeL = OLoggerUtilities.convertToInteger(shuttlegroup, 4, 4);
                    // Get the sample_interval from the shuttle_info group, put in var, and use below
                    double shuttleSampleInterval =
                        OLoggerUtilities.convertToInteger(shuttlegroup, 11, 2);
                    if (oversampling > 1)
                        shuttleSampleInterval = shuttleSampleInterval / oversampling;
                    // For a shuttle relaunch, the shuttle's single sample interval replaces any
                    // intervals read from the header.
                    getLaunchParameters().clearIntervals();
                    setLoggingInterval(shuttleSampleInterval);
                    // Build a calendar object for the shuttled date info
                    Calendar tmpCal = convertHWSTimeToCalendar(tmpLaunchTimeL);
                    // The existing launch calendar is reused so that it keeps the header's time
                    // zone, and only its instant is replaced with the shuttle time.
                    Calendar tmpCalEx = getLastLaunchTime();
                    tmpCalEx.setTimeInMillis(tmpCal.getTimeInMillis());
                    setLastLaunchTime(tmpCalEx);

                    getOnsetSystem().writeLoggingMessage(
                                                         "Last Launch time built from shuttle relaunch field = "
                                                         + x.format(getLastLaunchTime().getTime()));
                    // Relaunch delay; reset to 1 when it exceeds the logging interval
                    int relaunchDelay =  OLoggerUtilities.convertToInteger(shuttlegroup, 8, 3);
                    // A delay more than one interval past the shuttle's sample interval is reset
                    // to 1. With an interval of 60, a delay of 62 is reset and a delay of 61 is
                    // kept. An interval below 1 disables this check.
                    if (relaunchDelay > shuttleSampleInterval + 1 && shuttleSampleInterval >= 1) {
                        String delayErrorMessage =
                            MessageFormat.format(olmessageBundle
                                                 .getString("delay.value.greater.than.log.int"), new Integer(
                                                                                                             relaunchDelay), new Double(shuttleSampleInterval + 1));
                        getOnsetSystem().writeLoggingMessage(delayErrorMessage);
                        // The dialog is skipped for OLoggerUFGeneric loggers; the message is still
                        // logged.
                        if (!(this instanceof OLoggerUFGeneric))
                            JOptionPane.showMessageDialog(null, delayErrorMessage,
                                                          olmessageBundle.getString("invalid.delay.value"),
                                                          JOptionPane.INFORMATION_MESSAGE);
                        relaunchDelay = 1;
                    }
                    setDelay(relaunchDelay);
                    byte shuttle_flags = shuttlegroup[19];
                    // Bit 1 of the shuttle flags byte marks a shuttle time zone, which is
                    // rejected.
                    if (((shuttle_flags >> 1) & 0x1) > 0) {
                        getOnsetSystem()
                            .writeLoggingMessage(
                                                 "HOBOware does not support shuttle timezones");
                        throw new OException(3, 2045,
                                             OMessageLibrary.getMessage(2045));
                    }
                } else
                    getOnsetSystem().writeLoggingMessage("Logger was last launched by host");
            }
            // Name of the username that launched the logger
            setLaunchingUserName(m_objTagDataList.getTagStringValue(34875));

            // Indicates whether circular buffering is enabled in the logger
            getLaunchParameters().setWrapEnabled(m_objTagDataList.getTagBooleanValue(
                                                                                     34915));
            
            if (getDevice().isUX100Device()) {
                byte alarmModeValue = m_objTagDataList.getTagByteValue(34996);

                if (alarmModeValue == 1) {
                    getLaunchParameters().setEventAlarmingSelected(true);
                } else if (alarmModeValue == 2) {
                    getLaunchParameters().setEventBurstLoggingSelected(true);
                }
            }
            
            // Product 661 stores tag 34913 as its alarm sampling rate. For a UX100 device with
            // burst logging selected, the tag is the burst interval. Otherwise it is the sampling
            // interval.
            if (getProductID() == 661)
                getLaunchParameters().setAlarmSamplingRate(
                                                           m_objTagDataList.getTagIntValue(34913));
            else {
                if (getDevice().isUX100Device() && getLaunchParameters().isEventBurstLoggingSelected())
                    getLaunchParameters()
                        .setBurstLoggingInterval(
                                                 m_objTagDataList.getTagIntValue(34913));
                else
                    getLaunchParameters().setSamplingInterval(
                                                              m_objTagDataList.getTagIntValue(34913));
            }
            
            getLaunchParameters().setLoggingOptionsBits(
                                                        m_objTagDataList.getTagByteValue(34992));
            // upper 16 bits: max trigger value, lower 16 bits: min trigger value
            int interval_change_trigger_limits = m_objTagDataList
                .getTagIntValue(34914);

            // The upper 16 bits hold the maximum trigger value and the lower 16 bits the minimum,
            // each taken as a signed short. 0x00C8FF9C gives a maximum of 200 and a minimum of
            // -100.
            getLaunchParameters().setIntervalChangeTriggerMaxValue(
                                                                   (short) (interval_change_trigger_limits >> 16));
            getLaunchParameters().setIntervalChangeTriggerMinValue(
                                                                   (short) (interval_change_trigger_limits));
            // defaults are used when water density or temperature is not set
            float waterDensity =
                m_objTagDataList.getTagFloatValue(34925);
            // A NaN density or temperature means the tag was not set, so 1025.0 and 20.0 are used
            // instead.
            if (!Float.isNaN(waterDensity))
                getLaunchParameters().setWaterDensity(waterDensity);
            else
                getLaunchParameters().setWaterDensity(1025.0);
            
            float waterTemp =
                m_objTagDataList.getTagFloatValue(34926);
            if (!Float.isNaN(waterTemp))
                getLaunchParameters().setWaterTemp(waterTemp);
            else
                getLaunchParameters().setWaterTemp(20.0);
            getLaunchParameters().setStopButtonOption(
                                                      m_objTagDataList.getTagBooleanValue(34962));
            getLaunchParameters().setStopTime(
                                              m_objTagDataList.getTagIntValue(34961));
            if (!isButtonRestartSupported())
                getLaunchParameters().setButtonRestartOption(false);
            else
                getLaunchParameters().setButtonRestartOption(
                                                             m_objTagDataList.getTagBooleanValue(34993));
            getLaunchParameters().setStealthOption(
                                                   m_objTagDataList.getTagBooleanValue(34963));
            // event lockout options
            short event_lockout_time = m_objTagDataList.getTagShortValue(34973);
            if (event_lockout_time != -1)
                getLaunchParameters().setLockoutMilliseconds(event_lockout_time);
            // When both lockout tags are present, tag 34981 is applied after 34973 and its value
            // wins. A value of -1 means the tag is absent.
            int lockout_time = m_objTagDataList.getTagIntValue(34981);
            if (lockout_time != -1)
                getLaunchParameters().setLockoutMilliseconds(lockout_time);
            short event_lockout_mapping = m_objTagDataList.getTagShortValue(34974);
            if (event_lockout_mapping != -1)
                getLaunchParameters().setLockoutMap(event_lockout_mapping);
            extractDATagData(m_objTagDataList.tagList, getLaunchParameters().getDA_Params());
            extractFiltersTagData(m_objTagDataList.tagList, getLaunchParameters().getFilter_Params());
                
            // The launcher version and variable-resolution tags are optional. Any failure reading
            // them is ignored and those settings are left as they were.
            try {
                setLauncherVersion(m_objTagDataList.getTagShortValue(34976));
            } catch (Exception e) {
            }
            try {
                getLaunchParameters().setVariableResolutionSelected(
                                                                    m_objTagDataList.getTagBooleanValue(34979));
            } catch (Exception e) {
            }
    }

    @Override
    public boolean getLoggerInfo(byte[] header) throws OException {

        m_iLastStatus = 0;

        int iHeaderLen;
        boolean bHeaderOK = true;

        if (header != null)
            this.setResponseData(header);

        if (!isStatic()) {
            try {
                // A live device must answer a status read before its header is read. Any other
                // exception is wrapped with the last status code.
                if (!readLoggerStatus()) {
                    int iStatus = getLastStatus();
                    throw new OException(3, iStatus, OMessageLibrary.getMessage(iStatus));
                }
            } catch (Exception e) {
                if (e instanceof OException)
                    throw (OException) e;
                else
                    throw new OException(3, this.getLastStatus(), e.getMessage());
            }
        }
        if (isStatic()) {
            String strError = "";

            iHeaderLen = m_objResponseData.getBufferLength();

            m_objResponseData.setCurrentIndex(0);

            // A file must start with a valid 4-byte prefix. The tags that follow begin at offset
            // 4.
            if (checkLoggerHeader(m_objResponseData.m_byLoggerData) == false) {
                strError = "Invalid header prefix detected in logger header, prefix data is "
                           + Integer.toHexString(m_objResponseData.m_byLoggerData[0])
                           + Integer.toHexString(m_objResponseData.m_byLoggerData[1]) + Integer.toHexString(m_objResponseData.m_byLoggerData[2])
                           + Integer.toHexString(m_objResponseData.m_byLoggerData[3]);
                throw new OException(3, 3008, strError);
            }

            // find the header length from the end-of-header tag
            int iOffset = 4;
            int eoh_Value = iHeaderLen;
            // The loop keeps going only while the best end-of-header value is still above 64. A
            // reported header length of 64 or less ends the scan after that tag.
            do {

                int tagCode = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, iOffset,
                                                                2);
                // Any tag code missing from the known tag tables ends parsing with error 3008.
                if (!findTagInTables(tagCode)) {
                    strError = "Invalid tag " + "0x"
                               + Integer.toHexString(tagCode) + " encountered at offset 0x"
                               + Integer.toHexString(iOffset) + " while reading the hobo file";
                    this.getOnsetSystem().writeLoggingMessage(strError);
                    throw new OException(3, 3008, strError);
                }
                iOffset += 2;
                // Only the first 64 bytes are scanned for the end-of-header tag. The scan stops
                // before reading a size field that would start past that window.
                if (iOffset + 1 > 64)
                    break;

                // A size whose first byte has the high bit set is two bytes long, and that bit is
                // masked off afterwards. A first byte of 0x81 followed by 0x04 gives a 2-byte size
                // of 0x0104, which is 260.
                int sizeOfSize = (m_objResponseData.m_byLoggerData[iOffset] & 0x80) > 0 ? 2 : 1;
                int iSize = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, iOffset, sizeOfSize);
                iSize = sizeOfSize == 2 ? iSize & 0x7FFF : iSize;

                // The smallest end-of-header value found wins. It starts as the full buffer
                // length, so if the tag is missing the whole buffer counts as the header.
                if (tagCode == 34845) {
                    iHeaderLen = OLoggerUtilities
                        .convertToInteger(m_objResponseData.m_byLoggerData, iOffset + sizeOfSize, iSize);
                    if (iHeaderLen < eoh_Value)
                        eoh_Value = iHeaderLen;
                } else if (tagCode == 65535)
                    break;

                iOffset += iSize + sizeOfSize;
            } while (64 < eoh_Value);
        } else {
            try {
                iHeaderLen = readLoggerHeader();
            } catch (Exception e) {
                if (e instanceof OException) {
                    OException oe = (OException) e;
                    System.out.println("OException on readLoggerHeader, Severity=" + oe.getSeverity()
                                       + ", status=" + oe.getStatus() + ", message=" + oe.getMessage());
                    throw new OException(oe.getSeverity(), oe.getStatus(), oe.getMessage());
                }
                throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
            }
        }
        boolean tryAgain = true;
        // If the header fails to parse on a live device, a default header is built and parsing
        // runs again. A file that fails returns false at once. The loop ends only after
        // extractHeaderData succeeds with a nonzero tag count.
        while (tryAgain) {
            tryAgain = false;
            getLaunchParameters().setHeaderSize(iHeaderLen);
            int iTagCount = buildTagDataCollection();

            if (iTagCount > 0) {
                try {
                    extractHeaderData();
                } catch (OException e) {
                    this.getOnsetSystem().writeLoggingMessage("Header reconstructed after search for VID, PID");
                    if (isStatic()) {
                        this.getOnsetSystem().writeLoggingMessage("Header file was invalid, cannot open the file");
                        return false;
                    }
                    tryAgain = true;
                    // The default header resets the response read index, so buildTagDataCollection
                    // reads it from the start on the next pass.
                    iHeaderLen = constructDefaultHeader(this.getDevice());
                    setHeaderWasRecovered(true);
                    this.m_objResponseData.setCurrentIndex(0);
                    if (!isStatic()) // store newly read header
                        executeCLRREADCommand();
                }
            } else {
                this.getOnsetSystem().writeLoggingMessage("Header reconstructed after tag extraction, tag count = zero");
                tryAgain = true;
                iHeaderLen = constructDefaultHeader(this.getDevice());
                setHeaderWasRecovered(true);
                this.m_objResponseData.setCurrentIndex(0);
                if (!isStatic())
                    executeCLRREADCommand();

            }
        }

        deviceSpecificSetup(m_objResponseData.getLoggerData());

        // Always we will try to setup the channels
        try {
            setUpChannels();
            setSampleSize();
            initChannelGroup();
        } catch (OException excChannels) {
            // A channel setup failure makes the method return false but does not stop processing,
            // while bad linear scaling throws.
            bHeaderOK = false;
        }
        if (readLinearScaling() == false)
            throw new OException(3, 3008, olmessageBundle.getString("error.in.linear.scaling.data"));

        for (int channel = 0; channel < getChannels().size(); channel++) {
            OChannel currentChannel = (OChannel) getChannels().get(channel);
            // Channels of type 9 and 10 get an empty interval list; all other channels share the
            // logger's interval collection.
            if (currentChannel.getChannelTypeIdentifier() != 9
                    && currentChannel.getChannelTypeIdentifier() != 10) {
                currentChannel.setIntervals(this.getLoggerIntervalCollection());
            } else
                currentChannel.setIntervals(new ArrayList<OIntervalItem>(0));
        }

        m_objLaunchParams.setUpLaunchParamChannels();
        return bHeaderOK;
    }

    /**
     * get Current Event List for a logger.
     */
    @Override
    public String[] getCurrentEvents() throws OException {
        String[] retValue = { "", "" }; //stat list, fire/trigger list
        String statEvent = "";
        String fireEvent = "";
        boolean fEventListFound = false;

        try {
            fEventListFound = executeEVENTSTCommand();

            if (fEventListFound) {
                m_iStat = OLoggerUtilities.convertToInteger(m_byResponse, 2, 2);
                m_iFire = OLoggerUtilities.convertToInteger(m_byResponse, 6, 2);
                m_iSubCode1 = 0;
                m_iSubCode2 = 0;
                boolean fAdded = false;
                // Each set bit of the 16-bit status and fire words adds that event's description,
                // joined with ", ". This assumes m_localEvents has at least 16 entries. Both words
                // read as 0, or no event list, give empty strings.
                for (int stat = 0; stat < 16; stat++) {
                    int nEvent = m_iStat >> stat;
                    nEvent &= 0x0001;
                    if (nEvent == 1) {
                        if (fAdded) {
                            statEvent += ", " + m_localEvents[stat].getDescription();
                        } else {
                            statEvent += m_localEvents[stat].getDescription();
                            fAdded = true;
                        }
                    }
                }
                fAdded = false;
                for (int fire = 0; fire < 16; fire++) {
                    int nEvent = m_iFire >> fire;
                    nEvent &= 0x0001;
                    if (nEvent == 1) {
                        if (fAdded) {
                            fireEvent += ", " + m_localEvents[fire].getDescription();
                        } else {
                            fireEvent += m_localEvents[fire].getDescription();
                            fAdded = true;
                        }
                    }
                }

            }
        } catch (OException e) {
            throw new OException(e);
        } catch (Exception e) {
            throw new OException(2, 2014, OMessageLibrary
                                 .getMessage(2014));
        }

        retValue[0] = statEvent;
        retValue[1] = fireEvent;
        return retValue;
    }

    public OLoggerUSB.EventTable lookupEvent(byte event) {
        // Callers cast the event to byte first, so values of 128 and above wrap to negative and
        // return null, as do values past the table's end.
        if ((event < 0) || (event >= m_localEvents.length))
            return null;
        else
            return m_localEvents[event];
    }

    @Override
    public String getEventDescription(int event) {
        OLoggerUSB.EventTable eventInfo = lookupEvent((byte) event);
        if (eventInfo != null)
            return eventInfo.getDescription();
        else
            return "";
    }

    @Override
    public String getEventProperty(int event) {
        OLoggerUSB.EventTable eventInfo = lookupEvent((byte) event);
        if (eventInfo != null)
            return eventInfo.getProperty();
        else
            return "";
    }
}
