package RalreVan;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Driver for the UX100-003 temperature/RH logger. It stores three hardware channels (temperature,
 * humidity, battery) and adds a dew point channel computed from the first two. The enable mask
 * bits and the order of the per-channel tag blocks must agree across setUpChannels,
 * writeChannelConfiguration, constructSensorData and deviceSpecificSetup.
 */
public class OLoggerUF4369 extends OLoggerUSBUX100
{
    public OLoggerUF4369( )
    {
        super( );
    }

    public OLoggerUF4369(OnsetSystem objOSystem, ODevice objDevice)
    {
        super( objOSystem, objDevice );
        initObject(objOSystem, objDevice);
    }

    protected final short LOGGER_DEVICE_ID          = 4369;
    protected final String LOGGER_MFG_NAME          = "Onset Computer Corporation";
    protected final String LOGGER_PRODUCT_NAME      = "HOBO UX100-003 Temp/RH";
    protected final float LOGGER_START_BATTERY = 2.5f;

    protected final int UF4369_TEMP_CHAN_BITS    = 12;
    protected final int UF4369_RH_CHAN_BITS      = 12;
    protected final int UF4369_BATT_CHAN_BITS    = 8;
    protected final int BITS_PER_SAMPLE_DFLT     = 12;

    /**
     * Each *_OFFSET is both the bit in the channel enable mask and the index into
     * UFXXX_FIXED_CHANNEL_BIT_OFFSETS. Temperature is bit 0, humidity bit 1 and battery bit 2.
     */
    protected final int UF4369_TEMP_OFFSET       = 0;
    protected final int UF4369_RH_OFFSET         = 1;
    protected final int UF4369_BATT_OFFSET       = 2;
    /**
     * Counts only stored hardware channels. The computed dew point channel is not included, so the
     * tag loop in setUpChannels reads three groups.
     */
    protected final int UF4369_CHAN_COUNT        = 3;
    public final int ALARM_CHANNEL_COUNT = 2;     //temperature and humidity alarms are supported

    protected final double DEFAULT_TEMP_FOR_RH = 10.0d;

    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;

    /**
     * ASN.1 object identifiers of the channels
     */
    protected final String[] ASN1_CHANNEL_IDS =
            { "1.1",    //temperature raw measurement
                    "1.2",       //temperature maximum
                    "1.3",       //temperature minimum
                    "1.4",       //temperature average
                    "1.5",       //temperature standard deviation
                    "2.1",      //humidity raw measurement
                    "2.2",      //humidity maximum
                    "2.3",      //humidity minimum
                    "2.4",      //humidity average
                    "2.5",      //humidity standard deviation
                    "3.1",      //battery voltage
                    "4.1"       //calculated dew point
            };

    /**
     * Temperature measurement
     */
    protected final byte TEMP_CHANNEL_INDEX = 0; //temperature measurement
    /**
     * These indexes must match the positions in ASN1_CHANNEL_IDS. Each is combined with the serial
     * number to build a channel's ObjectId.
     */
    protected final byte TEMP_MAX_CHANNEL_INDEX = 1; //temperature maximum
    protected final byte TEMP_MIN_CHANNEL_INDEX = 2; //temperature minimum
    protected final byte TEMP_AVG_CHANNEL_INDEX = 3; //temperature average
    protected final byte TEMP_SD_CHANNEL_INDEX = 4; //temperature std dev

    /**
     * Relative humidity measurements
     */
    protected final byte RH_CHANNEL_INDEX = 5;  //rh measurement
    protected final byte RH_MAX_CHANNEL_INDEX = 6;  //rh maximum
    protected final byte RH_MIN_CHANNEL_INDEX = 7;  //rh minimum
    protected final byte RH_AVG_CHANNEL_INDEX = 8;  //rh average
    protected final byte RH_SD_CHANNEL_INDEX = 9; //rh standard deviation

    /**
     * The battery channel
     */
    protected final byte BATTERY_CHANNEL_INDEX = 10;

    /**
     * Dew point channel
     */
    protected final byte DEWPOINT_CHANNEL_INDEX = 11;   //calculated dew point

    /**
     * Order matters here. The connection must exist before it is cast to OConnectUSB and asked for
     * its buffer size. setMemoryParams must run before getMemorySize is used to size the response
     * data; 131072 bytes is 128 KiB.
     */
    @Override
    public void initObject(OnsetSystem objOSystem, ODevice m_ODeviceRef)
    {
        super.initObject( objOSystem, m_ODeviceRef ); // call the base object init

        this.m_ODeviceRef = m_ODeviceRef;

        // set up the connection object
        getConnection( objOSystem, m_ODeviceRef ); // get a custom
                                                   // connection object
        ((OConnectUSB)getOConnect()).setUSBReadTimeout( (short) 500 );

        // allocate 128k of memory
        setMemoryParams( 131072, 4096, 512 );

        // the collection for the channels
        m_objChannelCollection = new ArrayList<OChannel>( UF4369_CHAN_COUNT ); // channel
                                                                               // collection

        // set up the response data (which is the data read out of the memory)
        m_objResponseData = new OResponseData( getMemorySize() ); // where
                                                                  // read
                                                                  // data
                                                                  // is
                                                                  // stored
        m_byResponse = new byte[getOConnect().getResponseBufferSize()]; // where
                                                                        // read
                                                                        // data
                                                                        // is
                                                                        // stored

        setProductID( LOGGER_DEVICE_ID );
        setVersionNumber( (short) 1 );
        setManufacturer( new String( LOGGER_MFG_NAME ) );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );
        setDeploymentCount( 0 );
        setReadDelay( 500 ); // wait 500 ms between
                             // reads
        setCreationDate( Calendar.getInstance() ); // right now
        TimeZone objDateTimeZone = TimeZone.getDefault();
        // getRawOffset is in milliseconds, so dividing by 1000 gives seconds. For a zone at UTC-5
        // this is -18000000 / 1000 = -18000. The raw offset excludes daylight saving, which
        // setTZisDST records separately for the creation date.
        setStartTZOffset( objDateTimeZone.getRawOffset() / 1000 ); // offset
                                                                   // to
                                                                   // UTC
                                                                   // in
                                                                   // seconds
        setTZisDST( objDateTimeZone.inDaylightTime(
                getCreationDate().getTime() ) );
        setStartTZString( new String( objDateTimeZone.getDisplayName() ) );
        setDTFBehavior( (short) 0x2002 );
        setDTFVersion( (short) 1 );
        setStartBattery( LOGGER_START_BATTERY );
        setTempAlarmSupported( true ); //temperature alarm supported
        // Builds the temperature alarm value table for a 12-bit channel. deviceSpecificSetup takes
        // its first and last entries as the temperature alarm range, so this must run before that.
        createTemperatureArray( this.UF4369_TEMP_CHAN_BITS ); //create temperature alarm values
        setRHAlarmSupported( true ); //rh alarm supported


    }

    @Override
    public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }

    /**
     * Set up this specific device's channels.
     *
     * @return the number of channels.
     */
    @Override
    public int setUpChannels() throws OException
    {
        boolean bChannelIsEnabled = false;   //used to determine if channel is enabled
        int nCurrentBitOffset = 0;     //current raw bit offset
        int nBandMask = 0;       //the channel enable mask

        OChannel objLoggerChannel1;
        OChannel objLoggerChannel2;
        OChannel objBatteryChannel;
        OChannel objDewPointChannel;

        ChannelGroup objChannelGroup;

        /**
         * The dew point measurement is computed from the temperature
         * and humidity measurement objects.
         */
        OMTemp_Thermistor_Steinhart_Hart objMDewPointSourceTemperature = null;
        OMRH_Ohmic objMDewPointSourceHumidity = null;

        ObjectId objTemperatureChannelId = null;
        ObjectId objHumidityChannelId = null;
        ObjectId objBatteryVoltageId = null;

        OChannel[] arrDependent = new OChannel[1]; // channels depending on the temperature channel

        // While the logger is running and its header was read live, the enable mask comes from the
        // logger itself. Otherwise it is rebuilt from the configuration tag groups. Any
        // communication failure becomes a warning OException, and no channels are built.
        if( isRunning() && !this.wasHeaderRecovered() )
        {
            try
            {
                nBandMask = executeGETCHANCommand();
            }
            catch( Exception objEx )
            {
                throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, objEx.getMessage() );
            }
        }
        /**
         * The device is not running or the header was recovered. Get the
         * channel information from the configured channels
         */
        else
        {
            OChannelTag objCT;
            // Bit n of the mask is set when tag group n exists and is enabled. For example,
            // temperature and battery enabled gives 0b101 = 5. A missing group leaves its bit
            // clear, so that channel is created disabled.
            int nMask = 0x0001;
            for (int nIndex = 0; nIndex < UF4369_CHAN_COUNT; nIndex++ )
            {
                objCT = new OChannelTag( );
                if( objCT.getGroupData(m_objTagDataList.tags, nIndex)
                        && objCT.isEnabled( ) )
                {
                    // add the channel to the mask
                    nBandMask |= nMask;
                }
                nMask <<= 1;
            }
        }

        // clear the old data if it is being refreshed
        if( m_objChannelCollection.size( ) > 0 )
        {
            // setUpChannels can run more than once, and clearing prevents duplicates from a
            // previous call.
            m_objChannelCollection.clear( );
        }

        /**
         * Set up the temperature channels and all its filtered counterparts.
         */
        bChannelIsEnabled = (nBandMask & (1 << UF4369_TEMP_OFFSET) ) > 0;
        // Channels must be added in this order. Each channel's position in the collection, its bit
        // offset in the channel data and the filtered channels that follow it all depend on what
        // was added before.
        objLoggerChannel1 = new OChannel( UF4369_TEMP_CHAN_BITS,
                0, 0, 1,
                bChannelIsEnabled, this );

        // create a temperature channel ID
        objTemperatureChannelId = new ObjectId( this.getSerialNumber( ),
                ASN1_CHANNEL_IDS[ TEMP_CHANNEL_INDEX ] );
        objLoggerChannel1.setObjectId( objTemperatureChannelId );

        // create a steinhart temperature object
        objMDewPointSourceTemperature = new OMTemp_Thermistor_Steinhart_Hart( );
        objMDewPointSourceTemperature
                .setCoefficientArray( ( (OEEPROMSteinhart)getEEPROM( ) )
                .getSteinhartCoefficients( ) );
        objLoggerChannel1.setObjMeasurement( objMDewPointSourceTemperature );
        // default to internal sensor = temperature
        objLoggerChannel1.getOSensorChoices( ).setUpInternalSensor( "temp",
                "temperature", new OMTemp_Thermistor( ), false, 1 );
        objLoggerChannel1.setLongDescription( objLoggerChannel1
                .getMeasurementObj( ).getLongProp( ) );
        objLoggerChannel1.setShortDescription( objLoggerChannel1
                .getMeasurementObj( ).getProp( ) );
        // nCurrentBitOffset is the position in the logged channel data and shifts with the
        // selected filters. The raw bit offset below comes from a fixed table indexed by physical
        // slot and does not shift.
        objLoggerChannel1.setBitOffsetInChanData( nCurrentBitOffset );
        objLoggerChannel1
                .setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[ UF4369_TEMP_OFFSET ] );
        objLoggerChannel1
                .setPhysicalChannelNumber( 0 );

        // set the channel to provide alarm info or, if not, to
        // provide event burst info
        objLoggerChannel1
                .setAlarmValues( getTempAlarmValues( ) );
        // The temperature raw table is inverted. Launch alarm channel 0 is given the same setting,
        // so alarm limits are converted the same way as readings.
        objLoggerChannel1.setRawTableInverted( true );
        //the input can also be inverted
        getLaunchParameters( ).getAlarmChannel( 0 ).setRawTableInverted(
                true );
        objLoggerChannel1.setAlarmSupported( true );
        objLoggerChannel1
                .setEventBurstLoggingSupported( true );

        objLoggerChannel1
                .setEventBurstLoggingEnabled( getLaunchParameters( )
                .isEventBurstLoggingSelected( ) );
        objLoggerChannel1
                .setHighAlarmEnabled( getLaunchParameters( )
                        .getAlarmChannel( 0 )
                        .isHighAlarmEnabled( ) );
        objLoggerChannel1
                .setLowAlarmEnabled( getLaunchParameters( )
                        .getAlarmChannel( 0 )
                        .isLowAlarmEnabled( ) );
        objLoggerChannel1
                .setAlarmMode( getLaunchParameters( ).getAlarmChannel(
                        0 ).getAlarmMode( ) );
        objLoggerChannel1
                .setNumSamplesHighAlarm( getLaunchParameters( )
                        .getAlarmChannel( 0 )
                        .getLockoutHighAlarm( ) );
        objLoggerChannel1
                .setNumSamplesLowAlarm( getLaunchParameters( )
                        .getAlarmChannel( 0 )
                        .getLockoutLowAlarm( ) );

        // Set properties for the alarm values. If a limit is not enabled,
        // use the channel's alarm range instead.
        objLoggerChannel1.setAlarmMax( getLaunchParameters( )
                .getAlarmChannel( 0 )
                .getAlarmMax( ) );
        objLoggerChannel1.setAlarmMin( getLaunchParameters( )
                .getAlarmChannel( 0 )
                .getAlarmMin( ) );
        // A disabled limit falls back to the channel's alarm range, so the stored low and high
        // always hold a value within that range.
        if( getLaunchParameters( ).getAlarmChannel(
                0 ).isLowAlarmEnabled( ) )
        {
            objLoggerChannel1.setAlarmLow( getLaunchParameters( )
                    .getAlarmChannel( 0 )
                    .getAlarmLow( ) );
        }
        else
        {
            objLoggerChannel1.setAlarmLow( objLoggerChannel1.getAlarmMin( ) );
        }
        if( getLaunchParameters( ).getAlarmChannel(
                0 ).isHighAlarmEnabled( ) )
        {
            objLoggerChannel1.setAlarmHigh( getLaunchParameters( )
                    .getAlarmChannel( 0 )
                    .getAlarmHigh( ) );
        }
        else
        {
            objLoggerChannel1.setAlarmHigh( objLoggerChannel1.getAlarmMax( ) );
        }

        // add the 1st channel to the collection
        getChannels( ).add( objLoggerChannel1 );
        nCurrentBitOffset += UF4369_TEMP_CHAN_BITS;

        // create the filtered channels if they were specified.
        if( getLaunchParameters().isLoggingOptionsMaximum() )
        {
            // Each filtered channel is placed after the previous one, and the helper returns the
            // next free bit offset. The calls must therefore stay in this order: maximum, minimum,
            // average, standard deviation.
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel1,
                    ASN1_CHANNEL_IDS[ TEMP_MAX_CHANNEL_INDEX ], null,
                    "0.maximum", "0.max",
                    nCurrentBitOffset );

        }

        if( getLaunchParameters().isLoggingOptionsMinimum() )
        {
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel1,
                    ASN1_CHANNEL_IDS[ TEMP_MIN_CHANNEL_INDEX ], null,
                    "0.minimum", "0.min",
                    nCurrentBitOffset );

        }

        if( getLaunchParameters().isLoggingOptionsAverage() )
        {
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel1,
                    ASN1_CHANNEL_IDS[ TEMP_AVG_CHANNEL_INDEX ], null,
                    "0.average", "0.avg",
                    nCurrentBitOffset );

        }

        if( getLaunchParameters().isLoggingOptionsStdDeviation() )
        {
            // Standard deviation is the only temperature filter given a related ObjectId, which is
            // the average channel's.
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel1,
                    ASN1_CHANNEL_IDS[ TEMP_SD_CHANNEL_INDEX ],
                    new ObjectId( getSerialNumber( ),
                            ASN1_CHANNEL_IDS[ TEMP_AVG_CHANNEL_INDEX ] ),
                    "0.standard.deviation", "0.std.dev",
                    nCurrentBitOffset );

        }

        /**
         * Setup the humidity measurement channels
         *
         */
        bChannelIsEnabled = (nBandMask & (1 << UF4369_RH_OFFSET) ) > 0;
        objLoggerChannel2 = new OChannel( UF4369_RH_CHAN_BITS, 0,
                                          getChannels( ).size( ),
                                          2, bChannelIsEnabled, this );
        objLoggerChannel2.setUsesRealForLimits( true );
        objHumidityChannelId = new ObjectId( this.getSerialNumber( ),
                                             ASN1_CHANNEL_IDS[ RH_CHANNEL_INDEX ] );
        objLoggerChannel2.setObjectId( objHumidityChannelId );

        //create ohmic humidity measurement based on the temperature measurement
        //and set it to the channel.
        objMDewPointSourceHumidity = new OMRH_Ohmic(
                objMDewPointSourceTemperature );
        // The humidity measurement is built on the temperature measurement object, and the same
        // two objects feed the dew point measurement. The temperature measurement must therefore
        // be created first.
        objLoggerChannel2.setObjMeasurement( objMDewPointSourceHumidity );
        objLoggerChannel2.getOSensorChoices( ).setUpInternalSensor( "rh",
                                                                    "relative.humidity", objMDewPointSourceHumidity, false, 2 );
        objLoggerChannel2.setLongDescription( objLoggerChannel2
                .getMeasurementObj( ).getLongProp( ) );
        objLoggerChannel2.setShortDescription( objLoggerChannel2
                .getMeasurementObj( ).getProp( ) );

        objLoggerChannel2.setBitOffsetInChanData( nCurrentBitOffset );
        objLoggerChannel2
        .setRawBitOffset( nCurrentBitOffset );
        objLoggerChannel2.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[
                                                                           UF4369_RH_OFFSET ] );
        objLoggerChannel2
        .setPhysicalChannelNumber( 1 );
        // Humidity lists temperature and then itself as secondary channels, matching the humidity
        // measurement's dependence on temperature.
        objLoggerChannel2
        .addSecondaryChannelHandle( objLoggerChannel1.getHandle( ) );
        objLoggerChannel2
        .addSecondaryChannelHandle( objLoggerChannel2.getHandle( ) );

        // set the channel to support channel alarming and also event bursts if no alarm is supported
        objLoggerChannel2.setRawTableInverted( false );
        // Unlike temperature, the humidity raw table is not inverted, and alarm channel 1 is kept
        // in step.
        getLaunchParameters( ).getAlarmChannel( 1 ).setRawTableInverted(
                        false );
        objLoggerChannel2.setAlarmSupported( true );
        objLoggerChannel2
        .setEventBurstLoggingSupported( true );

        objLoggerChannel2
        .setEventBurstLoggingEnabled( getLaunchParameters( )
                .isEventBurstLoggingSelected( ) );
        objLoggerChannel2
        .setHighAlarmEnabled( getLaunchParameters( )
                .getAlarmChannel( 1 )
                .isHighAlarmEnabled( ) );
        objLoggerChannel2
        .setLowAlarmEnabled( getLaunchParameters( )
                .getAlarmChannel( 1 )
                .isLowAlarmEnabled( ) );
        objLoggerChannel2.setAlarmMode( getLaunchParameters( )
                .getAlarmChannel( 1 )
                .getAlarmMode( ) );
        objLoggerChannel2
        .setNumSamplesHighAlarm( getLaunchParameters( )
                .getAlarmChannel( 1 )
                .getLockoutHighAlarm( ) );
        objLoggerChannel2
        .setNumSamplesLowAlarm( getLaunchParameters( )
                .getAlarmChannel( 1 )
                .getLockoutLowAlarm( ) );

        // Set properties for the alarm values.  If a limit is not enabled,
        // use the full humidity range (0 to 100) instead.
        objLoggerChannel2.setAlarmMax( getLaunchParameters( )
                .getAlarmChannel( 1 )
                .getAlarmMax( ) );
        objLoggerChannel2.setAlarmMin( getLaunchParameters( )
                .getAlarmChannel( 1 )
                .getAlarmMin( ) );
        if( getLaunchParameters( ).getAlarmChannel(
                1 ).isLowAlarmEnabled( ) )
        {
            objLoggerChannel2.setAlarmLow( getLaunchParameters( )
                    .getAlarmChannel( 1 )
                    .getAlarmLow( ) );
        }
        else
        {
            // With no low or high limit, humidity falls back to the full 0 to 100 range rather
            // than to the alarm min and max used for temperature.
            objLoggerChannel2.setAlarmLow( 0.0 );
        }
        if( getLaunchParameters( ).getAlarmChannel(
                1 ).isHighAlarmEnabled( ) )
        {
            objLoggerChannel2.setAlarmHigh( getLaunchParameters( )
                    .getAlarmChannel( 1 )
                    .getAlarmHigh( ) );
        }
        else
        {
            objLoggerChannel2.setAlarmHigh( 100.0 );
        }
        //add the 2nd channel
        getChannels().add( objLoggerChannel2 );
        // Advances by the channel's own bit size, so the humidity filters start right after it.
        nCurrentBitOffset += objLoggerChannel2.getBitSize( );

        if( getLaunchParameters().isLoggingOptionsMaximum() )
        {
            // Each humidity filter is linked to the temperature filter of the same kind. The
            // exception is standard deviation, which, like the temperature one, points to the
            // temperature average.
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel2,
                    ASN1_CHANNEL_IDS[ RH_MAX_CHANNEL_INDEX ],
                    new ObjectId( getSerialNumber( ),
                            ASN1_CHANNEL_IDS[ TEMP_MAX_CHANNEL_INDEX ] ),
                    "0.maximum", "0.max",
                    nCurrentBitOffset );
        }

        if( getLaunchParameters().isLoggingOptionsMinimum() )
        {
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel2,
                    ASN1_CHANNEL_IDS[ RH_MIN_CHANNEL_INDEX ],
                    new ObjectId( getSerialNumber( ),
                            ASN1_CHANNEL_IDS[ TEMP_MIN_CHANNEL_INDEX ] ),
                    "0.minimum", "0.min",
                    nCurrentBitOffset );

        }

        if( getLaunchParameters().isLoggingOptionsAverage() )
        {
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel2,
                    ASN1_CHANNEL_IDS[ RH_AVG_CHANNEL_INDEX ],
                    new ObjectId( getSerialNumber( ),
                            ASN1_CHANNEL_IDS[ TEMP_AVG_CHANNEL_INDEX ] ),
                    "0.average", "0.avg",
                    nCurrentBitOffset );

        }

        if( getLaunchParameters().isLoggingOptionsStdDeviation() )
        {
            nCurrentBitOffset = this.setUpLoggerFilteredChannel(
                    objLoggerChannel2,
                    ASN1_CHANNEL_IDS[ RH_SD_CHANNEL_INDEX ],
                    new ObjectId( getSerialNumber( ),
                            ASN1_CHANNEL_IDS[ TEMP_AVG_CHANNEL_INDEX ] ),
                    "0.standard.deviation", "0.std.dev",
                    nCurrentBitOffset );

        }

        /**
         * Set up the battery channel
         */
        bChannelIsEnabled = (nBandMask & (1 << UF4369_BATT_OFFSET) ) > 0;
        objBatteryChannel = new OChannel( UF4369_BATT_CHAN_BITS,
                0, getChannels( ).size( ),
                5, bChannelIsEnabled, this );
        objBatteryVoltageId = new ObjectId( this.getSerialNumber( ),
                ASN1_CHANNEL_IDS[ BATTERY_CHANNEL_INDEX ] );
        objBatteryChannel.setObjectId( objBatteryVoltageId );

        objBatteryChannel.setObjMeasurement( new OMBattery_Type10( ) );
        objBatteryChannel.getOSensorChoices( ).setUpInternalSensor( "battery",
                "logger.battery.voltage.uc", new OMBattery_Type10( ), false, 5 );
        objBatteryChannel.setLongDescription( objBatteryChannel
                .getMeasurementObj( ).getLongProp( ) );
        objBatteryChannel.setShortDescription( objBatteryChannel
                .getMeasurementObj( ).getProp( ) );
        objBatteryChannel.setLoggersBatteryChannel( true );
        // The battery channel is the last stored channel, so the offset is not advanced after it.
        objBatteryChannel.setBitOffsetInChanData( nCurrentBitOffset );
        objBatteryChannel
                .setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[ UF4369_BATT_OFFSET ] );
        objBatteryChannel
                .setPhysicalChannelNumber( 2 );

        //add the 3rd channel
        getChannels().add( objBatteryChannel );

        /**
         * Set up the calculated dew point channel. Dew point is calculated
         * from the temperature measurement channel and the humidity
         * measurement channel.
         */
        //if both temperature and humidity are enabled, dew point is enabled
        bChannelIsEnabled = (nBandMask & (1 << UF4369_TEMP_OFFSET) ) > 0
                && (nBandMask & (1 << UF4369_RH_OFFSET) ) > 0;
        // Dew point is enabled only when both the temperature and humidity bits are set. For mask
        // 0b011 or 0b111 it is on; for 0b101 it is off.
        objDewPointChannel = new OChannel( UF4369_TEMP_CHAN_BITS, 0,
                getChannels( ).size( ), 6, bChannelIsEnabled, this );
        objDewPointChannel
                .setObjectId( new ObjectId( getSerialNumber( ),
                        ASN1_CHANNEL_IDS[ DEWPOINT_CHANNEL_INDEX ] ) );
        // Marked non-real and given no bit offset, because it is calculated from the temperature
        // and humidity channels listed as its secondary handles.
        objDewPointChannel.setReal( false );

        objDewPointChannel
                .setObjMeasurement( new OMDewPoint_Ohmic(
                        objMDewPointSourceTemperature,
                        objMDewPointSourceHumidity ) );
        objDewPointChannel.setLongDescription( objDewPointChannel
                .getMeasurementObj( ).getLongProp( ) );
        objDewPointChannel.setShortDescription( objDewPointChannel
                .getMeasurementObj( ).getProp( ) );
        objDewPointChannel.addSecondaryChannelHandle( objLoggerChannel1
                .getHandle( ) );
        objDewPointChannel.addSecondaryChannelHandle( objLoggerChannel2
                .getHandle( ) );

        //add the dew point channel
        getChannels().add( objDewPointChannel );

        //set a channel group: the humidity channel depends on the temperature channel
        arrDependent[ 0 ] = objLoggerChannel2;
        // A failure to build the dependency group is only logged. The channels are still returned,
        // and their count is unaffected.
        try
        {
            objChannelGroup = new ChannelGroup( new ArrayList<OChannel>(
                    Arrays.asList( arrDependent ) ),
                    objLoggerChannel1,
                    ChannelGroup.RELATIONSHIP.DEPENDENT );
            getChannelGroup( ).add( objChannelGroup );
        }
        catch (Exception e)
        {
            m_logger.error("OLoggerUF4369:setupChannels - exception on creation of "
                    +"ChannelGroup, ex = " + e.getLocalizedMessage( ));
        }

        // The count includes filtered channels and the dew point channel, so it ranges from 4 (no
        // filters) to 12 (all four filters on both temperature and humidity).
        return getChannels( ).size( );
    }

    /**
     * Writes out the configuration tags and the alarm settings per channel.
     *
     * @param objByteOutArray
     *           The output stream.
     * @return The channel enable mask followed by zero padding, or null
     *       if writing failed.
     */
    @Override
    public byte[] writeChannelConfiguration(final DataOutputStream objByteOutArray)
    {
        // Each tag is written as a 2-byte id, a 1-byte data length and that many data bytes. Each
        // channel block opens with 34838 and closes with 34833. Blocks are written temperature,
        // humidity, battery, then the display units tag, the same group order deviceSpecificSetup
        // searches.
        byte yEnable = 0;
        OChannel o = null;
        byte[] arrByte = new byte[7];
        short nChannelMask = 0;

        try
        {
            objByteOutArray.writeShort( 34838 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34952 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34827 ); // channel enable
            objByteOutArray.writeByte( 1 ); // 1 byte data to write

            // Temperature is looked up by position 0 in the launch channel list, while humidity
            // and battery are found by ObjectId. Temperature must therefore stay first in that
            // list.
            if( ((this.getLaunchParameters().getChannels().get( 0
                    )) ).isEnabled( ) )
            {
                yEnable = 1;
                nChannelMask |= (1 << 0);
            }
            objByteOutArray.writeByte( yEnable );

            objByteOutArray.writeShort( 34828 );
            objByteOutArray.writeByte( 1 ); // 1 byte data to write
            objByteOutArray.writeByte( 0 );

            /**
             * If alarming is selected, set up the alarms. If alarming is not
             * selected, it may be possible to set up an event burst.
             */
            if( getLaunchParameters().isEventAlarmingSelected())
            {
                // With alarming selected, alarm settings are written only when at least one limit
                // of the alarm channel is enabled. With event burst instead, the launch channel's
                // own limits decide. The final argument tells the two cases apart.
                o = getLaunchParameters().getAlarmChannel(0);
                if( (o != null) && ((o.isHighAlarmEnabled()) || (o.isLowAlarmEnabled())) )
                {
                    this.writeChannelAlarmBurstConfiguration(o, objByteOutArray, true);
                }
            }
            else if( getLaunchParameters().isEventBurstLoggingSelected())
            {
                o = this.getOnsetSystem( ).findChannel(
                        ( getLaunchParameters( ).getChannels( ) ), new ObjectId(
                                this.getSerialNumber( ), ASN1_CHANNEL_IDS[ TEMP_CHANNEL_INDEX ] ) );
                if( (o != null) && ((o.isHighAlarmEnabled()) || (o.isLowAlarmEnabled())) )
                {
                    this.writeChannelAlarmBurstConfiguration(o, objByteOutArray, false);
                }
            }

            objByteOutArray.writeShort( 34833 );
            objByteOutArray.writeByte( 0 );

            /**
             * The humidity channel
             */
            objByteOutArray.writeShort( 34838 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34952 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34827 ); // channel enable
            objByteOutArray.writeByte( 1 ); // 1 byte data to write

            yEnable = 0;
            // findChannel's result is used directly. If the channel is not found, the exception is
            // caught below and the method returns null.
            if( this.getOnsetSystem().findChannel(
                    this.getLaunchParameters().getChannels(),
                    new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]) )
                    .isEnabled() )
            {
                yEnable = 1;
                nChannelMask |= (1 << 1);
            }
            objByteOutArray.writeByte( yEnable );

            objByteOutArray.writeShort( 34828 );
            objByteOutArray.writeByte( 1 ); // 1 byte data to write
            objByteOutArray.writeByte( 0 );

            /**
             * If alarming is selected, set up the alarms. If alarming is not
             * selected, it may be possible to set up an event burst.
             */
            if (getLaunchParameters().isEventAlarmingSelected())
            {
                //set this alarm channel
                o = getLaunchParameters().getAlarmChannel(1);
                if( (o != null) && ((o.isHighAlarmEnabled()) || (o.isLowAlarmEnabled())) )
                {
                    writeChannelAlarmBurstConfiguration(o, objByteOutArray, true);
                }
            }
            //alarming is not selected, use event bursts instead
            else if( getLaunchParameters().isEventBurstLoggingSelected())
            {
                o = this.getOnsetSystem().findChannel(
                        getLaunchParameters().getChannels(), new ObjectId( getSerialNumber(),
                        ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]) );
                if( (o != null) && ((o.isHighAlarmEnabled()) || (o.isLowAlarmEnabled())) )
                {
                    writeChannelAlarmBurstConfiguration(o, objByteOutArray, false);
                }
            }

            objByteOutArray.writeShort( 34833 );
            objByteOutArray.writeByte( 0 );

            /**
             * The battery voltage channel
             */
            objByteOutArray.writeShort( 34838 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34952 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34827 ); // channel enable
            objByteOutArray.writeByte( 1 ); // 1 byte data to write

            //set enable channel
            yEnable = 0;
            if( this.getOnsetSystem()
                    .findChannel(
                            this.getLaunchParameters().getChannels(),
                            new ObjectId(this.getSerialNumber(),
                                    ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]) )
                    .isEnabled() )
            {
                yEnable = 1;

                nChannelMask |= (1<<2);
            }
            objByteOutArray.writeByte( yEnable );

            objByteOutArray.writeShort( 34828 );
            objByteOutArray.writeByte( 1 ); // 1 byte data to write
            objByteOutArray.writeByte( 0 );

            objByteOutArray.writeShort( 34833 );
            objByteOutArray.writeByte( 0 );

            /**
             * Write out the tag for the display units.
             */
            objByteOutArray.writeShort( 34911 );
            // just write 1 byte
            objByteOutArray.writeByte( 1 ); // 1 byte data to write
            // Display units are written as 0 for US units and 1 otherwise. deviceSpecificSetup
            // treats a read-back 0 as US units.
            objByteOutArray
            .writeByte( getLaunchParameters( ).getUSUnits( ) ? 0
                    : 1 );
        }
        catch( Exception objEx )
        {

            // On failure, any tags already written stay in the stream; the caller only sees null.
            return null;
        }
        // The result is 9 bytes: the mask high byte, the mask low byte, then the seven zero bytes
        // of arrByte. With temperature and humidity enabled the mask is 3, giving 00 03 followed
        // by seven zeros.
        byte[] yChannelMask = new byte[9];
        yChannelMask[0] = (byte)(nChannelMask >> 8);
        yChannelMask[1] = (byte)nChannelMask;

        int n = 2;
        for (int i = 0; i < arrByte.length; i++)
        {
            yChannelMask[n++] = arrByte[i];
        }
        return yChannelMask;
    }

    /**
     * Writes the default per-channel tags: temperature and humidity
     * enabled, battery disabled, followed by the maintain alarm mode tag.
     *
     * @param objByteOutArray
     *           The output stream.
     * @return True if successful.
     */
    @Override
    public boolean constructSensorData(DataOutputStream objByteOutArray)
    {
        // Default layout with the same block order as writeChannelConfiguration, but with alarm
        // mode tag 34994 = 0 in the temperature and humidity blocks and maintain alarm mode tag
        // 34995 = 0 at the end. Temperature and humidity are enabled and battery is disabled.
        // Returns false at the first failed write, leaving earlier bytes in the stream.
        try
        {
            /**
             * The temperature channel
             */
            objByteOutArray.writeShort( 34838 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34952 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34827 ); // channel enable
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 1 );

            objByteOutArray.writeShort( 34828 );
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 0 );

            objByteOutArray.writeShort( 34994 ); // alarm mode
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 0 );

            objByteOutArray.writeShort( 34833 );
            objByteOutArray.writeByte( 0 );

            /**
             * The humidity channel
             */
            objByteOutArray.writeShort( 34838 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34952 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34827 ); // channel enable
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 1 );

            objByteOutArray.writeShort( 34828 );
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 0 );

            objByteOutArray.writeShort( 34994 ); // alarm mode
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 0 );

            objByteOutArray.writeShort( 34833 );
            objByteOutArray.writeByte( 0 );

            /**
             * The battery voltage channel
             */
            objByteOutArray.writeShort( 34838 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34952 );
            objByteOutArray.writeByte( 0 ); // no data to write

            objByteOutArray.writeShort( 34827 ); // channel enable
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 0 );

            objByteOutArray.writeShort( 34828 );
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 0 );

            objByteOutArray.writeShort( 34833 );
            objByteOutArray.writeByte( 0 );

            /**
             * Maintain alarm mode
             */
            objByteOutArray.writeShort( 34995 );
            objByteOutArray.writeByte( 1 );
            objByteOutArray.writeByte( 0 );
        }
        catch( Exception objEx )
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the channels associated with this logger that can be
     * associated with external sensors
     *
     * @return an array with a single empty entry.
     */
    @Override
    public String[] getExternalSensors( )
    {
        // A one-element array whose element is null; this logger exposes no external sensor
        // channel.
        return new String[1];
    }

    /**
     * The UF4369 has two alarm channels: temperature and rh.
     *
     * @return 2.
     */
    @Override
    public int getAlarmChannelCount( )
    {
        // Matches the two alarm channels built by deviceSpecificSetup.
        return ALARM_CHANNEL_COUNT;
    }

    /**
     * Retrieves the channel alarm settings per channel from the tags.
     *
     * @param yBuffer
     *           The response buffer.
     * @return true If data was able to be parsed.
     */
    @Override
    public boolean deviceSpecificSetup( final byte[] yBuffer )
    {
        // Rebuilds the two alarm channels, temperature first and humidity second, so their
        // positions match getAlarmChannel(0) and getAlarmChannel(1) in setUpChannels.
        int nChannelBandID = 0;
        byte yValue = 0;
        short nLockoutLow = 0;
        short nLockoutHigh = 0;
        OChannel o;
        OTagDataGroup objGroup = null;
        OTagData objTemp = null;

        // maintain alarm mode
        if( (yValue=this.m_objTagDataList.getTagByteValue( 34995 )) >= 0 )
        {
            // Only a non-negative value is applied; a negative result leaves the launch setting
            // unchanged.
            this.getLaunchParameters().setMaintainAlarmMode( yValue );
        }

        // display units
        if( (yValue=this.m_objTagDataList.getTagByteValue( 34911 )) >= 0 )
        {
            // A value of 0 means US units, matching the value written by
            // writeChannelConfiguration.
            this.getLaunchParameters().setUSUnits( yValue == 0 );
        }

        if( this.getLaunchParameters() == null )
        {
            this.getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel Temp object creation" );
            return false;
        }
        else
        {
            o = new OChannel( Integer.toString( this.hashCode() ) );
            o.setAlarmSupported( true );
            o.setChannelNumber( TEMP_CHANNEL_INDEX );
            o.setChannelTypeIdentifier( 1 );

            o.setObjectId( new ObjectId( this.getSerialNumber(),
                    this.ASN1_CHANNEL_IDS[ TEMP_CHANNEL_INDEX ] ) );
            // The alarm channel is added to the list before its tag group is checked. A false
            // return below therefore still leaves it in the list with its default settings.
            this.getLaunchParameters().getAlarmChannelList().add( o );

            //Set up the temperature alarm values
            nChannelBandID = m_objTagDataList.findTag( 34838,
                    0, 0 );
            // Without the temperature channel tag group, neither alarm channel can be configured.
            if( nChannelBandID == -1 )
            {
                return false;
            }
            objGroup = (OTagDataGroup)this.m_objTagDataList.getTag( nChannelBandID );

            if( objGroup != null )
            {
                //Read in the temperature alarm values from the tags
                if( (objTemp = objGroup.getTagInGroup( 34851, 0 )) != null )
                {
                    // Lockouts keep their previous values when these tags are absent.
                    nLockoutLow = objTemp.getTagShortValue();
                    o.setLockoutLowAlarm( nLockoutLow );
                }

                if( (objTemp = objGroup.getTagInGroup( 34852, 0 )) != null )
                {
                    nLockoutHigh = objTemp.getTagShortValue();
                    o.setLockoutHighAlarm( nLockoutHigh );
                }

                if( (objTemp = objGroup.getTagInGroup( 34859, 0 )) != null )
                {
                    o.setAlarmLow( objTemp.getTagFloatValue() );
                    o.setLowAlarmEnabled( true );
                }
                else
                {
                    // A missing temperature limit is disabled and set to NaN, unlike humidity,
                    // which falls back to 0 or 100.
                    o.setLowAlarmEnabled( false );
                    o.setAlarmLow( Double.NaN );
                }

                if( (objTemp = objGroup.getTagInGroup( 34860, 0 )) != null )
                {
                    o.setAlarmHigh( objTemp.getTagFloatValue() );
                    o.setHighAlarmEnabled( true );
                }
                else
                {
                    o.setHighAlarmEnabled( false );
                    o.setAlarmHigh( Double.NaN );
                }

                objTemp = objGroup.getTagInGroup( 34994, 0 );
                if( objTemp != null )
                {
                    o.setAlarmMode( objTemp.getTagByteValue() );
                }

                // The range comes from the first and last entries of the temperature alarm table
                // built in initObject.
                o.setAlarmMin( this.getTempAlarmValues()[0] );
                o.setAlarmMax( this.getTempAlarmValues()[this.getTempAlarmValues().length-1] );

                if( this.getLaunchParameters() == null )
                {
                    this.getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel RH object creation" );
                    return false;
                }
                else
                {
                    o = new OChannel( Integer.toString( this.hashCode() ) );

                    o.setAlarmSupported( true );
                    o.setChannelNumber( 1 );
                    o.setChannelTypeIdentifier( 2 );

                    o.setObjectId( new ObjectId( this.getSerialNumber(),
                            this.ASN1_CHANNEL_IDS[ RH_CHANNEL_INDEX ] ) );
                    this.getLaunchParameters().getAlarmChannelList().add( o );

                    //Set up the humidity alarm values
                    nChannelBandID = m_objTagDataList.findTag( 34838,
                            nChannelBandID, 1 );
                    // The search starts from the temperature group's position to find the next
                    // channel group, the humidity one. If that group is missing, the method
                    // returns false after the humidity alarm channel was already added.
                    if( nChannelBandID == -1 )
                    {
                        return false;
                    }
                    objGroup = (OTagDataGroup)this.m_objTagDataList.getTag( nChannelBandID );

                    if( objGroup != null )
                    {
                        //Read in the rh alarm values from the tags
                        if( (objTemp = objGroup.getTagInGroup( 34851, 0 )) != null )
                        {
                            nLockoutLow = objTemp.getTagShortValue();
                            o.setLockoutLowAlarm( nLockoutLow );
                        }

                        if( (objTemp = objGroup.getTagInGroup( 34852, 0 )) != null )
                        {
                            nLockoutHigh = objTemp.getTagShortValue();
                            o.setLockoutHighAlarm( nLockoutHigh );
                        }

                        if( (objTemp = objGroup.getTagInGroup( 34859, 0 )) != null )
                        {
                            o.setAlarmLow( objTemp.getTagFloatValue() );
                            o.setLowAlarmEnabled( true );
                        }
                        else
                        {
                            // Missing humidity limits fall back to 0 and 100, the same defaults
                            // setUpChannels uses.
                            o.setLowAlarmEnabled( false );
                            o.setAlarmLow( 0.0 );
                        }

                        if( (objTemp = objGroup.getTagInGroup( 34860, 0 )) != null )
                        {
                            o.setAlarmHigh( objTemp.getTagFloatValue() );
                            o.setHighAlarmEnabled( true );
                        }
                        else
                        {
                            o.setHighAlarmEnabled( false );
                            o.setAlarmHigh( 100.0 );
                        }

                        objTemp = objGroup.getTagInGroup( 34994, 0 );
                        if( objTemp != null )
                        {
                            o.setAlarmMode( objTemp.getTagByteValue() );
                        }
                    }
                }
            }
        }

        return true;

    }
    /**
     * In this class the 1st channel, temperature, maps to the ObjectID
     * "1.1" and the 2nd channel, humidity, maps to the ObjectID "2.1".
     * @param nPhysicalChannelNumber the physical channel number
     * @return the ObjectId of the channel, or null for other channels
     */
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(
            int nPhysicalChannelNumber )
            {
        // Only temperature (0) and humidity (1) map to an ObjectId. The battery at physical
        // channel 2, and any other number, give null.
        switch( nPhysicalChannelNumber )
        {
            case 0:
                return new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ TEMP_CHANNEL_INDEX ] );
            case 1:
                return new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ RH_CHANNEL_INDEX ] );
            default:
                break;
        }
        return null;
            }
}
