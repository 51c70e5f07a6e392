package RalreVan;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 *  Provides methods for accessing a logger that is connected via USB.
 */
public abstract class OLoggerUSB extends OLogger {

    private int currentTagIndex;
    private boolean alarmActive;
    private boolean slowReadFlag;
    private boolean debugEnabled;

   /**
    * Scan for wrapped memory pages; nothing to do for this logger.
    *
    * @param startBit
    *            The data start bit
    */
    protected void scanForWrappedPageCount(int startBit) {}


   /**
    * Parses with internalDownload set to false.
    */
   public int parsePartialData(ODataSet set, long realTimeEnd, long longStart,
            int startBit, int byteCount, OMessenger messenger) throws OException {

        	return parsePartialData(set, realTimeEnd, longStart, startBit, byteCount, messenger, false);
    }

   /**
    * Scan the data and make ODataSetItem type events
    *
    * @param set
    *            An ODataSet set
    * @param realTimeEnd
    *            The time in milliseconds the first sample time is computed from
    * @param longStart
    *            The start time in milliseconds
    * @param startBit
    *            The start bit
    * @param byteCount
    *            The byte count
    * @param messenger
    *            The messenger object
    * @return The number of parsed samples, or -1 if the user stopped the parsing
    * @throws OException
    *            If an event carries an invalid interval offset
    */

   public int parsePartialData(ODataSet set, long realTimeEnd, long longStart,
            int startBit, int byteCount, OMessenger messenger, boolean internalDownload) throws OException {

        int bitProcessed;
        int xferByteCount = byteCount;
        int sampleCount = 0;
        int evCount = 0;
        int bitPerSample = 0;
        int eventFlag = 0;
        double dLastInterval;
        int tempBitcount = 0;
        int ixX;
        byte eventBitCount;
        int testValue;
        int eofEater;
        byte eventCode;
        byte eventNibbles;
        int extractionSize;
        int skipSize = 0;
        int bitLimit;
        long long_temp_value;
        double dY = 0.0;
        double channelValue;
        int iterator2 = 0;

        OEvent dataEvent;

        // The first sample time is one logging interval after realTimeEnd. For example, an
        // interval of 60 moves it 60000 ms later.
        set.getFirstSampleTime().setTimeInMillis(
           realTimeEnd + (long) getInterval() * 1000L
        );
        
        OChannel[] parseChannels = new OChannel[set.getChannels().size()];
        for( int ndx = 0; ndx < set.getChannels().size(); ndx++ ) {
            parseChannels[ndx] = (OChannel) set.getChannels().get(ndx);
            if( parseChannels[ndx].isEnabled() )
            	parseChannels[ndx].setUsedInCalculation(true);
        }
        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
            if( parseChannels[ndx].isReal() && parseChannels[ndx].isUsedInCalculation() )
                bitPerSample += parseChannels[ndx].getBitSize();
        }

        bitProcessed = startBit;
        // Converts the byte count to a bit count. From here on xferByteCount is measured in bits,
        // not bytes.
        xferByteCount = xferByteCount << 3;
        bitLimit = (xferByteCount - bitProcessed);

		int normalSampleCount = 0;
        if (bitPerSample > 0)
			normalSampleCount = xferByteCount / bitPerSample;

        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("Bytes read=").append(byteCount)
        		.append(", Samples expected=").append(normalSampleCount).toString() );
        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("Data bit-offset in buffer=").append(startBit)
        		.append(", Memory (buffer) bit size=").append(xferByteCount)
        		.append(", # of data bits=").append(bitLimit).toString() );
        getOnsetSystem().writeLoggingMessage(
           new StringBuilder("Bits per sample=").append(bitPerSample)
           	.append(", Initial Logging interval=").append(getLoggingInterval()).toString() );
        if (getOnsetSystem().getIntegerLogLevel() > 3) {
        	String bytesToParse = OSwingUtilities.byteArrayToString(
                		set.getLoggerImage().getLoggerData(), byteCount, 16);
            getOnsetSystem().writeLoggingMessage( new StringBuilder("Data bytes to be processed:\n").append(bytesToParse).toString() );
        }

        // Sample space is sized with headroom of at least 10% or 5 samples, whichever is larger.
        // For example, 1000 expected samples allocate 1100, and 20 expected samples allocate 25.
        int sizeBuffer = Math.max( (int) ((double) normalSampleCount + (double) normalSampleCount * 0.1),
           (normalSampleCount + 5));

        // prepare the sample space for parsing
	        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
	            if( parseChannels[ndx].isUsedInCalculation() )
	                parseChannels[ndx].createDataArray(sizeBuffer);
	        }

	        extractionSize = 0;
	        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
	            if( parseChannels[ndx].isUsedInCalculation() ) {
	                extractionSize = parseChannels[ndx].getBitSize();
	                break;
	            }
	        }

	        // Events share the sample stream. A mark is extractionSize one bits (the "event flag")
	        // followed by a 4-bit event code, so the nibble-count field starts extractionSize + 4
	        // bits past the mark.
	        skipSize = extractionSize + 4;
	        // This builds a mask of extractionSize one bits. For example, a size of 10 gives
	        // 0x3FF. If no channel is used in calculation, the size is 0 and the flag is 0, so any
	        // window whose upper bits are zero reads as an event.
	        for( int ndx = 0; ndx < extractionSize; ndx++ )
	            eventFlag = (eventFlag << 1) | 1;
        
        eventBitCount = (byte) (extractionSize + 4);

        Calendar actualCal = (Calendar) set.getFirstSampleTime().clone();
        Calendar eventCal = (Calendar) set.getFirstSampleTime().clone();

        DateFormat formatter;
        if( getLoggingInterval() < 1.0 )
            formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss:SSS zzz");
        else
            formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        formatter.setTimeZone(actualCal.getTimeZone());

        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("First sample time in parser= ").append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime()) ).toString() );
        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("Current EOH=").append(getEndOfHeader())
        		.append(", Current SOD=").append(getStartOfData()).toString() );
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("Current EOF=").append(getDatafilePtr())
				.append(", Initial Interval=").append(getLoggingInterval()).toString());
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("Current bit=").append(bitProcessed)
				.append(", Bits per sample=").append(bitPerSample).toString());
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("Number of expected samples=").append(normalSampleCount)
				.append(", Sample space allocation=").append(sizeBuffer).toString() );
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("First Channel bit size=").append(extractionSize)
			    .append(", Event flag=").append(Integer.toHexString(eventFlag)).toString() );

		// if multiple interval data, populate the time channel to ease processing issues
        dLastInterval = 0;
        boolean timeFlag = false;
        if( getLaunchParameters().getIntervalCount() > 1) {
            timeFlag = true;
            dLastInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            // The time channel starts one interval negative, so the first sample's increment
            // brings it to 0 ms.
            dY -= dLastInterval * 1000.0;
            createTimeArray(sizeBuffer);
            getOnsetSystem().writeLoggingMessage(
				new StringBuilder("Set up for multi-interval logging, current interval is ")
					.append(dLastInterval).append(", and time array size is ")
					.append(sizeBuffer).toString() );
        }
        else {
        	if( getLaunchParameters().getIntervalCount() > 0)
        		dLastInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            getOnsetSystem().writeLoggingMessage(
				new StringBuilder("Set up for single-interval logging, current interval is ")
					.append(dLastInterval).toString() );
        }

        // open the sensor and time arrays for filling
	        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
	            parseChannels[ndx].getSensorData().begin();
	            parseChannels[ndx].getTimeData().begin();
	        }

		// main parsing loop
        while(true) {

            // has the user requested a termination of the parsing?
            if( messenger != null && messenger.getWorkerQuit() ) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return -1;
            }

            // have we hit the end of the data?
            if (bitProcessed + eventBitCount >= xferByteCount) {
                dataEvent = new OEvent(0);
                dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                dataEvent.setEventType((byte)0x0F);
                dataEvent.setTemporalOffset(0);
                dataEvent.setDateTime(eventCal);
                set.addEvent(dataEvent);
            	getOnsetSystem().writeLoggingMessage( new StringBuilder("EOF created(4), Event time = ")
					.append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                break;
            }

            // does the bit pattern match an event mark?
            try {
                testValue = OSample.intGetXBits(set.getLoggerImage().getLoggerData(), bitProcessed, (byte)(extractionSize + 4));
            }
            catch( Exception exc )
            {
            	getOnsetSystem().writeLoggingMessage( Level.FINER,
            		new StringBuilder("Error when checking for EOF data, message = ")
            			.append(exc.getMessage()).toString() );
                dataEvent = new OEvent(0);
                dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                dataEvent.setEventType((byte)0x0F);
                dataEvent.setTemporalOffset(0);
                dataEvent.setDateTime(eventCal);
                set.addEvent(dataEvent);
                getOnsetSystem().writeLoggingMessage( new StringBuilder("EOF Event time = ")
					.append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                break;
            }

        	getOnsetSystem().writeLoggingMessage(
        		Level.FINEST, new StringBuilder("Bit offset=").append(bitProcessed)
        			.append(", EndCheck data=").append(Integer.toHexString(testValue)).toString() );
            // The lookahead holds the first channel's bit width plus one 4-bit code. An event mark
            // is that many leading one bits followed by the code nibble. For example, a 12-bit
            // first channel gives eventFlag 0xFFF, and a 16-bit window of 0xFFF3 is event code 3.
            if( (testValue >>> 4) == eventFlag) {
                eofEater = 1;
                eventCode = (byte)(testValue & 0x0F);
            }
            else {
                eofEater = 0;
                eventCode = -1;
            }

            // if end of file event mark, exit
            tempBitcount = bitProcessed/8;
            // Besides a real end-of-file code, a read past the memory size or the transferred byte
            // count, or a window of -1, is also treated as end of data. In those cases a generated
            // 0x0F event is added instead.
            if ((eventCode == 0x0F) || (tempBitcount > super.getMemorySize()) ||
            		(tempBitcount > byteCount) || testValue == -1) {
                if (eventCode != 0x0F) {
                    dataEvent = new OEvent(0);
                    dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    dataEvent.setEventType((byte)0x0F);
                    dataEvent.setTemporalOffset(0);
                    dataEvent.setDateTime(eventCal);
                    set.addEvent(dataEvent);
                	getOnsetSystem().writeLoggingMessage( "Generated EOF Event time = " +
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) );
                }
                else {
                    dataEvent = new OEvent(0);
                    dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    dataEvent.setEventType((byte)0x0F);
                    dataEvent.setTemporalOffset(0);
                    dataEvent.setDateTime(eventCal);
                    set.addEvent(dataEvent);
                	getOnsetSystem().writeLoggingMessage( "Real EOF Event time = " +
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) );
                }
                break;
            }

            // if it is an event, parse it
            if (eofEater != 0) {
                evCount++;
                // number of 4-bit units holding the event data
                try {
                    // The nibble count is read after the mark. The event payload is eventNibbles*4
                    // bits long and starts right after this 4-bit field.
                    eventNibbles = (byte)OSample.intGetXBits(set.getLoggerImage().getLoggerData(), bitProcessed + skipSize, 4);
                }
                catch( Exception exc ) {
            		getOnsetSystem().writeLoggingMessage( Level.FINER,
            			new StringBuilder("Error when extracting event code, message = ").append(exc.getMessage()).toString() );
                    break;
                }
                dataEvent = new OEvent(eventNibbles);
                dataEvent.setDescription(getEventEntry(eventCode).getDescription());
                dataEvent.setEventType(eventCode);
                iterator2 = bitProcessed + skipSize + 4;
                if (eventNibbles > 0) {
                    long event_interval;
                    try {
                        event_interval = OSample.longGetXBits(set.getLoggerImage().getLoggerData(), iterator2, (byte)(eventNibbles << 2));
                    }
                    catch( Exception exc ) {
        	    		getOnsetSystem().writeLoggingMessage( Level.FINER,
                			new StringBuilder("Error when extracting event interval, message = ").append(exc.getMessage()).toString() );
                        break;
                    }
                    if (dataEvent.getEventType() == 0x0E) {
                        // For custom events (type 0x0E), the top 8 bits of the payload hold the
                        // subcode. For example, with 6 nibbles the payload is 24 bits and the
                        // subcode is bits 23..16.
                        byte custom_subcode = (byte)((event_interval >> ((eventNibbles << 2) - 8)) & 0xFF);
                        dataEvent.setEventSubcode(custom_subcode);
                        dataEvent.setDescription(getEventEntryCustom(custom_subcode).getDescription());
                        dataEvent.setTemporalOffset(0);
                        switch (custom_subcode)
                        {
                            case 0x02: // interval change
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x02).getDescription());
                                // The low 16 bits of the payload are the new interval in whole
                                // seconds. The next sample time is shifted by the difference from
                                // the old interval, because actualCal had already been advanced by
                                // the old interval.
                                int new_interval = (int)(event_interval & 0xFFFF);
                                actualCal.add(Calendar.SECOND, new_interval - (int)dLastInterval);
  						      	getOnsetSystem().writeLoggingMessage( Level.FINER,
            					  new StringBuilder("Next sample timestamp will be ")
								    .append(ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime())).toString());
                                dLastInterval = new_interval;
                            	getOnsetSystem().writeLoggingMessage(Level.FINER,
                              		new StringBuilder("New multi-interval logging interval is ").append(dLastInterval)
                              			.append(", samples processed so far = ").append(sampleCount).toString() );
                                break;
                            case 0x07: // new sensor cap installed
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x07).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 new sensor cap installed event");
                                break;
                            case 0x08: // new sensor cap is out of date
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x08).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
                                break;
                            case 0x09: // missing sensor cap
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x09).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
                                break;
                            case 0x0A: // last sensor data read timed out.
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x0A).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 sensor data timeout event");
                                break;
                            case 0x0B: // last sensor data read out of range.
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x0B).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 sensor data out of range event");
                                break;
                            case 0x0C: // sensor access error
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x0C).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 sensor data error event");
                                break;
                            default:
	                        	getOnsetSystem().writeLoggingMessage(
	                        		new StringBuilder("Unknown custom event encountered, = ").append(custom_subcode).toString() );
                           		break;
                        }
                    }
                    else {
						// A non-custom event offset larger than the current interval cannot fall
						// between samples, so parsing is aborted. Type 0x02 is exempt from this
						// check.
						if( bitPerSample > 0
							&& event_interval > dLastInterval && dataEvent.getEventType() != 0x02 ) {
                			getOnsetSystem().writeLoggingMessage(
  							  Level.FINER,
  							  new StringBuilder("Event ")
							    .append(dataEvent.getDescription())
						    	.append(" interval offset = ").append(event_interval)
						    	.append(" is invalid").toString());
							throw new OException(2, 2078, OMessageLibrary.getMessage(2078));
						}
                        dataEvent.setTemporalOffset(event_interval);
                    }
                }
                else
                    dataEvent.setTemporalOffset(0);

                // When the first channel's width is 0 and this is the very first item before any
                // sample, the launch delay is subtracted from the event's offset.
                if (sampleCount == 0 && evCount == 1 && extractionSize == 0)
                    dataEvent.setTemporalOffset(dataEvent.getTemporalOffset() - getLaunchParameters().getDelay() );

                // Event offsets are in seconds relative to the previous sample or event time held
                // in eventCal.
                eventCal.add(Calendar.SECOND, (int)dataEvent.getTemporalOffset());
                dataEvent.setDateTime(eventCal);                            
                getOnsetSystem().writeLoggingMessage( Level.FINER,
                   new StringBuilder("Event ").append(dataEvent.getDescription()).append(" time  ")
					.append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                set.addEvent(dataEvent);
                // Resume parsing right after the event payload. Events consume no sample slot, so
                // the loop restarts without advancing the sample time.
                bitProcessed = iterator2 + (eventNibbles << 2);

                // A type 0x02 event seen before any sample redefines the start. The first sample
                // time becomes the event time truncated to whole seconds, and its offset becomes
                // the launch delay.
                if (dataEvent.getEventType() == 0x02 && evCount == 1 && sampleCount == 0) {
                    actualCal.setTime(eventCal.getTime());
                    actualCal.clear(Calendar.MILLISECOND);
                	getOnsetSystem().writeLoggingMessage( new StringBuilder("New starting time = ").append(
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime()) ).toString());
                    set.getFirstSampleTime().setTime(actualCal.getTime());
                    for( int ndx = 0; ndx < parseChannels.length; ndx++ )
                        parseChannels[ndx].getFirstSampleTime().setTime(actualCal.getTime());
                    getLaunchParameters().setDelay( (int) dataEvent.getTemporalOffset() );
                }

                continue;
            }
            else { // else it is not an event, parse the data
                // A partial trailing sample is not parsed. A 0x0F event is recorded and parsing
                // ends.
                if (xferByteCount < bitProcessed + bitPerSample) { // do we have enough data bits to continue?
                    dataEvent = new OEvent();
                    dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    dataEvent.setEventType((byte)0x0F);
                    dataEvent.setTemporalOffset(0);
                    dataEvent.setDateTime(eventCal);
                    set.addEvent(dataEvent);
                	getOnsetSystem().writeLoggingMessage( new StringBuilder("Manufacturing an EOF Event at time = ").append(
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                    break;
                }

            } // end of event parsing

        	// parse the data since it was not an event
            
            if( bitPerSample <= 0 )
                break;
            if(timeFlag) {
                // The time channel holds cumulative milliseconds per sample, so varying intervals
                // can be plotted.
                dY += dLastInterval * 1000.0;
                setTimeValue(sampleCount, dY);
            }
            sampleCount++;
            eventCal.setTime(actualCal.getTime());
        	getOnsetSystem().writeLoggingMessage( Level.FINER,
				new StringBuilder("Sample ").append(sampleCount).append(" time = ")
					.append(ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime())).toString() );

            try {
                long_temp_value = OSample.longGetXBits(set.getLoggerImage().getLoggerData(), bitProcessed, (byte) bitPerSample);
            }
            catch(Exception exc) {
        	    getOnsetSystem().writeLoggingMessage( Level.FINER,
					new StringBuilder("Error when extracting sample data, message = ").append(exc.getMessage()).toString() );
                break;
            }
            int[] rawChannelValue = { 0, 0, 0 };
            	// The channels are packed with the last channel in the lowest bits. Walking
            	// backwards lets each channel take the low getBitSize() bits and then shift them
            	// out.
            	for( ixX = parseChannels.length; ixX > 0; ixX--) {
                	if( !parseChannels[ixX-1].isReal() || !parseChannels[ixX-1].isUsedInCalculation() )
                	    	continue;
                	int tempBitCount = parseChannels[ixX-1].getBitSize();
                	char temp_sample = 0;
                	// This builds a mask of the channel's bit width. The mask is a char, so widths
                	// above 16 bits are truncated to 16.
                	for( int ndx = 0; ndx < tempBitCount; ndx++ )
                		temp_sample = (char) ((temp_sample << 1) | 1);
                	rawChannelValue[0] = (int) (long_temp_value & temp_sample);
                	parseChannels[ixX-1].setTempRawValue(rawChannelValue[0]);
	                // A channel with secondary channels is only staged here as a raw value. Its
	                // converted value is computed in the next loop, once all its components have
	                // been extracted.
	                if (parseChannels[ixX-1].getSecondaryChannelCount() > 0) {
            	    	long_temp_value = long_temp_value >>> tempBitCount;
	                }
                    else {
	                    OMeasurement active_sensor = parseChannels[ixX-1].getObjMeasurement();
	                    channelValue = active_sensor.Xfer(rawChannelValue);
	                    try {
	                    	parseChannels[ixX-1].addSensorDataValue(channelValue);
	                    }
	                    catch(Exception e) {
	                        System.out.println("Exception caught on adding data to array");
                        }
                	    long_temp_value = long_temp_value >>> tempBitCount;
                    }
        	}

        	// Combined channels gather the raw values of their secondary channels. rawChannelValue
        	// has 3 slots, which bounds the secondary count this supports.
        	for( ixX = 0; ixX < parseChannels.length; ixX++) {
	            if( (parseChannels[ixX].getSecondaryChannelCount() <= 0) || !parseChannels[ixX].isUsedInCalculation() )
	            	continue;
        	    boolean missingSecondary = false;
        	    if( parseChannels[ixX].getSecondaryChannelCount() > 0 ) {
        	        for( int idx2 = 0; idx2 < parseChannels[ixX].getSecondaryChannelCount(); idx2++ ) {
        	            if( !parseChannels[parseChannels[ixX].getSecondaryChannelIndex(idx2)].isEnabled()
								&& !parseChannels[parseChannels[ixX].getSecondaryChannelIndex(idx2)].isUseAsSingle() )
        	                missingSecondary = true;
        	            else
        	            	rawChannelValue[idx2] = parseChannels[parseChannels[ixX].getSecondaryChannelIndex(idx2)].getTempRawValue();
        	        }
					// When any secondary channel is neither enabled nor usable alone, the sample
					// is stored as -888.888.
					if(missingSecondary)
						channelValue = -888.888;
					else {
                	    OMeasurement active_sensor = parseChannels[ixX].getObjMeasurement();
                	    channelValue = active_sensor.Xfer(rawChannelValue);
					}
        	        try {
						parseChannels[ixX].addSensorDataValue(channelValue);
        	        }
        	        catch(Exception e) {
            	        System.out.println("Exception caught on adding data to array");
        	        }
        	    }
        	}
        	bitProcessed += bitPerSample;
            // Intervals under one second advance in milliseconds, because the SECOND cast would
            // truncate them to 0.
            if(dLastInterval < 1.0)
                actualCal.add(Calendar.MILLISECOND, (int) (dLastInterval * 1000.0));
            else
                actualCal.add(Calendar.SECOND,(int)dLastInterval);
        } // end main parsing loop

        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
            parseChannels[ndx].getSensorData().complete();
            parseChannels[ndx].getTimeData().complete();
        }
        double maxAvg[];
        for( ixX = 0; ixX < parseChannels.length; ixX++ ) {
            if( !parseChannels[ixX].isUsedInCalculation() )
                continue;
            // The statistics array is read as min, max, average, standard deviation.
            maxAvg = OSwingUtilities.getStatistics(parseChannels[ixX].getSensorData().getDataArray(), parseChannels[ixX].getDataSampleCount());
            parseChannels[ixX].setChannelMin(maxAvg[0]);
            parseChannels[ixX].setChannelMax(maxAvg[1]);
            parseChannels[ixX].setAverage(maxAvg[2]);
            parseChannels[ixX].setStdDev(maxAvg[3]);
        }
        if(timeFlag) {
			for( ixX = 0; ixX < parseChannels.length; ixX++ )
				parseChannels[ixX].setTimeArray(getTimeArrayReference());
        }
        // The loop advanced past the last sample, so this steps back one interval to report the
        // actual ending sample time.
        if (dLastInterval < 1.0) {
        	actualCal.add(Calendar.MILLISECOND, -1 * (int) (dLastInterval * 1000.0));
        } else {
            actualCal.add(Calendar.SECOND, -(int) dLastInterval);
        }
        getOnsetSystem().writeLoggingMessage( new StringBuilder("Parsing complete - Ending sample time = ")
        	.append(ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime()) ).toString() );
        getOnsetSystem().writeLoggingMessage( new StringBuilder("Final sample count=").append(sampleCount)
        	.append(", final event count=").append(evCount).toString() );
		return sampleCount;
    }

	/**
	* Write the configuration records of the real channels to the stream
	* 
	* @return The enabled-channel bitmask followed by the external sensor
	*         identifiers, or null if writing failed
	* @param out
	*            The stream to write to
	*/
	public byte[] writeChannelConfiguration(DataOutputStream out) {
        short enabledBitmask = 0;
        // There is one identifier slot per real channel, so more than 7 real channels would
        // overflow this array and cause a null return through the catch.
        byte [] sensorIds = new byte[7];
		
        int usedChannelCount = 0;
        try {
	        for( int ndx = 0; ndx < getLaunchParameters().getChannels().size(); ndx++ ) {
	            OChannel thisChannel = ( OChannel ) getLaunchParameters().getChannels().get(ndx);
	            if( !thisChannel.isReal() )
	                continue;
	            usedChannelCount++;

	            // channel number
            	out.writeShort(34838);
            	out.writeByte(0);
            	
            	// flags
	            out.writeShort(34952);
	            out.writeByte(0);

	            // channel active?
	            out.writeShort(34827);
	            out.writeByte(1);
	            out.writeBoolean(thisChannel.isEnabled());
	            if( thisChannel.isEnabled() )
	            	enabledBitmask |= 1<<usedChannelCount-1;

				// external sensor identifier, 0 for an internal sensor
				out.writeShort(34828);
				out.writeByte(1);
				if( thisChannel.isExternal() ) {
					try {
						// Only device IDs with the 0x80 bit set are looked up as external sensors.
						// Otherwise the identifier slot stays 0.
						if( (thisChannel.getSensorDeviceID() & 0X80) > 0 ) {
							OExternalSensor thisSensor = getExternalSensor(thisChannel.getSensorDeviceID());
							if( thisSensor != null ) {
								sensorIds[usedChannelCount-1] = thisSensor.getIdentifier();
								thisChannel.setObjMeasurement(thisSensor.getOMeasurement());
								thisChannel.setLongDescription(thisChannel.getMeasurementObj().getLongProp());
								thisChannel.setShortDescription(thisChannel.getMeasurementObj().getProp());
								thisChannel.setSelected(true);
								thisChannel.setSensorTableIndex( thisSensor.getPosition() );
							}
						}
					}
					catch( Exception exc ) {
						// A failed lookup writes identifier 0 instead of aborting the whole
						// configuration.
						sensorIds[usedChannelCount-1] = 0;
					}
					out.writeByte(sensorIds[usedChannelCount-1]);
				}
				else
		            out.writeByte(0);

				// if this is an external channel and it uses a range setting, send that over
				OExternalSensor extSensor;
				// The range tag is sent only when the sensor defines a selectable range and a
				// selection was made (not -1).
				if( thisChannel.isExternal()
					&& ((extSensor = getExternalSensor(thisChannel.getSensorDeviceID())) != null)
					&& (extSensor.getMeasurementClass() != null)
					&& (extSensor.getMeasurementClass().getSelectableRange() != null)
					&& (thisChannel.getRangeSelection() != -1) ) {

					out.writeShort(34972);
					out.writeByte(1);
					out.writeByte(thisChannel.getRangeSelection());
				}

				out.writeShort(34833);
				out.writeByte(0);
	        }
        }
        catch(Exception exc) { return null; }

        // The result is 2 mask bytes, high byte first, followed by the 7 sensor identifier bytes.
        byte[] result = new byte[9];
        int ndx1 = 0, ndx2 = 0;
        result[ndx1++] = (byte) (enabledBitmask >> 8);
        result[ndx1++] = (byte) enabledBitmask;
        while( ndx2 < sensorIds.length )
        	result[ndx1++] = sensorIds[ndx2++];
        return result;
	}

	/**
	* Return this logger's eeprom
	*
	* @return null, as this logger has no EEPROM
	*/
	@Override
	public OEEPROM getEEPROM()
	{
		return null;
	}

	/**
	* Does this logger device have an EEPROM?
	*
	* @return Returns true if this logger device has an EEPROM
	*/
	@Override
	public boolean hasEEPROM()
	{
		return false;
	}

   /**
	* Get the block number of the current logging data
	*
	* @return Block number of current logging data, or 1024 on failure
	*/
	public int getCurrentEOFBlock()
	{
		// Returns 1024 on any failure, with m_iLastStatus set to 2013 when there is no STATUS
		// reply and 2042 when the reply is empty.
		int startPtr = 0;
		boolean overflow = false;
		m_iLastStatus = 0;
		try {
			if( !executeSTATUSCommand() ) { // nothing came back
				m_iLastStatus = 2013;
				return 1024;
			}
		}
		catch(Exception exc) {
			m_iLastStatus = 2013;
			return 1024;
		}
		if( getOConnect().getDataSize() > 0 ) {
			byte regAddress = m_byResponse[0];
			// The pointer field is 4 bytes on Phoenix devices and 2 bytes otherwise. It follows
			// the register byte.
			startPtr = OLoggerUtilities.convertToInteger(m_byResponse, 1, 
				( getDevice().isPhoenixDevice().booleanValue() ? 4 : 2) );
			// Bit 7 of the register byte marks overflow, which advances the pointer by one.
			overflow = (regAddress & 0x80) != 0;
			if( overflow )
				startPtr++;
			// A zero pointer without overflow while logging is treated as the end of memory. For
			// example, a memory size of 65536 gives 65535.
			if( (startPtr == 0) && !overflow && (getLoggingInterval() > 0) )
				startPtr = (getMemorySize() - 1);
			// Converts the byte pointer to a block index. For example, 65535 with 512-byte blocks
			// gives 127.
			return startPtr/getBlockSize();
		}
		// empty response
		m_iLastStatus = 2042;
		return 1024;
	}

}
