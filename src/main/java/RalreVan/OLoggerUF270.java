/*
 * Sets up a logger object for a three-channel water-level logger that records pressure,
 * temperature and battery. initObject fixes the memory layout, the product identity and the
 * creation date and time zone taken from the system clock. setUpChannels first builds a bit mask
 * of enabled channels, bit 0 for pressure, bit 1 for temperature and bit 2 for battery. It takes
 * the mask from the GETCHAN command when the logger is running and its header was not recovered,
 * and from the stored tag data otherwise. It then clears the shared m_objChannelCollection and
 * refills it in a fixed order that the index constants rely on.
 */
package RalreVan;

import Milebex.MilebexFrame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
* <B>OLoggerUF270</B> is a subclass of @see OLoggerUF266 whose lower level data retrieval
* routines have been overridden to handle the behavior of HOBO U20-001-03 deployment data.
*
*/
public class OLoggerUF270 extends OLoggerUF266 {

    /** empty constructor */
    public OLoggerUF270() {
    }

    /**
     * initObject runs after the superclass constructor, so the sizes, identity and time-zone
     * values it sets replace whatever that constructor left.
     */
    public OLoggerUF270( OnsetSystem oss, ODevice oDevice ) {
        super( oss, oDevice);
        initObject( oss, oDevice);
    }

    protected final short LOGGER_DEVICE_ID = 270;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20-001-03 Water Level";
    protected final String LOGGER_CODE_NAME = "Otter";
    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 8194;
    protected final short LOGGER_DTF_VERSION = 1;
    protected final float LOGGER_START_BATTERY = 3.02f;

    protected final int READ_BLOCK_SIZE = 64;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 65536;
    protected final int CFR_SIGNATURE_SIZE = 256;
    protected final int BITS_PER_SAMPLE_DFLT = 16;

    /**
     * Slot offsets passed to each OChannel; UF270_CHAN_COUNT bounds the tag loop in setUpChannels,
     * which reads tag groups 0 to 2.
     */
    protected final int UF270_PRES_OFFSET = 0;
    protected final int UF270_TEMP_OFFSET = 1;
    protected final int UF270_BATT_OFFSET = 2;
    protected final int UF270_CHAN_COUNT = 3;
    /**
     * The three readings pack into one 32-bit sample: pressure in bits 0-13, temperature in bits
     * 14-23 (offset 14) and battery in bits 24-31 (offset 14 + 10 = 24).
     */
    protected final int UF270_PRES_BITSIZE = 14;
    protected final int UF270_TEMP_BITSIZE = 10;
    protected final int UF270_BATT_BITSIZE = 8;
    protected final int UF270_PRES_BIT_OFFSET = 0;
    protected final int UF270_TEMP_BIT_OFFSET = UF270_PRES_BITSIZE;
    protected final int UF270_BATT_BIT_OFFSET = UF270_PRES_BITSIZE + UF270_TEMP_BITSIZE;

    protected final double DEAD_BATTERY_VOLTAGE = 3.10;
    protected final double LOW_BATTERY_VOLTAGE  = 3.10;
    protected final double FULL_BATTERY_VOLTAGE = 3.60;

    /**
     * EEPROM geometry is consistent both ways: 4 reads of 64 bytes or 64 writes of 4 bytes each
     * cover the 256 bytes.
     */
    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 64;
    protected final int EEPROM_READ_BLOCK_COUNT = 4;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
    protected final int EEPROM_WRITE_BLOCK_COUNT = 64;

    protected final int MAXIMUM_INTERVAL_COUNT = 8 ;
    protected final int INTERVAL_SIZE       = 23 ;

    /**
     * Indexed in the same order as channels are added: pressure, temperature, battery, then the
     * optional raw pressure.
     */
    protected final String ASN1_CHANNEL_IDS[]  =   { "1.1","2.1","3.1","4.1" };

    /**
     * Positions of the channels in m_objChannelCollection; the pressure channel names indices 0
     * and 1 as its secondary channels.
     */
    protected final byte PRESS_CHANNEL_INDEX   = 0;
    protected final byte TEMP_CHANNEL_INDEX    = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;
    protected final byte PRESS2_CHANNEL_INDEX  = 3;

    /**
    * Initialize U-20 family of loggers.
    */
    @Override
    public void initObject( OnsetSystem oss, ODevice oDevice )
    {
	super.initObject( oss, oDevice );

        m_ODeviceRef = oDevice;
        getConnection( oss, m_ODeviceRef );
        setMemorySize( LOGGER_MEMORY_SIZE );
        setNativeMemorySize( LOGGER_MEMORY_SIZE );

        // If getMemorySize returns the 65536 set just above, this gives 65536 / 64 = 1024 blocks.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE );
        m_objChannelCollection = new ArrayList<OChannel> (3);  // number of Channels
        // The response buffer holds the full logger memory plus 256 extra bytes.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + 256);

        setProductID( LOGGER_DEVICE_ID );
        setVersionNumber( LOGGER_VERSION_NUMBER );
        setManufacturer( new String( "Example Instruments Corporation" ) );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );
        setDeploymentCount( 0 );
        setReadDelay( 500 );                            // wait time for response to data read commands

        setCreationDate( Calendar.getInstance() );      // synthesize creation date from system clock
        TimeZone defaultTZ = TimeZone.getDefault();
        // getRawOffset is in milliseconds, so dividing by 1000 stores seconds; a zone five hours
        // behind UTC gives -18000. The raw offset excludes daylight saving, which is recorded
        // separately below.
        setStartTZOffset( defaultTZ.getRawOffset()/1000 );
        // Daylight time is judged at the creation instant set above, so that date must be set
        // first.
        setTZisDST( defaultTZ.inDaylightTime( getCreationDate().getTime() ) );
        setStartTZString( new String( defaultTZ.getDisplayName() ));
	setDTFBehavior( LOGGER_DTF_BEHAVIOR );
	setDTFVersion( LOGGER_DTF_VERSION );
	setStartBattery(LOGGER_START_BATTERY);

        // Event entries 0 and 1 get localized descriptions for coupler detach and attach.
        getEventEntry( (byte)0 ).setDescription( olmessageBundle.getString("coupler.detached") );
        getEventEntry( (byte)1 ).setDescription( olmessageBundle.getString("coupler.attached") );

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
    * @return number of channels for this HOBO U20-001-03 Water Level Logger
    */
    @Override
    public int setUpChannels() throws OException {

      int availableChannels = 0;   // flags for enabled measurements in this logger
      int firstChannelIndex = 0;
      OChannelTag chanInfo = null;

      // A recovered header means the live channel query is skipped even on a running logger, and
      // the tag data is used instead.
      if (isRunning() && !wasHeaderRecovered() ) {      // find out which channels are available and enabled...
        try {
	  availableChannels = executeGETCHANCommand();
	} catch( Exception ee ) {
	  // Any failure of GETCHAN, of whatever type, becomes a warning OException, and no channels
	  // are rebuilt.
	  throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ee.getMessage() );
	}
      } else {      // logger is not running
        // Bit i of the mask is set only when tag group i exists and is enabled; with pressure and
        // battery enabled the result is 0b101 = 5. A group that getGroupData cannot find leaves
        // its bit clear.
        int mask = 1;
	for( int i = 0; i < UF270_CHAN_COUNT; i++ ) {   // set up channel data
          chanInfo = new OChannelTag();
	  if ( chanInfo.getGroupData( m_objTagDataList.tags, i ) ) {
            if ( chanInfo.isEnabled() ) availableChannels |= mask;
	  }
	  mask = mask << 1;
	}
      }

      boolean enabledFlag;
      // Clearing first keeps repeated calls from appending a second set of channels.
      if ( m_objChannelCollection.size() > 0 ) m_objChannelCollection.clear();

      //) Add pressure channel
      enabledFlag = ( (availableChannels & 0x01) > 0 );
      // Only this channel receives firstChannelIndex, which is still 0 here; the other channels
      // pass a literal 0.
      OChannel objOCPressureChan = new OChannel( UF270_PRES_BITSIZE, firstChannelIndex, UF270_PRES_OFFSET,
        29, enabledFlag, this);
      objOCPressureChan.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[0] ) );
      // Pressure conversion is built from EEPROM coefficient set 0, so the EEPROM contents must be
      // available before channels are set up.
      objOCPressureChan.setObjMeasurement( new OMPressure_Otter( getEEPROM().getCoefficientBytes( 0 ) ) );
      objOCPressureChan.getObjMeasurement().setWorkingRangeIndex( 2 );
      // Full scale for 14 bits is 2^14 = 16384 counts.
      objOCPressureChan.getObjMeasurement().setFullRaw( Math.pow( 2, UF270_PRES_BITSIZE ) );
      objOCPressureChan.getOSensorChoices().setUpInternalSensor(           // define the built-in sensor for Pressure
                  "pressure",
                  "pressure",
                  objOCPressureChan.getObjMeasurement(),
                  false,
                  29);

      objOCPressureChan.setLongDescription(  (objOCPressureChan.getMeasurementObj().getLongProp()) );
      objOCPressureChan.setShortDescription( (objOCPressureChan.getMeasurementObj().getProp() ) );
      objOCPressureChan.setBitOffsetInChanData( UF270_PRES_BIT_OFFSET );
      objOCPressureChan.setRawBitOffset(0);
      // Pressure is registered against both its own index and the temperature index.
      objOCPressureChan.addSecondaryChannelIndex( PRESS_CHANNEL_INDEX );
      objOCPressureChan.addSecondaryChannelIndex( TEMP_CHANNEL_INDEX );
      m_objChannelCollection.add( objOCPressureChan );   // add it to the collection ( slots ) Collection
      firstChannelIndex++;

      //) Add temperature channel
      enabledFlag = ( (availableChannels & 0x02) > 0 );
      OChannel objOCTempChan = new OChannel( UF270_TEMP_BITSIZE, 0, UF270_TEMP_OFFSET,
         1, enabledFlag, this);
      objOCTempChan.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[1] ) );
      objOCTempChan.setObjMeasurement( new OMTemp_Thermistor( 1024.0, -1 ) );
      objOCTempChan.getObjMeasurement().setWorkingRangeIndex( 2 );
      objOCTempChan.getOSensorChoices().setUpInternalSensor(                 // define the built-in sensor for Temperature
                      "temp",
                      "temperature",
                      objOCTempChan.getObjMeasurement(),
                      false,
                      1);

      objOCTempChan.setLongDescription(  (objOCTempChan.getMeasurementObj().getLongProp()) );
      objOCTempChan.setShortDescription( (objOCTempChan.getMeasurementObj().getProp()) );
      objOCTempChan.setBitOffsetInChanData( UF270_TEMP_BIT_OFFSET );
      // Temperature bits start right after the 14 pressure bits.
      objOCTempChan.setRawBitOffset(UF270_PRES_BITSIZE);

      // With temperature disabled, the channel is marked single-use and given a fixed raw value of
      // 10, and the value is written to the log.
      if( !enabledFlag ) {
        objOCTempChan.setUseAsSingle(true);
        objOCTempChan.setTempRawValue(10);
	getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN) 
			+ objOCTempChan.getTempRawValue() );

      }

      m_objChannelCollection.add( objOCTempChan );   // add it to the collection ( slots ) Collection
      firstChannelIndex++;

      //) add battery channel
      enabledFlag = ( (availableChannels & 0x04) > 0 );
      OChannel objOCBatteryChan = new OChannel( UF270_BATT_BITSIZE, 0, UF270_BATT_OFFSET,
         5, enabledFlag, this);
      objOCBatteryChan.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[2] ) );
      objOCBatteryChan.setObjMeasurement( new OMVoltage_StdBattery() );
      objOCBatteryChan.getOSensorChoices().setUpInternalSensor( "battery",       // define the logger battery voltage
                                                                "logger.battery.voltage.uc",
                                                                objOCBatteryChan.getObjMeasurement(),
                                                                false,
                                                                5 );
      objOCBatteryChan.setShortDescription( (objOCBatteryChan.getMeasurementObj().getProp()) );
      objOCBatteryChan.setLoggersBatteryChannel( true );
      objOCBatteryChan.setBitOffsetInChanData( UF270_BATT_BIT_OFFSET );
      // Battery bits start at 14 + 10 = 24, the top byte of the sample.
      objOCBatteryChan.setRawBitOffset(UF270_PRES_BITSIZE + UF270_TEMP_BITSIZE);

      m_objChannelCollection.add( objOCBatteryChan );   // add it to the collection ( slots ) Collection
      firstChannelIndex++;

      // The raw pressure channel exists only when this global switch is on. It reuses the pressure
      // enable bit and slot offset, is marked not real, and reports counts against the same 16384
      // full scale.
      if (MilebexFrame.ENABLE_RAW_PRESSURE) {

      //) Add raw Pressure channel
      enabledFlag = ( (availableChannels & 0x01) > 0 );

      OChannel objOCPressureChan2 = new OChannel( UF270_PRES_BITSIZE, 0, UF270_PRES_OFFSET,
        11, enabledFlag , this);
      objOCPressureChan2.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[3] ) );
      objOCPressureChan2.setReal(false);

      OMeasurement rawPres =  new OMeasurement (olmessageBundle.getString("raw.pressure"),olmessageBundle.getString("raw.pres"),
      olmessageBundle.getString("raw"));
      objOCPressureChan2.setObjMeasurement( rawPres );
      objOCPressureChan2.getObjMeasurement().setFullRaw( Math.pow( 2, UF270_PRES_BITSIZE ) );

      objOCPressureChan2.setLongDescription(  (objOCPressureChan2.getMeasurementObj().getLongProp()) );
      objOCPressureChan2.setShortDescription( (objOCPressureChan2.getMeasurementObj().getProp() ) );
      objOCPressureChan2.setBitOffsetInChanData( UF270_PRES_BITSIZE );
      objOCPressureChan2.setRawBitOffset(UF270_PRES_BIT_OFFSET);
      objOCPressureChan2.addSecondaryChannelIndex( PRESS_CHANNEL_INDEX );

      m_objChannelCollection.add( objOCPressureChan2 );   // add it to the collection ( slots ) Collection

      firstChannelIndex++;
       	}

      // The count reflects how many channels were added: 3 normally, or 4 with the raw pressure
      // channel.
      return( firstChannelIndex );

    } // setUpChannels


} // class OLoggerUF270
