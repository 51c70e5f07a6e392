package RalreVan;

import Milebex.OSwingUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

/**
 * Reads logger memory from the previous EOF to the current EOF, following one wrap of circular
 * memory, finds the new EOF marker and parses the new samples.
 */
public class OLoggerOSER$OPartialReadout extends Thread {
    private OLoggerOSER               device      = null;
    private OMessenger          messenger   = null;
    private OLoggerOSER    logger      = null;
    
    private int                 startByteAddress;
    private int                 bitOffset;
    private OLogger$OPartialReadoutInfo readoutInfo;

    protected OLoggerOSER$OPartialReadout(OLoggerOSER device,
                                          OMessenger messenger,
                                          OLoggerOSER logger,
                                          OLogger$OPartialReadoutInfo readoutInfo) {

        this.device = device;
        this.messenger = messenger;
        this.logger  = logger;
        // The previous EOF is stored as a bit address; it splits into byte address and bit within
        // that byte, e.g. 2053 gives byte 256, bit 5.
        startByteAddress = (int) (readoutInfo.getPreviousEOF() / 8);
        bitOffset = (int) (readoutInfo.getPreviousEOF() % 8);
        this.readoutInfo = readoutInfo;
    }

    @Override
    public void run() {
        int   currentAddressStydy = 0;   
        int   iRetryCounter    = 0;
        int   iBytesRead       = 0;
        int   percentLast      = 0;
        int   iBlockCount      = 0, currentAddressStatic;
        int   iCurrentAddress  = startByteAddress;
        int   iRecordSize      = 0;
        int   iEOFCurrentBlock = -1;
        int   wrapbufferoffset = 0;
        boolean bWrapDetected    = false;
        boolean done              = false;
        try{
            logger.getLoggerInfo(null);
        }catch (OException oException) {
            readoutInfo.setErrorCode(1);
            messenger.setErrorCode(1);
            messenger.setTaskComplete();
            return;
        }
        int iSODAddress = logger.getStartOfData();
        logger.getOnsetSystem().writeLoggingMessage(
                "Starting the partial readout, previous EOF bit address=" 
                + readoutInfo.getPreviousEOF() + ", byte address="
                + startByteAddress + ", bit offset in EOF byte=" + bitOffset);
        
        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                "Wrap counts in objInfo: Previous=" 
                + readoutInfo.getPreviousWrapCount() + ", New=" 
                + readoutInfo.getNewWrapCount());
                                    
        
        // This code stays set on readoutInfo unless a later step replaces it.
        readoutInfo.setErrorCode(2014);
        
        // A different deployment count means the logger was relaunched, so the saved EOF no longer
        // points into this data.
        if(readoutInfo.getPreviousDepCount() != logger.getDeploymentCount()) {
            readoutInfo.setErrorCode(4018);
            messenger.setErrorCode(4018);
            messenger.setTaskComplete();
            return;
        }

        //wrap count check
        readoutInfo.setNewWrapCount(logger.getLaunchParameters().getWrapCount());
        if(logger.getLaunchParameters().getWrapCount() 
                               > readoutInfo.getPreviousWrapCount())
        {
            bWrapDetected = true;
            logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                    "Wrap count from logger header=" 
                    + logger.getLaunchParameters().getWrapCount() 
                    + ", exceeds previous wrap count=" 
                    + readoutInfo.getPreviousWrapCount());
            // More than one wrap since the last readout means older unread data has been
            // overwritten.
            if(logger.getLaunchParameters().getWrapCount() 
                          > readoutInfo.getPreviousWrapCount()+1)
            {
                readoutInfo.setErrorCode(4019);
                messenger.setErrorCode(4019);
                messenger.setTaskComplete();
                return;
            }
            // With a wrap and no saved EOF there is no position to continue from.
            if(readoutInfo.getPreviousEOF() == 0) // no previous EOF to continue from
            {
                readoutInfo.setErrorCode(2152);
                messenger.setErrorCode(2152);
                messenger.setTaskComplete();
                return;
            }
        }        
        // end of wrap count check
        
        logger.getOnsetSystem().writeLoggingMessage(
                "Start of readout - Current time=" 
                + SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                   DateFormat.FULL)
                                  .format(Calendar.getInstance().getTime()));
        int     iCurrentEOFAddress;
        int     iStartBlockAddress;
        int     iOffsetIntoStaticBuffer;
        byte[]  byFullDataBuff;
        try {
            iCurrentEOFAddress = logger.getDatafilePtr();
            logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                   "Current EOF ptr = " + iCurrentEOFAddress);
            // Equal byte addresses mean nothing was logged since the last readout.
            if(iCurrentEOFAddress == startByteAddress) {        // no new data
                readoutInfo.setErrorCode(1017);
                messenger.setErrorCode(1017);
                messenger.setTaskComplete();
                return;
            }
            int iRoundUp = startByteAddress%256;
            // align the read to the start of the block holding the old EOF
            if (iRoundUp>0) {
               // Example: start byte 600 gives block address 512 and 168 bytes to the block end.
               currentAddressStatic= (startByteAddress/256)<<8;
               iRoundUp = 256-(startByteAddress%256);
            }
            else {
               currentAddressStatic= startByteAddress;
               iRoundUp = 256;
            }
            iStartBlockAddress = currentAddressStatic;
            int lastBlockRead = currentAddressStatic /256;
            
            int iMemorySize = logger.getNativeMemorySize();
            int iMemorySizeStripPage = iMemorySize-256;
            // Position of the old EOF byte inside the first block read, e.g. 600 - 512 = 88.
            iOffsetIntoStaticBuffer = startByteAddress-currentAddressStatic;
    
            int remainingBytes;

            if(bWrapDetected) {
               // This partial readout has to account for the full size of
               // memory after the wrap
               remainingBytes =  64 +
                  (logger.getMaxMemorySize()-currentAddressStatic) +
                  (iCurrentEOFAddress - iSODAddress);
            }
            else {
               // Used only to scale the progress percentage.
               remainingBytes = iCurrentEOFAddress - currentAddressStatic;
            }
            byFullDataBuff = new byte[logger.getMaxMemorySize()];

            int iPromptWriteAddress = 0;

            while (!done) {
                if (messenger.getWorkerQuit()) {
                    messenger.setErrorCode(4001);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }                
               
                // A failed or empty read is logged and the same address is retried with no retry
                // limit.
                if ((device.writeECommand(currentAddressStatic, 256) == 0)
                        && (device.m_objResponseData.getResponseLength() > 0))
                {
                    iRecordSize = device.m_objResponseData.getResponseLength();
                    iBytesRead += iRecordSize;
                    logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "Read and copying " + iRecordSize 
                            + " bytes from logger ");
                    try {
                         byFullDataBuff = OSwingUtilities.arrayCopyAndGrow(
                         device.m_objResponseData.m_byLoggerData,0,
                         byFullDataBuff, iPromptWriteAddress, iRecordSize );
                    } catch(Exception aioobe) {
                        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                                "Array index out of bounds - Response Length: " 
                                + logger.m_byResponse.length + " Image Length: "
                                + byFullDataBuff.length + " Position: " 
                                + (currentAddressStatic - iStartBlockAddress)
                                + " Size: " + iRecordSize);
                        messenger.setErrorCode(1);
                        messenger.setTaskComplete();
                        return;
                    }

                    if (logger.getOnsetSystem().getIntegerLogLevel() >= 3)
                    {
                        if(iBytesRead == 256) {
                            device.getOnsetSystem().writeLoggingMessage(Level.FINER,
                                                     "Logging the data read from address=" 
                                                     + currentAddressStatic);
                            String sData = OSwingUtilities.byteArrayToString(
                                    device.m_objResponseData.m_byLoggerData, 
                                    iBytesRead, 16);
                            device.getOnsetSystem().writeLoggingMessage(Level.FINER,
                                            "First data block in partial read:\n" 
                                            + sData);
                        }
                    }

                    // Last page of memory: check for overwritten data or a wrap
                    if (currentAddressStatic == iMemorySizeStripPage) {
                        iCurrentEOFAddress  = logger.getDatafilePtr();
                        // Having already copied up to the last page while the EOF moved out of it
                        // means the logger overwrote what is being read.
                        if ((iPromptWriteAddress >= iMemorySizeStripPage)
                                && ((iCurrentEOFAddress < currentAddressStatic)
                                || (iCurrentEOFAddress > 
                                              (currentAddressStatic+256)))) 
                        {
                            readoutInfo.setErrorCode(2154);
                            messenger.setErrorCode(2154);
                            messenger.setTaskComplete();
                            return;                            
                        }
                        else if (!bWrapDetected &&
                                 (iCurrentEOFAddress >= iMemorySizeStripPage))
                        {                            
                            done = true;                            
                            readoutInfo.setStopped(!logger.isRunning());
                            iEOFCurrentBlock = iCurrentEOFAddress;
                        }
                        else {
                            if(!bWrapDetected) {
                                readoutInfo.setNewWrapCount(
                                        readoutInfo.getPreviousWrapCount() + 1);
                                bWrapDetected = true;
                                logger.getOnsetSystem().writeLoggingMessage(
                                   "Wrap detected while processing, updated wrap count to "
                                   + readoutInfo.getNewWrapCount());
                            }
                            // Rewind to the start of data, aligned down to its block, copying only
                            // the bytes from the start-of-data offset to the block end.
                            currentAddressStatic = iSODAddress;  
                            iRoundUp = 256;
                            int iRoundUpTemp = iSODAddress%256;
                            if (iRoundUpTemp > 0) {
                                currentAddressStatic = (iSODAddress/256)<<8;
                                iRoundUp = 256-(iSODAddress%256); 
                            }
                            
                            // Marks where post-wrap data begins in the buffer, used later to map
                            // the found EOF back to a logger address.
                            wrapbufferoffset = iPromptWriteAddress+iRecordSize;
                            iPromptWriteAddress += iRecordSize;
                            // pretend like this read just happened
                            iBlockCount++;
                            // read the first block
                            if((device.writeECommand(currentAddressStatic, 256) == 0)
                                      && (device.m_objResponseData.
                              getResponseLength() > 0)) 
                            {
                                iRecordSize = iRoundUp;
                                iBytesRead += iRoundUp;
                                try {
                                    byFullDataBuff = OSwingUtilities.
                                     arrayCopyAndGrow(
                                         device.m_objResponseData.
                                         m_byLoggerData, 256-iRoundUp,
                                         byFullDataBuff , 
                                         iPromptWriteAddress, iRoundUp);
                                } catch (Exception aioobe) {
                                    logger.getOnsetSystem().writeLoggingMessage(
                                      Level.FINER, "Array index out of bounds " +
                                                                          "- Response Length: " 
                                                           + logger.m_byResponse.length 
                                                           + ", Image Length: " 
                                                           + byFullDataBuff.length 
                                                           + ", Position: " 
                                                           + (currentAddressStatic- 
                                                              iStartBlockAddress) 
                                                           + ", Size: " + iRecordSize);
                                    messenger.setErrorCode(1);
                                    messenger.setTaskComplete();
                                    return;
                                }
                                // setup to begin reading remaining blocks   
                                currentAddressStatic += 256;
                                // Ends the readout if the EOF lies in the first block read after
                                // the wrap.
                                if ((iCurrentEOFAddress-2<currentAddressStatic)&&
                                    (iCurrentEOFAddress >
                                     (currentAddressStatic-256))) 
                                {
                                    done = true;
                                   readoutInfo.setStopped(!logger.isRunning());
                                   iEOFCurrentBlock = iCurrentEOFAddress;
                                   logger.getOnsetSystem().
                                     writeLoggingMessage(
                                    Level.FINER, "EOF was caught on turn, as wrap was detected: EOF="
                                                        +iCurrentEOFAddress
                                                        +", Block address="+
                                                        (currentAddressStatic-256));
                                }
                            }
                        }
                    }
                    else {
                        // Moves one block forward; the EOF is fetched again each pass because the
                        // logger may still be writing.
                        currentAddressStatic += iRecordSize;                        
                        iCurrentEOFAddress = logger.getDatafilePtr();
                        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                               "In Readout loop: Current EOF ptr = " 
                               + iCurrentEOFAddress);
                        // stop once the EOF lies in the block just read
                        if ((iCurrentEOFAddress < (currentAddressStatic-3)) && 
                            (iCurrentEOFAddress > (currentAddressStatic-256))) 
                        {
                            done = true;
                            readoutInfo.setStopped(!logger.isRunning());
                            iEOFCurrentBlock = iCurrentEOFAddress;
                            currentAddressStatic          -= iRecordSize;
                        }
                        
                    }
                    iPromptWriteAddress += iRecordSize;
                    iBlockCount++;
                    
                    // Bytes read over the expected total; only increases are reported so the
                    // percentage never goes down.
                    int currentPercent = (int) Math.round(
                           ((double) iBytesRead / remainingBytes) * 100);
                    
                    if(currentPercent > percentLast) {
                       messenger.setPercentComplete(currentPercent);
                       logger.getOnsetSystem().writeLoggingMessage(currentPercent + "% complete");
                       percentLast = currentPercent;
                    }
                }
                else {
                    logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE,
                            "No data returned on READ (block) # = " 
                            + (lastBlockRead + iBlockCount)
                            + ", retry # " + (++iRetryCounter));
                }
            }
        }
        catch (Exception oException) {
            device.getOnsetSystem().writeLoggingMessage("Exception 1 caught");
            oException.printStackTrace();
            messenger.setErrorCode(2013);
            messenger.setTaskComplete();
            return;
        }
        
        if (messenger.getWorkerQuit()) {                   
            device.getOnsetSystem().writeLoggingMessage("Worker quit");
            messenger.setErrorCode(4001);
            messenger.setPercentComplete(0);
            messenger.setTaskComplete();
            return;    
        }
        if (logger.getOnsetSystem().getIntegerLogLevel() >= 3)
        {            
            device.getOnsetSystem().writeLoggingMessage("Readout complete: " +
                                              "last data address read=" 
                           + currentAddressStatic + ", current EOF address=" 
                           + iCurrentEOFAddress + ", block count=" 
                           + iBlockCount);
            byte[] byTmp = new byte[256]; 

            // Dumps the last two 256-byte blocks of the buffer for debugging when enough data was
            // read.
            int iStart = iBytesRead-512;
            if (iStart >= 256) {
                System.arraycopy(byFullDataBuff,iStart,byTmp,0,256);
                String sData = OSwingUtilities.byteArrayToString(byTmp, 256, 16);
                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
                                                "Buffer address of this block=" 
                                   + iStart);
                device.getOnsetSystem().writeLoggingMessage(Level.FINER, 
                    "Second-to-last data block in partial read:\n" + sData);
            }
            if (iStart >= 0) {
                iStart += 256;
                System.arraycopy(byFullDataBuff,iStart,byTmp,0,256);
                String sData = OSwingUtilities.byteArrayToString(byTmp, 256, 16);
                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
                                                "Buffer address of this block=" 
                                   + iStart);
                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
                                        "Last data block in partial read:\n" 
                                   + sData);
            }
        }

        OChannel channel = null;
        logger.setUpChannels(true);
        
        int bitstotal = 0;
        boolean firstchannelfound=false;

        // this gets bits per sample
        for (int index = 0; index < logger.getChannels().size();
             index++)
        {
            OChannel tempchannel = (OChannel) logger.getChannels().get(index);
            if (tempchannel.isEnabled()&&tempchannel.isReal()){
                bitstotal += tempchannel.getBitSize();
                if (!firstchannelfound) {
                    channel = tempchannel;
                    firstchannelfound = true;
                }
            }
        }

        System.out.println("Bits/Sample:"+bitstotal);
        


        // All-ones mask of the first channel's width, e.g. 12 bits gives 0xFFF; this value marks
        // the EOF.
        int iEOFEventFlag = 1;
        for (int i=0;i<channel.getBitSize()-1;i++) {
            iEOFEventFlag = (iEOFEventFlag<<1)+1;
        }

        readoutInfo.setEOFBitSize(channel.getBitSize());
        System.out.println("---------------->EOF size: " 
                           + readoutInfo.getEOFBitSize());
        System.out.flush();
        
        // Search starts at start of data for a full read, or at the old EOF bit inside the first
        // block for a partial read.
        long lEOFBitOffset = 0;
        long p = 0;
        if (startByteAddress == 0) { // regular read
            lEOFBitOffset = iSODAddress << 3;
            p = lEOFBitOffset;
        }
        else { // partial read
             // stick it where we last read
             lEOFBitOffset = (iOffsetIntoStaticBuffer << 3) + bitOffset;
             p = lEOFBitOffset;
        }
        
        // Last bit offset where a whole marker still fits in the data read.
        int buffer_out_of_bounds = (iBytesRead*8)-readoutInfo.getEOFBitSize();
        boolean success = false;

        // look ahead for EOF
        logger.getOnsetSystem().writeLoggingMessage(Level.FINE,
            "Starting EOF search at logger start address=" 
            + (int)startByteAddress + ", logger data bit offset=" 
            +(lEOFBitOffset + (iStartBlockAddress<<3)) 
            + ", buffer bit offset=" 
            + lEOFBitOffset + ", iBytesRead=" + iBytesRead 
            + ", bit limit address=" 
            + buffer_out_of_bounds 
            + ", event flag size=" + readoutInfo.getEOFBitSize());
        
        int iEndCheck = 0;
        long lLastBitOffset = lEOFBitOffset;
        // Steps one sample record at a time, so the marker is only matched at record boundaries.
        while (lEOFBitOffset <= buffer_out_of_bounds) {
            try {
                iEndCheck = (int) OSample.
                longGetXBits(byFullDataBuff, 
                         (int) (lEOFBitOffset), 
                         (byte) channel.getBitSize());
            }
            catch(Exception bof) {
                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
                    "Error when extracting sample data, message=" 
                    + bof.getMessage());
                break;
            }
            lLastBitOffset = lEOFBitOffset;
            logger.getOnsetSystem().writeLoggingMessage(Level.FINE,
                 "Current data bit offset=" + lEOFBitOffset + ", iEndCheck=" 
                + Integer.toHexString(iEndCheck));
            
            if (iEndCheck == iEOFEventFlag) {
                logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                     "---------------->Found EOF at: " + lEOFBitOffset);
                success = true;
                break;
            }                    
            lEOFBitOffset += bitstotal;
        }
        
        if (!success) {
           // A stopped logger with memory full can end without a marker; the EOF then becomes the
           // end of memory.
           if((readoutInfo.isStopped()) 
                 && (iEOFCurrentBlock == 
                     logger.getNativeMemorySize()))
              {
              // Logging stopped with the EOF at the end of memory
              logger.getOnsetSystem().writeLoggingMessage(
              Level.FINER,
              "No EOF was found, but memory was completely filled " 
              + "- continue processing...");
              if (buffer_out_of_bounds - lLastBitOffset < bitstotal) {
                 lEOFBitOffset = logger.getNativeMemorySize()<<3;
              }
           } else {
               System.out.println(
                   "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
               logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                   "ERROR - NO EOF FOUND IN PARTIAL READOUT DATA");
                                    
               String sData = OSwingUtilities.
                   byteArrayToString(byFullDataBuff, 256, 16);
               
               System.out.println("Bit offset: " + bitOffset);
               System.out.println("Start address: " + startByteAddress);
               System.out.println("Previous EOF bit size: " + 
                                  readoutInfo.getEOFBitSize());
               
               System.out.println("Data:\n"+sData);
               
               System.out.println(
                   "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
               
               messenger.setErrorCode(1);
               messenger.setTaskComplete();
               return; 
           }
        } else {
            logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                    "EOF was found" + " - old EOF byte address=" 
                    + startByteAddress + ", iEOFCurrentAddress=" 
                    + iEOFCurrentBlock + ", iSODAddress=" 
                    + iSODAddress + ", lEOFBitOffset=" + lEOFBitOffset 
                    + ", iWrapBufferOffset=" + wrapbufferoffset 
                    + ", old Bit offset=" + bitOffset + 
                    ", bit offset sticky=" + p);
            // Turns the buffer bit offset back into a logger bit address: after a wrap relative to
            // start of data, otherwise relative to the old EOF.
            if(startByteAddress != 0)
                {
                    if(startByteAddress > iEOFCurrentBlock) {
                        lEOFBitOffset = 
                (iSODAddress<<3)+(lEOFBitOffset-(wrapbufferoffset<<3));
                    } else {
                      lEOFBitOffset = lEOFBitOffset+
                                   (startByteAddress<<3)+bitOffset-p;
                    }
                }
        }

        int iEOFByteAddress = (int)(lEOFBitOffset/8);
        
        logger.getOnsetSystem().writeLoggingMessage(
                "New EOF bit address=" + lEOFBitOffset 
                + ", byte address=" + iEOFByteAddress 
                + ", bit offset in EOF byte=" + (lEOFBitOffset%8));
        
        readoutInfo.setNewEOF(lEOFBitOffset);
       
        //now create datasets and parse sample data
        SimpleDateFormat sdf = (SimpleDateFormat)
        SimpleDateFormat.getDateTimeInstance();
        ODataSet set1 = new ODataSet(logger.getChannels(), logger);
        set1.m_loggerImage = new OResponseData(byFullDataBuff.length);
        set1.setInterval(logger.getInterval());

        set1.setLastLaunchTime(logger.getLastLaunchTime());

        System.out.println("Last Launch:" + 
            sdf.format(logger.getLastLaunchTime().getTime()));

        Calendar firstsampletime = (Calendar) 
        logger.getLastLaunchTime().clone();
        
        // A continued readout's first new sample is one interval after the last one recorded.
        if (readoutInfo.getPreviousEOF() != 0) {
            firstsampletime.setTimeInMillis(
                    readoutInfo.getLastSampleTime() + 
                    ((int)(logger.getInterval()*1000)));
        } else {
            // A new deployment's first sample is launch time plus the delay, on a whole second.
            firstsampletime.add(Calendar.MILLISECOND,
                                (logger.getDelay() * 1000));
            firstsampletime.clear(Calendar.MILLISECOND);
        }
        
        System.out.println("First Sample:" + 
                           sdf.format(firstsampletime.getTime()));
        
        set1.setFirstSampleTime(firstsampletime);
        set1.setTZOffset(logger.getTZOffset());
        set1.setRawTZOffset(logger.getRawTZOffset());

        logger.setLoggerParameters(new OLogger$OLoggerParameters(set1, logger));

        for (int l = 0; l < set1.getChannels().size(); l++) {
           OChannel temp = (OChannel) set1.getChannels().get(l);
           temp.setFirstSampleTime(firstsampletime);
           temp.setLoggerParameters(logger.getLoggerParameters());
           temp.setIntervals(logger.getIntervalCollection());

        }

        if (logger.getDataSet() != null)
            logger.setDataSet(0,set1);
        else
            logger.addDataSet(set1);
        
        try {
            int iLen = 0; 
                
            if(success) {
               // Counts bytes from the old EOF through the marker, rounded up to whole bytes.
               iLen = ((iEOFByteAddress-startByteAddress) + 
                      (readoutInfo.getEOFBitSize() / 8));
               if((readoutInfo.getEOFBitSize() % 8) > 0)
                  iLen++;
            } else {
               iLen = iEOFByteAddress-startByteAddress;
            }                 
            System.arraycopy(byFullDataBuff, 0, 
                             set1.m_loggerImage.m_byLoggerData,0, iBytesRead);
                             
            set1.m_loggerImage.setResponseLength(iLen);
            set1.m_loggerImage.setBeginDataBlockAddress(iStartBlockAddress);
            set1.m_loggerImage.setBlocksReadFromBegin(iBytesRead/256);
        }
        catch (Exception e) {
            device.getOnsetSystem().writeLoggingMessage("ERROR IN ARRAY COPY");
            messenger.setErrorCode(1);
            messenger.setTaskComplete();
            return;
        }
        if(startByteAddress == 0)
            {
                try {
                    logger.parseSensorData(set1, iBytesRead, messenger);
                } catch(Exception e) {
                    device.getOnsetSystem().
                                        writeLoggingMessage("ERROR IN FULL PARSE");
                    messenger.setErrorCode(1);
                    messenger.setTaskComplete();
                    return;
                }
            }
            else 
                {
                    try {
                        device.parsePartialData(logger.getDataSet(),
                                                                    readoutInfo.getLastSampleTime(),
                                                                    (iOffsetIntoStaticBuffer <<3) + 
                                                                    (bitOffset),
                                                                    iBytesRead, messenger);
                    } catch(Exception e) {
                        device.getOnsetSystem().
                                                                    writeLoggingMessage("ERROR IN PARTIAL PARSE");
                        messenger.setErrorCode(1);
                        messenger.setTaskComplete();
                        return;
                    }
                }
        int numberofsamples = 0;
        for (int i = 0; i < set1.getChannels().size(); i++) {
            OChannel tempchannel = (OChannel) set1.getChannels().get(i);
            if (tempchannel.isEnabled())
                {
                    numberofsamples = tempchannel.getSampleCount();
                    break;
                }
        }

        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
                       "Number of samples=" + numberofsamples);
        
        // Last sample time is first sample time plus (count - 1) intervals; a count of 0 puts it
        // one interval early.
        readoutInfo.setLastSampleTime(
               (long)(set1.getFirstSampleTime().getTimeInMillis() + 
                      ((numberofsamples-1)*logger.getInterval()*1000)));
        logger.getOnsetSystem().
            writeLoggingMessage(Level.FINER, "New Last Sample Time: "
             + sdf.format(new Date(readoutInfo.getLastSampleTime())));
        logger.getOnsetSystem().writeLoggingMessage(Level.FINER, 
                                         "Setting Task Complete");

        // A stopped logger reports 2153 instead of 0 to tell the caller logging has ended.
        if(readoutInfo.isStopped()) {
            messenger.setErrorCode(2153);
        } else {
            messenger.setErrorCode(0);
        }

        messenger.setTaskComplete();
    } 
    
    /**
     * Block number of the current EOF, with 256 bytes per block.
     */
    public int getCurrentEOFBlock() {
        return (device.getDatafilePtr()/256);
    }
}
