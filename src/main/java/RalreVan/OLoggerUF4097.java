/*
 * Represents a four-channel logger with flash memory and a type 8 battery, on top of the USB
 * logger base class. initObject sets the memory sizes, the connection, the identity and the time
 * zone, and loads an external sensor table limited to pulse, event, state and runtime sensors.
 * setUpChannels reads that table and the tag data list to fill m_objChannelCollection. It adds
 * four external channels, then the battery channel, then up to six derived power channels.
 * getCurrentReading reads each real channel's raw value from NEWREAD64 bytes, computes the derived
 * channels from the raw values their secondary indexes point at, and packs display rows into an
 * OParameters. writeChannelConfiguration and constructSensorData serialise channel settings as
 * tagged records of a two-byte tag, a length byte and a value.
 */
package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/******************************************************************************************************************************************/
/**
 *									Class OLoggerUF4097.java
 *
 *	The OLoggerUF4097 class encapsulates all functionality specific to the HOBO UX120-017.
 *
 ******************************************************************************************************************************************/
public class OLoggerUF4097 extends OLoggerUSBPhoenix
{
	/********************************************************
	 *		Superclass methods which have been modified		*
	 ********************************************************/
	
	/**
	 * Default constructor
	 */
	public OLoggerUF4097()
	{
		// super() runs before this class's field initialisers, so the battery is assigned here
		// after them; this constructor does not call initObject, so the connection, buffers and
		// sensor table stay unset until initObject runs.
		super();
		battery = new OMBattery_Type8();
	}
	
	/**
	 * Constructs the logger for the given system and device and initializes it.
	 */
	public OLoggerUF4097( OnsetSystem p_objSystem, ODevice p_objDevice )
	{
		// The base constructor runs first and initObject runs only after it returns, so the fields
		// of this class are already initialised when initObject reads them.
		super( p_objSystem, p_objDevice );
		// Ties all per-instance setup to this constructor: connection, buffers, identity, time
		// zone data and the external sensor table.
		initObject( p_objSystem, p_objDevice );
	}
	
	/**
	 * Declaration of the log4j logger for this class
	 */
	protected static Logger m_logger = Logger.getLogger( OLoggerUF4097.class );
	
	/**
	 * This is the override method for initializing this object 
	 */
	@Override
	public void initObject( OnsetSystem p_objSystem, ODevice p_objDevice )
	{
		// The base setup runs first so that every value set below replaces a base default rather
		// than being overwritten by it.
		super.initObject( p_objSystem, p_objDevice );
		this.m_ODeviceRef = p_objDevice;
		
		// Setup battery first
		battery = new OMBattery_Type8();
		
		// Memory sizes
		setMemoryParams( this.LOGGER_MEMORY_SIZE, 4096, this.LOGGER_BLOCK_SIZE );
		// The connection must exist before the response buffer below is sized from
		// getOConnect().getResponseBufferSize(); reordering these lines would fail there.
		getConnection( p_objSystem, p_objDevice );
		setReadSpeed( (byte)4 );

		// The five is only the initial capacity for the real channels; setUpChannels can add up to
		// eleven channels and the list grows as needed.
		m_objChannelCollection = new ArrayList<>( UF4097_CHAN_COUNT );
		
		// The response data is sized from getMemorySize(), which depends on setMemoryParams having
		// already run above, so the buffer can hold the whole 524288-byte memory.
		m_objResponseData = new OResponseData( this.getMemorySize() );
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];
		
		setLoggingInterval( 60 );
		this.setProductID( this.LOGGER_DEVICE_ID );
		this.setVersionNumber( this.LOGGER_VERSION_NUMBER );
		this.setManufacturer( this.LOGGER_MFG_NAME );
		this.setProductName( this.LOGGER_PRODUCT_NAME );
		
		// A newly set up logger starts with no deployments counted.
		setDeploymentCount( 0 );
		setReadDelay( 500 );
		
		// The creation date is taken now; the DST flag two lines below is evaluated at this
		// instant, not at launch.
		setCreationDate( Calendar.getInstance() );
		
		TimeZone tz = TimeZone.getDefault();
		
		// getRawOffset is in milliseconds and excludes daylight time, so it is divided down to
		// seconds; for example, a zone five hours behind UTC gives -18000000 / 1000 = -18000.
		setStartTZOffset( tz.getRawOffset() / 1000 );
		// DST is stored as a separate flag because the raw offset above never includes it.
		setTZisDST( tz.inDaylightTime( this.getCreationDate().getTime() ) );
		setStartTZString( new String ( tz.getDisplayName() ) );
		setDTFBehavior( this.LOGGER_DTF_BEHAVIOR );
		setDTFVersion( this.LOGGER_DTF_VERSION );
		setStartBattery( LOGGER_START_BATTERY );

		// Only these four sensor types are offered for the external channels; setUpChannels allows
		// the same four types in its sensor choices.
		OExternalSensor.SENSOR_TYPE sensorTypes[] = 
		{
			OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
			OExternalSensor.SENSOR_TYPE.EVENT_TYPE,
			OExternalSensor.SENSOR_TYPE.STATE_TYPE,
			OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE			
		};
		
		// The table is read by setUpChannels to match each channel's instrument ID to a sensor and
		// to set the sensor table index, and it also feeds getExternalSensors.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList( sensorTypes );
		
		return;
	}
 	
	/**
	 * Return a flag indicating whether this logger uses flash memory.
	 * 
	 * @return	True in all cases for this class.
	 */
	@Override
	public boolean usesFlashMemory()
	{
		return true;
	}
		
	/**
	 * This returns the max event/pulse frequency supported by the logger so that the pulse inputs
	 * sidebar can adjust the field range accordingly.
	 * 
	 * @return	The value of the system property phoenix.ux120.Hz, 120 if it is not set.
	 */
	@Override
	public int getMaxPulseFrequency()
	{
		// Integer.parseInt throws NumberFormatException if the property is set to a non-numeric
		// value; only an unset property falls back to 120.
		return Integer.parseInt( System.getProperty( "phoenix.ux120.Hz", "120" ) );
	}
	
	/**
	 * Returns the human readable product name for this logger.
	 * 
	 * @return The product name
	 */
	@Override
	public String getModel()
	{
		return this.LOGGER_PRODUCT_NAME;
	}
	
	/**
	 * Returns the dead battery voltage by delegating to the type 8 battery.
	 */
	@Override
	public double getDeadBatteryVoltage()
	{
		return battery.getDeadBatteryVoltage();
	}
	
	/**
	 * Returns the low battery voltage by delegating to the type 8 battery.
	 */
	@Override
	public double getLowBatteryVoltage()
	{
		return battery.getLowBatteryVoltage();
	}
	
	/**
	 * Returns the full battery voltage by delegating to the type 8 battery.
	 */
	@Override
	public double getFullBatteryVoltage()
	{
		return battery.getFullBatteryVoltage();
	}
	
	/**
	 * Returns the battery voltage level that we must pass to display 4 LEDs by delegating to the type 8 battery.
	 */
	@Override
	public double getFOUR_LED_BATTERY_VOLTAGE()
	{
		// Each LED threshold delegates to the battery model, so changing battery types changes all
		// four thresholds together.
		return battery.getFourLEDBatteryVoltage();
	}
	
	/**
	 * Returns the battery voltage level that we must pass to display 3 LEDs by delegating to the type 8 battery.
	 */
	@Override
	public double getTHREE_LED_BATTERY_VOLTAGE()
	{
		return battery.getThreeLEDBatteryVoltage();
	}
	
	/**
	 * Returns the battery voltage level that we must pass to display 2 LEDs by delegating to the type 8 battery.
	 */
	@Override
	public double getTWO_LED_BATTERY_VOLTAGE()
	{
		return battery.getTwoLEDBatteryVoltage();
	}
	
	/**
	 * Returns the battery voltage level that we must pass to display 1 LED by delegating to the type 8 battery.
	 */
	@Override
	public double getONE_LED_BATTERY_VOLTAGE()
	{
		return battery.getOneLEDBatteryVoltage();
	}
	
	/**
	 * Returns a symbolic constant representing the number of LEDs that should be lit to represent the
	 * current battery state. This method delegates to the call of the same name on the type 8 battery.
	 * 
	 * @param p_dVoltsLevel		The current voltage level of the battery, or NaN to query the logger for it.
	 * @return					The state of the battery in terms of LEDs to be lit, 4 if it could not be determined.
	 */
	@Override
	public int getBatteryState( double p_dVoltsLevel )
	{
		try
		{							
			// NaN is the sentinel for asking the logger; any real number, including zero or a
			// negative value, is used as given.
			double dBatteryVoltage = Double.isNaN( p_dVoltsLevel ) ? getBatteryVoltageLevel() : p_dVoltsLevel;
			
			// The static lookup on the battery class turns the voltage into the LED count.
			return OMBattery_Type8.getBatteryState( dBatteryVoltage );
		}
		catch( Exception e )
		{
			// Any failure, whether reading the voltage from the logger or in the lookup, reports
			// the full four-LED state instead of propagating.
			return 4;
		}
	}
	
	/**
	 * Returns the type of battery attached to the Type 8 battery in this logger.
	 * 
	 * @return The file value for this battery type.
	 */
	@Override
	public byte getBatteryType()
	{
		return battery.getBatteryType();
	}
	
	/**
	 * Returns the expected size of a read response, which is the block size of this logger.
	 * 
	 * @return The block size in bytes.
	 */
	@Override
	protected int getExpectedReadResponseSize()
	{
		// Each read response is expected to be exactly one 512-byte block.
		return this.LOGGER_BLOCK_SIZE;
	}
	
	 /** return the max memory size for the object
	 * @return  the max size for the memory of this logger
	*/
	 @Override
	 public int getMaxMemorySize()
	 {
	 	return this.LOGGER_MEMORY_SIZE;
	 }
	
	/**
	 * Executes the logger specific commands. Calls the superclass version.
	 * 
	 * @param p_bfCommandData			The command data to be sent
	 * @param p_iNumBytesToDownload		The number of bytes to read back
	 * @param p_bWriteOnly				True of only the write instruction is to be sent
	 * @return							The number of bytes read back
	 */
	@Override
	public int execLoggerSpecificCommands( byte p_bfCommandData[], int p_iNumBytesToDownload, boolean p_bWriteOnly )
	{
		int iBytesDownloaded = 0;
				
		if( p_bWriteOnly == true )
		{
			// A write-only command always goes to the base class, even with null command data.
			iBytesDownloaded = super.execLoggerSpecificCommands( m_logger, p_bfCommandData, p_iNumBytesToDownload, p_bWriteOnly );
		}
		else
		{
			if( p_bfCommandData == null )
			{
				// A read with no command data sends nothing and reports the requested byte count
				// as if it had all been downloaded.
				return p_iNumBytesToDownload;
			}
			
			// Both branches pass this class's logger, so the base class logs under this class's
			// name.
			iBytesDownloaded = super.execLoggerSpecificCommands( m_logger, p_bfCommandData, p_iNumBytesToDownload, p_bWriteOnly );
		}
		
		return iBytesDownloaded;
	}
	
	/**
	 * This function is used to set up the channel information.
	 * 
	 * @return		A count of the channels set up
	 */
	@Override
	public int setUpChannels() 
	{
		// Counts every channel appended to m_objChannelCollection in this call, external, battery
		// and derived alike, and is the return value.
		int iChannelsSetup = 0;
		int iChannelIndex = 0;
		int sensorIndex = 0;
		int iCurrentBitOffset = 0;

		// A value of -1 means no enabled external channel with that power sensor ID (-85, -84 or
		// -83) has been seen; a derived channel is added below only when the indexes it needs are
		// not -1.
		int iWattsEchannelIndex = -1;
		int iVARechannelIndex = -1;
		int iAEchannelIndex = -1;

		// These bit widths are replaced by the feeding channel's tag bit size when that channel is
		// found; 16 is only the starting value.
		byte bWattsEchannelBits = 16;
		byte bVARechannelBits = 16;
		byte bAEchannelBits = 16;
		
		OChannelTag objChannelTag = null;
		ArrayList<OChannelTag> channelTagList = new ArrayList<OChannelTag>();
		OExternalSensor objExternalSensor = null;
		OChannel objChannel = null;
		
		// A non-static logger is queried with GETCHAN and GETSENS before the tags are extracted
		// below.
		if( !isStatic() )
		{
			executeGETCHANCommand();
			
			executeGETSENSCommand();
			
			m_logger.debug( "OLoggerUF4097:setupChannels - executed GETCHAN and GETSENS commands" );
		}
	
		// Set up the field data tags of all channels, battery included, once
		for( iChannelIndex = 0; iChannelIndex < UF4097_CHAN_COUNT; iChannelIndex++ )
		{
			// One tag is built for each of the five real channel indexes 0 to 4, battery included;
			// a failed extraction is logged but the tag stays in the list, so later indexes keep
			// their positions.
			channelTagList.add( objChannelTag = new OChannelTag( this ) );
		
			if( !objChannelTag.getGroupData( this.m_objTagDataList.tags, iChannelIndex ) )
			{
				m_logger.error( "OLoggerUF4097:setupChannels - error on channel data extraction from header" );
			}
		}

		//No channels at present
		if( m_objChannelCollection.size() > 0 )
		{
			// Clearing here makes repeated calls rebuild the collection instead of appending a
			// second copy of every channel.
			m_objChannelCollection.clear();
		}
		
		// Set up the four external channels
		for( iChannelIndex = 0; iChannelIndex < BATTERY_CHANNEL_INDEX; iChannelIndex++ )
		{
			objExternalSensor = null;

			// Get the channel data
			try
			{
				objChannelTag = channelTagList.get( iChannelIndex );
			}
			catch(  Exception e )
			{
				m_logger.error( "OLoggerUF4097:setupChannels - error on channel tag data list" );
				// An error here returns 0, and any channels appended earlier in the loop stay in
				// the collection.
				return 0;
			}
			
			// If instrument is not set, this is being called before launch params have been set, so default it here
			if( ( objChannelTag.isEnabled() == false ) && ( objChannelTag.getInstrumentSelected() == 0 ) )
			{
				// This default makes a never-launched channel an undefined pulse channel:
				// instrument -2 matches the identifier of the fallback sensor built below, and
				// type 15 matches its channel type.
				objChannelTag.setChannelBitsize( (byte)12 );
				objChannelTag.setInstrumentSelected( (byte)-2 );
				objChannelTag.setChannelType( (byte)15 );
			}

			byte iSensorID;
			
			try
			{
				iSensorID = objChannelTag.getInstrumentSelected();

				// Masking with 0xFF treats the signed byte as unsigned, so every nonzero ID takes
				// this branch, including negative ones; for example, -2 gives 0xFE = 254, which is
				// greater than 0. Only an ID of 0 falls to the dummy sensor.
				if( (iSensorID & 0x00FF) > 0 )
				{
					// We should have an external sensor. Find it
					for( sensorIndex = 0; sensorIndex < m_externalSensorTable.length; sensorIndex++ )
					{
						if( m_externalSensorTable[sensorIndex].getIdentifier() == iSensorID )
						{
							objExternalSensor = m_externalSensorTable[sensorIndex];
							break;
						}
					}
					
					// ID -1 always gets a freshly built raw A/D sensor, even if the table lookup
					// above found one, and its sensorIndex is reset to 0 because it has no table
					// position.
					if( iSensorID == -1 )
					{
						// Create a bogus sensor for Raw A/D
						objExternalSensor = new OExternalSensor(	olmessageBundle.getString( "raw.a.d" ),
						                                         "",
						                                         (byte)-1,
						                                         0.0,
						                                         Double.POSITIVE_INFINITY, // Max - should be infinite for A/D
						                                         new OMeasurement( olmessageBundle.getString( "raw.a.d" ), olmessageBundle.getString( "raw.a.d" ), "", false ),
						                                         0,
						                                         false,
						                                         11
								 ); 
						
						sensorIndex = 0;
					}
				}
				else
				{
					objExternalSensor = SensorListInterface.useInstance().getSensorObject( -88 ); // Dummy channel that ignores data read
				}
			}
			catch( Exception e )
			{
				e.getMessage();
				objExternalSensor = null;
				iSensorID = -2;
			}
			
			if( objExternalSensor == null )
			{
				// The fallback sensor is a pulse type with channel type 15 and a counts
				// measurement, so such a channel is built by the default branch of the switch
				// below.
				objExternalSensor = new OExternalSensor(	"Undefined sensor",
				                                         "undefined sensor",
				                                         (byte)-2,
				                                         0.0,
				                                         Double.POSITIVE_INFINITY,
				                                         new OMCountsPhx(),
				                                         0,
				                                         false,
				                                         15,
				                                         OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
				                                         OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
				                                         OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR,
				                                         (byte)-2,
				                                         Double.NaN,
				                                         null,
				                                         0
				);
				// The channel is created with the fallback's own identifier (-2), not the ID read
				// from the tag.
				iSensorID = objExternalSensor.getIdentifier();
			
				sensorIndex = 0;					
			}
			
			// Types we'll allow
			OExternalSensor.SENSOR_TYPE iSensorTypes[] = new OExternalSensor.SENSOR_TYPE[4];
		
			// These are the same four types as initObject's table, in a different order, and they
			// are passed to every external channel's sensor choices.
			iSensorTypes[0] = OExternalSensor.SENSOR_TYPE.PULSE_TYPE;
			iSensorTypes[1] = OExternalSensor.SENSOR_TYPE.STATE_TYPE;
			iSensorTypes[2] = OExternalSensor.SENSOR_TYPE.EVENT_TYPE;
			iSensorTypes[3] = OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE;
			
			// The channel layout comes from the resolved sensor's channel type, not from the tag's
			// channel type, so a sensor found in the table decides the branch taken.
			switch( objExternalSensor.getOChannelType() )
			{
				case 9:		// Event channel
					{
						// Event channels are built with bit size 0 and get no packed bit offset,
						// so they take no room in the running offset that later enabled channels
						// receive.
						objChannel = new OChannel(	0, sensorIndex, iChannelIndex, 9,
						                           objChannelTag.isEnabled(), this, iSensorID );
						
						objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[iChannelIndex] ) );
						
						objChannel.setOSensorChoices( new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, iSensorTypes ) ); 
						
						objChannel.setLongDescription( objChannelTag.getEventStateName() );
						objChannel.setShortDescription( objChannelTag.getEventStateName() );
						objChannel.setChannelHighDescription( objChannelTag.getEventStateName() );
						objChannel.setChannelLowDescription( objChannelTag.getEventStateName() );
						objChannel.setObjMeasurement( new OMeasurement( objChannel.getLongDescription(), objChannel.getShortDescription(), "" ) );
						// The number of decimals shown is derived from the configured step value.
						objChannel.getObjMeasurement().establishEventDisplayPrecision( objChannelTag.getEventStepValue() );
						
						objChannel.setEventOrStateName( objChannelTag.getEventStateName() );
						// Going through Float.toString keeps the float's short decimal form; for
						// example, 0.1f becomes 0.1 instead of the 0.10000000149011612 that a
						// direct widening cast would give.
						objChannel.setEventStepValue( Double.parseDouble( Float.toString( objChannelTag.getEventStepValue() ) ) );
						objChannel.setEventUnits( objChannelTag.getUnits() );
						
						// Bit n of the lockout map belongs to external channel n; for example, a
						// map of 0x5 enables lockout on channels 0 and 2, and channel 1 tests 0x5
						// & 0x2 = 0.
						if( (this.getLaunchParameters().getLockoutMap() & (1 << iChannelIndex)) > 0 )
						{
							objChannel.setLockoutEnabled( true );
						}
						else
						{
							objChannel.setLockoutEnabled( false );
						}
						
						break;
					}
			
				case 10:	// State channel
					{
						// Like event channels, state channels have bit size 0 and no packed bit
						// offset.
						objChannel = new OChannel(	0, sensorIndex, iChannelIndex, 10,
						                           objChannelTag.isEnabled(), this, iSensorID );
						
						objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[iChannelIndex] ) );
						
						objChannel.setOSensorChoices( new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, iSensorTypes ) ); 
						
						// These are placeholders copied from whatever long description the new
						// channel has; all four descriptions are reassigned below.
						objChannel.setChannelHighDescription( objChannel.getLongDescription() );
						objChannel.setChannelLowDescription( objChannel.getLongDescription() );
						
						String szLow = "";
						String szHigh = "";							
						
						// Default state names come from the launch parameters' event lines
						switch( objChannelTag.getGroupIndex() )
						{
							case 0:
								szLow = this.getLaunchParameters().getEventChannels().getLine1Open();
								szHigh = this.getLaunchParameters().getEventChannels().getLine1Close();
								break;
							
							case 1:
								szLow = this.getLaunchParameters().getEventChannels().getLine2Open();
								szHigh = this.getLaunchParameters().getEventChannels().getLine2Close();
								break;
							
							case 2:
								szLow = this.getLaunchParameters().getEventChannels().getLine3Open();
								szHigh = this.getLaunchParameters().getEventChannels().getLine3Close();
								break;
							
							case 3:
								szLow = this.getLaunchParameters().getEventChannels().getLine4Open();
								szHigh = this.getLaunchParameters().getEventChannels().getLine4Close();
								break;
						}
						
						// Use the state name as the description if it is specified
						if( objChannelTag.getEventStateName().length() > 0 )
						{
							objChannel.setLongDescription( objChannelTag.getEventStateName() );
							objChannel.setShortDescription( objChannelTag.getEventStateName() );
							objChannel.setEventOrStateName( objChannel.getLongDescription() );
						}
						else
						{
							objChannel.setLongDescription( szHigh );
							objChannel.setShortDescription( objChannel.getLongDescription() );
							objChannel.setEventOrStateName( objChannel.getLongDescription() );
						}

						// State names for the on and off states held in the field data tag, if specified
						if( objChannelTag.getStateHighName().length() > 0 )
						{
							objChannel.setChannelHighDescription( objChannelTag.getStateHighName() );
						}
						else
						{
							objChannel.setChannelHighDescription( szHigh );
						}
						
						if( objChannelTag.getStateLowName().length() > 0 )
						{
							objChannel.setChannelLowDescription( objChannelTag.getStateLowName() );
						}
						else
						{
							objChannel.setChannelLowDescription( szLow );
						}

						objChannel.setObjMeasurement( new OMeasurement( objChannel.getLongDescription(), objChannel.getShortDescription(), "" ) );
						
						break;
					}
				
				case 45:	// Runtime channel
					{
						// The runtime channel's width comes from the tag, and this constructor
						// takes no sensor ID; the device ID is set on the next lines instead.
						objChannel = new OChannel(	objChannelTag.getChannelBitsize(),
						                           sensorIndex,
						                           iChannelIndex,
						                           45,
						                           objChannelTag.isEnabled(),
						                           this
						);

						objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[iChannelIndex] ) );

						objChannel.setSensorDeviceID( objChannelTag.getInstrumentSelected() );
			
						objChannel.setOSensorChoices( new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, iSensorTypes ) ); 

						// The runtime channel is also given an internal sensor choice with ID -87.
						objChannel.getOSensorChoices().setUpInternalSensor( -87 );
		
						// Runtime values are shown as a percentage of the logging interval read at
						// this moment; getCurrentReading computes that percentage.
						objChannel.setObjMeasurement( new OMRuntimePhx( OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT, objChannelTag.getRuntimeDescription(), true, getLoggingInterval() ) );
						
						objChannel.setChannelRaw( objChannel.getMeasurementObj().isScalable() );					
			
						((OMRuntimePhx)objChannel.getObjMeasurement()).setHighUnitDescription( objChannelTag.getStateHighName() );
						((OMRuntimePhx)objChannel.getObjMeasurement()).setLowUnitDescription( objChannelTag.getStateLowName() );
						
						objChannel.setChannelHighDescription( ((OMRuntimePhx)objChannel.getMeasurementObj()).getHighUnitDescription() );
						objChannel.setChannelLowDescription( ((OMRuntimePhx)objChannel.getMeasurementObj()).getLowUnitDescription() );
						
						objChannel.setEventOrStateName( objChannelTag.getEventStateName() );
			
						objChannel.getObjMeasurement().setLongProp( objChannelTag.getEventStateName() );
						objChannel.getObjMeasurement().setProp( objChannelTag.getEventStateName() );

						// An empty event/state name falls back to the measurement's long property,
						// which was itself just set to the same empty name, so the long
						// description can end up empty.
						if( objChannelTag.getEventStateName().length() > 0 )
						{
							objChannel.setLongDescription( objChannelTag.getEventStateName() );
						}
						else
						{
							objChannel.setLongDescription( objChannel.getObjMeasurement().getLongProp() );
						}
						
						objChannel.setShortDescription( objChannel.getObjMeasurement().getProp() );
						
						// The unit name gets the high state description appended, so that it displays correctly.
						String szNewUnitDescription = ((OMRuntimePhx)objChannel.getObjMeasurement()).getUnitName() + " " + ((OMRuntimePhx)objChannel.getObjMeasurement()).getHighUnitDescription();
						
						((OMRuntimePhx)objChannel.getObjMeasurement()).setUnitName( szNewUnitDescription );
						
						// Same unit description for US and SI
						objChannel.getObjMeasurement().getUnitOptions()[objChannel.getObjMeasurement().getPrefUSUnitIndex()] = szNewUnitDescription;
						objChannel.getObjMeasurement().getUnitOptions()[objChannel.getObjMeasurement().getPrefSIUnitIndex()] = szNewUnitDescription;
			
						// Only enabled channels receive a packed offset and advance the counter.
						// For example, if channel 0 is enabled with 16 bits, channel 1 is disabled
						// and channel 2 is enabled with 16 bits, the offsets are 0 and 16 and the
						// counter ends at 32.
						if( objChannelTag.isEnabled() )
						{
							objChannel.setBitOffsetInChanData( iCurrentBitOffset );
							iCurrentBitOffset += objChannel.getBitSize();
						}
						
						break;
					}

				default:
					// Pulse and all other non-event, non-state, non-runtime sensors are built
					// here, carrying the sensor ID that was resolved above.
					objChannel = new OChannel(	objChannelTag.getChannelBitsize(),
					                           sensorIndex,
					                           iChannelIndex,
					                           objExternalSensor.getOChannelType(),
					                           objChannelTag.isEnabled(),
					                           this,
					                           iSensorID
					);

					objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[iChannelIndex] ) );

					objChannel.setObjMeasurement( objExternalSensor.getOMeasurement() );
					
					objChannel.setOSensorChoices( new OSensorChoices( objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, iSensorTypes ) );
					
					// Set range, if applicable
					if(( objChannelTag.getScalingSelector() != -1 ) &&
						( objExternalSensor.getOMeasurement().getSelectableRange() != null ) )
					{
						objChannel.getObjMeasurement().setSelectableRange(
					      new OSelectableRange(
					         objExternalSensor.getOMeasurement().getSelectableRange().getRange(),
					         objChannelTag.getScalingSelector(),
					         objExternalSensor.getOMeasurement().getSelectableRange().getRangeType()	)
						);

						objChannel.getObjMeasurement().adjustSelectableRange( objChannelTag.getScalingSelector() );
						objChannel.setRangeSelection( objChannelTag.getScalingSelector() );
					}
										
					objChannel.setChannelRaw( objChannel.getMeasurementObj().isScalable() );
					
					objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
					objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
						
					// The sensor's own position is the default table index; the loop below
					// replaces it with the index in this logger's table when the identifier is
					// found there, so fallback and raw A/D sensors keep their position.
					objChannel.setSensorTableIndex( objExternalSensor.getPosition() );
					
					// Use the index of the sensor within the external sensor table, if it is found there
					for( int i = 0; i < m_externalSensorTable.length; i++ )
						{
						if( m_externalSensorTable[i].getIdentifier() == objExternalSensor.getIdentifier() )
							{
							objChannel.setSensorTableIndex( i );
							break;
							}
						}
					
					objChannel.setSelected( objChannelTag.isEnabled() );

					if( objChannelTag.isEnabled() )
						{
						objChannel.setBitOffsetInChanData( iCurrentBitOffset );
						iCurrentBitOffset += objChannel.getBitSize();
						}
					
					// Set lockout mask
					if( (this.getLaunchParameters().getLockoutMap() & (1 << iChannelIndex)) > 0 )
						{
						objChannel.setLockoutEnabled( true );
						}
					else
						{
						objChannel.setLockoutEnabled( false );
						}
					
					// The pulse frequency limit comes from the tag; writeChannelConfiguration
					// writes it back as a float.
					objChannel.setMaxPulseFrequency( objChannelTag.getMaxPulseFrequency() );

					// Remember the channels that feed the derived power channels
					switch( iSensorID )
						{
						case -85:
							if( objChannelTag.isEnabled() )
								{
								iWattsEchannelIndex = iChannelIndex;
								bWattsEchannelBits = objChannelTag.getChannelBitsize();
								OSelectableRange objRanges = objChannel.getObjMeasurement().getSelectableRange();
								if( objRanges != null )
									{
									objRanges.getRange();
									objRanges.getRangeSelection();
									}
								}
							break;

						case -84:
							if( objChannelTag.isEnabled() )
								{
								iVARechannelIndex = iChannelIndex;
								bVARechannelBits = objChannelTag.getChannelBitsize();
								OSelectableRange objRanges = objChannel.getObjMeasurement().getSelectableRange();
								if( objRanges != null )
									{
									objRanges.getRange();
									objRanges.getRangeSelection();
									}
								}
							
							break;

						case -83:
							if( objChannelTag.isEnabled() )
								{
								iAEchannelIndex = iChannelIndex;
								bAEchannelBits = objChannelTag.getChannelBitsize();
								OSelectableRange objRanges = objChannel.getObjMeasurement().getSelectableRange();
								if( objRanges != null )
									{
									objRanges.getRange();
									objRanges.getRangeSelection();
									}
								}
								
							break;

						default:
							break;
						} // End of switch
					
					break;
			} // End of switch

			// The raw offset comes from a fixed per-channel table and does not depend on which
			// channels are enabled, unlike the packed offset above; getCurrentReading reads
			// NEWREAD64 at this raw offset.
			objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[iChannelIndex] );
			objChannel.setExternal( true );
			// getCurrentReading uses the physical channel number to pick each event or state
			// channel's bits in the STAT and FIRE words.
			objChannel.setPhysicalChannelNumber( iChannelIndex );

			// External channels are appended in physical order 0 to 3, so their positions in the
			// collection equal their channel indexes; the derived channels below depend on this
			// through addSecondaryChannelIndex.
			m_objChannelCollection.add( objChannel );
			iChannelsSetup++;
		} // End of external channel for

		OChannelTag channelTag = null;
		try
		{
			// The battery tag is the fifth tag, built in the first loop.
			channelTag = channelTagList.get( BATTERY_CHANNEL_INDEX );
			
			if( channelTag == null )
			{
				m_logger.error( "OLoggerUF4097:setupChannels - error on accessing channel tag data list for battery" );
				
				return 0;					
			}
		}
		catch(  Exception e )
		{
			m_logger.error( "OLoggerUF4097:setupChannels - error on channel tag data list for battery" );
			return 0;
		}
		
		// Battery status channel
		objChannel = new OChannel(	8, 0, iChannelIndex, 5,
		                           channelTag.isEnabled(), this );
		
		objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX] ) );
		
		objChannel.setPhysicalChannelNumber( iChannelIndex );			

		objChannel.setObjMeasurement( new OMBattery_Type8() );
		
		// The battery gets an internal sensor choice with its own type 8 measurement and type code
		// 5.
		objChannel.getOSensorChoices().setUpInternalSensor( "battery", "logger.battery.voltage.uc", new OMBattery_Type8(), false, 5 );

		objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
		objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

		objChannel.setLoggersBatteryChannel( true );

		if( channelTag.isEnabled() )
		{
			// The battery's packed offset follows the last enabled external channel; the counter
			// is not advanced afterwards because nothing packed comes after it.
			objChannel.setBitOffsetInChanData( iCurrentBitOffset );
		}

		// The battery is appended right after the four external channels, at collection position
		// 4, ahead of any derived channel.
		objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[BATTERY_CHANNEL_INDEX] );

		m_objChannelCollection.add( objChannel );
		iChannelsSetup++;	

		// The -84 sensor supplies the frequency for the VAR measurement below and is looked up
		// from this logger's sensors.
		OExternalSensor objVARSensor = this.getExternalSensor( (byte)-84 );

		// Add the VAR channel
		if( iVARechannelIndex != -1 )
		{
			// Each derived channel is marked not real and derived, is always enabled, and holds
			// indexes of its feeding channels within m_objChannelCollection; getCurrentReading
			// computes its value from their raw values.
			objChannel = new OChannel(	bVARechannelBits,
			                           0,
			                           0,
			                           15,
			                           true,
			                           this
			);
							
			// The *_CHANNEL_INDEX constants select only the ASN.1 ID here; the derived channels'
			// positions in the collection depend on which of them are added, starting at position
			// 5.
			objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[VAR_CHANNEL_INDEX] ) );
			
			objChannel.setReal( false );
			objChannel.setIsDerived( true );
			
			objChannel.addSecondaryChannelIndex( iVARechannelIndex );

			objChannel.setObjMeasurement( new OMPower_VAR( this, objVARSensor.getFrequency() ) );
			
			m_logger.debug( "Adjusting display precision for VAR channel" );
			
			objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
			objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

			m_objChannelCollection.add( objChannel );
			iChannelsSetup++;	
		}

		// Add the volt-ampere channel
		if( iWattsEchannelIndex != -1 && iVARechannelIndex != -1 )
		{
			objChannel = new OChannel(	bVARechannelBits,
			                           0,
			                           0,
			                           15,
			                           true,
			                           this
			);
							
			objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[VA_CHANNEL_INDEX] ) );
								
			objChannel.setReal( false );
			objChannel.setIsDerived( true );
			
			objChannel.addSecondaryChannelIndex( iWattsEchannelIndex );
			objChannel.addSecondaryChannelIndex( iVARechannelIndex );

			objChannel.setObjMeasurement( new OMPower_VA( this, 50 ) );

			m_logger.debug( "Adjusting display precision for VA channel" );
			
			objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
			objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

			m_objChannelCollection.add( objChannel );
			iChannelsSetup++;	
		}

		// Add the volts channel
		if( iWattsEchannelIndex != -1 && iVARechannelIndex != -1 && iAEchannelIndex != -1 )
		{
			objChannel = new OChannel(	bVARechannelBits,
			                           0,
			                           0,
			                           15,
			                           true,
			                           this
			);
							
			objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[V_CHANNEL_INDEX] ) );
								
			objChannel.setReal( false );
			objChannel.setIsDerived( true );
			
			objChannel.addSecondaryChannelIndex( iVARechannelIndex );
			objChannel.addSecondaryChannelIndex( iWattsEchannelIndex );
			objChannel.addSecondaryChannelIndex( iAEchannelIndex );

			objChannel.setObjMeasurement( new OMPower_Volts( 50 ) );

			m_logger.debug( "Adjusting display precision for Volts channel" );
			
			objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
			objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

			m_objChannelCollection.add( objChannel );
			iChannelsSetup++;	
		}
		
		// Add the power factor channel
		if( iWattsEchannelIndex != -1 && iVARechannelIndex != -1 && iAEchannelIndex != -1 )
		{
			objChannel = new OChannel(	bVARechannelBits,
			                           0,
			                           0,
			                           15,
			                           true,
			                           this
			);

			objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[PF_CHANNEL_INDEX] ) );
			
			objChannel.setReal( false );
			objChannel.setIsDerived( true );
			
			objChannel.addSecondaryChannelIndex( iVARechannelIndex );
			objChannel.addSecondaryChannelIndex( iWattsEchannelIndex );

			objChannel.setObjMeasurement( new OMPower_PowerFactor( 50 ) );

			m_logger.debug( "Adjusting display precision for PF channel" );
			
			objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
			objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

			m_objChannelCollection.add( objChannel );
			iChannelsSetup++;	
		}

		// Add the watts channel
		if( iWattsEchannelIndex != -1 )
		{
		objChannel = new OChannel(	bWattsEchannelBits,
		                           0,
		                           0,
		                           15, 
		                           true,
		                           this
		);
						
		objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[WATTS_CHANNEL_INDEX] ) );
							
		objChannel.setReal( false );
		objChannel.setIsDerived( true );
		
		objChannel.addSecondaryChannelIndex( iWattsEchannelIndex );
				
		// The frequency is taken from the watts-energy sensor
		objChannel.setObjMeasurement( new OMPower_Watts( this, this.getExternalSensor( (byte)-85 ).getFrequency() ) );
		
		m_logger.debug( "Adjusting display precision for Watts channel" );
		
		objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
		objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

		m_objChannelCollection.add( objChannel );
		iChannelsSetup++;	
		}

		// Add the amps channel
		if( iAEchannelIndex != -1 )
		{
		objChannel = new OChannel(	bAEchannelBits,
		                           0,
		                           0,
		                           15, 
		                           true,
		                           this
		);
						
		objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[A_CHANNEL_INDEX] ) );
							
		objChannel.setReal( false );
		objChannel.setIsDerived( true );
		
		objChannel.addSecondaryChannelIndex( iAEchannelIndex );
				
		// Both branches count toward the returned total; with all six derived channels present the
		// method returns 4 + 1 + 6 = 11. With only a -85 channel enabled it returns 4 + 1 + 1 = 6.
		objChannel.setObjMeasurement( new OMPower_Amps( this, 50 ) );
		
		m_logger.debug( "Adjusting display precision for Amps channel" );
		
		objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
		objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

		m_objChannelCollection.add( objChannel );
		iChannelsSetup++;	
		}
 		
		// The total counts every appended channel, disabled external channels included.
		return( iChannelsSetup );
	}
	
	/**
	 * Writes the default sensor configuration of the four external channels and the battery channel
	 * into a byte stream that will be sent to the logger.
	 * 
	 * @param p_dsOutputStream		The already created data output stream which is the output from this method
	 * @return						Returns true if the stream was generated, else false.
	 */
	@Override
	public boolean constructSensorData( DataOutputStream p_dsOutputStream  )
	{
		try
		{		
			// The loop runs for i = 1 to 4 and writes one identical record per external channel:
			// each field is a two-byte tag, a length byte and that many value bytes. The two
			// opening tags carry length 0 and no value.
			for( int i = 1; i < 5; i++ )
			{
			p_dsOutputStream.writeShort( 0x8816 );			// GroupID : Channel Record
			p_dsOutputStream.writeByte( 0x00 );
			
			p_dsOutputStream.writeShort( 0x8888 );
			p_dsOutputStream.writeByte( 0x00 );
			
			p_dsOutputStream.writeShort( 0x880B );			// Channel enabled
			p_dsOutputStream.writeByte( 0x01 );				// Data size
			p_dsOutputStream.writeByte( 0x01 );				// Data value
			
			p_dsOutputStream.writeShort( 0x880C );			// Sensor ID
			p_dsOutputStream.writeByte( 0x01 );				// Data size
			p_dsOutputStream.writeByte( (byte)0xA8 );		// Data value
			
			p_dsOutputStream.writeShort( 0x889B );			// Channel data type
			p_dsOutputStream.writeByte( 0x01 );				// Data size
			p_dsOutputStream.writeByte( 0x04 );				// Data value
			
			p_dsOutputStream.writeShort( 0x8890 );			// Bit size
			p_dsOutputStream.writeByte( 0x01 );				// Data size
			// 0x10 sets a 16-bit channel width.
			p_dsOutputStream.writeByte( 0x10 );				// Data value
			
			p_dsOutputStream.writeShort( 0x8894 );			// Lockout
			p_dsOutputStream.writeByte( 0x02 );				// Data size
			p_dsOutputStream.writeShort( 0x0000 );			// Data value : 0
			
			p_dsOutputStream.writeShort( 0x8811 );			// End of channel record
			p_dsOutputStream.writeByte( 0x00 );
			}
			
			// Battery channel
			p_dsOutputStream.writeShort( 0x8816 );
			p_dsOutputStream.writeByte( 0x00 );
			p_dsOutputStream.writeShort( 0x8888 );
			p_dsOutputStream.writeByte( 0x00 );
			p_dsOutputStream.writeShort( 0x880B );			// Channel enabled
			p_dsOutputStream.writeByte( 0x01 );				// Data size
			p_dsOutputStream.writeByte( 0x00 );
			p_dsOutputStream.writeShort( 0x880C );			// Sensor ID
			p_dsOutputStream.writeByte( 0x01 );				// Data size
			p_dsOutputStream.writeByte( 0x00 );
			p_dsOutputStream.writeShort( 0x8811 );			// End of channel record
			p_dsOutputStream.writeByte( 0x00 );
			
			return true;
		}
		catch( Exception exConfig )
		{
			// Any write failure yields false, and the stream may already hold part of the records.
			return false;
		}
	}
	
	/**
	 * Gets a reading taken by the logger.
	 * 
	 * @param p_iTransmissionSetting	The transmission setting
	 * @param p_bMetric					True to convert the values to the preferred US units
	 * @param p_byNEWREAD64				The NEWREAD64 data, or null to read it from the logger
	 * @return							The readings
	 */
	@Override
	public OParameters getCurrentReading( int p_iTransmissionSetting, boolean p_bMetric, byte p_byNEWREAD64[] )
	{
		// Set only while handling a state channel and passed as the units field of that channel's
		// row in the same iteration.
		String szStateValue = "0";

		// Cleared on each call so that only a failure in this call leaves a status behind.
		m_iLastStatus = 0;
		
		OParameters objParameters = new OParameters( 6 );
		// The result stays marked as failed until every loop below has finished.
		objParameters.m_bReturnValue = false;
		
		if( p_byNEWREAD64 == null )
		{
			byte byNEWREAD64[] = null;

			m_logger.info( "getCurrentReading - getting data from NEWREAD64 command" );
			
			try
			{
				// The logger is read only when the caller supplied no NEWREAD64 data.
				byNEWREAD64 = executeNEWREADCommand( this.getNEWREADPause() );
			}
			catch( OException objException )
			{
				m_logger.error(
				   "Exception caught after NEWREAD64 in getCurrentReading, Severity=" + objException.getSeverity()
				+ ", status code=" + objException.getStatus()
				+ ", message=" + objException.getMessage() );
				
				// Severity 3 and above is rethrown as an unchecked exception through sneakyThrow;
				// lower severities return the failed result with a read-error status instead.
				if( objException.getSeverity() >= 3 )
				{
					throw sneakyThrow( new OException( objException ) );
				}
				
				objParameters.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				
				return objParameters;
			}
			
			p_byNEWREAD64 = byNEWREAD64;
		}

		m_logger.debug( "NEWREAD64 data = \n" + OLoggerUtilities.byteArrayToString( p_byNEWREAD64, p_byNEWREAD64.length, 16 ) );
		
		OChannelView		objChannelView = null;
		OChannel 			objChannel = null;
	
		// Slot 0 of iValues holds the current raw value. dValues holds up to three
		// secondary-channel values, because the volts channel has three feeds.
		int iValues[] = { 0,0,0 };
		double dValues[] = { 0,0,0 };

		OMeasurement objCurrentMeasurement = null;
		
		DecimalFormat objFormat = new DecimalFormat();
		
		m_logger.debug(
		   "getCurrentReading: STAT = " + Integer.toHexString( m_iStat )
		+ ", Subcode = " + Integer.toHexString( m_iSubCode1 )
		+ ", FIRE = " + Integer.toHexString( m_iFire )
		+ ", Subcode2 = " + Integer.toHexString( m_iSubCode2 ) );

		// Get the raw values of the real channels
		for( int i = 0; i < getChannelViewCollection().size(); i++ )
		{
			iValues[1] = 0;
			objChannelView = (OChannelView)getChannelViewCollection().get( i );
			objChannel = (OChannel)objChannelView.getChanOrSensor();
			
			if( objChannel.isReal() == false )
			{
				continue;
			}
			
			// The battery is 8 bits wide, all other channels 32 bits
			int iBitCount = objChannel.getChannelTypeIdentifier() == 5 ? 8 : 32;
			
			// Event and state channels carry no value in the data
			if( objChannel.getChannelTypeIdentifier() == 9 || objChannel.getChannelTypeIdentifier() == 10 )
			{
				continue;
			}
			
			try
			{
				iValues[0] = OSample.intGetXBits( p_byNEWREAD64, objChannel.getRawBitOffset(), iBitCount );
			}
			catch( Exception e )
			{
				e.printStackTrace();
				// A value that cannot be decoded is treated as 0 rather than stopping the reading.
				iValues[0] = 0;
			}
			
			// The raw value is kept on the channel because the second pass looks it up through
			// secondary indexes.
			objChannel.setTempRawValue( iValues[0] );
			
			// If it's not derived, update the measurement reference
			if( objChannel.getSecondaryChannelCount() <= 0 )
			{
				if( (objCurrentMeasurement = objChannel.getObjMeasurement()) != null )
				{
					// The measurement converts the raw count held in iValues[0] into a value.
					double dCurrentValue = objCurrentMeasurement.Xfer( iValues );
	
					if( p_bMetric )
					{
						dCurrentValue = objCurrentMeasurement.convertTo( dCurrentValue, objCurrentMeasurement.getPrefUSUnitIndex() );						
					}
					
					objChannel.setIndividualValue( dCurrentValue );
				}
			}
			
			if( objChannel.isEnabled() && (objChannel.getChannelTypeIdentifier() == 45) )
			{
				double dValue = 0;
				// The runtime channel's raw count is turned into a percentage of the elapsed
				// interval: with an interval of 60 and a remainder of 0, a raw 45 gives 75 and a
				// raw 90 gives 150, capped to 100. A non-positive interval gives 0.
				double dInterval = objChannel.getOLogger().getLoggingInterval() - objChannel.getOLogger().getIntervalRemainder();

				if ( dInterval > 0.0D )
				{
					dValue = (iValues[0] / dInterval) * 100.0D;	// get value as percentage of interval
				}
				
				dValue = java.lang.Math.min( dValue, 100.0D );
				
				objChannel.setIndividualValue( dValue );
				
				m_logger.debug(
				   "getCurrentReading: Value = " + iValues[ 0 ]
				+ ", Interval = " + objChannel.getOLogger().getLoggingInterval()
				+ ", Remainder = " + objChannel.getOLogger().getIntervalRemainder()
				+ ", result = " + dValue );
			}
		}

		// Compute the derived channels and build the readings
		for (int i = 0; i < getChannelViewCollection().size(); i++)
		{
			objChannelView = (OChannelView)getChannelViewCollection().get( i );
			objChannel = (OChannel)objChannelView.getChanOrSensor();
			OChannel objChannelReference = objChannel;
		                           
			// Runtime channels that are not real are skipped entirely and get no row.
			if( !objChannel.isReal() && (objChannel.getChannelTypeIdentifier() == 45) )
			{
				continue;
			}
			
			// Check if secondary
			if (objChannel.getSecondaryChannelCount() > 0)
			{
				boolean bScaled = false;
				
				for( int i1 = 0; i1 < objChannel.getSecondaryChannelCount(); i1++ )
				{
					// Secondary indexes are positions in m_objChannelCollection, not in the view
					// collection iterated here.
					objChannelReference = m_objChannelCollection.get( objChannel.getSecondaryChannelIndex( i1 ) );

					// A feeding channel with a selectable range is scaled through its own
					// measurement first; otherwise its raw count is used as is.
					if( objChannelReference.getObjMeasurement().getSelectableRange() != null )
					{
						int iRawValue[] = { objChannelReference.getTempRawValue() };
						dValues[i1] = objChannelReference.getObjMeasurement().Xfer( iRawValue );
						
						bScaled = true;
					}
					else
					{
						dValues[i1] = objChannelReference.getTempRawValue();
					}
				}
	
				OMeasurement objThisMeasurement = objChannel.getObjMeasurement();

				if( objThisMeasurement != null )
				{
					double dCurrentValue = 0.0D;
					
					// If any feed was scaled, the derived measurement receives the doubles;
					// otherwise the values are truncated to ints and passed as counts.
					if( bScaled )
					{
						dCurrentValue = objThisMeasurement.Xfer( dValues );
					}
					else
					{
						for( int i2 = 0; i2 < dValues.length; i2++ )
						{
							iValues[i2] = (int)dValues[i2];
						}
						
						dCurrentValue = objThisMeasurement.Xfer( iValues );
					}
					
					objChannel.setIndividualValue( dCurrentValue );
				}
			}
			
			if( objChannel.getChannelTypeIdentifier() == 9 || objChannel.getChannelTypeIdentifier() == 10 )
			{
				// Bit position of the channel's event/state flags in the STAT and FIRE words
				int iFirstEventIndex;
				int iPhysicalChannelNumber = objChannel.getPhysicalChannelNumber();
				
				// Physical channels 0, 1 and 2 map to bits 6, 8 and 10, and any other channel maps
				// to bit 12. The event flag sits one bit higher in FIRE; for example, channel 1
				// tests FIRE bit 9.
				if( iPhysicalChannelNumber == 0 )
				{
					iFirstEventIndex = 6;
				}
				else if( iPhysicalChannelNumber == 1 )
				{
					iFirstEventIndex = 8;
				}
				else if( iPhysicalChannelNumber == 2 )
				{
					iFirstEventIndex = 10;
				}
				else
				{
					iFirstEventIndex = 12;
				}
				
				objChannel.setFirstEventIndex( iFirstEventIndex );
				
				if( objChannel.getChannelTypeIdentifier() == 10 )
				{
					// A set STAT bit means the low state with value "0"; a clear bit means the
					// high state with value "1".
					if( ((m_iStat >> objChannel.getFirstEventIndex()) & 1) == 1 )
					{
						objChannel.setStatusStateName( objChannel.getChannelLowDescription() );
						szStateValue = "0";
					}
					else
					{
						objChannel.setStatusStateName( objChannel.getChannelHighDescription() );
						szStateValue = "1";
					}
				}
			}
				
			// The channel's own value pattern formats its number for both the log line and the
			// row.
			objFormat.applyPattern( objChannel.getValuePattern() );

			String longProp;
			String unitsString;
			OMeasurement objMeasurement = objChannel.getObjMeasurement();
			
			if( objMeasurement != null)
			{
				longProp = objMeasurement.getLongProp();

				// A non-empty addon property replaces the long property as the row's label.
				if ( objMeasurement.getAddonProp() != null && objMeasurement.getAddonProp().length() > 0 )
				{
					longProp = objMeasurement.getAddonProp();
				}
				
				// When p_bMetric is true the units label comes from the preferred US unit slot,
				// matching the conversion done in the first pass.
				if( p_bMetric )
				{
					unitsString = objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()];
				}
				else
				{
					unitsString = objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()];
				}
			}
			else
			{
				// A channel without a measurement is labelled from its own description and current
				// unit.
				longProp = objChannel.getLongDescription();
				unitsString = objChannel.getCurrentUnit();
			}

			m_logger.debug(
			   "getCurrentReading for " + longProp + " : "
			+ objFormat.format( objChannel.getIndividualValue() ) );

			String szNA = ResourceBundle.getBundle( "Milebex/Status" ).getString( "n.a" );
			String szDisabled = olmessageBundle.getString( "disabled" );

			// The battery always shows its value. Every other type shows its value only when
			// enabled and the logger is running, the "disabled" text when disabled, and n/a when
			// enabled but not running.
			switch( objChannel.getChannelTypeIdentifier() )
			{
				case 5:		// Battery
					objParameters.addParam( -1, objFormat.format( objChannel.getIndividualValue() ), longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
					break;
					
				case 9:		// Event
					if( objChannel.isEnabled() && isRunning() )
					{
						// A fired event shows the configured step value; an event that has not
						// fired shows an empty value.
						if( ((m_iFire >> (objChannel.getFirstEventIndex() + 1)) & 1) == 1 )
						{
							objParameters.addParam( -1, Double.toString( objChannel.getEventStepValue() ), objChannel.getEventOrStateName(), objChannel.getEventUnits(), "", true, 9, objChannelReference.hashCode() );
							break;
						}
						
						objParameters.addParam( -1, "", objChannel.getEventOrStateName(), objChannel.getEventUnits(), "", objChannel.isEnabled(), 9, objChannelReference.hashCode() );
						break;
					}
					
					if( !objChannel.isEnabled() )
					{
						objParameters.addParam( -1, szDisabled, longProp, objChannel.getEventUnits(), "", objChannel.isEnabled(), 9, objChannelReference.hashCode() );
						break;
					}
					
					objParameters.addParam( -1, szNA, longProp, objChannel.getEventUnits(), "", objChannel.isEnabled(), 9, objChannelReference.hashCode() );
					break;
					
				case 10:	// State
					if( objChannel.isEnabled() && isRunning() )
					{
						// The state row carries the state name as its value and the "0"/"1" state
						// code in its units field.
						objParameters.addParam( -1, objChannel.getStatusStateName(), objChannel.getEventOrStateName(), szStateValue, "", objChannel.isEnabled(), 10, objChannelReference.hashCode() );
						break;
					}
					
					if( !objChannel.isEnabled() )
					{
						objParameters.addParam( -1, szDisabled, longProp, unitsString, "", objChannel.isEnabled(), 10, objChannelReference.hashCode() );
						break;
					}
					
					objParameters.addParam( -1, szNA, longProp, unitsString, "", objChannel.isEnabled(), 10, objChannelReference.hashCode() );
					break;
					
				case 15:
				case 43:
					if( objChannel.isEnabled() && isRunning() )
					{
						objParameters.addParam( -1, objFormat.format( objChannel.getIndividualValue() ), longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
						break;
					}
					
					if( !objChannel.isEnabled() )
					{
						objParameters.addParam( -1, szDisabled, longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
						break;
					}
					
					objParameters.addParam( -1, szNA, longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
					break;
					
				case 45:	// Runtime
					if( objChannel.isEnabled() && isRunning() )
					{
						objParameters.addParam( -1, objFormat.format( objChannel.getIndividualValue() ), longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
						break;
					}
					
					if( !objChannel.isEnabled() )
					{
						objParameters.addParam( -1, szDisabled, longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
						break;
					}
					
					objParameters.addParam( -1, szNA, longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
					break;

				default:
					if( objChannel.isEnabled() && isRunning() )
					{
						objParameters.addParam( -1, objFormat.format( objChannel.getIndividualValue() ), longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
						break;
					}
					
					if( !objChannel.isEnabled() )
					{
						objParameters.addParam( -1, szDisabled, longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
						break;
					}
					
					objParameters.addParam( -1, szNA, longProp, unitsString, "", objChannel.isEnabled(), objChannel.getChannelTypeIdentifier(), objChannelReference.hashCode() );
					break;
			} // end of switch
		}

		// Write the point data of the enabled real value channels
		for (int i = 0; i < getChannelViewCollection().size(); i++)
		{
			objChannelView = (OChannelView)getChannelViewCollection().get( i );
			objChannel = (OChannel)objChannelView.getChanOrSensor();
			
			if( objChannel.isReal() && objChannel.isEnabled()
				&& objChannel.getChannelTypeIdentifier() != 45
				&& objChannel.getChannelTypeIdentifier() != 9
				&& objChannel.getChannelTypeIdentifier() != 10 )
			{
				int iPointCount = generatePointData( objParameters, objChannel, objChannel.getIndividualValue(), p_bMetric );
				
				m_logger.info( "getCurrentReading: Added " + iPointCount + " \"channels\" to the OParameters collection" );
			}
		}
		
		// The result is marked successful only after all three passes have finished.
		objParameters.m_bReturnValue = true;
		return objParameters;
	}

	/**
	 * Write the channel configuration data into the logger's data stream.
	 * 
	 * @param p_dsOutputStream		The output stream to which the data is written.
	 * @return						A 9 byte record. The first 2 bytes form the enabled channels mask. The following
	 * 								7 bytes are the SETSENS types of the sensors written to the stream.
	 * 								Null if writing failed.
	 */
	@Override
	public byte[] writeChannelConfiguration( DataOutputStream p_dsOutputStream )
	{
		// The mask is built from real channels in list order, whatever their physical numbers; for
		// example, if the first and third real channels are enabled the mask is 0b101 = 5, stored
		// as the bytes 0x00 and 0x05.
		short 	sEnabledMask = 0;
		byte	byHISNRecord[] = new byte[ 2 + 7 ];		// enabled mask, 7 SETSENS types
		int 	iRealChannelIndex = -1;
		byte	byChanData[] = null;
		OExternalSensor objSensor = null;
		byte 	bySensorId = 0;
		byte	bySetsensTypes[] = new byte[7];
		
		for( int i = 0; i < getLaunchParameters().getChannels().size(); i++ )
		{
			OChannel objChannel = getLaunchParameters().getChannels().get( i );

			try
			{
				if( objChannel.isReal() )
				{
					// The index counts only real channels, so the derived channels in the launch
					// list do not shift mask bits or SETSENS slots.
					iRealChannelIndex++;
					
					p_dsOutputStream.writeShort( 0x8816 );
					p_dsOutputStream.writeByte( 0 );
	
		         p_dsOutputStream.writeShort( 0x8888 );
		         p_dsOutputStream.writeByte( 0 );
		
		         p_dsOutputStream.writeShort( 0x880B );		// Channel enabled
		         p_dsOutputStream.writeByte( 1 ); // 1 byte
		         p_dsOutputStream.writeBoolean( objChannel.isEnabled() );
		        
		         if( objChannel.isEnabled() && objChannel.isReal() )
		         {
		         	sEnabledMask |= ( 1 << iRealChannelIndex );	// bit 0 is channel 1, etc.
		         }
		         
		         p_dsOutputStream.writeShort( 0x880C );		// Sensor ID
		         p_dsOutputStream.writeByte( 1 ); 	// 1 byte
	
					bySensorId = 0;
					
					// For enabled external channels a sensor ID with bit 0x80 set is looked up,
					// and when found its identifier and SETSENS type are used; other enabled
					// external channels write 0. Disabled or non-external channels write -2.
					if( objChannel.isExternal() && objChannel.isEnabled() )
					{
						if( (objChannel.getSensorDeviceID() & 0x0080) > 0 )
						{
							if( (objSensor = getExternalSensor( objChannel.getSensorDeviceID() )) != null )
							{
								bySensorId = objSensor.getIdentifier();
								// The SETSENS array has seven slots, so an eighth real channel
								// would index past it and, through the catch, make the method
								// return null.
								bySetsensTypes[iRealChannelIndex] = objSensor.getSETSENSType();
							}
						}
					}
					else
					{
						bySensorId = -2;
					}
					
		         p_dsOutputStream.writeByte( bySensorId );
					
		         if( objChannel.isEnabled() )
		         {
		            // Disabled channels get only the enabled and sensor ID fields; enabled
		            // channels add type-specific fields. The data-type bytes written are 6 for
		            // event, 5 for state, 4 for pulse and 7 for runtime.
		            switch( objChannel.getChannelTypeIdentifier() )
		            {
		               case 9:		// Event channel
			         	  p_dsOutputStream.writeShort( 0x889B );		// Channel data type
			         	  p_dsOutputStream.writeByte( 1 );
			         	  p_dsOutputStream.writeByte( 6 );

			         	  p_dsOutputStream.writeShort( 0x8817 );		// Channel number
			           	  p_dsOutputStream.writeByte( 4 );
			           	  p_dsOutputStream.writeInt( objChannel.getChannelNumber() );
			            
			         	  p_dsOutputStream.writeShort( 0x8819 );		// Event step value
			           	  p_dsOutputStream.writeByte( 4 );
			           	  p_dsOutputStream.writeFloat( (float)objChannel.getEventStepValue() );
					            
			         	  p_dsOutputStream.writeShort( 0x8821 );		// Unit text
			         	  byChanData = objChannel.getEventUnits().getBytes();
			         	  // writeByte keeps only the low 8 bits, so a string is read back
			         	  // correctly only if it encodes to at most 255 bytes; getBytes uses the
			         	  // platform default charset.
			         	  p_dsOutputStream.writeByte( byChanData.length );
			         	  p_dsOutputStream.write( byChanData );
		               	
			         	  p_dsOutputStream.writeShort( 0x8895 );		// Event name
			         	  byChanData = objChannel.getEventOrStateName().getBytes();
			         	  p_dsOutputStream.writeByte( byChanData.length );
			         	  p_dsOutputStream.write( byChanData );
			         	  
			         	  // State names
			         	  if( objChannel.getChannelHighDescription() != null )
			         	  {
				         	  p_dsOutputStream.writeShort( 0x8897 );
				         	  byChanData = objChannel.getChannelHighDescription().getBytes();
				         	  p_dsOutputStream.writeByte( byChanData.length );
				         	  p_dsOutputStream.write( byChanData );
			         	  }
			         	  
			         	  if( objChannel.getChannelLowDescription() != null )
			         	  {
				         	  p_dsOutputStream.writeShort( 0x8896 );
				         	  byChanData = objChannel.getChannelLowDescription().getBytes();
				         	  p_dsOutputStream.writeByte( byChanData.length );
				         	  p_dsOutputStream.write( byChanData );
			         	  }

			         	  p_dsOutputStream.writeShort( 0x8894 );		// Lockout
			         	  p_dsOutputStream.writeByte( 2 );
			         	  // The lockout in milliseconds is cast to a short before writing, so only
			         	  // values up to 32767 come through unchanged.
			         	  p_dsOutputStream.writeShort( (short)objChannel.getLockoutMilliseconds() );
		               	
		               	break;

		               case 10:		// State channel
			         	  p_dsOutputStream.writeShort( 0x889B );		// Channel data type
			         	  p_dsOutputStream.writeByte( 1 );
			         	  p_dsOutputStream.writeByte( 5 );

			         	  p_dsOutputStream.writeShort( 0x8817 );		// Channel number
			           	  p_dsOutputStream.writeByte( 4 ) ;
			           	  p_dsOutputStream.writeInt( objChannel.getChannelNumber() );
			            
			         	  p_dsOutputStream.writeShort( 0x8895 );		// State name
			         	  byChanData = objChannel.getEventOrStateName().getBytes();
			         	  p_dsOutputStream.writeByte( byChanData.length );
			         	  p_dsOutputStream.write( byChanData );
			         	  
			         	  // State names
			         	  p_dsOutputStream.writeShort( 0x8897 );
			         	  byChanData = objChannel.getChannelHighDescription().getBytes();
			         	  p_dsOutputStream.writeByte( byChanData.length );
			         	  p_dsOutputStream.write( byChanData );
			         	  
			         	  p_dsOutputStream.writeShort( 0x8896 );
			         	  byChanData = objChannel.getChannelLowDescription().getBytes();
			         	  p_dsOutputStream.writeByte( byChanData.length );
			         	  p_dsOutputStream.write( byChanData );
		               	
		            		break;

		               case 15:
		               case 43:		// Pulse channels
			         	  p_dsOutputStream.writeShort( 0x889B );		// Channel data type
			         	  p_dsOutputStream.writeByte( 1 );
			         	  p_dsOutputStream.writeByte( 4 );

			         	  p_dsOutputStream.writeShort( 0x8894 );		// Lockout
			         	  p_dsOutputStream.writeByte( 2 );
			         	  p_dsOutputStream.writeShort( (short)objChannel.getLockoutMilliseconds() );

			         	  p_dsOutputStream.writeShort( 0x8890 );		// Bit size
			            p_dsOutputStream.writeByte( 1 ) ;
			            p_dsOutputStream.writeByte( objChannel.getBitSize() );

			         	  p_dsOutputStream.writeShort( 0x889F );		// Max pulse frequency
			            p_dsOutputStream.writeByte( 4 ) ;
			            p_dsOutputStream.writeFloat( objChannel.getMaxPulseFrequency() );
			            
			         	  // A range selection is written only when the sensor offers selectable
			         	  // ranges and a selection other than -1 is set.
			         	  if( (objSensor = getExternalSensor( objChannel.getSensorDeviceID() )) != null )
			         	  {
				         	  if( objSensor.getMeasurementClass().getSelectableRange() != null )
				         	  {
					         	  if( objChannel.getRangeSelection() != -1 )
					         	  {
					               p_dsOutputStream.writeShort( 0x889C );		// Range selection
					               p_dsOutputStream.writeByte( 1 ) ;
					               p_dsOutputStream.writeByte( objChannel.getRangeSelection() );
					         	  }
				         	  }
			         	  }
								
			         	  break;

							case 45:		// Runtime channel
		   	         	  p_dsOutputStream.writeShort( 0x889B );		// Channel data type
		   	         	  p_dsOutputStream.writeByte( 1 );
		   	         	  p_dsOutputStream.writeByte( 7 );
			
			         	  p_dsOutputStream.writeShort( 0x8890 );		// Bit size
			            p_dsOutputStream.writeByte( 1 ) ;
			            p_dsOutputStream.writeByte( objChannel.getBitSize() );

		   	         	  p_dsOutputStream.writeShort( 0x8895 );		// Runtime name
		   	         	  byChanData = objChannel.getEventOrStateName().getBytes();
		   	         	  p_dsOutputStream.writeByte( byChanData.length );
		   	         	  p_dsOutputStream.write( byChanData );
		   	         	  
		   	         	  // State names
			         	  p_dsOutputStream.writeShort( 0x8897 );
			         	  byChanData = objChannel.getChannelHighDescription().getBytes();
			         	  p_dsOutputStream.writeByte( byChanData.length );
			         	  p_dsOutputStream.write( byChanData );
			         	  
			         	  p_dsOutputStream.writeShort( 0x8896 );
			         	  byChanData = objChannel.getChannelLowDescription().getBytes();
			         	  p_dsOutputStream.writeByte( byChanData.length );
			         	  p_dsOutputStream.write( byChanData );
								
		            	break;

		               default:		
								
			         	  p_dsOutputStream.writeShort( 0x8890 );		// Bit size
			            p_dsOutputStream.writeByte( 1 ) ;
			            p_dsOutputStream.writeByte( objChannel.getBitSize() );
			            
			         	  if( (objSensor = getExternalSensor( objChannel.getSensorDeviceID() )) != null )
			         	  {
				         	  if( objSensor.getMeasurementClass().getSelectableRange() != null )
				         	  {
					         	  if( objChannel.getRangeSelection() != -1 )
					         	  {
					               p_dsOutputStream.writeShort( 0x889C );		// Range selection
					               p_dsOutputStream.writeByte( 1 ) ;
					               p_dsOutputStream.writeByte( objChannel.getRangeSelection() );
					         	  }
				         	  }
			         	  }
								
								break;
		            }
		         }
		         
		         p_dsOutputStream.writeShort( 0x8811 );		// End of channel record
		         p_dsOutputStream.writeByte( 0 );
			}			
		}
		catch( Exception ioe )
		{
			// Any failure returns null, and the stream may already hold part of the configuration.
			return null;
		}
 		}

		// The mask is stored big-endian in bytes 0 and 1, and the seven SETSENS types fill bytes 2
		// to 8.
		byHISNRecord[0] = (byte)(sEnabledMask >> 8);
		byHISNRecord[1] = (byte)(sEnabledMask);
		
		int iIndex = 0;
		for( int j = 2; j < 2 + bySetsensTypes.length; j++ )
		{
			byHISNRecord[j] = bySetsensTypes[iIndex++];
		} 
		
		return byHISNRecord;
	}
	
	@Override
	public boolean isASCIIRDSupported()
	{
		return false;
	}
	 
	/**
	 * 	Writes the battery type at the shuttle information channel data tag.
	 * 
	 * @param: p_dsOutputStream  DataOutputStream to write the data to
	 */
	@Override
	protected void writeShuttleInfoChannelData( DataOutputStream p_dsOutputStream ) throws IOException
	{
		// The battery type follows the two tag bytes directly, with no length byte, unlike the
		// channel records.
		p_dsOutputStream.writeByte( 0x88 );
		p_dsOutputStream.writeByte( 0x80 );
		p_dsOutputStream.writeByte( battery.getBatteryType() );

		return;
	}
	
	/**
	 * Returns the external sensor names.
	 * 
	 */
	@Override
	public String[] getExternalSensors()
	{	
		// Names come from the sensor table loaded in initObject, in table order.
		if (( m_externalSensorTable != null) && ( m_externalSensorTable.length > 0) )
		{
			String szExternalSensorTable[] = new String[ m_externalSensorTable.length];

			for( int i = 0; i < m_externalSensorTable.length; i++ )
			{
				szExternalSensorTable[i] = m_externalSensorTable[i].getNameFromBundle();
			}

			return szExternalSensorTable;
		}

		// With no table the result is a one-element array holding null, not an empty array.
		return new String[1];
	}

	@Override
	public boolean hasEventOrStateChannels()
	{
		return true;
	}
	
	@Override
	public boolean supportsWrap()
	{
		return true;
	}
	
	@Override
	public boolean supportsTriggeredStart()
	{
		return true;
	}
	
	@Override
	public boolean hasButton()
	{
		return true;
	}
	
	@Override
	public boolean hasCoupler()
	{
		return false;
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
	
	public int getExt1BitOffset()
	{
		return ext1BitOffset;
	}
	
	public void setExt1BitOffset( int p_iOffset )
	{
		this.ext1BitOffset = p_iOffset;
	}
	
	public int getExt2BitOffset()
	{
		return ext2BitOffset;
	}
	
	public void setExt2BitOffset( int p_iOffset )
	{
		this.ext2BitOffset = p_iOffset;
	}
	
	public int getExt3BitOffset()
	{
		return ext3BitOffset;
	}
	
	public void setExt3BitOffset( int p_iOffset )
	{
		this.ext3BitOffset = p_iOffset;
	}
	
	public int getExt4BitOffset()
	{
		return ext4BitOffset;
	}
	
	public void setExt4BitOffset( int p_iOffset )
	{
		this.ext4BitOffset = p_iOffset;
	}
	
	public int getBatteryBitOffset()
	{
		return batteryBitOffset;
	}
	
	public void setBatteryBitOffset( int p_iOffset )
	{
		this.batteryBitOffset = p_iOffset;
	}
	
	/**
	 * Rethrows the given throwable without requiring it to be declared.
	 */
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable p_objThrown ) throws T
	{
		// Type erasure turns the cast into a no-op, so a checked exception leaves undeclared. The
		// declared RuntimeException return type lets callers write "throw sneakyThrow(...)" so the
		// compiler treats that path as ending.
		throw (T)p_objThrown;
	}
	
	
	/*****************************************************************************************************************************************/
	/****************************************************** Protected and private objects ****************************************************/
	/*****************************************************************************************************************************************/

	/**
	 * Product id.
	 */
	protected final short LOGGER_DEVICE_ID = 4097;
	
	/**
	 * The manufacturer name as an English string.
	 */
	protected final String LOGGER_MFG_NAME = "Example Instruments Inc.";
	
	/**
	 * The product name string, part number
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX120-017 4 channel (512KB)";
	
	/**
	 * The product version number.
	 */
	protected final short LOGGER_VERSION_NUMBER = 0x0001;
	
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	
	protected final short LOGGER_DTF_VERSION = 0x0001;
	
	/**
	 * Specifies the battery voltage at first logger setup.
	 */
	protected final float LOGGER_START_BATTERY	= 3.02F;

	/**
	 * The block size in bytes used to read data from this logger.
	 */
	protected final int LOGGER_BLOCK_SIZE = 0x0200;		// 512 bytes

	/**
	 * This Logger's memory size
	 */
	protected final int LOGGER_MEMORY_SIZE = 0x80000;		// 524288 bytes
	
	/**
	 * This logger's maximum supported pulse rate in Hz.
	 */
	protected final String LOGGER_MAX_PULSE_HZ = "120";

	/*****************************************************************************************************************************************/
	/****************************************************************** Channel constants ****************************************************/
	/*****************************************************************************************************************************************/

	/**
	 * Channel 1 in the data.
	 */
	protected final int UF4097_EXT1_OFFSET = 0;
	
	/**
	 * Channel 2 in the data.
	 */
	protected final int UF4097_EXT2_OFFSET = 1;
	
	/**
	 * Channel 3 in the data.
	 */
	protected final int UF4097_EXT3_OFFSET = 2;
	
	/**
	 * Channel 4 in the data.
	 */
	protected final int UF4097_EXT4_OFFSET = 3;
	
	/**
	 * Battery channel in the data.
	 */
	protected final int UF4097_BATT_OFFSET = 4;
	
	/**
	 * Number of real channels, battery included.
	 */
	protected final int UF4097_CHAN_COUNT = 5;
	
	public final static int PHOENIX_E50B2_VARH_OFFSET = 0;
	public final static int PHOENIX_E50B2_WH_OFFSET = 1;
	public final static int PHOENIX_E50B2_AH_OFFSET = 2;
	public final static int PHOENIX_PULSE_OFFSET = 3;
	public final static int PHOENIX_STATE_OFFSET = 4;
	public final static int PHOENIX_EVENT_OFFSET = 5;

	protected final int DEFAULT_SENSOR_INDEX = 0;

	private int ext1BitOffset;
	private int ext2BitOffset;
	private int ext3BitOffset;
	private int ext4BitOffset;

	private int batteryBitOffset;

	protected final int UF001_BATT_BIT_OFFSET = 64;

	/**
	 * ASN.1 object ids of the channels
	 */
	protected final String ASN1_CHANNEL_IDS[] =
	{
	   "1.1",	
	   "2.1",
	   "3.1",
	   "4.1",
	   "5.1",
	   "6.1",
	   "6.2",
	   "6.3",
	   "6.4",
	   "6.5",
	   "6.6"	
	};
	
	/**
	 * Indexes of the channels: four external channels, the battery and the derived power channels.
	 */
	protected final byte CHANNEL_1_INDEX									= 0x00;
	protected final byte CHANNEL_2_INDEX									= 0x01;
	protected final byte CHANNEL_3_INDEX									= 0x02;
	protected final byte CHANNEL_4_INDEX									= 0x03;
	protected final byte BATTERY_CHANNEL_INDEX						= 0x04;
	/**
	 * These indexes select only entries of ASN1_CHANNEL_IDS for the derived channels; their actual
	 * positions in the channel collection depend on which derived channels setUpChannels adds.
	 */
	protected final byte VAR_CHANNEL_INDEX								= 0x05;
	protected final byte VA_CHANNEL_INDEX								= 0x06;
	protected final byte V_CHANNEL_INDEX									= 0x07;
	protected final byte PF_CHANNEL_INDEX									= 0x08;
	protected final byte WATTS_CHANNEL_INDEX							= 0x09;
	protected final byte A_CHANNEL_INDEX							= 0x0A;
	
	/**
	 * The type 8 battery of this logger.
	 */
	private OMBattery_Type8 battery = new OMBattery_Type8();
	
	/*****************************************************************************************************************************************/
	/************************************************************* End of Channel constants **************************************************/
	/*****************************************************************************************************************************************/
										

} // end of OLoggerUF4097
