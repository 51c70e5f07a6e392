package RalreVan;

import Milebex.MilebexFrame;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
* <B>OLoggerUF275</B> is a subclass of @see OLoggerUSB whose lower level data retrieval
* routines have been overridden to handle the behavior of HOBO U-12-011 Temp/RH deployment data.
*
*/

public class OLoggerUF275 extends OLoggerUSB {

    /** empty constructor */
    public OLoggerUF275() {
    }

     /** default constructor */
    public OLoggerUF275( OnsetSystem oss, ODevice oDevice ) {
        // The superclass constructor runs first, then this class's initObject runs.
        super( oss, oDevice );
        initObject( oss, oDevice );
    }

    protected final short LOGGER_DEVICE_ID = 275;
    protected final String LOGGER_MFG_NAME = "Example Instruments Corporation";
    protected final String LOGGER_PRODUCT_NAME = "HOBO U12-011 Temp/RH";
    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 8194;
    protected final short LOGGER_DTF_VERSION = 1;
    protected final float LOGGER_START_BATTERY = 3.02f;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 65536;
    protected final int CFR_SIGNATURE_SIZE = 256;
    protected final int BITS_PER_SAMPLE_DFLT = 12;

    protected final int UF275_TEMP_OFFSET = 0;
    protected final int UF275_RH_OFFSET = 1;
    protected final int UF275_BATT_OFFSET = 2;
    protected final int UF275_CHAN_COUNT = 3;
    protected final int UF275_TEMP_BIT_OFFSET = 0;
    /**
     * Each sample is 12 bits wide: temperature in bits 0-11, RH in bits 12-23, and battery from
     * bit 24 (12 * 2).
     */
    protected final int UF275_RH_BIT_OFFSET = BITS_PER_SAMPLE_DFLT;
    protected final int UF275_BATT_BIT_OFFSET = BITS_PER_SAMPLE_DFLT * 2;

    protected final String ASN1_CHANNEL_IDS[] =   { "1.1", "2.1", "3.1", "4.1" };
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte RH_CHANNEL_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;
    protected final byte DEWPOINT_CHANNEL_INDEX = 3;

    /**
    * Initialize U-12 family of loggers.
    */
    @Override
    public void initObject( OnsetSystem oss, ODevice m_ODeviceRef )
    {
        // The superclass setup runs first. The values set below replace it.
        super.initObject( oss, m_ODeviceRef );

        this.m_ODeviceRef = m_ODeviceRef;
        getConnection( oss, m_ODeviceRef );
        setMemorySize( LOGGER_MEMORY_SIZE );
        setNativeMemorySize( LOGGER_MEMORY_SIZE );

        // 65536 / 64 gives a last block number of 1024.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE );
        m_objChannelCollection = new ArrayList<OChannel>(4);  // number of Channels
        // 256 bytes of headroom over memory, 65792 bytes in total.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + 256);

        setProductID( LOGGER_DEVICE_ID );
        setVersionNumber( LOGGER_VERSION_NUMBER );
        setManufacturer( new String( LOGGER_MFG_NAME ) );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );
        setDeploymentCount( 0 );
        setReadDelay( 500 );                            // wait time for response to data read commands

        setCreationDate( Calendar.getInstance() );      // synthesize creation date from system clock
        getCreationDate().getTime();
        TimeZone defaultTZ = TimeZone.getDefault();
        // Milliseconds are converted to seconds, for example -18000000 becomes -18000. DST is
        // taken from the creation date.
        setStartTZOffset( defaultTZ.getRawOffset()/1000 );
        setTZisDST( defaultTZ.inDaylightTime( getCreationDate().getTime() ) );
        setStartTZString( new String( defaultTZ.getDisplayName() ));
	setDTFBehavior( LOGGER_DTF_BEHAVIOR );
	setDTFVersion( LOGGER_DTF_VERSION );
	setStartBattery(LOGGER_START_BATTERY);
	// The external sensor table is limited to analog sensor types.
	m_externalSensorTable = SensorListInterface.useInstance().getSensorList(new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE});

    } // initObject( @link OnsetSystem, ODevice )

    /**
    * Get the model name of this UF.
    */
    @Override
    public String getModel() { return( LOGGER_PRODUCT_NAME ); }


    /**
    * Instantiate a Channels vector then fill it with the defined channels.
    * When the logger is running, the enabled channels come from the GETCHAN command;
    * otherwise they come from the tag data.
    * @return number of channels for this HOBO U-12 Temp/RH
    */
    @Override
    public int setUpChannels() throws OException {

      int availableChannels = 0;   // flags for enabled measurements in this logger
      OChannelTag chanInfo = null;

      // GETCHAN is used only when the logger is running and its header was not recovered. Failures
      // become OException(2, 2014).
      if (isRunning() && !wasHeaderRecovered() ) {      // find out which channels are available and enabled...
        try {
	  availableChannels = executeGETCHANCommand();
	} catch( Exception ee ) {
	  throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ee.getMessage() );
	}
      } else {      // logger is not running
        // Bit i is set when tag group i is enabled: bit 0 is temperature, bit 1 is RH and bit 2 is
        // battery.
        int mask = 1;
	for( int i = 0; i < UF275_CHAN_COUNT; i++ ) {   // set up channel data
          chanInfo = new OChannelTag();
	  if ( chanInfo.getGroupData( m_objTagDataList.tags, i ) ) {
            if ( chanInfo.isEnabled() ) availableChannels |= mask;
	  }
	  mask = mask << 1;
	}
      }

      boolean enabledFlag;
      // Clearing prevents duplicates when this method is called again.
      if ( m_objChannelCollection.size() > 0 ) m_objChannelCollection.clear();

      //) Add temperature channel
      enabledFlag = ( (availableChannels & 0x01) > 0 );
      OChannel objOCTempChan = new OChannel( BITS_PER_SAMPLE_DFLT, TEMP_CHANNEL_INDEX,
                                              UF275_TEMP_OFFSET, 1, enabledFlag, this);
      objOCTempChan.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[0] ) );
      objOCTempChan.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), true, 1 );
      objOCTempChan.setObjMeasurement( new OMTemp_Thermistor() );
      objOCTempChan.setLongDescription(  (objOCTempChan.getMeasurementObj().getLongProp()) );
      objOCTempChan.setShortDescription( (objOCTempChan.getMeasurementObj().getProp()) );

      objOCTempChan.setBitOffsetInChanData( UF275_TEMP_BIT_OFFSET );
      objOCTempChan.setRawBitOffset(UF275_TEMP_BIT_OFFSET);

      // A disabled temperature channel is marked single-use with a fixed raw value of 10, which is
      // logged.
      if( !enabledFlag ) {
        objOCTempChan.setUseAsSingle(true);
        objOCTempChan.setTempRawValue(10);
	getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN) 
				+ objOCTempChan.getTempRawValue() );
      }

      m_objChannelCollection.add( objOCTempChan );   // add it to the collection ( slots ) Collection

	//) Add RH channel
        enabledFlag = ( (availableChannels & 0x02) > 0 );
        OChannel objOCRHChan = new OChannel( BITS_PER_SAMPLE_DFLT, 0,
                                             UF275_RH_OFFSET, 2, enabledFlag,this);
        objOCRHChan.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[1] ) );
        objOCRHChan.getOSensorChoices().setUpInternalSensor( "rh", "relative.humidity", new OMRH_Sensirion(this), true, 2 );
        objOCRHChan.setObjMeasurement( new OMRH_Sensirion(this) );
        objOCRHChan.setLongDescription(  (objOCRHChan.getMeasurementObj().getLongProp()) );
        objOCRHChan.setShortDescription( (objOCRHChan.getMeasurementObj().getProp()) );
        objOCRHChan.setBitOffsetInChanData( UF275_RH_BIT_OFFSET );
      objOCRHChan.setRawBitOffset(UF275_RH_BIT_OFFSET);
       // RH depends on both the temperature and RH slots.
       objOCRHChan.addSecondaryChannelIndex( TEMP_CHANNEL_INDEX );
        objOCRHChan.addSecondaryChannelIndex( RH_CHANNEL_INDEX );

        m_objChannelCollection.add( objOCRHChan );   // add it to the collection ( slots ) Collection

      //) Add battery channel
      enabledFlag = ( (availableChannels & 0x04) > 0 );
      OChannel objOCBatteryChan = new OChannel( 8, 0,
                                                UF275_BATT_OFFSET, 5, enabledFlag, this);
      objOCBatteryChan.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[2] ) );

      // add built-in voltage sensor
      objOCBatteryChan.getOSensorChoices().setUpInternalSensor( "battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(), true, 5  );

      objOCBatteryChan.setObjMeasurement( new OMVoltage_StdBattery() );
      objOCBatteryChan.setLongDescription(  (objOCBatteryChan.getMeasurementObj().getLongProp()) );
      objOCBatteryChan.setShortDescription( (objOCBatteryChan.getMeasurementObj().getProp()) );
      objOCBatteryChan.setLoggersBatteryChannel( true );
      objOCBatteryChan.setBitOffsetInChanData( UF275_BATT_BIT_OFFSET );
      objOCBatteryChan.setRawBitOffset(UF275_BATT_BIT_OFFSET);

      m_objChannelCollection.add( objOCBatteryChan );   // add it to the collection ( slots ) Collection

	//) Add dew point
	boolean dpEnabled = (((availableChannels & 0x01) > 0) && ((availableChannels & 0x02) > 0));
	OChannel objOCDewPointChan = new OChannel( BITS_PER_SAMPLE_DFLT, 0,
						DEWPOINT_CHANNEL_INDEX, 6, dpEnabled, this);
	objOCDewPointChan.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[3] ) );
	objOCDewPointChan.setReal(false);
	objOCDewPointChan.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        objOCDewPointChan.addSecondaryChannelIndex( RH_CHANNEL_INDEX );
	objOCDewPointChan.setObjMeasurement( new OMDewPoint_Sensirion() );
	objOCDewPointChan.setLongDescription(objOCDewPointChan.getMeasurementObj().getLongProp());
	objOCDewPointChan.setShortDescription(objOCDewPointChan.getMeasurementObj().getProp() );
	m_objChannelCollection.add( objOCDewPointChan );

      // Always 4: three measured channels plus dew point.
      return( UF275_CHAN_COUNT + 1 );

    } // setUpChannels()

    /**
    * Construct sensor data for logger.
    * @param dataStream - DataOutputStream - stream the sensor description is written to.
    */
    @Override
    public boolean constructSensorData( DataOutputStream dataStream ) {

	// Three records are written in the same layout. The third differs from the first two only in
	// its second byte after 34827. Any exception returns false, possibly after part of the data
	// was written.
	try {

			dataStream.writeShort( 34838 );
			dataStream.writeByte( 0 );
			dataStream.writeShort( 34952 );
			dataStream.writeByte( 0 );
			dataStream.writeShort( 34827 );
			dataStream.writeByte( 1 );
			dataStream.writeByte( 1 );
			dataStream.writeShort( 34828 );
			dataStream.writeByte( 1 );
			dataStream.writeByte( 1 );
			dataStream.writeShort( 34833 );
			dataStream.writeByte( 0 );


			dataStream.writeShort( 34838 );
			dataStream.writeByte( 0 );
			dataStream.writeShort( 34952 );
			dataStream.writeByte( 0 );
			dataStream.writeShort( 34827 );
			dataStream.writeByte( 1 );
			dataStream.writeByte( 1 );
			dataStream.writeShort( 34828 );
			dataStream.writeByte( 1 );
			dataStream.writeByte( 1 );
			dataStream.writeShort( 34833 );
			dataStream.writeByte( 0 );


			dataStream.writeShort( 34838 );
			dataStream.writeByte( 0 );
			dataStream.writeShort( 34952 );
			dataStream.writeByte( 0 );
			dataStream.writeShort( 34827 );
			dataStream.writeByte( 1 );
			dataStream.writeByte( 0 );
			dataStream.writeShort( 34828 );
			dataStream.writeByte( 1 );
			dataStream.writeByte( 1 );
			dataStream.writeShort( 34833 );
			dataStream.writeByte( 0 );
	} catch(Exception e) { return false; } 	  

	return true;
    }


      /**
      * Returns an array of defined external sensor numbers for logger.
      * @return String[] - array of defined external sensors.
      */
      @Override
      public String[] getExternalSensors() { return ( new String [1]); }


      /**
      * Returns a wrap count of zero.
      * @return short - wrap count.
      */
      public short getWrapCount( ) {

        // Always zero.
        return( 0 );
      }


     /**
      * Tells whether this logger will support a triggered start.
      * @return boolean - true - supports a triggered start.
      */
      @Override
      public boolean supportsTriggeredStart() { return( true ); }


     /**
      * Tells whether this logger will support a button.
      * @return boolean - true - supports a button.
      */
      @Override
      public boolean hasButton() { return( true ); }


     /**
      * Tells whether this logger will support a coupler.
      * @return boolean - false - does not support a coupler.
      */
      @Override
      public boolean hasCoupler() { return( false ); }



     /**
      * Tells whether this logger will support a LED.
      * @return boolean - true - supports a LED.
      */
      @Override
      public boolean hasLED() { return( true ); }


     /**
      * Tells whether this logger will support State-of-Battery functionality.
      * @return boolean - false - does not support State-of-Battery functionality.
      */
      @Override
      public boolean hasStateBattery() { return( false ); }


     /**
      * Real-time reading is not supported; the messenger is marked complete with an error code.
      * @param m_Messenger - OMessenger - communication thread.
      * @param numberSamples - int - number of samples requested.
      * @return boolean - always false.
      */
      @Override
      public boolean realtimeRead( OMessenger m_Messenger, int numberSamples ) {

	// The task is marked complete with error 3002 so the caller stops waiting.
	m_Messenger.setTaskComplete();
	m_Messenger.setPercentComplete(0);
	m_Messenger.setErrorCode( OMessageLibrary.FEATURE_NOT_IMPLEMENTED );
	return( false );
    }

    /**
     * Gets the warning codes to display to the client before launch.
     * @param channelState - a boolean array that contains the enabled/disabled states of the channels in the logger
     * @return a warning code when RH is enabled but temperature is disabled, otherwise null.
     */  
    @Override
    public int [] getPrelaunchWarning(boolean[] channelState){    	

         // Index 0 is temperature and index 1 is RH. Code 922 is returned only for RH enabled with
         // temperature disabled. An array shorter than 2 or a null array yields null.
         try{
        if (!channelState[1] && channelState[0]){
    		return null;
    	}
        else if (!channelState[0] && channelState[1]){
    		int [] retval = new int[1];
    		retval[0] = 922;    		
    		return retval;
    	}    	
        else {
    		return null;
    	}
    	
        }catch(Exception e){return null;}
    }
    
    /**
     *    When RH is enabled but temperature is disabled, the RH channel switches to a measurement
     *    that uses a static temperature value.
     */
    @Override
    public void checkForUIInteraction(ODataSet theDataSet){
    	// This runs only for RH enabled with temperature disabled. RH then uses a measurement
    	// driven by a static temperature.
    	if (theDataSet.getChannels().get(RH_CHANNEL_INDEX).isEnabled()
    			&& !theDataSet.getChannels().get(TEMP_CHANNEL_INDEX).isEnabled()){
    		theDataSet.getChannels().get(RH_CHANNEL_INDEX).setObjMeasurement(new OMRH_Sensirion2(this));
    		float therm = MilebexFrame.getStaticTemp(this.getOnsetSystem().getMilebexFrame(),2);
    		// The float is passed as its IEEE bit pattern, for example 25.0f becomes 0x41C80000,
    		// to both the temperature raw value and the RH dependent value.
    		int bits = Float.floatToIntBits(therm);
    		theDataSet.getChannels().get(TEMP_CHANNEL_INDEX).setTempRawValue(bits);
    		theDataSet.getChannels().get(RH_CHANNEL_INDEX).setDependentValue(bits);
    		this.getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " + therm);
    	}
              
    }
} // class OLoggerUF275
