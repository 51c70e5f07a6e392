package RalreVan;

import Milebex.OSwingUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

	/** 
	 * Reads the logger memory written since the previous EOF and parses it
	 * into a data set, reporting progress and the result through the messenger.
	 */	
	public class OLoggerUSB$OPartialReadout extends Thread
	{
		private OLoggerUSB logger = null;
		private OMessenger messenger = null;

		private int byteAddress;
		private int bitOffset;
	    private OLogger$OPartialReadoutInfo readoutInfo;
	    private OLoggerUSB usb;

		protected OLoggerUSB$OPartialReadout( OLoggerUSB usb,  OMessenger messenger, OLoggerUSB logger, OLogger$OPartialReadoutInfo readoutInfo )
		{
			// The previous EOF is a bit address, split here into byte and bit. For example, bit
			// 1202 gives byte 150 and bit offset 2.
			byteAddress = (int)readoutInfo.getPreviousEOF() / 8;
			bitOffset = (int)readoutInfo.getPreviousEOF() % 8;
		    this.readoutInfo = readoutInfo;
		    
			this.usb = usb;
			this.messenger = messenger;
			this.logger = logger;

		}

		@Override
		public void run()
		{
			int iDataSize = 0;
			int iStartPtr = 64;
			int iBeginPtr = 0;
			int iFilePtr = 0;
			int iMaxMemorySize = 0;
			byte[] xImage = null;
			long lFullMemorySize;
			long lFullBitSize;
			int iFirstPtr;
			int iAmountRead = 0;
			int lFilePtr;
			int iBlockCount = 0;
			long lastMilsec = 0;

		    logger.getOnsetSystem().writeLoggingMessage( "Start of readout - Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime() ) );

			int iLastPercentage = -1;
			int iPercentage = 0;
			
		    // This code stays set unless a later step replaces it, so an early exit still leaves a
		    // readout error recorded.
		    readoutInfo.setErrorCode( 2014 );
		    
			logger.getOnsetSystem().writeLoggingMessage( "Previous EOF bit address=" + readoutInfo.getPreviousEOF() +
					", byte address=" + byteAddress + ", bit offset in EOF byte=" + bitOffset );

			// re-read the logger header
			try 
			{
				// A failed header re-read reports error 1 and completes the task, but execution
				// continues into the checks below.
				boolean res = logger.getLoggerInfo(null);
				if (res == false) {
					logger.getOnsetSystem().writeLoggingMessage( "Re-read of logger header failed, reason unknown");
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
				}
			}
			catch (Exception e) {
				logger.getOnsetSystem().writeLoggingMessage( "Re-read of logger header failed, reason unknown");
				messenger.setErrorCode(1);
				messenger.setTaskComplete();
			}
			
		    // check with deployment count
		    readoutInfo.setNewDepCount( logger.getDeploymentCount() );
			// grab the configuration
		    readoutInfo.setNewWrapCount( logger.getLaunchParameters().getWrapCount() );

		    // ensure the deployment count still matches; it shouldn't have changed
			if ( readoutInfo.getPreviousDepCount() != readoutInfo.getNewDepCount() )
			{
			    
			    readoutInfo.setErrorCode( 4018 );
			    messenger.setErrorCode( 4018 );
				messenger.setTaskComplete();
			    return;
			}

			// check to see if the logger is still logging
			try 
			{
				iFilePtr = logger.getDatafilePtr();
				
				// if we get to this point and we're there, it's either that
				// the older was stopped or the memory is full. Without doing
				// this check, it will look like the logger was stopped when it
				// filled
			    readoutInfo.setStopped(!logger.isRunning());
			    
			    // Status 3010 on a stopped logger ends the readout before any memory is read.
			    if ( readoutInfo.isStopped() && logger.getOConnect().getLastStatus() == 3010)
				{
				    readoutInfo.setErrorCode( 3010 );
				    messenger.setErrorCode( 3010 );
					messenger.setTaskComplete();
					return;
				}

				// If the data pointer has not moved past the previous EOF byte, there is nothing
				// new. A stopped logger reports 2153 and a running one reports 1017.
				if (iFilePtr == byteAddress)   
				{
				    // nothing to do here. we've read everything.
				    if ( readoutInfo.isStopped() )
				    {
				        readoutInfo.setErrorCode( 2153 );
				        messenger.setErrorCode( 2153 );
				    }
				    else
				    {
				        readoutInfo.setErrorCode( 1017 );
				        messenger.setErrorCode( 1017 );
				    }
					messenger.setTaskComplete();
				    return;
				}
			    
				// Reads start on a 64-byte block boundary. For byteAddress 150: 150 % 64 = 22, so
				// iStartPtr = 42, iBeginPtr = 128 and iDataSize = 22. In the buffer, the previous
				// EOF byte then sits at index 22.
				if ( ( byteAddress % 64 ) > 0 )
				    iStartPtr = 64 - ( byteAddress % 64 );
	
				if ( ( byteAddress % 64 ) > 0 )
				    iBeginPtr = ( byteAddress / 64 ) * 64;  //Rounding address used 
				else
				    iBeginPtr = byteAddress;
	
				iFirstPtr = iBeginPtr;
				
			    // An aligned address leaves iStartPtr at 64, so iDataSize is 0 and the buffer
			    // starts at the EOF byte itself.
			    iDataSize = 64 - iStartPtr;
				
				// This is the progress denominator: the bytes from the aligned start to the data
				// pointer, plus the alignment slack.
				int iTotal = ( iFilePtr - iBeginPtr ) + iStartPtr;
				
					// NEED TO GET MEMORY SIZE BEFORE ANYTHING !!
					// GET IN BLOCKS - WE DON'T KNOW THE EXACT NUMBER, IT IS POSSIBLE
					// THAT THE MAX SIZE IS NOT A POWER OF 64 !! - WHY I DO NOT KNOW !!!
					// RETRIEVE AT LEAST THE NUMBER OF BYTES THAT WE NEED
				iMaxMemorySize = logger.getMaxMemorySize();
				xImage = new byte[ iMaxMemorySize ];
				lFullMemorySize = logger.getMemorySize();
				lFullBitSize = lFullMemorySize * 8;
	
				usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Starting readout, first address=" + iBeginPtr );
				
				boolean goodRead;
				int iReadRetry = 0;
				int iAddress=0;
				
				// The data pointer is re-read on every pass, so data a running logger writes
				// during the readout is followed. Reading continues up to 20 bytes past that
				// pointer so the EOF marker is included.
				while (iBeginPtr < (lFilePtr = logger.getDatafilePtr()) + 20)
				{
				    // A failed read leaves iBeginPtr unchanged, so the next pass asks for the same
				    // address again.
				    goodRead = usb.executeREADCommand(iBeginPtr);
					if (goodRead == true) {
						iBlockCount += 1;
						iAddress = iBeginPtr;
						int iReadSize = usb.getOConnect().getDataSize();
						iAmountRead += iReadSize;
						iBeginPtr += iReadSize;
					
						
						try {
							// Blocks are packed into xImage in read order. Index 0 of the image is
							// device address iFirstPtr.
							System.arraycopy( logger.m_byResponse, 0, xImage, iAmountRead - iReadSize, iReadSize );
						}
						catch( Exception e ) {
							System.out.println("Array index out of bounds - Response Length: " + logger.m_byResponse.length +
									" Image Length: " + xImage.length  + "Position: " + (iAddress - iFirstPtr) + " Size: " + iReadSize );
				            messenger.setErrorCode( 1 );
							messenger.setTaskComplete();
				            return;
						}

						if ( logger.getOnsetSystem().getIntegerLogLevel() >= 3 ) {
							if (iAmountRead == 64) {
								usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Logging the data read from address=" + iAddress );
								String logArea = OSwingUtilities.byteArrayToString(logger.m_byResponse, iAmountRead, 16);
								usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "First data block in partial read:\n" + logArea );
								
							}
						}

						// Progress is measured from the previous EOF byte. For example, with
						// byteAddress 150, iBeginPtr 320 and iTotal 400, the result is 43%.
						iPercentage = (int) Math.round( ( (double)iBeginPtr - byteAddress ) / iTotal * 100 );
						
				        // Only increases are reported, so the UI and log are not flooded with
				        // repeats.
				        if ( iPercentage > iLastPercentage ) {
				            messenger.setPercentComplete( iPercentage );
				            logger.getOnsetSystem().writeLoggingMessage(iPercentage + "% complete");
							iLastPercentage = iPercentage;
							
				        }

		    	        // if we determine that the logger is full, a memory readout
				        // will have the same data (because instead of the end of data
				        // coming up, we will loop around and re-read our original data).
				        // When we reach the end of the memory, we'll be done.
		    	        if ( iBeginPtr == logger.getNativeMemorySize() )
				            break;
				        
				        // cancel check
				        if ( messenger.getWorkerQuit() ) {
				            // bail
				        	System.out.println("Worker quit");
				            messenger.setErrorCode( 0 );
				            messenger.setPercentComplete(0);
				            messenger.setTaskComplete();
				            return;
				        }
						// USER DISPLAY
				        messenger.updateUIRead( iBeginPtr, iTotal );

					}
					else { 
						iReadRetry +=1;
						logger.getOnsetSystem().writeLoggingMessage( Level.SEVERE, "No data returned on READ from address = " + iBeginPtr + ", retry # " + iReadRetry );
						System.out.println( "Error, turn on logging" );
					}
				}


		    } catch( Exception e ) {
				System.out.println( "Exception 1 caught" );
				e.printStackTrace();
				messenger.setErrorCode( 2013 );
				messenger.setTaskComplete();
			    return;
		    } 
			// The cancel flag is checked again because the read loop can also end through its own
			// condition.
			if ( messenger.getWorkerQuit() )
			{
				System.out.println( "Worker quit" );
				messenger.setErrorCode( 0 );
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}


		    readoutInfo.setStopped(!logger.isRunning() );

			if ( logger.getOnsetSystem().getIntegerLogLevel() >= 3 )
			{
			    
			    usb.getOnsetSystem().writeLoggingMessage( "Readout complete: last data address read=" + (iBeginPtr - 64) +
					", current EOF address=" + lFilePtr + ", block count=" + iBlockCount );
				byte[] testArea = new byte[64];
				
				// show second-to-last full block
				int iBufferPtr = iAmountRead - 128;
				if ( iBufferPtr >= 64 )
				{
					System.arraycopy(xImage, iBufferPtr, testArea, 0, 64 );
					String logArea = OSwingUtilities.byteArrayToString(testArea, 64, 16 );
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Buffer address of this block=" + iBufferPtr );
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Second-to-last data block in partial read:\n" + logArea );
				}

				// show last full block
				if ( iBufferPtr >= 0 )
				{
					iBufferPtr = iBufferPtr + 64;
					System.arraycopy(xImage, iBufferPtr, testArea, 0, 64 );
					String logArea = OSwingUtilities.byteArrayToString(testArea, 64, 16 );
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Buffer address of this block=" + iBufferPtr );
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Last data block in partial read:\n" + logArea );
				}
				
			}

			// set up sample and event parsing parameters
			int lEventOffset = 0;
			int iSensorIteration = 0;
			int iTotalBitsForIntervalEntry = 0;
			
			// One interval entry holds the bits of every enabled real channel. The first such
			// channel's bit width is the field tested for event and EOF markers.
			for ( int idx = 0; idx < logger.getChannels().size(); idx++ )
			{
				OChannel chan = (OChannel)logger.getChannels().get(idx);
				if ( chan.isEnabled() && chan.isReal() )
				{
					iTotalBitsForIntervalEntry += chan.getBitSize();
		
					if ( iSensorIteration == 0 )
					{
						lEventOffset = chan.getBitSize();
						iSensorIteration = 1;
					}
				}
			}

			int iEndCheck = 0;
		    readoutInfo.setEOFBitSize( 0 );
			
			if ( iSensorIteration != 0 && lEventOffset > 0 )
			{
				// the end marker has all lEventOffset sensor bits set
				iEndCheck = 1;

			    // This builds lEventOffset one-bits. For example, a width of 12 gives 0xFFF.
			    for (int iBit=0;iBit<lEventOffset-1;iBit++)
					iEndCheck = ( iEndCheck << 1 ) + 0x01;

				if ( lEventOffset > 0 )
				    // end marker is the sensor bits plus a 4-bit event code
				    readoutInfo.setEOFBitSize( lEventOffset + 4 );
			}

		    // determine bit offset from which to start
			long lDataBitOffsetFromFilePtr;
			// The scan starts at the previous EOF's position inside the buffer: 22*8 + 2 = 178 for
			// the example above. A first readout instead starts at the start of data.
			long lDataBitOffset = lDataBitOffsetFromFilePtr = byteAddress == 0 ? (long)(logger.getStartOfData() * 8) : iDataSize * 8 + bitOffset; 
			long lEOFBitOffset = readoutInfo.getEOFBitSize();

		    logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting EOF search at file data bit offset=" + ( lDataBitOffset + iFirstPtr * 8) +
		    		", buffer bit offset=" + lDataBitOffsetFromFilePtr + ", iBytesRead=" + iAmountRead );
			int iEventCode = -1;
			// Entries whose first field is not all ones are plain samples and are skipped whole.
			// An all-ones field marks an event, whose 4-bit code follows it.
			while ( lDataBitOffset < iAmountRead * 8 )
			{
				int iValue;
				try 
				{
					iValue = (int)OSample.longGetXBits(xImage, (int)lDataBitOffset, (byte)lEventOffset);
				}
				catch( Exception e ) 
				{
					this.usb.getOnsetSystem().writeLoggingMessage( Level.FINER, "Error when extracting sample data, message = " + e.getMessage() );
					break;
				}

			    logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Current data bit offset=" + lDataBitOffset +
			    		", iEndCheck=" + Integer.toHexString( iValue ) );

			    // A zero-width field would never advance the offset, so every position is then
			    // treated as an event.
			    if ( ( iValue != iEndCheck ) && ( lEventOffset != 0 ) )
			    {
			    	lDataBitOffset = lDataBitOffset + iTotalBitsForIntervalEntry;
			    	continue;
			    }

			    // determine why we have a match
			    try 
			    {
					iEventCode = (int)OSample.longGetXBits(xImage, (int)(lDataBitOffset + lEventOffset), (byte)4);
			        readoutInfo.setEventFlag( iEventCode, true );

					// Event code 15 is the EOF marker, and the offset is left pointing at its
					// start.
					if (iEventCode == 15)  // EOF event code
			        {
					    // we've found the EOF marker
		        		usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Found EOF event code at buffer bit location=" +
		        				(lDataBitOffset + lEventOffset ) );
					    break;
			        }

					// The second field to check is the next 4 bits (counted from event code start)
					// This is the number of data words for this date/time Event Code.
					int iWordCount = (byte)(int)OSample.longGetXBits(xImage, (int)(lDataBitOffset + lEventOffset + 4), (byte)4);

					// Calculate length of the whole entry
					// The Data lengths are in bytes, and will need to be converted to bits
					
					int iLength = iWordCount << 2;

					// Increment ptr past the Event Code entry
					lDataBitOffset = lDataBitOffset + ( lEventOffset + 8 + iLength );
			    }
			    catch( Exception e )
			    {
			        usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Searching for EOF went beyond end of buffer, lEOFBitOffset=" +
			        		lDataBitOffset + ", buffer size in bits=" + (xImage.length * 8 ) );
					// Running past the buffer counts as reaching the end of memory.
					lDataBitOffset = lFullBitSize;  // set this as if the loop ended
					break;
			    }

			}
			
			if ( iEventCode != 15 )
			{
		        // EOF not found
		        // If the EOF was not found in the buffer, but the logger has finished
			    // running and the amount we read from memory would have brought
			    // us to the end of memory (or within one sample length of the end
			    // of memory), then this is a full memory readout.
			    if (readoutInfo.isStopped() && ( ( lFilePtr * 8 ) > ( logger.getNativeMemorySize() * 8 - iTotalBitsForIntervalEntry )))
			    {
			        usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "No EOF was found, but memory was completely filled - continue processing..." );
			        lDataBitOffset = lFullBitSize;
			    }
			    else
			    {
			        usb.getOnsetSystem().writeLoggingMessage( "EOF not found in buffer - cannot continue - ptr=" +
			    	        lDataBitOffset + ", max memory bit address=" + lFullBitSize );
					messenger.setErrorCode( 1 );
					messenger.setTaskComplete();
			        return;
			    }
			}
			else
			{
				// add previous EOF address to bring the EOF into absolute, not relative, terms.
				// SUBTRACT out the extra part of the buffer we used to byte-align to previous EOF
				if ( byteAddress != 0 )
				    lDataBitOffset = lDataBitOffset + ( byteAddress * 8 + bitOffset - lDataBitOffsetFromFilePtr );
			}

			logger.getOnsetSystem().writeLoggingMessage( "New EOF bit address=" + lDataBitOffset + ", byte address=" +
					(lDataBitOffset/8) + ", bit offset in EOF byte=" + (lDataBitOffset%8) );
		    readoutInfo.setNewEOF( lDataBitOffset );
			
			// actual response length for a complete readout = adjustment for
			// alignment to previous address plus size of this log file
			int iResponseLength;
			
			if ( iEventCode == 15 )  // EOF Event Code
			{
			    // exact readout length of previous data plus size of this log file
			    iResponseLength = (int)( lDataBitOffset/8 - byteAddress + readoutInfo.getEOFBitSize() / 8 );
			    if ( readoutInfo.getEOFBitSize() % 8 > 0 )
			        iResponseLength++;
			}
			else
			    // the amount we've read is the real size of the memory in this case
			    iResponseLength = (int)(lDataBitOffset/8 - byteAddress );

	        // the logger hasn't logged anything since we last looked at it - this is an error!
			if ( lDataBitOffset == readoutInfo.getPreviousEOF() && !logger.isRunning() )
			{
			    readoutInfo.setErrorCode( 1019 );
			    messenger.setErrorCode( 1019 );
				messenger.setTaskComplete();
			    return;
			}

			
			// must set up loggerParameters before parsing
			
			SimpleDateFormat dateFormatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();

			
			// The channels and launch values must be set on the data set before the logger
			// parameters are built from it below.
			ODataSet dataSet = new ODataSet(logger.getChannels(), logger);

			// USERDATA HEADER
			dataSet.m_loggerImage = new OResponseData(65536);
			dataSet.setInterval(logger.getInterval());
			dataSet.setLastLaunchTime(logger.getLastLaunchTime());
			System.out.println("Last Launch:" + dateFormatter.format(logger.getLastLaunchTime().getTime()));
			Calendar firstSampleTime = (Calendar)logger.getLastLaunchTime().clone();
			// Continues the timeline one interval after the last sample of the previous readout. A
			// first readout instead uses the launch time plus the delay in seconds, with
			// milliseconds cleared.
			if (readoutInfo.getPreviousEOF() != 0)
				firstSampleTime.setTimeInMillis(readoutInfo.getLastSampleTime()+(int)(logger.getInterval()*1000));
			else
			{
				firstSampleTime.add(Calendar.MILLISECOND, logger.getDelay()*1000);
				firstSampleTime.clear(Calendar.MILLISECOND);
			}

			System.out.println("First Sample:" + dateFormatter.format(firstSampleTime.getTime()));
			
			dataSet.setFirstSampleTime(firstSampleTime);
			dataSet.setTZOffset(logger.getTZOffset());
			dataSet.setRawTZOffset(logger.getRawTZOffset());
			logger.setLoggerParameters(new OLogger$OLoggerParameters(dataSet, logger));

			// synchronize the loggerParams in each channel - WARNING - CHECK THE INTERVALS THAT HERE IT CHANGES THEM
			for (int i=0; i<dataSet.getChannels().size(); i++)
			{
				OChannel chan = (OChannel)dataSet.getChannels().get(i);
				chan.setFirstSampleTime(firstSampleTime);
				chan.setLoggerParameters(logger.getLoggerParameters());
				chan.setIntervals(logger.getIntervalCollection());		// warning - not true for partial reads
			}

			// if a dataset exists already we overwrite it, else we add a new one
			if (logger.getDataSet() != null) logger.setDataSet(0, dataSet);
			else { logger.addDataSet(dataSet); }

			try
			{
				// Only the bytes actually read are copied, starting at buffer index 0, which is
				// address iFirstPtr.
				System.arraycopy(xImage, 0, dataSet.m_loggerImage.m_byLoggerData, 0, iAmountRead);

				// THIS MAY NEED TO BECOME iAmountRead ?????
				dataSet.m_loggerImage.setResponseLength( iResponseLength );

			    dataSet.m_loggerImage.setBeginDataBlockAddress(iFirstPtr);
				dataSet.m_loggerImage.setBlocksReadFromBegin(iAmountRead/64);		// warning - not true for partial reads
			}
			catch (Exception e)
			{
				System.out.println("ERROR IN ARRAY COPY");
	            messenger.setErrorCode( 1 );
				messenger.setTaskComplete();
				return;
			}

			// A readout from address 0 parses everything. Otherwise parsing starts at the previous
			// EOF bit within the buffer, continuing from the stored last sample and event times.
			if ( byteAddress == 0 ) 
			{
				try 
				{
					logger.parseSensorData(dataSet, iAmountRead, messenger, true );
				}
				catch (Exception e ) 
				{
					System.out.println("ERROR IN FULL PARSE");
		            messenger.setErrorCode( 1 );
					messenger.setTaskComplete();
					return;
				}
			}
			else	// Note: this pulls partial data but replaces the dataset in the logger
			{
				try
				{
					usb.parsePartialData(logger.getDataSet(), readoutInfo.getLastSampleTime(), readoutInfo.getLastEventTime(), iDataSize * 8 + bitOffset, iAmountRead, messenger, true);
				}
				catch ( Exception e ) 
				{
					// A partial-parse failure reports error 1 but does not return, so the code
					// below still runs.
					System.out.println("ERROR IN PARTIAL PARSE");
		            messenger.setErrorCode( 1 );
					messenger.setTaskComplete();
				}
			}

			logger.getOnsetSystem().writeLoggingMessage("Timestamp of first Sample: " + dateFormatter.format( dataSet.getFirstSampleTime().getTime() ) );

			OChannel chan;
			// determine the maximum offset for any event offset (0 based)
			int iEvtMaxOffset = 0;
			int iSampleCount = -1;
            double dCoercedOffset = 0f;

		    // dateTimeOfLatestEvent starts at the first sample and is moved
		    // to the time of the last real sample
		    Calendar dateTimeOfLatestEvent = (Calendar) dataSet.getFirstSampleTime().clone();

			logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Dumping the contents of the sample and event collections in the channels");

			for ( int idx = 0; idx < dataSet.getChannels().size(); idx++ )
			{
				chan = (OChannel)dataSet.getChannels().get(idx);
				if ( chan.isEnabled() && chan.isReal() )
				{
					// Type identifiers 9 and 10 are event or state channels. All other types are
					// sampled here.
					if ( chan.getChannelTypeIdentifier() != 10 &&
							chan.getChannelTypeIdentifier() != 9 )
					{
						logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " is an analog channel named " +
								chan.getLongDescription() );

						// Only the first sampled channel sets the sample count and the last sample
						// time. The others are assumed to match it.
						if ( iSampleCount == -1 ) 
						{
							// FOR NOW ALL ENABLED REAL CHANNELS HAVE SAME # SAMPLES
							iSampleCount = chan.getDataSampleCount();
				            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + idx + ", Number of Samples: " +
				            		iSampleCount );
							
							for (int i=0; i<iSampleCount; i++)
							{
				            	logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " Sample # " + i +
				            		" value = " + chan.getSensorData().getDataArray()[i] );
							}

							// This will be the last real sample time
							dateTimeOfLatestEvent.add( Calendar.MILLISECOND,
									(int)(((iSampleCount * dataSet.getInterval())-dataSet.getInterval()) *1000f) );
							
				            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + idx + ", Number of Samples: "
				            		+ iSampleCount );
				            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + idx +
				            		", Time of the last real sample: " + dateFormatter.format( dateTimeOfLatestEvent.getTime()));
							
						}	// WE ASSUME THAT ALL ANALOG CHANNELS HAVE THE SAME # OF SAMPLES
						else
				            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " has no samples");

					} else if ( chan.getChannelTypeIdentifier() == 10 ||
							chan.getChannelTypeIdentifier() == 9 ) {
						logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " is an event/state channel named " +
								chan.getEventOrStateName() );

						for (int i = 0; i < chan.getTimeArray().length; i++) {
				            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + ", Event # " + i +
				            		", offset = " + chan.getTimeArray()[i] +
				            		", value = " + chan.getSensorData().getDataArray()[i] );
						}
						
			        	// Time offsets are taken as milliseconds from the first sample, and the
			        	// largest final offset is kept.
			        	if (chan.getTimeArray().length > 0 &&
			        			iEvtMaxOffset < (int)chan.getTimeArray()[chan.getTimeArray().length - 1])
			        		iEvtMaxOffset = (int)chan.getTimeArray()[chan.getTimeArray().length - 1];
						
					}
				}
			}
			
		    // the time of the last coerced event sample is relative
		    // to the first sample
		    
		    Calendar dateTimeOfLatestCoercedEventSample = (Calendar) dataSet.getFirstSampleTime().clone();
		    dateTimeOfLatestCoercedEventSample.add(Calendar.MILLISECOND, (int) iEvtMaxOffset );

			
            logger.getOnsetSystem().writeLoggingMessage("Time of the last coerced event sample: " +
            		dateFormatter.format(dateTimeOfLatestCoercedEventSample.getTime()));

		    // now look at the non-coerced events
            
		    Calendar dateTimeOfLatestRealEventSample = (Calendar) dataSet.getFirstSampleTime().clone();
			for (int idx2 = 0; idx2 < dataSet.getEvents().size(); idx2++) {
				OEvent evt = (OEvent)dataSet.getEvents().get(idx2);
				
				// The stored Calendar object itself is kept, not a copy.
				if (dateTimeOfLatestRealEventSample.before(evt.getDateTime()))
					dateTimeOfLatestRealEventSample = evt.getDateTime();
				
			}

            logger.getOnsetSystem().writeLoggingMessage("Time of the last real event sample: " +
            		dateFormatter.format(dateTimeOfLatestRealEventSample.getTime()));

		    // select the latest of the coerced or real value
			
            Calendar dateTimeOfLatestEventSample = dateTimeOfLatestRealEventSample.after(dateTimeOfLatestCoercedEventSample) ?
            		dateTimeOfLatestRealEventSample : dateTimeOfLatestCoercedEventSample;
				
            // The saved last event time is the latest of the coerced events, the real events and
            // the last sample.
            if (dateTimeOfLatestEvent.after(dateTimeOfLatestEventSample))
            {
            	dateTimeOfLatestEventSample = dateTimeOfLatestEvent;
            }
            
            logger.getOnsetSystem().writeLoggingMessage("setLastEventTime value will be milli's derived from: " +
    	            		dateFormatter.format(dateTimeOfLatestEventSample.getTime()));
            
		    readoutInfo.setLastEventTime(dateTimeOfLatestEventSample.getTimeInMillis() );
            logger.getOnsetSystem().writeLoggingMessage("setLastSampleTime value will be milli's derived from: " +
            		dateFormatter.format(dateTimeOfLatestEvent.getTime()));

		    readoutInfo.setLastSampleTime(dateTimeOfLatestEvent.getTimeInMillis());
			
		    // a stopped logger either filled its memory (EOF within one entry of
		    // the end of memory) or was stopped before that
			if ( readoutInfo.isStopped() )
			{
			    // EOF within one entry of memory end means the logger stopped because memory was
			    // full (1019). Otherwise it was stopped earlier (2153).
			    if ( ( lFullBitSize - lDataBitOffset ) <= iTotalBitsForIntervalEntry )
			    {
				    readoutInfo.setErrorCode( 1019 );
				    messenger.setErrorCode( 1019 );
			    }
			    else
			    {
				    readoutInfo.setErrorCode( 2153 );
				    messenger.setErrorCode( 2153 );
			    }
			}
			else {
				messenger.setErrorCode( 0 );
			}

	    	messenger.setTaskComplete();
			return;
		}   
						
							
	}
