package RalreVan;

import Milebex.MilebexFrame;

import interfaces.SensorListInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/* Implementation of all device-specific functionality for the HOBO U20 Water Level logger 
 */
public class OLoggerUF266 extends OLoggerUSB
{
	// Instance Constructors
	public OLoggerUF266()
	{
		super();
		setBatteryType((byte) 3);
		return;
	}
	public OLoggerUF266(OnsetSystem waveParent, ODevice oDevice)
	{
		super(waveParent, oDevice);

		initObject(waveParent,oDevice);
		setBatteryType((byte) 3);
		return;
	}

	// Local Constants
	protected final short LOGGER_DEVICE_ID		= 266;
	protected final String LOGGER_PRODUCT_NAME		= "HOBO U20-001-01 Water Level";
	protected final String LOGGER_CODE_NAME 			= "Otter";
	
	protected final short LOGGER_VERSION_NUMBER		= 1;
	protected final short LOGGER_DTF_BEHAVIOR 		= 8194;
	protected final short LOGGER_DTF_VERSION 			= 1;

	protected final float LOGGER_START_BATTERY 		= (float)3.02;
	
  protected final int READ_BLOCK_SIZE				   = 64;					// Bytes to transfer in each block
  protected final int LOGGER_BLOCK_SIZE = 64;
  protected final int LOGGER_MEMORY_SIZE			 = 65536;					// Memory size
  protected final int CFR_SIGNATURE_SIZE 		 = 256;			
  
  protected final int BITS_PER_SAMPLE_DFLT 		 = 16;

  protected final int UF266_PRES_OFFSET      = 0x00;
  protected final int UF266_TEMP_OFFSET      = 0x01;
  protected final int UF266_BATT_OFFSET      = 0x02;
  protected final int UF266_CHAN_COUNT       = 3;
  //this is the number of natively supported channels. A raw pressure
  //channel may be added as a secondary channel.
  
  protected final int UF266_PRES_BITSIZE     = 14;
  protected final int UF266_TEMP_BITSIZE     = 10;
  protected final int UF266_BATT_BITSIZE     = 8;

  protected final int UF266_PRES_BIT_OFFSET  = 0;							// Pressure 14 bits
  /**
   * Each sample packs pressure in bits 0–13, temperature in bits 14–23 and battery in bits 24–31,
   * 32 bits in all.
   */
  protected final int UF266_TEMP_BIT_OFFSET  = (UF266_PRES_BIT_OFFSET + UF266_PRES_BITSIZE);	// Temperature 10 bits
  protected final int UF266_BATT_BIT_OFFSET  = (UF266_TEMP_BIT_OFFSET + UF266_TEMP_BITSIZE);	// Battery 8 bits 
  	
  protected final double DEAD_BATTERY_VOLTAGE 	     = 3.1;
  protected final double LOW_BATTERY_VOLTAGE 		     = 3.1;
  protected final double FULL_BATTERY_VOLTAGE		     = 3.6;
  
  protected final int EEPROM_MEMORY_SIZE 			     = 0x100; //256
  protected final int EEPROM_READ_BLOCK_SIZE 			 = 0x40;
  protected final int EEPROM_READ_BLOCK_COUNT 		 = 4;
  protected final int EEPROM_WRITE_BLOCK_SIZE 		 = 0x4;
  protected final int EEPROM_WRITE_BLOCK_COUNT 		 = 0x40;

  protected final int MAXIMUM_INTERVAL_COUNT       = 8;
  protected final int INTERVAL_SIZE                = 23;

  protected final String ASN1_CHANNEL_IDS[] = {"1.1", "2.1", "3.1", "4.1"};

  protected final byte PRESS_CHANNEL_INDEX = 0;
  protected final byte TEMP_CHANNEL_INDEX = 1;
  protected final byte BATTERY_CHANNEL_INDEX = 2;
  protected final byte PRESS2_CHANNEL_INDEX = 3;

  private OEEPROM eeprom;
  
  // Overrides of inherited methods

	@Override
	public void initObject(OnsetSystem waveParent, ODevice m_ODeviceRef)
	{
	  super.initObject(waveParent, m_ODeviceRef);

	  // Save refs
	  this.m_ODeviceRef = m_ODeviceRef;

	  // Create COnnect interface to device from passed recovered device
	  getConnection(waveParent, m_ODeviceRef);

	  // Set defaults unique to HOBO U20-001-01
	  setMemorySize(LOGGER_MEMORY_SIZE);
	  setNativeMemorySize(LOGGER_MEMORY_SIZE);
	  // 65536 / 64 gives 1024 blocks.
	  setLastBlockNumber( super.getMemorySize() / LOGGER_BLOCK_SIZE);

	  m_objChannelCollection = new ArrayList(UF266_CHAN_COUNT);

	  // Set initial response data size to allow for working set of header data
	  m_objResponseData   = new OResponseData( LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE );

	  // Set logger-unique product info
	  setProductID( LOGGER_DEVICE_ID );
	  setVersionNumber( LOGGER_VERSION_NUMBER );
	  setManufacturer( new String( "Example Instruments Ltd." ) );
	  setProductName ( m_ODeviceRef.getDescription() );

	  // No prior deployments
	  setDeploymentCount( 0 );

	  // Set default read delay 
	  setReadDelay( 500 );

	  setCreationDate( Calendar.getInstance() );
	  TimeZone tz = TimeZone.getDefault();
	  // getRawOffset is in milliseconds and is stored in seconds, without daylight saving; DST is
	  // recorded separately below.
	  setStartTZOffset(tz.getRawOffset()/1000);
	  setTZisDST(tz.inDaylightTime( getCreationDate().getTime() ));
	  setStartTZString(new String (tz.getDisplayName() ));

	  setDTFBehavior(  LOGGER_DTF_BEHAVIOR );
	  setDTFVersion(  LOGGER_DTF_VERSION );
	  setStartBattery( (double) LOGGER_START_BATTERY );
	  
	  getEventEntry( (byte) 0 ).setDescription( olmessageBundle.getString("coupler.detached"));
	  getEventEntry( (byte) 1 ).setDescription( olmessageBundle.getString("coupler.attached"));
   
	  OExternalSensor.SENSOR_TYPE eSensorTypes[] = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};

	  m_externalSensorTable = SensorListInterface.useInstance().getSensorList(eSensorTypes);

	  return;
	}
	
    @Override
    protected double getDeadBatteryVoltage() {
    	return DEAD_BATTERY_VOLTAGE;
	}
    @Override
    protected double getLowBatteryVoltage() {
    	return LOW_BATTERY_VOLTAGE;
	}
    @Override
	protected double getFullBatteryVoltage() {
    	return FULL_BATTERY_VOLTAGE;
	}
	
	/**
	 * Any fields from the header file not covered in the default OLogger implementation
	 */
	
	@Override
	public boolean deviceSpecificSetup(byte[] headerData)
	{
	  // Tries the EEPROM data carried in the header first. A configured logger that has not
	  // started never falls back to reading the hardware.
	  if (setEEPROM( new OEEPROM_WaterLevel( this ))) 
	  {
      // we set the eeprom from the passed eeprom data set
      return true;      // Header read EEPROM data was valid
	  }
	  else  if (isStatic())
	  {
		  // Inappropriate to do calibration stuff in configured (logging NOT yet started) logger
		  getOnsetSystem().writeLoggingMessage( "Reading the EEPROM data from the header data failed!");
		  return false;
	  }
	  else 
	  {
      // we need to read the EEPROM data manually
		  getOnsetSystem().writeLoggingMessage( "Reading the EEPROM data from the header failed - " + "attempting from EEPROM hardware" );
      // read the calibration  data from the EEPROM - make sure that it's legitimate
		  return( readCalibrationData());
	  }
	}

	// Writes the calibration data read from the EEPROM hardware
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream dataOutputStream)
	throws OException
	{
	  // Always rereads the hardware before serializing, so the serialized calibration matches the
	  // device and not a cached copy.
	  if( readCalibrationData() == false )
	  {
		  getOnsetSystem().writeLoggingMessage("Reading the EEPROM in deviceSpecificSerialize() reported a failure");
		  throw new OException( OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.EEPROM_READ_ERROR_ON_LAUNCH, OMessageLibrary.getMessage(OMessageLibrary.EEPROM_READ_ERROR_ON_LAUNCH) );
	  }
	  // write the eeprom data
	  getEEPROM().serialize(dataOutputStream, true);

	  return true;
  }

	/**
	 * set up the appropriate number of channels, dependent upon what
	 * is enabled
	 */
	 @Override
	 public int setUpChannels()
	 throws OException
	 {
		 int channelsEnabled = 0;
		 boolean readDataFromLogger = false;

		 // NOTE: Channels ALWAYS use correct offsets for UF266
		 int channelsBeingRead = 0;
		 OChannelTag tag = null;
		 int tagIndex = 0;
		 int channelMask = 1;
		 int channelOffset = 0;

		 // logger running and has not recovered the header, figure out which
		 // channels are in use
		 if (isRunning() && !wasHeaderRecovered()) {
			 readDataFromLogger = true;
		 } 

		 // set up channel list
		 if (readDataFromLogger) 
		 {
			 try 
			 {
				 // read the channel info from the device
				 channelsBeingRead = executeGETCHANCommand();
			 } 
			 catch (Exception e) 
			 {
				 throw new OException(
						 OMessageLibrary.SEVERITY_WARNING,
						 OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
						 e.getMessage());
			 }
		 } 
		 else 
		 {
			 // read the channels from the channel start tags
			 // loop through the tags and figure out which channels are
			 // being used
			 while (tagIndex < UF266_CHAN_COUNT) 
			 {
				 tag = new OChannelTag();

				 // read the next tag, skipping disabled channels
				 if (tag.getGroupData(m_objTagDataList.tags, tagIndex) 
         && tag.isEnabled()) 
         {
             // Bit n of the mask is set when channel tag n is present and enabled. For example,
             // with pressure and battery enabled the mask is 0b101 = 5.
             channelsBeingRead |= channelMask;
         }
				tagIndex++;
				channelMask = channelMask << 1;
			 }
		 }

		 // there should only be zero channels set up, but clear them
		 // just to be safe...

		 if (m_objChannelCollection.size() > 0)
		 {
			 m_objChannelCollection.clear();
		 }

		 // create channel objects from the channels being read
		 ////////// pressure ///////////////////////////////
		 boolean isReal = (channelsBeingRead & 1) > 0;          // first channel in bit field
		 OChannel tempChan = new OChannel( UF266_PRES_BITSIZE, // size 14
				 PRESS_CHANNEL_INDEX, PRESS_CHANNEL_INDEX,  // logger and start index
				 29, 
				 isReal, this );        // enabled?
		 tempChan.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[PRESS_CHANNEL_INDEX]));
		 tempChan.setObjMeasurement( new OMPressure_Otter(getEEPROM().getCoefficientBytes(0)));

		 tempChan.getObjMeasurement().setWorkingRangeIndex(-1);
		 // Full scale for a 14-bit reading is 2^14 = 16384.
		 tempChan.getObjMeasurement().setFullRaw(Math.pow(2.0,UF266_PRES_BITSIZE));
		 tempChan.getOSensorChoices().setUpInternalSensor("pressure",
				 "pressure", tempChan.getObjMeasurement(),
				 false, 29);
		 tempChan.setLongDescription( tempChan.getMeasurementObj().getLongProp());
		 tempChan.setShortDescription( tempChan.getMeasurementObj().getProp());
		 tempChan.setBitOffsetInChanData(channelOffset);
		 tempChan.setRawBitOffset(0);
		 // The pressure channel lists itself and the temperature channel as secondary inputs,
		 // because its conversion needs a temperature.
		 tempChan.addSecondaryChannelIndex(PRESS_CHANNEL_INDEX);
		 tempChan.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		 channelOffset += UF266_PRES_BITSIZE;
		 m_objChannelCollection.add(tempChan);
		 channelsEnabled++;
		 
		 ///////// temperature //////////////////////////
		 isReal = (channelsBeingRead & 2) > 0;  //second channel in bit field
		 OChannel tempChan2 = new OChannel(
				 UF266_TEMP_BITSIZE, // size 10
				 0, TEMP_CHANNEL_INDEX,  // logger and start index
				 1, 
				 isReal, 
				 this);        // enabled?
		 tempChan2.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
		 
		 tempChan2.setObjMeasurement(new OMTemp_Thermistor(1024, -1)); // Sets measurement_type (Thermistor)

		 tempChan2.getObjMeasurement().setWorkingRangeIndex(2);
		 tempChan2.getOSensorChoices().setUpInternalSensor("temp",
				 "temperature", tempChan2.getObjMeasurement(), false, 
				 1);
		 tempChan2.setLongDescription( tempChan2.getMeasurementObj().getLongProp());
		 tempChan2.setShortDescription( tempChan2.getMeasurementObj().getProp());
		 tempChan2.setBitOffsetInChanData(UF266_TEMP_BIT_OFFSET);
		 tempChan2.setRawBitOffset(UF266_TEMP_BIT_OFFSET);
		 // With temperature disabled, a fixed raw value of 10 stands in so that pressure can still
		 // be converted.
		 if (!isReal) 
		 {
			 // temperature disabled: use a default raw value for the dependent pressure channel
			 tempChan2.setUseAsSingle(true);
			 tempChan2.setTempRawValue(10);
			 getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN)
          + tempChan2.getTempRawValue());
		 }
		 m_objChannelCollection.add(tempChan2);
		 channelsEnabled++;

		 ////////////// battery channel /////////////////////////////
		 OChannel tempChan3 = new OChannel(
				 UF266_BATT_BITSIZE, //size 8
				 0, BATTERY_CHANNEL_INDEX,  // logger and start index
				 5, 
				 (channelsBeingRead & 4) > 0, this);        // enabled?
		 tempChan3.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

		 tempChan3.setObjMeasurement(new OMVoltage_StdBattery());
		 tempChan3.getOSensorChoices().setUpInternalSensor("battery",
				 "logger.battery.voltage.uc", tempChan3.getObjMeasurement(), false,
				 5);
		 tempChan3.setShortDescription(tempChan3.getMeasurementObj().getProp());
		 tempChan3.setLoggersBatteryChannel(true);
		 tempChan3.setBitOffsetInChanData(UF266_BATT_BIT_OFFSET);
		 tempChan3.setRawBitOffset(UF266_BATT_BIT_OFFSET);
		 m_objChannelCollection.add(tempChan3);
		 channelsEnabled++;
		 
		 // The optional raw pressure channel reuses the pressure enable bit and starts at raw bit
		 // 0, the same raw bits as the pressure channel.
		 if(MilebexFrame.ENABLE_RAW_PRESSURE)
		 {
			 ////////// RAW pressure ///////////////////////////////
			 OChannel tempChan4 = new OChannel( UF266_PRES_BITSIZE, // size 14
					 0, PRESS_CHANNEL_INDEX,  // logger and start index
					 11, // hidden raw pressure channel
					 (channelsBeingRead & 1) > 0, this );        // enabled?
			 tempChan4.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[PRESS2_CHANNEL_INDEX]));
			 // Marked as not real, so it is a derived view of the pressure data and not a separate
			 // logged series.
			 tempChan4.setReal(false);
			 tempChan4.setObjMeasurement(new OMeasurement(olmessageBundle.getString("raw.pressure"),olmessageBundle.getString("raw.pres"), olmessageBundle.getString("raw")));

			 tempChan4.getObjMeasurement().setFullRaw(Math.pow(2.0,UF266_PRES_BITSIZE));
			 tempChan4.getOSensorChoices().setUpInternalSensor("raw.pres","raw.pressure", tempChan4.getObjMeasurement(),
					 false, 11);
			 tempChan4.setLongDescription( tempChan4.getMeasurementObj().getLongProp());
			 tempChan4.setShortDescription( tempChan4.getMeasurementObj().getProp());
			 tempChan4.setBitOffsetInChanData(UF266_TEMP_BIT_OFFSET);
			 tempChan4.setRawBitOffset(0);
			 tempChan4.addSecondaryChannelIndex(PRESS_CHANNEL_INDEX);
			 m_objChannelCollection.add(tempChan4);
			 channelsEnabled++;
		 }
		 
		 return channelsEnabled;
	 }
	 
	 // writes the fixed sensor descriptor records
	 @Override
	 public boolean constructSensorData( DataOutputStream dataOutputStream )
	 {
		 try 
		 {
			 // first group
			 dataOutputStream.writeShort( 34838 );
			 dataOutputStream.writeByte( 0 );

			 dataOutputStream.writeShort( 34952 );
			 dataOutputStream.writeByte( 0 );

			 dataOutputStream.writeShort( 34827 );
			 dataOutputStream.writeByte( 1 );
			 dataOutputStream.writeByte( 1 );

			 dataOutputStream.writeShort( 34828 );
			 dataOutputStream.writeByte( 1 );
			 dataOutputStream.writeByte( 1 );

			 dataOutputStream.writeShort( 34833 );
			 dataOutputStream.writeByte( 0 );

			 // second group
			 dataOutputStream.writeShort( 34838 );
			 dataOutputStream.writeByte( 0 );

			 dataOutputStream.writeShort( 34952 );
			 dataOutputStream.writeByte( 0 );

			 dataOutputStream.writeShort( 34827 );
			 dataOutputStream.writeByte( 1 );
			 dataOutputStream.writeByte( 1 );

			 dataOutputStream.writeShort( 34828 );
			 dataOutputStream.writeByte( 1 );
			 dataOutputStream.writeByte( 1 );

			 dataOutputStream.writeShort( 34833 );
			 dataOutputStream.writeByte( 0 );

			 // third group
			 dataOutputStream.writeShort( 34838 );
			 dataOutputStream.writeByte( 0 );

			 dataOutputStream.writeShort( 34952 );
			 dataOutputStream.writeByte( 0 );

			 dataOutputStream.writeShort( 34827 );
			 dataOutputStream.writeByte( 1 );
			 dataOutputStream.writeByte( 0 );

			 dataOutputStream.writeShort( 34828 );
			 dataOutputStream.writeByte( 1 );
			 dataOutputStream.writeByte( 1 );

			 dataOutputStream.writeShort( 34833 );
			 dataOutputStream.writeByte( 0 );

		 }//try       
		 catch (Exception e) 
		 {
			 // Any write failure gives false, and part of the data may already be in the stream.
			 return false;
		 }
		 return true;
	 }

	 // with pressure enabled and temperature disabled, pressure is compensated with a static temperature
	 @Override
	 public void checkForUIInteraction( ODataSet dataSet )
	 {
		 // Only applies when pressure is enabled and temperature is not. Pressure is then
		 // compensated with a fixed temperature, whose float bits are stored as the raw
		 // temperature value and as the pressure channel's dependent value.
		 if (dataSet.getChannels().get(0).isEnabled() && !dataSet.getChannels().get(1).isEnabled())
		 {
			 dataSet.getChannels().get(0).setObjMeasurement(new OMPressure_Otter2(getEEPROM().getCoefficientBytes(0)));
			 dataSet.getChannels().get(0).getObjMeasurement().setFullRaw(Math.pow(2.0,UF266_PRES_BITSIZE));
			 float staticTemp = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(), 7);
			 // The float is passed as its IEEE-754 bit pattern, not as a converted sensor count.
			 int tempBits = Float.floatToIntBits(staticTemp);
			 dataSet.getChannels().get(1).setTempRawValue(tempBits);
			 dataSet.getChannels().get(0).setDependentValue(tempBits);
			 getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " + staticTemp);
		 }
	 }

	 @Override
	 public int getPotentialHeaderSize()
	 {
		 int baseSize = 0;
		 try
		 {
			 baseSize = super.getPotentialHeaderSize();
		 }
		 catch (Exception e)
		 {
		 }
		 // adjust the base size for the device-specific header sections
		 int headerSize = baseSize - 7 + 184;
		 headerSize += 45;
		 return headerSize;
	 }

  // Public methods specific to the WaterLevel logger type base class 

  //-------------------------------------------------------------------------
  @Override
  public String[] getExternalSensors()
  {
    String externalSensors[] = new String[1];

    return( externalSensors );
  }

  /**
   * Always 0.
   */
  public short getWrapCount() { return( (byte)0x00 ); }

  @Override
  public boolean supportsTriggeredStart()
  {
  	return( false );

  }                                                          // end supportsTriggeredStart()

  @Override
  public boolean hasButton() { return( false ); }           
  @Override
  public boolean hasCoupler() { return( true ); }               
  @Override
  public boolean hasLED() { return( true ); }                   
  @Override
  public boolean hasStateBattery(){ return( true ); }          

  // battery monitor
  @Override
  public double getBatteryVoltageLevel() { return( getBatteryVoltageLevel( null ) ); }

  @Override
  public int getBatteryState()
  {
  	return( getBatteryState(Double.NaN) );
  }

	/**
	 * Scale battery to determine visual status
	 *
	 * @param voltage a pre-computed voltage or NaN if none
	 * @return one of battery status codes
	 */
	@Override
	public int getBatteryState(double voltage)
	{
		try
		{
			if(Double.isNaN(voltage))
			{
				voltage = getBatteryVoltageLevel();
			}
			// if we can't get voltage it is dead
			if (voltage == 0)
			{
				return 4;
			}
			// LOW and DEAD are both 3.1, so state 2 is reached only at exactly 3.1. Above that
			// gives 1, below gives 3.
			if(voltage > LOW_BATTERY_VOLTAGE) // check double equals against "real" constants
			{
				return 1;
			}
			else if(voltage >= DEAD_BATTERY_VOLTAGE) // check double equals against "real" constants
			{
				return 2;
			}
			return 3;
		}
		catch (Exception e)
		{
			return 4;
		}
	}
  
  
  @Override
  public int getMaxIntervals()
  {
  	return( MAXIMUM_INTERVAL_COUNT );
  }

  //---------------------------------------------------------------------------

  @Override
  public String getModel()
  {
  	return("U20-001-01");
  }

  //-------------------------------------------------------------------------
  @Override
  public boolean realtimeRead( OMessenger messenger,int retrieved )
  {
  	// signal that this isn't supported
  	messenger.setTaskComplete();
  	messenger.setPercentComplete( 0 );
  	messenger.setErrorCode( OMessageLibrary.FEATURE_NOT_IMPLEMENTED );
  	return( false );
  }

/*************************************************
 *				 Water Level Specific Calibration methods
 **************************************************/


/**
 * readCalibrationData - for WaterLevel loggers
 * reads the EEPROM to get the current calibration data for the device
 * or returns false if it wasn't valid.
 *
 *  implemented because value from here used for sensor construction.
 */
@Override
public boolean readCalibrationData()
{
	byte[] buffer;

	try
	{
		buffer = readEEPROMData();

		if(buffer == null)
		{
			// failed to read the EEPROM data
			getOnsetSystem().writeLoggingMessage(  OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_READ_EEPROM_DATA ));
			return false;
		}
		else
		{
			// check the checksum to verify that the eeprom data is okay
			char checksum = 0;

			// Sums every byte except the last two as unsigned values; the char accumulator wraps
			// modulo 65536, matching the 16-bit checksum stored in the final two bytes. A mismatch
			// is only logged, and parsing still goes ahead with the buffer.
			for( int length = 0; length < (EEPROM_MEMORY_SIZE-2);  length++)
			{
				checksum += (buffer[length] & 0x00FF);
			}
			// Compares the wrapped 16-bit sum against the two trailing bytes at offset 254 of the
			// 256-byte image.
			if(checksum !=  OLoggerUtilities.convertToInteger(buffer, EEPROM_MEMORY_SIZE-2, 2))
			{
				String message = OMessageLibrary.getMessage( OMessageLibrary.INVALID_EEPROM_CHECKSUM );
				Object[] tempArray = new Object[2];
				tempArray[0] = new Integer( OLoggerUtilities.convertToInteger(buffer, EEPROM_MEMORY_SIZE-2, 2));
				tempArray[1] = new Integer( checksum );
				getOnsetSystem().writeLoggingMessage( MessageFormat.format(message,tempArray));
				// UF ONLY - don't stop here, continue anyway and attempt to use readings
			}
		}// end if/else buffer == null
		// The result depends on whether the parsed EEPROM object reports itself valid; a failed
		// checksum alone never causes a false return here.
		return( setEEPROM( new OEEPROM_WaterLevel( buffer, this)) );
	} // end try
	catch(OException oex )
	{
		getOnsetSystem().writeLoggingMessage(oex.getMessage());
		return false;
	}
	catch (Exception e)
	{
		getOnsetSystem().writeLoggingMessage( "Exception on processing EEPROM data" );
		return false;
	}
}
/**
 * readEEPROMData
 * reads the entire EEPROM memory space and returns a buffer of the data
 */

@Override
public byte[] readEEPROMData()
throws OException
{
	byte[] byMyEEPROMDataBuffer = new byte[EEPROM_MEMORY_SIZE ];
	int offset = 0;

	getOnsetSystem().writeLoggingMessage( Level.FINER, "Reading EEPROM data from EEPROM");

	try
	{

		// Four reads fill the 256-byte buffer. Each read advances the offset by the size the
		// connection reports, so a block size other than 64 would overrun or leave gaps.
		for (int i = 0; i < EEPROM_READ_BLOCK_COUNT; i++)
		{
			if ( executeEEREADCommand( offset ))
			{
				System.arraycopy(m_byResponse, 0, byMyEEPROMDataBuffer, offset,
						getOConnect().getDataSize());
				offset += getOConnect().getDataSize();
			}
			else
			{
				throw new OException(
						OMessageLibrary.SEVERITY_WARNING,
						OMessageLibrary.COULD_NOT_READ_EEPROM_DATA,
						OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
			}

		}
		return byMyEEPROMDataBuffer;
	}
	catch (Exception e)
	{
		// Any failure, including an array copy out of range, is reported as the same error 1010.
		throw new OException(
				OMessageLibrary.SEVERITY_WARNING,
				OMessageLibrary.COULD_NOT_READ_EEPROM_DATA,
				OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
	}

}

/**
 * writeCalibrationData 
 * updates EEPROM memory with the new data in EEPROM object.
 */

@Override
public boolean writeCalibrationData()
{
	int offset = 0;  // flags for which byte within cal data we are at now

	ByteArrayOutputStream byteArrayOutputStream;
	DataOutputStream dataOutputStream;

	byteArrayOutputStream = new ByteArrayOutputStream();

	dataOutputStream = new DataOutputStream(byteArrayOutputStream	);

	getEEPROM().setCalibrationDate( Calendar.getInstance() );
	// serialize the new eeprom data
	try
	{
		getEEPROM().serialize( dataOutputStream, false );
	}
	catch ( IllegalStateException ex )
	{
		getOnsetSystem().writeLoggingMessage( "Exception on serializing the EEPROM data: " + ex.getCause() );
		return( false );
	}

	byte[] byteArray = byteArrayOutputStream.toByteArray();

	// Integer division: only whole 4-byte blocks are written, and any trailing bytes are dropped.
	// For example, a 256-byte image gives 64 writes, which matches EEPROM_WRITE_BLOCK_COUNT.
	int maxLength = byteArray.length/ EEPROM_WRITE_BLOCK_SIZE;

	
	//special as always because if we write 0xff's and 0xff's it erases the chip!!!
	if ( byteArray[ 0 ] != (byte)0x88 ) //first byte must be 0x88, second 0x32
	{
		// avoid the possibility of lights flashing ad infinitum
		getOnsetSystem().writeLoggingMessage( "Avoided attempt to write all 0xFF's into EEPROM");
		return( false );
	}

	try
	{
		// Actually writing CRYSTAL_CALIB data from existing EEPROM
		if ( !executeEEREADCommand( 0, 500 ))
		{
			getOnsetSystem().writeLoggingMessage( "EEREAD command failed, getting CRYSTAL_CALIB data from EEPROM" );
		}
		else
		{
			// is it right??? First two bytes must be 88 32
			if ((byteArray[0] == (byte)0x88) && (byteArray[1] == (byte)0x32))
			{
				// Bytes 3 and 4 of the outgoing image are replaced with the values read from the
				// device, so the crystal calibration already on the hardware is kept.
				byteArray[ 3 ] = m_byResponse[ 3 ];
				byteArray[ 4 ] = m_byResponse[ 4 ];
			}
		}
		// The log level setting is compared by its numeric value; the hex dump is built only when
		// that value is above WARNING.
		if ( getOnsetSystem().getLogMessageLevel().intValue() > Level.WARNING.intValue())
		{
			getOnsetSystem().writeLoggingMessage( Level.ALL, "EEWRITE command loop about to execute!" );
			String bytesString = "";
			for ( int k = 0; k < byteArray.length; k++ )
			{
				bytesString += Integer.toHexString( byteArray[ k ] & 0xFF ) + " ";
			}
			getOnsetSystem().writeLoggingMessage( Level.ALL, "Data bytes = " + bytesString );
		}
		for ( int i = 0; i < maxLength; i++ )
		{
			// The device address and the source offset in byteArray are the same, so the image is
			// written to the EEPROM starting at address 0.
			offset = i * EEPROM_WRITE_BLOCK_SIZE;
			    	 	  
			// and write it now...
			if ( executeEEWRITECommand( offset, byteArray, offset,
					EEPROM_WRITE_BLOCK_SIZE ) <= 0 )
      {
        getOnsetSystem().writeLoggingMessage("EEWRITE command failed, writing the EEPROM data into hardware");
        getOnsetSystem().writeLoggingMessage("EEWRITE #=" + i + ", addr="
            + offset + ", status code="
            + getOConnect().getLastStatus() + ", data="
            + Integer.toHexString(byteArray[offset] & 0xff)
            + ","
            + Integer.toHexString(byteArray[offset + 1] & 0xff)
            + ","
            + Integer.toHexString(byteArray[offset + 2] & 0xff)
            + ","
            + Integer.toHexString(byteArray[offset + 3] & 0xff));
       
        return( false );
      }
		}//for

		// since we have just written new values we need to reinitialize the physical measurement
		// so that they don't think we never changed our mind as to what we actually want...
		((OMPressure_Otter)(getChannels().get(0)
				.getObjMeasurement())).reInit(getEEPROM().getCoefficientBytes(0));

		if ( getOnsetSystem().getLogMessageLevel().intValue() > Level.INFO.intValue()) //verify written values
		{
			DateFormat dateFormatter = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.FULL );
			dateFormatter.setTimeZone(getEEPROM().getCalibrationDate().getTimeZone());
			String calDate = dateFormatter.format(getEEPROM().getCalibrationDate().getTime());

			getOnsetSystem().writeLoggingMessage("EEPROM calibration date= "+ calDate);
			getOnsetSystem().writeLoggingMessage("EEPROM crystal cal value="
					+ ((OEEPROM_WaterLevel)getEEPROM()).getCrystalCalibration());
			float[] rawData= getEEPROM().getCoefficientData(0);
			if (rawData != null && rawData.length == 6)
			{
				getOnsetSystem().writeLoggingMessage("EEPROM calibration coefficient values="+rawData[0]+", "+rawData[1]+", "+rawData[2]+", "
						+rawData[3]+", "+rawData[4]+", "+rawData[5]);
			}
		}		
		return( true );
	}
    catch (Exception e)
    {
        // something crashed when writing/reading from logger
		return( false );
    }
  }


// Fetch the value of the crystal calibration constant 
//   but DO NOT modify the class state through the eeprom object reference.
@Override
public short readCrystalCalValue()		
{
	getOnsetSystem().writeLoggingMessage( Level.FINER, "Reading crystal cal value from EEPROM");

	try
	{
		if ( !executeEEREADCommand( 0 ))
		{
			return( -1 );
		}
		// the value is taken from the last response data
		if ( m_byResponse[ 0 ] != (byte)0x88 && m_byResponse[ 1 ] != (byte)0x32  )
		{
			return( -1 );
		}
		else
		{
			// The crystal calibration value is the two bytes at offsets 3 and 4 of the first
			// EEPROM block, the same bytes copied into the write buffer before writing.
			return((short) OLoggerUtilities.convertToInteger(m_byResponse, 3, 2));
		}
	}
    catch (Exception e)
    {
		return( -1 );
	}
}


  //-------------------------------------------------------------------------
  @Override
  public boolean hasEEPROM() { return( true ); }

  @Override
  public OEEPROM getEEPROM() { if(this.eeprom == null) return new OEEPROM_WaterLevel(this); else return this.eeprom; }

  public boolean setEEPROM( OEEPROM eeprom ) 
  { 
    // Only a valid OEEPROM_WaterLevel replaces the stored one; on a false return the previous
    // EEPROM stays.
    if(eeprom != null && eeprom.isValid()) 
    {
      if(eeprom instanceof OEEPROM_WaterLevel)
      {
        this.eeprom = eeprom; 
        return true; 
      }
    }
    return false; 
  }

  @Override
  public boolean openCalFile(String path) 
  { 
    try
    { 
		OIO calFile = new OIO(getOnsetSystem()); 
		// Any path that contains ".xml" is rejected; the attempt to set an EEPROM built from null
		// data goes through setEEPROM's validity check.
		if(path.lastIndexOf(".xml") >= 0) // calibration is stored in an XML format meaning this process might get complicated...
		{ 
			setEEPROM(new OEEPROM_WaterLevel(null, this)); 
			return false; 
		} 
		setEEPROM(new OEEPROM_WaterLevel(calFile.read(path), this)); 
		return true; 
	} 
	catch(Exception e)
	{ 
		setEEPROM(new OEEPROM_WaterLevel(null, this)); 
		return false; 
	} 
  }

  @Override
  public int [] getPrelaunchWarning(boolean [] data)
  {
	  try
	  {
		  // if(first selected & not second selected)
		  if(data[0] && !data[1])
			  return new int[] {928};
		  return null;
	  }
	  catch(Exception e)
	  {
		  return null;
	  }
  }

  @Override
  public boolean isEEPROMValid() 
  {
	  if(this.getEEPROM() != null) 
	  	return this.getEEPROM().isValid(); // pretty much everything requires a valid EEPROM at this point
	  else return false; // no EEPROM, no possible valid calibration, no dice
  }
  
  
  public static  boolean isBlinkable() { return( false ); }
  
	@Override
	public boolean isASCIIRDSupported() { return( true ); }

	/**
	 * @return boolean true if this device has a field replaceable battery or false if not.
	 */
	@Override
	public boolean isBatteryFieldReplaceable() { 
	  return( false ); 
	}

} // end OLoggerUF266
