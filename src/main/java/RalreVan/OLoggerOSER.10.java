package RalreVan;

import Milebex.OSwingUtilities;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

public abstract class OLoggerOSER extends OLogger
{
    protected byte[]                m_byLoggerHeader;
    protected int                   m_iOserSDelay;
    protected int                   m_iOserCDelay;
    protected int                   m_iOserRetries;
    protected int                   m_iLoggerProgram;
    protected int                   m_iLoggerCmdFinder;
    protected long                  m_lDataEndBits;
    protected OLaunch               m_OLaunch = null;
    public    ArrayList             m_instrumentData;
    public    ODataCache            m_dataCache;

    
    
    
      /**
       * Parses samples from the logger image into channel arrays, starting at bStartBit and
       * stopping at toFileOffset bytes. Returns the sample count, or -1 when cancelled.
       */
      public int parsePartialData(ODataSet dataSet, long startTime, int bStartBit, 
            int toFileOffset, OMessenger messageClient) {

        OChannel[] channels;
        OChannel channel;

        int currentField;
        int numFields;
        int sampleBitSize;
        int firstChannelBitSize;
        int sampleCount;
        int estimatedSamples;
        long currentBit;
        int rawValues[];
        int done;
        int eofMarker;
        int j;
        int k;
        int n;
        long xBitMask;
        boolean hasFlexVolt;
        boolean hasH21;
        // set once the excitation-off event has been added
        int xVal5;

// iSampleSpace: sample space allocation
        int iSampleSpace;

// Initialize parser state
        done = 0;
        sampleCount = 0;
        xVal5 = 0;
        sampleBitSize = 0;
        firstChannelBitSize = 0;
        hasFlexVolt = false;
        hasH21 = false;
        
// Initialize channel data
        dataSet.getFirstSampleTime().setTimeInMillis(startTime + (long)getInterval() * 1000L);
        // Every enabled channel is marked as used in calculation before the sizes are summed.
        channels = new OChannel[dataSet.getChannels().size()];
        for(int i = 0; i < dataSet.getChannels().size(); i++)
        {
            channels[i] = (OChannel)dataSet.getChannels().get(i);
            if(channels[i].isEnabled())
                channels[i].setUsedInCalculation(true);
        }

        for(int k1 = 0; k1 < channels.length; k1++)
        {
            channel = channels[k1];
            // Only real channels that are used count toward the bit width of a sample. Derived
            // channels take up no storage.
            if(channel.isReal() && channel.isUsedInCalculation())
                sampleBitSize += channel.getBitSize();
            if(channel.getMeasurementObj() instanceof OMVoltage_FlexBattery)
                hasFlexVolt = true;
            if(channel.getMeasurementObj() instanceof OMeasurementH21)
            {
                OMeasurementH21 TempH21 = (OMeasurementH21)channel.getMeasurementObj();
                if(TempH21.getWarmUp() > 0)
                    hasH21 = true;
            }
        }

        setSampleSize(sampleBitSize);
        getMemorySize();
        // Bits between the start bit and the end offset, divided by the bits in one sample. For
        // example, toFileOffset 100, bStartBit 16 and 24-bit samples give (800 - 16) / 24 = 32
        // samples.
        estimatedSamples = ((toFileOffset << 3) - bStartBit) / sampleBitSize;
        // This adds 10% headroom with a floor of five extra slots. For example, 32 estimated
        // samples give max(35, 37) = 37 slots, and 100 give max(110, 105) = 110.
        iSampleSpace = Math.max((int)((double)estimatedSamples + (double)estimatedSamples * 0.10000000000000001D), estimatedSamples + 5);
        for(int i1 = 0; i1 < channels.length; i1++)
            if(channels[i1].isUsedInCalculation())
                channels[i1].createDataArray(iSampleSpace);

        ODataAddress headerInfo = getDatafilePtrFromHeader();
        if(headerInfo.iAddress != -1)
        {
            m_lDataEndBits = headerInfo.iAddress << 3;
            m_lDataEndBits += headerInfo.byBitOffset;
        }

        // The end marker is checked against the width of the first used channel.
        for(j = 0; j < channels.length; j++)
            if(channels[j].isUsedInCalculation())
            {
                firstChannelBitSize = channels[j].getBitSize();
                break;
            }

        currentBit = bStartBit;
        
        // This replaces any value taken from the header above. The loop bounds come from
        // toFileOffset, in bits.
        m_lDataEndBits = toFileOffset << 3;
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("---------->Data End Bits = ").append(m_lDataEndBits).toString());
        long bitsToProcess = m_lDataEndBits - currentBit;
        getOnsetSystem().writeLoggingMessage("---------->Actual data bits to be processed = " + bitsToProcess);
        Calendar dateToParse = (Calendar)dataSet.getFirstSampleTime().clone();
        Calendar dateParsed = (Calendar)dataSet.getFirstSampleTime().clone();
        // Short date style with full time style, shown in the time zone of the sample calendar.
        DateFormat tempFormat = DateFormat.getDateTimeInstance(3, 0);
        tempFormat.setTimeZone(dateToParse.getTimeZone());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("First sample time in parser= ").append(tempFormat.format(dateToParse.getTime())).toString());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Current EOF (bits) =").append(m_lDataEndBits).append(", Interval=").append(getLoggingInterval()).toString());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Current bit=").append(currentBit).append(", Bits per sample=").append(sampleBitSize).toString());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Wrap Count=").append(readWrapCountFromHeader()).toString());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Estimated number of samples=").append(estimatedSamples).append(", Sample space allocation=").append(iSampleSpace).toString());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("First Channel bit size=").append(firstChannelBitSize).toString());
        for(int j1 = 0; j1 < channels.length; j1++)
        {
            channels[j1].getSensorData().begin();
            channels[j1].getTimeData().begin();
        }

        while(done == 0) 
        { 
            // On cancel, progress is reset, the task is marked complete and -1 is returned, and
            // the arrays are not completed.
            if(messageClient != null && messageClient.getWorkerQuit())
            {
                messageClient.setPercentComplete(0);
                messageClient.setTaskComplete();
                return -1;
            }
            if(sampleBitSize <= 0)
            {
                break;  
            }
            // Stop when a whole sample no longer fits before the end bit.
            if(currentBit + sampleBitSize > m_lDataEndBits)
            {
                getOnsetSystem().writeLoggingMessage("Detected end-of-data-bits condition prior to finding EOF - exiting loop");
                break;
            }
            try
            {
                currentField = (int)OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), (int)currentBit, (byte)firstChannelBitSize);
            }
            catch(Exception e)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + e.getMessage());
                break;
            }
            // a first field with all bits set marks the end of the data
            eofMarker = 1;
            // Build a mask of firstChannelBitSize one-bits. For example, a 12-bit first channel
            // gives 4095.
            for(k = 0; k < firstChannelBitSize - 1; k++)
                eofMarker = (eofMarker << 1) + 1;
            // The first field is read before any channel is stored. When its bits are all ones,
            // the loop stops without counting this slot as a sample.
            if(currentField == eofMarker)
                break; 
            sampleCount++;
            dateParsed.setTime(dateToParse.getTime());
            getOnsetSystem().writeLoggingMessage(Level.FINER,"Sample " + sampleCount + " time = " + tempFormat.format(dateToParse.getTime()));
           
            rawValues = (new int[] {
                0, 0, 0
            });

            numFields = sampleBitSize;
            // Channels are walked from last to first, and each one takes its bits from the tail of
            // the sample. numFields counts the bits not yet consumed, so the first channel ends up
            // holding the leading bits of each sample.
            for(k = channels.length; k > 0; k--)
            {
                channel = channels[k - 1];
                if(!channel.isReal() || !channel.isUsedInCalculation())
                    continue;
                n = channel.getBitSize();
                long rawValue;
                try
                {
                    // The read can wrap from the end of memory back to the start of data, so a
                    // sample split across the wrap point is still read whole.
                    rawValue = OSample.longGetXBitsWrap(dataSet.getLoggerImage().getLoggerData(), (int)(currentBit + (long)numFields - (long)n), getStartOfData(), getMemorySize(), (byte)n);
                }
                catch(Exception e)
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + e.getMessage());
                    done = 1;
                    break;
                }
                
                numFields -= n;
                // Only slot 0 is used for a primary channel. The raw value is also kept on the
                // channel, because the secondary pass below reads it back.
                rawValues[0] = (int)rawValue;
                channel.setTempRawValue(rawValues[0]);
                // The excitation-off event is added at most once per parse; xVal5 blocks any
                // repeat. It needs both a flex battery channel and an H21 channel with a warm-up.
                if(channel.getMeasurementObj() instanceof OMVoltage_FlexBattery && hasFlexVolt && hasH21 && rawValue <= 61L && xVal5 == 0)
                {
                    OEvent excitOn = new OEvent(0);
                    excitOn.setDescription(olmessageBundle.getString("excitation.off"));
                    excitOn.setEventType((byte)-2);
                    excitOn.setTemporalOffset(0L);
                    excitOn.setDateTime(dateParsed);
                    dataSet.addEvent(excitOn);
                    xVal5 = 1;
                }

                // All-ones mask for an n-bit channel. For example, n = 12 gives 4095.
                xBitMask = 1L;
                for(int m = 0; m < n - 1; m++)
                    xBitMask = (xBitMask << 1) + 1L;

                double tempValue;
                // A raw value one below all ones (4094 for 12 bits) is stored as the fixed value
                // below instead of being converted.
                if(rawValue == xBitMask - 1L)
                    tempValue = -888.88000000000002D;
                else
                    tempValue = channel.getObjMeasurement().Xfer(rawValues);

                if(tempValue == 398.664)
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"*Error condition detected* when extracting sample data, value = " + tempValue);

                try
                {
                    channel.addSensorDataValue(tempValue);
                }
                catch(Exception ex)
                {
                    getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                }
            }

            if(done != 0)
                break;

            // Secondary channels run only after every primary channel of this sample has stored
            // its temp raw value, because they combine those values. rawValues has three slots, so
            // at most three secondary indices fit.
            for(k = 0; k < channels.length; k++)
            {
                channel = channels[k];
                if(channel.getSecondaryChannelCount() <= 0 || !channel.isUsedInCalculation())
                    continue;
                boolean bMissingVal = false;
                if(channel.getSecondaryChannelCount() > 0)
                {
                    for(n = 0; n < channel.getSecondaryChannelCount(); n++)
                    {
                        OChannel tmp = channels[channel.getSecondaryChannelIndex(n)];
                        if(tmp.isEnabled() || tmp.isUseAsSingle())
                        {
                            rawValues[n] = tmp.getTempRawValue();
                            continue;
                        }
                        // If any source channel is neither enabled nor use-as-single, the whole
                        // derived value is replaced by the fixed value below.
                        bMissingVal = true;
                    }

                    double tempValue;
                    if(bMissingVal)
                        tempValue = -888.88000000000002D;
                    else
                        tempValue = channel.getObjMeasurement().Xfer(rawValues);
                        
                    try
                    {
                        channel.addSensorDataValue(tempValue);
                    }
                    catch(Exception ex)
                    {
                        getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                    }
                }
            }   

            int lastByte = dataSet.getLoggerImage().getLoggerData().length - 1;
            // Stop when this sample reaches the last byte of the image and the header shows no
            // wrap, or when the estimated count is reached. The estimate also caps how many values
            // go into the arrays sized above.
            if(currentBit < lastByte << 3 && currentBit + sampleBitSize >= lastByte << 3 && readWrapCountFromHeader() == 0 || sampleCount >= estimatedSamples)
                break;

            // advance to the next sample, wrapping around to the start of the data area
            if(currentBit + sampleBitSize < getMemorySize() << 3)
                currentBit += (long)sampleBitSize;
            else
                currentBit = (getStartOfData() << 3) + (sampleBitSize - ((getMemorySize() << 3) - currentBit));

            // Calendar field 13 is SECOND, so each sample is one logging interval after the
            // previous one.
            dateToParse.add(13, (int)getLoggingInterval());
        }
        // Every channel's arrays are completed, including unused ones, to match the begin calls
        // above.
        for(int l = 0; l < channels.length; l++)
        {
            channels[l].getSensorData().complete();
            channels[l].getTimeData().complete();
        }

        for(int l = 0; l < channels.length; l++)
        {
            OChannel chan = channels[l];
            if(chan.isUsedInCalculation())
            {
                double tempVals[] = OSwingUtilities.getStatistics(chan.getSensorData().getDataArray(), chan.getSampleCount());
                chan.setChannelMin(tempVals[0]);
                chan.setChannelMax(tempVals[1]);
                chan.setAverage(tempVals[2]);
                chan.setStdDev(tempVals[3]);
            }
        }

        // Undo the advance made after the last sample, so the logged end time is that of the last
        // parsed sample.
        dateToParse.add(13, -(int)getLoggingInterval());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Parsing complete - Ending sample time = ").append(tempFormat.format(dateToParse.getTime())).toString());
        return sampleCount;
    }

    
    
    
    @Override
    public boolean startLogger(OLaunchParameters launchParams, OMessenger messageClient)
    {
        m_OLaunch = new OLaunch(this, messageClient, launchParams, this);
        m_OLaunch.start();
        return true;
    }
   
    @Override
    public boolean stopLogger()
    {
        m_iLastStatus = 0;
        
        // The D command must succeed before local state is cleared. On failure the launched flag
        // and the instrument data are left as they were.
        if(writeDCommand() != 0)
        {
            m_iLastStatus = 2014;
            
            return false;
        } 
        else
        {
            m_bStatusLaunched = false;
              
            m_instrumentData.clear();
            
            writeICommand();
            
            getOConnect().close();
            
            return true;
        } 
    }

    @Override
    public boolean readLoggerStatus()
    {
        int     iRc;
        int     iAddr;
        
        if(writeOCommand() != 0)
        {
            m_iLastStatus = 2014;
            return false;
        } 
        else
        {
            this.m_bStatusOnHold = false;
            this.m_bStatusLaunched = false;
            this.m_bStatusButton = false;
            this.m_bStatusDelay = false;
            
            // Status byte values: 0 on hold, 1 launched, 3 button, 5 delay. Any other value leaves
            // all four flags false.
            if(m_objResponseData.m_byLoggerData[0] == 0)
            {
                this.m_bStatusOnHold = true;
            } 

            if(m_objResponseData.m_byLoggerData[0] == 1)
            {
                this.m_bStatusLaunched = true;
            } 
            
            if(m_objResponseData.m_byLoggerData[0] == 3)
            {
                this.m_bStatusButton = true;
            } 

            if(m_objResponseData.m_byLoggerData[0] == 5)
            {
                this.m_bStatusDelay = true;
            }
            
            if(this.m_bStatusOnHold)  // System is 'stopped'
            {
                iAddr = getTagIndex(30,m_byLoggerHeader,4);

                if(iAddr != -1)
                {
                    // A set 0x80 bit in the tag's length byte means one more header byte, so every
                    // field shifts by one.
                    if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 25; else iAddr += 24;
                }
                else iAddr = 51;

                // When the 3-byte value read from the logger is non-zero, the logger is not
                // treated as on hold.
                iRc = writeECommand(iAddr,3);

                if(iRc == 0 && m_objResponseData.getResponseLength() > 0)
                {
                    if(OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,0,3) > 0)
                    {
                        this.m_bStatusOnHold = false;
                    }
                }

                if(isPowerFailed())
                {
                    this.m_bStatusOnHold = false;
                }
            }
            else if(this.m_bStatusLaunched)  // System is 'started'
            {
                iAddr = getTagIndex(30,m_byLoggerHeader,4);
                if(iAddr != -1)
                {
                    if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 29; else iAddr += 28;
                }
                else iAddr = 54;
                                                            
                // While launched, two bytes are read from the logger and stored as the wrap count.
                iRc = writeECommand(iAddr,2);
                
                if(iRc == 0)
                {
                    if(m_objResponseData.getResponseLength() > 0)
                    {
                        int iValue;
                        
                        iValue = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,0,2);
                        
                        getLaunchParameters().setWrapCount( iValue );
                    }
                }

                if(isPowerFailed())
                {
                    this.m_bStatusOnHold = false;
                }
            }

            return true;
        }
    }

    /**
     * Returns 1 on hold, 2 launched, 3 button, 4 delay, and 0 for an unknown status, a failed send
     * or an unsupported platform.
     */
    public static int getLoggerStatus(ODevice device, OnsetSystem system)
    {
        OResponseData objResponse = new OResponseData();
        OConnectOSER  objConnect;
        
        // Only platforms 1 and 3 have a serial connection class here.
        switch(OnsetSystem.getPlatform())
        {
            case 1 :    objConnect = new OConnectMacOSER(objResponse, system, device.getCommPort());
                        break;
            case 3 :    objConnect = new OConnectPCOSER(objResponse, system, device.getCommPort());
                        break;
            default :   objConnect = null;
                        break;
        }
        
        if(objConnect != null)
        {
            byte[] CMD_GET_STATUS = new byte[1];
            
            CMD_GET_STATUS[0] = 0x4f;  // O
            
            if(objConnect.transmitCommand(CMD_GET_STATUS,2500,500,5) == false)
            {
                return 0;
            }
            
            switch(objResponse.m_byLoggerData[0])
            {
                case 0 :    return 1;
                case 1 :    return 2;
                case 3 :    return 3;
                case 5 :    return 4;
                default :   return 0;
            }
        }
        
        return 0;
    }
    
    // Loads the end-of-data bit position from the logger when launched, otherwise from the header
    protected boolean loadCurrentEOFAddress()
    {
        ODataAddress objDF;
        
        // Delay and on-hold states give false, because neither source is consulted for them.
        if(m_bStatusLaunched)
        {
            objDF = getLoggerDatafilePtr();
            if(objDF.iAddress != -1)
            {          
                m_lDataEndBits = objDF.iAddress << 3;
                m_lDataEndBits += (objDF.byBitOffset);
                
                return true;
            } 
        } 
        else if ( (!m_bStatusDelay) && (!m_bStatusOnHold) )
        {
            objDF = getDatafilePtrFromHeader();
            if(objDF.iAddress != -1)
            {          
                m_lDataEndBits = objDF.iAddress << 3;
                m_lDataEndBits += (objDF.byBitOffset);

                return true;
            }
        }   
        
        return false;
    }
    
   protected ODataAddress getDatafilePtrFromHeader()
   {
       ODataAddress objDF;
       int          iAddr;
       
       objDF = new ODataAddress(this);
       
       iAddr = getTagIndex(30,m_byLoggerHeader,4);

       if(iAddr >= 0)
       {
            // This reads the 0x80 flag at iAddr, while the other header helpers read it at iAddr +
            // 1.
            if((m_byLoggerHeader[iAddr] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
                        
            // At offset 22 of tag 30 data: a 24-bit big-endian byte address, then one bit-offset
            // byte.
            objDF.iAddress  = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iAddr + 22,3);
            objDF.byBitOffset = m_byLoggerHeader[iAddr + 22 + 3];             
       } 
       
       return objDF;
    }
   
   protected boolean setDatafilePtrInHeader(ODataAddress objDF)
   {
       boolean bRc;
       int     iAddr;
       byte    objAddr;
       byte    objOffset;
       byte    objTail;
       
       bRc = true;
       
       iAddr = getTagIndex(30,m_byLoggerHeader,4);

       if(iAddr >= 0)
       {
           // The address is split big-endian into three bytes, so only its low 24 bits are kept.
           objAddr    = (byte)(objDF.iAddress >> 16);
           objOffset  = (byte)(objDF.iAddress >> 8);
           objTail    = (byte)(objDF.iAddress);
           
           if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
           
           m_byLoggerHeader[iAddr + 22]     = objAddr;
           m_byLoggerHeader[iAddr + 22 + 1] = objOffset;
           m_byLoggerHeader[iAddr + 22 + 2] = objTail;  
           
           m_byLoggerHeader[iAddr + 22 + 3] = objDF.byBitOffset;
       } 
       else bRc = false;
       
       return bRc;
    }
   
    protected ODataAddress getLoggerDatafilePtr()
   {
       ODataAddress objDF;
       byte[]       objResponse;
       int          iIndex;
       
       objDF = new ODataAddress(this);
       
       // The M reply holds a 3-byte address followed by a bit-offset byte.
       if(writeMCommand() == 0)
       {   
            objResponse = new byte[3];
            
            for(iIndex = 0 ; iIndex < 3 ; iIndex++)
            {
                objResponse[iIndex] = m_objResponseData.m_byLoggerData[iIndex + 0];
            }   
            
            objDF.iAddress = OLoggerUtilities.convertToInteger(objResponse,0,3);
            objDF.byBitOffset = m_objResponseData.m_byLoggerData[3];
       }
       
       return objDF;
    }
   
   @Override
   public int[] getPrelaunchWarning(boolean[] bSensorEnables)
    {
        return new int[0];
    }

    @Override
    public int getPotentialHeaderSize()
    {
        return 4600;
    }

   /**
    * Patches the cached copy of tag 30 so the end pointer is the end of memory, with bit offset 0.
    * It returns false when the tag is absent.
    */
   public boolean replaceEndAddrInCache(ODataCache objCache)
   {
       int  iAddr;
       long lEndAddress;
       
       boolean bRc = true;
        
       lEndAddress = getMemorySize();
       iAddr = getTagIndex(30,m_byLoggerHeader,4);
       if(iAddr >= 0)
       {
           if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
           
           // need to replace the last 4 bytes of tag 30 with the address of the end of the data space. 
           // This address is located at offset 22 of the tag data,
           // stored as a b24 int followed by a zero bit offset byte.
           objCache.m_byDataBlocks[iAddr + 22] = (byte) (lEndAddress >> 16);  
           objCache.m_byDataBlocks[iAddr + 22 + 1] = (byte) (lEndAddress >> 8);  
           objCache.m_byDataBlocks[iAddr + 22 + 2] = (byte) (lEndAddress);  
           objCache.m_byDataBlocks[iAddr + 22 + 3] = 0; 
       } 
       else bRc = false;
       
       return bRc;
    } 
   
   public boolean replaceWrapCountInCache(ODataCache objCache)
   {
       int  iAddr;
       int  iRc;
       
       boolean bRc = true;
       
       iAddr = getTagIndex(30,m_byLoggerHeader,4);
       if(iAddr >= 0)
       {
           if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
           
           // Two bytes at offset 26 of the tag are read from the logger. If that read fails, the
           // cache is left unchanged but true is still returned.
           iRc = writeECommand(iAddr + 26,2);
           
           if(iRc == 0)
           {
               objCache.m_byDataBlocks[iAddr + 26]     = m_objResponseData.m_byLoggerData[0];
               objCache.m_byDataBlocks[iAddr + 26 + 1] = m_objResponseData.m_byLoggerData[1];
           }
       }
       else bRc = false;
       
       return bRc;
    }
        
   public void cleanupCache()
   {
       ODataCache objTemp;
       
       objTemp = m_dataCache;
       
       // Only the field reference is cleared; objTemp is not used afterwards.
       m_dataCache = null;
    }
    
    public int writeIdleCommand()
    {
        byte[] CMD_IDLE = new byte[1];
        int    iRc;
        
        CMD_IDLE[0] = 0x40;  // @
        
        iRc = 0;
        
        if(getOConnect().transmitCommand(CMD_IDLE,m_iOserSDelay,m_iOserCDelay,m_iOserRetries) == false)
        {   //could not send '@' to device
            m_iLastStatus = 2012;
            iRc = m_iLastStatus; 
        }    
        
        return iRc;
    }   
    
    public int writeACommand(int iLoggerProgramID)
    {
        byte[] CMD_GET_INFO = new byte[1];
        int    iRc;
        
        getOnsetSystem().writeLoggingMessage(Level.FINER,"Writing CMD_GET_INFO('A')");
        
        CMD_GET_INFO[0] = 0x41;  // A
        
        iRc = 0;
        
        if(getOConnect().transmitCommand(CMD_GET_INFO,m_iOserSDelay,m_iOserCDelay,m_iOserRetries) == false)
        {   //could not send 'A' to device
            getOnsetSystem().writeLoggingMessage("'A' Command Failed");
            m_iLastStatus = 2014;
            iRc = m_iLastStatus; 
        }    
        else
        {
            // The reply needs at least five bytes: index 1 is the DTF behavior, 2 the program, 3
            // the version and 4 the command finder.
            if( m_objResponseData.getResponseLength() >= 5)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER,"'A' Command returned successfully");

                setDTFBehavior ( (short) m_objResponseData.m_byLoggerData[1] );
                
                m_iLoggerProgram   = m_objResponseData.m_byLoggerData[2];
                setVersionNumber ( (short) m_objResponseData.m_byLoggerData[3] );
                m_iLoggerCmdFinder = m_objResponseData.m_byLoggerData[4];
                
                if( m_iLoggerProgram != iLoggerProgramID )
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"'A' Command: Logger Mismatch");
                    
                    // A program mismatch returns 2051 without changing m_iLastStatus.
                    iRc = 2051;
                }
                else 
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"'A' Command: Loggers Match");
                }
            }
            else
            {
                getOnsetSystem().writeLoggingMessage("'A' Command Failed");
                m_iLastStatus = 2014;
                iRc = m_iLastStatus;
            }
        }
        
        return iRc;
    }
    
   public int writeBCommand(long lAddress, int iNumBytes, byte[] objData)
   {
       int    iIndex;
       byte[] CMD_WRITE_AT_ADDR;
       
       getOnsetSystem().writeLoggingMessage(Level.FINER,"Writing CMD_WRITE_AT_ADDR('B'), addr = " + lAddress + ", length = " + iNumBytes);
       
       // The frame is 'B', a 24-bit big-endian address, a one-byte length, then the data.
       // iNumBytes must fit in one byte, and objData must hold at least iNumBytes bytes.
       CMD_WRITE_AT_ADDR = new byte[iNumBytes + 5];
       
       CMD_WRITE_AT_ADDR[0] = 0x42;  // B  frame format: B,addr1,addr2,addr3,size,data
       
       CMD_WRITE_AT_ADDR[1] = (byte) (lAddress >> 16);
       CMD_WRITE_AT_ADDR[2] = (byte)((lAddress >> 8) & 0xFF);
       CMD_WRITE_AT_ADDR[3] = (byte)((lAddress) & 0xFF);
       
       CMD_WRITE_AT_ADDR[4] = (byte) iNumBytes;
           
       for(iIndex = 0 ; iIndex < iNumBytes ; iIndex++)
       {
           CMD_WRITE_AT_ADDR[iIndex + 5] = objData[iIndex];
       }
       
       if(getOConnect().transmitCommand(CMD_WRITE_AT_ADDR,m_iOserSDelay,m_iOserCDelay,m_iOserRetries))
       {
           getOnsetSystem().writeLoggingMessage(Level.FINER,"'B' Command Successful");
            m_iLastStatus = 0;
       }
       else
       {
           getOnsetSystem().writeLoggingMessage("'B' Command Failed");
            
           m_iLastStatus = 2012;
           //could not send 'B' to device
       } 
      
       return m_iLastStatus;
   }

   public int writeCCommand(byte byFlags)
   {
       byte[] CMD_GET_CONVERSION;
       
       getOnsetSystem().writeLoggingMessage(Level.FINER,"Writing CMD_GET_CONVERSION('C')");
        
       CMD_GET_CONVERSION = new byte[2];
       CMD_GET_CONVERSION[0] = 0x43;  // C
       CMD_GET_CONVERSION[1] = byFlags;
           
       if(getOConnect().transmitCommand(CMD_GET_CONVERSION,m_iOserSDelay,m_iOserCDelay,m_iOserRetries))
       {
             getOnsetSystem().writeLoggingMessage(Level.FINER,"'C' Command Successful");

           m_iLastStatus = 0;
       }
       else
       {
             getOnsetSystem().writeLoggingMessage("'C' Command Failed");

           m_iLastStatus = 2012;
           // could not send 'C' to device
       }
       
       return m_iLastStatus;
   }
   
}
