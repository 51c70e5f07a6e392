package RalreVan;

import Milebex.OSwingUtilities;

import Graphing.ULGHelp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Level;

public abstract class OLoggerOSER extends OLogger
{
    private static final HashMap lookupTable = new OLoggerOSERClosure();

    protected long m_lDataEndBits;

    public int parseSensorData(ODataSet objDataSet, int iWritePointer, OMessenger Messenger) throws OException {
        int iCurrentBit = 0; // current bit we're checking
        int iSampleCount = 0;
        int iWrapOffset = 0;
        int iTotalBits = 0;
        boolean bEndOfData = false;
        boolean bWrapData = false;
        int iFirstChannelBits = 0;
        boolean bFlexBattery = false;
        boolean bH21exciter = false;
        boolean bAddedExcitationOffEvent = false;
        // With no channels there is nothing to parse; -1 tells the caller.
        if (objDataSet.getChannels().size() <= 0) {
            getOnsetSystem().writeLoggingMessage("This logger has no channels, and therefore no data to parse");
            return -1;
        }
        OChannel[] ChannelCollArray = new OChannel[objDataSet.getChannels().size()];

        //create array list of channels
        for (int i = 0; i< objDataSet.getChannels().size(); ++i) {
            ChannelCollArray[i] = (OChannel)objDataSet.getChannels().get(i);
            // Only enabled channels are switched on for calculation. Other channels keep whatever
            // flag they already had.
            if (ChannelCollArray[i].isEnabled())
                ChannelCollArray[i].setUsedInCalculation(true);
        }

        //add up all of the bits per sample for the parsing loop
        for (int i = 0; i < ChannelCollArray.length; i++) {
            OChannel objChannel = ChannelCollArray[i];
            if (objChannel.isReal() && objChannel.isUsedInCalculation()) {
                iTotalBits += objChannel.getBitSize();
            }
            if (objChannel.getMeasurementObj() instanceof OMVoltage_FlexBattery) {
                bFlexBattery = true;
            }
            if (objChannel.getMeasurementObj() instanceof OMeasurementH21) {
                if (((OMeasurementH21)objChannel.getMeasurementObj()).getWarmUp() > 0) {
                    bH21exciter = true;
                }
            }
        }

        // iTotalBits counts only real channels used in calculation and is the stride between
        // samples.
        setSampleSize( iTotalBits );

        // Memory size in bytes times 8 gives bits.
        long lMemorySizeBits = getMemorySize() << 3;

        int iSecondsRunning;
        try{
            //seconds covered by the data written so far
            if ( iTotalBits > 0 )
                iSecondsRunning = (int) ( ( iWritePointer - getStartOfData() << 3 ) / iTotalBits * getLoggingInterval() );
            else
                //iTotalBits = bits per sample
                iSecondsRunning = (int) ( ( iWritePointer - getStartOfData() << 3 ) * getLoggingInterval() );

            getOnsetSystem().writeLoggingMessage( "Seconds running=" + iSecondsRunning + " was calculated" );
            getOnsetSystem().writeLoggingMessage("Start of data = " + getStartOfData() + ", Memory size = " + super.getMemorySize());
            getOnsetSystem().writeLoggingMessage("Bits per sample = " + iTotalBits + ",  Logging interval = " + getLoggingInterval());
        } catch (Exception e) {
            throw new OException(2, 2014, e.getMessage());
        }

        int iDataSetSize;
        if ( getSampleSize() > 0 )
            //divide sample time by interval
            iDataSetSize = (int) (iSecondsRunning / getLoggingInterval());
        else
            //iTotalBits = bits per sample
            iDataSetSize = (int) (iSecondsRunning / getLoggingInterval() * ( iTotalBits / 8 ) );

        //account for truncating size because of integer division
        if ( iSecondsRunning % getLoggingInterval() > 0 )
            iDataSetSize++;

        //the above are "worst-case" values; if a wrap has occurred the odds of the maximum values
        //may be very small. Therefore, add in 10% on to make allocation
        //if sample size is small then add additional samples
         int dMaxSize = Math.max( ( int ) ( iDataSetSize + ( iDataSetSize * 0.1 ) ), iDataSetSize + 5 );


         for (int i = 0; i < ChannelCollArray.length; i++) {
             if (ChannelCollArray[i].isUsedInCalculation() )
                 ChannelCollArray[i].createDataArray( dMaxSize);
         }
        //THIS SECTION IS THE NEW WAY TO DETERMINE THE LAST BIT OF DATA - the "official" way
        ODataAddress EOFAddress = getDatafilePtrFromHeader();
        if (EOFAddress.iAddress != -1 ) {
            // Byte address to bits, plus the bit offset within that byte.
            m_lDataEndBits = EOFAddress.iAddress << 3;
            m_lDataEndBits += EOFAddress.byBitOffset;
        }

        for (int i = 0; i < ChannelCollArray.length; i++) {
            if (ChannelCollArray[i].isUsedInCalculation()) {
                // The first used channel's width decides the end-of-data marker test.
                iFirstChannelBits = ChannelCollArray[i].getBitSize();
                break;
            }
        }

        // An unwrapped image starts parsing at start of data. A wrapped one gets its start from
        // the end-of-data search below.
        long iLastBitP2 = -1;
        if ( readWrapCountFromHeader() == 0 )
            iLastBitP2 = getStartOfData() << 3;

        int iFirstFullSample = getStartOfData() << 3;
        iWrapOffset = 0;

        if ( readWrapCountFromHeader() > 0 )
        {
            //wrapped file
            getOnsetSystem().writeLoggingMessage("iBitsPerSample = " + iTotalBits);
            // This is where the sample boundary falls after the data area has been filled
            // wrap-count times. Example: a 1000-byte area (8000 bits), 3 wraps and 28 bits per
            // sample give 24000 % 28 = 4, so the offset is 24 bits.
            int wrappoint = (readWrapCountFromHeader() * ((getMemorySize() - getStartOfData()) << 3 ) % iTotalBits);
            iWrapOffset = iTotalBits - wrappoint;
        }

        // The scan starts at the first whole-sample boundary, so every step below lands on a
        // sample start.
        iCurrentBit = ( getStartOfData() << 3 ) + iWrapOffset;
        int TestSample = 1;

        //Run through the file to establish the end of data
        for ( int iPass = 0; iPass < iFirstChannelBits - 1; iPass++ )
            TestSample = ( TestSample << 1 ) + 1;

        int iDummy = 0;
        while ( iCurrentBit < getMemorySize()<<3 ) {
            try {
                // Exceptions from the bit reader end the scan, keeping the end found so far.
                iDummy = (int)OSample.longGetXBitsWrap( objDataSet.getLoggerImage().getLoggerData(), iCurrentBit, getStartOfData(), getMemorySize(), (byte) iFirstChannelBits);
			} 
            catch(Exception e){    
            	getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + e.getMessage() );
				break; //Stop scanning but keep the end of data found so far.
			}

            // Not the marker yet, so skip one whole sample.
            if ( iDummy != TestSample ) {
                iCurrentBit += iTotalBits;
                continue;
            }
            else {
                // When the in-data marker and the header EOF disagree, the marker position found
                // here wins.
                if ( m_lDataEndBits != iCurrentBit ) {
                    getOnsetSystem().writeLoggingMessage("EOF in header and EOF in data do not match, using data");
                    m_lDataEndBits = iCurrentBit;
                }
                break;
            }
        }
        getOnsetSystem().writeLoggingMessage("---------->Data End Bits = " + m_lDataEndBits);
        if ( readWrapCountFromHeader() > 0 ) {

            long iEndBitPlusChannel = m_lDataEndBits + iFirstChannelBits;
            iLastBitP2 = m_lDataEndBits;
            // Bring the end position back into the first sample span of the data area.
            while ( iLastBitP2 >= iFirstFullSample + iTotalBits )
                iLastBitP2 -= iTotalBits;

            // If a full sample fits after the end marker, the oldest surviving sample lies past
            // it. Walk back from the top of memory to the first sample after the end marker plus
            // first channel.
            if ( lMemorySizeBits - ( iTotalBits - iLastBitP2 ) > iEndBitPlusChannel ) {
                iLastBitP2 = lMemorySizeBits - ( iTotalBits - ( iLastBitP2 - iFirstFullSample ) );
                while ( iLastBitP2 - iTotalBits >= iEndBitPlusChannel )
                    iLastBitP2 -= iTotalBits;
            }

        }

        // dtEvent is a copy, so it can be stepped per sample without moving the data set's first
        // sample time.
        Calendar dtEvent = (Calendar)objDataSet.getFirstSampleTime().clone();
        if ( readWrapCountFromHeader() > 0 )
        {
            TimeZone tzDefault;
		    long lSeconds;
		    int iHours, iSeconds;

            double dEndPointer = super.getMemorySize() - getStartOfData();
            //For a wrapped file, move the start time later by the duration of the data that was overwritten.
                    lSeconds = ( long ) ( ( long ) ( (  dEndPointer / ( ( double ) iTotalBits / 8.0 ) ) * ( readWrapCountFromHeader() - 1 ) + ( ( double ) ( iLastBitP2 / 8.0 - getStartOfData() ) / ( ( double ) iTotalBits / 8.0 ) ) ) * getLoggingInterval() );
			// The seconds are split into hours and leftover seconds for the two Calendar.add calls
			// below.
			iHours      = ( int ) lSeconds / 3600;
			iSeconds    = ( int ) lSeconds % 3600;
            		Calendar ctTime = objDataSet.getFirstSampleTime();
            ctTime.add(Calendar.HOUR,iHours);
            ctTime.add(Calendar.SECOND, iSeconds);
            objDataSet.setFirstSampleTime(ctTime);
            // Parameters are rebuilt after the start time moves, so channels receive the shifted
            // time.
            setLoggerParameters(new OLoggerParameters(objDataSet,this));

            for ( int iLoop = 0; iLoop < m_objChannelCollection.size(); iLoop++ )
            {
                ((OChannel)m_objChannelCollection.get(iLoop)).setFirstSampleTime(objDataSet.getFirstSampleTime());
                ((OChannel)objDataSet.getChannels().get(iLoop)).setLoggerParameters(getLoggerParameters());
            }
            short iRawOffset = (short)getRawTZOffset();//get the raw time zone offset
            tzDefault = TimeZone.getDefault();
            tzDefault.setRawOffset(iRawOffset);
            tzDefault.setID(OSwingUtilities.getCustomTimeZoneID(ctTime));
            SimpleDateFormat DateFormatter = OSwingUtilities.getDateFormat(2);
            String strTime = DateFormatter.format(ULGHelp.DoubleToDateTime(ctTime.getTimeInMillis()/1000L,tzDefault.getDisplayName()).getTime());
            getOnsetSystem().writeLoggingMessage("New Time: " + strTime);
        }

         // dtEvent is resynced here so it picks up any wrap adjustment made above.
         dtEvent.setTime(objDataSet.getFirstSampleTime().getTime());
         dtEvent.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
         dtEvent.set(Calendar.MILLISECOND,objDataSet.getFirstSampleTime().get(Calendar.MILLISECOND));

         Calendar utcLoggerTimeLog = (Calendar)objDataSet.getFirstSampleTime().clone();
         utcLoggerTimeLog.setTime(objDataSet.getFirstSampleTime().getTime());
         utcLoggerTimeLog.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
         utcLoggerTimeLog.set(Calendar.MILLISECOND,objDataSet.getFirstSampleTime().get(Calendar.MILLISECOND));
         DateFormat sdOleLog = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
         sdOleLog.setTimeZone(dtEvent.getTimeZone());

         getOnsetSystem().writeLoggingMessage("First sample time in parser= " + sdOleLog.format(dtEvent.getTime()));

         getOnsetSystem().writeLoggingMessage("Current EOF (bits) =" + m_lDataEndBits + ", Interval=" + getLoggingInterval());
         getOnsetSystem().writeLoggingMessage("Current bit=" + iLastBitP2 + ", Bits per sample=" + iTotalBits);
         getOnsetSystem().writeLoggingMessage("Wrap Count=" + readWrapCountFromHeader());
         getOnsetSystem().writeLoggingMessage("Number of samples=" + iDataSetSize + ", Sample space allocation=" + dMaxSize);
         getOnsetSystem().writeLoggingMessage("First Channel bit size=" + iFirstChannelBits);

        //reset channel arrays
        for (int i = 0; i < ChannelCollArray.length; i++) {
            ChannelCollArray[i].getSensorData().begin();
            ChannelCollArray[i].getTimeData().begin();
        }
        while ( !bEndOfData ) {
            // A cancel from the worker resets progress and returns -1 with the partial data.
            if ( Messenger != null && Messenger.getWorkerQuit() ) {
                Messenger.setPercentComplete( 0 );
                Messenger.setTaskComplete();
                return -1;
            }
            // Zero bits per sample would never advance, so no samples are read.
            if ( iTotalBits <= 0 )
                break;
            else {
                int iPreviousValue;
                int testv;
                try {
                    iPreviousValue = (int)OSample.longGetXBitsWrap(objDataSet.getLoggerImage().getLoggerData(), (int) iLastBitP2, getStartOfData(), getMemorySize(), (byte)iFirstChannelBits);
                    testv = 1;
                    for ( int iTest2 = 0; iTest2 < iFirstChannelBits - 1; iTest2++ )
                        testv = ( testv << 1 ) + 1;
                } 
                catch(Exception err){
                	getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + err.getMessage() );
					break; //Bail, but keep what we have.
				}                
                // Reaching the end marker at the current sample ends parsing before it is counted.
                if (iPreviousValue == testv )
                    break;
            }

            iSampleCount++;


            utcLoggerTimeLog.setTime(dtEvent.getTime());
            getOnsetSystem().writeLoggingMessage(Level.FINEST,"Sample " + iSampleCount + " time = " + sdOleLog.format(dtEvent.getTime()));
            int[] iTemp = new int[] {0,0,0};
            int iBits = iTotalBits;
            // Channels are read last to first. iBits counts down, so each channel's field is the
            // top iEndBits of what remains in the sample. Example: widths 12, 12, 8 (32 bits) are
            // read at offsets 24, 12, then 0.
            for ( int iDataLoop = ChannelCollArray.length; iDataLoop > 0; iDataLoop-- ) {
                if ((ChannelCollArray[iDataLoop - 1].isReal()) && (ChannelCollArray[iDataLoop - 1].isUsedInCalculation()))//determine if this is a real channel
                {


                    int iEndBits = ChannelCollArray[iDataLoop - 1].getBitSize();
                    long lRawValue;
                    try{
                        lRawValue = OSample.longGetXBitsWrap(objDataSet.getLoggerImage().getLoggerData(), (int) (iLastBitP2 + iBits - iEndBits), getStartOfData(), getMemorySize(), (byte)iEndBits);
                    }catch(Exception err)
                    {
                        getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + err.getMessage() );
                        // A failed read stops the outer loop after this sample's channels;
                        // secondary processing is skipped.
                        bEndOfData=true;
                        break;
                    }
                    iBits -= iEndBits;

                    iTemp[0] = (int) lRawValue;
                    ChannelCollArray[iDataLoop - 1].setTempRawValue(iTemp[0]);
                    // record when the H21 exciter turns off
                    if ((ChannelCollArray[iDataLoop - 1].getMeasurementObj() instanceof  OMVoltage_FlexBattery) &&  (bFlexBattery &&  bH21exciter) )
                    {
                            // A raw battery value under 62 while the H21 exciter is in use adds
                            // one "Excitation Off" event at this sample's time, and only once per
                            // parse.
                            if (lRawValue < 62 && !bAddedExcitationOffEvent)
                            {
                                    OEvent objModeEvent = new OEvent(0);
	    		            objModeEvent.setDescription("Excitation Off");
        		            objModeEvent.setEventType((byte) -2);
                    		    objModeEvent.setTemporalOffset(0L);
		            	    objModeEvent.setDateTime(utcLoggerTimeLog);
                    		    objDataSet.addEvent(objModeEvent);
                                    bAddedExcitationOffEvent = true;
                            }
                    }
                    long lTestData = 1L;
                    for (int i = 0; i < iEndBits - 1; i++ )
                        lTestData = ( lTestData << 1 ) + 1L;
                    double dMeasure;
                    // All ones minus one is the bad-sensor code, e.g. 4094 for a 12-bit channel.
                    if (lRawValue == lTestData - 1L)
                    {
                         dMeasure = -888.88; //for bad sensor value
                    }
                    else
                    {
                	OMeasurement objMeasure = (OMeasurement) ChannelCollArray[ iDataLoop - 1 ].getObjMeasurement();
                	dMeasure = objMeasure.Xfer( iTemp );
                    }
                    try {
                        ChannelCollArray[ iDataLoop - 1 ].addSensorDataValue( dMeasure );
                    }
                    catch(Exception e) {
                        getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                    }
                }
            }

            if (!bEndOfData)
            {
                //ok, now process secondary channels
                for ( int iLoop = 0; iLoop < ChannelCollArray.length; iLoop++ ) {
                    OChannel objPrimaryChannel= ChannelCollArray[ iLoop ];

                    if ((objPrimaryChannel.getSecondaryChannelCount()> 0)&&(objPrimaryChannel.isUsedInCalculation()))//primary channel with secondary channels
                    {
                        boolean bNoSecondaryData = false;
                        for (int j = 0; j < objPrimaryChannel.getSecondaryChannelCount(); j++) {
                            // The secondary raw values must already have been stored by the
                            // real-channel pass above for this same sample. iTemp slots follow the
                            // secondary order j.
                            OChannel objSecondaryChannel = ChannelCollArray[objPrimaryChannel.getSecondaryChannelIndex(j)];

                            if (objSecondaryChannel.isEnabled()|| (objSecondaryChannel.isUseAsSingle()))
                            {
                                    iTemp[j] = objSecondaryChannel.getTempRawValue();
                            }
                            else
                            {
                                    bNoSecondaryData = true;
                            }
                        }
                        double dMeasure;

                        if (bNoSecondaryData)
                        {
                            dMeasure = -888.88; //for bad sensor value
                        }
                        else
                        {
                            OMeasurement objPrimaryMeasure = (OMeasurement) ChannelCollArray[ iLoop ].getObjMeasurement();

                            dMeasure = objPrimaryMeasure.Xfer(iTemp);
                        }
                        try {
                            objPrimaryChannel.addSensorDataValue( dMeasure );
                        }
                        catch(Exception e) {
                            getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                        }

                    }
                }

                int iLastByte = objDataSet.getLoggerImage().getLoggerData().length - 1;
                // Stop when an unwrapped image's next sample would reach its last byte, or when
                // the sample count reaches the estimated data set size.
                if (((iLastBitP2 < (iLastByte << 3))&&(iLastBitP2 + iTotalBits >= (iLastByte << 3)) && readWrapCountFromHeader() == 0) || (iSampleCount >= iDataSetSize))
                    break;

                // Advance one sample, wrapping past the end of memory back to start of data.
                // Example: memory 8000 bits, start 800 bits, current 7990, 24 bits per sample
                // gives 800 + (24 - 10) = 814.
                iLastBitP2 = ((iLastBitP2 + iTotalBits) < (getMemorySize() << 3 ) ? (iLastBitP2 + iTotalBits) : (getStartOfData() << 3) + (iTotalBits - ((getMemorySize() << 3) - iLastBitP2)) );

                dtEvent.add(Calendar.SECOND,(int)getLoggingInterval());
            }


        }

            //reset channel arrays
            for ( int i = 0; i < ChannelCollArray.length; i++ ) {
                ChannelCollArray[ i ].getSensorData().complete();
                ChannelCollArray[ i ].getTimeData().complete(); //for already existing channels
            }

            // Leading samples are stripped only when the memory never wrapped.
            if (readWrapCountFromHeader() == 0)
                stripFirstSamples(ChannelCollArray);


            for ( int iChan = 0; iChan < ChannelCollArray.length; iChan++ ) {
                OChannel channel = ChannelCollArray[ iChan ];
                if (channel.isUsedInCalculation() ) {
                    // Statistics cover only the samples actually stored.
                    double[] dStats = OSwingUtilities.getStatistics(channel.getSensorData().getDataArray(),channel.getSampleCount());
                    channel.setChannelMin(dStats[0]);
                    channel.setChannelMax(dStats[1]);
                    channel.setAverage(dStats[2]);
                    channel.setStdDev(dStats[3]);
                }
            }
            //update the "last memory sample date"
            dtEvent.add(Calendar.SECOND, -((int)getLoggingInterval()));

            getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + sdOleLog.format(dtEvent.getTime()));

            // The result is the number of samples parsed, which may be fewer than the allocation.
            return iSampleCount;
    }

}
