package RalreVan;

import Milebex.PreferencesDialog;

import Graphing.ULGHelp;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * <p>Description: This is the class that contains Flash memory wrapping 
 * 			specific code for USB loggers
 * </p>
 */

public abstract class OLoggerUFWrap extends OLoggerUSB
{
	/**
	 * Static member defines the fixed page size to use for wrapping
	 */
	protected static final int USERIES_WRAP_PAGE_SIZE = 0x800;
    
	/**
	 * ArrayList contains OBlockEventHeader objects, works only during
	 *  readout operations, emptied and refilled as necessary
	 */
    private ArrayList<OBlockEventHeader> blockEventHeaders = new ArrayList<OBlockEventHeader>();
	/**
	 * Value indicating the start of data address (in bytes/octets) for 
	 * 	this logger, inclusive.
	 */
    private int startOfDataAddress;
	/**
	 * Value indicating the wrapping page size (in bytes/octets) for 
	 * 	this logger, inclusive.
	 * (The wrapping page size is the size of the page that is used to
	 * 	store BEH data of wrapped data)
	 */
    private int wrapPageSize;
	/**
	 * Value indicating the number of wrapping pages for this logger
	 */
    private int wrapPageCount;
    
    public OLoggerUFWrap()
    {
        super();
    }
    
    public OLoggerUFWrap(OnsetSystem objSystem, ODevice objDevice)
    {
        super(objSystem, objDevice);
    }
    
	/**
	 * The actual readout background thread specifically for regular Readout operations
	 */
	protected OLoggerUSB.OReadout m_OReadout = null;
	/**
	 * The actual readout background thread specifically for Wrap Readout operations
	 */
	protected OLoggerUFWrap.OWrapReadout m_OWrapReadout = null;

    /**
     * Method will initialize the very first four bytes of each wrap page
     * 	after the first, so that only valid data will be considered during
     * 	a later wrapped readout.
     * 
     * The WRITE command is used for this, writing four 0xff bytes
     * 
     * @param byPatternArray The relaunch buffer that each WRITE command
     * 	is copied into
     * @param iRelaunchIndex The current index (value) that must be passed
     * 	into the relaunch algorithm
     * @return The updated relaunch value index
     */
    public int initializeBEHs(byte[] byPatternArray, int iRelaunchIndex)
    {
    	// Create the byte array with the value to write, in this
    	//  case four bytes of 0xff value
		byte[] byWriteArray = new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, 
				(byte) 0xff};
    	int iStop, iIncr, iTotalStops, iCurValue;
    	
    	iCurValue = iRelaunchIndex;
    	// The address of the last used wrap page, the first page
    	//  is skipped
		iTotalStops = getWrapPageSize() * getWrapPageCount();
    	// Pages are visited at multiples of the wrap page size, starting at one page in. With a
    	// page size of 0x800 and a count of 3, the writes go to 0x800, 0x1000 and 0x1800, so the
    	// last address equals the page size times the count.
    	iIncr = getWrapPageSize();
		// Loop through and send a WRITE command for each page that we need to write
    	for (iStop = getWrapPageSize(); iStop <= iTotalStops; iStop += iIncr)
        {
            try
            {
				// Issue the WRITE command, must increment the location counter so that relaunch works
				//  correctly
				executeWRITECommand(iStop, byWriteArray, 0, 4);                        
	            // Each WRITE is copied into the relaunch buffer right after it is sent, so the
	            // returned index moves forward by one copied command per page actually written.
	            iCurValue = copyCommandToRelaunchBuffer(byPatternArray, iCurValue);                        
            }
            catch(Exception e)
            {
		        // Raise exception message
				getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.initializeBEHs - " +
					"Exception on WRITE = " + e.getMessage() + ", at address " +
					iStop);
                // On the first failed WRITE the loop stops. The returned index then only counts
                // the commands that were copied before the failure.
                break;
            }
        }    	
    	// If the page size or count makes the loop empty, nothing is written and the index passed
    	// in is returned unchanged.
    	return iCurValue;    	
    }

    /**
     * Returns a OBlockEventHeader object that matches the passed page index value 
     * 
     * @param byPageData The entire data array to be parsed
     * @param iPageIndex integer value containing the wrap page index of the 
     * 	OBlockEventHeader to return in the passed data array
     * @param iStartOfDataAddress integer value added to the bit address of 
     * 	the page to locate the events to parse
     * @return Returns an OBlockEventHeader object that matches the passed page 
     *  index value, or null if none was found
     */
    protected OLoggerUFWrap.OBlockEventHeader getBlockEventHeader(
    	byte[] byPageData, 
		int iPageIndex,
		int iStartOfDataAddress)
    {
        OLoggerUFWrap.OBlockEventHeader objBlockEventHeader = null;
		// Moves the page index to the address of the page in memory that needs to be 
		//  scanned
		int iCurAddress = iPageIndex * getWrapPageSize();
        // The page size is counted in bits here because event offsets are bit addresses. A 0x800
        // byte page spans 0x4000 bits.
        int iPageSize = getWrapPageSize()*8;
		int iCurOffset = 0, iEventSize = 0;
        int i;
		OEvent objEvent;
		boolean bValidPage = false;

		// Is the page number passed in valid?
		if(!(iPageIndex > 0 && iPageIndex <= (getMemorySize()/getWrapPageSize())))
		{
			// Raise exception message
			getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OBlockEventHeader." +
				"getBlockEventHeader - Invalid block number = " +
				iPageIndex);
			// Page 0 is never accepted, so index 1 is the first page that can hold a header.
			return null;
		}

		// Is the page # greater than the number of pages detected
		if(iPageIndex > getWrapPageCount())
		{
			// Raise exception message
			getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OBlockEventHeader." +
				"getBlockEventHeader - asked for page # " + iPageIndex +
			", last used page # is " + getWrapPageCount());
			// Pages past the detected page count are refused even when they are inside memory.
			return null;
		}

		// Verify that at least one event code is present in this page to 
		//  verify that it's been used.  If there isn't, skip to the 
		//  next page
		for(i=0;i<Math.min((iStartOfDataAddress/8)+1,8);i++)
		{
			// A page counts as used only if one of its first bytes is not 0xff. That is the value
			// initializeBEHs writes, so pages that were reset but never rewritten are rejected. At
			// most 8 bytes are checked, and fewer when the start of data address is small.
			if(byPageData[iCurAddress+i] != (byte) 0xff)
			{
				bValidPage = true;
				break;
			}
		}
		if(!bValidPage)
		{
			// Raise exception message
			getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OBlockEventHeader." +
				"getBlockEventHeader - Found unused BEH in Block # " +
				iPageIndex);
			return null;
		}

		// Create the OBlockEventHeader object
	    objBlockEventHeader = new OLoggerUFWrap.OBlockEventHeader(this, this);

		// Reads the contents of the current page into the byte
		//  array of the OBlockEventHeader object
        System.arraycopy(
                byPageData, 
                iCurAddress, 
                objBlockEventHeader.pageData, 
                0,
                Math.min(getWrapPageSize(), byPageData.length - iCurAddress));
				
		// Parse the BEH in the page, offsets are counted in bits
        int iPageBitAddress = iCurAddress * 8;
        // Parsing begins at the page's bit address plus the start of data address. For page 2 with
        // a 0x800 byte page and a start of 0x800, it starts at bit 0x8000 + 0x800.
        iCurOffset = iPageBitAddress + iStartOfDataAddress;
        // The limit becomes the absolute bit address of the end of this page, so the loop never
        // reads into the next page.
        iPageSize = iPageSize + iPageBitAddress;
		// While we are still in the same total data page, parse for events
        while (iCurOffset < iPageSize)
        {
            try
            {
				// Get the event type, event subcode and temporal offset for each event
				//  in the event page.  The value returned by parseEventIntoObject
				//  is used to locate the next event in the list
				objEvent = new OEvent();
				// The value returned is used as the end position of this event when working out
				// where the next event starts.
				iEventSize = objEvent.parseEventIntoObject(byPageData, iCurOffset, this);
            }
            catch(Exception e)
            {
		        // Raise exception message
				getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.OBlockEventHeader." +
					"getBlockEventHeader - Error when extracting event code, message = " +
					e.getMessage());
                // An event that fails to parse makes the whole page unusable. No partial header is
                // returned.
                return null;
            }
            // Record the event in the header, U-Series and Phoenix events
			//  use different codes
			if (!objEvent.isPhoenixEvent())
			{
				switch(objEvent.getEventType())
				{
					case 0:
						objBlockEventHeader.m_bButtonDown = false;
						break;

					case 1:
						objBlockEventHeader.m_bButtonDown = true;
						break;

					case 2:
						objBlockEventHeader.secondsSinceLaunch = objEvent.getTemporalOffset();
						break;

					case 4:
						objBlockEventHeader.m_bBatteryGood = false;
						break;

					case 5:
						objBlockEventHeader.m_bBatteryGood = true;
						break;

					case 8:
						objBlockEventHeader.m_bLine1Open = true;
						break;

					case 9:
						objBlockEventHeader.m_bLine1Open = false;
						break;

					// Custom event, the subcode tells what it holds
				   	case 14:
						switch(objEvent.getEventSubcode())
						{
							case 2:
								// Only the low 16 bits of the temporal offset are kept as the
								// timestamp.
								objBlockEventHeader.pageTimestamp = objEvent.getTemporalOffset() & 0x000000000000ffff;
								break;

							case 4:
								// Block number will be positive
								objBlockEventHeader.blockNumber = objEvent.getTemporalOffset() & 0x00000000000000ff;
								break;
							
							case 5:
								// Only the low byte holds the alarm count
								objBlockEventHeader.m_iAlarmCount = (int) (objEvent.getTemporalOffset() & 0x00000000000000ff);
								break;

							case 6:
								// The EOF offset is stored relative to the start of the page, in
								// bits.
								objBlockEventHeader.eofOffset = iEventSize - (iCurAddress * 8);
								objBlockEventHeader.m_bIsValid = true;
								// After this record, we know that the Block Event Header is all that
								//  remains, any other data shall be ignored!
								return objBlockEventHeader;
						
							default:
								getOnsetSystem().writeLoggingMessage(Level.FINER, 
										"OLoggerUFWrap.OBlockEventHeader." +
										"getBlockEventHeader - Unexpected U-Series sub-event code encountered = " + 
										objEvent.getEventSubcode() + 
										" at location " + iCurOffset);
								break;
						}                                  
						break; 
                                
					default:
						getOnsetSystem().writeLoggingMessage(Level.FINER,
								"OLoggerUFWrap.OBlockEventHeader." +
								"getBlockEventHeader - Unexpected U-Series event code encountered = " + 
								objEvent.getEventType() + 
								" at location " + iCurOffset);
						break;
				}
			}
			else
			{
				switch(objEvent.getEventType())
				{
					case 6:
						objBlockEventHeader.m_bLine1Open =  true;
						break;
					case 7:
						objBlockEventHeader.m_bLine1Open =  false;
						break;
					case 8:
						objBlockEventHeader.m_bLine2Open = true;
						break;
					case 9:
						objBlockEventHeader.m_bLine2Open = false;
						break;
					case 10:
						objBlockEventHeader.m_bLine3Open = true;
						break;
					case 11:
						objBlockEventHeader.m_bLine3Open = false;
						break;
					case 12:
						objBlockEventHeader.m_bLine4Open = true;
						break;
					case 13:
						objBlockEventHeader.m_bLine4Open = false;
						break;

					// Custom event, the subcode tells what it holds
					case 14:
						switch(objEvent.getEventSubcode())
						{
			               	case 0:
								objBlockEventHeader.m_bHostIsConnected = true;
		                        break;
							
							case 1:
								objBlockEventHeader.secondsSinceLaunch = objEvent.getTemporalOffset();						
								break;

							case 3:
								objBlockEventHeader.m_bButtonDown = false;
								break;

							case 4:
								objBlockEventHeader.m_bButtonDown = true;
								break;

							case 5:
								objBlockEventHeader.m_bBatteryGood = false;
		                        break;

							case 6:
								objBlockEventHeader.m_bBatteryGood = true;
		                    	break;
							
							case 16:
								objBlockEventHeader.pageTimestamp = objEvent.getExtEventData() & 0x000000000000ffff;
								break;
							
							case 17:
								objBlockEventHeader.blockNumber = objEvent.getExtEventData();
								break;
							
							case 18:
								objBlockEventHeader.m_iAlarmCount = (int) objEvent.getExtEventData();
								break;
							
							case 19:
								objBlockEventHeader.m_bIsValid = true;
								objBlockEventHeader.eofOffset = objEvent.getFinalBitOffset() - (iCurAddress * 8);
								// This is the same EOF handling as the U-Series path, but the end
								// position comes from the event's final bit offset and not from
								// the parse return value.
								return objBlockEventHeader;
							
							case 24:
								objBlockEventHeader.setLine1Alarm(true);
								break;
							
							case 25:
								objBlockEventHeader.setLine1Alarm(false);
								break;
					                    	
							case 26:
								objBlockEventHeader.setLine2Alarm(true);
								break;
							case 27:
								objBlockEventHeader.setLine2Alarm(false);
								break;
							case 28:
								objBlockEventHeader.setLine3Alarm(true);
								break;
							case 29:
								objBlockEventHeader.setLine3Alarm(false);
								break;
							case 30:
								objBlockEventHeader.setLine4Alarm(true);
								break;
							case 31:
								objBlockEventHeader.setLine4Alarm(false);
								break;

							// Converted to a 32 bit integer
							//  for getting the raw calibration value
							case 32:
								objBlockEventHeader.m_iCalibrationValue = (int) objEvent.getExtEventData();
								break;

							// For getting the raw data value
							case 35:
								objBlockEventHeader.m_lRawDataValue = objEvent.getExtEventData();
								break;

							default:
								getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.OBlockEventHeader." +
									"getBlockEventHeader - Unexpected Phoenix sub-event code encountered, type = " + 
									objEvent.getEventSubcode() + 
									" at location " + iCurOffset);
								break;
						}
						break;

					default:
						getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.OBlockEventHeader." +
							"getBlockEventHeader - Unexpected Phoenix event code encountered, type = " + 
							objEvent.getEventType() + 
							" at location " + iCurOffset);
						break;
				}
			}
			// Move on to the next event
			iCurOffset = iEventSize + iStartOfDataAddress;
        }
		
		// When the page ends without an EOF event, the header is discarded even if other fields
		// were parsed.
		getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.OBlockEventHeader." +
			"getBlockEventHeader - Did not find the BEH EOF in page # " +
			iPageIndex);
				
		// No EOF event was found, so the header is not valid
		return null;
    }
    
	/**
	 * Returns the blockEventHeaders
     *
	 * @return Returns the blockEventHeaders
	 */
	public ArrayList<OBlockEventHeader> getBlockEventHeaders()
	{
		return blockEventHeaders;
	}
	/**
	 * Sets the blockEventHeaders
	 * @param alBlockEventHeaders The blockEventHeaders to set.
	 */
	public void setBlockEventHeaders(ArrayList alBlockEventHeaders)
	{
		this.blockEventHeaders = alBlockEventHeaders;
	}
	/**
	 * Returns the startOfDataAddress
     *
	 * @return Returns the startOfDataAddress.
	 */
	public int getStartOfDataAddress()
	{
		return startOfDataAddress;
	}
	/**
	 * Sets the startOfDataAddress
	 * @param iStartOfDataAddress The startOfDataAddress to set.
	 */
	public void setStartOfDataAddress(int iStartOfDataAddress)
	{
		this.startOfDataAddress = iStartOfDataAddress;
	}
	/**
	 * Returns the wrapPageSize
     *
	 * @return Returns the wrapPageSize.
	 */
	public int getWrapPageSize()
	{
		return wrapPageSize;
	}
	/**
	 * Sets the wrapPageSize
	 * @param iWrapPageSize The wrapPageSize to set.
	 */
	public void setWrapPageSize(int iWrapPageSize)
	{
		this.wrapPageSize = iWrapPageSize;
	}
    /**
     * Returns the maximum wrap page count for this logger
     *
     * @return int value of the maximum wrap page count
     */
    public int getMaxWrapPageCount()
    {
       return getMemorySize() / getWrapPageSize();
    }
	/**
	 * @return Returns the wrapPageCount.
	 */
	public int getWrapPageCount()
	{
		return wrapPageCount;
	}
	/**
	 * @param iWrapPageCount The wrapPageCount to set.
	 */
	public void setWrapPageCount(int iWrapPageCount)
	{
		this.wrapPageCount = iWrapPageCount;
	}
    /**
     * Returns the current wrap count for this logger
     *
     * @return short value of the wrap count
     */
    public short getWrapCount()
    {
        long lWrapCount = 0;
        int iMaxPages;
        short sWrapCount = 0;
        
        if(getBlockEventHeaders() != null && getBlockEventHeaders().size() > 0)
        {		
            // The wrap count comes only from the block number of the first header after
            // reassembly. A value of 1 means the memory never wrapped.
            lWrapCount = getBlockEventHeaders().get(0).blockNumber;
            iMaxPages = getMaxWrapPageCount();
            if(lWrapCount == 1)
            {
                sWrapCount = 0;
            }
            else
            {
                // For example, with 512 maximum pages and a first block number of 1030, the count
                // is 1030/512 + 1 = 3.
                sWrapCount = (short) ((lWrapCount/iMaxPages) + 1);
            }
        }
        return sWrapCount;
    }
    /**
     * If necessary scan through memory to verify page count of data pages, 
     *  in this case, the page count for wrapped data
     *  
     * @param iDataSize Integer value of total bytes of data
     */
    @Override
    protected void scanForWrappedPageCount(int iDataSize)
    {
		// Detect how many valid data pages were are going to need to process when we parse
		//  all of the wrapped data
		if (getLaunchParameters().getWrapEnabled() && getWrapPageCount() == 0)
		{
		    // The data size is rounded up to whole pages. For example, 0x1801 bytes with 0x800
		    // byte pages gives 4 pages. The count is only set while it is still 0, so a count
		    // found earlier is kept.
		    if (iDataSize%getWrapPageSize() == 0)
				setWrapPageCount(iDataSize / getWrapPageSize());
			else
				setWrapPageCount((iDataSize + (getWrapPageSize()-(iDataSize%getWrapPageSize()))) / getWrapPageSize());
		}    	
    }
    /**
     * Reassembles the BEHs for the wrapped Flash memory logger pages
     * 
     * @param byFlashArray A reference to the byte array of data to be parsed
     * @param iStartOfDataAddress Integer value for the current start of data offset
     * 
     * @return The number of valid OBlockEventHeader objects found, or 0, if there
     * was an error reading the OBlockEventHeaders
     */
	protected int reassembleWrappedData(byte[] byFlashArray, int iStartOfDataAddress)
	{                        		
		int i, iTempWrapCount;
		getOnsetSystem().writeLoggingMessage(Level.FINEST, "OLoggerUFWrap.reassembleWrappedData - Started");
        OLoggerUFWrap.OBlockEventHeader objBlockEventHeader;

		// Clear existing entries from the OBlockEventHeader collection
		blockEventHeaders.clear();

		// Build a collection of OBlockEventHeader objects in blocks of Flash page numbers
		for (i=1;i < getWrapPageCount(); i++)
		{
			// Get the OBlockEventHeader object for each page #
			objBlockEventHeader = getBlockEventHeader(byFlashArray, i, iStartOfDataAddress);
			// If a valid object was found, add it to the collection
			if(objBlockEventHeader != null)
			{
				blockEventHeaders.add(objBlockEventHeader);					                    
                getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.reassembleWrappedData: " + 
                    " Block #: " + i + ", BEH.SecondsSinceLaunch = " + 
					objBlockEventHeader.secondsSinceLaunch + ", BEH.Block # = " +
					objBlockEventHeader.blockNumber);                    
			}
			// The first non-valid object is the terminating object
			else
			{
				// Headers are collected only from a run of valid pages. Pages after the first
				// invalid one are ignored, even if they are valid.
				break;
			}
		}

		getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.reassembleWrappedData - BEH collection contains " + blockEventHeaders.size() +
		    " entries");

		getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.reassembleWrappedData - check for re-ordering the blocks in the collection by timestamp");                
		// Rotate the collection until the first block number is no longer
		//  greater than the last one
		iTempWrapCount = 0;
		i = blockEventHeaders.size()-1;
		if(i >= 0)
		{
		    // The list is rotated until the first block number is no greater than the last one.
		    // This brings the oldest block to the front after a wrap. The loop ends because each
		    // step moves one entry to the end of the list.
		    while(blockEventHeaders.get(0).blockNumber > (blockEventHeaders.get(i).blockNumber))
            {
                getOnsetSystem().writeLoggingMessage(Level.FINEST, "OLoggerUFWrap.reassembleWrappedData: " +
                    "Moving block # " + blockEventHeaders.get(0).blockNumber);                    
                blockEventHeaders.add(blockEventHeaders.get(0));
                blockEventHeaders.remove(0);
                iTempWrapCount++;
            }
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "OLoggerUFWrap.reassembleWrappedData - Finished - moved " +
				iTempWrapCount + " entries");                
			// The returned size is at least 1 here. A return of 0 means no header was found.
			return blockEventHeaders.size();
		}
		getOnsetSystem().writeLoggingMessage(Level.FINEST, "OLoggerUFWrap.reassembleWrappedData - general failure occurred reading the block event headers");
		return 0;
	}
    /**
     * @see OLogger#readoutLogger(OMessenger, boolean, boolean)
     */
    @Override
    public boolean readoutLogger(OMessenger objMessenger, boolean bExtendLaunchFlag, boolean bPauseLoggerFlag)
    {
        if(isStatic())
		{
			// Static loggers are never read out through this path.
			return false;
		}		

		DecimalFormat df = new DecimalFormat("####.00");
        double dTotalMem = Runtime.getRuntime().totalMemory() / 1048576.0;
        getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Used = " + df.format(dTotalMem) + " MB)");
        dTotalMem = Runtime.getRuntime().freeMemory() / 1048576.0;
        getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Free = " + df.format(dTotalMem) + " MB)");
		
        // Completes the list of channels and channel objects to include with
		//  all of the statistics calculated from them later
        ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);
		
		// Get any user interaction that may alter the contents or handling of the dataset
		checkForUIInteraction(objDataSet);

		ArrayList<OChannel> objChannels = new ArrayList<OChannel>();

		OChannel objChannel;

		// Collect the real, enabled channels of type 45
		for(int i=0;i < objDataSet.getChannels().size();i++)
       		{
       			objChannel = objDataSet.getChannels().get(i);
			// Only channels of type 45 that are both real and enabled get runtime channels built
			// for them.
			if (objChannel.getChannelTypeIdentifier() == 45
					&& objChannel.isReal()
					&& objChannel.isEnabled())
			{
				objChannels.add(objChannel);
			}
		}

		for(OChannel channel : objChannels)
		{
			buildRuntimeChannelCollection(objDataSet, channel);
		}

			// For these devices, insert the Light and Occupancy channels,
			//  if the preference asks for them
			switch(getDevice().getPID())
			{
				// Light and occupancy channels are added only for these two product IDs, and only
				// when the preference is on.
				case 0x1003:
				case 0x1023:
					boolean bShowLightAndOccupancy = getOnsetSystem().getPreferences().getBoolean("show_light_and_occ", PreferencesDialog.bSHOW_LIGHT_AND_OCC);
					if(bShowLightAndOccupancy)
					{
						createLightOccupancyChannels(objDataSet);
					}
					break;                
			}										

		// Set the loggerParameters for each enabled channel, after adding the light
		//  and occupancy channels, if necessary
        setLoggerParameters(new OLogger.OLoggerParameters(objDataSet, this));

        for(int i=0;i < objDataSet.getChannels().size();i++)
        {
	        objChannel = objDataSet.getChannels().get(i);
	        objChannel.setLoggerParameters(getLoggerParameters());
        }
        
        // Calculate the first sample time.
		// Get the exact time of when the logger was last launched
	    Calendar executionCal = Calendar.getInstance();
	    executionCal.setTimeZone(getLastLaunchTime().getTimeZone());
	    executionCal.setTime(getLastLaunchTime().getTime());   
        // Milliseconds are cleared so the launch time and the first sample time fall on whole
        // seconds.
        executionCal.clear(Calendar.MILLISECOND);
        objDataSet.setLastLaunchTime(executionCal);
        

		// Figure the time of when the logger actually started logging
	    executionCal.add(Calendar.SECOND, getLaunchParameters().getDelay());
        executionCal.clear(Calendar.MILLISECOND);

        objDataSet.setFirstSampleTime(executionCal);
		
		// Sets the first sample time on each channel
		for(int i=0;i < objDataSet.getChannels().size();i++)
		{
			objDataSet.getChannels().get(i).setFirstSampleTime(objDataSet.getFirstSampleTime());
		}				
		
		// Sets the time zone offsets for this dataset
		objDataSet.setTZOffset(getTZOffset());
		
		objDataSet.setRawTZOffset(getRawTZOffset());
		
		// Log the launch time and the time of the first sample
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
		formatter.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + 
			formatter.format(objDataSet.getLastLaunchTime().getTime()));
		formatter.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " +
			ULGHelp.formatSpecial((SimpleDateFormat)formatter, objDataSet.getFirstSampleTime().getTime()));                

        // Sets the calculated time interval between logger events
        objDataSet.setInterval(getLoggingInterval());
        
        boolean bRealAnalogChannelExists = false;
        
        for(int i=0;i < objDataSet.getChannels().size();i++)
        {
	        objChannel = objDataSet.getChannels().get(i);
			// If the channel is real and it is enabled,
			//  and its type is neither 10 nor 9 ...
			//  Then, we have an analog channel, so set the flag that will prevent us
			//  from actually issuing a CUSTEVT command
			if((objChannel.isReal())  && 
				(objChannel.isEnabled())  && 
				(objChannel.getChannelTypeIdentifier() != 10) &&
                (objChannel.getChannelTypeIdentifier() != 9))
			{
				// We have found at least one enabled, analog channel, so set the 
				//  flag to prevent us from issuing the CUSTEVT command
				bRealAnalogChannelExists = true;
				// One real, enabled channel whose type is neither 10 nor 9 is enough to skip the
				// custom event.
				break;
			}
        }
        // Are there currently no real, enabled, analog channels?
        if(!(bRealAnalogChannelExists))
        {
            // Is this logger a Phoenix logger with firmware version < 2.31 (561 decimal)?
            if(getDevice().isPhoenixDevice() && !(this instanceof OLoggerUSBUX90) && getDevice().getVersionNumber() < 561)
            {
                // Yes, raise an error log message
                getOnsetSystem().writeLoggingMessage("Logger is a Phoenix device " + 
                    "with firmware version " + 
                    Integer.toHexString(getDevice().getVersionNumber()) + 
                    ", less than the required 2.31 for the CUSTEVT command");
            }
            else
            {
		        // Issue the CUSTEVT command in order to create a custom event
				getOnsetSystem().writeLoggingMessage("Logger has no real, enabled, analog channels, " +
					"issuing custom event");
				try
				{
					// Send CONNECT first, then the CUSTEVT command
					executeCONNECTCommand();
					// A failure in CONNECT or CUSTEVT is only logged, and the readout still
					// continues.
					executeCUSTEVTCommand(new byte[] {(byte) 0x0f, (byte) 0x00,
						(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00});
				} 
				catch (OException e)
				{
					getOnsetSystem().writeLoggingMessage("Exception caught while " + 
						"issuing CONNECT or CUSTEVT commands, ex = " + 
						e.getLocalizedMessage());
				} 
            }
        }
		
		// Stop the logger first, if asked to
		if (bExtendLaunchFlag && !stopLogger())
		{
			// Error out here, the logger could not be stopped
            objMessenger.setErrorCode(OMessageLibrary.COULD_NOT_STOP_LOGGER);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
		}                
        // Add the dataset to the dataset collection of the OLogger
        m_objDataSetCollection.clear();
        m_objDataSetCollection.add(objDataSet);

        try
        {
			// The wrap readout thread is used only when wrap is enabled at launch. Otherwise the
			// plain readout thread runs.
			if (getLaunchParameters().getWrapEnabled())
			{
				// Set the readout thread
				m_OWrapReadout = new OLoggerUFWrap.OWrapReadout(this, objMessenger, 
						objDataSet, this);
				// Run the readout thread
				m_OWrapReadout.start();
			}
			else
			{
				// Set the readout thread
				m_OReadout = new OLoggerUSB.OReadout(this, objMessenger, objDataSet, this);
				// Run the readout thread
				m_OReadout.start();			    	
			}
        }
        catch(Exception e)
        {
            // Raise exception
            getOnsetSystem().writeLoggingMessage("Caught exception " + e.getLocalizedMessage() +
                " while starting OWrapReadout or OReadout");
            return false;
        }
        // A return of true means only that the thread started. It does not mean the readout has
        // finished.
        return true;
    }
	/**
	 * Sets various memory specific paramaters
	 * 
	 * @param iMemorySize - The total number of bytes of Flash memory in the logger
	 * @param iStartOfDataAddress - The Start of Data address for the logger
	 * @param iBlockSize - The block size in bytes
	 */
	protected void setMemoryParams(int iMemorySize, int iStartOfDataAddress, 
			int iBlockSize)
	{
		setMemorySize(iMemorySize);
		setStartOfDataAddress(iStartOfDataAddress);
		// The size of a wrapped page is the same as the start of data address
		setWrapPageSize(iStartOfDataAddress);
		setBlockSize(iBlockSize);
		// Set the native memory size
		setNativeMemorySize(iMemorySize);
		// The last block index is zero-based. For example, 0x100000 bytes of memory with 0x1000
		// byte blocks gives 255.
		setLastBlockNumber(iMemorySize/iBlockSize-1);		
	}

	/**
	 * Holds the values parsed from the block event header of one wrap page
	 *  in Flash memory
	 */
	public static class OBlockEventHeader
	{
		protected long secondsSinceLaunch;
		protected long blockNumber;
		protected long eofOffset;
		public 	  boolean m_bIsValid;
		protected int m_iAlarmCount;
		protected boolean m_bButtonDown;
		protected boolean m_bBatteryGood;
		protected boolean m_bLine1Open;
		protected boolean m_bLine2Open;
		protected boolean m_bLine3Open;
		protected boolean m_bLine4Open;
		protected boolean m_bHostIsConnected;
		// The line alarms are false by default, they are set when an
		//  alarm event is read from the OBlockEventHeader and cleared
		//  again by the matching alarm clear event.
		protected boolean m_bLine1Alarm;
		/**
		 * The alarm flags stay false unless an alarm event sets them.
		 */
		protected boolean m_bLine2Alarm;
		protected boolean m_bLine3Alarm;
		protected boolean m_bLine4Alarm;
	    /**
		 * Page timestamp, taken from the low 16 bits of the flash page event
		 */
		protected double pageTimestamp;
		// The Calibration Reference value
		protected int m_iCalibrationValue;
		// The raw bytes of the page
		protected byte[] pageData;
		// For storing the raw value information
		protected long m_lRawDataValue;
		/**
		 * Constructor for barebones model without parsing and initializing the OBlockEventHeader object
		 * 
		 * @param objParent the logger whose wrap page size sets the size of the page data
		 */
		protected OBlockEventHeader(OLoggerUFWrap objLogger, OLoggerUSB objParent)
	    {
	        // The buffer length is read from the parent logger, so the wrap page size must already be
	        // set when this object is built. A page size of 0 gives an empty buffer.
	        pageData = new byte[((OLoggerUFWrap) objParent).getWrapPageSize()];
	        // A header stays invalid until its EOF event is parsed.
	        m_bIsValid = false;
	    }       
		/**
		 * Constructor for barebones model without parsing and initializing the OBlockEventHeader object
		 * 
		 * @param byteData the byte array to be kept as the page data
		 */
		protected OBlockEventHeader(OLoggerUFWrap objLogger, byte[] byteData, OLoggerUSB objParent)
	    {
	        // The array passed in is stored as given, without being copied.
	        pageData = byteData;
	        m_bIsValid = false;
	    }
	    /**
	     * Accessor method to determine if line 1 alarm is set
	     * 
	     * @return Whether line 1 alarm is set or not
	     */
	    public boolean isLine1Alarm()
	    {
	        return m_bLine1Alarm;
	    }
	    /**
	     * Access method to set the line 1 alarm
	     * 
	     * @param bSet The new alarm status
	     */
	    public void setLine1Alarm(boolean bSet)
	    {
	        m_bLine1Alarm = bSet;
	    }
	    /**
	     * Accessor method to determine if line 2 alarm is set
	     * 
	     * @return Whether line 2 alarm is set or not
	     */
	    public boolean isLine2Alarm()
	    {
	        return m_bLine2Alarm;
	    }
	    /**
	     * Access method to set the line 2 alarm
	     * 
	     * @param bSet The new alarm status
	     */
	    public void setLine2Alarm(boolean bSet)
	    {
	        m_bLine2Alarm = bSet;
	    }
	    /**
	     * Accessor method to determine if line 3 alarm is set
	     * 
	     * @return Whether line 3 alarm is set or not
	     */
	    public boolean isLine3Alarm()
	    {
	        return m_bLine3Alarm;
	    }
	    /**
	     * Access method to set the line 3 alarm
	     * 
	     * @param bSet The new alarm status
	     */
	    public void setLine3Alarm(boolean bSet)
	    {
	        m_bLine3Alarm = bSet;
	    }
	    /**
	     * Accessor method to determine if line 4 alarm is set
	     * 
	     * @return Whether line 4 alarm is set or not
	     */
	    public boolean isLine4Alarm()
	    {
	        return m_bLine4Alarm;
	    }
	    /**
	     * Access method to set the line 4 alarm
	     * 
	     * @param bSet The new alarm status
	     */
	    public void setLine4Alarm(boolean bSet)
	    {
	        m_bLine4Alarm = bSet;
	    }
	}

	/**
	   Thread handling the "wrap" retrieval of logging data from UF-type loggers.
	   It informs the main thread of the progress and completion of the readout.
	*/
	public static class OWrapReadout extends Thread {

		protected OWrapReadout(OLoggerUFWrap wrattaper, OMessenger om, ODataSet ds, OLogger lggr) {
			super();
			wrapper = wrattaper;
			messenger = om;
			dataSet = ds;
			logger = lggr;
			blockSize = logger.getBlockSize();
			wrapPageSize = wrapper.getWrapPageSize();
			// start with the maximum page count; run() sets the real one once it is known
			wrapper.setWrapPageCount(wrapper.getMaxWrapPageCount());
			maxWrapPageCount = wrapper.getMaxWrapPageCount();
		}

		private byte[] readLoggerPage(int pageNo) {
			// Pages outside 0 to the maximum page count minus 1 return null, the same result as a
			// failed read.
			if ((pageNo < 0) || (pageNo > wrapper.getMaxWrapPageCount() - 1))
				return null;
			byte[] resulting = new byte[wrapper.getWrapPageSize()];
			int sourceAddress;
			int j = 0;
			// Integer division: any part of a page beyond whole blocks is never read and stays zero in
			// the result.
			int k = wrapper.getWrapPageSize() / blockSize;
			for (int i = 0; i < k; i++) {
				sourceAddress = pageNo * wrapper.getWrapPageSize() + wrapper.getBlockSize() * i;
				try {
					// read one block of the page
					if (!((OLoggerUSB)logger).executeREADCommand(sourceAddress)) {
						logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Error on executeREADCommand");
						return null;
					}
					// check for possibly illegitimate page (BEH in first 4 bytes)
					if ((sourceAddress % wrapper.getWrapPageSize()) == 0) {
						// this MWBP is first in its page extract BEH
						if (OLoggerUtilities.convertToInteger(wrapper.m_byResponse, 0, 4) == -1) {
							// An all-ones header on page 1 is expected for an empty logger launched
							// with wrap enabled, so that page is still copied.
							if (logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty() && (pageNo == 1))
								logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Found unused page # 1, logge on delayed launch");
							else {
								// This flag lets run() tell the end of used memory apart from a read
								// error when null is returned.
								unusedBehFound = true;
								logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Encountered unused BEH in page # " + pageNo);
								return null;
							}
						}
					}
					// Each block's response is packed one after the other, so the page holds k times
					// the data size.
					System.arraycopy(wrapper.m_byResponse, 0, resulting, j, wrapper.getOConnect().getDataSize());
					j += wrapper.getOConnect().getDataSize();
				}
				catch (Exception e) {
					logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Exception = " + e.getMessage());
					return null;
				}
			}
			return resulting;
		}

		// scans the page at multiples of the channel bit size for a logger note event with sub-code 4
		// and returns its block number, or -1 if none is found
		private int findBlockNumberEvent(byte[] pageBytes, int channelBitSize) {
			// Bits are counted from the page start; scanning begins one channel sample in, and each
			// event is followed by one more channel sample before the next event.
			int bitCount = pageBytes.length << 3;
			int bitCursor = channelBitSize;
			int code, percent, temp;
			long value = 0L;
			while (bitCursor < bitCount) {
				try {
					code = OSample.intGetXBits(pageBytes, bitCursor, 4);
				}
				catch (Exception e) {
					wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Error when extracting event code, message = " + e.getMessage());
					return -1;
				}
				bitCursor += 4;
				try {
					percent = OSample.intGetXBits(pageBytes, bitCursor, 4);
				}
				catch (Exception e) {
					wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Error when extracting event code, message = " + e.getMessage());
					return -1;
				}
				bitCursor += 4;
				if (percent > 0) {
					try {
						// The 4-bit count gives the value length in 4-bit steps, so 3 means a 12-bit
						// value; 0 means no value follows and the previous value is kept.
						temp = percent << 2;
						value = OSample.longGetXBits(pageBytes, bitCursor, temp);
					}
					catch (Exception e) {
						wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Error when extracting event interval, message = " + e.getMessage());
						return -1;
					}
					bitCursor += temp;
				}
				switch (code) {
					case 0:
						break;
					case 4:
						break;
					case 14:	// sub-code is in the top byte of the event value
						// Event values are 4 bits per count step, so the sub-code byte sits just below
						// the top; e.g. a count of 4 gives a 16-bit value and a shift of 8.
						long subcode = (value >> ((percent << 2) - 8)) & 0xFFL;
						if (subcode == 4L) {
							// The block number is the low byte of the event value, so it is always
							// between 0 and 255.
							int blockNo = (int)(value & 0xFF);
							return blockNo;
						}
						break;
					case 2:
					case 9:
						break;
					default:
						wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Unexpected event code encountered = " + code);
						break;
				}
				bitCursor += channelBitSize;
			}
			return -1;
		}

		// scans the page at multiples of the channel bit size for extended event 0x11
		// and returns its time and event data
		private long[] findPhoenixExtendedEvent(byte[] pageBytes, int channelBitSize, byte eventCode) throws OException {
			// Every event here must begin with nibble 0xE; any other code ends the scan with an
			// exception instead of skipping.
			int bitCount = pageBytes.length << 3;
			int bitCursor = channelBitSize;
			int code, percent, temp;
			long[] values = new long[2];
			// A value stays -1 when its 4-bit length count is 0, so callers can tell a missing field
			// from a zero.
			values[0] = -1L;
			values[1] = -1L;
			while (bitCursor < bitCount) {
				try {
					// primary event code is first nibble, 0xE
					code = OSample.intGetXBits(pageBytes, bitCursor, 4);
					if (code != 0xE) {
						throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.STATUS_GENERAL_FAILURE, "OLoggerUFWrap.findPhoenixExtendedEvent - wrong Event code");
					}
					bitCursor += 4;
					// next byte is the extended event code
					code = OSample.intGetXBits(pageBytes, bitCursor, 8);
					bitCursor += 8;
					percent = OSample.intGetXBits(pageBytes, bitCursor, 4);
					bitCursor += 4;
					if (percent > 0) {
						try {
							temp = percent << 2;
							values[0] = OSample.longGetXBits(pageBytes, bitCursor, temp);
						}
						catch (Exception e) {
							wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = " + e.getMessage());
							throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.STATUS_GENERAL_FAILURE, "OLoggerUFWrap.findPhoenixExtendedEvent - invalid time data");
						}
						bitCursor += temp;
					}
					percent = OSample.intGetXBits(pageBytes, bitCursor, 4);
					bitCursor += 4;
					if (percent > 0) {
						try {
							temp = percent << 2;
							values[1] = OSample.longGetXBits(pageBytes, bitCursor, temp);
						}
						catch (Exception e) {
							wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = " + e.getMessage());
							throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.STATUS_GENERAL_FAILURE, "OLoggerUFWrap.findPhoenixExtendedEvent - invalid event data");
						}
						bitCursor += temp;
					}
				}
				catch (Exception e) {
					wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting event code, message = " + e.getMessage());
					throw new OException(e);
				}
				OLoggerUSB.EventTable evT;
				if ((evT = wrapper.getEventEntryCustom((byte)code)) != null) {
					wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - found extended event " + evT.getDescription());
				}
				// Only the time and data of extended event 0x11 are returned; other extended events
				// are logged and skipped.
				if (code == 0x11)
					return values;
				bitCursor += channelBitSize;
			}
			// Reaching the page end without 0x11 is treated as a failure, and run() reports it with
			// error code 1.
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.STATUS_GENERAL_FAILURE, "OLoggerUFWrap.findPhoenixExtendedEvent - didn't find event");
		}

		@Override
		public void run() {
			int k = 0, pageNo = 0, percent, previousPercent = -1, byteCtr;
			int channelByteSize = 0;

			messenger.setErrorCode(0);
			logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Start of readout - Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
			// An image already in the data set means a readout was done; the thread refuses to
			// overwrite it and reports 2077.
			if (dataSet.getLoggerImage() != null) {
				// only allowed if there is no current logger image in the data set
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.READOUT_MEMORY_ALREADY_ALLOCATED);
				messenger.setTaskComplete();
				return;
			}
			dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
			// Wrap readout needs data to start at the wrap start address and wrapping to be enabled;
			// otherwise it reports 2156.
			if (logger.getStartOfData() == wrapper.getStartOfDataAddress()) {
				if (!logger.getLaunchParameters().getWrapEnabled()) {
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.WRAP_SOD_ADDRESS_INVALID);
					messenger.setTaskComplete();
					return;
				}
			}
			else {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.WRAP_SOD_ADDRESS_INVALID);
				messenger.setTaskComplete();
				return;
			}

			OChannel onc;
			for (int h = 0; h < dataSet.getChannels().size(); h++) {
				onc = dataSet.getChannels().get(h);
				if (onc == null)
					continue;
				// The first enabled channel whose type is not 9 or 10 sets the sample bit size used to
				// step between events; it stays 0 if none matches.
				if ((onc.isEnabled()) && (onc.getChannelTypeIdentifier() != 9) && (onc.getChannelTypeIdentifier() != 10)) {
					channelByteSize = onc.getBitSize();
					break;
				}
			}
			// read the first two pages
			byte[] byArray;

			try {
				byArray = readLoggerPage(0);
				if (byArray == null) {
					messenger.setPercentComplete(0);
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
					return;
				}
				System.arraycopy(byArray, 0, dataSet.m_loggerImage.m_byLoggerData, 0, byArray.length);
				byteCtr = 0 + byArray.length;
				dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + byArray.length);
				byArray = readLoggerPage(1);
				if (byArray == null) {
					messenger.setPercentComplete(0);
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
					return;
				}
				int dataEndAddress = wrapper.getDatafilePtr();
				if (logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty()) {
					logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Logger is empty and wrapping, set EOF in page 1.");
					// An empty wrapping logger has no header in page 1, so an all-ones EOF marker is
					// written there before the page is copied into the image.
					byArray[0] = (byte)0xFF;
					byArray[1] = (byte)0xFF;
					byArray[2] = (byte)0xFF;
					byArray[3] = (byte)0xFF;
				}
				System.arraycopy(byArray, 0, dataSet.m_loggerImage.m_byLoggerData, byteCtr, byArray.length);
				byteCtr += byArray.length;
			    dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + byArray.length);
				if (logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty()) {
					logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Logger is empty and wrapping, so no BEH's will have been set up.");
				}
				else if (logger.isEmpty()) {
					logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Read first two blocks, no more data to be read");
					messenger.setPercentComplete(100);
					messenger.setTaskComplete();
					return;
				}
				else {
					long apexValue;
					if (logger.getDevice().isPhoenixDevice()) {
						long[] timeAndData = findPhoenixExtendedEvent(byArray, channelByteSize, (byte)0x11);
						apexValue = timeAndData[1];
					}
					else
						apexValue = findBlockNumberEvent(byArray, channelByteSize);
			    	// A block number of 1 means memory has not wrapped yet; e.g. with an end address
			    	// of 5000 and 2048-byte pages the count is 5000 / 2048 + 1 = 3.
			    	if (apexValue == 1L) { 
			    		// not wrapped yet: last page is the one holding the end of data
			    		maxWrapPageCount = dataEndAddress / wrapPageSize + 1;
					}
					else {
						// wrapped: the whole memory is in use
						maxWrapPageCount = logger.getMemorySize() / wrapPageSize;
					}

			    	logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Current EOF = " + dataEndAddress + ", Last page = " + maxWrapPageCount);
			    	wrapper.setWrapPageCount(maxWrapPageCount);
					// This is a byte total used only for progress, so the percentage can pass 100 when
					// more pages are read than counted.
					int totalPagesToRead = wrapper.getWrapPageCount() * wrapPageSize;

				    // read the other pages
					int lastPageNo = (logger.getMemorySize() / wrapPageSize) - 1;
					// Pages are read up to the end of memory whatever the count above is; reading
					// stops early only at an unused page.
					for (pageNo = 2; pageNo <= lastPageNo; pageNo++) {
						byArray = readLoggerPage(pageNo);
						if (byArray == null) {
							if (unusedBehFound) {
								// fill up presumed last 4 bytes with EOF marker
								for (int i = 0; i < 4; i++) {
									// The 0xFF marker goes just after the last copied page, so parsing
									// stops where the valid data ends.
									dataSet.m_loggerImage.m_byLoggerData[byteCtr + i] = (byte)0xFF;
								}
								break;
							}
							else {
								messenger.setPercentComplete(0);
								messenger.setErrorCode(1);
								messenger.setTaskComplete();
								return;
							}
						}
						System.arraycopy(byArray, 0, dataSet.m_loggerImage.m_byLoggerData, byteCtr, byArray.length);
						byteCtr += byArray.length;
					    dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + byArray.length);
						percent = (int)Math.round(((double)byteCtr / (double)totalPagesToRead) * 100.0);

						if (percent > previousPercent) {
							messenger.setPercentComplete(percent);
							logger.getOnsetSystem().writeLoggingMessage(percent + "% complete");
							previousPercent = percent;
						}
						// this will cause a cancel command from UI to be processed:
						if (messenger.getWorkerQuit()) {
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
						// this will cause the UI to update the read progress:
						messenger.updateUIRead(byteCtr, totalPagesToRead);
					}
					if (pageNo > lastPageNo)
						logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Page readout processed last page, done");
				}
			}
			catch (Exception e) {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(1);
				messenger.setTaskComplete();
				return;
			}
			// A second cancel check covers a quit that arrives after the last page, before the slow
			// parse starts.
			if (messenger.getWorkerQuit()) {
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
			// we now have the entire image, we can call parseSensorData
			try {
				// byteCtr, not the full memory size, limits parsing to the bytes actually copied into
				// the image.
				k = wrapper.parseSensorData(dataSet, byteCtr, messenger);
				logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.OWrapReadout.run: Processed sample count = " + k);
			}
			catch (OException e) {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(e.getStatus());
				messenger.setTaskComplete();
				return;
			}
			// Status bits are cleared only after a successful parse, so failed or cancelled readouts
			// leave them set.
			logger.clearLoggerStatusBits();
			messenger.setTaskComplete();
		}

		private OLogger logger = null;
		private OMessenger messenger = null;
		private ODataSet dataSet;
		private boolean unusedBehFound = false;

		private int blockSize, wrapPageSize, maxWrapPageCount;

		private OLoggerUFWrap wrapper;

	}
}
