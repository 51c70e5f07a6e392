package RalreVan;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Implements functionality that is common to loggers attached over USB.
 */

public abstract class OLoggerUSB extends OLogger {

    private int datafilePtr;
    private boolean alarmActive;
    private boolean slowReadFlag;

    /**
     * Parses sensor data from a device-specific data buffer
     * @param outputSet Reference to a ODataSet instance; this is where the sensor data gets written
     * @param upLimit Largest valid file offset in the data buffer
     * @param messenger Reference to an OMessenger instance through which feedback is returned
     * @param slowReadFlag Not used by this parser
     * @return The number of samples parsed for all sensor channels on this device, or -1 if the worker was asked to quit
     * @throws OException
     */
    public int parseSensorData (ODataSet outputSet, int upLimit, OMessenger messenger, boolean slowReadFlag) throws OException {

        int channelBits = 0;
        int eventFlag;
        int intervalBits;
        boolean multiInterval = false;
        int bitsPerSample = 0;
        int maxBitPosition;
        int sampleCount = 0;
        int eventCount = 0;
        int bitCounter = 0;
        int i = 0;
        int k;
        int bufLen = 0;
        int firstChannelBits = 0;
        long tempLong = 0, longVal = 0;
        int endCheckBits;
        int expectedSamples = 0;
        int allocatedSamples;
        byte checkBits;
        long temporalOffsetSum = 0;
        double timeCheck = 0;
        double timeValue = 0;
        double currentInterval = 0;
        double nextInterval = 0;
        boolean wrapped = false;
        boolean isEvent;
        byte eventType;
        DateFormat formatter = null;
        byte[] buffer;
        byte eventEntryType;
        Calendar tempSampleTime;
        Calendar tempEventTime;
        int [] rawValues = {0, 0, 0};
        OEvent tempEvent;
        OChannel tempChannel;

        scanForWrappedPageCount(upLimit);

        // ensure that all enabled channels are set to participate in the calculations
        OChannel[] channelArray = new OChannel[outputSet.getChannels().size()];
        for (i=0; i<outputSet.getChannels().size(); ++i) {
            channelArray[i] = outputSet.getChannels().get(i);
            if(channelArray[i].isEnabled())
                channelArray[i].setUsedInCalculation(true);
        }

        for (i = 0; i<channelArray.length; ++i) {
            if (channelArray[i].isReal() && channelArray[i].isUsedInCalculation())
                bitsPerSample += channelArray[i].getBitSize();
        }

        maxBitPosition = getMemorySize() * 8;

        // determine the expected number of samples
        if (bitsPerSample > 0) {
            bufLen = outputSet.getLoggerImage().getResponseLength();
            // The expected count is the data area after the start of data divided by the sample
            // size in bytes; the else branch only runs when bitsPerSample is 0, so its result is
            // always 0.
            expectedSamples = ((bufLen - getStartOfData()) / (getSampleSize() / 8));
        } else if (getLoggingInterval() > 0)
            expectedSamples = (int) ((-1.0 / (double)getLoggingInterval()) * (bitsPerSample / 8));

        getOnsetSystem().writeLoggingMessage("Buffer size=" + bufLen + ", Samples expected=" +
                expectedSamples);
        getOnsetSystem().writeLoggingMessage("Start of data=" + getStartOfData() +
                ", Memory size=" + super.getMemorySize());
        getOnsetSystem().writeLoggingMessage("Bits per sample=" + bitsPerSample +
                ",  Initial Logging interval=" + getLoggingInterval());

        // allocate data arrays with some headroom over the expected sample count
        allocatedSamples = Math.max((int)(expectedSamples + (expectedSamples * 0.1)), expectedSamples + 5);

        for (i=0; i<channelArray.length; ++i) {
            if (channelArray[i].isUsedInCalculation()) {
                channelArray[i].createDataArray(allocatedSamples);
            }
        }

        bitCounter = getStartOfData() * 8;
        // the bit size of the first channel used in the calculation sets the event layout

        for (i = 0; i < channelArray.length; ++i) {
            if (channelArray[i].isUsedInCalculation()) {
                firstChannelBits = channelArray[i].getBitSize();
                break;
            }
        }

        channelBits = firstChannelBits;
        // An event header is the flag plus a 4-bit type, so its payload-length field starts
        // channel-width + 4 bits in.
        intervalBits = firstChannelBits + 4;
        // create the event flag: all bits of a channel set

        eventFlag = 0;
        for (i=0; i<channelBits; ++i) {
            eventFlag = (eventFlag << 1) | 0x01;
        }

        // number of bits read when testing for events and EOF

        checkBits = (byte) (channelBits + 4);

        // these Calendar objects carry the data set's TimeZone, so they must
        // not be left at the default time zone
        tempSampleTime = Calendar.getInstance();
        tempSampleTime.setTimeZone(outputSet.getFirstSampleTime().getTimeZone());
        tempSampleTime.setTime(outputSet.getFirstSampleTime().getTime());
        tempSampleTime.set(Calendar.MILLISECOND, outputSet.getFirstSampleTime().get(Calendar.MILLISECOND));
        tempEventTime = Calendar.getInstance();
        tempEventTime.setTimeZone(outputSet.getLastLaunchTime().getTimeZone());
        tempEventTime.setTime(outputSet.getLastLaunchTime().getTime());
        tempEventTime.set(Calendar.MILLISECOND, outputSet.getLastLaunchTime().get(Calendar.MILLISECOND));

        // Sub-second intervals need milliseconds in the log timestamps, so a pattern that includes
        // them is used.
        if (getLoggingInterval() < 1)
            formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS zzz");
        else
            formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

        formatter.setTimeZone(tempSampleTime.getTimeZone());

        getOnsetSystem().writeLoggingMessage("First sample time in parser= " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
        getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader() + ", Current SOD= " + getStartOfData());
        getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr() + ", Initial Interval=" + getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Current bit=" + bitCounter + ", Bits per sample=" + bitsPerSample);
        getOnsetSystem().writeLoggingMessage("Number of expected samples=" + expectedSamples + ", Sample space allocation=" + allocatedSamples);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + firstChannelBits + ", Event flag=" + Integer.toHexString(eventFlag));

        // determine if we're in multi-interval logging mode, and set up for reading.
        // A logger that supports variable intervals always uses the multi-interval
        // parsing mode, no matter how many intervals have been created so far.

        if (getLaunchParameters().getIntervalCount() > 1 || 
            this.supportsVariableIntervals()) {
            multiInterval = true;
            currentInterval =  nextInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            // timeCheck is 0, so the time array starts one interval before zero, in milliseconds.
            timeValue = timeCheck - (currentInterval * 1000);

            createTimeArray(allocatedSamples);

            getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + currentInterval + ", and time array size is " + allocatedSamples);
        } else {
            multiInterval = false;
            if (getLaunchParameters().getIntervalCount() > 0)
                currentInterval = nextInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + currentInterval);
        }

        // in wrap mode the pages are reassembled into a buffer that looks like a
        // non-wrapped logger image; otherwise the whole logger image is parsed

        if(getLaunchParameters().getWrapEnabled() && this instanceof OLoggerUFWrap) {
            // collect the block event headers of the wrapped image and remap its pages
            // into the buffer from which the sensor data will be extracted

            maxBitPosition = ((OLoggerUFWrap)this).getWrapPageSize() * 8;
            if (((OLoggerUFWrap)this).reassembleWrappedData(outputSet.getLoggerImage().getLoggerData(), channelBits) <= 0) {
                getOnsetSystem().writeLoggingMessage("OLoggerUSB.parseSensorData - initial parsing of the wrapped memory image yielded no BEH pages.");
                return 0;
            }
            // get some initial values
            
            buffer = ((OLoggerUFWrap)this).getBlockEventHeaders().get(0).pageData;
            bitCounter = (int)((OLoggerUFWrap)this).getBlockEventHeaders().get(0).eofOffset;
            long startBlockNumber = ((OLoggerUFWrap)this).getBlockEventHeaders().get(0).blockNumber;
            long endBlockNumber = ((OLoggerUFWrap)this).getBlockEventHeaders().get(((OLoggerUFWrap)this).getBlockEventHeaders().size() - 1).blockNumber;

            // Block 1 is the first block written after launch, so any other first block means
            // older pages were overwritten.
            if (startBlockNumber != 1) {
                // the data has wrapped: the first block's time offset since launch
                // gives the time of the first sample

                wrapped = true;

                Calendar wrapStartTime = (Calendar)outputSet.getLastLaunchTime().clone();
                // The block header's offset is whole seconds since launch, so milliseconds are
                // cleared.
                wrapStartTime.add(Calendar.SECOND, (int)((OLoggerUFWrap)this).getBlockEventHeaders().get(0).secondsSinceLaunch);
                wrapStartTime.clear(Calendar.MILLISECOND);

                getOnsetSystem().writeLoggingMessage("First sample time after adjustment of wrap = " + 
                        ULGHelp.formatSpecial((SimpleDateFormat) formatter, wrapStartTime.getTime()) + ", block # " + startBlockNumber);

                tempEventTime.setTime(wrapStartTime.getTime());
                getOnsetSystem().writeLoggingMessage("First event time after adjustment of wrap = " + 
                        ULGHelp.formatSpecial((SimpleDateFormat) formatter, wrapStartTime.getTime()));
                outputSet.getFirstSampleTime().setTime(wrapStartTime.getTime());

                // the channels' starting times must be updated as well as the data set's
                
                for (i = 0; i < outputSet.getChannels().size(); i++) {
                    tempChannel = outputSet.getChannels().get(i);
                    tempChannel.setFirstSampleTime(wrapStartTime);
                }
                
                // The sample clock is set one interval early because a sample's time is advanced
                // only after it is read.
                wrapStartTime.add(Calendar.SECOND, (int) (-currentInterval));

                tempSampleTime.setTime(wrapStartTime.getTime());
                if(((OLoggerUFWrap)this).getBlockEventHeaders().get(0).pageTimestamp != 0) {
                    nextInterval = ((OLoggerUFWrap)this).getBlockEventHeaders().get(0).pageTimestamp;
                    getOnsetSystem().writeLoggingMessage("Reset current interval from the wrapped BEH, is now " + nextInterval);
                }
            }
        } else {
            buffer = outputSet.getLoggerImage().getLoggerData();
        }

        for (k = 0; k < channelArray.length; ++k) {
            channelArray[k].getSensorData().begin();
            channelArray[k].getTimeData().begin();
        }

      ParseLoop:
        while (true) {

            if (messenger != null && messenger.getWorkerQuit()) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return -1;
            }

            // no room left for another check: close the data with an EOF event
            if ((bitCounter + checkBits) >= maxBitPosition) {
                tempEvent = new OEvent(0);
                tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                tempEvent.setEventType((byte)0x0F);     // EOF
                tempEvent.setTemporalOffset(0);
                tempEvent.setDateTime(tempEventTime);
                outputSet.addEvent(tempEvent);  // & add the event in
                getOnsetSystem().writeLoggingMessage("EOF created(1), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                break;
            }
            
            // first, check for EOD 

            try {
                // Each check reads channel-width plus 4 bits: the upper channel-width bits equal
                // eventFlag only for an event, and the low nibble is then the event type.
                endCheckBits = OSample.intGetXBits(buffer, bitCounter, checkBits);
            } catch (Exception e) {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when checking for EOF data, message = " + e.getMessage());
                tempEvent = new OEvent(0);
                tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                tempEvent.setEventType((byte)0x0F);     // EOF
                tempEvent.setTemporalOffset(0);
                tempEvent.setDateTime(tempEventTime);
                outputSet.addEvent(tempEvent);  // & add the event in
                getOnsetSystem().writeLoggingMessage("EOF created(2), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));

                break;
            }
            getOnsetSystem().writeLoggingMessage(Level.FINEST, "EndCheck data =" + Integer.toHexString(endCheckBits));

            // no, so check for an event
            isEvent = (endCheckBits >>> 4) == eventFlag ? true : false;
            if (isEvent) {
                eventType = (byte) (endCheckBits & 0x0F);
            } else {
                eventType = -1;
            }

            // handle some end of data/end of file cases
            i = bitCounter / 8;     // current byte position
            // Parsing ends without adding an event when the byte position passes the memory size
            // or upLimit, or the check returned -1; an EOF event is added only when type 0x0F was
            // read.
            if (eventType == 0x0F || i > super.getMemorySize() || i > upLimit || endCheckBits == -1) {
                if (eventType == 0x0F) {
                    tempEvent = new OEvent(0);
                    tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    tempEvent.setEventType((byte)0x0F);     // EOF
                    tempEvent.setTemporalOffset(0);
                    tempEvent.setDateTime(tempEventTime);
                    outputSet.addEvent(tempEvent);  // & add the event in
                    getOnsetSystem().writeLoggingMessage("EOF found, Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                }
                break ParseLoop;    // get out of here
            }

            if (isEvent) {
                
              // Deal with some event data - either (sub-)events,
              // or a possibly-invalid sample timestamp
                
                eventCount++;
                try {
                    // The 4 bits after the flag and type nibble give the length of the event's
                    // payload in nibbles, so the payload is eventEntryType * 4 bits long.
                    eventEntryType = (byte) (OSample.intGetXBits(buffer, bitCounter + intervalBits, 4));
                } catch (Exception e) {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + e.getMessage());
                    break ParseLoop;
                }
                tempEvent = new OEvent((byte) eventEntryType);
                tempEvent.setDescription(getEventEntry(eventType).getDescription());
                tempEvent.setEventType(eventType);

                // get the time (inter-event or time offset) that separates this
                // event from the previous one
                bitCounter += (intervalBits + 4);

                if (eventEntryType > 0) {
                    try {
                        // Example: eventEntryType 3 reads a 12-bit payload.
                        longVal = OSample.longGetXBits(buffer, bitCounter, (byte) (eventEntryType << 2));
                    } catch (Exception e) {
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + e.getMessage());
                        break ParseLoop;
                    }

                    if (tempEvent.getEventType() == 14) { // host-custom event - the sub-event code is in the high byte
                        // The sub-event code is the top byte of the payload: with eventEntryType 4
                        // the payload is 16 bits and the code is bits 15..8.
                        byte subEventType = (byte) (longVal >> (((eventEntryType << 2) - 8)) & 0xFF);
                        tempEvent.setEventSubcode(subEventType);
                        tempEvent.setDescription(getEventEntryCustom(subEventType).getDescription());
                        tempEvent.setTemporalOffset(0);
                        switch (subEventType) {
                            case 0:
                                getOnsetSystem().writeLoggingMessage("Processing host-custom event, looking for specific identity");
                                try {
                                        // The identity byte sits just below the sub-event code; a
                                        // payload shorter than 16 bits gives a negative shift,
                                        // which is why this sits in a try block.
                                        byte identity = (byte) (longVal >> (((eventEntryType << 2) - 16)) & 0xFF);
                                        getOnsetSystem().writeLoggingMessage("Processing host-custom event, specific identity is " +
                                                Integer.toHexString(identity));
                                        if (identity == 0x0F) {
                                            // drop an immediately preceding type-6 event and invalidate this one
                                            if (outputSet.getEvents().get(outputSet.getEvents().size() - 1).getEventType() == 6)
                                                outputSet.getEvents().remove(outputSet.getEvents().size() - 1);
                                            tempEvent.setIsValid(false);
                                        }
                                 } catch (Exception x) {
                                    getOnsetSystem().writeLoggingMessage("Exception caught while processing a EVENT_SUBEVENT_HOST_CUSTOM event = " + x.getLocalizedMessage());
                                }
                                break;
                            case 2:
                                tempEvent.setDescription(getEventEntryCustom((byte) 2).getDescription());
                                // The low 16 bits of the payload hold the new logging interval in
                                // seconds.
                                int newInterval = (int) (longVal & 0xFFFF);   // the new logging interval
                                // When variable intervals are in use and the change trigger is
                                // active (not 65535), the next sample is timed from the event;
                                // otherwise the already scheduled sample time is shifted by the
                                // difference between the new and old interval.
                                if (this.supportsVariableIntervals() &&
                                     getLaunchParameters().getIntervalChangeTriggerMinValue() != 65535) {
                                    tempSampleTime.setTimeInMillis(tempEventTime.getTimeInMillis());
                                } else
                                    tempSampleTime.add(Calendar.SECOND, newInterval - (int) currentInterval);
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
                                    // are we variable or fixed?
                                    if (this.supportsVariableIntervals()) {
                                        currentInterval = temporalOffsetSum;
                                        temporalOffsetSum = 0;
                                        nextInterval = newInterval;
                                    } else {
                                        currentInterval = newInterval;
                                    }
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is " + newInterval + ", samples processed so far = " + sampleCount);
                                break;

                            case 0x07: // U26 new sensor cap
                                getOnsetSystem().writeLoggingMessage("U26 new sensor cap event");
                                try {
                                    // The cap payload starts one byte after the sub-event code and
                                    // is 8 bits shorter; if that read fails, the full payload read
                                    // above is used as the offset.
                                    longVal = OSample.longGetXBits(buffer, bitCounter + 8, (byte) ((eventEntryType - 2) << 2));
                                } catch (Exception e) {
                                    // keep the previously read value
                                }
                                tempEvent.setTemporalOffset(longVal);
                                break;

                            case 0x08: // U26 expired sensor cap
                                getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
                                break;
                                
                            case 0x09: // U26 missing sensor cap
                                getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
                                break;
                                
                            case 0x0A: // U26 sensor timeout
                                getOnsetSystem().writeLoggingMessage("U26 sensor timeout event");
                                break;

                            case 0x0B: // U26 sensor out-of-range
                                getOnsetSystem().writeLoggingMessage("U26 sensor out-of-range event");
                                break;
                            
                            case 0x0C: // U26 sensor error
                                getOnsetSystem().writeLoggingMessage("U26 sensor error event");
                                break;
                                
                            default:
                                getOnsetSystem().writeLoggingMessage("Unknown custom event encountered, = " + subEventType);
                        }
                    } else {
                        // an interval offset larger than the current logging interval is
                        // treated as corrupt data: an EOF is generated and parsing stops

                        if (bitsPerSample > 0 && (longVal > currentInterval) &&
                            tempEvent.getEventType() != 2) {
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + tempEvent.getDescription() + " interval offset = " + longVal + " is invalid, at bit address = " + (bitCounter - intervalBits - 4));
                            tempEvent = new OEvent(0);
                            tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                            tempEvent.setEventType((byte)0x0F);     // EOF
                            tempEvent.setTemporalOffset(0);
                            tempEvent.setDateTime(tempEventTime);
                            outputSet.addEvent(tempEvent);  // & add the event in
                            getOnsetSystem().writeLoggingMessage("Invalid offset found, EOF generated, Event time = " +
                                    ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                            JOptionPane.showMessageDialog(null, olmessageBundle.getString("an.invalid.interval.value"),
                                    olmessageBundle.getString("error.processing.data.file"), JOptionPane.ERROR_MESSAGE);
                            break ParseLoop;
                        }
                        tempEvent.setTemporalOffset(longVal);
                        // This accumulates offsets since the last sample; in variable-interval
                        // mode it becomes the interval when an interval-change event arrives.
                        temporalOffsetSum += longVal;
                    }
                } else {
                    tempEvent.setTemporalOffset(0);
                }

                // Only the very first event of a zero-width-channel layout has the launch delay
                // removed from its offset.
                if (sampleCount == 0 && eventCount == 1 && channelBits == 0) {
                    // subtract off delay period for the starting time
                    tempEvent.setTemporalOffset(tempEvent.getTemporalOffset() -
                                        getLaunchParameters().getDelay());
                }

                // The offset is whole seconds; this also moves the running event clock that later
                // events and EOF use.
                tempEventTime.add(Calendar.SECOND, (int) tempEvent.getTemporalOffset());
                tempEvent.setDateTime(tempEventTime);
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + tempEvent.getDescription() + " time  " +
                        ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEvent.getDateTime().getTime()));

                if (tempEvent.isValid())
                    outputSet.addEvent(tempEvent);

                // move our bit pointer
                bitCounter += (eventEntryType << 2);

                // check for case where the start event had a delay effect applied
                if (tempEvent.getEventType() == 2 && eventCount == 1 && sampleCount == 0) {
                    tempSampleTime.setTime(tempEventTime.getTime());
                    tempSampleTime.clear(Calendar.MILLISECOND);
                    tempEvent.setDateTime(tempSampleTime);
                    getOnsetSystem().writeLoggingMessage("New starting time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
                    outputSet.getFirstSampleTime().setTime(tempSampleTime.getTime());
                    for (i=0; i<channelArray.length; i++) {
                        channelArray[i].getFirstSampleTime().setTime(tempSampleTime.getTime());
                    }
                    getLaunchParameters().setDelay((int) tempEvent.getTemporalOffset());
                }

            } else {
                // Dealing with channel data
                if (maxBitPosition < (bitCounter + bitsPerSample)) {
                    // not enough bits left for a full sample
                    tempEvent = new OEvent();
                    tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    tempEvent.setEventType((byte)0x0F);     // EOF
                    tempEvent.setTemporalOffset(0);
                    tempEvent.setDateTime(tempEventTime);
                    outputSet.addEvent(tempEvent);  // & add the event in
                    getOnsetSystem().writeLoggingMessage("EOF created(3), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                    break ParseLoop;
                }

                // With no real sample bits a non-event check cannot make progress, so parsing
                // stops here.
                if (bitsPerSample <= 0)
                    break;

                if (multiInterval) {
                     // multi-interval logging? then set time value in the time array
                    timeValue += (double) ((currentInterval * 1000));
                    setTimeValue(sampleCount, timeValue);
                }
                sampleCount++;
                // Events that follow this sample are timed relative to it.
                tempEventTime.setTime(tempSampleTime.getTime());

                temporalOffsetSum = 0;
                getOnsetSystem().writeLoggingMessage(Level.FINEST, "Sample " + sampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));

                try {
                    // All channels of one sample are read as a single packed value of up to 64
                    // bits.
                    longVal = OSample.longGetXBits(buffer, bitCounter, (byte) bitsPerSample);
                } catch (Exception e) {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                    break ParseLoop;
                }

                // the last channel's value sits in the lowest bits
                for (k = channelArray.length; k > 0; k--) {
                    tempChannel = channelArray[k - 1];
                    if (tempChannel.isReal() && tempChannel.isUsedInCalculation()) {
                        tempLong = tempChannel.getBitSize();
                        // The char mask limits a channel to 16 bits.
                        char valueMask = 0;
                        for (int ii = 0; ii < tempLong; ii++)
                            valueMask = (char) ((valueMask << 1) | 0x01);
                        rawValues[0] = (int) (longVal & valueMask);
                        tempChannel.setTempRawValue(rawValues[0]);
                        // Channels with secondaries store their raw value only; their derived
                        // value is computed below once all raw values of the sample are known.
                        if (tempChannel.getSecondaryChannelCount() > 0) {
                            // DON'T Transfer data value to the data array
                            // Hold off until all channel data is received for the sample
                            longVal = longVal >>> tempLong; // shift data for next channel value
                        } else { // Xfer data value to the data array
                            double answer = tempChannel.getObjMeasurement().Xfer(rawValues);
                            try {
                                tempChannel.addSensorDataValue(answer);
                            } catch (Exception x) {
                                System.out.println("Exception caught on adding data to array");
                            }
                            longVal = longVal >>> tempLong; // shift data for next channel value
                        }
                    }
                } // that completes parsing of ALL channels of data in the sample

                // here where we handle channels dependent on the data received for other channels in the sample
                for (i = 0; i < channelArray.length; i++) {
                    tempChannel = channelArray[i];
                    if (tempChannel.getSecondaryChannelCount() > 0) {
                        if (tempChannel.isUsedInCalculation()) {
                            double derivedResult;
                            int nullFlag = 0;
                            if (tempChannel.getSecondaryChannelCount() > 0) {
                                for (int l = 0; l < tempChannel.getSecondaryChannelCount(); l++) {
                                    // The raw values of the secondary channels are placed in
                                    // rawValues in order, and at most three fit.
                                    OChannel sChan = channelArray[tempChannel.getSecondaryChannelIndex(l)];
                                    if (sChan.isEnabled() || sChan.isUseAsSingle() ) {
                                            rawValues[l] = sChan.getTempRawValue();
                                    } else {
                                        nullFlag = 1;
                                    }
                                }
                                if(nullFlag == 1) {
                                    // When any secondary channel is neither enabled nor used as
                                    // single, the derived value gets -888.888 instead of a
                                    // computed result.
                                    derivedResult = -888.888;
                                } else {
                                    derivedResult = tempChannel.getObjMeasurement().Xfer(rawValues);
                                }
                                try {
                                    tempChannel.addSensorDataValue(derivedResult);
                                } catch (Exception x) {
                                    System.out.println("Exception caught on adding data to array");
                                }
                            }
                        }
                    }
                }

                bitCounter += bitsPerSample;
                // check to see if it will be time for a new interval
                if ((this.supportsVariableIntervals()) &&
                    (!(nextInterval == currentInterval))) {
                        currentInterval = nextInterval;
                    }
                // Intervals below one second are added in milliseconds, because the SECOND field
                // would truncate them to zero.
                if (currentInterval < 1) {
                        tempSampleTime.add(Calendar.MILLISECOND, (int) (currentInterval * 1000));
                } else {
                    tempSampleTime.add(Calendar.SECOND, (int) currentInterval);
                }
            }
        } // ParseLoop

        for (k = 0; k < channelArray.length; ++k) {
            channelArray[k].getSensorData().complete();
            channelArray[k].getTimeData().complete();
        }

        // compute the per-channel statistics from the parsed data

        for (i=0; i<channelArray.length; i++) {
            tempChannel = channelArray[i];
            if (tempChannel.isUsedInCalculation()) {
                System.out.println("Sample Count = " + tempChannel.getDataSampleCount());
                System.out.println("Data Array length = " + tempChannel.getSensorData().length());
                double[] statsArrays = OSwingUtilities.getStatistics(tempChannel.getSensorData().getDataArray(),
                        tempChannel.getDataSampleCount());
                tempChannel.setChannelMin(statsArrays[0]);
                tempChannel.setChannelMax(statsArrays[1]);
                tempChannel.setAverage(statsArrays[2]);
                tempChannel.setStdDev(statsArrays[3]);
            }
        }

        if(multiInterval) {
            for(i=0; i<channelArray.length; i++) {
                channelArray[i].setTimeArray(getTimeArrayReference());
            }
            // Unused entries of the time array are zero, and only entry 0 may be zero
            // legitimately, so the first later zero ends the log.
            for (i=0; i<getTimeArrayReference().length; i++) {
                getOnsetSystem().writeLoggingMessage("Time array reference entry # " + i + ", value = " + getTimeArrayReference()[i]);
                if (i > 0 && getTimeArrayReference()[i] == 0)
                    break;      // end of the used entries
            }
        }

        // Wrapped data starts mid-log with a time computed from the block header, so its first
        // samples are kept.
        if (!wrapped)
            stripFirstSamples(channelArray);
        
        // step the sample time back to the last sample taken

        if (currentInterval < 1) {
            tempSampleTime.add(Calendar.MILLISECOND, -1 * ((int) (currentInterval * 1000)));
        } else {
            tempSampleTime.add(Calendar.SECOND, -(int) currentInterval);
        }

        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
        getOnsetSystem().writeLoggingMessage("Final sample count=" + sampleCount + ", final event count=" + eventCount);

        deviceSpecificPostParsing();
        return sampleCount;
    }
}
