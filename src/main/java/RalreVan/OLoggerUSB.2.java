package RalreVan;
import Milebex.PreferencesDialog;
import java.util.logging.Level;

/**
 * OLoggerUSB is an abstract class for OLogger instances that are connected via USB or USB Phoenix.
 * It picks the connection object for the host platform, holds the common tag tables and
 * runs the logger commands shared by these loggers.
 *
 * @see OLogger
 * @see OConnect
 */
public abstract class OLoggerUSB extends OLogger {
	//starting and current datafile addresses
    /** Pointer to next address in datafile. */
	private int datafilePtr;
	/**
	 * The current tag index is kept per logger instance.
	 */
	private int currentTagIndex;

    /** Read speed indicator; slow speed mode is the default.  */
    private byte readSpeed = 4;

    /**
     * This flag is held alongside readSpeed for the slow-read handling.
     */
    private boolean slowReadFlag;

    private boolean statusFlag;

    /** The m_nonHeaderTags instance variable contains Tag values and
     * the field lengths of their data, beyond the header tag table.
     */

    protected TagTable m_nonHeaderTags[] =
    {
        new TagTable(this, 34837, 8),
        new TagTable(this, 34840, 4),
        new TagTable(this, 34841, 9),
        new TagTable(this, 34849, 4),
        new TagTable(this, 34851, 2),
        new TagTable(this, 34852, 2),
        new TagTable(this, 34853, 2),
        new TagTable(this, 34854, 2),
        new TagTable(this, 34855, 6),
        new TagTable(this, 34856, 8),
        new TagTable(this, 34857, 3),
        new TagTable(this, 34858, 4),
        new TagTable(this, 34859, 9),
        new TagTable(this, 34860, 9),
        new TagTable(this, 34864, 8),
        new TagTable(this, 34865, 10),
        new TagTable(this, 34866, 2),
        new TagTable(this, 34867, 5),
        new TagTable(this, 34870, 9),
        new TagTable(this, 34871, 9),
        new TagTable(this, 34872, 9),
        new TagTable(this, 34873, 9),
        new TagTable(this, 34874, 1),
        new TagTable(this, 34839, 1),
        new TagTable(this, 34848, 4),
        new TagTable(this, 34880, 8),
        new TagTable(this, 34881, 3),
        new TagTable(this, 34882, 3),
        new TagTable(this, 34883, 3),
        new TagTable(this, 34884, 3),
        new TagTable(this, 34885, 3),
        new TagTable(this, 34888, 1),
        new TagTable(this, 34889, 2),
        new TagTable(this, 34896, 1),
        new TagTable(this, 34897, 1),
        new TagTable(this, 34890, 8),
        new TagTable(this, 34891, 8),
        new TagTable(this, 34892, 3),
        new TagTable(this, 34893, 1),
        new TagTable(this, 34894, 8),
        new TagTable(this, 34898, 1),
        new TagTable(this, 34895, 3),
        new TagTable(this, 34899, 3),
        new TagTable(this, 34900, 3),
        new TagTable(this, 34901, 2),
        new TagTable(this, 34902, 10),
        new TagTable(this, 34903, 8),
        new TagTable(this, 34904, 10),
        new TagTable(this, 34905, 1),
        new TagTable(this, 34907, 10),
        new TagTable(this, 34908, 6),
        new TagTable(this, 34909, 6),
        new TagTable(this, 34910, 6),
        new TagTable(this, 34911, 6),
        new TagTable(this, 34912, 4),
        new TagTable(this, 34913, 3),
        new TagTable(this, 34914, 3),
        new TagTable(this, 34925, 9),
        new TagTable(this, 34926, 9),
        new TagTable(this, 34916, 8),
        new TagTable(this, 34917, 10),
        new TagTable(this, 34918, 10),
        new TagTable(this, 34919, 10),
        new TagTable(this, 34920, 10),
        new TagTable(this, 34921, 10),
        new TagTable(this, 34923, 10),
        new TagTable(this, 34922, 10),
        new TagTable(this, 34924, 10),
        new TagTable(this, 34927, 1),
        new TagTable(this, 34928, 8),
        new TagTable(this, 34929, 4),
        new TagTable(this, 34930, 3),
        new TagTable(this, 34931, 3),
        new TagTable(this, 34932, 4),
        new TagTable(this, 34933, 4),
        new TagTable(this, 34934, 4),
        new TagTable(this, 34935, 3),
        new TagTable(this, 34936, 2),
        new TagTable(this, 34937, 3),
        new TagTable(this, 34938, 3),
        new TagTable(this, 34939, 2),
        new TagTable(this, 34940, 1),
        new TagTable(this, 34941, 1),
        new TagTable(this, 34942, 10),
        new TagTable(this, 34943, 2),
        new TagTable(this, 34960, 1),
        new TagTable(this, 34961, 3),
        new TagTable(this, 34962, 6),
        new TagTable(this, 34963, 6),
        new TagTable(this, 34964, 2),
        new TagTable(this, 34965, 10),
        new TagTable(this, 34966, 10),
        new TagTable(this, 34967, 10),
        new TagTable(this, 34968, 10),
        new TagTable(this, 34969, 1),
        new TagTable(this, 34970, 1),
        new TagTable(this, 34971, 1),
        new TagTable(this, 34972, 1),
        new TagTable(this, 34973, 2),
        new TagTable(this, 34974, 2),
        new TagTable(this, 34975, 9),
        new TagTable(this, 34977, 10),
        new TagTable(this, 34978, 1),
        new TagTable(this, 34979, 6),
        new TagTable(this, 34980, 1),
        new TagTable(this, 34981, 3),
        new TagTable(this, 34982, 9),
        new TagTable(this, 34983, 9),
        new TagTable(this, 34984, 9),
        new TagTable(this, 34985, 9),
        new TagTable(this, 34986, 9),
        new TagTable(this, 34987, 9),
        new TagTable(this, 34992, 1),
        new TagTable(this, 34993, 6),
        new TagTable(this, 34994, 1),
        new TagTable(this, 34995, 1),
        new TagTable(this, 34996, 1)
    };
    /**
     * Returns the table of non-header tag values and their field lengths in data bytes.
     * @see OLoggerUSB#m_nonHeaderTags
     * @return the table containing the non-header Tag values and data lengths.
     */
    public TagTable[] getNonHeaderTagTable()
    {
        return m_nonHeaderTags;
    }
    /**
     * Collection of Tag values that mark the heading of a group of tags.
     */
    protected int m_groupHeadingTags[] =
    {
        34837, 	34838, 	34856,
        34864, 		34880, 		34894,
        34903, 	34916, 		34928

    };
    /**
     * There is one relaunch command manager per logger instance.
     */
    private RelaunchCommandManager relaunchCommandManager;
    /**
     * Answers whether the tag passed in is one of the group heading tags.
     * @param tagValue the Tag value to test.
     * @return whether the Tag value is one of the group heading values.
     * @see OLoggerUSB#m_groupHeadingTags
     * @see #getGroupHeadings
     */
    @Override
    public boolean isAGroupHeading(int tagValue)
    {
        // This is a linear scan over getGroupHeadings(), so a subclass that overrides that method
        // changes which tags count as headings.
        for (int loop = 0; loop < getGroupHeadings().length; loop++)
        {
            if (tagValue == getGroupHeadings()[loop])
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Gets the array of Tag values that mark a group heading.
     * @return the array of all values that occur as Group Header Tag values.
     */
    public int[] getGroupHeadings()
    {
        return m_groupHeadingTags;
    }
    /**
     * Indicates whether the tag value specified is found in the tag table or in the
     * non-header tag table.
     *
     * @param tagValue the indication of the tag to test for presence in the tables.
     * @return 		Answer whether the tag value passed was found in either table.
     */
    public boolean findTagInTables(int tagValue)
    {
        // The header table is searched before the non-header table. Both lookups go through their
        // getters, so subclass overrides are honored.
        for (int loop = 0; loop < getTagTable().length; loop++)
        {
            if (getTagTable()[loop].getTagValue() == tagValue)
            {
                return true;
            }
        }
        for (int loop = 0; loop < getNonHeaderTagTable().length; loop++)
        {
            if (getNonHeaderTagTable()[loop].getTagValue() == tagValue)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Gets the original logger delay, as stored in the tag data list.
     *
     * @return 	The original delay of the logger.
     */
    public int getOriginalDelay()
    {
        return m_objTagDataList.getTagIntValue(34825);
    }
    /**
     * <b>initObject</b> - prepares the instance for execution and sets its read speed.
     *
     * @param tSystem the client host instance.
     * @param device a data transfer object for a single device installed on the client host platform.
     */
    @Override
    public void initObject(OnsetSystem tSystem, ODevice device)
    {
        super.initObject(tSystem, device);
        establishReadSpeed(tSystem, device);
    }
    /**
     *	<b>establishReadSpeed</b> - matches read speed to preferences active for implemented platform. Allows
     * user to reduce read speed in some conditions.
     * @param tSystem the client host instance.
     * @param device a data transfer object for a single device installed on the client host platform.
     */
    private void establishReadSpeed(OnsetSystem tSystem, ODevice device)
    {
        // establish speed based upon physical speed of the device and any user-preference for read speed
        if(device != null)
        {
            // Comm speed 2 skips the platform and preference checks entirely and forces the fast
            // read speed 3.
            if(device.getCommSpeed() != 2)
            {
                // check platform
                if (OnsetSystem.isWindoze())
                {
                    // user preference for fast reads
                    if(tSystem.getMilebexFrame().getPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_PC))
                    {
                        setReadSpeed((byte) 3);
                        tSystem.writeLoggingMessage("Using Speedy READ on Windoze platform");
                    }
                    else
                    {
                        setReadSpeed((byte) 4);
                        tSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Windoze platorm");
                    }
                }
                else	if (OnsetSystem.isMacintosh())
                {
                    // Only the Mac branch guards against a missing frame; the Windows branch
                    // dereferences the frame directly.
                    if((tSystem.getMilebexFrame() != null)
                            && tSystem.getMilebexFrame().getPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_MAC))
                    {
                        setReadSpeed((byte) 3);
                        tSystem.writeLoggingMessage("Using Speedy READ on Mac platform");
                    }
                    else
                    {
                        setReadSpeed((byte) 4);
                        tSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Mac platorm");
                    }
                }
                else	if (OnsetSystem.isLinux())
                {
                    setReadSpeed((byte) 4);
                    tSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Linux platorm");
                }
                else
                {
                    tSystem.writeLoggingMessage(Level.ALL, "establishReadSpeed: Unknown platform");
                    // An unrecognized platform aborts initialization by throwing, after the
                    // message is logged.
                    throw new IllegalStateException("Unknown platform");
                }
            }
            else
            {
                setReadSpeed((byte) 3);
                tSystem.writeLoggingMessage(Level.ALL, "Using Speedy READ on un-established platform");
            }
        }
        else
        {
            // With no device to inspect, the fast read speed 3 is assumed.
            setReadSpeed((byte) 3);
            tSystem.writeLoggingMessage(Level.ALL, "Using Speedy READ on un-established platform");
        }

    }

    /**
     * setUpChannels is implemented by extending classes to set up the ODataSet and OChannel objects
     * needed to capture the data available for the logger.
     *
     * @return int resulting from the channel setup.
     */
    public abstract int setUpChannels() throws OException;
    /**
     * realtimeRead is not supported here; the OMessenger is marked complete
     * and given error code 3002.
     * @param messenger an OMessenger object for future Milebex UI reference.
     * @param timeout the time out limit to execute the realtimeRead code.
     * @return always false.
     * @see OMessenger
     */
    @Override
    public boolean realtimeRead(OMessenger messenger, int timeout)
    {
        messenger.setTaskComplete();
        messenger.setPercentComplete(0);
        // Realtime reads are always refused: the task is marked complete at 0 percent with error
        // 3002, and no command is sent.
        messenger.setErrorCode(3002);
        return false;
    }

    /**
     * getConnection assigns the OConnect-derivative class object to be used for the this object,
     * based upon the host platform operating system and the type of connection used.  The
     * host operating system is determined by a switch statement for all possibilities.
     * @param tSystem the client host instance.
     * @param device a data transfer object for a single device installed on the client host platform.
     * @return an indication whether the platform was recognized.
     * @see OConnect
     */
    protected boolean getConnection(OnsetSystem tSystem, ODevice device)
    {
        // Platform codes used: 1 selects Mac, 3 selects Windows, 2 selects Linux. Linux has no
        // Phoenix variant.
        int locResult = OnsetSystem.getPlatform();

        switch (locResult)
        {
            case 1:
            {
                // get the connection
                // check for Phoenix or USB device
                if(device.isPhoenixDevice())
                {
                    // Phoenix connections take the two extra arguments 8 and 512, which the plain
                    // USB connections do not.
                    setOConnect(new OConnectMacPhx(tSystem, device, 8, 512));
                }
                else
                {
                    setOConnect(new OConnectMacUSB(tSystem, device));
                }
                return true;
            }
            case 3:
            {
                // get the connection
                if(device.isPhoenixDevice())
                {
                    setOConnect(new OConnectPCPhx(tSystem, device, 8, 512));
                }
                else
                {
                    setOConnect (new OConnectPCUSB(tSystem, device));
                }
                return true;
            }
            case 2:
            {
                setOConnect(new OConnectLinuxUSB(tSystem, device));
                return true;
            }
            default:
            {
                // "The operating system is not recognized."
                setOConnect(new OConnectMacUSB(tSystem, device));
                return false;
            }
        }
    }
    /**
     * Asks the logger for its status and checks bit 0x10 of the status byte to determine
     * whether a readout must occur.
     * @return whether the logger is in the state to be readout.
     */
    @Override
    public boolean needsReadout()
    {
        boolean retValue = false;

        byte status;

        try
        {
            // Bit 0x10 of the first status byte decides readout. Any exception, an empty reply or
            // a failed STATUS command all answer false.
            if(executeSTATUSCommand())
            {
                if(getOConnect().getDataSize() > 0)
                {
                    status = m_byResponse[0];
                    if((status & (byte)16) != 0)
                    {
                        retValue = true;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return retValue;
    }
    /** Get the current file pointer address for the data collected by the logger.
     * Unless the logger is static, its status is read again first; if that fails,
     * the last address of the logger memory is returned.
     * @return the address of the data file read pointer.
     * @see #setDatafilePtr
     * @see #getCachedDatafilePtr
     */
    @Override
    public int getDatafilePtr()
    {
        try
        {
            if(isStatic() == false)
            {
                // A static logger is not queried, so the cached pointer is returned as it stands.
                readLoggerStatus();
            }
        }
        catch(Exception e)
        {
            // When the status read fails, the last memory address is returned in place of the
            // pointer. A caller reading up to this value would therefore read the whole memory.
            return getMemorySize() - 1;
        }
        return datafilePtr;
    }
    /** Get the current file pointer address for the data collected by the logger.
     * This method will return the last read value that was stored in the data pointer
     * cache.
     * @return the address of the data file read pointer.
     * @see #setDatafilePtr
     * @see #getDatafilePtr
     */
    @Override
    public int getCachedDatafilePtr()
    {
        return datafilePtr;
    }
    /**
     * setDatafilePtr sets the current data read pointer location data.
     * @param dataPtr Last known data read pointer value associated with the logger
     * @see #getDatafilePtr
     * @see #getCachedDatafilePtr
     */
    public void setDatafilePtr(int dataPtr)
    {
        datafilePtr = dataPtr;
    }
    /**
     * Retrieves the maximum interval allowed for the type of logger represented in this object, in seconds
     * @return the largest possible interval.
     */
    @Override
    public int getMaxInterval()
    {
        return 65535;
    }
    /**
     * Retrieves the minimum interval allowed for the type of logger represented in this object, in seconds.
     * @return the smallest possible interval.
     */
    @Override
    public int getMinimumLoggingInterval()
    {
        // return a minumum of one second for all devices to start
        return 1;	// if a specific device has a limitation, override
    }
    /**
     * getCurrentInterval answers the value of the interval the
     * logger is currently using to log its data.  If the logger
     * is running, it will call an interrogation into the logger
     * to return the value
     * @return the current interval employed by the logger object.
     */
    @Override
    public double getCurrentInterval()
    {
        if(isStatic() || (isRunning() == false))
        {
            // then a programmed interval is all we can return
            return getInterval();
        }
        else	// logger must be checked - which requires communication with the logger
        {
            try
            {
                // Unlike getCurrentIntervalNumber, the launch delay is not subtracted here and
                // there is no first-sample adjustment, so the two methods can disagree near
                // interval boundaries.
                int currentSecs = executeGETSECSCommand();

                for(int loopCnt = 0; loopCnt < getIntervalCollection().size(); loopCnt++)
                {
                    OIntervalItem item = (OIntervalItem)getIntervalCollection().get(loopCnt);
                    // A samples count of -1 marks the open-ended interval, which ends the walk
                    // regardless of remaining seconds.
                    if(item.getSamplesToTake() == -1)	// sampling "forever" is the last item
                    {
                        return item.getLogIntervalSeconds();
                    }
                    else // we have a limited interval to check
                    {
                        // Elapsed seconds are consumed interval by interval. The first interval
                        // whose span brings the remainder to zero or below is the current one.
                        currentSecs -= (item.getLogIntervalSeconds() * item.getSamplesToTake());
                        if(currentSecs <= 0)
                        {
                            return item.getLogIntervalSeconds();
                        }
                        // else no-op required to check the next interval
                    }
                }
                // past all limited intervals, fall back to the programmed interval
                return getInterval();
            }
            catch(Exception e)
            {
                return getInterval();
            }
        }
    }
    /**
     * getCurrentIntervalNumber returns the number of the interval the running logger
     * is in, found from the seconds elapsed after the launch delay.
     *
     * @return The interval number currently being executed, counted from 1; 1 when the
     * logger is static, not running or cannot be reached.
     */
    public int getCurrentIntervalNumber()
    {
        if(isStatic() || (isRunning() == false))
        {
            // realistically, the first one is always the default
            return 1;
        }
        else	// logger must be checked - which requires communication with the logger
        {
            try
            {
                // Seconds reported by the logger include the launch delay; subtracting it makes
                // the count start at the first sample. For example, a 60 s delay and a reading of
                // 250 leaves 190 s of logging.
                int currentSecs = executeGETSECSCommand();
                currentSecs -= getLaunchParameters().getDelay();

                for(int loopCnt = 0; loopCnt < getIntervalCollection().size(); loopCnt++)
                {
                    OIntervalItem item = (OIntervalItem)getIntervalCollection().get(loopCnt);
                    if(item.getSamplesToTake() == -1)	// sampling "forever" is the last item
                    {
                        return loopCnt + 1;	// intervals are not zero-based
                    }
                    else // we have a limited interval to check
                    {
                        getOnsetSystem().writeLoggingMessage("Checking Interval: " + loopCnt);
                        // Each limited interval spans interval times samples seconds. For example,
                        // 10 s times 30 samples covers 300 s.
                        double subtractor = (item.getLogIntervalSeconds() * item.getSamplesToTake());
                        // if at the first sample, the secs left is one less than the total span
                        // of the interval
                        if(loopCnt == 0)
                        {
                            // The first sample of the first interval is taken at second zero, so
                            // its span is one interval shorter. With 10 s and 30 samples, the
                            // first interval ends at 290 s, not 300 s.
                            subtractor -= item.getLogIntervalSeconds();
                        }
                        currentSecs -= subtractor;
                        if(currentSecs <= 0)
                        {
                            getOnsetSystem().writeLoggingMessage("Found Interval: #" + loopCnt);
                            return loopCnt + 1;	// intervals are not zero-based
                        }
                        // else no-op required to check the next interval
                    }
                }
                // all limited intervals have passed
                return getIntervalCollection().size();
            }
            catch(Exception e)
            {
                // Any communication failure reports interval 1, the same answer given for a static
                // or stopped logger.
                return 1;
            }
        }
    }
    /**
     * Converts NEWREAD data into the battery voltage.  When no data is passed in,
     * a NEWREAD command is executed to get it.
     *
     * @param inBuffer the data returned from an execution of the NEWREAD
     * command in the logger object, or null.
     * @return The battery voltage of the logger in Volts DC; 0 when the read fails.
     */
    @Override
    public double getBatteryVoltageLevel(byte[] inBuffer)
    {
        byte returnValue[] = null;

        if(inBuffer == null)
        {
            try
            {
                returnValue = executeNEWREADCommand(getNEWREADPause());

                if(getVoltageRead() == false)
                {
                    // the first voltage read is repeated once
                    setVoltageRead(true);
                    // The first voltage read is discarded: the flag is set before recursing, so
                    // the no-argument overload runs the NEWREAD a second time and its result is
                    // returned. The recursion depth is one because the flag is already true on
                    // re-entry.
                    return getBatteryVoltageLevel();
                }
            }
            catch(Exception e)
            {
                // Any failure of the NEWREAD exchange reports 0 volts rather than propagating, so
                // callers cannot tell a dead battery from a failed read.
                return 0;
            }
        }
        else
        {
            returnValue = inBuffer;
        }

        // convert a value into decimal volts and return that value
        OChannel bChannel = getBatteryChannel();
        int[] rawBuffer = new int[2];
        try
        {
            // The raw battery count is extracted bit-wise from the reply using the battery
            // channel's bit offset and width; on an extraction failure the raw value falls back to
            // 0 and still goes through the transfer function.
            rawBuffer[0] = OSample.intGetXBits(returnValue, bChannel.getRawBitOffset(), getBatteryChannelBits());
        }
        catch(Exception ex)
        {
            rawBuffer[0] = 0;
        }
        OMVoltage_Battery vReference = (OMVoltage_Battery)bChannel.getObjMeasurement();
        double retVolts = vReference.Xfer(rawBuffer);
        getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel = " + retVolts);

        // The hex dump is built only at FINEST level, so the string concatenation costs nothing at
        // normal logging levels.
        if(getOnsetSystem().getLogMessageLevel().equals(Level.FINEST))
        {
            String retBytes = "";
            for(int loopCnt = 0; loopCnt < returnValue.length; loopCnt++)
            {
                // Masking with 255 turns signed bytes into 0..255, so a byte of -1 prints as ff,
                // not ffffffff.
                retBytes += (Integer.toHexString(returnValue[loopCnt] & 255) + " ");    // mask off negative byte values
            }
            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Raw data to be input to battery xfer function = " + retBytes);
        }

        return retVolts;
    }

    /**
     * getMaxDelay retrieves the maximum delay allowed for this logger, in seconds.
     * @return the maximum delay recognized for the logger, in seconds.
     */
    @Override
    public int getMaxDelay()
    {
        return 16777215;
    }
    /**
     * Returns an indication whether reads on the device will be performed at
     * slower than optimum speed.
     * @return an indication whether reads on the device will be performed at
     * slower than optimum speed.
     */
    @Override
    public boolean willReadsBeSlow()
    {
        // Reads are reported slow only when the slow speed 4 is in effect and slow reads have not
        // been marked acceptable.
        if((getReadSpeed() == 4) && (isSlowReadOkay() == false))
        {
            return true;
        }
        return false;
    }
	
    /**
     * Asks the logger to blink its LED.
     *
     * @return whether the command appeared to succeed.
     */
    @Override
    public boolean blinkLogger()
    {
        // OShuttle instances report success without sending anything to the device.
        if (this instanceof OShuttle)
                return true;
        m_byCommand[0] = 1;
        m_byCommand[1] = 2;
        // Command bytes 0x01 0x02 are sent with a 500 timeout. Success needs a non-empty reply
        // whose first byte echoes 0x01.
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
        if((getOConnect().getDataSize() > 0)
                && (m_byResponse[0] == 1))
        {
            return true;
        }
        return false;
    }
    /**
     * deleteLogger clears the channel, data set and tag collections of this
     * logger object, drops its launch parameters and response data, and closes
     * its connection.
     * @return always true; exceptions are ignored.
     * @see OLogger#deleteLogger
     */
    @Override
    public boolean deleteLogger()
    {
        // Each collection is cleared element by element before the reference is dropped, so
        // channels and data sets release their own collections. Any exception stops the cleanup
        // part way, yet true is still returned.
        try
        {
            getOnsetSystem().writeLoggingMessage("Deleting this logger object");
            int enumElements = 0;
            if(m_objChannelCollection != null)
            {
                for(int loopCnt = 0; loopCnt < m_objChannelCollection.size(); loopCnt++)
                {
                    OChannel objChannel = (OChannel)m_objChannelCollection.get(loopCnt);
                    objChannel.deleteCollections();
                }
                // delete the collection as well
                m_objChannelCollection.clear();
                m_objChannelCollection = null;
            }
            if(m_objDataSetCollection != null)
            {
                for(int loopCnt = 0; loopCnt < m_objDataSetCollection.size(); loopCnt++)
                {
                    ODataSet objDataSet = (ODataSet)m_objDataSetCollection.get(loopCnt);
                    objDataSet.deleteCollections();
                }
                // delete the collection as well
                m_objDataSetCollection.clear();
                m_objDataSetCollection = null;
            }
            // delete the tag data list
            m_objTagDataList.deleteCollection();
            // delete the launch parameters
            m_objLaunchParams = null;
            m_objResponseData = null;
            if(getOConnect() != null)
            {
                // The connection is closed last, after all local state has been released.
                getOConnect().close();
            }
        }
        catch(Exception e)
        {
            // no need to report exceptions.
        }
        return true;
    }

    protected void deviceSpecificPostParsing()
    {
        // intentional no-op
    }
    /**
     * Checks that the first four bytes of a logger header read HOBO or SIGN.  For a
     * pendant device whose first four bytes are zeros, the header is accepted and those
     * bytes are rewritten: SIGN when bytes 4 and 5 are 0x8c and 0xcb, else HOBO.
     * @param header the header bytes read from the device; may be changed in place.
     * @return an indication that the header was accepted.
     */
    private boolean checkLoggerHeader(byte[] header)
    {
        // the only accepted four characters are HOBO and SIGN
        boolean locRetValue = false;

        // Only the first four bytes decide the outcome, so the header must hold at least four
        // bytes, or six for a pendant device with a zeroed signature.
        if(		(header[0] == (byte)'H')
                && (header[1] == (byte)'O')
                && (header[2] == (byte)'B')
                && (header[3] == (byte)'O'))
        {
            locRetValue = true;
        }
        else if(		(header[0] == (byte)'S')
                && (header[1] == (byte)'I')
                && (header[2] == (byte)'G')
                && (header[3] == (byte)'N'))
        {
            locRetValue = true;
        }
        else if(	(getDevice().isPendantDevice())
                && (header[0] == (byte)0)
                && (header[1] == (byte)0)
                && (header[2] == (byte)0)
                && (header[3] == (byte)0))
        {
            locRetValue = true;
            getOnsetSystem().writeLoggingMessage("!!!!!!!! Logger with zeros in first four bytes detected and fixed !!!!!!!!!");

            // Bytes 4 and 5 being 0x8c and 0xcb choose SIGN; every other pair becomes HOBO. The
            // array is modified in place, so the caller sees the repaired signature.
            if(		(header[4] == (byte)(0x8c))
                    && (header[5] == (byte)(0xcb)))
            {
                header[0] = (byte)'S';
                header[1] = (byte)'I';
                header[2] = (byte)'G';
                header[3] = (byte)'N';
            }
            else
            {
                header[0] = (byte)'H';
                header[1] = (byte)'O';
                header[2] = (byte)'B';
                header[3] = (byte)'O';
            }
        }
        return locRetValue;
    }

    /**
     * Tells the USB logger object to clear the read pointer.
     * @return An indication that the method was successful.
     * @throws OException OnsetSystem exception object that will hold important information when command method fails.
     */
    protected boolean executeCLRREADCommand() throws OException
    {
        try
        {
            // implement the protocol of the command
            getOConnect().nullOutBuffer(m_byResponse,64);
            // Both buffers are zeroed first so that leftover bytes from an earlier command are
            // neither sent nor mistaken for a reply.
            getOConnect().nullOutBuffer(m_byCommand,8);
            m_byCommand[0] = 1;	// 0x01
            m_byCommand[1] = 1;	// 0x01
            // A reply whose first byte echoes the 0x01 command group means success; any other
            // first byte returns false rather than throwing.
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            if (getOConnect().getDataSize() > 0)
            {
                int resp = m_byResponse[0] & 0x00ff;
                if (resp == 1)          // protocol 0x01 reply
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            // An empty reply is treated as a communication failure with code 2013, not as a false
            // result.
            throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
        }
        catch(Exception ex)
        {
            if(ex instanceof OException)
            {
                // OExceptions, including the 2013 raised just above, are re-wrapped as they are.
                // Any other exception becomes code 2014 carrying its message.
                throw new OException((OException)ex);
            }
            else
            {
                // specific exeption thrown was not be recognized
                throw new OException(2, 2014, ex.getMessage());
            }
        }

    }
    
    
    /**
     * Sends the CONNECT command to the USB logger object.
     * @return An indication that the logger answered with a 0x01 reply.
     * @throws OException OnsetSystem exception object that will hold important information when command method fails.
     */
    protected boolean executeCONNECTCommand() throws OException
    {
        try
        {
            // implement the protocol of the command
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);
            m_byCommand[0] = 1;	// 0x01
            m_byCommand[1] = 3;	// 0x03
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);

            // An empty reply throws code 2013. Only a non-empty reply reaches the byte check.
            if(getOConnect().getDataSize() <= 0)
                throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
            int resp = m_byResponse[0] & 0x00ff;
            if (resp == 1)                // protocol 0x01 reply
                return true;
            return false;
        }
        catch(Exception ex)
        {
            if(ex instanceof OException)
                throw new OException((OException)ex);
            // specific exeption thrown was not be recognized
            throw new OException(2, 2014, ex.getMessage());
        }
    }

    
    
    /**
     * executeCUSTEVTCommand sends a custom event command to the USB logger object,
     * carrying the first six bytes of the buffer.
     * @param buffer the event data; its first six bytes are sent.
     * @return An indication that the logger answered with a 0x05 reply.
     * @throws OException OnsetSystem exception object that will hold important information when command method fails.
     */
    protected boolean executeCUSTEVTCommand(byte[] buffer) throws OException
    {
        try
        {
            // implement the protocol of the command
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 5;	// 0x05
            m_byCommand[1] = 1;
            // Exactly six bytes are copied after the two header bytes, filling the 8-byte command.
            // A buffer shorter than six bytes raises an exception, which is rethrown as code 2014.
            System.arraycopy(buffer, 0, m_byCommand, 2, 6);
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            if (getOConnect().getDataSize() > 0)
            {
                int resp = m_byResponse[0] & 0x00ff;
                // Success requires the reply to echo the 0x05 command group.
                if (resp == 5)	// protocol 0x05 reply
                    return true;
                return false;
            }
            throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
        }
        catch(Exception ex)
        {
            if(ex instanceof OException)
            {
                throw new OException((OException) ex);
            }
            else
            {
                // specific exeption thrown was not be recognized
                throw new OException(2, 2014, ex.getMessage());
            }
        }

    }

    
    
    
}
