/*
 * Models a five-channel USB data logger: four analog external inputs and an on-board battery
 * voltage channel. initObject fills in the fixed device facts, the memory geometry, the response
 * buffer and the time-zone snapshot, and loads the analog sensor table. setUpChannels must run
 * after that, because it reads the sensor table and the channel tag list and rebuilds the shared
 * channel collection. It takes each channel's enabled state and sensor either from the live logger
 * (GETCHAN and GETSENS commands) or from the stored channel tags. constructSensorData writes a
 * fixed five-entry block, one entry per channel, and the small overrides report which hardware
 * features exist.
 */
package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Class to define the  : HOBO U12-006 4-channel Ext
 * <DD>The Class is derived from the OLoggerUSB Class
 *
 */
public class OLoggerUF281 extends OLoggerUSB {

    /**
     * Builds the logger without initObject, so memory size, channels, response buffer and sensor
     * table stay unset until initObject is called.
     */
    public OLoggerUF281() {
        super();
    }

     /**
      * Ties the logger to a system and device, then runs initObject so the object is fully
      * configured when construction returns.
      */
     public OLoggerUF281(OnsetSystem sys, ODevice devReference)
    {
        super( sys, devReference );
        initObject( sys,  devReference  ) ;
    }

/*
 *      Begin instrument-specific attributes.
 */
   protected final short LOGGER_DEVICE_ID = (short)281;
   protected final String LOGGER_MFG_NAME = "Acme Instruments Inc.";
   protected final String LOGGER_PRODUCT_NAME = "HOBO U12-006 4-channel Ext";
   protected final short LOGGER_VERSION_NUMBER =1;
   protected final short LOGGER_DTF_BEHAVIOR = 0x2002; //8194
   protected final short LOGGER_DTF_VERSION = 1;
   /**
    * Battery voltage recorded as the starting battery level for each new object.
    */
   protected final float LOGGER_START_BATTERY = 3.02f;
   /**
    * Bytes per memory block; with the 65536-byte memory this gives 1024 blocks.
    */
   protected final int LOGGER_BLOCK_SIZE =64;
   protected final int LOGGER_MEMORY_SIZE = 65536;
   /**
    * Extra bytes reserved in the response buffer beyond logger memory.
    */
   protected final int CFR_SIGNATURE_SIZE = 256;
   /**
    * Width in bits of each enabled external sample; setUpChannels advances the packed channel-data
    * offset by this amount per enabled external channel.
    */
   protected final int BITS_PER_SAMPLE_DFLT = 12;
   protected final int DEFAULT_SENSOR_INDEX = 0;

/****************************************************************************************************
*	External Sensors are exposed as OExternalSensor types.
*	Analog Sensors are exposed by the logger as voltage levels.
*	The four external channels use 12 bits each at raw bit offsets 0, 12, 24 and 36;
*	the on-board battery channel uses raw bit offset 48.
****************************************************************************************************/
  protected final int UF281_EXT1_OFFSET = 0 ;
  protected final int UF281_EXT2_OFFSET = 1;
  protected final int UF281_EXT3_OFFSET = 2;
  protected final int UF281_EXT4_OFFSET = 3;
  /**
   * Battery position among the five channels, one after the four external ones.
   */
  protected final int UF281_BATT_OFFSET = 4;
  /**
   * Number of channels built by setUpChannels and the value it returns; the tag scan also loops
   * this many times.
   */
  protected final int UF281_CHAN_COUNT = 5 ;

  /**
   * Fixed positions of each channel inside a raw record, whether or not the channel is enabled: 12
   * bits apart, so EXT2 starts at 12 and the battery at 48.
   */
  protected final int UF281_EXT1_BIT_OFFSET = 0;
  protected final int UF281_EXT2_BIT_OFFSET = 12;
  protected final int UF281_EXT3_BIT_OFFSET = 24;
  protected final int UF281_EXT4_BIT_OFFSET = 36;
  protected final int UF281_BATT_BIT_OFFSET = 48;


  /**
   * Per-channel identifiers indexed by channel index 0..4, joined with the serial number to form
   * each channel's ObjectId.
   */
  protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1", "3.1", "4.1", "5.1"};

  /**
   * Channel indexes used as runningChannelNo in setUpChannels; each also picks the sensor byte
   * from the GETSENS reply and the entry in ASN1_CHANNEL_IDS.
   */
  protected final byte EXT1_CHANNEL_INDEX = 0 ;
  protected final byte EXT2_CHANNEL_INDEX = 1;
  protected final byte EXT3_CHANNEL_INDEX = 2;
  protected final byte EXT4_CHANNEL_INDEX = 3;
  /**
   * Battery channel index; the tag scan in setUpChannels skips the sensor-table lookup for this
   * index.
   */
  protected final byte BATTERY_CHANNEL_INDEX = 4;

  /**
   * The order matters: the parent init runs first, then the connection is set up, then memory
   * geometry, buffers and identity are set, and the sensor table is loaded last because
   * setUpChannels depends on it.
   */
  @Override
  public void  initObject( OnsetSystem sys, ODevice m_ODeviceRef )
    {
        super.initObject(sys, m_ODeviceRef);
        // Stores the reference on this object as well, because the parameter has the same name as
        // the field.
        this.m_ODeviceRef = m_ODeviceRef;
        getConnection(sys, m_ODeviceRef);
        /*
         *  Set the logger's memory size.
         */
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // Last block number is memory size over block size: 65536 / 64 = 1024.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
        /*
         *  Initialize loggers instance data.
         */
         m_objChannelCollection = new ArrayList<OChannel>(UF281_CHAN_COUNT+1);
         // Sized to hold a full memory image plus the extra signature area: 65536 + 256 = 65792
         // bytes.
         m_objResponseData	=	new OResponseData( LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE );
        /*
         * Set the Logger's data.
         */
         setProductID( LOGGER_DEVICE_ID ) ;
         setVersionNumber( LOGGER_VERSION_NUMBER );
         setManufacturer (new String( LOGGER_MFG_NAME ));
         setProductName(new String(LOGGER_PRODUCT_NAME));
         setDeploymentCount( 0 ) ;
         setReadDelay( 500 ) ;
         // Creation time is the current time in the default zone, and it is also the moment used
         // for the DST check below.
         setCreationDate( Calendar.getInstance() );   //set creation date to current calendar instance

          java.util.TimeZone tz = java.util.TimeZone.getDefault();
        // getRawOffset is the zone's standard offset in milliseconds without daylight saving, so
        // DST is recorded separately.
        int offset = tz.getRawOffset();
        // Example: a zone at UTC-5 gives -18000000 ms, stored as -18000 seconds.
        offset /= 1000; /* Convert ms to seconds */

         setStartTZOffset(  offset  ) ;       // Set the timezone Offset
         // Records whether daylight saving was in effect at the creation time, not at the current
         // moment.
         setTZisDST( tz.inDaylightTime (getCreationDate().getTime())); // Set the DST checked if the logger has been initialized in DST
         // Uses the zone's long display name in the default locale.
         setStartTZString(new String( tz.getDisplayName()) );

         setDTFBehavior( LOGGER_DTF_BEHAVIOR ) ;
         setDTFVersion( LOGGER_DTF_VERSION ) ;
         setStartBattery( LOGGER_START_BATTERY ) ;
         /*
         * 	Set the supported external sensors
         */
         OExternalSensor.SENSOR_TYPE[] selector = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
         // Only analog sensors are requested, and the same filter is used for each external
         // channel's sensor choices in setUpChannels.
         m_externalSensorTable = SensorListInterface.useInstance().getSensorList( selector );
    }

    /**
     * Returns a fixed model string, the same text as the product name set in initObject.
     */
    @Override
    public  String getModel()
    {
        return "HOBO U12-006 4-channel Ext";
    }

    /**
    * Set up channels needed for when a logger is instantiated, but not connected.
    * <DD>When the file is read in, set up sensor table and channels.
    </DD>
    *
    * @return number of channels.  Total number
    */
    @Override
    public int setUpChannels()
    throws OException
    {
        // runningEnabledState is the enable bitmask used for every channel: bit 0 for EXT1 through
        // bit 4 for the battery. runningEnableState is only the scratch mask built from tags.
        int runningEnabledState = 0;
        int runningEnableState = 0;
        // Running offset inside the packed channel data; only enabled channels consume space.
        int bitOffset = 0;
        int bit = 0;
        int  m_bEnabled = 0;
        // Starts at -1, which the tag path below treats as "no matching sensor found" and answers
        // with the raw A/D placeholder sensor.
        byte bNewChannel = -1;
        OExternalSensor newSensor  = null;
        OExternalSensor sensor  = null;
        OChannel objChannel = null;
        OChannelTag objTag = null;
//////////////////////////////////////////////////////////////////////
// If the logger is running, read the enabled channels with the GETCHAN command,
// otherwise take them from the channel tags.
//////////////////////////////////////////////////////////////////////
        if( isRunning() && ! wasHeaderRecovered() )
        {
            try
            {
                // Live path: the enable mask comes straight from the logger whenever it is running
                // and its header was not recovered.
                runningEnabledState = executeGETCHANCommand();
            }
            catch ( Exception e )
            {
                // Any communication failure aborts channel setup with a warning-level OException,
                // before the channel list is touched.
                throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER , e.getMessage() );
            }
        }
        else
        {
         bit = 0;
                // Tag path: the channel number also serves as the bit number, because bit is
                // advanced on every pass, even when no tag data is found for that channel.
                for( int runningChannelNo = 0 ; runningChannelNo < UF281_CHAN_COUNT; runningChannelNo ++ ) {
                objTag = new OChannelTag() ;
                // Channels with no tag group data leave their enable bit clear, so they come out
                // disabled.
                if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo ) ) {
                   if( objTag.isEnabled() )
                    {
                       // Example: tags enabling EXT1, EXT3 and the battery give mask 1 + 4 + 16 =
                       // 21.
                       runningEnableState |= ( 1 << bit );
                    }
                //
                //  Loop thru external sensor table looking for a match to the sensor.
                //
                         if ( runningChannelNo != BATTERY_CHANNEL_INDEX ) {
                            // Looks up the tag's selected instrument in the analog sensor table;
                            // the first match wins.
                            byte instrumentSelected = objTag.getInstrumentSelected();
                            for( int runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                            {
                                newSensor = m_externalSensorTable[ runningSensorNo ];
                                if( newSensor.getIdentifier() == instrumentSelected )
                                {
                                    sensor = newSensor;
                                    break;
                                }
                            }
                        }
                    }
                    bit++;
                }
                // The tag-derived mask replaces the live one only in this branch.
                runningEnabledState =  runningEnableState;
        }  // end of else loop

            /*
            *  reset the contents of the channel vector
            */
        if( m_objChannelCollection.size() > 0 )
            {
                // The list is rebuilt from scratch, so repeated calls do not add duplicate
                // channels.
                m_objChannelCollection.clear();
            }
        // The sensor source below depends on isRunning alone, so a running logger with a recovered
        // header takes its enable mask from tags but its sensors from GETSENS.
        boolean bDeviceRunning =  false ;
        int runningChannelNo = 0;
        int runningSensorNo = 0;

        if( isRunning() )
        {
            bDeviceRunning =  true ;
        }

        // 0 ********************************************************************************************************************

       // start with first external channel
        //
         runningChannelNo = EXT1_CHANNEL_INDEX;
         // A fresh tag for each channel; in the running path it is still filled so that its
         // scaling selector can be used for range selection further down.
         objTag = new OChannelTag() ;

        //
        // Determine the external sensor selected and get the position of the sensor
        // in the sensor table.
        //
        if( bDeviceRunning )
        {
            // The result is ignored; the call is made only to load the tag's data for the
            // range-selection step.
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo )  )
            {
            }
            byte[] sensors = null;
            try
            {
                // GETSENS is read once for every external channel, and each channel reads its own
                // byte at its channel index.
                sensors = executeGETSENSCommand();
                bNewChannel = sensors[ runningChannelNo ];
                // The sensor byte is tested as unsigned, so 0 means no sensor and any other value,
                // including 0xFF, takes the lookup.
                if( ( bNewChannel & 0x00ff)  > 0 )
                {
                     //loop thru external sensor table looking for a match to the sensor.
                    for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                    {
                        newSensor = m_externalSensorTable[ runningSensorNo ];
                        if( newSensor.getIdentifier() == bNewChannel )
                        {
                            sensor = newSensor;
                            break;
                        }
                    }
                    // A byte of 0xFF (-1) matches no real entry and is replaced by the raw A/D
                    // placeholder sensor, with identifier -1, index 0 and no upper bound on its
                    // range.
                    if( bNewChannel == -1 )
                    {
                        sensor = new OExternalSensor( olmessageBundle.getString("raw.a.d"), "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                        runningSensorNo = 0;
                    }
                }
                else
                {
                    // A zero byte falls back to the first table entry and stores that entry's
                    // identifier as the channel's sensor ID.
                    sensor = m_externalSensorTable[ 0 ];
                    bNewChannel = sensor.getIdentifier();
                    runningSensorNo = 0;
                }
            }
            catch( Exception e )
            {
                // On a command failure the sensor stays unset here, so the fallback after this
                // block picks table entry 0 and overwrites this -1 with that entry's identifier.
                bNewChannel = -1;
            }
        }
        else
        {
            sensor = null;
            // Stopped path: the sensor comes only from the stored tag's selected instrument.
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo ) )
            {
                //loop thru external sensor table looking for a match to the sensor.
                for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                {
                    newSensor = m_externalSensorTable[ runningSensorNo ];
                    if( newSensor.getIdentifier() == objTag.getInstrumentSelected() )
                    {
                        sensor = newSensor;
                        bNewChannel = newSensor.getIdentifier();
                        break;
                    }
                }
            }
            // Placeholder only while bNewChannel still holds -1, meaning no earlier match set it.
            if( bNewChannel == -1 )
            {
                sensor = new OExternalSensor( "Raw A/D", "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                runningSensorNo = 0;
            }
            // A tag whose instrument is not in the table falls back to table entry 0.
            if( sensor == null )
            {
                sensor = m_externalSensorTable[ 0 ];
                bNewChannel = sensor.getIdentifier();
                runningSensorNo = 0;
            }
        }
        // Final guard that leaves a sensor in place for channel construction. Example: GETSENS
        // byte 0x07 with no table match leaves sensor null, so entry 0 is used.
        if( sensor == null )
        {
            sensor = m_externalSensorTable[ 0 ];
            bNewChannel = sensor.getIdentifier();
            runningSensorNo = 0;
        }
            /*
             *  Create the next channel
             */
                    m_bEnabled = runningEnabledState &  1; //0x0001
                    // The enabled flag is the masked bit tested as nonzero, e.g. mask 21 & 1 = 1,
                    // so EXT1 is enabled.
                    objChannel = new OChannel( 12 , runningSensorNo , runningChannelNo, sensor.getOChannelType(), m_bEnabled > 0, this );
                    // ObjectId joins the serial number with this channel's identifier, "1.1" for
                    // EXT1.
                    objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ runningChannelNo ]));

                    /*
                     *  Build the channel's sensor choices from the analog external sensors.
                     */
                      objChannel.setOSensorChoices(new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, new OExternalSensor.SENSOR_TYPE[] {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));
                    /*
                     *  Update the channel objects with the sensor information
                     */
                    objChannel.setSensorDeviceID( bNewChannel );
                    // The channel takes its measurement from the chosen sensor; the steps below
                    // read it back.
                    objChannel.setObjMeasurement( sensor.getOMeasurement() );
                    /*
                     *  Copy the range selection from the tag
                     */
                    if( objChannel.getObjMeasurement().getSelectableRange() != null  )
                    {
                        // Range selection applies only to measurements that offer selectable
                        // ranges, and it uses the tag's scaling selector for the measurement, its
                        // display range and the channel.
                        objChannel.getObjMeasurement().adjustSelectableRange( objTag.getScalingSelector() );
                        if( objChannel.getObjMeasurement().getDisplaySelectableRange() != null  )
                        {
                            objChannel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection( objTag.getScalingSelector() );
                        }
                        objChannel.setRangeSelection( objTag.getScalingSelector() );
                    }
                    // Raw mode follows whether the measurement is scalable.
                    objChannel.setChannelRaw( objChannel.getMeasurementObj().isScalable() );
                    objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
                    objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
                    // Sensor table index comes from the sensor's own position, so the placeholder
                    // reports its own position and not the loop index.
                    objChannel.setSensorTableIndex( sensor.getPosition() );
                    objChannel.setSelected( m_bEnabled > 0 );
                    //
                    //set bit offset
                    //
                    if( m_bEnabled > 0 )
                    {
                        // Enabled channels are packed in order. Example: with EXT1 and EXT3
                        // enabled, EXT1 gets 0, EXT3 gets 12 and the battery gets 24.
                        objChannel.setBitOffsetInChanData( bitOffset );
                        bitOffset +=BITS_PER_SAMPLE_DFLT;
                    }
                    // The raw offset is fixed per channel, independent of the enable mask.
                    objChannel.setRawBitOffset( UF281_EXT1_BIT_OFFSET );
                    objChannel.setExternal( true );
                    // Channels are added in index order, so a channel's position in the list
                    // equals its channel index.
                    m_objChannelCollection.add( objChannel ) ;
                    objChannel = null;

        // 1  **********************************************************************
        // next channel *******************************************

         runningChannelNo = EXT2_CHANNEL_INDEX;
         // EXT2 repeats the EXT1 steps with its own index, mask bit 2 and raw offset.
         objTag = new OChannelTag() ;
        //
        // Determine the external sensor selected and get the position of the sensor
        // in the sensor table.
        //
        if( bDeviceRunning )
        {
            // Cleared so that a sensor chosen for the previous channel cannot carry over when the
            // GETSENS byte matches nothing.
            sensor = null;
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo )  )
            {
            }

            byte[] sensors = null;
            try
            {
                sensors = executeGETSENSCommand();
                bNewChannel = sensors[ runningChannelNo ];
                if( ( bNewChannel & 0x00ff)  > 0 )
                {
                     //loop thru external sensor table looking for a match to the sensor.
                    for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                    {
                        newSensor = m_externalSensorTable[ runningSensorNo ];
                        if( newSensor.getIdentifier() == bNewChannel )
                        {
                            sensor = newSensor;
                            break;
                        }
                    }
                    if( bNewChannel == -1 )
                    {
                        sensor = new OExternalSensor( olmessageBundle.getString("raw.a.d"), "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                        runningSensorNo = 0;
                    }
                }
                else
                {
                    sensor = m_externalSensorTable[ 0 ];
                    bNewChannel = sensor.getIdentifier();
                    runningSensorNo = 0;
                }
            }
            catch( Exception e )
            {
                bNewChannel = -1;
            }
        }
        else
        {
            sensor = null;
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo ) )
            {
                //loop thru external sensor table looking for a match to the sensor.
                for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                {
                    newSensor = m_externalSensorTable[ runningSensorNo ];
                    if( newSensor.getIdentifier() == objTag.getInstrumentSelected() )
                    {
                        sensor = newSensor;
                        bNewChannel = newSensor.getIdentifier();
                        break;
                    }
                }
            }
            if( bNewChannel == -1 )
            {
                sensor = new OExternalSensor( olmessageBundle.getString("raw.a.d"), "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                runningSensorNo = 0;
            }
            if( sensor == null )
            {
                sensor = m_externalSensorTable[ 0 ];
                bNewChannel = sensor.getIdentifier();
                runningSensorNo = 0;
            }
        }
        if( sensor == null )
        {
            sensor = m_externalSensorTable[ 0 ];
            bNewChannel = sensor.getIdentifier();
            runningSensorNo = 0;
        }
            /*
             *  Create the next channel
             */
                    m_bEnabled = runningEnabledState &  2; // 0x0002
                    // Mask bit 2 (value 2) enables EXT2.
                    objChannel = new OChannel( 12 , runningSensorNo , runningChannelNo,sensor.getOChannelType(), m_bEnabled > 0, this );
                    objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ runningChannelNo ]));

                    /*
                     *  Build the channel's sensor choices from the analog external sensors.
                     */
                      objChannel.setOSensorChoices(new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, new OExternalSensor.SENSOR_TYPE[] {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));
                    /*
                     *  Update the channel objects with the sensor information
                     */
                    objChannel.setSensorDeviceID( bNewChannel );
                    objChannel.setObjMeasurement( sensor.getOMeasurement() );
                    /*
                     *  Copy the range selection from the tag
                     */
                    if( objChannel.getObjMeasurement().getSelectableRange() != null  )
                    {
                        objChannel.getObjMeasurement().adjustSelectableRange( objTag.getScalingSelector() );
                        if( objChannel.getObjMeasurement().getDisplaySelectableRange() != null  )
                        {
                            objChannel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection( objTag.getScalingSelector() );
                        }
                        objChannel.setRangeSelection( objTag.getScalingSelector() );
                    }
                    objChannel.setChannelRaw( objChannel.getMeasurementObj().isScalable() );
                    objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
                    objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
                    objChannel.setSensorTableIndex( sensor.getPosition() );
                    objChannel.setSelected( m_bEnabled > 0 );
                    //
                    //set bit offset
                    //
                    if( m_bEnabled > 0 )
                    {
                        objChannel.setBitOffsetInChanData( bitOffset );
                        bitOffset +=BITS_PER_SAMPLE_DFLT;
                    }
                    // EXT2 raw data starts at bit 12.
                    objChannel.setRawBitOffset( UF281_EXT2_BIT_OFFSET );
                    objChannel.setExternal( true );
                    m_objChannelCollection.add( objChannel ) ;
                    objChannel = null;


        // 2 *********************************************************************
        // next channel ******************************************************

         runningChannelNo = EXT3_CHANNEL_INDEX;
         // EXT3 repeats the same steps with mask bit value 4 and raw offset 24.
         objTag = new OChannelTag() ;
        //
        // Determine the external sensor selected and get the position of the sensor
        // in the sensor table.
        //
        if( bDeviceRunning )
        {
            sensor = null;
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo )  )
            {
            }

            byte[] sensors = null;
            try
            {
                sensors = executeGETSENSCommand();
                bNewChannel = sensors[ runningChannelNo ];
                if( ( bNewChannel & 0x00ff)  > 0 )
                {
                     //loop thru external sensor table looking for a match to the sensor.
                    for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                    {
                        newSensor = m_externalSensorTable[ runningSensorNo ];
                        if( newSensor.getIdentifier() == bNewChannel )
                        {
                            sensor = newSensor;
                            break;
                        }
                    }
                    if( bNewChannel == -1 )
                    {
                        sensor = new OExternalSensor( olmessageBundle.getString("raw.a.d"), "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                        runningSensorNo = 0;
                    }
                }
                else
                {
                    sensor = m_externalSensorTable[ 0 ];
                    bNewChannel = sensor.getIdentifier();
                    runningSensorNo = 0;
                }
            }
            catch( Exception e )
            {
                bNewChannel = -1;
            }
        }
        else
        {
            sensor = null;
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo ) )
            {
                //loop thru external sensor table looking for a match to the sensor.
                for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                {
                    newSensor = m_externalSensorTable[ runningSensorNo ];
                    if( newSensor.getIdentifier() == objTag.getInstrumentSelected() )
                    {
                        sensor = newSensor;
                        bNewChannel = newSensor.getIdentifier();
                        break;
                    }
                }
            }
            if( bNewChannel == -1 )
            {
                sensor = new OExternalSensor( olmessageBundle.getString("raw.a.d"), "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                runningSensorNo = 0;
            }
            if( sensor == null )
            {
                sensor = m_externalSensorTable[ 0 ];
                bNewChannel = sensor.getIdentifier();
                runningSensorNo = 0;
            }
        }
        if( sensor == null )
        {
            sensor = m_externalSensorTable[ 0 ];
            bNewChannel = sensor.getIdentifier();
            runningSensorNo = 0;
        }
            /*
             *  Create the next channel
             */
                    m_bEnabled = runningEnabledState &  4;  //0x0004
                    objChannel = new OChannel( 12 , runningSensorNo , runningChannelNo,sensor.getOChannelType(), m_bEnabled > 0, this );
                     objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ runningChannelNo ]));
                    /*
                     *  Build the channel's sensor choices from the analog external sensors.
                     */
                      objChannel.setOSensorChoices(new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, new OExternalSensor.SENSOR_TYPE[] {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));
                    /*
                     *  Update the channel objects with the sensor information
                     */
                    objChannel.setSensorDeviceID( bNewChannel );
                    objChannel.setObjMeasurement( sensor.getOMeasurement() );
                    /*
                     *  Copy the range selection from the tag
                     */
                    if( objChannel.getObjMeasurement().getSelectableRange() != null  )
                    {
                        objChannel.getObjMeasurement().adjustSelectableRange( objTag.getScalingSelector() );
                        if( objChannel.getObjMeasurement().getDisplaySelectableRange() != null  )
                        {
                            objChannel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection( objTag.getScalingSelector() );
                        }
                        objChannel.setRangeSelection( objTag.getScalingSelector() );
                    }
                    objChannel.setChannelRaw( objChannel.getMeasurementObj().isScalable() );
                    objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
                    objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
                    objChannel.setSensorTableIndex( sensor.getPosition() );
                    objChannel.setSelected( m_bEnabled > 0 );
                    //
                    //set bit offset
                    //
                    if( m_bEnabled > 0 )
                    {
                        objChannel.setBitOffsetInChanData( bitOffset );
                        bitOffset +=BITS_PER_SAMPLE_DFLT;
                    }
                    // EXT3 raw data starts at bit 24.
                    objChannel.setRawBitOffset( UF281_EXT3_BIT_OFFSET );
                    objChannel.setExternal( true );
                    m_objChannelCollection.add( objChannel ) ;
                    objChannel = null;
        // 3 *****************************************************************
        // next channel ************************************************

         runningChannelNo = EXT4_CHANNEL_INDEX;
         // EXT4 repeats the same steps with mask bit value 8 and raw offset 36.
         objTag = new OChannelTag() ;
        //
        // Determine the external sensor selected and get the position of the sensor
        // in the sensor table.
        //
        if( bDeviceRunning )
        {
            sensor = null;
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo )  )
            {
            }

            byte[] sensors = null;
            try
            {
                sensors = executeGETSENSCommand();
                bNewChannel = sensors[ runningChannelNo ];
                if( ( bNewChannel & 0x00ff)  > 0 )
                {
                     //loop thru external sensor table looking for a match to the sensor.
                    for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                    {
                        newSensor = m_externalSensorTable[ runningSensorNo ];
                        if( newSensor.getIdentifier() == bNewChannel )
                        {
                            sensor = newSensor;
                            break;
                        }
                    }
                    if( bNewChannel == -1 )
                    {
                        sensor = new OExternalSensor( olmessageBundle.getString("raw.a.d"), "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                        runningSensorNo = 0;
                    }
                }
                else
                {
                    sensor = m_externalSensorTable[ 0 ];
                    bNewChannel = sensor.getIdentifier();
                    runningSensorNo = 0;
                }
            }
            catch( Exception e )
            {
                bNewChannel = -1;
            }
        }
        else
        {
            sensor = null;
            if( objTag.getGroupData( m_objTagDataList.tags, runningChannelNo ) )
            {
                //loop thru external sensor table looking for a match to the sensor.
                for( runningSensorNo = 0 ; runningSensorNo < m_externalSensorTable.length ; runningSensorNo ++ )
                {
                    newSensor = m_externalSensorTable[ runningSensorNo ];
                    if( newSensor.getIdentifier() == objTag.getInstrumentSelected() )
                    {
                        sensor = newSensor;
                        bNewChannel = newSensor.getIdentifier();
                        break;
                    }
                }
            }
            if( bNewChannel == -1 )
            {
                sensor = new OExternalSensor( olmessageBundle.getString("raw.a.d"), "", (byte) -1, 0.0, Double.POSITIVE_INFINITY, new OMeasurement( olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"), "", false ), 0, false, 11 );
                runningSensorNo = 0;
            }
            if( sensor == null )
            {
                sensor = m_externalSensorTable[ 0 ];
                bNewChannel = sensor.getIdentifier();
                runningSensorNo = 0;
            }
        }
        if( sensor == null )
        {
            sensor = m_externalSensorTable[ 0 ];
            bNewChannel = sensor.getIdentifier();
            runningSensorNo = 0;
        }
            /*
             *  Create the next channel
             */
                    m_bEnabled = runningEnabledState &  8;  //0x0008
                    objChannel = new OChannel( 12 , runningSensorNo , runningChannelNo,sensor.getOChannelType(), m_bEnabled > 0, this );
                    /*
                     *  Build the channel's sensor choices from the analog external sensors.
                     */
                      objChannel.setOSensorChoices(new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, new OExternalSensor.SENSOR_TYPE[] {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));
                       // ObjectId is set after the sensor choices here, unlike the other external
                       // channels.
                       objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ runningChannelNo ]));
                    /*
                     *  Update the channel objects with the sensor information
                     */
                    objChannel.setSensorDeviceID( bNewChannel );
                    objChannel.setObjMeasurement( sensor.getOMeasurement() );
                    /*
                     *  Copy the range selection from the tag
                     */
                    if( objChannel.getObjMeasurement().getSelectableRange() != null  )
                    {
                        objChannel.getObjMeasurement().adjustSelectableRange( objTag.getScalingSelector() );
                        if( objChannel.getObjMeasurement().getDisplaySelectableRange() != null  )
                        {
                            objChannel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection( objTag.getScalingSelector() );
                        }
                        objChannel.setRangeSelection( objTag.getScalingSelector() );
                    }
                    objChannel.setChannelRaw( objChannel.getMeasurementObj().isScalable() );
                    objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
                    objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
                    objChannel.setSensorTableIndex( sensor.getPosition() );
                    objChannel.setSelected( m_bEnabled > 0 );
                    //
                    //set bit offset
                    //
                    if( m_bEnabled > 0 )
                    {
                        objChannel.setBitOffsetInChanData( bitOffset );
                        bitOffset +=BITS_PER_SAMPLE_DFLT;
                    }
                    // EXT4 raw data starts at bit 36, the last 12-bit external slot before the
                    // battery.
                    objChannel.setRawBitOffset( UF281_EXT4_BIT_OFFSET );
                    objChannel.setExternal( true );
                    m_objChannelCollection.add( objChannel ) ;
                    objChannel = null;

        // 4 ****************************************************************
        // next channel *****************************************************************************

        runningChannelNo = BATTERY_CHANNEL_INDEX ;

           /*
            *  Create the battery channel
            */
               m_bEnabled = runningEnabledState &  16; //0x0010

               // The battery channel is built directly with sensor index 0 and is not linked to
               // the external sensor table or to any tag.
               objChannel = new OChannel( 8, 0 , runningChannelNo  , 5 , m_bEnabled > 0, this );
               /*
                *  Create channel sensor choice with the on-board battery
                */
               objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ runningChannelNo ]));
               // The battery's only sensor choice is an internal on-board battery voltage sensor.
               objChannel.getOSensorChoices().setUpInternalSensor(
                                                                  "battery",
                                                                  "logger.battery.voltage.uc",
                                                                  new OMVoltage_StdBattery(),
                                                                  false,
                                                                  5);
               objChannel.setObjMeasurement( new OMVoltage_StdBattery() );
               objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
               objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
               // Flags this channel as the logger's own battery reading.
               objChannel.setLoggersBatteryChannel( true );
               // Battery raw data starts at bit 48, after the four 12-bit external slots.
               objChannel.setRawBitOffset( UF281_BATT_BIT_OFFSET );
               if( ( m_bEnabled > 0 ) )
               {
                   // The packed offset is set when enabled but not advanced, since the battery is
                   // the last channel.
                   objChannel.setBitOffsetInChanData( bitOffset );
               }
                  m_objChannelCollection.add(objChannel);

        // Returns the fixed channel count of 5, not the number of enabled channels.
        return UF281_CHAN_COUNT;
   }//end setUpChannels()

    /**
     * Writes the sensor data entries for the four external channels and the battery channel.
     *
     * @param os stream receiving the sensor data
     *
     * @return true if the data was written, false on error
     */
@Override
public boolean constructSensorData( DataOutputStream os )
{
    // DataOutputStream writes each short big-endian. Each entry is a two-byte code, a count byte
    // and, where the count is 1, one value byte: 17 bytes per channel and 85 in all.
    try {

        // First external channel entry; the other three external entries repeat it byte for byte.
        os.writeShort( 0x8816 );
        os.writeByte( 0 );
        os.writeShort( 0x8888 );
        os.writeByte( 0 );
        os.writeShort( 0x880B );
        os.writeByte( 1 );
        os.writeByte( 0x00);
        os.writeShort( 0x880C);
        os.writeByte( 1 );
        os.writeByte( 0x88);
        os.writeShort( 0x8811);
        os.writeByte( 0 );

     ////////////////////// next channel///////////////////////////////////

         os.writeShort( 0x8816 );
         os.writeByte( 0 );
         os.writeShort( 0x8888 );
         os.writeByte( 0 );
         os.writeShort( 0x880B );
         os.writeByte( 1 );
         os.writeByte( 0x00);
         os.writeShort( 0x880C);
         os.writeByte( 1 );
         os.writeByte( 0x88);
         os.writeShort( 0x8811);
         os.writeByte( 0 );

         /////////////////////////next channel//////////////////////////////

         os.writeShort( 0x8816 );
         os.writeByte( 0 );
         os.writeShort( 0x8888 );
         os.writeByte( 0 );
         os.writeShort( 0x880B );
         os.writeByte( 1 );
         os.writeByte( 0x00);
         os.writeShort( 0x880C);
         os.writeByte( 1 );
         os.writeByte( 0x88);
         os.writeShort( 0x8811);
         os.writeByte( 0 );

         //////////////////////////next channel//////////////////////////////

         os.writeShort( 0x8816 );
         os.writeByte( 0 );
         os.writeShort( 0x8888 );
         os.writeByte( 0 );
         os.writeShort( 0x880B );
         os.writeByte( 1 );
         os.writeByte( 0x00);
         os.writeShort( 0x880C);
         os.writeByte( 1 );
         os.writeByte( 0x88);
         os.writeShort( 0x8811);
         os.writeByte( 0 );

         //////////////////////////battery channel//////////////////////////////

         os.writeShort( 0x8816 );
         os.writeByte( 0 );
         os.writeShort( 0x8888 );
         os.writeByte( 0 );
         os.writeShort( 0x880B );
         os.writeByte( 1 );
         os.writeByte( 0x00);
         os.writeShort( 0x880C);
         os.writeByte( 1 );
         os.writeByte( 0x00);
         os.writeShort( 0x8811);
         os.writeByte( 0 );

        // True only after all five entries are written.
        return true;
    }
    catch( Exception e ) {
        // Any write failure returns false; bytes written before the failure stay in the stream.
        return false;
    }
}



    /**
    * Return the list of supported external sensors.
    *
    * @return String array with the names of the supported external sensors,
    * or a one-element array if there are none
    */
    @Override
    public String[] getExternalSensors()
    {
        // Names come from each sensor's bundle lookup, in table order, so an index here matches an
        // index into the sensor table.
        String[] externalSensors = null;
        if( m_externalSensorTable != null && m_externalSensorTable.length > 0 )
        {
            externalSensors = new String[ m_externalSensorTable.length ];
            for( int index = 0; index < m_externalSensorTable.length; index++ )
            {
                externalSensors[ index ] = m_externalSensorTable[ index ].getNameFromBundle();
            }
           }
        else
        {
            // With no table, or an empty one, the caller still gets an array of length 1 whose
            // single element is null.
            externalSensors = new String[1];
        }
        return externalSensors;
    }

/**
 *  No wraparound for logger.
 * <DD>
 * </DD>
 */
public short        getWrapCount( )
{
    // Always 0, since this logger's memory does not wrap.
    return 0;
}
/**
 *  get whether the logger supports triggered start.
 */
@Override
public  boolean     supportsTriggeredStart( )
{
    // The next four methods report fixed hardware features: triggered start, a button and an LED
    // are present, while a coupler port and a state battery are absent.
    return true;
}
/**
 * get if the logger has a Button
 */
@Override
public  boolean     hasButton( )
{
    return true;
}

/**
 * get if the logger has a Coupler Port
 */
@Override
public  boolean     hasCoupler( )
{
    return false;
}
/**
 * get if the logger has an LED
 */
@Override
public  boolean     hasLED( )
{
    return true;
}

/**
 * get if the logger has a State Battery
 */
@Override
public  boolean     hasStateBattery( )
{
    return false;
}
/********************************************************
 *
  *  Overrides from the Parent Class
  -->Derived Classes that do not use these functions return failure
  ******************************************************/
@Override
public boolean  realtimeRead(OMessenger messenger, int nNumChansSent )
{
    // Real-time reading is not offered. The messenger is marked complete at 0 percent with
    // FEATURE_NOT_IMPLEMENTED, and the channel count argument is ignored.
    messenger.setTaskComplete( );
    messenger.setPercentComplete( 0 );
    messenger.setErrorCode( OMessageLibrary.FEATURE_NOT_IMPLEMENTED );
    // Always false, so callers must treat real-time reads as unavailable on this logger.
    return false;
}

} /* End of class OLoggerUF281 */
