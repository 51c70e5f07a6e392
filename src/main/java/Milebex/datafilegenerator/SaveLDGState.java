/*
 * Holds one snapshot of a data logger setup as plain fields, each with a getter and a setter. It
 * covers identity and date values, four channels with an identical set of nine fields, and the
 * logging, start, stop, time zone and flag settings. Nothing is computed or checked: each setter
 * stores its argument as given, and each getter returns the last value stored. Fields that were
 * never set keep Java defaults, which are null for strings, 0 for numbers and selector bytes, and
 * false for flags. No call order is needed, and later calls simply overwrite earlier ones.
 */
package Milebex.datafilegenerator;

// Data structures of the large data file generator's state

//====================================================================
// LDG state information
//====================================================================
public class SaveLDGState
{
    /**
     * Name, serial number, deployment number, battery voltage and debounce lockout are all kept as
     * text, so whoever reads them back must parse them.
     */
    private String loggerName;
    /**
     * The four dates are plain long values with no unit or epoch enforced here. Unset dates read
     * as 0.
     */
    private long creationDate;
    private long launchDate;
    private long startDate;
    private long stopDate;
    private String serialNumber;
    private String deploymentNumber;
    private String batteryVoltage;
    private String debounceLockout;
        
    /**
     * Channel 1 group. The channel 2, 3 and 4 groups below repeat the same nine fields in the same
     * order.
     */
    private String channel1Type;
    private String channel1Sensor;
    /**
     * A byte, so a caller passing an int needs a cast that wraps values above 127; for example,
     * (byte)200 stores -56.
     */
    private byte channel1SensorSelector;
    /**
     * Maximum frequency and the max and min values are strings, while the bit width is an int.
     */
    private String channel1MaxFrequency;
    private String channel1DataMode;
    private String channel1MaxValue;
    private String channel1MinValue;
    private int channel1BitWidth;
    /**
     * Defaults to false, so the channel counts as disabled until setChannel1Enabled(true) is
     * called.
     */
    private boolean channel1Enabled;
    
    private String channel2Type;
    private String channel2Sensor;
    private byte channel2SensorSelector;
    private String channel2MaxFrequency;
    private String channel2DataMode;
    private String channel2MaxValue;
    private String channel2MinValue;
    private int channel2BitWidth;
    private boolean channel2Enabled;
    
    private String channel3Type;
    private String channel3Sensor;
    private byte channel3SensorSelector;
    private String channel3MaxFrequency;
    private String channel3DataMode;
    private String channel3MaxValue;
    private String channel3MinValue;
    private int channel3BitWidth;
    private boolean channel3Enabled;
        
    private String channel4Type;
    private String channel4Sensor;
    private byte channel4SensorSelector;
    private String channel4MaxFrequency;
    private String channel4DataMode;
    private String channel4MaxValue;
    private String channel4MinValue;
    private int channel4BitWidth;
    private boolean channel4Enabled;
        
    /**
     * A long with no unit fixed by this class, and 0 until set.
     */
    private long loggingInterval;
    /**
     * Start mode, stop mode and time zone ID are free text, and nothing here checks them against a
     * list of known values.
     */
    private String startMode;
    private String stopMode;
    private String timeZoneID;
        
    /**
     * All four flags start false.
     */
    private boolean wrapMode;
    private boolean useDST;
    private boolean useStealthMode;
    private boolean logBattery;
        
    public void setLoggerName( String setName )
    {
        // Stores the reference as given. Null is accepted and is later returned by getLoggerName.
        loggerName = setName;
    }
        
    public String getLoggerName()
    {
        return( loggerName );
    }
        
    public void setCreationDate( long setCreationDate )
    {
        // Any long is accepted, including negative values.
        creationDate = setCreationDate;
    }
        
    public long getCreationDate()
    {
        return( creationDate );
    }

    public long getLaunchDate()
    {
        return( launchDate );
    }
    
    public void setLaunchDate( long setLaunchDate )
    {
    	// Launch, start and stop dates are independent fields, and nothing here ties their order
    	// together.
    	launchDate = setLaunchDate;
    }
    
    public long getStartDate()
    {
        return( startDate );
    }
    
    public void setStartDate( long setStartDate )
    {
    	startDate = setStartDate;
    }

    public String getDeploymentNumber()
    {
        return( deploymentNumber );
    }
    
    public void setDeploymentNumber( String setDeploymentNumber )
    {
    	deploymentNumber = setDeploymentNumber;
    }
    
    public void setSerialNumber( String setSerialNumber )
    {
    	// The serial number is kept as text, so any leading zeros in it survive unchanged.
    	serialNumber = setSerialNumber;
    }
        
    public String getSerialNumber()
    {
        return( serialNumber );
    }
    
    public void setStopDate( long setStopDate )
    {
    	stopDate = setStopDate;
    }
        
    public long getStopDate()
    {
        return( stopDate );
    }
    
    public String getBatteryVoltage()
    {
        return batteryVoltage;
    }

    public void setBatteryVoltage( String setBatteryVoltage )
    {
        // Kept as text, so no numeric conversion happens here.
        this.batteryVoltage = setBatteryVoltage;
    }
    
    public String getDebounceLockout()
    {
        return debounceLockout;
    }
    
    public void setDebounceLockout( String setDebounceLockout )
    {
        this.debounceLockout = setDebounceLockout;
    }
    
    public void setLoggingInterval( long setLoggingInterval )
    {
        // No range check is made, so zero or negative intervals are stored unchanged.
        loggingInterval = setLoggingInterval;
    }
    
    public long getLoggingInterval()
    {
        return( loggingInterval );
    }

    public void setStartMode( String setStartMode )
    {
        startMode = setStartMode;
    }
    
    public String getStartMode()
    {
        return( startMode );
    }
    
    public void setStopMode( String setStopMode )
    {
        stopMode = setStopMode;
    }
    
    public String getStopMode()
    {
        return( stopMode );
    }
    
    public void setTimeZoneID( String setTimeZoneID )
    {
        // The ID is stored as text and is never resolved to a time zone here.
        timeZoneID = setTimeZoneID;
    }
    
    public String getTimeZoneID()
    {
        return( timeZoneID );
    }
    
    public void setWrapMode( boolean setWrapMode )
    {
        // Flag setters just overwrite the field; calling one twice with the same value changes
        // nothing further.
        wrapMode = setWrapMode;
    }
    
    public boolean getWrapMode()
    {
        return( wrapMode );
    }
    
    public void setUseDST( boolean setUseDST )
    {
        useDST = setUseDST;
    }
    
    public boolean getUseDST()
    {
        return( useDST );
    }
    
    public void setUseStealthMode( boolean setUseStealthMode )
    {
        useStealthMode = setUseStealthMode;
    }
    
    public boolean getUseStealthMode()
    {
        return( useStealthMode );
    }
    
    public void setLogBattery( boolean setLogBattery )
    {
        logBattery = setLogBattery;
    }
    
    public boolean getLogBattery()
    {
        return( logBattery );
    }
    
    //--------------------------------------------------------------------
    // Channel 1 information
    //--------------------------------------------------------------------
    
    public String getChannel1Type()
    {
        // Returns null until setChannel1Type has been called.
        return channel1Type;
    }

    public void setChannel1Type( String setChannel1Type )
    {
        this.channel1Type = setChannel1Type;
    }
    
    public String getChannel1Sensor()
    {
        return channel1Sensor;
    }

    public void setChannel1Sensor( String setChannel1Sensor )
    {
        this.channel1Sensor = setChannel1Sensor;
    }    
        
    public byte getChannel1SensorSelector()
    {
        return channel1SensorSelector;
    }
    
    public void setChannel1SensorSelector( byte setChannel1SensorSelector )
    {
        // Stores the byte unchanged, so getChannel1SensorSelector returns exactly this value, or 0
        // if it was never set.
        this.channel1SensorSelector = setChannel1SensorSelector;
    }
    
    public String getChannel1MaxFrequency()
    {
        return channel1MaxFrequency;
    }

    public void setChannel1MaxFrequency( String setChannel1MaxFrequency )
    {
        // No format check is made, so any text, or null, is stored as given.
        this.channel1MaxFrequency = setChannel1MaxFrequency;
    }
    
    public String getChannel1DataMode()
    {
        return channel1DataMode;
    }
    
    public void setChannel1DataMode( String setChannel1DataMode )
    {
        this.channel1DataMode = setChannel1DataMode;
    }
    
    public String getChannel1MaxValue()
    {
        return channel1MaxValue;
    }
    
    public void setChannel1MaxValue( String setChannel1MaxValue )
    {
        // Max and min are stored separately, and nothing checks that the min value does not exceed
        // the max value.
        this.channel1MaxValue = setChannel1MaxValue;
    }
    
    public String getChannel1MinValue()
    {
        return channel1MinValue;
    }
    
    public void setChannel1MinValue( String setChannel1MinValue )
    {
        this.channel1MinValue = setChannel1MinValue;
    }
    
    public int getChannel1BitWidth()
    {
        return channel1BitWidth;
    }
    
    public void setChannel1BitWidth( int setChannel1BitWidth )
    {
        // Any int is accepted, with no link to the min and max strings.
        this.channel1BitWidth = setChannel1BitWidth;
    }
    
    public void setChannel1Enabled( boolean setChannel1Enabled )
    {
        // Only this channel's flag changes; the other three channels keep their own values.
        channel1Enabled = setChannel1Enabled;
    }
    
    public boolean getChannel1Enabled()
    {
        return( channel1Enabled );
    }
    
    //--------------------------------------------------------------------
    // Channel 2 information
    //--------------------------------------------------------------------
    
    public String getChannel2Type()
    {
        // Same contract as the channel 1 accessors: each getter returns the last value set on this
        // channel, and no channel shares fields with another.
        return channel2Type;
    }

    public void setChannel2Type( String setChannel2Type )
    {
        this.channel2Type = setChannel2Type;
    }    
    
    public String getChannel2Sensor()
    {
        return channel2Sensor;
    }

    public void setChannel2Sensor( String setChannel2Sensor )
    {
        this.channel2Sensor = setChannel2Sensor;
    }    
        
    public byte getChannel2SensorSelector()
    {
        return channel2SensorSelector;
    }
    
    public void setChannel2SensorSelector( byte setChannel2SensorSelector )
    {
        // Same wrapping rule as channel 1; for example, (byte)255 is stored as -1.
        this.channel2SensorSelector = setChannel2SensorSelector;
    }
    
    public String getChannel2MaxFrequency()
    {
        return channel2MaxFrequency;
    }

    public void setChannel2MaxFrequency( String setChannel2MaxFrequency )
    {
        this.channel2MaxFrequency = setChannel2MaxFrequency;
    }
    
    public String getChannel2DataMode()
    {
        return this.channel2DataMode;
    }
    
    public void setChannel2DataMode( String setChannel2DataMode )
    {
        this.channel2DataMode = setChannel2DataMode;
    }
    
    public String getChannel2MaxValue()
    {
        return channel2MaxValue;
    }
    
    public void setChannel2MaxValue( String setChannel2MaxValue )
    {
        this.channel2MaxValue = setChannel2MaxValue;
    }
    
    public String getChannel2MinValue()
    {
        return channel2MinValue;
    }
    
    public void setChannel2MinValue( String setChannel2MinValue )
    {
        // Stored independently of channel2MaxValue, with no ordering check between them.
        this.channel2MinValue = setChannel2MinValue;
    }
    
    public int getChannel2BitWidth()
    {
        return channel2BitWidth;
    }
    
    public void setChannel2BitWidth( int setChannel2BitWidth )
    {
        this.channel2BitWidth = setChannel2BitWidth;
    }
    
    public void setChannel2Enabled( boolean setChannel2Enabled )
    {
        // False until set, like the flags of every other channel.
        channel2Enabled = setChannel2Enabled;
    }
    
    public boolean getChannel2Enabled()
    {
        return( channel2Enabled );
    }
    
    //--------------------------------------------------------------------
    // Channel 3 information
    //--------------------------------------------------------------------
    
    public String getChannel3Type()
    {
        // Returns null until setChannel3Type has been called.
        return channel3Type;
    }

    public void setChannel3Type( String setChannel3Type )
    {
        this.channel3Type = setChannel3Type;
    }
    
    public String getChannel3Sensor()
    {
        return channel3Sensor;
    }

    public void setChannel3Sensor( String setChannel3Sensor )
    {
        this.channel3Sensor = setChannel3Sensor;
    }    
    
    public byte getChannel3SensorSelector()
    {
        return channel3SensorSelector;
    }
    
    public void setChannel3SensorSelector( byte setChannel3SensorSelector )
    {
        // The byte is kept as given, so negative selectors read back negative.
        this.channel3SensorSelector = setChannel3SensorSelector;
    }
    
    public String getChannel3MaxFrequency()
    {
        return channel3MaxFrequency;
    }

    public void setChannel3MaxFrequency( String setChannel3MaxFrequency )
    {
        this.channel3MaxFrequency = setChannel3MaxFrequency;
    }
    
    public String getChannel3DataMode()
    {
        return channel3DataMode;
    }
    
    public void setChannel3DataMode( String setChannel3DataMode )
    {
        this.channel3DataMode = setChannel3DataMode;
    }
    
    public String getChannel3MaxValue()
    {
        return channel3MaxValue;
    }
    
    public void setChannel3MaxValue( String setChannel3MaxValue )
    {
        this.channel3MaxValue = setChannel3MaxValue;
    }
    
    public String getChannel3MinValue()
    {
        return channel3MinValue;
    }
    
    public void setChannel3MinValue( String setChannel3MinValue )
    {
        // Like the other channels, the min value is text with no numeric check.
        this.channel3MinValue = setChannel3MinValue;
    }
    
    public int getChannel3BitWidth()
    {
        return channel3BitWidth;
    }
    
    public void setChannel3BitWidth( int setChannel3BitWidth )
    {
        this.channel3BitWidth = setChannel3BitWidth;
    }
    
    public void setChannel3Enabled( boolean setChannel3Enabled )
    {
        // Independent of the channel 1, 2 and 4 flags.
        channel3Enabled = setChannel3Enabled;
    }
    
    public boolean getChannel3Enabled()
    {
        return( channel3Enabled );
    }
    
    //--------------------------------------------------------------------
    // Channel 4 information
    //--------------------------------------------------------------------
    
    public String getChannel4Type()
    {
        // Returns null until setChannel4Type has been called.
        return channel4Type;
    }

    public void setChannel4Type( String setChannel4Type )
    {
        this.channel4Type = setChannel4Type;
    }
    
    public String getChannel4Sensor()
    {
        return channel4Sensor;
    }

    public void setChannel4Sensor( String setChannel4Sensor )
    {
        this.channel4Sensor = setChannel4Sensor;
    }    
        
    public byte getChannel4SensorSelector()
    {
        return channel4SensorSelector;
    }
    
    public void setChannel4SensorSelector( byte setChannel4SensorSelector )
    {
        // The byte is kept as given, so 0 is indistinguishable from never set.
        this.channel4SensorSelector = setChannel4SensorSelector;
    }
    
    public String getChannel4MaxFrequency()
    {
        return channel4MaxFrequency;
    }

    public void setChannel4MaxFrequency( String setChannel4MaxFrequency )
    {
        this.channel4MaxFrequency = setChannel4MaxFrequency;
    }
    
    public String getChannel4DataMode()
    {
        return channel4DataMode;
    }
    
    public void setChannel4DataMode( String setChannel4DataMode )
    {
        this.channel4DataMode = setChannel4DataMode;
    }
    
    public String getChannel4MaxValue()
    {
        return channel4MaxValue;
    }
    
    public void setChannel4MaxValue( String setChannel4MaxValue )
    {
        this.channel4MaxValue = setChannel4MaxValue;
    }
    
    public String getChannel4MinValue()
    {
        return channel4MinValue;
    }
    
    public void setChannel4MinValue( String setChannel4MinValue )
    {
        this.channel4MinValue = setChannel4MinValue;
    }
    
    public int getChannel4BitWidth()
    {
        return channel4BitWidth;
    }
    
    public void setChannel4BitWidth( int setChannel4BitWidth )
    {
        // Any int is accepted here, including 0 and negative widths.
        this.channel4BitWidth = setChannel4BitWidth;
    }
    
    public void setChannel4Enabled( boolean setChannel4Enabled )
    {
        channel4Enabled = setChannel4Enabled;
    }
    
    public boolean getChannel4Enabled()
    {
        // False unless setChannel4Enabled(true) was called on this instance.
        return( channel4Enabled );
    }
    
        
}
