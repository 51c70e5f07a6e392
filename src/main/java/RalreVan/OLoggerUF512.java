/*
 * Drives a paged shuttle device over a command and response link. Most execute...Command methods
 * fill the shared 32-byte m_byCommand array, send it through getOConnect().transmitCommand and
 * read the reply from the shared 512-byte m_byResponse array, which the next command overwrites.
 * Headers are a four-byte magic word followed by a stream of tags, each a two-byte ID, a length
 * and a value: readLoggerHeader walks that stream page by page, constructDefaultHeader and
 * initializeShuttle build new ones, and getShuttleFiles turns the file-group tags after dataOffset
 * into OShuttleBank entries. Bank readout, whole-memory readout, bank-header reading and firmware
 * upload run on inner Thread subclasses that report through an OMessenger and return before the
 * work is done. The fields fileCount, dataOffset and cumulativeFileCount carry results from header
 * reading into later reinitialization.
 */
package RalreVan;

import java.io.FileOutputStream;

import Milebex.Milebex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * The no-argument constructor leaves the object unusable until initObject has run, because the
 * command and response arrays, the channel list and the response data buffer are only created
 * there.
 */
public class OLoggerUF512 extends OShuttle {
    
    //product specific constants
    protected final short LOGGER_DEVICE_ID = 512;                               //device id
    /**
     * Returned unchanged by getModel; initObject takes the product name stored in the launch data
     * from the device description, not from this constant.
     */
    protected final String LOGGER_PRODUCT_NAME = "U-DT-1";                      //default product name
    /**
     * Stored through setVersionNumber in initObject; readLoggerHeader replaces it with the
     * device's own version when it has to rebuild a header and the object is not static.
     */
    protected final short LOGGER_VERSION_NUMBER = 1;                            //device version number
    /**
     * Stored with setDTFBehavior in initObject so initializeShuttle writes it as tag 0x881B, and
     * written directly by constructDefaultHeader under the same tag.
     */
    protected final short LOGGER_DTF_BEHAVIOR = 0x2005;                         //device behavior/firmware type
    /**
     * Written as tag 0x881C by both header builders, through setDTFVersion in one case and
     * directly in the other.
     */
    protected final short LOGGER_DTF_VERSION = 0x0001;                          //version number of the header / logger device protocol
    /**
     * Only the starting value stored by initObject; both header builders write a live reading from
     * getBatteryVoltageLevel instead, and initializeShuttle stores that reading back as the start
     * battery.
     */
    protected final double LOGGER_START_BATTERY = 3.02;                         //voltage level to assume at intial header creation
    /**
     * Page size used in memory arithmetic: 4194304 / 512 = 8192, which initObject stores as the
     * last block number, and getAvailableMemoryMB multiplies the device's used-block count by it.
     */
    protected final int LOGGER_BLOCK_SIZE = 512;                                //number of bytes per block
    /**
     * Full data memory, 4 MiB; getMaxMemorySize returns it, so OBulkReadout always reads 8192
     * pages of 512 bytes.
     */
    protected final int LOGGER_MEMORY_SIZE = 4194304;                           //available memory in device
    /**
     * Extra room added to the response data buffer beyond the full memory, giving 4194304 + 256 =
     * 4194560 bytes in initObject and initializeShuttle.
     */
    protected final int CFR_SIGNATURE_SIZE = 256;
    
    /**
     * Every page read returns exactly this many bytes, and several calculations need it to stay
     * 512: numPages << 9 in readUSBHeader, i << 9 in initializeShuttle and iTotalSize << 9 in
     * OReadout multiply by 512 with a shift.
     */
    protected static final int RESPONSE_LENGTH = 512;                           //length of reponse array (incoming data)
    /**
     * Outgoing frame size: byte 0 is the opcode, bytes 1-4 an address and byte 5 a length, leaving
     * 26 payload bytes, which is why header and firmware data go out in chunks of at most 26
     * bytes.
     */
    protected static final int COMMAND_LENGTH = 32;                             //length of command array (outgoing command)
    
    //battery channel layout
    protected final int UF512_BATT_CHAN_BITS = 10;
    /**
     * Together with the 10-bit width above, this places the first battery sample at bit 0 of the
     * channel data; setUpChannels puts the other two channels at bit offsets 16 and 32 with the
     * same width and byte offset.
     */
    protected final int UF512_BATT_OFFSET = 0;
    protected final int UF512_BATT_BIT_OFFSET = 0;
    
    /**
     * Number of file and system group tags (0x8840, 0x884E) seen by readLoggerHeader; returned by
     * getNumFilesInShuttle and set back to 0 only by initializeShuttle after a header has been
     * written.
     */
    private int fileCount = 0;                                                  //number of shuttle banks
	/**
	 * Byte position where the file tags begin inside the header buffer; set from the value of tag
	 * 0x884F by readLoggerHeader or to tagSize by initializeShuttle, and used by getShuttleFiles
	 * as the start of its copy.
	 */
	private int dataOffset = 0;                                                 //offset of the file tags within the header
	/**
	 * Running file total kept in header tag 0x8853: loaded by extractHeaderData and increased by
	 * the current fileCount each time initializeShuttle writes a new header.
	 */
	private int cumulativeFileCount = 0;                                        //cumulative number of files, stored in the header
    
    /**
     * Order of this table is the order in which initializeShuttle writes header tags, so
     * reordering entries changes the layout written to the device; the second number of each entry
     * is not read anywhere in this class.
     */
    protected OLoggerUSB.TagTable[] m_headerTags = {
        new TagTable(0x881B, 2),
        new TagTable(0x881C, 2),
        new TagTable(0x8801, 2),
        new TagTable(0x8802, 2),
        new TagTable(0x8803, 2),
        new TagTable(0x884F, 3),
        new TagTable(0x880D, 3),
        new TagTable(0x8804, 4),
        new TagTable(0x8805, 4),
        new TagTable(0x8806, 4),
        new TagTable(0x881F, 3),
        new TagTable(0x880E, 3),
        new TagTable(0x880F, 5),
        new TagTable(0x8844, 3),
        new TagTable(0x8807, 5),
        new TagTable(0x8812, 3),
        new TagTable(0x8814, 4),
        new TagTable(0x8813, 6),
        new TagTable(0x881E, 9),
        new TagTable(0x8854, 9),
        new TagTable(0x8853, 3),
        new TagTable(0xFFFF, 8),
        new TagTable(0x8888, 8),
        new TagTable(0x8840, 8),
        new TagTable(0x884E, 8),
        new TagTable(0x8811, 8)
    };
    
    /**
     * Suffixes combined with the serial number to form each channel's object ID, one per channel
     * created by setUpChannels.
     */
    protected final String[] ASN1_CHANNEL_IDS = {"1.1", "2.1", "3.1"};
    /**
     * These three indexes select entries of ASN1_CHANNEL_IDS and also positions in
     * m_objChannelCollection, because setUpChannels adds the channels in this same order;
     * getBackupBatteryVoltageLevel depends on index 1 being the second battery channel.
     */
    protected final byte BATTERY1_CHANNEL_INDEX = 0x0;
    protected final byte BATTERY2_CHANNEL_INDEX = 0x1;
    protected final byte TEMP_CHANNEL_INDEX = 0x2;
    
    /** Reports a step of a shuttle operation in the log. */
    protected void reportProgress(String strMessage){
        getOnsetSystem().writeLoggingMessage(strMessage);
    }//end reportProgress

    /** Reports the successful end of a shuttle operation in the log. */
    protected void reportSuccess(String strMessage){
        getOnsetSystem().writeLoggingMessage(strMessage);
    }//end reportSuccess

    /**
     * Resets the readout progress shown for the shuttle: a percentage while a readout runs,
     * -1 when it ends.
     */
    protected void Reset(int iProgress){
        // Only non-negative values are logged, so the readout threads call Reset(-1) at the end
        // without writing a line; Reset(33), for example, logs that the readout is 33% complete.
        if (iProgress >= 0)
            getOnsetSystem().writeLoggingMessage("Shuttle readout " + iProgress + "% complete");
    }//end Reset

    /**
     * Leaves every field at its default; initObject must be called before any command method, or
     * the shared command and response arrays are still null.
     */
    public OLoggerUF512(){}
    
    /**
     * Runs the full initObject set-up, which reaches the base class and the connection before
     * creating this class's buffers.
     */
    public OLoggerUF512(OnsetSystem os, ODevice device){
        initObject(os, device);
    }//end cons
    
    /**
     * The base class runs first, then the connection for this device is obtained, and only after
     * that are the shared command and response arrays created; every command method below writes
     * into these two arrays, so the order must stay.
     */
    @Override
    public void initObject(OnsetSystem oSource, ODevice device){
        super.initObject(oSource, device);
        m_ODeviceRef = device;
        getConnection(oSource, m_ODeviceRef);
		
        m_byCommand = new byte[COMMAND_LENGTH];
        m_byResponse = new byte[RESPONSE_LENGTH];
        
        // Both sizes are set to the full 4194304 bytes before the last block number is derived
        // from the base class's memory size: 4194304 / 512 = 8192.
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        this.setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
        
        // Capacity 3 matches the three channels setUpChannels creates; the list stays empty until
        // that method runs.
        m_objChannelCollection = new ArrayList<OChannel>(3);
        // The response data buffer covers the whole memory plus the extra 256 bytes, so
        // readLoggerHeader can copy header pages into it at increasing offsets.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);
        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber(LOGGER_VERSION_NUMBER);
        // Manufacturer and product name come from the device description at this point;
        // initializeShuttle later substitutes a library default if the manufacturer is empty.
        setManufacturer(m_ODeviceRef.getVendorName());
        setProductName(m_ODeviceRef.getDescription());
        setDeploymentCount(0);
        setReadDelay(500);
        // The creation time is now. The stored offset is the zone's raw offset in seconds without
        // daylight saving, e.g. a raw offset of -18000000 ms gives -18000, and the DST flag is
        // tested at the creation instant only.
        setCreationDate(Calendar.getInstance());
        TimeZone tz = TimeZone.getDefault();
        setStartTZOffset(tz.getRawOffset() / 1000);
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);    
    }//end initObject
    
    /**
     * Returns the table array itself, not a copy, so a caller that changes it changes what
     * initializeShuttle writes.
     */
    @Override
    public TagTable[] getTagTable(){
        return m_headerTags;
    }//end getTagTable
    
    /**
     * Rebuilds the channel list from scratch and returns its size, always 3. Clearing first
     * matters because constructDefaultHeader calls this every time it runs; without the clear each
     * call would append three more channels and shift nothing but the length.
     */
    @Override
    public int setUpChannels() throws OException {
        OChannel newChannel;
        
        if(m_objChannelCollection.size() > 0){
            m_objChannelCollection.clear();
        }//end if
        
        //battery time series1
        newChannel = new OChannel(UF512_BATT_CHAN_BITS, UF512_BATT_OFFSET, UF512_BATT_BIT_OFFSET, 5, true, this);
        // Object IDs join the device serial number with the channel's suffix, so getSerialNumber
        // must already hold the serial when this runs.
        newChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY1_CHANNEL_INDEX]));
        newChannel.setObjMeasurement(new OMVoltage_StdUShuttleBattery());
        // The descriptions are taken from the measurement object just attached, so
        // setObjMeasurement has to come before these two calls.
        newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
        newChannel.setShortDescription(newChannel.getMeasurementObj().getProp());
        // Both battery channels carry this flag; the temperature channel does not.
        newChannel.setLoggersBatteryChannel(true);
        // Offsets 0 here, 16 and 32 below keep the three 10-bit samples 16 bits apart in the
        // channel data, e.g. the temperature sample starts at bit 32.
        newChannel.setBitOffsetInChanData(0);
        newChannel.setRawBitOffset(0);
        m_objChannelCollection.add(newChannel);
        
        //battery time series2
        newChannel = new OChannel(UF512_BATT_CHAN_BITS, UF512_BATT_OFFSET, 16, 5, true, this);
        // Same battery measurement as the first channel but at bit offset 16;
        // getBackupBatteryVoltageLevel reads its measurement object through index 1.
        newChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY2_CHANNEL_INDEX]));
        newChannel.setObjMeasurement(new OMVoltage_StdUShuttleBattery());
        newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
        newChannel.setShortDescription(newChannel.getMeasurementObj().getProp());
        newChannel.setLoggersBatteryChannel(true);
        newChannel.setBitOffsetInChanData(16);
        newChannel.setRawBitOffset(16);
        m_objChannelCollection.add(newChannel);
        
        //temperature time series
        newChannel = new OChannel(UF512_BATT_CHAN_BITS, UF512_BATT_OFFSET, 32, 5, true, this);
        newChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        // The third channel uses a thermistor temperature measurement while keeping the battery
        // channel's 10-bit width and byte offset.
        newChannel.setObjMeasurement(new OMTemp_Thermistor());
        newChannel.setLongDescription(newChannel.getMeasurementObj().getLongProp());
        newChannel.setShortDescription(newChannel.getMeasurementObj().getProp());
        newChannel.setBitOffsetInChanData(32);
        newChannel.setRawBitOffset(32);
        m_objChannelCollection.add(newChannel);
        
        // Returns 3 whenever all three additions succeed.
        return m_objChannelCollection.size();
    }//end setUpChannels
    
    /**
     * Writes nothing to the stream and reports success.
     */
    @Override
    public boolean constructSensorData(DataOutputStream objDataOutputStream){
        
        return true;
    }//constructSensorData
    
    /**
     * The capability queries below return fixed answers without contacting the device.
     */
    @Override
    public boolean hasLED(){
        return false;
    }//end hasLED
    
    @Override
    public boolean hasStateBattery(){
        return false;
    }//end hasStateBattery
    
    /**
     * Static, so it can be called on the class without an instance; it always answers false.
     */
    public static boolean isBlinkable(){
        return false;
    }//end isBlinkable
    
	/**
	 * Answers true; the upload itself runs through updateFirmware and the OFirmware thread.
	 */
	@Override
    public boolean isFirmwareUpgradeable() {
        return true;
    }//end isFirmwareUpgradable
    
    /**
     * Returns the constant rather than getMemorySize(), so OBulkReadout always reads the full
     * 4194304 bytes.
     */
    @Override
    public int getMaxMemorySize(){
        return (LOGGER_MEMORY_SIZE);
    }//end getMaxMemorySize
    
    /**
     * Refuses at once: the messenger is marked complete at 0 percent with FEATURE_NOT_IMPLEMENTED,
     * and false is returned, so a caller sees the refusal both ways.
     */
    @Override
    public boolean realtimeRead(OMessenger messenger, int channelId){
        //no realtime reading allowed, return error code
        messenger.setTaskComplete();
        messenger.setPercentComplete(0);
        messenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }//end realtimeRead
    
    /**
     * Turns the header's file tags into banks. Precondition: readLoggerHeader or initializeShuttle
     * has run, so m_byLoggerData holds the header and dataOffset marks where file tags start.
     * Example: header size 1024 and dataOffset 300 hand bytes 300-1023, 724 bytes, to
     * OTagDataList. Banks are appended to m_shuttleBanks, which OFileHeaderRead clears before
     * calling this.
     */
    public void getShuttleFiles(OMessenger messenger){
        // If dataOffset is larger than the header size the length is negative and the array
        // creation throws NegativeArraySizeException.
        byte[] filteredHeader = new byte[getLaunchParameters().getHeaderSize() - dataOffset];
        System.arraycopy(m_objResponseData.m_byLoggerData, dataOffset, filteredHeader, 0, filteredHeader.length);
        OTagDataList tagList = new OTagDataList(filteredHeader, this);
        // Each top-level tag produces exactly one bank, including banks that end up marked with an
        // error.
        for(int i = 0; i < tagList.tags.size(); i++){ 
            OTagData tag = tagList.getTag(i);
            // Tags with ID 0x8840 are read by readOSERHeader; every other tag goes to
            // readUSBHeader, which requires it to be a tag group.
            if(tag.getTagID() == 0x8840){
                OShuttleBank bank = readOSERHeader(tag);
                m_shuttleBanks.add(bank);
            }else{
                OShuttleBank bank = readUSBHeader(tag);
                m_shuttleBanks.add(bank); 
            }//end else
            messenger.setPercentComplete(i);
        }//end for
        //apply the logger's readout flag to all banks
        boolean beenRead = hasBeenReadout();
        // hasBeenReadout queries the device once and the same answer is copied onto every bank in
        // the list, including banks that were already there before this call.
        for(int i = 0; i < m_shuttleBanks.size(); i++){
            m_shuttleBanks.get(i).setBeenReadout(beenRead);
        }//end for
    }//end getShuttleFiles
    
    /**
     * Builds a bank for a file group: its 0x8841 start offset locates the bank's first page, which
     * is read and parsed by an OLoggerHFGeneric, while the 0x8842 end offset and 0x8844 readout
     * time come from the group tag itself. Read or parse failures return the bank marked with an
     * error instead of throwing, so getShuttleFiles still lists it.
     */
    public OShuttleBank readOSERHeader(OTagData tag){
        int fileOffset;
        int endOfFile;
        // The cast requires the tag to be a group; each child is looked up by its ID with index 0.
        OTagDataGroup tagGroup = (OTagDataGroup)tag;
        OTagData startOfFileTag = tagGroup.getTagInGroup(0x8841, 0);
        fileOffset = startOfFileTag.getTagIntValue();
        // The bank is created before any device access so every failure path below can return it
        // marked with an error.
        OShuttleBank bank = new OShuttleBank(this, this, fileOffset);
        
        try{
            boolean ret = false;
            // A false return is retried up to six times, numRepeats running from 5 down to 0;
            // reaching -1 means every attempt failed and the throw moves control to the catch.
            // executeDTF_PAGE_READ_FASTCommand reports a wrong-sized reply by throwing, which
            // skips the remaining attempts and lands in the same catch.
            int numRepeats = 5;
            while(numRepeats >= 0){
                ret = executeDTF_PAGE_READ_FASTCommand(fileOffset);
                if(ret){
                    break;
                }else{
                    getOnsetSystem().writeLoggingMessage("DTF_PAGE_READ_FAST (1) returned false, retries = " + numRepeats);
                    numRepeats--;
                }//end else
            }//end while
            if(numRepeats < 0){
                throw new Exception();
            }//end if
        }catch(Exception e){
            bank.markHasError(true);
            getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: DTF_PAGE_READ_FAST (1) failed");
            return bank;
        }//end catch
        
        // The page is copied out at once because the next command sent on this object overwrites
        // m_byResponse.
        byte[] buffer = new byte[RESPONSE_LENGTH];
        System.arraycopy(m_byResponse, 0, buffer, 0, RESPONSE_LENGTH);
        // A separate logger object parses the copied page; only its getters are read afterwards.
        ODevice device = new ODevice("999", 0);
        OLoggerHFGeneric shuttleBank = new OLoggerHFGeneric(getOnsetSystem(), device);
        try{
            shuttleBank.getLoggerInfo(buffer);
        }catch(Exception e){
            getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: getLoggerInfo threw Exception");
            bank.markHasError(true);
            return bank;
        }//end catch
        
        // The end offset and readout time come from the group tag, not from the page; 0x8844 holds
        // a time in the HWS form that convertHWSTimeToCalendar turns back into a Calendar, the
        // same form calculateHWSTime writes into headers.
        OTagData endOfFileTag = tagGroup.getTagInGroup(0x8842, 0);
        endOfFile = endOfFileTag.getTagIntValue();
        OTagData timeReadoutTag = tagGroup.getTagInGroup(0x8844, 0);
        int hwsTime = timeReadoutTag.getTagIntValue();
        Calendar time = convertHWSTimeToCalendar(hwsTime);
        // Fields are filled only after every read and the parse succeeded, so an error-marked bank
        // keeps only its file offset.
        bank.setLoggerType(DTF_TYPE);
        bank.setIsEmpty(false);
        bank.setCalLastLaunchTime(shuttleBank.getLastLaunchTime());
        bank.setDeviceName(shuttleBank.getProductName());
        bank.setLaunchDescription(shuttleBank.getLaunchDescription());
        bank.setSerialNumber(shuttleBank.getSerialNumber());
        bank.setCalReadoutTime(time);
        bank.setEndOfFile(endOfFile);
        return bank;
    }//end readOSERHeader
	
    /**
     * Like readOSERHeader, but the bank's header may span several pages: the first page must carry
     * an end-of-header tag (ID 0x881D) whose value is the header length, and enough further pages
     * are read to cover it before an OLoggerUFGeneric parses the assembled bytes. Every failure
     * returns the bank marked with an error.
     */
    public OShuttleBank readUSBHeader(OTagData tag){
        int fileOffset;
        int endOfFile;
        byte[] array = null;
        OTagDataGroup tagGroup = (OTagDataGroup)tag;
        OTagData startOfFileTag = tagGroup.getTagInGroup(0x8841, 0);
        fileOffset = startOfFileTag.getTagIntValue();
        OShuttleBank bank = new OShuttleBank(this, this, fileOffset);
        
        try{
            boolean ret = false;
            int numRepeats = 5;
            while(numRepeats >= 0){
                ret = executeDTF_PAGE_READ_FASTCommand(fileOffset);
                if(ret){
                    break;
                }else{
                    getOnsetSystem().writeLoggingMessage("DTF_PAGE_READ_FAST (2) returned false, retries = " + numRepeats);
                    numRepeats--;
                }//end else
            }//end while
            if(numRepeats < 0){
                throw new Exception();
            }//end if
            // The tag is parsed starting at byte 11 of the first page; any other ID there aborts
            // this bank.
            OTagData endOfHeaderTag = new OTagData(m_byResponse, 11);
            if(endOfHeaderTag.getTagID() != 0x881D){
                getOnsetSystem().writeLoggingMessage("First DTF_PAGE_READ_FAST yielded page without the END_OF_HEADER tag - exiting");
                throw new Exception();
            }//end if
            // Headers longer than one page need more reads. Example: a value of 1300 gives 1300 /
            // 512 = 2 plus 1 for the 276-byte remainder, so 3 pages and a 3 << 9 = 1536-byte
            // array; exactly 1024 gives 2 pages, and values up to 512 take the single-page branch.
            if(endOfHeaderTag.getTagIntValue() > RESPONSE_LENGTH){
                int numPages = (endOfHeaderTag.getTagIntValue() / (RESPONSE_LENGTH) + (endOfHeaderTag.getTagIntValue() % (RESPONSE_LENGTH) > 0 ? 1 : 0));
                array = new byte[numPages << 9];
                // Page 0 is already in m_byResponse from the first read and goes to the start of
                // the array; later pages are fetched below.
                System.arraycopy(m_byResponse, 0, array, 0, RESPONSE_LENGTH);
                int i = 1;
                int index = 0;
                // i counts pages and index is the destination offset, advancing together; for 3
                // pages the loop runs for i = 1 and 2 and fills offsets 512 and 1024.
                for(index = RESPONSE_LENGTH; i < numPages; index += RESPONSE_LENGTH, i++){
                    numRepeats = 5;
                    try{
                        // The value sent to the device is a byte offset, so the next page lies 512
                        // bytes further on.
                        fileOffset += RESPONSE_LENGTH;
                        // Unlike the first read, this retry loop catches exceptions per attempt,
                        // so a thrown error counts as one failed try; six failures in a row
                        // abandon the bank.
                        while(numRepeats >= 0){
                            try{
                                ret = executeDTF_PAGE_READ_FASTCommand(fileOffset);
                                if(ret){
                                    break;
                                }else{
                                    getOnsetSystem().writeLoggingMessage("DTF_PAGE_READ_FAST (3) returned false, retries = " + numRepeats);
                                    numRepeats--;
                                }//end else
                            }catch(Exception ex){
                                getOnsetSystem().writeLoggingMessage("DTF_PAGE_READ_FAST (3) threw exception, retries = " + numRepeats + ", exception = " + ex.getLocalizedMessage());
                                numRepeats--;
                            }//end catch
                        }//end while
                        if(numRepeats < 0){
                            throw new Exception();
                        }//end if
                    }catch(Exception e){
                        bank.markHasError(true);
                        getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: DTF_PAGE_READ_FAST (3) failed");
                        return bank;
                    }//end catch
                    // Copied right after the successful read, before any further command
                    // overwrites m_byResponse.
                    System.arraycopy(m_byResponse, 0, array, index, RESPONSE_LENGTH);
                }//end for
            }else{
                array = new byte[RESPONSE_LENGTH];
                System.arraycopy(m_byResponse, 0, array, 0, RESPONSE_LENGTH);
            }//end else
        }catch(Exception e){
            bank.markHasError(true);
            getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: DTF_PAGE_READ_FAST failed (2)");
            return bank;
        }//end catch
        
        ODevice device = new ODevice("999", 2);
        OLoggerUFGeneric shuttleBank = new OLoggerUFGeneric(getOnsetSystem(), device);
        try{
            // The whole assembled buffer is parsed, not just the first page.
            shuttleBank.getLoggerInfo(array);
        }catch(Exception e){
            getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: getLoggerInfo threw Exception (2)");
            bank.markHasError(true);
            return bank;
        }//end catch
        
        OTagData endOfFileTag = tagGroup.getTagInGroup(0x8842, 0);
        endOfFile = endOfFileTag.getTagIntValue();
        OTagData timeReadoutTag = tagGroup.getTagInGroup(0x8844, 0);
        int hwsTime = timeReadoutTag.getTagIntValue();
        Calendar time = convertHWSTimeToCalendar(hwsTime);
        bank.setLoggerType(HOBO_TYPE);
        bank.setIsEmpty(false);
        bank.setCalLastLaunchTime(shuttleBank.getLastLaunchTime());
        bank.setDeviceName(shuttleBank.getProductName());
        bank.setLaunchDescription(shuttleBank.getLaunchDescription());
        bank.setSerialNumber(shuttleBank.getSerialNumber());
        bank.setCalReadoutTime(time);
        bank.setEndOfFile(endOfFile);
        return bank;
    }//end readUSBHeader
    
    /**
     * Returns the group count gathered by readLoggerHeader; initializeShuttle reads it for the
     * cumulative total before setting it back to 0.
     */
    @Override
    public int getNumFilesInShuttle(){
        return fileCount;
    }//end getNumFilesInShuttle
    
    /**
     * Free memory from the device's used-block count. A VARIABLES_GET that returns false or throws
     * gives -1.0.
     */
    @Override
    public double getAvailableMemoryMB(){
        try{
            boolean ret = executeVARIABLES_GETCommand();
            if(!ret)
                return -1.0;
        }catch(Exception err){
            return -1.0;
        }//end catch
        int blocks = 0;
        int freeMemory = 0;
        int MB = 1048576;
        // The count is the two bytes at response offset 3. Example: 2048 blocks use 2048 * 512 =
        // 1048576 bytes, leaving 4194304 - 1048576 = 3145728 bytes, returned as 3145728 / 1048576
        // = 3.0 MB.
        blocks = OLoggerUtilities.convertToInteger(m_byResponse, 3, 2);
        freeMemory = LOGGER_MEMORY_SIZE - (blocks * LOGGER_BLOCK_SIZE);
        return(freeMemory * (1.0 / MB));
    }//end getAvailableMemoryMB
    
    @Override
    public String getModel(){
        return LOGGER_PRODUCT_NAME;
    }//end getModel
    
    @Override
    public boolean hasBackupBattery(){
        return true;
    }//end hasBackupBattery
    
    /**
     * Returns -1 in place of a bank count, without contacting the device.
     */
    @Override
    public int getNumberOfEmptyBanks() {
        return - 1;
    }//end getNumberOfEmptyBanks
    
    /**
     * Banks are not deleted one by one here; false comes back without any command being sent.
     */
    @Override
    public boolean deleteBank(OShuttleBank bank){
        return false;
    }//end deleteBank
    
    
    /**
     * Sets the flag on the bank object in memory only; nothing is sent to the device, and false is
     * returned even though the flag was set.
     */
    @Override
    public boolean setBankReadOut(OShuttleBank bank){
        bank.setBeenReadout(true);
        return false;
    }//end setBankReadOut
    
    /**
     * Reads page 0 and picks one of two paths. Without the four-byte magic word a default header
     * is built in memory and constructDefaultHeader's pad count is returned. With it, the tag
     * stream is walked from byte 4, copying 512-byte pages into m_objResponseData as needed,
     * capturing dataOffset from tag 0x884F and counting group tags into fileCount until the end
     * tag 0xFFFF.
     */
    @Override
	protected int readLoggerHeader() throws OException {
        int numBytesRead = 0;
        // Tags start right after the four-byte magic word.
        int index = 4; 
        
        try{
            olmessageBundle.getString("device.selected");
            olmessageBundle.getString("in.hoboware");

            // Page 0 holds the magic word and the first tags; a false result here aborts with
            // COULD_NOT_READ_FROM_LOGGER.
            if ( !executeDTF_PAGE_READ_FASTCommand(0) ) 
			{ 
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}//end if
			int headerType = 1;                 //1 = unknown header, 3 = standard header
							 
			// Compares the first four bytes with the four ASCII letters that
			// constructDefaultHeader and initializeShuttle write first.
			if (	(m_byResponse[0] == 'H') 
				&& 	(m_byResponse[1] == 'O') 
				&&  (m_byResponse[2] == 'B') 
				&&	(m_byResponse[3] == 'O')) 
				{
					headerType = 3;
				}//end if
                        
            switch(headerType)
			{
				case 1: 
                    try{
                        // Reached when page 0 lacks the magic word, for example after
                        // wipeShuttleHeader or the firmware upload has zeroed its first four
                        // bytes.
                        numBytesRead = constructDefaultHeader(getDevice());
                        setHeaderWasRecovered(true);
                        // Unless the object is static, the version number is refreshed from the
                        // device so later headers carry the device's own version.
                        if(!isStatic()){
                            //ensures firmware version in the device jar is correct
                            this.setVersionNumber((short)getDevice().getVersionNumber());
                        }//end if
                        // Logs the first four bytes of the rebuilt buffer as decimal numbers run
                        // together.
                        getOnsetSystem().writeLoggingMessage("Header was reconstructed, first 4 bytes = " + m_objResponseData.getLoggerData()[0] + m_objResponseData.getLoggerData()[1] + m_objResponseData.getLoggerData()[2] + m_objResponseData.getLoggerData()[3]);
                        // This return skips the index reset at the end of the method, so the reset
                        // is done here as well.
                        m_objResponseData.setCurrentIndex(0);
                        return numBytesRead;
                    }catch(OException err){
                        // Rethrown as a new OException with the same severity, status and message;
                        // the outer OException handler passes it on unchanged.
                        throw new OException(err.getSeverity(), err.getStatus(), err.getMessage());
                    }//end catch
                    
                default: 
                    int tagID = 0;
                    int tagLen = 0;
                    int tagLenSize = 0;
                    boolean bGotDeploymentTag = false;
                    boolean bGotDataOffsetTag = false;
                    boolean bInProp = false; 

                    // The walk stops once 65535 bytes are loaded, after 128 pages (128 * 512 =
                    // 65536); if no end tag appears by then, control leaves the switch and the
                    // method returns the current index without an error.
                    long lMaxBuff = 65535;
                    long lCurrBuffSize = 0; 

                    //copy the first block (512 bytes)
                    int nextBlockOffset = 0;
                    // The first page is placed at offset 0, so header offsets and buffer offsets
                    // are the same throughout the walk.
                    System.arraycopy(m_byResponse, 0, m_objResponseData.m_byLoggerData, nextBlockOffset, RESPONSE_LENGTH);
                    lCurrBuffSize = RESPONSE_LENGTH;
                    nextBlockOffset += RESPONSE_LENGTH;
                    m_objResponseData.setResponseLength(nextBlockOffset);

                    // Pop tags until we get to END_OF_HEADER tag.
                    do
                    { 
                        // Each tag begins with a two-byte ID.
                        tagID = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, index, 2);
						// An unknown ID is only logged; the walk continues and trusts its length
						// field.
						if ( findTagInTables(tagID) == false )
						{ 
							getOnsetSystem().writeLoggingMessage("Header reconstructed, bad tag " + Integer.toHexString(tagID) + " encountered at = " + Integer.toHexString(index));
						}//end if
						
                        index += 2;

                        // read next block
                        if( (index + 1) >= lCurrBuffSize )
                        {
                            // A new page is fetched whenever the next two bytes are not both
                            // loaded. Example: with one page loaded (512 bytes) and index 511, 511
                            // + 1 >= 512, so the page at offset 512 is read before the length
                            // bytes are examined.
                            if( executeDTF_PAGE_READ_FASTCommand(nextBlockOffset) != true )
                            {
                                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                            }//end if
                            System.arraycopy(m_byResponse, 0, m_objResponseData.m_byLoggerData, nextBlockOffset, RESPONSE_LENGTH);
                            lCurrBuffSize += RESPONSE_LENGTH;
                            nextBlockOffset += RESPONSE_LENGTH;
                            m_objResponseData.setResponseLength(nextBlockOffset);  
                        }//end if

                        // The top bit of the first length byte selects a two-byte length whose
                        // flag bit is then masked off. Example: bytes 0x82 0x10 give 0x8210 &
                        // 0x7FFF = 528; a first byte of 0x05 gives a one-byte length of 5.
                        if( (m_objResponseData.m_byLoggerData[index] & 0x80) > 0 )
                            tagLenSize = 2;
                        else
                            tagLenSize = 1;

                        // Get the length of tag.
                        tagLen = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, index, tagLenSize);  
                        if(tagLenSize == 2)
							tagLen &= 0x7fff;  // remove the flag bit
                        
                        // Only the presence of the launch-number tag is recorded; its value is not
                        // kept here.
                        if (tagID == 0x880D) //Launch Number
                            bGotDeploymentTag = true;
                        else
                        if (tagID == 0x884F) //Header Size
                        {
                            // The header-size value becomes dataOffset, the position where
                            // getShuttleFiles later starts reading file tags.
                            bGotDataOffsetTag = true; 
							dataOffset = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, index + tagLenSize, tagLen);
                        }
						else
						if(tagID == 0x8888) //_PROP
							bInProp = true; 
						else
						if(tagID == 0x8811) //_PROP_END
							bInProp = false;
                        else
                        if (tagID == 0xFFFF)  // end of the header tags
                        {
                            // The end tag is accepted only if both the launch-number and
                            // header-size tags were seen and no property section opened by 0x8888
                            // is still waiting for its 0x8811; otherwise the header is rejected
                            // with INVALID_DATA_READ_FROM_LOGGER.
                            if( bGotDataOffsetTag && bGotDeploymentTag && !bInProp )  // ensure we have these two tags.
								break;
							else  // recover header.
								throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER));
                        }//end if
						else
						if((tagID == 0x8840) || (tagID == 0x884E) ) // File Group, System Group
							fileCount++;

                        // Skips the length field and the value, landing on the next tag ID; group
                        // tags are skipped whole, so their inner tags are not visited here.
                        index += tagLen + tagLenSize;
        
                        // read next block
                        if( (index + 1) >= lCurrBuffSize )
                        {
                            // Same page check as above, now for the next tag ID after the skip.
                            if( executeDTF_PAGE_READ_FASTCommand(nextBlockOffset) != true )
                            {
                                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                            }//end if
                            System.arraycopy(m_byResponse, 0, m_objResponseData.m_byLoggerData, nextBlockOffset, RESPONSE_LENGTH);
                            lCurrBuffSize += RESPONSE_LENGTH;
                            nextBlockOffset += RESPONSE_LENGTH;
                            m_objResponseData.setResponseLength(nextBlockOffset);  
                        }//end if

                    } while( lCurrBuffSize < lMaxBuff );
                    // Leaves the switch both after the end tag and after the page limit,
                    // continuing to the index reset below.
                    break;
            }//end switch
        }catch(OException objOnsetException){
            // Catch any Onset Logger Access problems......
            throw objOnsetException;
        }catch(Exception objException){
            // Catch any other exception and set the status to failure...
            // Get the last status code.
            int nErrorStatus = getLastStatus();                                
                                
            // A last status above 1000 is passed through as the exception's status; smaller values
            // are replaced by COULD_NOT_READ_FROM_LOGGER.
            if ( nErrorStatus > 1000 )
            {         
                // Set the items last status code....
                setLastStatus(nErrorStatus);
                    
                throw new OException(3, nErrorStatus ,  OMessageLibrary.getMessage(nErrorStatus));
            }//end if
            else
            {
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
            }//end else
        }
			
		// Later readers of m_objResponseData start again at byte 0.
		m_objResponseData.setCurrentIndex(0);

		// After the end tag this is two bytes past the start of that tag, because the index was
		// advanced past its ID before the break.
		return index;
    }//end readLoggerHeader
	
    /**
     * Makes the stored header unrecognizable by zeroing the four magic bytes at the start of page
     * 0, in three commands: DTF_PAGE_READ of page 0, BUFFER_WRITE of four bytes, DTF_PAGE_WRITE of
     * page 0. A false result or an exception from any step returns false.
     */
    @Override
    public boolean wipeShuttleHeader(){
        // Four zero bytes overwrite the magic word, so the next readLoggerHeader takes the
        // default-header path.
        byte[] buffer = {'\0','\0','\0','\0'};
        try{
            if(!executeDTF_PAGE_READCommand(0))
                return false;
        }catch(Exception e){
            return false;
        }//end catch
        try{
            // Writes 4 bytes from buffer offset 0 to offset 0.
            if(!executeBUFFER_WRITECommand(0, 0, 4, buffer))
                return false;
        }catch(Exception e){
            return false;
        }//end catch
        try{
            if(!executeDTF_PAGE_WRITECommand(0))
                return false;	
        }catch(Exception e){
            return false;
        }//end catch
        // True only when all three commands succeeded.
        return true;
    }//end wipeShuttleHeader
    
    /**
     * Builds a minimal header in memory without writing it to the device; the only device traffic
     * is the readout-flag update and the two battery readings. Returns the pad count (1 to 3, or 4
     * when no padding was added), -1 if the channels cannot be set up, and throws
     * COULD_NOT_CONTRUCT_DEFAULT_HEADER if writing the stream fails.
     */
    @Override
    protected int constructDefaultHeader(ODevice device) throws OException {
        int padBytes = 0;   //number of padded bytes needed based by data size
        int index = 0;
        ByteArrayOutputStream bStream = null;
        DataOutputStream dStream = null;
        byte[] buffer = null;
        byte[] temp = new byte[8];
        
        try{
            // Channels must exist before the battery readings below: getBatteryVoltageLevel uses
            // the battery channel's measurement object and getBackupBatteryVoltageLevel takes
            // channel index 1.
            setUpChannels();
        }catch(OException err){
            getOnsetSystem().writeLoggingMessage("Error setting up channels in default header");
            return -1;
        }//end catch
        
        //make sure the file is marked as not having been dumped
        setBeenReadout();
        
        try{
            
            // Tags are built in memory first because the header-size value must be patched in
            // after the end position is known.
            bStream = new ByteArrayOutputStream();
            dStream = new DataOutputStream(bStream);
            //set up current time
            Calendar calendar = Calendar.getInstance();
            // The time is only logged; the same calendar instant is encoded into several tags
            // below.
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
            format.setTimeZone(calendar.getTimeZone());
            getOnsetSystem().writeLoggingMessage("Initialization time = " + format.format(calendar.getTime()));
            
            // The magic word that readLoggerHeader checks must come first.
            dStream.writeBytes("HOBO");
            
            //set the behavior identifier
            dStream.writeShort(0x881B);
            // Each tag is a two-byte ID, a one-byte length and the value, big-endian as
            // DataOutputStream writes them; readLoggerHeader parses this same layout.
            dStream.writeByte(2);
            dStream.writeShort(LOGGER_DTF_BEHAVIOR);
            
            //set up the header's version number
            dStream.writeShort(0x881C);
            dStream.writeByte(2);
            dStream.writeShort(LOGGER_DTF_VERSION);
            
            dStream.writeShort(0x8801);
            dStream.writeByte(2);
            dStream.writeShort(3867);
            
            //write product id
            dStream.writeShort(0x8802);
            dStream.writeByte(2);
            // The product ID comes from the connected device rather than LOGGER_DEVICE_ID; the
            // version on the next tag comes from the device argument.
            dStream.writeShort((short)getDevice().getPID());
            
            //write version number
            dStream.writeShort(0x8803);
            dStream.writeByte(2);
            dStream.writeShort((short)device.getVersionNumber());
            
            //write header size
            dStream.writeShort(0x884F);
            dStream.writeByte(4);
            // Remembers where the four header-size bytes sit so they can be filled in after the
            // end tag position is known.
            int headerSizeIndex = dStream.size();
            dStream.writeInt(0); //reserve space for header size
            
            //launch number
            dStream.writeShort(0x880D);
            dStream.writeByte(4);
            dStream.writeInt(65536);
            
            //write manufacturer
            dStream.writeShort(0x8804);
            // Strings get a one-byte length followed by the bytes of getBytes() in the platform
            // default charset.
            buffer = getDevice().getVendorName().getBytes();
            dStream.writeByte(buffer.length);
            dStream.write(buffer);
            
            //write product name
            dStream.writeShort(0x8805);
            buffer = getDevice().getDescription().getBytes();
            dStream.writeByte(buffer.length);
            dStream.write(buffer);
            
            //write serial number
            dStream.writeShort(0x8806);
            buffer = getDevice().getSerialNumber().getBytes();
            dStream.writeByte(buffer.length);
            dStream.write(buffer);
            
            //write max memory size
            dStream.writeShort(0x881F);
            dStream.writeByte(4);
            // Maximum memory comes from the base class, set to 4194304 by initObject.
            dStream.writeInt(getMemorySize()); 
            
            //deployment count
            dStream.writeShort(0x880E);
            dStream.writeByte(4);
            dStream.writeInt(0);
            
            //header creation date
            dStream.writeShort(0x880F);
            dStream.writeByte(8);
            // The date is packed into 8 bytes: century and year within the century, month 1-12
            // (Calendar.MONTH counts from 0, hence + 1), day, 24-hour hour, minute, second and a
            // zero byte.
            temp[0] = ((byte)(calendar.get(Calendar.YEAR) / 100));
            temp[1] = ((byte)(calendar.get(Calendar.YEAR) % 100));
            temp[2] = ((byte)(calendar.get(Calendar.MONTH) + 1));
            temp[3] = ((byte)calendar.get(Calendar.DAY_OF_MONTH));
            temp[4] = ((byte)calendar.get(Calendar.HOUR_OF_DAY)); //24 hour time
            temp[5] = ((byte)calendar.get(Calendar.MINUTE));
            temp[6] = ((byte)calendar.get(Calendar.SECOND));
            temp[7] = 0;
            dStream.write(temp, 0, 8);
            
            //initialization time/date
            dStream.writeShort(0x8844);
            dStream.writeByte(4);
            // The same instant in HWS form, the form convertHWSTimeToCalendar reads back in
            // readOSERHeader and readUSBHeader.
            dStream.writeInt(calculateHWSTime(calendar));
            
            //set last launch time
            dStream.writeShort(0x8807);
            dStream.writeByte(8);
            // The last launch time reuses the creation-date bytes, so both tags hold the same
            // instant.
            dStream.write(temp, 0, 8);
            
            //time zone offset
            dStream.writeShort(0x8812);
            dStream.writeByte(4);
            // Offset in seconds at the current instant, so it includes daylight saving, unlike the
            // raw offset initObject stores; e.g. -14400000 ms is written as -14400.
            dStream.writeInt(calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 1000);
            
            //the timezone at initialization
            dStream.writeShort(0x8814);
            String displayString = calendar.getTimeZone().getDisplayName();
            buffer = displayString.getBytes();
            dStream.writeByte(buffer.length);
            dStream.write(buffer);
            
            //daylight savings time (dst)
            dStream.writeShort(0x8813); 
            dStream.writeByte(1);
            // One byte: 1 when the zone is in daylight time at this instant, else 0.
            dStream.writeBoolean(calendar.getTimeZone().inDaylightTime(calendar.getTime()));
            
            //write start battery
            dStream.writeShort(0x881E);
            dStream.writeByte(4);
            // Live readings converted to float, since the tag holds a four-byte value.
            float voltage = (float)getBatteryVoltageLevel();
            dStream.writeFloat(voltage); //start battery
            
            //write start battery backup
            dStream.writeShort(0x8854);
            dStream.writeByte(4);
            voltage = (float)getBackupBatteryVoltageLevel();
            dStream.writeFloat(voltage); //start battery backup
            
            //cumulative file count
            dStream.writeShort(0x8853);
            dStream.writeByte(4);
            dStream.writeInt(0);
            
            // index is the byte count before the end tag, the magic word plus every tag; it
            // becomes the header-size value, which readLoggerHeader reads back into dataOffset.
            index = dStream.size();
            dStream.writeShort(0xFFFF); //this is the last tag in the byte stream
            
            // Pads the total to a multiple of four with 0xFF bytes. Example: 150 bytes give 150 %
            // 4 = 2, so padBytes = 2 and two 0xFF bytes make 152; at 152 bytes padBytes is 4 and
            // nothing is added. That padBytes value is what the method returns.
            padBytes = 4 - (dStream.size() % 4);
            if(padBytes < 4 && padBytes > 0){
                for(int i = 0; i < padBytes; i++)
                    dStream.writeByte(0xFF);
            }//end if
            
            //set responses byte array, need to set it first so that there
            //are no std tags in the offset for header_size
            m_objResponseData.m_byLoggerData = bStream.toByteArray();
            
            //finish up the header_size tag
            m_objResponseData.m_byLoggerData[headerSizeIndex] = (byte)(index >>> 24);
            // The header size is patched big-endian into the array just taken, e.g. index 300 =
            // 0x0000012C gives 00 00 01 2C. From here m_byLoggerData holds only this header,
            // replacing the larger buffer made in initObject.
            m_objResponseData.m_byLoggerData[headerSizeIndex + 1] = (byte)(index >> 16);
            m_objResponseData.m_byLoggerData[headerSizeIndex + 2] = (byte)(index >> 8);
            m_objResponseData.m_byLoggerData[headerSizeIndex + 3] = (byte)(index);
            
            dStream.close();
            bStream.close();
            // The return value is the pad count, not the header length.
            return padBytes;
            
        }catch(Exception err){
            try{
                if(dStream != null)
                    dStream.close();
                if(bStream != null)
                    bStream.close();
            }catch(Exception e){}
        }//end catch
        
        // Reached only after an exception, once the streams are closed; the failure is reported as
        // a warning-severity OException.
        throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER));
    }//end constructDefaultHeader
    
    /**
     * After the base class has parsed the header tags, the cumulative file count is picked from
     * tag 0x8853 so initializeShuttle can add to it.
     */
    @Override
    protected void extractHeaderData() throws OException{
        super.extractHeaderData();
		cumulativeFileCount = m_objTagDataList.getTagIntValue(0x8853);
    }//end extractHeaderData
    
    /**
     * Returns the temp file straight away while OReadout fills it on its own thread, so the file
     * is complete only after the messenger signals task completion. If no temp file can be made,
     * null is returned with COULD_NOT_CREATE_TEMP_FILE at 100 percent.
     */
    @Override
    public File readoutBank(OShuttleBank bank, OMessenger messenger){
        File bankFile;
        try{
            // The file is deleted when the JVM exits, so callers must copy it if it is to outlive
            // the program.
            bankFile = File.createTempFile("Onset", null);
            bankFile.deleteOnExit();
        }catch(IOException err){
            messenger.setPercentComplete(100);
            messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);
            return null;
        }//end catch
        OReadout readout = new OReadout(messenger, this, this, bankFile, bank);
        readout.start();
        return bankFile;
    }//end readoutBank
    
    /**
     * Slot 0 of the returned array stays null until OBulkReadout finishes successfully and stores
     * its temp file there, so callers read it only after task completion.
     */
    @Override
    public File[] bulkReadout(OMessenger messenger){
        File[] f = new File[1];
        OBulkReadout bulkReadout = new OBulkReadout(messenger, this, this, f);
        bulkReadout.start();
        return f;
    }//end bulkReadout
    
    /**
     * Returns true as soon as the thread starts; the bank list is rebuilt in the background.
     */
    @Override
    public boolean readBankHeaders(OMessenger messenger){
        OFileHeaderRead read = new OFileHeaderRead(messenger, this, this);
        read.start();
        return true;
    }//end readBankHeaders
	
    /**
     * Reports success without contacting the device.
     */
    @Override
	public boolean readLoggerStatus(){
		return true;
	}//end readLoggerStatus
	
	// Sends the STATUS command to the logger and returns
	// the six byte data buffer...
	public byte[] executeNEWREADCommand() throws OException
	{
		// A STATUS failure that does not throw still ends in COULD_NOT_READ_FROM_SHUTTLE.
		if(executeSTATUSCommand() != true)
		{
			throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE));
		}//end if
		
		// A successful STATUS with an empty reply is treated as a read failure too.
		if(getOConnect().getDataSize() > 0)
		{
			byte[] tempBuff = new byte[6];
			// Byte 0 of the reply is the echoed opcode, so the six bytes copied are reply offsets
			// 1-6.
			System.arraycopy(m_byResponse, 1, tempBuff, 0, 6);
			return(tempBuff);
		}//end if
		else
		{
			throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE));
		}//end else
	}//end executeNEWREAD command
    
	/**
	 * Converts a six-byte status buffer to the main battery voltage. With null, the status is read
	 * from the device; on the first such call, when getVoltageRead is false, the flag is set and
	 * the no-argument overload's result is returned instead. A failed status read gives 0.0.
	 */
	public double getBatteryVoltageLevel(byte[] b){
		double voltage;
        int[] buff;
        byte[] local;
        if(b == null){
            try{
                local = executeNEWREADCommand();
                // Only the first null-argument call takes this branch; later ones compute from the
                // buffer just read.
                if(!getVoltageRead()){
                    setVoltageRead(true);
                    return(getBatteryVoltageLevel());
                }//end if
            }catch(Exception err){
                return(0.0);
            }//end catch
        }else{
            local = b;
        }//end else
		OChannel channel = getBatteryChannel();
		buff = new int[2];
		try{
			// Keeps the low six bits of byte 0, e.g. 0xC1 becomes 0x01, then reads bytes 0-1 as
			// the raw count; a buffer passed by the caller is modified in place.
			local[0] = (byte) (local[0] & 0x3F);   // only want bottom 6 bits
            // get the voltage value for calculations
            buff[0] = OLoggerUtilities.convertToInteger(local, 0, 2);
		}catch(Exception err2){
			// Any failure extracting the count, such as a buffer shorter than two bytes, falls
			// back to a raw value of 0; only buff[0] is ever filled.
			buff[0] = 0;
		}//end catch
        
        OMVoltage_Battery v = (OMVoltage_Battery) channel.getObjMeasurement();
        voltage = v.Xfer(buff);
        getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel = " + voltage);
        return(voltage);
	}//end getBatteryVoltageLevel
	
    /**
     * Same conversion for the backup battery: a fresh status read, the raw count from bytes 2-3,
     * and the measurement object of channel index 1, so setUpChannels must have run. A failed
     * status read gives 0.0.
     */
    public double getBackupBatteryVoltageLevel(){
        double voltage;
		byte[] buffer = null;
		try{
            buffer = executeNEWREADCommand();
		}catch(Exception err){
			return(0.0);
		}//end catch
        
		// Index 1 is the second battery channel in the order setUpChannels adds them.
		OChannel channel = m_objChannelCollection.get(BATTERY2_CHANNEL_INDEX);
        int[] buff = new int[2];
        try{
            buffer[0] = (byte) (buffer[0] & 0x3F);   // only want bottom 6 bits
            // get the voltage value for calculations
            buff[0] = OLoggerUtilities.convertToInteger(buffer, 2, 2);
        }catch(Exception ex){
            buff[0] = 0;
        }//end catch
        OMVoltage_Battery v = (OMVoltage_Battery) channel.getObjMeasurement();
        voltage = v.Xfer(buff);
        getOnsetSystem().writeLoggingMessage("getBackupBatteryVoltageLevel = " + voltage);
		return(voltage);
    }//end getBackupBatteryVoltageLevel
    
    /**
     * Passes the backup voltage with the bounds 3.0 V and 2.5 V, paired with 100 and 0, to
     * OLoggerUtilities.linearScale.
     */
    public double getBackupBatteryPercentage(){
        double max = 3.0;
        double min = 2.5;
        double voltage = getBackupBatteryVoltageLevel();
        return OLoggerUtilities.linearScale(max, min, 100, 0, voltage);
    }//end getBackupBatteryPercentage
    
    /**
     * Returns false without sending anything; pages are read through
     * executeDTF_PAGE_READ_FASTCommand instead.
     */
    @Override
	public boolean executeREADCommand(int start, int bytesToRead){
        return false;
    }//end executeReadCommand
    
    /**
     * Asks the device for its clock; on OException it falls back to a copy of the clock last kept
     * by setShuttleClock or saveShuttleClock, or null if none was kept. A reply with a wrong
     * opcode byte also gives null, from executeCLOCK_GETCommand itself.
     */
    @Override
	public Calendar getShuttleClock(){
        Calendar shuttleClock;
        try{
            shuttleClock = executeCLOCK_GETCommand();
        }catch(OException e){
            if(m_shuttleClock != null)
                shuttleClock = (Calendar) m_shuttleClock.clone();
            else
                shuttleClock = null;
        }//end catch
        return shuttleClock;
    }//end getShuttleClock
    
    /**
     * The private copy is kept before sending so getShuttleClock's fallback works even when the
     * send fails; send errors are swallowed and the caller gets no signal.
     */
    @Override
	public void setShuttleClock(Calendar newClock){
        m_shuttleClock = (Calendar)newClock.clone();
        try{
            executeCLOCK_SETCommand(m_shuttleClock);
        }catch(OException e){}//end try least
    }//end setShuttleClock
    
    /**
     * Keeps a copy without contacting the device.
     */
    public void saveShuttleClock(Calendar newClock){
        m_shuttleClock = (Calendar)newClock.clone();
    }//end saveShuttleClock
    
    /**
     * Relaunches the device: sets its clock to now, builds a full header from m_headerTags in
     * table order, sends VARIABLES_SET, writes the header page by page, then resets local state.
     * Failures are logged and end the method early without an exception, and whatever was already
     * sent to the device stays as it is.
     */
    @Override
	public void initializeShuttle(){
        Calendar currentTime = Calendar.getInstance();
        Calendar calLaunchDate = null;
        Calendar startTime;
        TimeZone tz;
        String ret;
        int index = 0;
        int padBytes = 0;
        String magic = "HOBO";
        DataOutputStream dStream;
        ByteArrayOutputStream bStream;
        byte[] buffer = null;

        //Sets the preliminary shuttle clock
        setShuttleClock(currentTime);
        //Sets the calibrated shuttle clock
        saveShuttleClock(currentTime);

        // startTime is the same object as currentTime, not a copy; the two clock methods above
        // keep their own clones.
        startTime = currentTime;                                                //launching now, set time/date to the current time and date

        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        format.setTimeZone(startTime.getTimeZone());
        getOnsetSystem().writeLoggingMessage("Initialization time = " + format.format(startTime.getTime()));

        // A separate calendar holding the same instant supplies the time zone used below.
        calLaunchDate = Calendar.getInstance();
        calLaunchDate.setTime(startTime.getTime());
        
        getOnsetSystem().writeLoggingMessage("calLaunchDate launch time = " + format.format(calLaunchDate.getTime()));
        
        format.setTimeZone(calLaunchDate.getTimeZone());
        getOnsetSystem().writeLoggingMessage("Launch time after launch-type adjustment = " + format.format(startTime.getTime()));

        
        tz = calLaunchDate.getTimeZone();
        // Offset at the launch instant in seconds, including daylight saving, e.g. -14400000 ms is
        // stored as -14400; the same value later goes into tag 0x8812 and VARIABLES_SET.
        getLaunchParameters().setStartTZOffset(tz.getOffset(calLaunchDate.getTimeInMillis()) / 1000);

        getLaunchParameters().setTZisDST(tz.inDaylightTime(calLaunchDate.getTime()));

        // The stored zone name follows the DST flag just set, in long form.
        getLaunchParameters().setStartTZString(tz.getDisplayName(getLaunchParameters().isTZisDST(), TimeZone.LONG));
        
        int tagSize = 0;
        buffer = new byte[8];
        
        
        bStream = new ByteArrayOutputStream();
        dStream = new DataOutputStream(bStream);
        try{
            //header magic word
            dStream.writeBytes(magic);

            // Tags are written in table order, so m_headerTags defines the layout; table entries
            // without a case here (0xFFFF, 0x8888, 0x8840, 0x884E and 0x8811) only produce a
            // FINEST log line and write nothing.
            for(int i = 0; i < m_headerTags.length; i++){
                TagTable tt = m_headerTags[i];
                switch(tt.getTagValue()){
                    case 0x8801:
                        dStream.writeShort(0x8801);
                        dStream.writeByte(2);
                        dStream.writeShort(3867);
                        break;
                    case 0x8802: //product id
                        dStream.writeShort(0x8802);
                        dStream.writeByte(2);
                        dStream.writeShort(getLaunchParameters().getProductID());
                        break;
                    case 0x8803: //version number
                        dStream.writeShort(0x8803);
                        dStream.writeByte(2);
                        dStream.writeShort(getLaunchParameters().getVersionNumber());
                        break;
                    case 0x8804: //manufacturer
                        dStream.writeShort(0x8804);
                        // An empty manufacturer is replaced by the library's default name and
                        // stored back, so later headers reuse it.
                        if(getLaunchParameters().getManufacturer().length() == 0)
                            getLaunchParameters().setManufacturer(OMessageLibrary.getMessage(OMessageLibrary.MANUFACTURER_NAME));
                        byte[] b = getLaunchParameters().getManufacturer().getBytes();
                        dStream.writeByte(b.length);
                        dStream.write(b);
                        break;
                    case 0x8805: //product name
                        dStream.writeShort(0x8805);
                        // An empty product name is written as a zero length with no bytes.
                        if(getLaunchParameters().getProductName().length() == 0)
                            dStream.writeByte(0);
                        else{
                            b = getLaunchParameters().getProductName().getBytes();
                            dStream.writeByte(b.length);
                            dStream.write(b);
                        }//end else
                        break;
                    case 0x8806: //serial number
                        dStream.writeShort(0x8806);
                        // The serial number falls back from the launch data to the device, and to
                        // a zero-length value if the device has none.
                        if(getLaunchParameters().getSerialNumber() == null){
                            if(getDevice().getSerialNumber().length() > 0){
                                b = getDevice().getSerialNumber().getBytes();
                                dStream.writeByte(b.length);
                                dStream.write(b);
                            }else{
                                dStream.writeByte(0);
                            }//end else
                        }else{
                            b = getLaunchParameters().getSerialNumber().getBytes();
                            dStream.writeByte(b.length);
                            dStream.write(b);
                        }//end else
                        break;
                    case 0x8807: //last launch time
                        dStream.writeShort(0x8807);
                        // The launch time uses the same 8-byte date layout as
                        // constructDefaultHeader; buffer is shared with the creation-date case,
                        // which overwrites it.
                        dStream.writeByte(8);
                        //set the year
                        buffer[0] = ((byte)(startTime.get(Calendar.YEAR) / 100));
                        buffer[1] = ((byte)(startTime.get(Calendar.YEAR) % 100));
                        
                        //set the month
                        buffer[2] = ((byte)(startTime.get(Calendar.MONTH) + 1));
                        
                        //set the day
                        buffer[3] = ((byte)startTime.get(Calendar.DAY_OF_MONTH));
                        
                        //set the hours
                        buffer[4] = ((byte)startTime.get(Calendar.HOUR_OF_DAY)); //24 hour time
                        
                        //set minutes
                        buffer[5] = ((byte)startTime.get(Calendar.MINUTE));
                        
                        //set seconds
                        buffer[6] = ((byte)startTime.get(Calendar.SECOND));
                        
                        buffer[7] = ((byte)0);
                        
                        dStream.write(buffer, 0, 8);
                        
                        // The local last launch time is set at the moment its tag is written.
                        setLastLaunchTime(startTime);
                        
                        break;
                    case 0x880D: //launch number
                        dStream.writeShort(0x880D);
                        dStream.writeByte(4);
                        dStream.writeInt(65536);
                        break;
                    case 0x884F: //header size, filled in once the header is complete
                        dStream.writeShort(0x884F);
                        dStream.writeByte(4);
                        // index marks the four reserved header-size bytes, filled in once tagSize
                        // is known.
                        index = dStream.size();
                        dStream.writeInt(0);
                        break;
                    case 0x880E: //deployment count
                        dStream.writeShort(0x880E);
                        dStream.writeByte(4);
                        // Each initialization raises the deployment count by one before writing
                        // it, e.g. 4 becomes 5.
                        getLaunchParameters().setDeploymentCount(getLaunchParameters().getDeploymentCount() + 1);
                        dStream.writeInt(getLaunchParameters().getDeploymentCount());
                        break;
                    case 0x880F: //header create date
                        dStream.writeShort(0x880F);
                        dStream.writeByte(8);
                        
                        // The creation date stored by initObject is reused; only if none exists is
                        // the current time taken and stored.
                        Calendar creationDate = getLaunchParameters().getCreationDate();
                        if(creationDate == null){
                            creationDate = Calendar.getInstance();
                            getLaunchParameters().setCreationDate(creationDate);
                        }//end if
                        
                        //set the year
                        buffer[0] = ((byte)(creationDate.get(Calendar.YEAR) / 100));
                        buffer[1] = ((byte)(creationDate.get(Calendar.YEAR) % 100));
                        
                        //set the month
                        buffer[2] = ((byte)(creationDate.get(Calendar.MONTH) + 1));
                        
                        //set the day
                        buffer[3] = ((byte)creationDate.get(Calendar.DAY_OF_MONTH));
                        
                        //set the hours
                        buffer[4] = ((byte)creationDate.get(Calendar.HOUR_OF_DAY)); //24 hour time
                        
                        //set minutes
                        buffer[5] = ((byte)creationDate.get(Calendar.MINUTE));
                        
                        //set seconds
                        buffer[6] = ((byte)creationDate.get(Calendar.SECOND));
                        
                        buffer[7] = ((byte)0);
                        
                        dStream.write(buffer, 0, 8);
                        break;
                    case 0x8812: //time zone offset
                        dStream.writeShort(0x8812);
                        dStream.writeByte(4);
                        dStream.writeInt(getLaunchParameters().getStartTZOffset());
                        break;
                    case 0x8813: //daylight savings time flag
                        dStream.writeShort(0x8813);
                        dStream.writeByte(1);
                        dStream.writeBoolean(getLaunchParameters().isTZisDST());
                        break;
                    case 0x8814: //time zone name
                        dStream.writeShort(0x8814);
                        
                        // Without a stored zone name, the new launch time's zone name is written
                        // and stored; otherwise the stored one is written.
                        if(getLaunchParameters().getStartTZString() == null){
                            ret = getLaunchParameters().getNewLaunchTime().getTimeZone().getDisplayName();
                            b = ret.getBytes();
                            dStream.writeByte(b.length);
                            dStream.write(b);
                            getLaunchParameters().setStartTZString(ret);
                        }else{
                            b = getLaunchParameters().getStartTZString().getBytes();
                            dStream.writeByte(b.length);
                            dStream.write(b);
                        }//end else
                        break;
                    case 0x881B: //behavior identifier
                        dStream.writeShort(0x881B);
                        dStream.writeByte(2);
                        dStream.writeShort(getLaunchParameters().getDTFBehavior());
                        break;
                    case 0x881C: //header version number
                        dStream.writeShort(0x881C);
                        dStream.writeByte(2);
                        dStream.writeShort(getLaunchParameters().getDTFVersion());
                        break;
                    case 0x881E: //start battery
                        dStream.writeShort(0x881E);
                        dStream.writeByte(4);
                        // Reads the battery live through the no-argument overload, writes it as a
                        // float and records it as the start battery.
                        float voltage = (float)getBatteryVoltageLevel();
                        dStream.writeFloat(voltage);
                        setStartBattery(voltage);
                        break;
                    case 0x881F: //max memory size
                        dStream.writeShort(0x881F);
                        dStream.writeByte(4);
                        // The native size set by initObject, 4194304.
                        dStream.writeInt(getNativeMemorySize());
                        break;
                    case 0x8834: //application name, version and platform
                        dStream.writeShort(0x8834);
                        b = (Milebex.getApplicationName() + "-" + Milebex.getApplicationVersion() + Milebex.getBuildNumber() + "_" + (OnsetSystem.getPlatform() == 3 ? "Windows" : "Mac")).getBytes();
                        dStream.writeByte(b.length);
                        dStream.write(b);
                        break;
                    case 0x8844: //initialization time
                        dStream.writeShort(0x8844);
                        dStream.writeByte(4);
                        // Initialization time in HWS form, from the launch instant.
                        dStream.writeInt(calculateHWSTime(startTime));
                        break;
                    case 0x8853: //cumulative file count
                        dStream.writeShort(0x8853);
                        dStream.writeByte(4);
                        // Adds the current fileCount to the total loaded by extractHeaderData;
                        // this happens before fileCount is set to 0 near the end, so the files
                        // from before the relaunch are counted once. Example: a stored total of 7
                        // with 3 files writes 10.
                        cumulativeFileCount += getNumFilesInShuttle();
                        dStream.writeInt(cumulativeFileCount);
                        break;
                    case 0x8854: //backup battery voltage
                        dStream.writeShort(0x8854); //backup voltage
                        dStream.writeByte(4);
                        dStream.writeFloat((float)getBackupBatteryVoltageLevel());
                        break;
                    default:
                        getOnsetSystem().writeLoggingMessage(Level.FINEST, "Advisory - Unhandled tag type encountered, " + Integer.toHexString(tt.getTagValue()));
                        break;
                }//end switch
            }//end tags
            
            // tagSize is the byte count before the end tag, the magic word plus all tags; it
            // becomes both the header-size value and dataOffset.
            tagSize = dStream.size();
            dStream.writeShort(0xFFFF); //indicates the last tag in the header
            
            // Same padding to a multiple of four as constructDefaultHeader, with 0xFF bytes.
            padBytes = 4 - (dStream.size() % 4);
            if(padBytes < 4 && padBytes > 0){
                for(int i = 0; i < padBytes; i++)
                    dStream.writeByte(0xFF);
            }//end if

            buffer = bStream.toByteArray();
            
            // Header size patched big-endian into the reserved bytes of the final array.
            buffer[index] = (byte)(tagSize >>> 24);
            buffer[index + 1] = (byte)(tagSize >> 16);
            buffer[index + 2] = (byte)(tagSize >> 8);
            buffer[index + 3] = (byte)(tagSize);
            
            dStream.close();
            bStream.close();
            
        }catch(Exception ex){
            getOnsetSystem().writeLoggingMessage("Exception encountered when creating shuttle header, " + ex.getMessage());
            try{
                dStream.close();
                bStream.close();
            }catch(Exception e){}
            // A build failure returns before anything is written to the device, although the clock
            // was already set above.
            return;
        }//end catch
        
        byte units = 0;
        byte tzisDST = 0;
        
        // Flag bits: bit 0 is set when getUnitsPreference() is false and bit 1 when daylight
        // saving is in effect, so the byte sent is 0, 1, 2 or 3.
        if(!getOnsetSystem().getMilebexFrame().getUnitsPreference()){
            units = 1;
        }//end if
 
        if(getLaunchParameters().isTZisDST()){
            tzisDST = 2;
        }//end if
        
        byte[] tzBuffer = new byte[4];
        int time = getLaunchParameters().getStartTZOffset();
        
        tzBuffer[0] = (byte)(time >>> 24);
        tzBuffer[1] = (byte)(time >> 16);
        tzBuffer[2] = (byte)(time >> 8);
        tzBuffer[3] = (byte)time;
        
        try{
            // Arguments fill VARIABLES_SET's fields in order: tagSize in the two interval bytes,
            // 128 in the deployment bytes, the flags, a start delay of 0 and the time-zone offset
            // in the last four bytes. A failure is only logged and the page writes still go ahead.
            executeVARIABLES_SETCommand(tagSize, 128, (byte)(units | tzisDST), 0, getLaunchParameters().getStartTZOffset());
        }catch(Exception e){
            getOnsetSystem().writeLoggingMessage("Initialize - Error sending VARIABLES_SET command");
        }//end catch
        
        try{
            int ti = 0;
            // One pass per 512-byte page of the header, i << 9 being the page start. Example: a
            // 600-byte header gives pages 0 (0 < 600) and 1 (512 < 600); page 2 would start at
            // 1024, past the end.
            for(int i = 0; i << 9 < buffer.length; i++){
                // Each page goes through the same three steps as wipeShuttleHeader, DTF_PAGE_READ,
                // BUFFER_WRITE chunks and DTF_PAGE_WRITE, each with page number i; a failing step
                // ends the method.
                if(!executeDTF_PAGE_READCommand(i)){
                    getOnsetSystem().writeLoggingMessage("Initialize - Error sending DTF_PAGE_READ command");
                    return;
                }//end if
                // ti carries over between pages. Chunks are 26 bytes, the most a 32-byte command
                // holds, with the last one shorter. Example: a 200-byte header goes out as seven
                // chunks of 26 at offsets 0 to 156 and one of 18 at offset 182.
                for(; ti < (i << 9) + 512 && ti < buffer.length; ){
                    int size = 0;
                    if(ti + 26 < buffer.length){
                        size = 26;
                    }else{
                        size = buffer.length - ti;
                    }//end else
                    // The first argument is the position inside the current page, ti - i * 512;
                    // the second is the position in buffer.
                    if(!executeBUFFER_WRITECommand(ti - (i * 512), ti, size, buffer)){
                        getOnsetSystem().writeLoggingMessage("Initialize -Error sending WRITE command");
                        dStream.close();
                        bStream.close();
                        return;
                    }//end if
                    ti += size;
                }//end for
                if(!executeDTF_PAGE_WRITECommand(i)){
                    getOnsetSystem().writeLoggingMessage("Initialize - Error sending DTF_PAGE_WRITE command");
                    return;
                }//end if
            }//end for
            // Local state is reset only after every page was written: banks cleared, header size
            // set to the padded length, dataOffset to tagSize and fileCount to 0.
            m_shuttleBanks.clear();
            getLaunchParameters().setHeaderSize(buffer.length);
            dataOffset = tagSize;
            fileCount = 0;
            // The buffer is made at full memory size plus 256 bytes, or the header length if
            // larger, and the header copied to its start, so readLoggerHeader can later copy pages
            // into it.
            m_objResponseData.m_byLoggerData = new byte[Math.max(buffer.length, LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE)];
            System.arraycopy(buffer, 0, m_objResponseData.m_byLoggerData, 0, buffer.length);
            getOnsetSystem().writeLoggingMessage("Initialize - header written...");
            setHeaderWasRecovered(false);
            
        }catch(Exception err){
            getOnsetSystem().writeLoggingMessage("Problem writing header");
            return;
        }//end catch
        
    }//>>>> end initializeShuttle
    
	/**
	 * Reads the device variables and tests bit 2 of the flags byte at reply offset 5: set gives
	 * false, clear gives true. Examples: 0x0F gives false, 0x0B gives true. A failed query gives
	 * false. setBeenReadout clears this bit, after which this returns true.
	 */
	@Override
    public boolean hasBeenReadout(){
        byte status;
            try{
                boolean ret = executeVARIABLES_GETCommand();
                if(!ret){
                    throw new Exception();
                }//end if
            }catch(Exception e){
            return false;
            }//end catch
        // Offset 5 is the same flags byte that setBeenReadout rewrites.
        status = m_byResponse[5];
        int readOut = ((status >> 2) & 1);
        if(readOut > 0){
            return false;
        }else{
            return true;
        }//end else
    }//end hasBeenReadout
    
    /**
     * Read-modify-write of the device variables: fields are taken from the VARIABLES_GET reply at
     * the positions VARIABLES_SET writes them (interval 1-2, deployment 3-4, flags 5, start delay
     * 6-7, time-zone value 8-11) and sent back with only bit 2 of the flags cleared. Failures are
     * logged and the method returns.
     */
    @Override
    public void setBeenReadout(){
        int depCount = 0;
        byte status = 0;
        int interval = 0;
        int launchTime = 0;
        int tzOffset = 0;
        try{
            executeVARIABLES_GETCommand();
        }catch(Exception e){
            getOnsetSystem().writeLoggingMessage("Initialize - Error sending VARIABLES_GET command");
            return;
        }//end catch least
        
        // Reply byte 0 is the echoed opcode, so the fields start at offset 1.
        interval = OLoggerUtilities.convertToInteger(m_byResponse, 1, 2);
        depCount = OLoggerUtilities.convertToInteger(m_byResponse, 3, 2);
        status = m_byResponse[5];
        launchTime = OLoggerUtilities.convertToInteger(m_byResponse, 6, 2);
        tzOffset = OLoggerUtilities.convertToInteger(m_byResponse, 8, 4);

        //clear the bit 2 of the flags
        status &= 0xFB;
        
        try{
            // Example: flags 0x0F are sent back as 0x0B; every other field is returned unchanged.
            executeVARIABLES_SETCommand(interval, depCount, status, launchTime, tzOffset);
        }catch(Exception e){
            getOnsetSystem().writeLoggingMessage("Initialize - Error sending VARIABLES_SET command");
            return;
        }//end catch all
    }//end setBeenReadout
	
    //sends bin file to device
    @Override
    public boolean updateFirmware(OMessenger messenger, byte[] buffer){
        // Returns true as soon as the upload thread starts; success or failure arrives later
        // through the messenger's error code.
        OFirmware firmware = new OFirmware(messenger, buffer);
        firmware.start();
        return true;
    }//end updateFirmware 
    
    /**
     * Hands the deletion to the base class unchanged.
     */
    @Override
    public boolean deleteLogger(){
        olmessageBundle.getString("pc.host");
        olmessageBundle.getString("shuttle.connected");
        return super.deleteLogger();
    }//end deleteLogger
    
    /**
     * Treats a device clock of zero in HWS form as a power loss; an exception while reading the
     * clock also counts as a power failure, and both paths log the same message.
     */
    @Override
    public boolean isPowerFailed(){
        Calendar time;
        try{
            int hwsTime = 0;
            time = executeCLOCK_GETCommand();
            hwsTime = calculateHWSTime(time);
			getOnsetSystem().writeLoggingMessage("isPowerFailed: hwsTime is " + hwsTime);
            if(hwsTime != 0)
                return false;
            else{
				getOnsetSystem().writeLoggingMessage("Clock_get failed in isPowerFailed");
                return true;
            }//end else
        }catch(Exception err){
			getOnsetSystem().writeLoggingMessage("Clock_get failed in isPowerFailed");
            return true;
        }//end catch least
    }//end isPowerFailed
    
    /**
     * Sends opcode 0x01 and always returns true; the reply is not examined.
     */
    public boolean executeRESETCommand(){
        boolean retValue = true;

        // Commands still go out while a keep-alive is active; the flag only adds a log warning, as
        // in every command method below.
        if(m_bKeepAliveActive){
                getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
        }//end if

        // Both shared arrays are reset before the frame is built, so earlier replies cannot leak
        // into this one.
        getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
        getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

        m_byCommand[0] = 0x01;
        // transmitCommand gets a size argument of 0 here; most commands pass 0x20 and the page and
        // buffer reads pass 512.
        getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x00);
        return(retValue);

    }//end executeResetCommand
	
    /**
     * Opcode 0x02; a reply echoing 0x02 carries the device clock in bytes 1-4 as an HWS time, and
     * a reply with another first byte gives null, not an exception.
     */
    public Calendar executeCLOCK_GETCommand() throws OException{
        Calendar rightNow;
        if(m_bKeepAliveActive)
                getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
        try{
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            m_byCommand[0] = 0x02;
            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

            if (getOConnect().getDataSize() > 0)
            {
                if (m_byResponse[0] == 0x02)
                {
                    // Bytes 1-4 follow the echoed opcode.
                    rightNow = convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(m_byResponse, 1, 4));
                    return(rightNow);
                }//end if
                return(null);
            }//end if
            else if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
            {
                // setLastStatus stores the value just matched; the plain Exception thrown next is
                // turned by the catch into a COULD_NOT_COMMUNICATE_WITH_LOGGER OException, which
                // overwrites the last status again while keeping the message.
                setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
            }//end else if
            else
            {
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
            }//end else
        }catch(Exception err){
            // OExceptions are copied and the last status set to their severity; anything else
            // becomes a warning with COULD_NOT_COMMUNICATE_WITH_LOGGER and the original message.
            // Every command method below ends with this same handler.
            if(err instanceof OException){
                setLastStatus(((OException)err).getSeverity());
                throw new OException((OException)err);
            }else{
                setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, err.getMessage());
            }//end else
        }//end catch
    }//end executeClOCK_GETCommand
    
    // the clock is sent in the HWS_TIME format.
    public boolean executeCLOCK_SETCommand(Calendar clock) throws OException{
        if(m_bKeepAliveActive)
                getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
        try{
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            // Example: an HWS value of 0x01020304 is sent as bytes 01 02 03 04 in command
            // positions 1-4, most significant first.
            int time = calculateHWSTime(clock);

            m_byCommand[0] = 0x03;
            m_byCommand[1] = (byte)(time >>> 24);
            m_byCommand[2] = (byte)(time >> 16);
            m_byCommand[3] = (byte)(time >> 8);
            m_byCommand[4] = (byte)time;
            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);
            if(getOConnect().getDataSize() > 0)
            {
                // Success means the reply echoes opcode 0x03.
                return(m_byResponse[0] == 0x03);
            }//end if
            else if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
            {
                setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
            }//end else if
            else
            {
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
            }//end else
        }catch(Exception err){
            if(err instanceof OException){
                setLastStatus(((OException)err).getSeverity());
                throw new OException((OException)err);
            }//end if
            else{
                setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, err.getMessage());
            }//end else
        }//end catch
    }//end executeCLOCK_SETCommand
	
    // reads numBytes from the dtf at startAddress.
    public boolean executeDTF_READCommand(long startAddress, int numBytes) throws OException {
        boolean retValue = false;

            if(m_bKeepAliveActive)
            {
                    getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
            }//end if

                    try
                    {
                        getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
                        getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

                        // Opcode 0x04, the 32-bit start address most significant byte first, and
                        // the count in one byte, so only the low 8 bits of numBytes are sent; 300
                        // goes out as 44.
                        m_byCommand[0] = 0x04;
                        m_byCommand[1] = (byte) ((startAddress >> 24) & 0xff);
                        m_byCommand[2] = (byte) ((startAddress >> 16) & 0xff);
                        m_byCommand[3] = (byte) ((startAddress >> 8) & 0xff);
                        m_byCommand[4] = (byte) (startAddress & 0xff);
                        m_byCommand[5] = (byte) numBytes;
                        getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

                        // Success needs the reply size to equal numBytes exactly; the opcode echo
                        // is not checked.
                        if (getOConnect().getDataSize() == numBytes)
                        {
                            retValue = true;
                            return(retValue);
                        }//end if
                        else
                        {
                                        if (getOConnect().getDataSize() == -1)
                                        {
                                                getOnsetSystem().writeLoggingMessage("executeDTF_READCommand: Read Command did not return any data.");
                                                getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                                        }//end if
                                        // A missing kernel extension or a failed open leaves
                                        // through the catch as a COULD_NOT_COMMUNICATE_WITH_LOGGER
                                        // warning; any other empty reply raises
                                        // COULD_NOT_READ_FROM_LOGGER.
                                        if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                                        {
                                                setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                                                throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                                        }//end if
                                        if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                                        {
                                                setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                                                throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                                        }//end if
                                        else
                                        {
                                                setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                                                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                                        }//end else
                        }//end else   
                    }//end try
                    catch (Exception e)
                    {
                            if(e instanceof OException)
                            {
                                    setLastStatus(((OException)e).getSeverity());
                                    throw new OException((OException)e);
                            }//end if
                            else
                            {
                                    setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
                                    throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
                            }//end else
                    }//end catch
    }//end executeDTF_READCommand
    
	/**
	 * Sends length bytes of buff, starting at offset, to startAddress with opcode 0x05. The
	 * payload fills command bytes 6 onward, so length must be at most 26; a longer one makes
	 * arraycopy throw, which the catch reports as COULD_NOT_COMMUNICATE_WITH_LOGGER. A non-empty
	 * reply without the 0x05 echo returns false.
	 */
	public boolean executeDTF_WRITECommand(long startAddress, int offset, int length, byte[] buff) throws OException
	{
		boolean retValue = false;

                if(m_bKeepAliveActive)
                	{
                		getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
                	}//end if

        try
		{ 
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            m_byCommand[0] = 0x05;
            m_byCommand[1] = (byte) ((startAddress >> 24) & 0xff);
            m_byCommand[2] = (byte) ((startAddress >> 16) & 0xff);
            m_byCommand[3] = (byte) ((startAddress >> 8) & 0xff);
            m_byCommand[4] = (byte) (startAddress & 0xff);
            m_byCommand[5] = (byte)length;
			System.arraycopy(buff, offset, m_byCommand, 6, length);
            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

            if(getOConnect().getDataSize() > 0)
			{
				if(m_byResponse[0] == 0x05)
					retValue = true;
				else
					getOnsetSystem().writeLoggingMessage("executeDTF_WRITECommand: Command did not return proper data.");
			}//end if
            else
            {
                if(getOConnect().getDataSize() == -1)
                {
                    getOnsetSystem().writeLoggingMessage("executeDTF_WRITECommand: Read Command did not return any data.");
                    getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                }//end if
			    if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
				{
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				}//end if
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
				{
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}//end else if
                else
                {
                    setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                    throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                }//end else
            }//end else
            return(retValue);
        }//end try
        catch(Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

	}//end executeDTF_WRITECommand
	
	// Reads a page from the data memory chip.
	public boolean executeDTF_PAGE_READCommand(long page) throws OException
	{
		boolean retValue = false;

              if(m_bKeepAliveActive)
              {
              	getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
              }//end if

        try
        {
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            // Opcode 0x06 with the page number in bytes 1-4; callers in this class pass 0 or a
            // page index i, not a byte address.
            m_byCommand[0] = 0x06;
            m_byCommand[1] = (byte)((page >> 24) & 0xff); 
            m_byCommand[2] = (byte)((page >> 16) & 0xff);
            m_byCommand[3] = (byte)((page >> 8) & 0xff);
            m_byCommand[4] = (byte) (page & 0xff);
            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

            // A non-empty reply that does not echo 0x06 returns false and is only logged; an empty
            // one throws.
            if(getOConnect().getDataSize() > 0)
            {
                if(m_byResponse[0] == 0x06)
                    retValue = true;
                else
					getOnsetSystem().writeLoggingMessage("executeDTF_PAGE_READCommand: Command did not return proper data.");

            }//end if
            else	
            {
                if(getOConnect().getDataSize() == -1)
                {
                    getOnsetSystem().writeLoggingMessage("executeDTF_PAGE_READCommand: Read Command did not return any data.");
                    getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                }//end if
                if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                {
                    setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                    throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                }//end if
                if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                {
                    setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                    throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                }//end if
                else
                {
                    setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                    throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                }//end else
            }//end else
            return(retValue);             
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
		
    }//end executeDTF_PAGE_READCommand
	
    // Writes a page to the data memory chip.
    public boolean executeDTF_PAGE_WRITECommand(long addr) throws OException
    {
        boolean retValue = false;

              if(m_bKeepAliveActive)
              {
              	getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
              }//end if

        try
        { 
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            // Opcode 0x07 with the page number in bytes 1-4 like DTF_PAGE_READ; success is the
            // 0x07 echo.
            m_byCommand[0] = 0x07;
            m_byCommand[1] = (byte) ((addr >> 24) & 0xff);
            m_byCommand[2] = (byte) ((addr >> 16) & 0xff);
            m_byCommand[3] = (byte) ((addr >> 8) & 0xff);
            m_byCommand[4] = (byte) (addr & 0xff);

            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);
            if(getOConnect().getDataSize() > 0)
            {
                if(m_byResponse[0] == 0x07)
                    retValue = true;
                else
				getOnsetSystem().writeLoggingMessage("executeDTF_PAGE_WRITECommand: Command did not return proper data.");
            }//end if
            else	
			{
				if(getOConnect().getDataSize() == -1)
				{
					getOnsetSystem().writeLoggingMessage("executeDTF_PAGE_WRITECommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}//end if
			
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
				{
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				}//end if
					if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
				{
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}//end if
				else
				{                        
					setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));                 
				}//end else
			}//end else
        return(retValue);                      
        }//end try
        catch(Exception e)
		{
		if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
	
    }//end executeDTF_PAGE_WRITECommand
    
    // reads the buffer.
    public boolean executeBUFFER_READCommand() throws OException
	{
		boolean retValue = false;

              if(m_bKeepAliveActive)
              {
              	getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
              }//end if

        try
        { 
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            // Opcode 0x08 with no arguments and a transmit size of 512; OFirmware compares
            // m_byResponse from byte 0 with the firmware image.
            m_byCommand[0] = 0x08;
            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short)RESPONSE_LENGTH);	

            // Any non-empty reply counts as success; no opcode byte is checked.
            if (getOConnect().getDataSize() > 0)
            {
                retValue = true;
            }//end if
            else	
            {
                if(getOConnect().getDataSize() == -1)
                {
                    getOnsetSystem().writeLoggingMessage("executeBUFFER_READCommand: Read Command did not return any data.");
                    getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                }//end if
                if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                {
                    setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                    throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                }//end if
                if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                {
                    setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                    throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                }//end if
                else
                {
                    setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                    throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                }//end else
            }//end else
        return(retValue);
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

    }//end executeBUFFER_READCommand
    
    /**
     * Opcode 0x09: startAddress is the position inside the device's page buffer, offset the
     * position in buff, and length goes in byte 5. Example: (494, 494, 18, image) sends image
     * bytes 494-511 for page position 494.
     */
    public boolean executeBUFFER_WRITECommand(long startAddress, int offset, int length, byte[] buff) throws OException
	{
		boolean retValue = false;

                if(m_bKeepAliveActive)
                {
                        getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
                }//end if

        try
        {  
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            m_byCommand[0] = 0x09;
            m_byCommand[1] = (byte)((startAddress >> 24) & 0xff); 
            m_byCommand[2] = (byte)((startAddress >> 16) & 0xff);
            m_byCommand[3] = (byte)((startAddress >> 8) & 0xff); 
            m_byCommand[4] = (byte) (startAddress & 0xff);
            m_byCommand[5] = (byte)length;
            // The copy is clamped to 26 bytes, the room left in the 32-byte command after the six
            // header bytes.
            System.arraycopy(buff, offset, m_byCommand, 6, Math.min(26, length));
            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

            if(getOConnect().getDataSize() > 0)
			{
				if(m_byResponse[0] == 0x09)
					retValue = true;
				else
					getOnsetSystem().writeLoggingMessage("executeBUFFER_WRITECommand: Command did not return proper data.");
			}//end if
            else	
			{
				if(getOConnect().getDataSize() == -1)
				{
					getOnsetSystem().writeLoggingMessage("executeBUFFER_WRITECommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}//end if
			
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
				{
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				}//end if
					if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
				{
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}//end if
				else
				{                         
					setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));                 
				}//end else
			}//end else
        return(retValue);
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);                 
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

    }//end executeBUFFER_WRITECommand
    
    /**
     * Sends up to 16 bytes of text, in the platform default charset, after opcode 0x0A; longer
     * text is cut at 16.
     */
    public boolean executeDISP_TOP_SETCommand(String text) throws OException
    {
        boolean retValue = false;

            if(m_bKeepAliveActive)
            {
                    getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
            }//end if
                    try
                    {
                    getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
                    getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

                    byte[] b = text.getBytes();

                    m_byCommand[0] = 0x0A;
                    int copyLength = Math.min(b.length, 16);
                    System.arraycopy(b, 0, m_byCommand, 1, copyLength);
                    // The zero byte goes at copyLength + 2; e.g. 5 bytes of text fill positions
                    // 1-5 and position 7 gets the zero.
                    m_byCommand[copyLength + 2] = 0x00;
                    getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);


                    if (getOConnect().getDataSize() > 0)
                    {
                            if (m_byResponse[0] == 0x0A)
                                retValue = true;
                            else
                                    getOnsetSystem().writeLoggingMessage("executeDISP_TOP_SETCommand: Command did not return proper data.");
                    }//end if
                    else 
                    {
                                    if (getOConnect().getDataSize() == -1)
                                    {
                                            getOnsetSystem().writeLoggingMessage("executeDISP_TOP_SETCommand: Read Command did not return any data.");
                                            getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                                    {
                                            setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                                    {
                                            setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                                    }//end if
                        else
                        {
                                        setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                        }//end else
                            }//end else 
                    return(retValue);              
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);                 
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
		

    }//end executeDISP_TOP_SETCommand
    
    /**
     * Same frame and checks as executeDISP_TOP_SETCommand, with opcode 0x0B.
     */
    public boolean executeDISP_BOTTOM_SETCommand(String text) throws OException
    {
        boolean retValue = false;

            if(m_bKeepAliveActive)
            {
                    getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
            }//end if
                    try
                    {
                    getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
                    getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

                    byte[] b = text.getBytes();

                    m_byCommand[0] = 0x0B;

                    int copyLength = Math.min(b.length, 16);
                    System.arraycopy(b, 0, m_byCommand, 1, copyLength);
                    m_byCommand[copyLength + 2] = 0x00;
                    getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

                    if (getOConnect().getDataSize() > 0)
                    {
                            if (m_byResponse[0] == 0x0B)
                                retValue = true;
                            else
                                    getOnsetSystem().writeLoggingMessage("executeDISP_BOTTOM_SETCommand: Command did not return proper data.");
                    }//end if
                    else 
                    {
                                    if (getOConnect().getDataSize() == -1)
                                    {
                                            getOnsetSystem().writeLoggingMessage("executeDISP_BOTTOM_SETCommand: Read Command did not return any data.");
                                            getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                                    {
                                            setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                                    {
                                            setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                                    }//end if
                        else
                        {
                                        setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                        }//end else
                            }//end else 
                    return(retValue);              
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);                 
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
		

    }//end executeDISP_BOTTOM_SETCommand
    
    
    /**
     * Opcode 0x0C with a percentage scaled to 0-65 in byte 1.
     */
    public boolean executeDISP_PROG_SETCommand(int percentDone) throws OException {
        boolean retValue = false;

            if(m_bKeepAliveActive)
            {
                    getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
            }//end if

            try{
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);
            
                    // The scaling truncates: 50 gives 32.5, sent as 32, and 100 gives 65.
                    double value = ((double)percentDone / 100.0);
                    value *= 65.0;
                    byte temp = (byte)(value);

                    m_byCommand[0] = 0x0C;
                    m_byCommand[1] = temp;
                    getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

                    if (getOConnect().getDataSize() > 0)
                    {
                        if (m_byResponse[0] == 0x0C)
                            retValue = true;
                        else
                            getOnsetSystem().writeLoggingMessage("executeDISP_PROG_SETCommand: Command did not return proper data.");
                    }//end if
                    else 
                    {
                        if (getOConnect().getDataSize() == -1)
                        {
                                getOnsetSystem().writeLoggingMessage("executeDISP_PROG_SETCommand: Read Command did not return any data.");
                                getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                        }//end if
                        if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                        {
                                setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                                throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                        }//end if
                        if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                        {
                                setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                                throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                        }//end if
                        else
                        {
                            setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                        }//end else
                    }//end else
                    return(retValue);
            }//end try
            catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);                 
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
    }//end executeDISP_PROG_SETCommand
	
    //reads a page from EEPROM
    public boolean executeEEPROM_PAGE_READCommand(long startAddress) throws OException
    {
        boolean retValue = false;

            if(m_bKeepAliveActive)
            {
                    getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
            }//end if
                    try
                    {
                    getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
                    getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

                    // Opcode 0x10 with the address in bytes 1-4; OFirmware passes page starts 0,
                    // 512, 1024 and so on.
                    m_byCommand[0] = 0x10;
                    m_byCommand[1] = (byte) ((startAddress >> 24) & 0xff);
                    m_byCommand[2] = (byte) ((startAddress >> 16) & 0xff);
                    m_byCommand[3] = (byte) ((startAddress >> 8) & 0xff);
                    m_byCommand[4] = (byte) (startAddress & 0xff);
                    getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

                    if (getOConnect().getDataSize() > 0)
                    {
                            if (m_byResponse[0] == 0x10)
                                retValue = true;
                            else
                                    getOnsetSystem().writeLoggingMessage("executeEEPROM_PAGE_READCommand: Command did not return proper data.");
                    }//end if
                    else 
                    {
                                    if (getOConnect().getDataSize() == -1)
                                    {
                                            getOnsetSystem().writeLoggingMessage("executeEEPROM_PAGE_READCommand: Read Command did not return any data.");
                                            getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                                    {
                                            setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                                    {
                                            setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                                    }//end if
                        else
                        {
                                        setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                        }//end else
                            }//end else 
                    return(retValue);              
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);                 
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
		

    }//end executeEEPROM_PAGE_READCommand

    /**
     * Opcode 0x11 with the address in bytes 1-4; OFirmware calls it after filling the device's
     * page buffer with BUFFER_WRITE chunks for the same page start.
     */
    public boolean executeEEPROM_PAGE_WRITECommand(long startAddress) throws OException
	{
		boolean retValue = false;

                if(m_bKeepAliveActive)
			{
				getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
			}//end if
	
        try
		{ 
                    getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
                    getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

                    m_byCommand[0] = 0x11;
                    m_byCommand[1] = (byte) ((startAddress >> 24) & 0xff);
                    m_byCommand[2] = (byte) ((startAddress >> 16) & 0xff);
                    m_byCommand[3] = (byte) ((startAddress >> 8) & 0xff);
                    m_byCommand[4] = (byte) (startAddress & 0xff);
                    getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

                    if(getOConnect().getDataSize() > 0)
					{
						if(m_byResponse[0] == 0x11)
							retValue = true;
						else
							getOnsetSystem().writeLoggingMessage("executeEEPROM_PAGE_WRITECommand: Command did not return proper data.");
					}//end if
                else	
					{
						if(getOConnect().getDataSize() == -1)
						{
							getOnsetSystem().writeLoggingMessage("executeEEPROM_PAGE_WRITECommand: Read Command did not return any data.");
							getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
						}//end if
						if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
						{
							setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
							throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
						}//end if
					if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
					{
						setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
						throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
					}//end if
					else
					{                     
						setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
						throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
					}//end else

					}//end else
                return(retValue);   
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException)e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

    }//end executeEEPROM_PAGE_WRITECommand

    /**
     * Opcode 0x14; unlike the other commands it logs a keep-alive message when m_bKeepAliveActive
     * is set. executeNEWREADCommand reads six status bytes from its reply.
     */
    @Override
    public boolean executeSTATUSCommand() throws OException
	{
	    boolean retValue = false;

            if(m_bKeepAliveActive)
            {
                    getOnsetSystem().writeLoggingMessage("!!!!!! SENDING KEEP ALIVE TO LOGGER !!!!!!");
            }//end if
        try
		{
            getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
            getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

            m_byCommand[0] = 0x14;
            getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);
            if(getOConnect().getDataSize() > 0)
			{
				if (m_byResponse[0] == 0x14)
					retValue = true;
				else
					getOnsetSystem().writeLoggingMessage("executeSTATUSCommand: Command did not return proper data.");
			}//end if
            else 	
			{
				if(getOConnect().getDataSize() == -1)
				{
					getOnsetSystem().writeLoggingMessage("executeSTATUSCommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}//end if
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
				{
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				}//end if
				if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
				{
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}//end if
				else
				{
					setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
				}//end else
			}//end else
			return(retValue);
	    }// end try
	    catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
	    
    }//end executeSTATUSCommand

    /**
     * Reads 512 bytes into m_byResponse with opcode 0x15. Callers pass a byte offset that moves by
     * 512 per page (0, 512, 1024, ...). It never returns false: a reply of exactly 0x200 bytes
     * gives true, and every other size throws.
     */
    public boolean executeDTF_PAGE_READ_FASTCommand(long pageNum) throws OException
	    {
	           boolean retValue = false;

	                 if(m_bKeepAliveActive)
	                 {
	                 	getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
	                 }//end if
	     try
		{ 
			getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
			getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

			m_byCommand[0] = 0x15;
			m_byCommand[1] = (byte) ((pageNum >> 24) & 0xff);
			m_byCommand[2] = (byte) ((pageNum >> 16) & 0xff);
			m_byCommand[3] = (byte) ((pageNum >> 8) & 0xff);
			m_byCommand[4] = (byte) (pageNum & 0xff);
			getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x0200);

			// The size test alone decides success; no opcode byte is checked, so all 512 reply
			// bytes are data.
			if(getOConnect().getDataSize() == 0x200)
			{
				retValue = true;
			}//end if
			else	
			{
				if(getOConnect().getDataSize() == -1)
				{
					getOnsetSystem().writeLoggingMessage("executeDTF_PAGE_READ_FASTCommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}//end if
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
				{
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				}//end if
			if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
			{
				setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
				throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
			}//end if
			else
		{                     
				setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
		}//end else
	    }//end else
			return(retValue);
	    }//end try
	    catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

    }//end executeDTF_PAGE_READ_FASTCommand
    
    /**
     * Opcode 0x16; success is judged by the echoed opcode alone, without first checking the reply
     * size. Callers read the fields from reply bytes 1-11, with the flags at byte 5.
     */
    public boolean executeVARIABLES_GETCommand() throws OException
	{
		boolean retValue = false;

                if(m_bKeepAliveActive)
                {
			getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
                }//end if
        try
		{ 
			getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
			getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

			m_byCommand[0] = 0x16;
			getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

			// An echo check on a reply that never arrived compares whatever the cleared array
			// holds at byte 0.
			if(m_byResponse[0] == 0x16)
			{
				retValue = true;
			}//end if
			else	
			{
				if(getOConnect().getDataSize() == -1)
				{
					getOnsetSystem().writeLoggingMessage("executeVARIABLES_GETCommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}//end if
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
				{
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				}//end if
				if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
				{
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}//end if
				else
				{                     
					setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
				}//end else
			}//end else
			return(retValue);
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

    }//end executeVARIABLES_GETCommand
	
    /**
     * Opcode 0x17 with fields big-endian: interval in bytes 1-2 and deploymentNum in bytes 3-4
     * (low 16 bits of each), flags in byte 5, startDelay in bytes 6-7 and the 32-bit dst value in
     * bytes 8-11. Example: deploymentNum 128 goes out as 00 80.
     */
    public boolean executeVARIABLES_SETCommand(int interval, int deploymentNum, byte flags, int startDelay, int dst) throws OException
	{
		boolean retValue = false;

                if(m_bKeepAliveActive)
                {
			getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
                }//end if
        try
		{ 
			getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
			getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

			m_byCommand[0] = 0x17;
			m_byCommand[1] = (byte)(interval >> 8);
			m_byCommand[2] = (byte)interval;
			m_byCommand[3] = (byte)(deploymentNum >> 8);
			m_byCommand[4] = (byte)deploymentNum;
			m_byCommand[5] = flags;
			m_byCommand[6] = (byte)(startDelay >> 8);
			m_byCommand[7] = (byte)startDelay;
			m_byCommand[8] = (byte)(dst >>> 24);
			m_byCommand[9] = (byte)(dst >> 16);
			m_byCommand[10] = (byte)(dst >> 8);
			m_byCommand[11] = (byte)dst;

			getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

			if(getOConnect().getDataSize() > 0)
			{
				if(m_byResponse[0] == 0x17)
				{
					retValue = true;
				}//end if
				else
					getOnsetSystem().writeLoggingMessage("executeVARIABLES_SETCommand: Command did not return proper data.");
			}//end if
			else	
			{
				if(getOConnect().getDataSize() == -1)
				{
					getOnsetSystem().writeLoggingMessage("executeVARIABLES_SETCommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}//end if
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
				{
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				}//end if
				if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
				{
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}//end if
				else
				{                        
					setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
				}//end else
					}//end else
			return(retValue);
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

    }//end executeVARIABLES_SETCommand

    /**
     * Opcode 0x77 with the address in bytes 1-4; success is the opcode echo.
     */
    public boolean executeDEV_CY_RAM_READCommand(long startAddress) throws OException
    {
        boolean retValue = false;

            if(m_bKeepAliveActive)
           {
                    getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
            }//end if
                    try
                    {
                    getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
                    getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

                    m_byCommand[0] = 0x77;
                    m_byCommand[1] = (byte) ((startAddress >> 24) & 0xff);
                    m_byCommand[2] = (byte) ((startAddress >> 16) & 0xff);
                    m_byCommand[3] = (byte) ((startAddress >> 8) & 0xff);
                    m_byCommand[4] = (byte) (startAddress & 0xff);
                    getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

                    if (getOConnect().getDataSize() > 0)
                    {
                            if (m_byResponse[0] == 0x77)
                                retValue = true;
                            else
                                    getOnsetSystem().writeLoggingMessage("executeDEV_CY_RAM_READCommand: Command did not return proper data.");
                    }//end if
                    else 
                    {
                                    if (getOConnect().getDataSize() == -1)
                                    {
                                            getOnsetSystem().writeLoggingMessage("executeDEV_CY_RAM_READCommand: Read Command did not return any data.");
                                            getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                                    {
                                            setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                                    {
                                            setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                                    }//end if
                        else
                        {
                                        setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
                        }//end else
                            }//end else 
                    return(retValue);              
        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch
		

    }//end executeDEV_CY_RAM_READCommand

    /**
     * Opcode 0x78, with the same frame and echo check as the matching read.
     */
    public boolean executeDEV_CY_RAM_WRITECommand(long startAddress) throws OException
	{
		boolean retValue = false;

                if(m_bKeepAliveActive)
                {
			getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
		}//end if
	
        try
        {  
                    getOConnect().nullOutBuffer(m_byResponse, RESPONSE_LENGTH);
                    getOConnect().nullOutBuffer(m_byCommand, COMMAND_LENGTH);

                    m_byCommand[0] = 0x78;
                    m_byCommand[1] = (byte) ((startAddress >> 24) & 0xff); 
                    m_byCommand[2] = (byte) ((startAddress >> 16) & 0xff);
                    m_byCommand[3] = (byte) ((startAddress >> 8) & 0xff);  
                    m_byCommand[4] = (byte) (startAddress & 0xff);
                    getOConnect().transmitCommand(m_byCommand, m_byResponse, 0x02, (short) 0x20);

                    if(getOConnect().getDataSize() > 0)
                    {
                            if(m_byResponse[0] == 0x78)
                                    retValue = true;
                            else
                                    getOnsetSystem().writeLoggingMessage("executeDEV_CY_RAM_WRITECommand: Command did not return proper data.");
                    }//end if
                else	
                {
                                    if(getOConnect().getDataSize() == -1)
                                    {
                                            getOnsetSystem().writeLoggingMessage("executeDEV_CY_RAM_WRITECommand: Read Command did not return any data.");
                                            getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
                                    }//end if
                                    if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION)
                                    {
                                            setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
                                    }//end if
                                    if(getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER)
                                    {
                                            setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                                            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
                                    }//end if
                    else
                    {
                                            setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
                                        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));                                        
                    }//end else
                            }//end else 
                    return(retValue); 

        }//end try
        catch (Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException) e);
			}//end if
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}//end else
		}//end catch

    }//end executeDEV_CY_RAM_WRITECommand
	
	/**
	 * Sends nothing: only the keep-alive warning may be logged, then true is returned.
	 */
	protected boolean executeGETBASECommand()
	{
		if(m_bKeepAliveActive)
		{
			getOnsetSystem().writeLoggingMessage("!!!!!! COMMAND SENT TO LOGGER WHILE KEEP ALIVE ACTIVE !!!!!!");
		}//end if
		
		return(true);
	}//end executeGETBASECommand
    
	/**
	 * Reports success without reading anything from the device.
	 */
	@Override
    protected boolean readLinearScaling(){
		return(true);
	}//end readLinearScaling

/** This inner class implements the 'offload' of shuttle 'banks' */
    private class OReadout extends Thread
    {
        /**
         * Convenience form with the messenger first; it forwards to the main constructor with the
         * first two arguments swapped.
         */
        protected OReadout( OMessenger p_Messenger, OLoggerUF512 p_Owner, OLoggerUF512 p_shuttle, File p_File, OShuttle.OShuttleBank p_shuttleBank )
        {
            this( p_Owner, p_Messenger, p_shuttle, p_File, p_shuttleBank );
        }

        /**
         * readoutBank passes the same object as owner and shuttle, so the page just read through
         * m_owner is the m_byResponse written out through m_shuttle.
         */
        protected OReadout( OLoggerUF512 p_Owner, OMessenger p_Messenger, OLoggerUF512 p_shuttle, File p_File, OShuttle.OShuttleBank p_shuttleBank )
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_shuttle = p_shuttle;
            m_File = p_File;
            m_shuttleBank = p_shuttleBank;
        }

        //buffers used  shuttle and messenger
        private OShuttle m_shuttle = null;
        private OMessenger m_messenger = null;
        private File m_File;
        private OShuttle.OShuttleBank m_shuttleBank;
        private OLoggerUF512 m_owner;

        /**
         * Copies one bank page by page into m_File, from the bank's offset (getFileIDNumber) for
         * its end-of-file length rounded up to whole pages, updating the messenger and the log,
         * and stopping on cancel, a write error or three failed reads in a row.
         */
        @Override
        public void run()
        {
            int iPercentComplete = -1;
            double dPercentComplete;

        	m_owner.reportProgress(OLogger.olmessageBundle.getString("offloading"));

            // Number of 512-byte pages to read, rounded up
            int iTotalSize = (m_shuttleBank.getEndOfFile()%512 == 0) ? (m_shuttleBank.getEndOfFile()/512) : (m_shuttleBank.getEndOfFile()/512) +1;
            // Example: an end of file of 1300 gives 1300 / 512 = 2 plus 1 for the remainder, so 3
            // pages and 3 << 9 = 1536 bytes; 1024 gives exactly 2 pages.
            int iTotalBytes = iTotalSize << 9;

            // Perform the bulk READ command
            int i = m_shuttleBank.getFileIDNumber();
            // i is the device byte address, starting at the bank's offset. iLastProgressReported
            // starts at -10 so the first Reset call comes as soon as progress exceeds 0; after
            // that each report needs more than 10 further points.
            int iLastProgressReported = -10, iProgressDelta = 10;
            double dProgress = 0.0f;

            int iRetryCount = 0;
            boolean readSuccess = false;

            // Error code 0 at the start, so a caller sees 0 after a clean finish or a cancel.
            m_messenger.setErrorCode(0);

            m_shuttle.getOnsetSystem().writeLoggingMessage("Start of bank readout - Current time = " +
                                              	DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
            try {
            	// If the output stream cannot be opened, the IOException handler at the end
            	// reports COULD_NOT_CREATE_TEMP_FILE.
            	DataOutputStream out = new DataOutputStream( new FileOutputStream( m_File ));
            	// j counts pages from 1 to iTotalSize; a failed read decrements j so the same page
            	// is tried again.
            	for (int j= 1; j <= iTotalSize; j++){
            		try { 
            			readSuccess = m_owner.executeDTF_PAGE_READ_FASTCommand( i );
            		}
            		catch (OException ex ){
            			readSuccess = false;        			
            		}
            		catch (Exception e )
            		{
            			System.out.println("Exception caught");
            		}
            		// test to see if we received data
            		if ( readSuccess )
            		{             			
            			iRetryCount = 0;                    // successful, reset retry count
            			int bytesToWrite = 512;

            			try
            			{
            				// Written straight from m_byResponse before any other command can
            				// overwrite it; a successful read always holds 512 bytes.
            				out.write( m_shuttle.m_byResponse, 0, bytesToWrite);
            			}
            			catch ( IOException ex )
            			{
            				m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_WRITE_TO_DATAFILE);
            				m_messenger.setTaskComplete();
            				m_owner.Reset(-1);
            				return;
            			}

            			// Moves to the next page's byte address.
            			i += 512;

            			// Example with 1536 total bytes: after the first page 512 / 1536 * 100 =
            			// 33.3, rounded to 33; the messenger and log are updated only when the
            			// rounded value rises.
            			dPercentComplete = ((double)(i - m_shuttleBank.getFileIDNumber()) / (double)iTotalBytes) * 100.0f;
            			dPercentComplete = Math.round(dPercentComplete);

            			if ( (int)dPercentComplete > iPercentComplete )
            			{
            				iPercentComplete = (int)dPercentComplete;
            				m_messenger.setPercentComplete(iPercentComplete);
            				m_shuttle.getOnsetSystem().writeLoggingMessage(String.valueOf((int)dPercentComplete) + "% complete");
            			}

            			// Cancel is checked after each successful page; it sets 0 percent and
            			// completes, leaving the pages written so far in the file.
            			if ( m_messenger.getWorkerQuit() )
            			{
            				m_messenger.setPercentComplete(0);
            				m_messenger.setTaskComplete();
            				m_owner.Reset(-1);
            				return;
            			}

            			m_messenger.updateUIRead( i - m_shuttleBank.getFileIDNumber(), iTotalBytes );

                        dProgress = (i - m_shuttleBank.getFileIDNumber()) / (double)iTotalBytes;
                        dProgress *= 100.0f;

                        // With the -10 start and 1536 bytes, the first page calls Reset(33); the
                        // next needs more than 43, so 66 is reported, then 100.
                        if ( (int)dProgress > iLastProgressReported + iProgressDelta )
                        {
                            int iProgress = (int)dProgress;
                            m_owner.Reset(iProgress);
                            iLastProgressReported = iProgress;
                        }
            		}
            		else
            		{
            			// Error occurred -- no data returned--retry twice, then report error
            			m_shuttle.getOnsetSystem().writeLoggingMessage( Level.SEVERE,"No data returned on READ (block) # = "
            				+ j + ", retry # " + ++iRetryCount );
            			// iRetryCount counts consecutive failures and goes back to 0 on success:
            			// failures one and two retry the same page, the third in a row ends the
            			// readout with SHUTTLE_ERROR_READING_FILE.
            			if ( iRetryCount < 3 )
            			{
            				j--;                // do not increment progress
            				continue;           // try again
            			}
            			// not successful three times; report error
            			m_messenger.setErrorCode(OMessageLibrary.SHUTTLE_ERROR_READING_FILE);
            			m_messenger.setTaskComplete();
            			return;
            		}
            	}
            	try
                {
                	out.close();
                }
                catch ( Exception e )
                {
                	e.printStackTrace();
                }
            }	
            catch (IOException e) // We couldn't create the output file
            {
                m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);
                m_messenger.setTaskComplete();
                m_owner.Reset(-1);
                return;
            }

            // Completion is signalled before the final log lines; Reset(-1) writes nothing.
            m_messenger.setTaskComplete();
            m_owner.Reset(-1);

            // Reset the status
            m_owner.reportProgress(OLogger.olmessageBundle.getString("device.selected"));
            m_owner.reportSuccess(OLogger.olmessageBundle.getString("in.hoboware"));

        }
    }

/** This inner class implements the 'bulk readout' of shuttle memory */
    private class OBulkReadout extends Thread
    {
        /**
         * Convenience form with the messenger first; it forwards to the main constructor with the
         * first two arguments swapped.
         */
        protected OBulkReadout( OMessenger p_Messenger, OLoggerUF512 p_Owner, OLoggerUF512 p_OConnect, File[] p_Files )
        {
            this( p_Owner, p_Messenger, p_OConnect, p_Files );
        }

        /**
         * bulkReadout passes the same object as owner and connection, so m_OConnect.m_byResponse
         * holds the page just read through m_owner.
         */
        protected OBulkReadout( OLoggerUF512 p_Owner, OMessenger p_Messenger, OLoggerUF512 p_OConnect, File[] p_Files )
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_OConnect = p_OConnect;
            m_Files = p_Files;
        }

        //buffers used  shuttle and messenger
        private OShuttle m_OConnect = null;
        private OMessenger m_messenger = null;
        private File[] m_Files;
        private OLoggerUF512 m_owner;

        /**
         * Dumps the whole 4194304-byte memory page by page into a new temp file, which is stored
         * in m_Files[0] only after every page was read and the stream closed; cancel, write errors
         * and three consecutive failed reads end the thread early with m_Files[0] left null.
         */
        @Override
        public void run()
        {
            // Error code 1 while running; it is set to 0 only after the full dump, and each early
            // exit sets its own code.
            m_messenger.setErrorCode(1);

            //bookmark the current time
            long lStartBookmark = Calendar.getInstance().getTimeInMillis();

            // number of 512-byte pages in the device memory
            int iPageCount = m_owner.getMaxMemorySize() / 512;
            // 4194304 / 512 = 8192 pages; iTotalSize is the byte total used for progress.
            int iTotalSize = m_owner.getMaxMemorySize();

            int iRetryCount = 0;
            // Both the next device address and the count of bytes written so far.
            int iLastByteRead = 0;
            int iPercentComplete = -1;
            boolean readSuccess = false;

            // Setup a file to dump data
            File file;
            try
            {
                file = File.createTempFile("Onset", null);

                file.deleteOnExit();
            }
            catch ( IOException theException )
            {
                m_messenger.setPercentComplete(0);
                m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);
                return;
            }

            DataOutputStream out;
            try
            {
                out = new DataOutputStream( new FileOutputStream( file ) );
            }
            catch ( IOException ex )
            {
                m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);
                m_messenger.setTaskComplete();
                return;
            }

            // Perform the bulk READ command
            for ( int i = 1; i <= iPageCount; i++ )
            {
                try
                {
                    // The address sent is the number of bytes already written, so pages are read
                    // at 0, 512, 1024 and so on.
                    readSuccess = m_owner.executeDTF_PAGE_READ_FASTCommand( iLastByteRead );
                }
                catch ( OException ex )
                {
                    readSuccess = false;
                }
                catch ( Exception e )
                {
                    System.out.println("Exception caught");
                }

                // test to see if we received data
                if ( readSuccess )
                {
                    iRetryCount = 0;                    // successful, reset retry count
                    // A successful read means the reply size is exactly 512, so the address
                    // advances by one page.
                    int bytesToWrite = m_owner.getOConnect().getDataSize();      // Get the data size from response packet

                    try
                    {
                        out.write( m_OConnect.m_byResponse, 0, bytesToWrite );
                    }
                    catch ( IOException ex )
                    {
                        m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_WRITE_TO_DATAFILE);
                        m_messenger.setTaskComplete();
                        return;
                    }

                    iLastByteRead += bytesToWrite;

                    // Example: after page 41, 41 * 512 / 4194304 * 100 = 0.5005, rounded to 1, the
                    // first report; each whole percent is reported once.
                    double dPercentComplete = i * 512.0 / iTotalSize * 100.0;
                    int iPercentReport = (int) Math.round(dPercentComplete);

                    if ( iPercentReport > iPercentComplete )
                    {
                        System.out.println("Percent Complete = " + dPercentComplete);
                        m_messenger.setPercentComplete(iPercentReport);
                        m_OConnect.getOnsetSystem().writeLoggingMessage(iPercentReport + "% complete");
                        iPercentComplete = iPercentReport;
                    }

                    // Cancel is checked after each successful page and sets USER_CANCELLED_ACTION;
                    // the partial temp file is not handed out.
                    if ( m_messenger.getWorkerQuit() )
                    {
                        m_messenger.setPercentComplete(0);
                        m_messenger.setTaskComplete();
                        m_messenger.setErrorCode(OMessageLibrary.USER_CANCELLED_ACTION);
                        return;
                    }

                    // i << 9 is the byte count done after page i.
                    m_messenger.updateUIRead( i << 9, iTotalSize );
                }
                else
                {
                    // Error occurred -- no data returned--retry twice, then report error
                    m_OConnect.getOnsetSystem().writeLoggingMessage( Level.SEVERE, "No data returned on READ (block) # = "
                        + i + ", retry # " + ++iRetryCount );
                    // The same rule as in OReadout: the counter resets on success, and the third
                    // consecutive failure ends the dump; decrementing i retries the same page.
                    if ( iRetryCount >= 3 )
                    {
                        m_messenger.setErrorCode(OMessageLibrary.SHUTTLE_ERROR_READING_FILE);
                        m_messenger.setTaskComplete();
                        return;
                    }
                    i--;                // do not increment progress
                }
            }

            try
            {
                out.close();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

            // The file is published only here, after the stream is closed.
            m_Files[0] = file;

            //bookmark the current time
            long lEndBookmark = Calendar.getInstance().getTimeInMillis();
            // convert milliseconds to minutes
            double dTotalTime = (lEndBookmark - lStartBookmark) * 1.67e-05;
            // Elapsed milliseconds times 1.67e-05, about 1 / 60000, give minutes; e.g. 120000 ms
            // prints about 2.0.
            System.out.println("Full Readout took: " + dTotalTime + "minutes");

            m_messenger.setErrorCode(0);
            m_messenger.setTaskComplete();
        }
    }

/** This inner class implements the reading of shuttle file headers */
    private class OFileHeaderRead extends Thread
    {
        /**
         * Convenience form with the messenger first; it forwards to the main constructor with the
         * first two arguments swapped.
         */
        protected OFileHeaderRead( OMessenger p_Messenger, OLoggerUF512 p_Owner, OLoggerUF512 p_OConnect )
        {
            this( p_Owner, p_Messenger, p_OConnect );
        }

        protected OFileHeaderRead( OLoggerUF512 p_Owner, OMessenger p_Messenger, OLoggerUF512 p_OConnect )
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_OConnect = p_OConnect;
        }

        //buffers used  shuttle and messenger
        private OMessenger m_messenger = null;
        private OLoggerUF512 m_OConnect;
        private OLoggerUF512 m_owner;

        /**
         * Clears the bank list, then rebuilds it with getShuttleFiles; the messenger reports error
         * code 0 even when single banks were marked with errors.
         */
        @Override
        public void run()
        {
            m_OConnect.m_shuttleBanks.clear();
            m_messenger.setErrorCode(0);
            m_owner.getShuttleFiles( m_messenger );
            m_messenger.setTaskComplete();
        }
    }

/** This inner class implements the reading of the firmware */
    private class OFirmware extends Thread
    {
        /**
         * Uses the enclosing instance as the device object.
         */
        public OFirmware( OMessenger p_Messenger, byte[] p_byFirmwareHex )
        {
            this( OLoggerUF512.this, p_Messenger, p_byFirmwareHex );
        }

        public OFirmware( OLoggerUF512 p_OConnect, OMessenger p_Messenger, byte[] p_byFirmwareHex )
        {
            m_OConnect = p_OConnect;
            m_messenger = p_Messenger;
            m_byFirmwareHex = p_byFirmwareHex;
        }

        private byte[] m_byFirmwareHex;
        private OMessenger m_messenger;
        private OLoggerUF512 m_OConnect;

        /**
         * Uploads the image to EEPROM in 512-byte pages, reads every page back to compare, then
         * zeroes the first four bytes of data page 0 and resets the device. Each failing step sets
         * an error code, 0 percent and task complete, then returns.
         */
        @Override
        public void run()
        {
            int length = m_byFirmwareHex.length;
            // Doubled because progress spans two passes: the write pass reports iPage / 2n and the
            // verify pass (iPage + n) / 2n. Example for a 2048-byte image: writing reports 0, 12,
            // 25 and 37, verifying 50, 62, 75 and 87, then 100 at the end.
            length *= 2;

            // The first two bytes must match a fixed signature, or the upload is refused before
            // anything is sent.
            if (!(m_byFirmwareHex[0] == (byte)'¶' && m_byFirmwareHex[1] == (byte)'Ã'))
            {
                m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Invalid firmware hex file");
            	m_messenger.setErrorCode(OMessageLibrary.ERROR_INVALID_FIRMWARE_FILE);
            	m_messenger.setPercentComplete(0);

            	m_messenger.setTaskComplete();
            	return;
            }

            try
            {
                // Start writing the program to EEPROM...
                int iIndex = 0;

                // iPage steps through page starts 0, 512 and so on; iIndex is the next image byte
                // to send and carries across pages.
                for ( int iPage = 0; iPage < m_byFirmwareHex.length; iPage += 512 )
                {
                    // Set registers to write in the page where data is coming
                    try
                    {
                        // A page command for the same start comes before the chunks, and the page
                        // write follows them.
                        if ( !m_OConnect.executeEEPROM_PAGE_READCommand( iPage ) )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                        	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                    	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    // This outer loop goes until it has filled in up to a 512-byte page
                    while (iIndex < (iPage + 512) && iIndex < m_byFirmwareHex.length)
                    {
                        int iLength = 0;
                        // Chunk sizes: 26 when a full chunk still ends inside both the image and
                        // the page, otherwise the rest of the image or of the page, whichever is
                        // shorter. Example for page 0 of a large image: 19 chunks of 26 reach 494,
                        // and since 494 + 26 = 520 passes the page end, the last chunk is 512 -
                        // 494 = 18.
                        if (iIndex + 26 < m_byFirmwareHex.length &&
                                iIndex + 26 < (iPage + 512))
                            iLength = 26;
                        else if (iIndex < m_byFirmwareHex.length &&
                                    (m_byFirmwareHex.length - iIndex) < (iPage + 512 - iIndex))
                            iLength = m_byFirmwareHex.length - iIndex;
                        else
                            iLength = (iPage + 512) - iIndex;

                        // Fill in the buffer first and then repeat the loop
                        try
                        {
                            // The page position is iIndex - iPage; the 18-byte chunk above goes to
                            // position 494 from image position 494.
                            if ( !m_OConnect.executeBUFFER_WRITECommand( iIndex - iPage,
                                                                            iIndex, iLength,
                                                                            m_byFirmwareHex ) )
                            {
                                m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                            	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                            	m_messenger.setPercentComplete(0);

                            	m_messenger.setTaskComplete();
                            	return;
                            }
                        }
                        catch ( Exception e )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                        	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }

                        // NOTE: To make sure host and device stay in sync about where data is coming from,
                        // we need to keep track of our own index
                        iIndex += iLength;
                    } // end inner while

                    // Then actually do the transfer...
                    try
                    {
                        // Sent only after the whole page has been loaded in chunks.
                        if ( !m_OConnect.executeEEPROM_PAGE_WRITECommand( iPage ) )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
                        	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
                    	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    // Write-pass progress uses the doubled length, so this pass never reports more
                    // than 50.
                    m_messenger.setPercentComplete( (int)(((double)iPage / (double)(length)) * 100.0f) );
                }

                // --------------------------------------------------------------------------------------------
                // Now verify, i.e. repeat the above-only this time to read and compare results

            	iIndex = 0;
                // The verify pass starts again at image byte 0 and reads the pages in the same
                // order they were written.
                for ( int iPage = 0; iPage < m_byFirmwareHex.length; iPage += 512 )
                {
                    // Set registers to read the page back
                    try
                    {
                        if ( !m_OConnect.executeEEPROM_PAGE_READCommand( iPage ) )
                        {

                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                        	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                    	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    // Stops once every image byte has been compared.
                    if ( iIndex >= m_byFirmwareHex.length )
                        break;

                    int iLength;
                    // Compares a full 512 bytes per page, or the remainder on the last page; e.g.
                    // a 1300-byte image compares 512, 512 and 276.
                    if (iIndex + 512 < m_byFirmwareHex.length)
                        iLength = 512;
                    else
                        iLength = m_byFirmwareHex.length - iIndex;

                    // Read the page back into the response buffer
                    try
                    {
                        // The page read back lands in m_byResponse, compared from byte 0 below.
                        if ( !m_OConnect.executeBUFFER_READCommand() )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                        	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                    	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    // Any differing byte fails the page; the OException thrown goes to the outer
                    // catch, which reports ERROR_WRITING_FIRMWARE.
                    boolean bVerify = true;
                    for (int i = 0; i < iLength; i++)
                    {
                        if (m_byFirmwareHex[iIndex + i] != m_OConnect.m_byResponse[i])
                            bVerify = false;
                    }

                    // Check the verification...
                    if ( !bVerify )
                    {
                        // error so throw an exception
                        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.ERROR_VERIFYING_FIRMWARE, OMessageLibrary.getMessage(OMessageLibrary.ERROR_VERIFYING_FIRMWARE));
                    }

                    iIndex += iLength;

                    // Verify progress is offset by the image length, so this pass reports between
                    // 50 and 100.
                    m_messenger.setPercentComplete( (int)(((double)(iPage + m_byFirmwareHex.length) / (double)(length)) * 100.0f) );
                }

                // --------------------------------------------------------------------------------------------
                // Now send the command to have the firmware program flashed to internal...
                m_OConnect.getOnsetSystem().writeLoggingMessage("Firmware program written...");

                try
                {
                    // The next three steps match wipeShuttleHeader: read data page 0, write four
                    // zero bytes at its start, write it back. With the magic word gone, the next
                    // readLoggerHeader takes the default-header path.
                    if ( !m_OConnect.executeDTF_PAGE_READCommand( 0 ) )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                    	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }
                }
                catch ( Exception ex )
                {
                    m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                try
                {
                    byte[] byDefault = { (byte)0, (byte)0, (byte)0, (byte)0 };

                    if ( !m_OConnect.executeBUFFER_WRITECommand( 0,
                                                                 0, 4,
                                                                 byDefault ) )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                    	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }
                }
                catch ( Exception e )
                {
                    m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                try
                {
                    if ( !m_OConnect.executeDTF_PAGE_WRITECommand( 0 ) )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command");
                    	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }
                }
                catch ( Exception ex )
                {
                    m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command");
                	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                try
                {
                    // The result of the reset is not checked
                    m_OConnect.executeRESETCommand();
                }
                catch ( Exception ex )
                {
                	m_messenger.setErrorCode(OMessageLibrary.ERROR_VERIFYING_FIRMWARE);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                // --------------------------------------------------------------------------------------------
                m_messenger.setErrorCode(0);
                // Success is reported only after the reset command has been sent.
                m_messenger.setPercentComplete(100);
                m_messenger.setTaskComplete();
            }
            catch ( Exception e )
            {
                // Catches the verification mismatch and any other exception not handled by the
                // steps above, reporting ERROR_WRITING_FIRMWARE at 0 percent.
                System.out.println("Firmware not upgraded");

            	m_messenger.setErrorCode(OMessageLibrary.ERROR_WRITING_FIRMWARE);
            	m_messenger.setPercentComplete(0);

            	m_messenger.setTaskComplete();
            }
        }
    }
}//end class
