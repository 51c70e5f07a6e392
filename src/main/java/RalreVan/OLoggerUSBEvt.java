package RalreVan;

import Milebex.OSwingUtilities;

import Graphing.ULGHelp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * The OLoggerUSBEvt class defines all members that are common
 * to loggers that support events, or combinations of states and events.
 * <p>
 * This class is also used as a foundation class for additional
 * specific loggers. Additional member data and functionality is defined
 * in the base classes that this class inherits from.
 */
public abstract class OLoggerUSBEvt //Note that this class is abstract
        extends
            OLoggerUSB {
    /**
     * Holds whatever state name a caller assigns. Nothing in this class reads it while parsing.
     */
    private String stateName;

    /**
     * Construct an OLoggerUSBEvt object that is not initialized; must be instantiated.
     */
    public OLoggerUSBEvt() {
    }

    /**
     * Construct an OLoggerUSBEvt object with a pre-instantiated OnsetSystem object.
     * 
     * @param objSystem the pre-instantiated OnsetSystem object
     * @param objDevice the device associated with this logger
     */
    public OLoggerUSBEvt(OnsetSystem objSystem, ODevice objDevice) {
        super(objSystem, objDevice);
    }
    
    /**
     * Checks if the profile of a specific data logger contains event or combination state and event channels.
     *
     * @return flag to indicate the presence of one or more event or combination state and event channels
     */
    @Override
    public boolean hasEventOrStateChannels() {
        // Every logger built on this class reports event channels, whatever its profile holds.
        // Callers can rely on that to take the event-aware parsing path.
        return true;
    }

    /**
     * Parses the logged sample and event data held in the data set.
     *
     * @param objDataSet    the data set that collects the results
     * @param iDLength      the maximum number of bytes that contain logged data
     * @param objWorker     if processing in a threaded mode, the OMessenger associated with the thread
     *
     * @return the number of samples processed
     *
     * @exception OException an enumerated set of values that can be translated from the error index
     */
    @Override
    public int parseSensorData(ODataSet objDataSet, int iDLength, OMessenger objWorker)
        throws OException {
        // Delegates with bBulkRead false, so parsePostProcess always runs at the end of this
        // overload.
        return parseSensorData(objDataSet, iDLength, objWorker, false);
    }

    /**
     * Parses the logged sample and event data held in the data set.
     *
     * @param objDataSet    the data set that collects the results
     * @param iDLength      the maximum number of bytes that contain logged data
     * @param objWorker     if processing in a threaded mode, the OMessenger associated with the thread
     * @param bBulkRead     flag to indicate prior data bulk read status
     *
     * @return the number of samples processed
     *
     * @exception OException an enumerated set of values that can be translated from the error index
     */
    @Override
    public int parseSensorData(ODataSet objDataSet, int iDLength, OMessenger objWorker, boolean bBulkRead)
        throws OException {
        OChannel        objTempChannel;
        OChannel[]      rgobjChannels;
        OEvent          poEvent, poEOFEvent;

        DateFormat      dfTemp;
        Calendar        calCurrentSample, calCurrentEvent;
        int             iEventFlag, iEvtIDOffset, iEventEnd;
        int             iCurrentInterval, iBitsPerSample, iFirstBitSize;
        int             iChannelCount, iSampleCount, iEventCount, iEndCheckValue, iEVTSize, iExpectedSamples;
        int             iBitsAvailable, iReadyToMakeIntervalTimeArray, iByteNumber;
        int             iDAT, iBitPosition;
        byte            byEventCode, byIntervalNibbles, byCustomEventID;
        boolean         bIsEvent;
        long            lSeconds, lEventInterval, lCurrentEventTime, lTemp;

        iSampleCount = 0;
        iEventCount = 0;
        iByteNumber = 0;
        iFirstBitSize = 0;
        iDAT = 0;

        rgobjChannels = new OChannel[objDataSet.getChannels().size()];

        for (iChannelCount = 0; iChannelCount < objDataSet.getChannels().size(); iChannelCount++) {
            objTempChannel = objDataSet.getChannels().get(iChannelCount);
            rgobjChannels[iChannelCount] = objTempChannel;

            // Channel types 9 and 10 are event and combination flag channels. They are never
            // marked as sample channels, so they add no bits to a sample record. This only ever
            // sets the flag to true; a channel marked by an earlier call stays marked.
            if (objTempChannel.isEnabled() && objTempChannel.getChannelTypeIdentifier() != 9 && objTempChannel.getChannelTypeIdentifier() != 10) {
                rgobjChannels[iChannelCount].setUsedInCalculation(true);
            }
        }

        //Walk through the channels to determine the bits per sample
        iBitsPerSample = 0;
        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
            if (rgobjChannels[iChannelCount].isReal() && rgobjChannels[iChannelCount].isUsedInCalculation()) {
                // A sample record packs the bits of every real, active channel with no padding.
                // For example, two 12-bit channels plus one 8-bit channel give a 32-bit record.
                iBitsPerSample += rgobjChannels[iChannelCount].getBitSize();
            }
        }

        // This is the memory size in bytes times 8. For example, 65536 bytes give 524288 bits. A
        // sample is read only while its whole record ends inside this bit count.
        iBitsAvailable = (getMemorySize()) << 3; //Bits available for reading - data and events

        if (iBitsPerSample > 0) {
            iByteNumber = objDataSet.getLoggerImage().getResponseLength();
            // The expected count is the number of whole sample records between the start of data
            // and the end of the response. It only sizes the arrays; it never limits the loop.
            iExpectedSamples = (iByteNumber - getStartOfData()) / (getSampleSize() / 8);
        } else {
            iExpectedSamples = 0;
        }

        getOnsetSystem().writeLoggingMessage("Buffer size=" + iByteNumber + ", Samples expected=" + iExpectedSamples);
        getOnsetSystem().writeLoggingMessage("Start of data=" + getStartOfData() + ", Memory size=" + super.getMemorySize());
        getOnsetSystem().writeLoggingMessage("Bits per sample=" + iBitsPerSample + ",  Initial Logging interval=" + getLoggingInterval());

        //Allow some headroom in the sample allocation
        iEVTSize = 0;
        if (iExpectedSamples > 0) {
            // Adds 10% headroom for the samples, floored at 5 extra slots. For example, 100
            // expected samples allocate 110, while 20 expected allocate 25 rather than 22. With no
            // sample channels the size stays 0.
            iEVTSize = (int) (iExpectedSamples + iExpectedSamples * 0.1);

            if (iEVTSize < (iExpectedSamples + 5)) {
                iEVTSize = iExpectedSamples + 5;
            }
        }

        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
        	objTempChannel = rgobjChannels[iChannelCount];

            switch (objTempChannel.getChannelTypeIdentifier()) {
                case 9:
                case 10:
                    //Treat all event and combination flag channels the same
                    objTempChannel.setDataOArray(new OArray(100, 100));
                    objTempChannel.setEventTimeOArray(new OArray(100, 100));
                    break;

                default:
                    if (objTempChannel.isUsedInCalculation()) //only do this for active channels
                    {
                        objTempChannel.createDataArray(iEVTSize);
                    }
                    break;
            }
        }

        // Bit positions are absolute in the logger image. The start of data is a byte offset, so
        // it is shifted into bits.
        iBitPosition = getStartOfData() << 3; //zero position in bit stream index for samples

        for (iByteNumber = 0; iByteNumber < rgobjChannels.length; iByteNumber++) {
            if (rgobjChannels[iByteNumber].isUsedInCalculation()) {
                // Only the first active channel's width matters here. An event marker is that
                // channel's field filled with all ones. With no active channel the width stays 0,
                // and then every 4-bit read counts as an event.
                iFirstBitSize = rgobjChannels[iByteNumber].getBitSize();
                break;
            }
        }

        //The event code nibble follows the event flag
        iEvtIDOffset = iFirstBitSize + 4;

        iEventFlag = 0;
        for (int iIdx = 0; iIdx < iFirstBitSize; iIdx++) {
            // This builds a mask of iFirstBitSize ones. For example, width 12 gives 0xFFF. A
            // 16-bit read of 0xFFF2 then matches the flag, and its low nibble is event code 2.
            iEventFlag = (iEventFlag << 1) | 0x1; // we know these are 1's
        }

        calCurrentSample = (Calendar) objDataSet.getFirstSampleTime().clone();
        calCurrentEvent = (Calendar) objDataSet.getFirstSampleTime().clone();

        dfTemp = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        dfTemp.setTimeZone(calCurrentEvent.getTimeZone());

        getOnsetSystem().writeLoggingMessage("Baseline first sample or event time in parser= " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));
        getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader() + ", Current SOD= " + getStartOfData());
        getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr() + ", Initial Interval=" + getLoggingInterval());

        getOnsetSystem().writeLoggingMessage("Current bit=" + iBitPosition + ", Bits per sample=" + iBitsPerSample);
        getOnsetSystem().writeLoggingMessage("Number of expected samples=" + iExpectedSamples + ", Sample space allocation=" + iEVTSize);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + iFirstBitSize + ", Event flag=" + Integer.toHexString(iEventFlag));

        // Steps back one interval so that the first increment in the sample loop lands exactly on
        // the first sample time.
        calCurrentSample.add(Calendar.SECOND, -(int) getLoggingInterval());

        if (getLaunchParameters().getIntervalCount() > 1) {
            iReadyToMakeIntervalTimeArray = 1;
            // Parsing always starts with the first configured interval. Later intervals are
            // applied only when a subcode 2 event of code 14 appears in the stream.
            iCurrentInterval = (int) getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            // With more than one interval, each sample's interval is recorded through
            // setTimeValue, so the time array must be sized like the data arrays.
            createTimeArray(iEVTSize);
            getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + iCurrentInterval + ", and time array size is " + iEVTSize);
        } else {
            iReadyToMakeIntervalTimeArray = 0;
            iCurrentInterval = (int) getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + iCurrentInterval);
        }

        parsePreProcess(objDataSet);//call any pre-process function at entry to method
                             
        // Starts one interval negative, so the first sample brings the elapsed seconds to 0.
        // Events seen before any sample are then timed from that same origin.
        lSeconds = -iCurrentInterval; //this adjusts for both first sample setup AND current event processing

        lCurrentEventTime = 0;
        lEventInterval = 0;

        for (int iIndex = 0; iIndex < objDataSet.getChannels().size(); iIndex++) {
        	objTempChannel = objDataSet.getChannels().get(iIndex);
            // Every channel's time and sensor stores are opened here. They must be closed with
            // complete() after the loop; the early return on a quit request skips that.
            objTempChannel.getTimeData().begin();
            objTempChannel.getSensorData().begin();
        }

        while (iDAT == 0) {
            //Ask for termination
            if (objWorker != null && objWorker.getWorkerQuit()) {
                objWorker.setPercentComplete(0);
                objWorker.setTaskComplete();
                return -1;
            }

            try {
                // Reads the flag plus the code nibble in one call. For example, a 12-bit flag
                // means 16 bits are read. An exception here means the buffer ended before any EOF
                // code, so an EOF event (code 15) is made up.
                iEndCheckValue = OSample.intGetXBits(objDataSet.getLoggerImage().getLoggerData(), iBitPosition, (byte) (iFirstBitSize + 4));
            } catch (Exception ex) { //create an EOF event here, because we hit the end of the byte buffer without seeing an EOF event code in the stream                   
                getOnsetSystem().writeLoggingMessage("Error when checking for EOF data, message = " + ex.getMessage());

                poEOFEvent = new OEvent(0);
                poEOFEvent.setDescription(getEventEntry((byte) 15).getDescription()); //getting the default description of this event...
                poEOFEvent.setEventType((byte) 15);
                poEOFEvent.setTemporalOffset(0);

                // The made-up EOF event takes the later of the last sample time and the last event
                // time, so it never precedes recorded data.
                if (calCurrentSample.after(calCurrentEvent)) {
                    poEOFEvent.setDateTime(calCurrentSample);
                } else {
                    poEOFEvent.setDateTime(calCurrentEvent);
                }

                objDataSet.addEvent(poEOFEvent);

                getOnsetSystem().writeLoggingMessage("EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, poEOFEvent.getDateTime().getTime()));

                break;
            }

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "EndCheck data = " + Integer.toHexString(iEndCheckValue));

            // The unsigned shift drops the code nibble, leaving only the flag bits to compare
            // against the all-ones mask.
            bIsEvent = (iEndCheckValue >>> 4) == iEventFlag;

            if (bIsEvent) {
                byEventCode = (byte) (iEndCheckValue & 15);
            } else {
                byEventCode = (byte) 0xFF; // not a legal event code
            }

            iByteNumber = iBitPosition / 8; //floor to get iByteNumber in bytes

            // Stops once the byte cursor passes either the physical memory or the caller's data
            // length. A read value of -1 also ends parsing.
            if (iByteNumber > super.getMemorySize() || iByteNumber > iDLength || iEndCheckValue == -1) {
                break;
            }

            if (bIsEvent) {
                iEventCount++;

                //The nibble after the event code holds the number of interval nibbles that follow
                try {
                    byIntervalNibbles = (byte) OSample.intGetXBits(objDataSet.getLoggerImage().getLoggerData(), iBitPosition + iEvtIDOffset, 4);
                } catch (Exception ex) {
                	getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + ex.getMessage());
                    // A half-read event is not counted.
                    iEventCount--;
                    break;
                }

                poEvent = new OEvent(byIntervalNibbles); //Create a new occurrence of an Event...

                poEvent.setDescription(getEventEntry(byEventCode).getDescription()); //getting the default description of this event...
                poEvent.setEventType(byEventCode);

                iEventEnd = iBitPosition + iEvtIDOffset + 4;
                
                // An EOF event has no interval field. Forcing the count to zero also makes the
                // cursor skip only the flag, code and count nibbles.
                if (byEventCode == 15) {
                	byIntervalNibbles = 0;
                }

                if (byIntervalNibbles > 0)
                {
                    try {
                        // The interval field is byIntervalNibbles × 4 bits wide. For example, 4
                        // nibbles give a 16-bit offset in seconds.
                        lEventInterval = OSample.longGetXBits(objDataSet.getLoggerImage().getLoggerData(), iEventEnd, (byte) (byIntervalNibbles << 2));
                    } catch (Exception ex) {
                    	getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + ex.getMessage());

                        if (((iEventEnd << 3) + (byIntervalNibbles << 2)) > getMemorySize()) {
                        	getOnsetSystem().writeLoggingMessage(Level.FINER, "Last event is in-complete, end of physical file encountered");
                        }
                        break;
                    }

                    // When samples are present, an event offset larger than the current interval
                    // is accepted only for code 2, which carries a start delay, for code 14, which
                    // carries host-custom data, and for code 15.
                    // Any other code with such an offset aborts the whole parse with error 2078.
                    if (iBitsPerSample > 0 && lEventInterval > iCurrentInterval) {
                        switch (poEvent.getEventType()) {
                            case 2:
                                poEvent.setTemporalOffset(lEventInterval);
                                break;

                            case 14:
                            case 15:
                                poEvent.setTemporalOffset(0);
                                break;

                            default:
                            	getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + poEvent.getDescription() + " interval offset = " + lEventInterval + " is invalid");
                                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.INVALID_EVENT_INTERVAL_OFFSET, OMessageLibrary.getMessage(OMessageLibrary.INVALID_EVENT_INTERVAL_OFFSET));
                        }
                    } else {
                        poEvent.setTemporalOffset(lEventInterval);
                    }
                } else {
                    poEvent.setTemporalOffset(0);
                }

                // This applies only to the very first event of a logger with no sample channels.
                // Apart from code 2, its offset is reduced by the launch delay when the delay is
                // more than 1 second.
                if (iSampleCount == 0 && iEventCount == 1 && iFirstBitSize == 0) // it's the 1st event & no channels
                {
                    switch (byEventCode) {
                        case 2:
                            break;

                        default:
                            int iTempDelay = objDataSet.getLogger().getLaunchParameters().getDelay();
                            if (iTempDelay > 1) {
                                poEvent.setTemporalOffset(poEvent.getTemporalOffset() - iTempDelay);
                            }
                            break;
                    }
                }

                // Event offsets accumulate on calCurrentEvent. Each sample resets that calendar to
                // the sample time, so an offset is relative to the latest sample or event.
                calCurrentEvent.add(Calendar.SECOND, (int) poEvent.getTemporalOffset());

                poEvent.setDateTime(calCurrentEvent);

                getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + poEvent.getDescription() + " time  " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));

                switch (byEventCode) {
                    case 2:
                        // Code 2 sets the real start of logging. The first-sample time of the data
                        // set and of every channel is re-based on it, with milliseconds cleared so
                        // that samples fall on whole seconds.
                        calCurrentSample.setTime(calCurrentEvent.getTime());
                        calCurrentSample.clear(Calendar.MILLISECOND);

                        getOnsetSystem().writeLoggingMessage("New starting time = " + dfTemp.format(calCurrentSample.getTime()));

                        objDataSet.getFirstSampleTime().setTime(calCurrentSample.getTime());

                        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
                            rgobjChannels[iChannelCount].getFirstSampleTime().setTime(calCurrentSample.getTime());
                        }

                        //Step back by one interval, since the next sample is at the start time plus the interval
                        calCurrentSample.add(Calendar.SECOND, -iCurrentInterval);
                        getOnsetSystem().writeLoggingMessage("Adjusted for -interval starting time = " + dfTemp.format(calCurrentSample.getTime()));

                        // The launch delay is overwritten with the offset carried by this code 2
                        // event.
                        getLaunchParameters().setDelay((int) poEvent.getTemporalOffset());
                        break;

                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // Codes 7–13 feed the event channels rather than the event list. Their
                        // time is counted in seconds from the first sample. It never falls behind
                        // the latest sample's elapsed time, and it is passed on in milliseconds.
                        lCurrentEventTime = Math.max(lSeconds, lCurrentEventTime) + poEvent.getTemporalOffset();
                        processEventChannelData(objDataSet, byEventCode, lCurrentEventTime * 1000);
                        break;

                    case 14:
                    	// The subcode is the top byte of the interval field. For example, 6
                    	// nibbles make a 24-bit field, so the value is shifted right by 16.
                    	byCustomEventID = (byte) (lEventInterval >> ((byIntervalNibbles << 2) - 8) & 0xFF); // this is the Event Subcode

                    	poEvent.setEventSubcode(byCustomEventID);
                        // Host-custom events carry data in the offset field, not a time. Their
                        // offset is zeroed; with sample channels, a raw value above the interval
                        // was zeroed before the event time was advanced.
                        poEvent.setTemporalOffset(0);

                        switch (byCustomEventID) {
                        	case 0:
                            	getOnsetSystem().writeLoggingMessage("Processing host-custom event, looking for specific identity");
                            	
                                try {
                                	// The custom identity is the byte below the subcode, at bit
                                	// shift width − 16. A field narrower than 16 bits gives a
                                	// negative shift count.
                                	byte byCustomIdentity = (byte) (lEventInterval >> ((byIntervalNibbles << 2) - 16) & 0xFF);	// this is the custom identifier
                                	
                                	getOnsetSystem().writeLoggingMessage("Processing host-custom event, specific identity is " + Integer.toHexString(byCustomIdentity));
                                	
                            		if (byCustomIdentity == 15) {
                            			// Identity 15 removes a directly preceding event of type 6
                            			// and hides itself. An empty event list throws here, and
                            			// that exception is only logged.
                            			if (objDataSet.getEvents().get(objDataSet.getEvents().size() - 1).getEventType() == 6) {
                            				//Remove the preceding event of type 6
                            				objDataSet.getEvents().remove(objDataSet.getEvents().size() - 1);
                            			}

                            			poEvent.setIsValid(false); //Prevents this from being shown in lists
                                	}
                            	} catch (Exception ex) {
                            		getOnsetSystem().writeLoggingMessage("Exception caught while processing a EVENT_SUBEVENT_HOST_CUSTOM event = " + ex.getLocalizedMessage());
                            	}
                            	
                        		break;
                        	
                        	case 2: //changes the logging interval
                            {
                                poEvent.setDescription(getEventEntryCustom((byte) 2).getDescription());
                                // Only the low 16 bits hold the new interval in seconds.
                                int iNewInterval = (int) lEventInterval & 0xFFFF; //pick off the last 16 bits                        

                                // calCurrentSample already sits one old interval behind the next
                                // sample. Adding the difference puts the next sample one new
                                // interval after the last one. For example, going from 60 s to 300
                                // s adds 240 s.
                                calCurrentSample.add(Calendar.SECOND, iNewInterval - iCurrentInterval);

                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentSample.getTime()));

                                iCurrentInterval = iNewInterval;
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is " + iCurrentInterval + ", samples processed so far = " + iSampleCount);
                        		
                            	break;
                            }
                        
                        	default:
                        		getOnsetSystem().writeLoggingMessage("Unknown custom event sub-code encountered, = " + byCustomEventID);
                        		break;				
                        }

                        lCurrentEventTime = Math.max(lSeconds, lCurrentEventTime) + poEvent.getTemporalOffset();
                        break;

                    case 15: //always occurs AFTER the last sample in the memory range
                        // The EOF event is stamped with the later of the sample and event clocks.
                        // Setting iDAT then ends the loop after this event is stored.
                        poEvent.setTemporalOffset(0);

                        if (calCurrentSample.after(calCurrentEvent)) {
                            poEvent.setDateTime(calCurrentSample);
                        } else {
                            poEvent.setDateTime(calCurrentEvent);
                        }

                        getOnsetSystem().writeLoggingMessage("EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));

                        iDAT = 1;
                        break;

                    default:
                        lCurrentEventTime = Math.max(lSeconds, lCurrentEventTime) + poEvent.getTemporalOffset();
                        break;
                }

                // Codes 7–13 were already stored as channel data. Every other code goes into the
                // event list unless it was marked invalid.
                switch (byEventCode) {
                	case 7:
                	case 8:
                	case 9:
                	case 10:
                	case 11:
                	case 12:
                	case 13:
                        break;

                    default:
                        if (poEvent.isValid()) {
                            objDataSet.addEvent(poEvent);
                        }
                        break;
                }

                // Moves past the whole event: header plus interval nibbles. For EOF the count was
                // forced to 0, so only the header is skipped.
                iBitPosition = iEventEnd + (byIntervalNibbles << 2); // skip past the interval nibbles
                continue;
            } 
            else if (iBitsAvailable < (iBitPosition + iBitsPerSample)) { //This should only occur when we are about to read past the edge of the internal memory
                poEvent = new OEvent();

                poEvent.setDescription(getEventEntry((byte) 15).getDescription()); //getting the default description of this event...
                poEvent.setEventType((byte) 15);
                poEvent.setTemporalOffset(0);

                if (calCurrentSample.after(calCurrentEvent)) {
                    poEvent.setDateTime(calCurrentSample);
                } else {
                    poEvent.setDateTime(calCurrentEvent);
                }

                objDataSet.addEvent(poEvent);

                getOnsetSystem().writeLoggingMessage("Manufactured an EOF Event at time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));

                break;
            } else if (iBitsPerSample <= 0) {
                break;
            }

            if (iReadyToMakeIntervalTimeArray != 0) {
                // Records the interval that applies to this sample index, before the count
                // advances.
                setTimeValue(iSampleCount, iCurrentInterval);
            }

            iSampleCount++;

            lSeconds += iCurrentInterval;
            calCurrentSample.add(Calendar.SECOND, iCurrentInterval);

            // Event offsets after a sample are counted from that sample's time.
            calCurrentEvent.setTime(calCurrentSample.getTime());

            getOnsetSystem().writeLoggingMessage(Level.FINER, "Sample " + iSampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentSample.getTime()));

            try {
                // The whole record is read as one value of up to 64 bits. The first channel is in
                // the highest bits, because it is also the event-flag field.
                lTemp = OSample.longGetXBits(objDataSet.getLoggerImage().getLoggerData(), iBitPosition, (byte) (iBitsPerSample));
            } catch (Exception ex) {
            	getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + ex.getMessage());
                break;
            }

            int[] iTemperatureValues = {0, 0, 0};   // holder for up to 3 raw values

            // Walks the channels from last to first, because the last channel occupies the lowest
            // bits of the record. Each channel's field is masked off, then shifted out.
            for (int iIndex = rgobjChannels.length; iIndex > 0; iIndex--) {
            	objTempChannel = rgobjChannels[iIndex - 1];

                if (objTempChannel.isReal() && objTempChannel.isUsedInCalculation()) {
                    int iChannelBitSize = objTempChannel.getBitSize();

                    char cValueMask = 0;
                    for (int iBit = 0; iBit < iChannelBitSize; iBit++) {
                        // The char mask holds at most 16 bits, so a channel wider than 16 bits
                        // would be truncated.
                        cValueMask = (char) ((cValueMask << 1) | 0x1); // we know these are 1's
                    }

                    iTemperatureValues[0] = (int) (lTemp & cValueMask);
                    objTempChannel.setTempRawValue(iTemperatureValues[0]);

                    // A channel with secondary channels only stores its raw value now. Its result
                    // is computed in the next pass, once all the raw values of this record are
                    // known.
                    if(objTempChannel.getSecondaryChannelCount() > 0) {
                    	lTemp = lTemp >>> iChannelBitSize; // shift right by the number of bits parsed
                    	continue;
                    }
                    
                    // Only index 0 of the raw-value array is filled at this point. Indexes 1 and 2
                    // are still 0 or hold values from earlier in this same record.
                    double dTempVal = objTempChannel.getObjMeasurement().Xfer(iTemperatureValues);

                    try {
                        objTempChannel.addSensorDataValue(dTempVal);
                    } catch (Exception ex) {
                        System.out.println("Exception caught on adding data to array");
                    }

                    lTemp = lTemp >>> iChannelBitSize; // shift right by the number of bits parsed
                }
            }

            //Channels that combine the raw values of secondary channels

            for (int iChannelIndex = 0; iChannelIndex < rgobjChannels.length; iChannelIndex++) {
            	objTempChannel = rgobjChannels[iChannelIndex];

                if (objTempChannel.getSecondaryChannelCount() > 0 && objTempChannel.isUsedInCalculation()) {
                    boolean bTemperatureFailed = false;

                    if (objTempChannel.getSecondaryChannelCount() > 0) {
                        for (int iSecondaryChannelIndex = 0; iSecondaryChannelIndex < objTempChannel.getSecondaryChannelCount(); iSecondaryChannelIndex++)
                        {
                            // Secondary indexes point into the channel array. At most 3 are
                            // supported, because the holder has 3 slots.
                            OChannel objTempExtraChan = rgobjChannels[objTempChannel.getSecondaryChannelIndex(iSecondaryChannelIndex)];

                            if (objTempExtraChan.isEnabled() || objTempExtraChan.isUseAsSingle()) {
                                iTemperatureValues[iSecondaryChannelIndex] = objTempExtraChan.getTempRawValue();
                            } else {
                                bTemperatureFailed = true;
                            }
                        }

                        double dTempVal;

                        // verify that the secondary channels are available
                        if (bTemperatureFailed) {
                            // -888.888 is stored in place of a value when any secondary channel is
                            // neither enabled nor usable alone. This keeps the sample count
                            // aligned across channels.
                            dTempVal = -888.888;
                        } else {
                            dTempVal = objTempChannel.getObjMeasurement().Xfer(iTemperatureValues);
                        }

                        try {
                            objTempChannel.addSensorDataValue(dTempVal);
                        } catch (Exception ex) {
                            System.out.println("Exception caught on adding data to array");
                        }
                    }
                }
            }

            // Events are not aligned to records, so the cursor only advances by whole records
            // after a sample.
            iBitPosition += iBitsPerSample; //for the next sample
        }

        for (int iIndex = 0; iIndex < objDataSet.getChannels().size(); iIndex++) {
            objTempChannel = objDataSet.getChannels().get(iIndex);
            objTempChannel.getTimeData().complete();
            objTempChannel.getSensorData().complete();
        }

        //final test for whether we add an EOF event
        if (objDataSet.getEvents().size() > 0) {
            // The final event must be an EOF event (code 15). If there are no events, or the last
            // one is another code, an EOF event is appended using the later of the two clocks.
            poEOFEvent = objDataSet.getEvents().get(objDataSet.getEvents().size() - 1);
        } else {
            poEOFEvent = new OEvent();
            poEOFEvent.setEventType((byte) 15);
            poEOFEvent.setDescription(getEventEntry((byte) 15).getDescription());

            if (calCurrentSample.after(calCurrentEvent)) {
                poEOFEvent.setDateTime(calCurrentSample);
            } else {
                poEOFEvent.setDateTime(calCurrentEvent);
            }

            objDataSet.addEvent(poEOFEvent);
        }

        if (poEOFEvent.getEventType() != 15) {
            poEOFEvent = new OEvent();
            poEOFEvent.setEventType((byte) 15);
            poEOFEvent.setDescription(getEventEntry((byte) 15).getDescription());

            if (calCurrentSample.after(calCurrentEvent)) {
                poEOFEvent.setDateTime(calCurrentSample);
            } else {
                poEOFEvent.setDateTime(calCurrentEvent);
            }

            objDataSet.addEvent(poEOFEvent);
        }

        getOnsetSystem().writeLoggingMessage("EOF event time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, poEOFEvent.getDateTime().getTime()));

        if (!bBulkRead) {
            // parsePostProcess extends the event channels to the time of this final event.
            parsePostProcess(objDataSet, objDataSet.getEvents().get(objDataSet.getEvents().size() - 1));//call any post-process function as method is about to exit
        }

        //We are done processing - now we can do the stats

        for (int iIndex = 0; iIndex < rgobjChannels.length; iIndex++) {
        	objTempChannel = rgobjChannels[iIndex];
            // Event channels get on/off statistics below instead of min/max/average/standard
            // deviation.
            if (!objTempChannel.isUsedInCalculation() || (objTempChannel.getChannelTypeIdentifier() == 10 || objTempChannel.getChannelTypeIdentifier() == 9)) {
                continue;
            }

            double[] dValues = OSwingUtilities.getStatistics(objTempChannel.getSensorData().getDataArray(), objTempChannel.getDataSampleCount());
            objTempChannel.setChannelMin(dValues[0]);
            objTempChannel.setChannelMax(dValues[1]);
            objTempChannel.setAverage(dValues[2]);
            objTempChannel.setStdDev(dValues[3]);
        }

        if (iReadyToMakeIntervalTimeArray != 0) {
            for (int iIndex = 0; iIndex < rgobjChannels.length; iIndex++) {
                // Every channel shares the same time array reference when several intervals were
                // used.
                rgobjChannels[iIndex].setTimeArray(getTimeArrayReference());
            }
        }

        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
        	objTempChannel = rgobjChannels[iChannelCount];

            switch (objTempChannel.getChannelTypeIdentifier()) {
                case 10:
                case 9:
                    //Treat all event and combination flag channels the same
                    objTempChannel.createEventDataArray(objTempChannel.getDataOArray());
                    objTempChannel.createEventTimeArray(objTempChannel.getEventTimeOArray());

                    //Here, we do the event specific stats

                    if (objTempChannel.getChannelTypeIdentifier() == 10) {
                        // The returned array holds, in order: on time, off time, % on, % off,
                        // transitions to on and transitions to off. Only combination channels
                        // (type 10) get these statistics.
                        double[] dValues = OSwingUtilities.getOnOffStatistics(objTempChannel.getSensorData().getDataArray(), objTempChannel.getTimeData().getDataArray(), objTempChannel.getDataSampleCount());
                        objTempChannel.setTotalOnTime(dValues[0]);
                        objTempChannel.setTotalOffTime(dValues[1]);
                        objTempChannel.setPercentTimeOn(dValues[2]);
                        objTempChannel.setPercentTimeOff(dValues[3]);
                        objTempChannel.setNumberTransitionsToOn((long) dValues[4]);
                        objTempChannel.setNumberTransitionsToOff((long) dValues[5]);
                    }

                    objTempChannel.getDataOArray().emptyCollection();
                    objTempChannel.getEventTimeOArray().emptyCollection();
                    break;

                default:
                    break;
            }
        }

        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentSample.getTime()));
        getOnsetSystem().writeLoggingMessage("Ending event time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));
        getOnsetSystem().writeLoggingMessage("Final sample count=" + iSampleCount + ", final event count=" + iEventCount);

        return iSampleCount;
    }

    /**
     * Parses a partial block of logged sample and event data held in the data set.
     * The times passed to this method seed the time stamps of the first sample and event.
     * 
     * @param objDataSet        the data set that collects the results
     * @param lSeedSampleTime   the initial time stamp for the first sample
     * @param lSeedEventTime    the initial time stamp for the first event
     * @param iBitOffset        the bit offset into the first byte for where the data starts
     * @param iBytesRead        the number of valid bytes read
     * @param objWorker         if processing in a threaded mode, the OMessenger associated with the thread
     * 
     * @return the number of samples processed
     *
     * @exception OException an enumerated set of values that can be translated from the error index
     */
    @Override
    public int parsePartialData(ODataSet objDataSet, long lSeedSampleTime, long lSeedEventTime, int iBitOffset, int iBytesRead, OMessenger objWorker)
        throws OException {
        // Delegates with bBulkRead false, so both the pre-process and post-process steps run.
        return parsePartialData(objDataSet, lSeedSampleTime, lSeedEventTime, iBitOffset, iBytesRead, objWorker, false);
    }

    /**
     * Parses a partial block of logged sample and event data held in the data set.
     * The times passed to this method seed the time stamps of the first sample and event.
     * 
     * @param objDataSet        the data set that collects the results
     * @param lSeedSampleTime   the initial time stamp for the first sample
     * @param lSeedEventTime    the initial time stamp for the first event
     * @param iBitOffset        the bit offset into the first byte for where the data starts
     * @param iDataLength       the number valid bytes read
     * @param objWorker         if processing in a threaded mode, the OMessenger associated with the thread
     * @param bBulkRead         flag to indicate prior data bulk read status
     * 
     * @return the number of samples processed
     *
     * @exception OException an enumerated set of values that can be translated from the error index
     */
    @Override
    public int parsePartialData(ODataSet objDataSet, long lSeedSampleTime, long lSeedEventTime, int iBitOffset, int iDataLength, OMessenger objWorker, boolean bBulkRead)
        throws OException {
        OChannel        objTempChannel;
        OChannel[]      rgobjChannels;
        OEvent          poEvent, poEOFEvent;

        DateFormat      dfTemp;
        Calendar        calCurrentSample, calCurrentEvent;
        int             iEventFlag, iEvtIDOffset, iEventEnd;
        int             iCurrentInterval, iBitsPerSample, iFirstBitSize;
        int             iChannelCount, iSampleCount, iEventCount, iEndCheckValue, iEVTSize, iExpectedSamples;
        int             iMemoryEnd, iReadyToMakeIntervalTimeArray, iByteNumber;
        int             iDAT, iBitPosition;
        byte            byEventCode, byIntervalNibbles, byCustomEventID;
        boolean         bIsEvent;
        long            lSeconds, lEventInterval, lCurrentEventTime, lTemp;

        iSampleCount = 0;
        iEventCount = 0;
        iFirstBitSize = 0;
        iDAT = 0;

        rgobjChannels = new OChannel[objDataSet.getChannels().size()];

        for (iChannelCount = 0; iChannelCount < objDataSet.getChannels().size(); iChannelCount++) {
        	objTempChannel = objDataSet.getChannels().get(iChannelCount);
            rgobjChannels[iChannelCount] = objTempChannel;

            if (objTempChannel.isEnabled() && objTempChannel.getChannelTypeIdentifier() != 9 && objTempChannel.getChannelTypeIdentifier() != 10) {
                rgobjChannels[iChannelCount].setUsedInCalculation(true);
            }
        }

        //Walk through the channels to determine the bits per sample
        iBitsPerSample = 0;
        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
            if (rgobjChannels[iChannelCount].isReal() && rgobjChannels[iChannelCount].isUsedInCalculation()) {
                iBitsPerSample += rgobjChannels[iChannelCount].getBitSize();
            }
        }

        iMemoryEnd = (getMemorySize()) << 3; //Bits available for reading - data and events

        if (iBitsPerSample > 0) {
            // The capacity is estimated from raw bits, with no start-of-data offset. For example,
            // 512 bytes at 24 bits per sample allow 170 samples.
            iExpectedSamples = (iDataLength << 3) / iBitsPerSample;
        } else {
            iExpectedSamples = 0;
        }

        getOnsetSystem().writeLoggingMessage("Bytes read=" + iDataLength + ", Samples expected=" + iExpectedSamples);
        getOnsetSystem().writeLoggingMessage("Data bit-offset in first byte=" + iBitOffset + ", Memory size=" + super.getMemorySize());
        getOnsetSystem().writeLoggingMessage("Bits per sample=" + iBitsPerSample + ", Initial Logging interval=" + getLoggingInterval());

        // Dumping the bytes is costly, so it happens only at detailed log levels.
        if (getOnsetSystem().getIntegerLogLevel() > 3) {
        	getOnsetSystem().writeLoggingMessage("Data bytes to be processed:\n" + OSwingUtilities.byteArrayToString(objDataSet.getLoggerImage().getLoggerData(), iDataLength, 16));
        }

        //Allow some headroom in the sample allocation
        iEVTSize = 0;
        if (iExpectedSamples > 0) {
            iEVTSize = (int) (iExpectedSamples + iExpectedSamples * 0.1);

            if (iEVTSize < (iExpectedSamples + 5)) {
                iEVTSize = iExpectedSamples + 5;
            }
        }

        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
        	objTempChannel = rgobjChannels[iChannelCount];

            switch (objTempChannel.getChannelTypeIdentifier()) {
                case 9:
                case 10:
                    objTempChannel.setDataOArray(new OArray(100, 100));
                    objTempChannel.setEventTimeOArray(new OArray(100, 100));
                    break;

                default:
                    if (objTempChannel.isUsedInCalculation()) {
                        objTempChannel.createDataArray(iEVTSize);
                    }
                    break;
            }
        }

        // Unlike the full parse, the cursor starts at the caller's bit offset from the start of
        // the buffer, not at the start of data.
        iBitPosition = iBitOffset;

        for (iByteNumber = 0; iByteNumber < rgobjChannels.length; iByteNumber++) {
            if (rgobjChannels[iByteNumber].isUsedInCalculation()) {
                iFirstBitSize = rgobjChannels[iByteNumber].getBitSize();
                break;
            }
        }

        //The event code nibble follows the event flag
        iEvtIDOffset = iFirstBitSize + 4;

        iEventFlag = 0;
        for (int iIdx = 0; iIdx < iFirstBitSize; iIdx++) {
            iEventFlag = (iEventFlag << 1) | 0x1; // we know these are 1's
        }

        dfTemp = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        dfTemp.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());

        // lSeedSampleTime is treated as the time of the previous sample, so the first sample is
        // one interval later. For example, a seed of 12:00:00 with a 60 s interval gives 12:01:00.
        objDataSet.getFirstSampleTime().setTimeInMillis((long) (lSeedSampleTime + objDataSet.getInterval() * 1000.0));

        calCurrentSample = (Calendar) objDataSet.getFirstSampleTime().clone();
        calCurrentEvent = (Calendar) objDataSet.getFirstSampleTime().clone();
        // The event clock starts at its own seed, separate from the sample clock.
        calCurrentEvent.setTimeInMillis(lSeedEventTime);

        getOnsetSystem().writeLoggingMessage("First possible timestamp for sample = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentSample.getTime()));
        getOnsetSystem().writeLoggingMessage("First possible timestamp for event = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));
        getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader() + ", Current SOD= " + getStartOfData());
        getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr() + ", Initial Interval=" + getLoggingInterval());

        getOnsetSystem().writeLoggingMessage("Current bit=" + iBitOffset + ", Bits per sample=" + iBitsPerSample);
        getOnsetSystem().writeLoggingMessage("Number of expected samples=" + iExpectedSamples + ", Sample space allocation=" + iEVTSize);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + iFirstBitSize + ", Event flag=" + Integer.toHexString(iEventFlag));

        // Steps back one interval so that the first loop increment lands on seed + interval.
        calCurrentSample.add(Calendar.SECOND, -(int) getLoggingInterval());

        if (getLaunchParameters().getIntervalCount() > 1) {
            iReadyToMakeIntervalTimeArray = 1;
            iCurrentInterval = (int) getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            createTimeArray(iEVTSize);
            getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + iCurrentInterval + ", and time array size is " + iEVTSize);
        } else {
            iReadyToMakeIntervalTimeArray = 0;
            iCurrentInterval = (int) getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + iCurrentInterval);
        }

        // In bulk reads the pre-process step is skipped, so that it runs once for the whole series
        // of blocks rather than once per block.
        if (!bBulkRead) {
            parsePreProcess(objDataSet);//call any pre-process function at entry to method
        }

        lSeconds = -iCurrentInterval; //this adjusts for both first sample setup AND current event processing

        lCurrentEventTime = 0;
        lEventInterval = 0;

        for (int iIndex = 0; iIndex < objDataSet.getChannels().size(); iIndex++) {
        	objTempChannel = objDataSet.getChannels().get(iIndex);
            objTempChannel.getTimeData().begin();
            objTempChannel.getSensorData().begin();
        }

        while (iDAT == 0) {
            //Ask for termination
            if (objWorker != null && objWorker.getWorkerQuit()) {
                objWorker.setPercentComplete(0);
                objWorker.setTaskComplete();
                return -1;
            }

            try {
                iEndCheckValue = OSample.intGetXBits(objDataSet.getLoggerImage().getLoggerData(), iBitPosition, (byte) (iFirstBitSize + 4));
            } catch (Exception ex) { //create an EOF event here, because we hit the end of the byte buffer without seeing an EOF event code in the stream
            	getOnsetSystem().writeLoggingMessage("Error when checking for EOF data, message = " + ex.getMessage());

                poEOFEvent = new OEvent(0);

                poEOFEvent.setDescription(getEventEntry((byte) 15).getDescription()); //getting the default description of this event...
                poEOFEvent.setEventType((byte) 15);
                poEOFEvent.setTemporalOffset(0);

                // Here a tie goes to the sample time; the other EOF paths in this method resolve a
                // tie the same way, only written in the opposite order.
                if (calCurrentEvent.after(calCurrentSample)) {
                    poEOFEvent.setDateTime(calCurrentEvent);
                } else {
                    poEOFEvent.setDateTime(calCurrentSample);
                }

                objDataSet.addEvent(poEOFEvent);

                getOnsetSystem().writeLoggingMessage("EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, poEOFEvent.getDateTime().getTime()));

                break;
            }

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Bit offset=" + iBitPosition + ", EndCheck data=" + Integer.toHexString(iEndCheckValue));

            bIsEvent = (iEndCheckValue >>> 4) == iEventFlag;

            if (bIsEvent) {
                byEventCode = (byte) (iEndCheckValue & 15);
            } else {
                byEventCode = (byte) 0xFF; // not a legal event code
            }

            iByteNumber = iBitPosition / 8; //floor to get iByteNumber in bytes

            if (iByteNumber > super.getMemorySize() || iByteNumber > iDataLength || iEndCheckValue == -1) {
                break;
            }

            if (bIsEvent) {
                iEventCount++;

                //The nibble after the event code holds the number of interval nibbles that follow
                try {
                    byIntervalNibbles = (byte) OSample.intGetXBits(objDataSet.getLoggerImage().getLoggerData(), iBitPosition + iEvtIDOffset, 4);
                } catch (Exception ex) {
                	getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + ex.getMessage());
                    break;
                }

                poEvent = new OEvent(byIntervalNibbles); //Create a new occurrence of an Event...

                poEvent.setDescription(getEventEntry(byEventCode).getDescription()); //getting the default description of this event...
                poEvent.setEventType(byEventCode);

                iEventEnd = iBitPosition + iEvtIDOffset + 4;

                if (byEventCode == 15) {
                	byIntervalNibbles = 0;
                }

                if (byIntervalNibbles > 0) {
                    try {
                        lEventInterval = OSample.longGetXBits(objDataSet.getLoggerImage().getLoggerData(), iEventEnd, (byte) (byIntervalNibbles << 2));
                    } catch (Exception ex) {
                    	getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + ex.getMessage());

                        if (((iEventEnd << 3) + (byIntervalNibbles << 2)) > getMemorySize()) {
                        	getOnsetSystem().writeLoggingMessage(Level.FINER, "Last event is in-complete, end of physical file encountered");
                        }
                        break;
                    }

                    //An interval offset larger than the logging interval is only accepted for events 2, 14 and 15

                    if (iBitsPerSample > 0 && lEventInterval > iCurrentInterval) {
                        switch (poEvent.getEventType()) {
                            case 2:
                                poEvent.setTemporalOffset(lEventInterval);
                                break;

                            case 14:
                            case 15:
                                poEvent.setTemporalOffset(0);
                                break;

                            default:
                            	getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + poEvent.getDescription() + " interval offset = " + lEventInterval + " is invalid");
                                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.INVALID_EVENT_INTERVAL_OFFSET, OMessageLibrary.getMessage(OMessageLibrary.INVALID_EVENT_INTERVAL_OFFSET));
                        }
                    } else {
                        poEvent.setTemporalOffset(lEventInterval);
                    }
                } else {
                    poEvent.setTemporalOffset(0);
                }

                // In a non-bulk block, a first channel-event (codes 7–13) on a logger without
                // sample channels has its offset dropped.
                if (iSampleCount == 0 && iEventCount == 1 && iFirstBitSize == 0) // it's the 1st event & no channels
                {
                    switch (byEventCode) {
                        case 2:
                            break;

                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            if (!bBulkRead) {
                                poEvent.setTemporalOffset(0);
                            }

                            break;

                        default:
                            int iTempDelay = objDataSet.getLogger().getLaunchParameters().getDelay();
                            if (iTempDelay > 1) {
                                poEvent.setTemporalOffset(poEvent.getTemporalOffset() - iTempDelay);
                            }
                            break;
                    }
                }

                calCurrentEvent.add(Calendar.SECOND, (int) poEvent.getTemporalOffset());

                poEvent.setDateTime(calCurrentEvent);

                getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + poEvent.getDescription() + " time  " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));

                switch (byEventCode) {
                    case 2:
                    	calCurrentSample.setTime(calCurrentEvent.getTime());
                        calCurrentSample.clear(Calendar.MILLISECOND);

                        getOnsetSystem().writeLoggingMessage("New starting time = " + dfTemp.format(calCurrentSample.getTime()));

                        objDataSet.getFirstSampleTime().setTime(calCurrentSample.getTime());
                        
                        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
                            rgobjChannels[iChannelCount].getFirstSampleTime().setTime(calCurrentSample.getTime());
                        }

                        //Step back by one interval, since the next sample is at the start time plus the interval
                        calCurrentSample.add(Calendar.SECOND, -iCurrentInterval);

                        // The code 2 offset is stored as the launch delay.
                        getLaunchParameters().setDelay((int) poEvent.getTemporalOffset());
                        break;

                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        lCurrentEventTime = Math.max(lSeconds, lCurrentEventTime) + poEvent.getTemporalOffset();

                        processEventChannelData(objDataSet, byEventCode, lCurrentEventTime * 1000);

                        break;

                    case 14:
                    	byCustomEventID = (byte) (lEventInterval >> ((byIntervalNibbles << 2) - 8) & 0xFF); // this is the Event Subcode

                    	poEvent.setEventSubcode(byCustomEventID);
                        poEvent.setTemporalOffset(0);

                        switch (byCustomEventID) {
                        	case 2: //changes the logging interval
                            {
                                poEvent.setDescription(getEventEntryCustom((byte) 2).getDescription());
                                int iNewInterval = (int) lEventInterval & 0xFFFF; //pick off the last 16 bits

                                calCurrentSample.add(Calendar.SECOND, iNewInterval - iCurrentInterval);

                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentSample.getTime()));

                                iCurrentInterval = iNewInterval;
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is " + iCurrentInterval + ", samples processed so far = " + iSampleCount);
                            	
                                break;
                            }
                            
                            default:
                            	getOnsetSystem().writeLoggingMessage("Unknown custom event sub-code encountered, = " + byCustomEventID);
                            	break;
                        }

                        lCurrentEventTime = Math.max(lSeconds, lCurrentEventTime) + poEvent.getTemporalOffset();
                        break;

                    case 15: //always occurs AFTER the last sample in the memory range
                        poEvent.setTemporalOffset(0);

                        if (calCurrentSample.after(calCurrentEvent)) {
                            poEvent.setDateTime(calCurrentSample);
                        } else {
                            poEvent.setDateTime(calCurrentEvent);
                        }

                        getOnsetSystem().writeLoggingMessage("EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));
                        iDAT = 1;
                        break;

                    default:
                        lCurrentEventTime = Math.max(lSeconds, lCurrentEventTime) + poEvent.getTemporalOffset();
                        break;
                }

                switch (byEventCode) {
                	case 7:
                	case 8:
                	case 9:
                	case 10:
                	case 11:
                	case 12:
                	case 13:
                        break;

                    default:
                        // Events are added without checking validity here.
                        objDataSet.addEvent(poEvent);
                        break;
                }

                iBitPosition = iEventEnd + (byIntervalNibbles << 2); // skip past the interval nibbles
                continue;
            } else if (iMemoryEnd < (iBitPosition + iBitsPerSample)) { //This should only occur when we are about to read past the edge of the internal memory
                poEvent = new OEvent();

                poEvent.setDescription(getEventEntry((byte) 15).getDescription()); //getting the default description of this event...
                poEvent.setEventType((byte) 15);
                poEvent.setTemporalOffset(0);

                if (calCurrentSample.after(calCurrentEvent)) {
                    poEvent.setDateTime(calCurrentSample);
                } else {
                    poEvent.setDateTime(calCurrentEvent);
                }

                objDataSet.addEvent(poEvent);

                getOnsetSystem().writeLoggingMessage("Manufactured an EOF Event at time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));

                break;
            } else if (iBitsPerSample <= 0) {
                break;
            }

            if (iReadyToMakeIntervalTimeArray != 0) {
                setTimeValue(iSampleCount, iCurrentInterval);
            }

            iSampleCount++;
            lSeconds += iCurrentInterval;
            calCurrentSample.add(Calendar.SECOND, iCurrentInterval);

            calCurrentEvent.setTime(calCurrentSample.getTime());

            getOnsetSystem().writeLoggingMessage(Level.FINER, "Sample " + iSampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentSample.getTime()));

            try {
                lTemp = OSample.longGetXBits(objDataSet.getLoggerImage().getLoggerData(), iBitPosition, (byte) (iBitsPerSample));
            } catch (Exception ex) {
            	getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + ex.getMessage());
                break;
            }

            int[] iTemperatureValues = {0, 0, 0};   // holder for up to 3 raw values

            for (int iIndex = rgobjChannels.length; iIndex > 0; iIndex--) {
            	objTempChannel = rgobjChannels[iIndex - 1];

                if (objTempChannel.isReal() && objTempChannel.isUsedInCalculation()) {
                    int iChannelBitSize = objTempChannel.getBitSize();

                    char cValueMask = 0;
                    for (int iBit = 0; iBit < iChannelBitSize; iBit++) {
                        cValueMask = (char) ((cValueMask << 1) | 0x1); // we know these are 1's
                    }

                    iTemperatureValues[0] = (int) (lTemp & cValueMask);
                    objTempChannel.setTempRawValue(iTemperatureValues[0]);

                    if(objTempChannel.getSecondaryChannelCount() > 0) {
                    	lTemp = lTemp >>> iChannelBitSize; // shift right by the number of bits parsed
                    	continue;
                    }
                    
                    double dTempVal = objTempChannel.getObjMeasurement().Xfer(iTemperatureValues);

                    try {
                        objTempChannel.addSensorDataValue(dTempVal);
                    } catch (Exception ex) {
                        System.out.println("Exception caught on adding data to array");
                    }

                    lTemp = lTemp >>> iChannelBitSize; // shift right by the number of bits parsed
                }
            }

            //Channels that combine the raw values of secondary channels

            for (int iChannelIndex = 0; iChannelIndex < rgobjChannels.length; iChannelIndex++) {
            	objTempChannel = rgobjChannels[iChannelIndex];

                if (objTempChannel.getSecondaryChannelCount() > 0 && objTempChannel.isUsedInCalculation()) {
                    boolean bTemperatureFailed = false;

                    if (objTempChannel.getSecondaryChannelCount() > 0) {
                        for (int iSecondaryChannelIndex = 0; iSecondaryChannelIndex < objTempChannel.getSecondaryChannelCount(); iSecondaryChannelIndex++)
                        {
                            OChannel objTempExtraChan = rgobjChannels[objTempChannel.getSecondaryChannelIndex(iSecondaryChannelIndex)];

                            if (objTempExtraChan.isEnabled() || objTempExtraChan.isUseAsSingle()) {
                                iTemperatureValues[iSecondaryChannelIndex] = objTempExtraChan.getTempRawValue();
                            } else {
                                bTemperatureFailed = true;
                            }
                        }

                        double dTempVal;

                        // verify that the secondary channels are available
                        if (bTemperatureFailed) {
                            dTempVal = -888.888;
                        } else {
                            dTempVal = objTempChannel.getObjMeasurement().Xfer(iTemperatureValues);
                        }

                        try {
                            objTempChannel.addSensorDataValue(dTempVal);
                        } catch (Exception ex) {
                            System.out.println("Exception caught on adding data to array");
                        }
                    }
                }
            }

            iBitPosition += iBitsPerSample; //for the next sample
        }

        for (int iIndex = 0; iIndex < objDataSet.getChannels().size(); iIndex++) {
        	objTempChannel = objDataSet.getChannels().get(iIndex);
            objTempChannel.getTimeData().complete();
            objTempChannel.getSensorData().complete();
        }

        // The rest of the method matches the full parse. The difference is that the
        // post-processing step depends on bBulkRead, and this method computes no on/off
        // statistics.
        if (objDataSet.getEvents().size() > 0) {
            poEOFEvent = objDataSet.getEvents().get(objDataSet.getEvents().size() - 1); //point to last event on the collection
        } else {
            poEOFEvent = new OEvent();
            poEOFEvent.setEventType((byte) 15);
            poEOFEvent.setDescription(getEventEntry((byte) 15).getDescription());

            if (calCurrentSample.after(calCurrentEvent)) {
                poEOFEvent.setDateTime(calCurrentSample);
            } else {
                poEOFEvent.setDateTime(calCurrentEvent);
            }

            objDataSet.addEvent(poEOFEvent);
        }

        if (poEOFEvent.getEventType() != 15) {
            poEOFEvent = new OEvent();
            poEOFEvent.setEventType((byte) 15);
            poEOFEvent.setDescription(getEventEntry((byte) 15).getDescription());

            if (calCurrentSample.after(calCurrentEvent)) {
                poEOFEvent.setDateTime(calCurrentSample);
            } else {
                poEOFEvent.setDateTime(calCurrentEvent);
            }

            objDataSet.addEvent(poEOFEvent);
        }

        if (!bBulkRead)
        {
            parsePostProcess(objDataSet, objDataSet.getEvents().get(objDataSet.getEvents().size() - 1));//call any post-process function as method is about to exit
        }

        //We are done processing - now we can do the stats

        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
        	objTempChannel = rgobjChannels[iChannelCount];

            if (!objTempChannel.isUsedInCalculation() || (objTempChannel.getChannelTypeIdentifier() == 10 || objTempChannel.getChannelTypeIdentifier() == 9)) {
                continue;
            }

            double[] dValues = OSwingUtilities.getStatistics(objTempChannel.getSensorData().getDataArray(), objTempChannel.getDataSampleCount());
            objTempChannel.setChannelMin(dValues[0]);
            objTempChannel.setChannelMax(dValues[1]);
            objTempChannel.setAverage(dValues[2]);
            objTempChannel.setStdDev(dValues[3]);
        }

        if (iReadyToMakeIntervalTimeArray != 0) {
            for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
                rgobjChannels[iChannelCount].setTimeArray(getTimeArrayReference());
            }
        }

        for (iChannelCount = 0; iChannelCount < rgobjChannels.length; iChannelCount++) {
        	objTempChannel = rgobjChannels[iChannelCount];

            switch (objTempChannel.getChannelTypeIdentifier()) {
                case 10:
                case 9:
                    //Treat all event and combination flag channels the same
                    objTempChannel.createEventDataArray(objTempChannel.getDataOArray());
                    objTempChannel.createEventTimeArray(objTempChannel.getEventTimeOArray());

                    objTempChannel.getDataOArray().emptyCollection();
                    objTempChannel.getEventTimeOArray().emptyCollection();
                    break;

                default:
                    break;
            }
        }

        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentSample.getTime()));
        getOnsetSystem().writeLoggingMessage("Ending event time = " + ULGHelp.formatSpecial((SimpleDateFormat) dfTemp, calCurrentEvent.getTime()));
        getOnsetSystem().writeLoggingMessage("Final sample count=" + iSampleCount + ", final event count=" + iEventCount);

        return iSampleCount;
    }
    
    /**
     * Any post parsing processing needed for event events.
     * 
     * @param objDataSet the ODataSet where the parsed results are stored.
     * @param objEvent the last event parsed
     * 
     * @return success as defined by a return of zero
     */
    @Override
    protected int parsePostProcess(ODataSet objDataSet, OEvent objEvent) {
        int     iIndex;
        double  dValue;
        double  dTime;
        OChannel objChannel;

        // The last event's time is measured in milliseconds from the first sample, in the same
        // units as the event-time collections.
        long lTimeDiff = objEvent.getDateTime().getTimeInMillis() - objDataSet.getFirstSampleTime().getTimeInMillis();

        for (iIndex = 0; iIndex < objDataSet.getChannels().size(); iIndex++) {
            objChannel = objDataSet.getChannels().get(iIndex);

            if (objChannel != null && (objChannel.getChannelTypeIdentifier() == 9 || objChannel.getChannelTypeIdentifier() == 10)) {
                // getTopItem is taken as the latest entry. Channels without event data would need
                // a defined top item here.
                dValue = objChannel.getDataOArray().getTopItem();
                dTime = objChannel.getEventTimeOArray().getTopItem();

                //Repeat the last value at the time of the last event
                if (dTime != lTimeDiff) {
                    objChannel.getEventTimeOArray().addItem(lTimeDiff);
                    objChannel.getDataOArray().addItem(dValue);
                }
            }
        }

        return 0;
    }
    
    /**
     * Retrieve the currently detected events in the Onset Logger, if any.
     * 
     * @return a String array containing the current STAT and FIRE channels in a comma delimited form, each in a separate string
     *
     * @exception OException the enumerated exception codes associated with this method
     */
    @Override
    public String[] getCurrentEvents()
        throws OException {
        //Default to no events found
        int     iIndex;
        boolean bFound;
        String[] rgsTemp = {"", ""};
        String  sStat, sFire;

        bFound = false; //Default is to not concatenate items
        sStat = sFire = ""; //Default is to have nothing for the channel names
        try {
            if (executeEVENTSTCommand()) {
                // The STAT and FIRE masks are 2-byte values at response offsets 2 and 6.
                m_iStat = OLoggerUtilities.convertToInteger(m_byResponse, 2, 2);
                m_iFire = OLoggerUtilities.convertToInteger(m_byResponse, 6, 2);

                // The subcodes are reset on every successful query, before the masks are read.
                m_iSubCode1 = m_iSubCode2 = 0;

                // Bit i maps to event channel i. Bits 0–6 and 14–15 are reported, joined with ", "
                // in ascending bit order.
                for (iIndex = 0; iIndex < 16; iIndex++) {
                    //Bits 7 through 13 are not reported
                    if (iIndex > 6 && iIndex < 14) {
                        continue;
                    }

                    if (((m_iStat >> iIndex) & 1) == 1) {
                        if (bFound) {
                            sStat = sStat + ", " + getLaunchParameters().getEventChannels().getChannelDescription(iIndex);
                        } else {
                            sStat = sStat + getLaunchParameters().getEventChannels().getChannelDescription(iIndex);
                            bFound = true;
                        }
                    }
                }

                // The separator flag is reset so that the FIRE list starts without a leading
                // comma.
                bFound = false;

                for (iIndex = 0; iIndex < 16; iIndex++) {
                    //Bits 7 through 13 are not reported
                    if (iIndex > 6 && iIndex < 14) {
                        continue;
                    }

                    if (((m_iFire >> iIndex) & 1) == 1) {
                        if (bFound) {
                            sFire = sFire + ", " + getLaunchParameters().getEventChannels().getChannelDescription(iIndex);
                        } else {
                            sFire = sFire + getLaunchParameters().getEventChannels().getChannelDescription(iIndex);
                            bFound = true;
                        }
                    }
                }
            }

        }
        catch (OException ex) {
            // Library exceptions are rethrown wrapped. Any other failure becomes error 2014. If
            // the command reports failure, both strings stay empty.
            throw new OException(ex);
        } catch (Exception ex) //catch all else exception
        {
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
        }

        rgsTemp[0] = sStat;
        rgsTemp[1] = sFire;

        return rgsTemp;
    }
    
    /**
     * Return the current state name associated with the logger, if any.
     * 
     * @return the current state name
     */
    public String getStateName() {
        return stateName;
    }
    
    /**
     * Set the current state name associated with the logger.
     * 
     * @param _sStateName the state name to assign to this logger
     */
    public void setStateName(String _sStateName) {
        stateName = _sStateName;
    }
}
