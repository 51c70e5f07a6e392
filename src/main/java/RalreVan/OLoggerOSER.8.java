package RalreVan;

import Graphing.ULGHelp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.logging.Level;

/**
 *
 *		OLoggerOSER is the logger class for loggers read out over a serial connection
 *
 */
public abstract class OLoggerOSER extends OLogger
{
    ////////////////////////////////////////////////////
    //
    // 				Static data
    //
    ////////////////////////////////////////////////////

    // Static hash table
    private static final HashMap lookupTable = new OLoggerOSERClosure();

    // Logger Image
    protected byte[] m_byLoggerHeader;

    // # of Blocks
    private int m_iMaxBlockNumber;

    // Slow serial port flag
    protected boolean m_bSlowSerial;

    // Running translation thread
    protected OReadout m_OReadout = null;

    ////////////////////////////////////////////////////
    //
    // 				Public Methods
    //
    ////////////////////////////////////////////////////
    /**
     * Reads a 256 byte block of data from the logger's memory
     *
     * @param iBlockNum The block number
     * @param iRetries = a holding area for the error count while we try to download block
     * @return -1 if the block number is out of range, 0 if all retries failed,
     * otherwise the length of the response data
     */
    public int readLoggerBlock(int iBlockNum, int iRetries)
    {
        int iRespLen;

        // Eliminate funny results
        if (iBlockNum < 0 || iBlockNum > m_iMaxBlockNumber)
        {
            return -1;
        }

        // The block number is shifted left 8 bits to form a byte address, since each block is 256
        // bytes; block 3 starts at 768. The second argument 0 is passed for the length here.
        if (writeECommand(iBlockNum << 8, 0) == 0)
        {
            iRespLen = m_objResponseData.getResponseLength();

            // Ensure that all data was sent
            if (iRespLen > 0)
            {
                return iRespLen;
            }
        }

        // See if we may try again
        if (--iRetries > 0)
        {
            // Reduce the host connect speed and tries again
            if ((getOConnect() instanceof OConnectOSER)
                    && ((OConnectOSER)getOConnect()).getSpeed() != 38400)
            {
                writeBaudRateCommand(0);
            }
            return readLoggerBlock(iBlockNum, iRetries);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Reads all the pertinent information from the logger block and assign to
     * the OMeasurement*
     *
     * @param iStartOfInstrument the offset to the logger block where the Tag
     * 39 is stored.
     * @param objMeas The OMeasurement* object that will have all the specific
     * logger data.
     * @param byBlock The logger block that has all the data
     * @return the number of properties read, 0 if the offset is out of range or
     * there is no channel information, -1 if the offset is not on Tag 39.
     */
    public int readInstrumentBlock(int iStartOfInstrument,
            OMeasurementH21 objMeas,
            byte[] byBlock)
    {
        byte byTemp[]; // temp buffer
        int iItemsRead = 0;
        int iTagIndex;
        int iTagLen;
        String strTemp;

        // An offset of 0 is rejected as well as one past the end; note that an offset equal to
        // byBlock.length passes this check.
        if(iStartOfInstrument <= 0 || iStartOfInstrument > byBlock.length)
          return 0;
        // Make sure we're actually sitting on the Tag 39
        if (byBlock[iStartOfInstrument] != 39)
        {
            return -1;
        }

        // Determine the number of bytes used for the length.  If bit 7
        // (0x80) of the second byte is set then there will 3 bytes,
        // otherwise, the length will just be 2.
        if ((byBlock[iStartOfInstrument + 1] & 0x80) > 0)
        {
            iStartOfInstrument += 3;
        }
        else
        {
            iStartOfInstrument += 2;
        }

        // Tag 1 - Serial number
        iTagIndex = getTagIndex(1, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(byTemp, 0,
                    iTagLen)));
            iItemsRead++;
        }

        // Tag 50 - Part Number
        iTagIndex = getTagIndex(0x32, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setPartNumber(new String(byTemp));
            iItemsRead++;
        }

        // Tag 0x8134 - Sub-sensor number
        iTagIndex = getTagIndex(0x8134, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            // Only the first byte of the sub-sensor tag is used, whatever its stated length.
            byTemp = new byte[1];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setSubSensorNumber(OLoggerUtilities.convertToInteger(byTemp, 0, 1));
        }
        else
        {
            // A missing sub-sensor tag defaults to sub-sensor 1 so the label lookup below always
            // gets a number.
            objMeas.setSubSensorNumber(1);
        }

        // Throw some info in the label.
        strTemp = getLabelForChannel(objMeas.getSerialNumber(),
                objMeas.getSubSensorNumber());
        if (!strTemp.equals(""))
        {
            objMeas.setLabel(strTemp);
        }

        // Tag 32 - Sample Size
        iTagIndex = getTagIndex(0x20, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            // Set the number of bits per measurement
            objMeas.setSampleBits(byTemp[0]);
            // Set the sample size for the logger
            setSampleSize(getSampleSize() + objMeas.getSampleBits());
            iItemsRead++;
        }

        // Tag 38 - PreConverter
        iTagIndex = getTagIndex(0x26, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setPreConverter(byTemp[0]);
            iItemsRead++;
        }

        // Tag 28 - Channel Information
        iTagIndex = getTagIndex(0x1C, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);

            // Save the strings for the units of measure and the descriptive text
            byte byFound = 0;
            int iStartOfString = 0;
            int iLoop = 0;
            // The channel information holds two zero-terminated strings: first the sensor name,
            // then the unit. Each sets the measurement field only if that field is still empty, so
            // values set earlier win.
            for (; iLoop < iTagLen; iLoop++)
            {
                if (byTemp[iLoop] == 0)
                {
                    if (byFound == 0)
                    {
                        try
                        {
                            strTemp = translateSensorName(new String(byTemp, 0, iLoop, "ISO-8859-1"));
                        }
                        catch (Exception e)
                        {
                            // The fallback decodes with the platform charset; it also uses
                            // iStartOfString, which is still 0 for the first string, so it covers
                            // the same bytes.
                            strTemp = new String(byTemp, iStartOfString, iLoop - iStartOfString);
                        }
                        strTemp = strTemp.trim();
                        if (objMeas.getLongProp().equals(""))
                        {
                            objMeas.setLongProp(strTemp);
                        }
                        if (objMeas.getProp().equals(""))
                        {
                            objMeas.setProp(strTemp);
                        }
                        iItemsRead++;
                        iStartOfString = iLoop + 1;
                        byFound = 1;
                    }
                    else
                    {
                        try
                        {
                            strTemp = new String(byTemp, iStartOfString, iLoop - iStartOfString, "ISO-8859-1");
                        }
                        catch (Exception e)
                        {
                            strTemp = new String(byTemp, iStartOfString, iLoop - iStartOfString);
                        }
                        strTemp = strTemp.trim();
                        if (objMeas.getCurrentUnit().equals(""))
                        {
                            objMeas.setUnit(strTemp);
                        }
                        iItemsRead++;
                        // Step past the terminating zero
                        iLoop++;
                        break;
                    }
                }
            }

            // After the strings come a fixed layout: one transfer-function byte, one
            // parameter-size byte, then two 4-byte parameters, 10 bytes in all.
            objMeas.setXferFunction(byTemp[iLoop++]);
            iItemsRead++;

            // Parameters size - 1 or 4
            objMeas.setParamSize(byTemp[iLoop++]);
            iItemsRead++;

            byte[] byParam = new byte[4];

            // First Param
            for (int iIndex = 0; iIndex < 4; iIndex++)
            {
                byParam[iIndex] = byTemp[iLoop++];
            }
            objMeas.setFirstParam(OLoggerUtilities.convertToInteger(byParam, 0, 4));
            iItemsRead++;

            // Second Param
            for (int iIndex = 0; iIndex < 4; iIndex++)
            {
                byParam[iIndex] = byTemp[iLoop++];
            }
            objMeas.setSecondParam(OLoggerUtilities.convertToInteger(byParam, 0, 4));
            iItemsRead++;

            // Tag 37 - Measurement Limits
            iTagIndex = getTagIndex(0x25, byBlock, iStartOfInstrument);
            if (iTagIndex >= 0)
            {
                iTagLen = getTagSize(iTagIndex, byBlock);
                byTemp = new byte[iTagLen];
                getTagData(iTagIndex, byBlock, byTemp);

                byte[] byParam2 = new byte[4];

                // Low Limit
                iLoop = 0;
                for (int iIndex = 0; iIndex < 4; iIndex++)
                {
                    byParam2[iIndex] = byTemp[iLoop++];
                }
                // The 4 bytes are read as IEEE float bits, and the float's decimal string is
                // parsed back to a double so the limit keeps the float's shortest decimal form,
                // e.g. 0.1f becomes 0.1 rather than 0.10000000149011612.
                objMeas.setLowLimit(Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byParam2, 0, 4))).toString()));
                iItemsRead++;

                // High limit
                for (int iIndex = 0; iIndex < 4; iIndex++)
                {
                    byParam2[iIndex] = byTemp[iLoop++];
                }
                objMeas.setHighLimit(Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byParam2, 0, 4))).toString()));
                iItemsRead++;
            } // End Tag 37

            // Tag 0x0050 - Instrument Specific
            iTagIndex = getTagIndex(0x50, byBlock, iStartOfInstrument);
            if (iTagIndex >= 0)
            {
                iTagLen = getTagSize(iTagIndex, byBlock);
                byTemp = new byte[iTagLen];
                getTagData(iTagIndex, byBlock, byTemp);

                // Record whether the logger is set up to use
                // native units or not
                if (byTemp[0] == 1)
                {
                    objMeas.setNativeUnits(true);
                }
                else
                {
                    objMeas.setNativeUnits(false);
                }

                // The warm-up value is taken from a fixed offset of 21 in the instrument-specific
                // data, so this tag must be at least 22 bytes long.
                objMeas.setWarmUp(byTemp[21]);

                // Record that we support excitation power measurement
                objMeas.setSupportsExcitationPower(true);
            } // End Tag 80

            // Rounding patterns are computed only once per measurement, after the limits and unit
            // are set.
            if(objMeas.m_strAllValuePatterns == null)
               objMeas.calculateRoundingPatterns();

            return iItemsRead;
        } // End Tag 28

        // Without channel information nothing else is reported, even if the serial number or other
        // tags were read.
        return 0;
    }

    /**
     * Reads the logger header blocks.
     *
     * @param iHeaderLen The number of header bytes cleared when a read fails
     * @param bWandering Not used by this method
     * @return true if the header was read, false otherwise
     */
    public boolean readLoggerHeader(int iHeaderLen, boolean bWandering)
    {
        int iRespLen;
        int iOffset = 0;
        int iIndex = 0;
        int iMaxBlocks = 0;
        int iRemainder = 0;
        int iTotalBlocks = 0;
        int iTries = 5;

        // Read the 1st programming block
        if (writeECommand(iOffset, 0) == 0)
        {
            iRespLen = m_objResponseData.getResponseLength();
            System.arraycopy(
                    m_objResponseData.m_byLoggerData,
                    0, m_byLoggerHeader,
                    iOffset, iRespLen);
            iOffset += iRespLen;
        }
        else
        {
            return false;
        }

        // Find Tag 0X0C, it tells you how much data you have
        iIndex = getTagIndex(0x0C, m_byLoggerHeader, 4);
        if (iIndex >= 0)
        {
            // The 3-byte value starts two bytes past the tag, after a one-byte length field.
            iMaxBlocks = OLoggerUtilities.convertToInteger(m_byLoggerHeader,
                    iIndex + 2, 3);
            // The start of data is set from Tag 0x0C only; the Tag 0x1E fallback below sizes the
            // read but leaves the start of data at 0.
            setStartOfData(iMaxBlocks);
        }
        else
        {
            setStartOfData(0);
        }

        // Some loggers won't have the Tag 0x0C in the logger header.
        // If not there, look at Tag 0x1E at offset 18 for the field where the
        // logger tells you how much data it has.
        if (iMaxBlocks == 0)
        {
            iIndex = getTagIndex(0x1E, m_byLoggerHeader, 4);
            if (iIndex >= 0)
            {
                if ((m_byLoggerHeader[iIndex + 1] & 0x80) > 0)
                {
                    iIndex += 3;
                }
                else
                {
                    iIndex += 2;
                }
                iMaxBlocks = OLoggerUtilities.convertToInteger(m_byLoggerHeader,
                        iIndex + 18, 3);
            }

            // If there is still no data, give up
            if (iMaxBlocks == 0)
            {
                return false;
            }
        }

        // Find our max number of blocks and adjust for any programming blocks.
        iTotalBlocks = iMaxBlocks / 256;
        iRemainder = iMaxBlocks % 256;

        // Now read the rest of the programming blocks
        for (iIndex = 1; iIndex < iTotalBlocks; iIndex++)
        {
            // Check if we're still talking at 38400
            if ((getOConnect() instanceof OConnectOSER)
                    && ((OConnectOSER) getOConnect()).getSpeed() == 38400
                    && !m_bSlowSerial
                    && iTries > 0)
            {
                // The remaining # of Tries selects the speed
                if (iTries > 3)
                {
                    writeBaudRateCommand(2);
                }
                else
                {
                    writeBaudRateCommand(1);
                }
                --iTries;

                getOnsetSystem().writeLoggingMessage("readLoggerHeader: Increasing COM speed, "
                        + iTries
                        + " more tries");
            }

            // Read the next block and copy it into the buffer
            if (writeECommand(iOffset, 0) == 0)
            {
                iRespLen = m_objResponseData.getResponseLength();
                System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                        iOffset, iRespLen);
                iOffset += iRespLen;
            }
            else
            {
                // The read failed, so drop back to 38400 and try once more.
                getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400");
                writeBaudRateCommand(0);
                if (writeECommand(iOffset, 0) != 0)
                {
                    // Zero out the buffer and return
                    for (iIndex = 0; iIndex < iHeaderLen; iIndex++)
                    {
                        m_byLoggerHeader[iIndex] = 0;
                    }
                    return false;
                }
                else // successful read
                {
                    iRespLen = m_objResponseData.getResponseLength();
                    System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                            iOffset, iRespLen);
                    iOffset += iRespLen;
                }
            }
        }

        // The remainder read passes iRemainder as the length, but its retry passes 0, so the retry
        // uses the same length as the full-block reads.
        if (writeECommand(iOffset, iRemainder) == 0)
        {
            iRespLen = m_objResponseData.getResponseLength();
            System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                    iOffset, iRespLen);
        }
        else
        {
            // The read failed, so drop back to 38400 and try once more.
            getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400(2)");
            writeBaudRateCommand(0);
            if (writeECommand(iOffset, 0) != 0)
            {
                // Zero out the buffer and return
                for (iIndex = 0; iIndex < iHeaderLen; iIndex++)
                {
                    m_byLoggerHeader[iIndex] = 0;
                }
                return false;
            }
            else // successful read
            {
                iRespLen = m_objResponseData.getResponseLength();
                System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                        iOffset, iRespLen);
            }
        }
        return true;
    }

    /**
     * A non-threaded version of readoutLogger.
     *
     * @param byLoggerData the logger data used for putting the data in a
     * ODataSet object.
     * @return true if readoutLogger was successful.
     */
    @Override
    public boolean readoutLogger(byte[] byLoggerData, boolean bWandering)
    {
        // Setup Channel Collection
        try
        {
            setUpChannelsFromHeader(bWandering);
        }
        catch (OException e)
        {
            getOnsetSystem().writeLoggingMessage("Exception thrown in setUpChannelsFromHeader");
            return false;
        }

        // Create a new dataset to start filling
        ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);

        // Allocate the logger image for the dataset
        objDataSet.m_loggerImage = new OResponseData(getMemorySize());

        // Set up the launch time
        Calendar objLaunchTime = Calendar.getInstance();
        // The time zone is set before the time so the copied instant is not reinterpreted; the
        // threaded readout below sets them in the other order.
        objLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
        objLaunchTime.setTime(getLastLaunchTime().getTime());
        objDataSet.setLastLaunchTime(objLaunchTime);

        // Set up the first sample time
        objLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
        objDataSet.setFirstSampleTime(objLaunchTime);

        // Set up the LoggerParameters
        setLoggerParameters(new OLoggerParameters(objDataSet, this));

        // Loop Through each Channel and set the FirstSampleTime
        // and also set the LoggerParameters
        for (int iLoop = 0; iLoop < m_objChannelCollection.size(); iLoop++)
        {
            ((OChannel) m_objChannelCollection.get(iLoop)).setFirstSampleTime(objDataSet.getFirstSampleTime());
            ((OChannel) objDataSet.getChannels().get(iLoop)).setLoggerParameters(getLoggerParameters());
        }

        // Pass the time zone offset to the data set
        objDataSet.setTZOffset(getTZOffset());
        objDataSet.setRawTZOffset(getRawTZOffset());

        // Write out the launch and first sample times
        DateFormat foo = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

        foo.setTimeZone(objLaunchTime.getTimeZone());
        getOnsetSystem().writeLoggingMessage("Starting time in local object= " + foo.format(objLaunchTime.getTime()));

        foo.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + foo.format(objDataSet.getLastLaunchTime().getTime()));

        foo.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + foo.format(objDataSet.getFirstSampleTime().getTime()));

        // Calculate the logging interval
        objDataSet.setInterval(getLoggingInterval());

        // Now copy in the logger data
        objDataSet.getLoggerImage().m_byLoggerData = byLoggerData;
        objDataSet.getLoggerImage().setResponseLength(byLoggerData.length);

        for (int iLoop = 0; iLoop < objDataSet.getChannels().size(); iLoop++)
        {
            // Now set the sample interval reference in each channel
            // this is required in order to calculate channel times.
            OChannel objChannel = (OChannel) (objDataSet.getChannels().get(iLoop));
            objChannel.setIntervals(getIntervalCollection());
        }

        // Now parse the logger memory into the dataset
        try
        {
            int iCount = parseSensorData(objDataSet, getMemorySize(), null);
            getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + iCount);
        }
        catch (OException e)
        {
            return false;
        }

        // Now add the data set to the collection, and we're done!
        m_objDataSetCollection.clear();
        m_objDataSetCollection.add(objDataSet);

        return true;
    }

    /**
     * Used to launch a thread that translates the logger data into a ODataSet
     * object.
     *
     * @param objMessenger OMessenger to communicate to client
     * @param bApplication if true, stop the logger and re-read its header first
     * @param bWandering if true, assume the logger is wandering
     * @return true if launch successful, false otherwise
     */
    @Override
    public boolean readoutLogger(OMessenger objMessenger, boolean bApplication,
            boolean bWandering)
    {
        // Get Logger Information
        try
        {
            getLoggerInfo(null);
        }
        catch (OException e)
        {
            return false;
        }

        // Setup Channel Collection
        try
        {
            setUpChannelsFromHeader(bWandering);
        }
        catch (OException e)
        {
            getOnsetSystem().writeLoggingMessage("Exception thrown from setUpChannelsFromHeader, readout aborted.");
            objMessenger.setErrorCode(2015);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // Create a new dataset to start filling
        ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);

        // Read the logger status
        try
        {
            readLoggerStatus();
        }
        catch (OException e)
        {
            getOnsetSystem().writeLoggingMessage("Exception thrown from readLoggerStatus(), readout aborted.");
            objMessenger.setErrorCode(2014);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // Return error if in hold or delay mode
        if (isOnHold() || isOnTrigger() || isOnDelay())
        {
            objMessenger.setErrorCode(2016);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // For an application readout the logger is stopped before its header is read again, so the
        // image reflects a logger that is no longer sampling; 412 header bytes are cleared if that
        // read fails.
        if (bApplication)
        {
            // Stop the logger so we won't be sampling any data
            if (!stopLogger())
            {
                objMessenger.setErrorCode(2009);
                objMessenger.setPercentComplete(0);
                objMessenger.setTaskComplete();
                return false;
            }

            // Read an image of memory as well as valid data points
            if (!readLoggerHeader(412, false))
            {
                objMessenger.setErrorCode(2015);
                objMessenger.setPercentComplete(0);
                objMessenger.setTaskComplete();
                return false;
            }
        }

        // Set up the launch time
        Calendar objLaunchTime = Calendar.getInstance();
        objLaunchTime.setTime(getLastLaunchTime().getTime());
        objLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
        objDataSet.setLastLaunchTime(objLaunchTime);

        // Set up the first sample time
        objLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
        objDataSet.setFirstSampleTime(objLaunchTime);

        // Set up the LoggerParameters
        setLoggerParameters(new OLoggerParameters(objDataSet, this));

        // Loop Through each Channel and set the FirstSampleTime
        // and also set the LoggerParameters
        for (int iLoop = 0; iLoop < m_objChannelCollection.size(); iLoop++)
        {
            ((OChannel) m_objChannelCollection.get(iLoop)).setFirstSampleTime(objDataSet.getFirstSampleTime());
            ((OChannel) objDataSet.getChannels().get(iLoop)).setLoggerParameters(getLoggerParameters());
        }

        // Pass the time zone offset to the data set
        objDataSet.setTZOffset(getTZOffset());
        objDataSet.setRawTZOffset(getRawTZOffset());

        // Write out the launch and first sample times
        DateFormat foo = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

        foo.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + foo.format(objDataSet.getLastLaunchTime().getTime()));

        foo.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial((SimpleDateFormat) foo, objDataSet.getFirstSampleTime().getTime()));

        // Calculate the logging interval
        objDataSet.setInterval(getLoggingInterval());

        // Now we have everything we need, we can get the data.
        for (int iLoop = 0; iLoop < objDataSet.getChannels().size(); iLoop++)
        {
            // Now set the sample interval reference in each channel
            // this is required in order to calculate channel times.
            OChannel objChannel = (OChannel) (objDataSet.getChannels().get(iLoop));
            objChannel.setIntervals(getIntervalCollection());
        }

        // Now add the data set to the collection
        m_objDataSetCollection.clear();
        // The dataset is published before the readout thread starts, so it holds no samples until
        // that thread fills it.
        m_objDataSetCollection.add(objDataSet);

        // Start up the offload thread
        m_OReadout = new OReadout(this, objMessenger, objDataSet, this);
        m_OReadout.start();

        return true;
    }

    /**
     * Used to launch a thread that translates the logger data into a ODataSet
     * object.
     *
     * @param objMessenger OMessenger to communicate to client
     * @param objReadInfo OPartialReadoutInfo object describing the readout
     * parameters
     * @return true if launch successful, false otherwise
     */
    @Override
    public boolean partialReadoutLogger(OMessenger objMessenger, OPartialReadoutInfo objReadInfo)
    {
        // Read the logger status
        try
        {
            // Status read failures are ignored here, so the hold, trigger and delay checks use
            // whatever status was read last.
            readLoggerStatus();
        }
        catch (Exception e)
        {
        }

        // Return error if in hold or delay mode
        if (isOnHold() || isOnTrigger() || isOnDelay())
        {
            objMessenger.setErrorCode(2016);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // Read in the dataset
        OPartialReadout m_OPartial = new OPartialReadout(this, objMessenger,
                this, objReadInfo);

        m_OPartial.start();

        return true;
    }

    /**
     * Returns our partial readout data
     *
     */
    public byte[] getPartialReadoutBuffer()
    {
        return m_byPartialOffloadData;
    }
}
