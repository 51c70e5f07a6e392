package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 *   This class represents the UF262 logger...  One internal temperature channel,
 *   one battery channel and one event channel.
 */
public class OLoggerUF262 extends OLoggerUSBEvt
{
    //constants associated with the logger used for initialization
    protected final short   LOGGER_DEVICE_ID        = 262;
    protected final short   LOGGER_VERSION_NUMBER   = 1;
    protected final short   LOGGER_DTF_BEHAVIOR     = 0x2002;
    protected final short   LOGGER_DTF_VERSION      = 1;
    protected final float   LOGGER_START_BATTERY    = (float)3.02;
    protected final int     LOGGER_BLOCK_SIZE       = 64;
    /**
     * 64 * 1024 = 65536 bytes; with 64-byte blocks that is 1024 blocks.
     */
    protected final int     LOGGER_MEMORY_SIZE      = (64 * 1024);                  //as in 64 kb
    protected final int     CFR_SIGNATURE_SIZE      = 256;

    //constants associated with the indexing of the channels
    protected final int     UF262_TEMP_OFFSET       = 0;
    protected final int     UF262_BATT_OFFSET       = 1;
    protected final int     UF262_EVENT_OFFSET      = 2;
    protected final int     UF262_OFFSET_COUNT      = 3;            //allocate 3 channels: temp, battery and event
    
    //constants associated with the bit size of each channel data item...
    protected final int     UF262_TEMP_CHAN_BITS    = 10;                       //using 10 bits
    protected final int     UF262_BATT_CHAN_BITS    = 8;                        //using 8 bits

    //constants associated with the offset the bits of the channel in its data
    protected final int     UF262_TEMP_BIT_OFFSET   = 0;            //bit starting 0 offset  
    protected final int     UF262_BATT_BIT_OFFSET   = 10;           //bit starting at 10
    
    /**
     * Indexed by TEMP_CHANNEL_INDEX, BATTERY_CHANNEL_INDEX and EVENT_CHANNEL_INDEX, so the order
     * must stay temperature, battery, event.
     */
    protected final String[]    ASN1_CHANNEL_IDS    =           {"1.1",   "2.1",  "3.1"};  //specific to this logger UF262

    //constants that are used to access the correct channels in a data set
    protected final byte TEMP_CHANNEL_INDEX         = 0;    //obj channels storage
    protected final byte BATTERY_CHANNEL_INDEX      = 1;    //obj channels storage        
    protected final byte EVENT_CHANNEL_INDEX        = 2;    //obj channels storage  
    
    public OLoggerUF262()
    {

    }
    /*
      -  Constructor with the onset system and a specific ODevice
    */
    public OLoggerUF262(OnsetSystem objOnsetSystem, ODevice objODeviceRef)
    {
        super(objOnsetSystem, objODeviceRef);
        // The base constructor runs first, then this class sets its own memory layout, header
        // values and event names on top of it.
        initObject(objOnsetSystem, objODeviceRef);
    }
    @Override
    public void initObject(OnsetSystem objOnsetSystem, ODevice objODeviceRef)
    {
        super.initObject(objOnsetSystem, objODeviceRef);
        // Kept after the base initialization so this logger's device reference is the one in use.
        this.m_ODeviceRef = objODeviceRef;

        this.getConnection(objOnsetSystem, objODeviceRef);
        setMemorySize( LOGGER_MEMORY_SIZE );
        setNativeMemorySize( LOGGER_MEMORY_SIZE );
        // Block count is memory size over block size, e.g. 65536 / 64 = 1024 blocks.
        setLastBlockNumber( super.getMemorySize() / LOGGER_BLOCK_SIZE ); //calculate the bulk count that the memsize indicates

        //channels
        m_objChannelCollection = new ArrayList(2);

        //response data
        m_objResponseData = new OResponseData( LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE );

        //information for the logger header in memory

        setProductID( LOGGER_DEVICE_ID );
        setVersionNumber( LOGGER_VERSION_NUMBER );
        setManufacturer( new String("Onset Computer Corporation"));
        setDeploymentCount(0);
        setReadDelay(500);

        //creation date and properties pertaining to this info
        setCreationDate(Calendar.getInstance());
        // The offset comes from the host's default zone at creation time, not from the logger.
        TimeZone objTimeZone = java.util.TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 stores
        // seconds, e.g. -18000000 ms becomes -18000.
        setStartTZOffset( objTimeZone.getRawOffset()/1000 );
        // Daylight saving is judged at the creation date only, so the flag can differ for a later
        // deployment date.
        setTZisDST( objTimeZone.inDaylightTime(getCreationDate().getTime()) );    //would be dependant upon the current date...
        setStartTZString( new String(objTimeZone.getDisplayName()) );
        setDTFBehavior( LOGGER_DTF_BEHAVIOR );
        setDTFVersion( LOGGER_DTF_VERSION );
        setStartBattery( LOGGER_START_BATTERY );

        //event information...
        this.getEventEntry( (byte) 0 ).setDescription( OLoggerUF262.olmessageBundle.getString("coupler.detached") );
        this.getEventEntry( (byte) 1 ).setDescription( OLoggerUF262.olmessageBundle.getString("coupler.attached") );
        // Only event-type external sensors are requested for this logger.
        OExternalSensor.SENSOR_TYPE[] arrTypes = { OExternalSensor.SENSOR_TYPE.EVENT_TYPE };
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(arrTypes);

    }
    /**
     *   string representation of this device
     */
    @Override
    public String getModel() 
    { 
        return getProductName(); 
      }
    /**
     *  setUpChannels will establish the channels that are avail for a UF262 device -- channels that are active
     * @throws OException 
     */
    @Override
    public int setUpChannels()  throws OException
    {
        // Bit 0 is temperature, bit 1 battery, bit 2 event; a clear bit leaves that channel
        // disabled.
        int iChannelMask = 0;
        OChannelTag objChannelTag = null;

        //IF THE LOGGER IS RUNNING (and the header was not recovered), we will use the GETCHAN command to get the needed information...
         if (isRunning() && !wasHeaderRecovered() )
        {
            try
            {
                //can only perform this operation upon a running logger
                iChannelMask = executeGETCHANCommand();
            }
            catch (Exception e)
            {
                // Any failure of the query surfaces as OException status 2014 carrying the
                // original message.
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
            }
        }
        else
        {
            //just determine based upon tags
            //iterate through the tags and enable each type of channels
            int iMask = 1;
            // Tag group iT maps to mask bit iT, e.g. groups 0 and 2 enabled give mask 0b101 = 5.
            for ( int iT = 0; iT < UF262_OFFSET_COUNT; iT++ )
            {
                objChannelTag = new OChannelTag();
                // A group counts only when it is found and marked enabled; a missing group leaves
                // its bit clear.
                if ( objChannelTag.getGroupData(m_objTagDataList.tags, iT) && objChannelTag.isEnabled() )
                    iChannelMask  |= iMask;

                iMask <<= 1;
            }
        }//end of else that performs tag based sensor determination...

        //create each channel and add to the array for each channel that is indicated...
        if ( m_objChannelCollection.size() > 0 )
            m_objChannelCollection.clear();

        //set up each of the channels that are active on this logger
        //setup the channel now ---indicate it and calc the value off into the item, and its size
        //set the rounding on the measurement as well...

        OChannel objChannel = new OChannel(UF262_TEMP_CHAN_BITS,
                                                                0,
                                                                0,
                                                                1,
                                                                (iChannelMask & 1) > 0,
                                                                this);
        // Channels are added in index order, temperature first, so positions match the
        // *_CHANNEL_INDEX constants.
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        // The temperature reading is 10 bits, so raw values span 0 to 1023, matching the 1024.0
        // full scale.
        objChannel.setObjMeasurement(new OMTemp_Thermistor(1024.0,-1) );
        objChannel.getObjMeasurement().setMinWorkingRaw(909);
        objChannel.getObjMeasurement().setMaxWorkingRaw(169);
        objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", objChannel.getMeasurementObj(), false, 1);
        objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );      //logger channel description
        objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );            //logger channel name
        // Temperature occupies bits 0 to 9 of the channel data.
        objChannel.setBitOffsetInChanData( UF262_TEMP_BIT_OFFSET );
        objChannel.setRawBitOffset( UF262_TEMP_BIT_OFFSET );
        m_objChannelCollection.add(objChannel);

        // The enabled flag comes from mask bit 1, so the battery channel follows the device or tag
        // state.
        objChannel = new OChannel(UF262_BATT_CHAN_BITS,
                                                                0,
                                                                1,
                                                                5,
                                                                (iChannelMask & 2) > 0,
                                                                this);
        objChannel.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]) );
        objChannel.setObjMeasurement( new OMVoltage_StdBattery() );
        objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objChannel.getObjMeasurement(), false, 5);
        objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );      //logger channel description
        objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );            //logger channel name
        objChannel.setLoggersBatteryChannel(true);
        // Battery occupies bits 10 to 17, directly after the 10 temperature bits.
        objChannel.setBitOffsetInChanData( UF262_BATT_BIT_OFFSET );
        objChannel.setRawBitOffset( UF262_BATT_BIT_OFFSET );
        m_objChannelCollection.add(objChannel);

        //configure event channel
        objChannel = new OChannel(0,
                                                                0,
                                                                UF262_EVENT_OFFSET,
                                                                9,
                                                                true,
                                                                this);      //event always active
        objChannel.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[EVENT_CHANNEL_INDEX]) );

        // Name, step and units come from the launch parameters, so they must be set before
        // setUpChannels runs.
        objChannel.setLongDescription( getLaunchParameters().getEventChannels().getEventName());      //logger channel description
        objChannel.setShortDescription( getLaunchParameters().getEventChannels().getEventName());            //logger channel name
        objChannel.setObjMeasurement( new OMeasurement(objChannel.getLongDescription(), objChannel.getShortDescription(), objChannel.getCurrentUnit()) );
        objChannel.getOSensorChoices().setUpInternalSensor( -81 );
        //save back to the channel
        objChannel.setEventStepValue(getLaunchParameters().getEventChannels().getEventStepValue());
        objChannel.setEventUnits(getLaunchParameters().getEventChannels().getEventUnits()) ;
        objChannel.setEventOrStateName( getLaunchParameters().getEventChannels().getEventName() );

        //set the rounding on the channel
        calculateRoundingPattern(objChannel);

        //save back the new changed channel
        m_objChannelCollection.add(objChannel);

        
        //return the count of channels
        return UF262_OFFSET_COUNT;
    }//end of method setupChannels
    /***********************************************************************
    *        parsePreProcess
    *
    *           -Parse pre process routine that will ensure the first entry of the running event list
    *           is 0 which is consistent with when the logger intiates logging...
    *************************************************************************/
    @Override
    protected int parsePreProcess(ODataSet osSet)
    {
       // Assumes the event channel exists at EVENT_CHANNEL_INDEX in the data set.
       ArrayList objChannels = osSet.getChannels();

        ((OChannel)(objChannels.get(EVENT_CHANNEL_INDEX))).setRunningEventValue(0.0);
        ((OChannel)(objChannels.get(EVENT_CHANNEL_INDEX))).getDataOArray().addItem(0.0);
        ((OChannel)(objChannels.get(EVENT_CHANNEL_INDEX))).getEventTimeOArray().addItem(0.0);

        return 0;
    }



    @Override
    public boolean deviceSpecificPostLaunch()
    {
       OChannel objChannel;
       // Copies the launch event settings onto the existing event channel after launch, so
       // displayed names and steps match what was written to the logger.
       objChannel = this.getChannels().get(EVENT_CHANNEL_INDEX);
       //save back the updated channel .. stepping name etc for present channels
       if (objChannel != null)
       {
            objChannel.setEventStepValue(this.getLaunchParameters().getEventChannels().getEventStepValue() );
            objChannel.setEventUnits(this.getLaunchParameters().getEventChannels().getEventUnits()) ;
            objChannel.setEventOrStateName( this.getLaunchParameters().getEventChannels().getEventName() );
        }
       return true; //indicates that it can continue processing on this device specific post launch work...
    } //end of overriden deviceSpecificPostLaunch method
    /**
     * writeChannelConfiguration method will accept a data output stream where it will 
     *   write the simple channel configuration...  
     *   <p>
     *          use the launch parameters associated with event channel...
     * </p>   
     * For a UF262, one temperature channel, one battery channel and 1 channel for event
     * @param objDataOutputStream data output stream of the logger connection
     * @return bit mask for enabled channels
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream objDataOutputStream)
    {
         // Bit 0 marks temperature and bit 1 battery; the event channel never sets a bit.
         short iChannelMask = 0;
         // Only bytes 0 and 1 ever receive mask data; the remaining seven stay 0.
         byte[] bChannelMask = new byte[9];
        try
        {
           int iBitIncrement = 1;   //sequential bit weightings for each channel
           // Each item is a 2-byte tag, a 1-byte length, then that many value bytes; a length of 0
           // opens or closes a group.
           objDataOutputStream.writeShort(0x8816);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8888);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x880B);
           objDataOutputStream.writeByte(1);
           // The single enable byte after the length-1 tag carries the temperature on or off
           // state.
           if ( this.getLaunchParameters().getChannel(TEMP_CHANNEL_INDEX).isEnabled())
           {
                objDataOutputStream.write(1);   //enable the temperature channel
                iChannelMask |= iBitIncrement;  //include the indicated channel...
            }
           else
                objDataOutputStream.write(0);   //disable the temperature channel
          
           objDataOutputStream.writeShort(0x880C);
           objDataOutputStream.writeByte(1);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8811);
           objDataOutputStream.writeByte(0);
          
           // Same group layout as the temperature block, repeated for the battery channel.
           objDataOutputStream.writeShort(0x8816);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8888);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x880B);
           objDataOutputStream.writeByte(1);
           if ( this.getLaunchParameters().getChannel(BATTERY_CHANNEL_INDEX).isEnabled() )
           {
                objDataOutputStream.write(1);   //enable the battery channel
                // BATTERY_CHANNEL_INDEX is 1, so this sets bit 1 (value 2).
                iChannelMask |= (iBitIncrement << BATTERY_CHANNEL_INDEX);  //include the indicated channel...
            }
           else
                objDataOutputStream.write(0);   //disable the battery channel
          
           objDataOutputStream.writeShort(0x880C);
           objDataOutputStream.writeByte(1);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8811);
           objDataOutputStream.writeByte(0);
          
         //event channel block
         objDataOutputStream.writeShort(0x8815);
         objDataOutputStream.writeByte(0);
         objDataOutputStream.writeShort(0x8888);
         objDataOutputStream.writeByte(0);
         objDataOutputStream.writeShort(0x8817);
         objDataOutputStream.writeByte(1);
         objDataOutputStream.writeByte(7);
           // The name item is left out when no event name is set; its length is a single byte, so
           // names must stay under 256 bytes.
           if ( this.getLaunchParameters().getEventChannels().getEventName() != null)
           {
              objDataOutputStream.writeShort(0x8818);   //name
              // getBytes uses the platform default charset, so the byte length can differ from the
              // character count.
              byte []bName = this.getLaunchParameters().getEventChannels().getEventName() .getBytes();
              objDataOutputStream.writeByte(bName.length);
              objDataOutputStream.write(bName);
           }
           objDataOutputStream.writeShort(0x8819);
           objDataOutputStream.writeByte(4);

            try
            {
           // The double step is narrowed to float through its text form, then written as 4 IEEE
           // 754 bytes, e.g. 0.5 becomes 0x3F000000.
           Float f = Float.valueOf(Double.toString( this.getLaunchParameters().getEventChannels().getEventStepValue() ));

                 int iTemp = Float.floatToIntBits(f.floatValue());
                objDataOutputStream.writeInt(iTemp);
            }
            catch (Exception e)
            {
                //catch conversion problems and write 0
                objDataOutputStream.writeInt(0); //write step value into the stream..
            }
           
           
           // Units are left out when unset; the same one-byte length limit as the name applies.
           if ( this.getLaunchParameters().getEventChannels().getEventUnits() != null)
           {
              objDataOutputStream.writeShort(0x8821);   //units
              byte []bUnits = this.getLaunchParameters().getEventChannels().getEventUnits().getBytes();
              objDataOutputStream.writeByte(bUnits.length);
              objDataOutputStream.write(bUnits);
           }
        
           objDataOutputStream.writeShort(0x8811);
           objDataOutputStream.writeByte(0);
       }
       catch (Exception e)
       {
           // On a write failure the mask array is returned all zero, as if no channel were
           // enabled.
           return bChannelMask;
       }
       //mask
        bChannelMask[0] = (byte)(((int)iChannelMask ) >> 8) ;
        bChannelMask[1] = (byte)((int)iChannelMask) ;

        return bChannelMask;
    }
    /**
     * constructSensorData method will accept a data output stream and will write the sensor TLV pairs...
     * @param objDataOutputStream data output stream
     * @return true if was able to write the sensor data...
     */
    @Override
    public boolean constructSensorData(DataOutputStream objDataOutputStream )
    {
        try {
           //write the first channel -- temp channel ID
           objDataOutputStream.writeShort(0x8816);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8888);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x880B);
           objDataOutputStream.writeByte(1);
           objDataOutputStream.writeByte(1);
          
           objDataOutputStream.writeShort(0x880C);
           objDataOutputStream.writeByte(1);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8811);
           objDataOutputStream.writeByte(0);
          
           objDataOutputStream.writeShort(0x8816);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8888);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x880B);
           objDataOutputStream.writeByte(1);
           objDataOutputStream.writeByte(0);
          
           objDataOutputStream.writeShort(0x880C);
           objDataOutputStream.writeByte(1);
           objDataOutputStream.writeByte(0);
           objDataOutputStream.writeShort(0x8811);
           objDataOutputStream.writeByte(0);
          
         objDataOutputStream.writeShort(0x8815);
         objDataOutputStream.writeByte(0);
         objDataOutputStream.writeShort(0x8888);
         objDataOutputStream.writeByte(0);
         objDataOutputStream.writeShort(0x8817);
         objDataOutputStream.writeByte(1);
         objDataOutputStream.writeByte(7);
        
         objDataOutputStream.writeShort(0x8818);
         // Uses the text of event property 7, matching the state byte written just above.
         byte[] bChanDesc = this.getEventProperty(7).getBytes();  
         objDataOutputStream.writeByte(bChanDesc.length);
         objDataOutputStream.write(bChanDesc);
        
         objDataOutputStream.writeShort(0x8819);
         objDataOutputStream.writeByte(4);

         // A fixed step of 1.0f, written as the bits 0x3F800000.
         float f = 1;
         int iTemp = Float.floatToIntBits(f);
         objDataOutputStream.writeInt(iTemp);
        
         objDataOutputStream.writeShort(0x8821);
         String s = new String(OLoggerUF262.olmessageBundle.getString("units") );
         byte[] bUnits = s.getBytes();
         objDataOutputStream.writeByte(bUnits.length);
         objDataOutputStream.write(bUnits);
        
         objDataOutputStream.writeShort(0x8811);
         objDataOutputStream.writeByte(0);

            
        } catch (Exception e) {
            // Any write failure is reported only as false; bytes already written remain in the
            // stream.
            return false;
        }
        return true;
    }

    /**
     * getCurrentReading method polls the logger device for the current readings of each of the channels in the current
     *  deployment mode.
     * @param iMaxNumRetries maximum number of retries
     * @param bUseUSUnits true to convert the readings into US units
     * @param buff reading buffer to use, or null to read it from the logger
     * @return OParameters object of the return information for each channel
     * @throws OException indicating problem encountered during this operation
     */
    @Override
    public OParameters getCurrentReading(int iMaxNumRetries, boolean bUseUSUnits, byte[] buff) throws OException
    {
        byte[] buffer = null;
        // Only rawValues[0] is filled; the array is passed whole to the measurement's Xfer.
        int[] rawValues = new int[2];
        double dblConvertedValue = 0.0;
        OChannel objChannel = null;
        OChannelView objChannelView = null;
        String strValue = null;
        String strName = null;
        String strUnit = null;
        // Reset so a stale status from an earlier call is not reported.
        m_iLastStatus = 0;
        OParameters objParam = new OParameters(6);
        // Stays false on every early return, so callers can tell a partial result.
        objParam.m_bReturnValue = false;

        //receive the current readings
        if ( buff == null )
        {
            try
            {
                // Reads from the logger only when no buffer is supplied; a supplied buffer skips
                // all device traffic.
                buffer = executeNEWREADCommand();
            }
            catch (OException e)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER,"Exception caught in getCurrentReading, Severity="+e.getSeverity()+", status code="+e.getStatus()+", message="+e.getMessage());
                //need to determine if this really was a connection failed.
                if ( e.getSeverity() >= 3 )
                    throw new OException(e);
                //need to indicate this status assoc and return. the calling routine will handle it.
                objParam.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                return objParam;
            }
        }
        else
        {
            buffer = buff;
        }

        //process each of the channels in the iteration
        ArrayList objChannels = getChannelViewCollection();
         Iterator objIter = objChannels.iterator();
         DecimalFormat objFormat = new DecimalFormat();
         while ( objIter.hasNext() )
         {
            objChannelView = (OChannelView)objIter.next();
            objChannel = (OChannel)objChannelView.getChanOrSensor();

            //if it is a temp or battery channel
            if ( (objChannel.getChannelTypeIdentifier() == 1) ||
                 (objChannel.getChannelTypeIdentifier() == 5) )
            {
                //per channel :: extract the value, wrapped in exception handling in case of bad info
                try
                {
                    // Bits are taken at the channel's raw offset and width, e.g. battery reads 8
                    // bits starting at bit 10.
                    rawValues[0] = OSample.intGetXBits(buffer, objChannel.getRawBitOffset(), objChannel.getBitSize());
                }
                catch (Exception  e)
                {
                    // On a failed extraction rawValues[0] keeps its previous value, 0 or the prior
                    // channel's raw value, and processing continues.
                    e.printStackTrace();
                    //just leaving this here so that we can figure out problems relating to bit extraction for samples...
                }

                //keep the raw value on the channel
                objChannel.setTempRawValue(rawValues[0]);
     
                //transfer retrieved value
                OMeasurement objMeasurement = objChannel.getObjMeasurement();

                //transfer...
                if ( objMeasurement != null )
                {
                    //make sure the raw is included in the call here...
                    dblConvertedValue = objMeasurement.Xfer(rawValues);

                    //if measurement object exists
                    if ( bUseUSUnits )
                    {
                        // Converts from the SI result to the preferred US unit only when asked;
                        // the unit label below follows the same choice.
                        dblConvertedValue = objMeasurement.convertTo(dblConvertedValue, objMeasurement.getPrefUSUnitIndex());
                    }

                    //set the value at the channel level for this retrieved data point
                    objChannel.setIndividualValue(dblConvertedValue);
 
                    //collect the return information
                    strName = objMeasurement.getLongProp();
                    if ( bUseUSUnits )
                    {
                       strUnit = objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()];
                    }
                    else
                    {
                        strUnit = objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()];
                    }
                }
                else
                {
                    //has no corresponding measurement assoc.
                    strName = objChannel.getLongDescription();
                    strUnit = objChannel.getCurrentUnit();
                }
                //SET THE PATTERN WITHIN HERE AS WELL SO THAT THE SYMBOLS ARE ACCURATE
                objFormat.applyPattern(objChannel.getValuePattern());
                strValue = objFormat.format(objChannel.getIndividualValue());
                objParam.addParam(-1, strValue, strName, strUnit, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannel.hashCode());
            }
            else
            {
                //EVENT channel processing
                
                ///Please setup param so that the Units are indicative of the event step.  Use the event step units.
                try
                {
                    if ( m_iFire > 0 )
                        getOnsetSystem().writeLoggingMessage("iFire value is "+ m_iFire);

                    String strEventStep = Double.toString( objChannel.getEventStepValue() );
                    String strEventUnits = objChannel.getEventUnits();
                    String strDescription = objChannel.getEventOrStateName();
                    //determine based upon value of b7
                    if ( ((m_iFire >> 7) & 0x01) == 1 )
                        objParam.addParam(-1, strEventStep, strDescription, strEventUnits, "", true, 9, objChannel.hashCode());     //true to display this event one..., event type
                    else
                        objParam.addParam(-1, "", strDescription, strEventUnits, "", true, 9, objChannel.hashCode());     //true to display this event one..., event type
                }
                catch (Exception e)
                {
                    // Any failure while building the event entry ends the whole reading with
                    // OException status 2014.
                    throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));

                }
            }
         }//end of loop for iterating through each of the logger displayed channels

         //OK !!
         objParam.m_bReturnValue = true;
         return objParam;
    }
    /**
     * getExternalSensors method is for UF262
     */
    @Override
    public String[] getExternalSensors()
    {
        // A single null entry; no external sensor names are reported.
        return new String[1];
    }

    public short getWrapCount()
    {
        return 0;
    }

    @Override
    public boolean supportsTriggeredStart()
    {
        return true;
    }

    @Override
    public boolean hasButton()
    {
        return false;
    }

    @Override
    public boolean hasCoupler()
    {
        return true;
    }

    @Override
    public boolean hasLED()
    {
        return true;
    }

    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    @Override
    public boolean hasEventOrStateChannels()
    {
        return true;
    }

    @Override
    public boolean isASCIIRDSupported()
    {
        return true;
    }

    /**
     *   processEventChannelData - processes an event chunk of data
     */
    @Override
    public boolean processEventChannelData(ODataSet objDataSet, byte bEventType, long lSampleNumber)
    {
        double dblCumEventValue = 0.0;
       try
        {
            // Only event type 7 changes the data; other types return false and leave the channel
            // untouched.
            switch(bEventType)
            {
                case 7:
                    // Each event adds one step to the running total, e.g. with a step of 0.5 two
                    // events give 0.5 then 1.0.
                    dblCumEventValue = objDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getRunningEventValue();
                    dblCumEventValue += objDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getEventStepValue();
                    //set back
                    objDataSet.getChannels().get(EVENT_CHANNEL_INDEX).setRunningEventValue(dblCumEventValue);
                    //for this channel persist this sample that caused the event and the event time to the respective arrays
                    objDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getDataOArray().addItem(dblCumEventValue);
                    objDataSet.getChannels().get(EVENT_CHANNEL_INDEX).getEventTimeOArray().addItem(lSampleNumber);
                    break;
                default:
                    return false;
            }//End of switch statement
        }//end of try block
        catch (Exception e)
        {
            // A failure is logged but still returns true, so the caller treats the event as
            // handled.
            getOnsetSystem().writeLoggingMessage("Exception caught in processEventChannelData, msg = "+e.getMessage() );
        }
        //otherwise did modify format
        return true;
    }//End of method processEventChannelData
    /**
     * deviceSpecificSetup method will accept the setup information and will deserialze it in to the necessary components
     * @param ba inbound setup data
     * @return tru if the setup was completed
     */
     @Override
     public boolean deviceSpecificSetup(byte[] ba)
     {
        OTagDataGroup objDataGroup = null;
        int iCurrentIndex = 0;
        int iTemp = 0;
        OTagData objTagData = null, objState = null, objDescData = null, objOfs = null, objUnits = null;
        String strDesc = null;

        //get the first group....if the group code is for an attached device
        iCurrentIndex = m_objTagDataList.findTag(0x8816, 0, 0);
        while ( iCurrentIndex >= 0 )
        {
            strDesc = new String("");
            //is this the event channel setup block now because there was already a tag for a channel?
            iCurrentIndex = m_objTagDataList.findTag(0x8815, iCurrentIndex, iTemp);
            iTemp = 1;
            if (iCurrentIndex != -1 )
            {
                objDataGroup = (OTagDataGroup)m_objTagDataList.getTag(iCurrentIndex);

                //get out pertinent items
                objState = objDataGroup.getTagInGroup(0x8817, 0);
                objDescData = objDataGroup.getTagInGroup(0x8818, 0);

                // A group without a state tag stops the whole scan, not just that group.
                if ( objState == null )
                    break;

                if ( objDescData == null )
                {
                    // Without a name tag the description of the event entry for that state is used
                    // as the name.
                    objDescData = new OTagData(0x8818, 0, this.getEventEntry((byte)objState.getTagIntValue()).getDescription().getBytes());
                }

                //description of the state...
                objTagData = objDataGroup.getTagInGroup(0x880A, 0);
                if ( objTagData != null )
                {
                    strDesc = new String( objTagData.getTagDataBytes());
                }
               
                //need to add an event channel into the container here... need the state, description units....we will be guaranteed that the tags
                //will be len delimeted.
                //grab out the tags and call the method to add the event channel into the collection
                getLaunchParameters().getEventChannels().addChannel( objState.getTagIntValue(), //state
                                                                                                    new String(objDescData.getTagDataBytes()),//name
                                                                                                    strDesc);                                     //desc

                //get the event step value
                objOfs = objDataGroup.getTagInGroup(0x8819, 0);
                if ( objOfs != null )
                {
                    try
                    {
                        //may generate conversion error!!
                        getLaunchParameters().getEventChannels().addEventValue(Double.parseDouble(Float.toString(Float.intBitsToFloat(objOfs.getTagIntValue()))) );
                    }
                    catch (Exception e)
                    {
                        // A step that cannot be converted is stored as 0.
                        getLaunchParameters().getEventChannels().addEventValue( 0.00 );//could not convert the step value... just set it to 0
                    }
                }//end block to get the step value

                //get the units
                objUnits = objDataGroup.getTagInGroup(0x8821, 0);
                if ( objUnits != null )
                    getLaunchParameters().getEventChannels().addEventUnits( new String(objUnits.getTagDataBytes())  );
            }//end of if that identifies the event channel as a match...
        }//end of loop that iterates through the groups
        return true;
     }//end of deviceSpecificSetup
    /**
     * deviceSpecificSerialize method will write the device only specific info into the stream
     * @param objDataOutputStream data output stream for the device
     * @return true to indicate that it was successfully written...
     */
    @Override
    public boolean deviceSpecificSerialize(DataOutputStream objDataOutputStream)
    {
        return true;
    }
    /**
     *      realtimeRead method for UF262 -- not supported
     */
    @Override
    public boolean realtimeRead(OMessenger objMessenger, int iMaxNumRetries)
    {
        // Marks the task done with error 3002 so a waiting caller is released even though no
        // reading is taken.
        objMessenger.setTaskComplete();
        objMessenger.setPercentComplete(0);
        objMessenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }
    /**
     * calculateRoundingPattern method to define what the pattern is for the specified channel--
     *   the number of decimal places is taken from the decimals of the event step (2 if it cannot be determined)
     *   and set as display format and decimal places of the measurement object.
     * @param objChannel channel for which the pattern is to be analyzed to determine its dp value when rounding... 
     */
    public void calculateRoundingPattern(OChannel objChannel)
    {
       int iDP = 0;
       boolean nonDecimalFound = false;
       String strMeasurementPattern = objChannel.getObjMeasurement().getCurrentDisplayFormat();
       double dblNumSD = objChannel.getObjMeasurement().getNumDecPlaces();
       
        //determine how many decimal positions that will be allowable
        try 
        {
            //iterate through the current event step ..get the num of chars after the dp nb that it indicates...
            double dblEventStep = objChannel.getEventStepValue();
            // Up to ten decimals are kept and trailing zeros dropped, so the digit count reflects
            // the step's real precision.
            DecimalFormat objFormat = new DecimalFormat("#.##########");
            //format into a string according the specification of our allowable pattern.
            String strTemp = objFormat.format(dblEventStep);

            //iterate through it and add 1 for each decimal place past the dp... and toggle our dp dec found flag....
            for (int iPos = 0; iPos < strTemp.length();iPos++)
            {
                //count the number of characters after the radix has been found... 
                if (nonDecimalFound)
                    iDP++; 
                // Counting starts on the character after the separator, e.g. "0.25" gives 2
                // decimal places.
                if ( strTemp.charAt(iPos) == objFormat.getDecimalFormatSymbols().getDecimalSeparator() )
                    nonDecimalFound = true;
            }
        } 
        catch (Exception e) 
        {
            //use the default value -- 2 decimal places
            iDP = 2;
        }
        
        
        //consistent patterns...
        try
        {
            // With iDP = 2 the result is "#,##0.00;-#,##0.00" and a decimal-place value of 0.01.
            String strPattern = new String ("#,##0.");
            String strNumDPString =  new String (".");
            String strNegPrefix = new String ("-#,##0.");
            for (int iIndex = 0; iIndex < iDP; iIndex++)
            {
                strPattern += "0";
                strNegPrefix += "0";
                
                // Only the last digit is 1, so the value is one unit of the last decimal place.
                if (iIndex == (iDP-1))
                    strNumDPString+="1";
                else
                    strNumDPString+="0";
            }
           //set into a single format string...
           strPattern = strPattern +";"+ strNegPrefix;
          
           //Set the presumed pattern on the measurement..
            objChannel.getObjMeasurement().setDisplayFormat(strPattern);
           //set the presumed nb of SDPs
            objChannel.getObjMeasurement().setNumDecPlaces( Double.parseDouble(strNumDPString ) );
            
        } 
        catch (Exception e) 
        {
            // Restores both values together so the format and decimal places never disagree.
            objChannel.getObjMeasurement().setDisplayFormat(strMeasurementPattern);
            objChannel.getObjMeasurement().setNumDecPlaces(dblNumSD);
        }
        
        
    }
  
  public static boolean isBlinkable()
  {
     return false;
  }  

}
