package RalreVan;

import java.util.Vector;

import Milebex.OProcessor;
import Milebex.OSwingUtilities;
import Milebex.OTree;

import java.io.DataOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;

import org.apache.log4j.Logger;

/**
 * Base for device loggers: holds the launch parameters, data sets, channels, tag list and time
 * array, and supplies default (mostly "not supported") answers that subclasses override per model.
 */
public abstract class OLogger implements ODataSetSource, OLoggerInterface 
{

    /**
     * Loaded once when the class initializes; a missing "RalreVan/OLMessage" bundle makes the
     * class fail to load rather than fail later.
     */
    protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
    protected static Logger logger = Logger.getLogger(OLogger.class);
    /** many loggers share this define */
    protected static final String LOGGER_MFG_NAME = "Sample Instruments Inc.";
    /** used for responses */
    protected static final int RESPONSE_BUFFER_SIZE = 512;
    /** header is bad */
    protected static final int HEADER_IS_BAD = 1;
    /** header is signed */
    protected static final int HEADER_IS_SIGNED = 2;
    /** header is good*/
    protected static final int HEADER_IS_GOOD = HEADER_IS_BAD + HEADER_IS_SIGNED;
    /** Battery ok value*/
    public static final int BATTERY_OK = 1;
    /** Battery low value*/
    public static final int BATTERY_LOW = 2;
    /** Battery very low value*/
    public static final int BATTERY_VERY_LOW = 3;
    /** Battery bad value*/
    public static final int BATTERY_BAD = 4;
    /** Logger non-volatile memory size */
    public static final int LOGGER_MAX_MEMORY_SIZE = 524288;
    /** Default maximum interval count for a single logger */
    public static final int MAXIMUM_INTERVAL_COUNT = 1;
    /** Status code for unlimited log samples*/
    public static final int INFINITE_LOG_SAMPLES = Integer.MAX_VALUE;
    /** Lets just say the silly logger really screwed up and returned crap ...*/
    public static final int STATUS_UNKNOWN = 0;
    /** Logger is stopped*/
    public static final int STATUS_STOPPED = 1;
    /** Logger is running and logging data*/
    public static final int STATUS_LOGGING = 2;
    /** Logger is delayed, but thinks its running*/
    public static final int STATUS_TRIGGER = 3;
    /** Logger is the stealthy logger, which is delayed. */
    public static final int STATUS_DELAYED = 4;
    /** Needed to say "I don't know status" other than return -1*/
    public static final int STATUS_NOT_SUPPORTED = 5;
    /** Username values for User written to header*/
    public static final String DEFAULT_USER_NAME = "Unknown username";
    
    /**
     * The default constructor creates a seriously boring object
     */
    OLogger()
    {
        // The no-argument constructor only creates the channel group; data sets, tags, channels
        // and launch parameters stay null until initObject is called.
        initChannelGroup();
    }

    /**
     * Constructor
     * @param start the OnsetSystem reference
     * @param usbLogger the device
     */
    OLogger(OnsetSystem start, ODevice usbLogger)
    {
        // Must come first: OTagDataList and OLaunchParameters are built with this logger and may
        // read the system or device from it.
        setOnsetSystem(start);
        setDevice(usbLogger);
        m_objDataSetCollection = new ArrayList();
        m_objTagDataList = new OTagDataList(this);
        m_objChannelCollection = new ArrayList();
        m_objLaunchParams = new OLaunchParameters(this);
        m_bStatic = false;
        setHeaderWasRecovered(false);
        // The channel group is always a fresh empty list here, so a constructed logger never
        // shares it with another.
        initChannelGroup();
    }
    
    /**
     * Shared by both constructors so getChannelGroup never returns null after construction.
     */
    private void initChannelGroup()
    {
        setChannelGroup(new ArrayList());
    }

    // constants and class variables
    public final int ALARM_CHANNEL_COUNT = 0; //alarm channels to create
    /**
     * U30-specific product ID.
     */
    public static final int U30_PID = 0x0301;
    private OnsetSystem onsetSystem = null;
    /** The reference to this device.*/
    private ODevice device = null;
    /** reference to the OConnect class*/
    private OConnect oConnect = null;
    /** launch parameters object */
    protected OLaunchParameters m_objLaunchParams = null;
    /** The latest response from the logger.*/
    protected OResponseData m_objResponseData = null;
    /** Collection of ODataSets.*/
    protected ArrayList m_objDataSetCollection;
    /** The collection of preprocess tags*/
    protected OTagDataList m_objTagDataList;
    /** Collection of OChannel objects*/
    protected ArrayList<OChannel> m_objChannelCollection;
    /** Array of values for time */
    protected double[] m_dblTimeArray;
    /** The command we will send to the logger */
    protected byte[] m_byCommand = new byte[8];
    /** The response received from the logger */
    protected byte[] m_byResponse = new byte[256];
    /** The value we retrieve from the stop " td:tl " command*/
    private int m_iLastBlock;
    /** The return status in case we get a duplicate endpoint request*/
    protected int m_iLastStatus;
    /** Battery State*/
    protected int m_iBatteryState;
    /** Number of bytes per logging sample .*/
    private int sampleSize = 0;
    /** Event size .*/
    private int eventSize = 6;
    /** Delay to apply before reading response after a command*/
    private int readDelay = 200;
    /** Timezone offset (in milliseconds)*/
    private int tzOffset;
    /** Timezone offset minus daylight savings time (in milliseconds)*/
    private int rawTZOffset;
    /** The size of non-volatile memory in bytes.*/
    private int nativeMemorySize;
    /** The size of a HWA memory block */
    private int blockSize;
    /**If true, don't stop logger...*/
    protected boolean m_bStatic = false;
    /** Logger was launched? */
    protected boolean m_bStatusLaunched = false;
    /** Logger was delayed via IG button?*/
    protected boolean m_bStatusButton = false;
    /** Logger was delayed via delaysx? */
    protected boolean m_bStatusDelay = false;
    /** Logger is on hold via button change? */
    protected boolean m_bStatusOnHold = false;
    /** true if header was recovered, false if it wasn't */
    protected boolean m_bHeaderWasRecovered = false;
    /** true if voltage was read during the offload, false otherwise */
    private boolean voltageRead = false;
    /** Slow reading of RX/LX data flag */
    private boolean slowReadOkay = false;
    /** Base station version of a Launcher*/
    private int baseStationVersion;
    /** Base station PID of a Launcher*/
    private int baseStationPID;
    protected boolean m_bJustPowered = false;
    protected String m_strBatteryState;
    /** Start of the data in OMemoryMap*/
    private int startOfData;
        /** Is it supported?*/
    private boolean tempAlarmSupported = false;
        /** Alarm values to transmit with a launch*/
    protected double[] m_dblTempAlarmValues;
    protected double[] m_dblRHAlarmValues;


    
    /** Temporary storage of data read from a logger, intended to be used
     * to prepend data from a previous offload.
     */
    protected byte[] m_byPartialOffloadData;
    /** inner class which encapsulates most of the info about a launch*/
    protected  OLoggerParameters m_objLoggerParameters;
    /** indicates if this logger can use digital signatures of its header and data
     * records */
    private boolean loggerIsSigned = false;
    /** TRUE if the digital signature is valid */
    private boolean digitalSignatureValid = false;
    /** object used when creating digital signatures */
    private OSignParameters signParameters = null;
    /** if true, indicates power to accessory ports not available due to battery */
    private boolean optionPowerState = false;
    /** the serial number for this logger */
    private int iSerialNumber;
    /** the current Daily Temperature Fluctuation Profile for this logger */
    private int currentDTFP;
    /** Channel list, used for mapping RX channels with channels of other devices**/
    private ArrayList channelGroup;
    /** Version of the launcher used **/
    private short launcherVersion;
    private short originalLauncherVersion = -1;

    /**
     * Does what the two-argument constructor does, for objects made with the no-argument
     * constructor, except that the channel group is left as it is. Calling it again throws away
     * any existing data sets, tags, channels and launch parameters.
     */
    public void initObject(OnsetSystem sys, ODevice device) {
        setOnsetSystem(sys);
        setDevice(device);
        m_objDataSetCollection = new ArrayList();
        m_objTagDataList = new OTagDataList(this);
        m_objChannelCollection = new ArrayList();
        m_objLaunchParams = new OLaunchParameters(this);
        m_bStatic = false;
        setHeaderWasRecovered(false);

    }

    /**
     * Included so the assistant can build out the header to be saved on an abort launch
     * @param buffer A buffer used by the assistant to save the launch
     */
    public abstract boolean constructSensorData(DataOutputStream buffer);

    public abstract boolean needsReadout(); 
    /**
     * This method returns the true value for header items containing more than one sub item
     * i.c. Channel list fro a three channel U14 would contain 3 channels
     */
    public abstract boolean isAGroupHeading(int iPacketType);
   
    
    /**
     * @return Returns the voltage (in volts) at which the battery is considered dead.
     */
    protected abstract double getDeadBatteryVoltage(); 
    
    /**
     * @return Returns the voltage (in volts) at which the battery is considered low. 
     * Note: This should return the same value as getFullBatteryVoltage() if the
     * battery cannot be measured.
     */
    protected abstract double getLowBatteryVoltage();
    
    /**
     * @return Returns the voltage (in volts) at which the battery is considered full.
     * Note: This should return the same value as getLowBatteryVoltage() if the
     * battery cannot be measured.
     */
    protected abstract double getFullBatteryVoltage();

    /** Does the logger support a particular "service."
     * 
     * @param serviceName Service identifier.
     * @return True if the service is available.
     */
    public boolean isServiceAvailable( int serviceName )
    {return false;}
    
     
    public boolean isCommServiceAvailable( byte serviceByte )
    {return false;}
    
    @Override
    public boolean isDeviceLoggerFilter()
    {return false;}

    public boolean isEventBurstLoggingSupported()
    {return false;}

    /**
     * <i>Note:</i> This method won't work to determine if a state type channel is enabled. It can
     * only operate on actual measurement type channels since this information is on the device.
     * @return Any channels actually enabled for logging on the device?
     */
    public boolean isAnyChannelEnabled()
    {
        // Returns false when launch parameters or their channel list are missing, and also when no
        // channel is both real and enabled; derived (non-real) channels never count.
        if (this.getLaunchParameters() != null &&
            this.getLaunchParameters().getChannels() != null)
        {
            OChannel chan;
            for (int i=0; i<this.getLaunchParameters().getChannels().size(); i++)
            {
                chan = this.getLaunchParameters().getChannels().get(i);
                if (chan.isReal() &&
                    chan.isEnabled())
                {
                    return true;
                }
            }
        }
        else
        {
            return false;
        }
        return false;
    }

    /**
     * Do any real enabled channels exist whose type is neither 9 nor 10?
     * @return True if a real enabled channel of another type exists.
     */
    public boolean isAnyIntervalChannelEnabled()
    {
        // Same walk as isAnyChannelEnabled, but channel types 9 and 10 are skipped, so a logger
        // with only those types reports false.
        if (this.getLaunchParameters() != null &&
            this.getLaunchParameters().getChannels() != null)
        {
            OChannel chan;
            for (int i=0; i<this.getLaunchParameters().getChannels().size(); i++)
            {
                chan = this.getLaunchParameters().getChannels().get(i);
                if (chan.isReal() &&
                    chan.isEnabled() &&
                    chan.getChannelTypeIdentifier() != 9 &&
                    chan.getChannelTypeIdentifier() != 10)
                {
                    return true;
                }
            }
        }
        else
        {
            return false;
        }
        return false;
    }

    /**
     * By default, state and event channels cannot be enabled or disabled.
     * @return True if state or event measurement channels can be enabled/disabled.
     */
    public boolean canDisableStateEventChannels()
    {return false;}

    /**
     * Is this type of logger one that uses flash memory?
     * @return True if this type of logger uses flash memory; false if not.
     */
    public boolean usesFlashMemory()
    {return false;}


     public abstract void dumpHeaderToConsole();
    public abstract OTree generateHeaderTree(byte[] m_byLoggerData);


    public abstract double getBatteryPercentage();
    public abstract double getBatteryPercentage(double voltage);

    /**
     * @return the maximum time, in seconds, allowed between readings.
     */
    @Override
    public int getMaxStoptime() {
        // 60*60*24*365 = 31,536,000 seconds; leap days are not counted.
        return 31536000;    //(60*60*24*365) - one year
    }

    /**
     * Tells subclass to process device specific commands
     * @param dataBuffer The pointer to data.
     * @param dataBufferIndexIn The index of the byte to begin at.
     * @param commandChecked True if a RX, LX, HWA, or HW command has already been checked
     * @return The updated dataBufferIndex of the byte.
     */
    public int execLoggerSpecificCommands(byte[] dataBuffer, int dataBufferIndexIn, boolean commandChecked)
    {
        // When the caller has already checked the command, the returned index is reset to 0
        // instead of advancing; otherwise the index comes back unchanged, so the base class
        // consumes no bytes.
        if( commandChecked ) {
            return 0;
        }
        return dataBufferIndexIn;
    }

    /**
     * Are we phoning home?
     * @return The Phone Home flag.
     */
    public boolean loggerDevicePhoneHome()
    {return false;}

    /**
     * Get the loggers channel collection (keeps track of basic info about the logged channels
     * seen by the logger)
     * @return the logger channel collection
     */
    @Override
    public OLoggerChannels getLoggerChannels()
    {   
        return null;
    }
    
    /**
     * Get the loggers firmware version number
     * @return the firmware version number read from the logger
     */
    public String getLoggerFirmwareVersionNumber()
    {
        return null;
    }


    /**
     * Get the loggers hardware version number (Rx/LX)
     * @return the hardware version number read from the logger
     */
    public String getLoggerHardwareVersionNumber()
    {
        return null;
    }

    /**
     * Gets stealth setting (CHINA or FUTURE).
     * @return "FUTURE" or "CHINA", otherwise empty string.
     */
    @Override
    public String getStealthOptionText()
    {return "";}
    
    /* (non-Javadoc)
     * @see RalreVan.OLoggerInterface#isFirmwareUpgradeable()
     */
    @Override
    public boolean isFirmwareUpgradeable()
    {return false;}

    /**
     * True if this type of logger always needs the ASCII record delimiter after launching.
     * @return True if this type of logger always needs the ASCII record delimiter after launching.
     */
    @Override
    public boolean isASCIIRDSupported()
    {return false;}

    /**
     * Is changing the battery field replaceable?
     * @return True if supported; false if not.
     */
    @Override
    public boolean isBatteryFieldReplaceable()
    {return true;}

    /**
     * Is this logger designed to have a rechargeable battery (some older stowaways were)?
     * @return True if logger is a rechargeable type; false if not.
     */
    public boolean isBatteryRechargeable()
    {return false;}

    /**
     * Does logger support the logging stop button or change state button.
     * @return True if supported; false if not.
     */
    @Override
    public boolean isStopButtonSupported()
    {return false;}

    /**
     * Does logger support pressing button to restart a logger?
     * @return True if supported; false if not.
     */
    public boolean isButtonRestartSupported()
    {return false;}

    /**
     * Is this an option that supports stealth operation?
     * @return True if logger supports stealth operation; false if not.
     */
    @Override
    public boolean isStealthOptionSupported()
    {return false;}

    /**
     * Is this logger variable resolution based (at least partially) on its channels?
     * @return True if it is variable resolution; false otherwise.
     */
    public boolean isVariableResolutionSupported()
    {return false;}

    /**
     * Can this logger have a stop time?
     * @return true if its supported
     */
    @Override
    public boolean isStopTimeSupported() {
        return false;
    }

    /**
     * Does this model stop logging at any point (even if it isn't set, it should)
     * @return true if supported
     */
    @Override
    public boolean isWrapSupported() {
        return false;
    }

    /**
     * Does this type of logger have the choice of rechargeable or replaceable
     * batteries (under FH4+)?
     * @return True if logger has choices; false if not.
     */
    public boolean hasBatteryChoices()
    {return false;}

   
    
    
    
    /**
     *
     * @return true if the logger is configurable
     */
    public boolean isConfigurable() {
        return false;
    }
    
    /**
    *
    * @return true if temperature alarms are supported
    */
   public boolean isAlarmSupported() {
       return tempAlarmSupported;
   }

    /**
     *
     * @return true if fast logging is supported
     */
    public boolean isFastLoggingSupported()
    {return false;}

    public int[] getPossibleIntervalDivisors() {
        return new int[] {1,1};
    }

    
    /**
     * 
     * @return the supported alarm types, or null if none
     */
    public ALARM_TYPE[] getAlarmTypesSupported() {
        return null;
    }


    public int getDisplayInterval() {
        return 0;
    }

    
    /**
     * 
     * @param type the alarm type to look for
     * @return true if the alarm type is supported
     */
    public boolean getAlarmTypeSupported(ALARM_TYPE type) {
        // A null supported-types array is treated as "none supported", so subclasses may return
        // null rather than an empty array.
        if (getAlarmTypesSupported() == null) return false;
        for (ALARM_TYPE t: this.getAlarmTypesSupported()) {
            if (t == type) return true;
        }
        return false;
    }
    
    /**
     * 
     * @return the supported thermocouple types, or null if none
     */
    public THERMOCOUPLE_TYPES[] getThermocoupleTypesSupported() {
        return null;
    }
    
    
    /**
     * Sets whether temperature alarms are supported for this logger.
     * @param supported True if temperature alarms are supported.
     */
    public void setTempAlarmSupported(boolean supported) {
        this.tempAlarmSupported = supported;
    }
    
    /**
     * Get the temperature alarm values.
     * @return array of doubles for the temperature alarm values.
     */
    public double[] getTempAlarmValues() {
        return m_dblTempAlarmValues;
    } 

    /**
     * Set the temperature alarm values.
     * @param values array of doubles for the temperature alarm value.
     */
    public void setTempAlarmValues(double[] values) {
        m_dblTempAlarmValues = values;
    } 
    
    public void setRHAlarmSupported(boolean supported) {};
    
    /**
     * Get the relative humidity alarm values.
     * @return array of double for the RH alarm value (expressed in relative humidity)
     */
    public double[] getRHAlarmValues() {
        return m_dblRHAlarmValues;
    } 

    /**
     * Set the RH alarm values.
     * @param values array of doubles for the RH alarm high and low values.
     */
    public void setRHAlarmValues(double[] values) {
        m_dblRHAlarmValues = values;
    } 
    
    /**
     * 
     * @return the number of alarm channels
     */
    public int getAlarmChannelCount() {
        return 0;
    }
    
    /** Indicate if slow reads of RX/LX/onboard data is okay */
    public void setSlowReadOkay(boolean flag) {
        slowReadOkay = flag;
    }

    /** Is slow read okay? */
    public boolean isSlowReadOkay() {
        return slowReadOkay;
    }
    
    /**
     * U14 loggers only. Should read of RX/LX data be slow?
     * 
     * @return True if usually so.
     */
    public boolean willReadsBeSlow() {
        return false;
    }

    /**
     * Set base station version.
     * @param version
     */
    public void setBaseStationVersion(int version) {
        baseStationVersion = version;
    }
    
    /**
     * Get base station version.
     * @return the base station version
     */
    public int getBaseStationVersion(){
        return baseStationVersion;
    }

    /**
     * Set base station product PID.
     * @param PID
     */
    public void setBaseStationPID(int PID) {
        baseStationPID = PID;
    }
    
    /**
     * Get the backup battery percentage.
     * @return the backup battery percentage
     */
    public double getBackupBatteryPercentage() {
        return 100;
    }
    
    /**
     * Get the base station product PID.
     * @return the base station product PID
     */
    public int getBaseStationPID() {
        return baseStationPID;
    }
    
    /**
     * Is this particular logger behaving like one of the current ones?
     * @return True if it behaves like a current device.
     */
    @Override
    public boolean isODeviceCurrent()
    {
        return true;
    }

    /**
     * @return Returns the vendor name.
     */
    public String getVendorName() {
        return LOGGER_MFG_NAME;   
    }

    /**
     * @return Returns the channels.
     */
    public ArrayList<OChannel> getChannels() {
        return m_objChannelCollection;
    }

    /**
     * @param channels The channels to set.
     */
    public void setChannels(ArrayList channels) {
        m_objChannelCollection = channels;
    }

    /** Given a data set collection index, get the data set.
     * @param datasetID index to use.
     * @return Requested data set.
     */
    public ODataSet getDataSet(int datasetID)
    {
        try
        {
            // Any failure, such as a bad index or a collection not yet created, is turned into
            // null; callers must check for null instead of catching.
            return (ODataSet)m_objDataSetCollection.get(datasetID);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    /* (non-Javadoc)
     * @see RalreVan.ODataSetSource#getDataSet()
     */
    @Override
    public ODataSet getDataSet()
    {
        try
        {
            return getDataSet(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /** Add data set obj at specified index
     * @param datasetID index value.
     * @param dataSet obj to add.
     */
    public void addDataSet(int datasetID, ODataSet dataSet)
    {
        // Inserting at an index shifts later data sets up, so earlier indexes held by callers may
        // then point at a different data set.
        m_objDataSetCollection.add(datasetID, dataSet);
    }
    public void addDataSet(ODataSet dataSet)
    {
        m_objDataSetCollection.add(dataSet);
    }
    /** Set specified data set.
     * @param datasetID data set number.
     * @param dataSet obj to add.
     */
    public void setDataSet(int datasetID, ODataSet dataSet)
    {
        // Unlike getDataSet, this throws when the index is out of range.
        m_objDataSetCollection.set(datasetID, dataSet);
    }
    /** Given a data set collection index, delete the data set obj and
     * its sub objs.
     * @param datasetID ID used to locate data set obj in collection.
     * @return Result - true if successful - otherwise false.
     */
    public boolean deleteDataSet(int datasetID)
    {
        try
        {
            // If no data set exists at the index, getDataSet returns null and the call here
            // throws, so the method returns false and nothing is removed.
            getDataSet(datasetID).deleteCollections();
            // Removing by index shifts the data sets after it down by one.
            m_objDataSetCollection.remove(datasetID);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    /** Default behavior for deleting data set from collection.
     * @return Result - true if successful - otherwise false.
     */
    public boolean deleteDataSet()
    {
        try
        {
            return deleteDataSet(0);
        }
        catch (Exception e)
        {
            return false;
        }
    }


    /** Get start of data on next launch */
    public int getStartOfData()
    {
        return this.startOfData;
    }

    /** Set start of data on next launch */
    public void setStartOfData(int startOfData)
    {
        this.startOfData = startOfData;
    }

    /** Try to read calibration data from the logger.  These
     * values have the old style 0-65535 calibration units.
     */
    public boolean readCalibrationData()
    {return false;}

    public boolean openCalFile(String calFileName) {
        return false;
    }

    /** Try to write calibration data to the logger.  These
     * values should be old style 0-65535 calibration units.
     */
    public boolean writeCalibrationData()
    {return false;}

    public short readCrystalCalValue() {
        // 0xFFFF cast to short is -1, so "no value" reads as all bits set.
        return (short)0xFFFF;
    }

    /** This method should be invoked when a stop/restart call is made for
     * those cases where this software is rigging up its own structures
     * (specifically its own dataset, channel and sample array objects)
     * so we can check if the user has interacted with the logger UI.
     * If so, the software should bail on its processing and switch
     * (logically or in the UI) to parsing native logger memory.
     * */
    @Override
    public void checkForUIInteraction(ODataSet dataSet)
    {
        //first log we've been invoked, so the key to
        //know that we're inside method is there . . .
        this.getOnsetSystem().writeLoggingMessage("Inside and leaving the checkForUIInteraction method in OLogger.class");
    }

    public int getDeploymentNumber()
    {
        // Throws if launch parameters were never created, as with the no-argument constructor.
        return getLaunchParameters().getDeploymentCount();
    }


    public String getBatteryStateString()
    {
        return m_strBatteryState;
    }
    public void setBatteryStateString(String batteryState)
    {
        m_strBatteryState=batteryState;
    }

    public static int getLoggerStatus(ODevice logger, OnsetSystem onsetsys)
    {
        return 0;
    }

    public static double log10(double value)
    {
        // Change of base: log10(x) = ln(x)/ln(10). For 1000 this gives about 3, possibly with a
        // tiny rounding error; 0 gives -Infinity and negative values give NaN.
        double result = Math.log(value) / Math.log(10);
        return result;
    }

    public int getLastStatus()
    {
        // A nonzero status from the connection takes priority and leaves the locally stored status
        // untouched. This throws if no OConnect has been set.
        int lastStatus = getOConnect().getLastStatus();
        if (lastStatus != 0)
        {
            return lastStatus;
        }

        // The stored status is read once: it is reset to STATUS_UNKNOWN, so a second call without
        // a new setLastStatus returns 0 unless the connection reports something.
        lastStatus = m_iLastStatus;
        m_iLastStatus = STATUS_UNKNOWN;
        return lastStatus;
    }

    public void setLastStatus(int lastStatus)
    {
        m_iLastStatus = lastStatus;
    }

    public boolean isLaunched()
    {
        return m_bStatusLaunched;
    }

    public boolean isOnTrigger()
    {
        return m_bStatusButton;
    }

    public boolean isOnDelay()
    {
        return m_bStatusDelay;
    }

    public boolean isOnHold()
    {
        return m_bStatusOnHold;
    }

    public boolean isRunning()
    {
        // Running means launched with no hold, delay or trigger. The non-short-circuit & only
        // evaluates both simple getters.
        return (isLaunched() && !isOnHold() && (!isOnDelay() & !isOnTrigger()));
    }

    public boolean isPowerFailed()
    {
        // The flags match isRunning except that launched is false: a cleared status with no hold,
        // delay or trigger pending is read as a power failure.
        return (!isLaunched() && !isOnHold() && (!isOnDelay() & !isOnTrigger()));
    }

    public void setOnTrigger(boolean triggered)
    {
        m_bStatusButton = triggered;
    }

    public void setOnDelay(boolean delayed)
    {
        m_bStatusDelay = delayed;
    }

    public void setStatusLaunched(boolean launched)
    {
        m_bStatusLaunched = launched;
    }

    public void setStatusOnHold(boolean hold)
    {
        m_bStatusOnHold = hold;
    }

    /**
     * A static logger is one that can have its start/stop status changed by the
     * user through the button pad.
     * True if its hardware dependent.
     */
    public boolean isStatic()
    {
        return m_bStatic;
    }

    /**
     * A static logger is one that can have its start/stop status changed by the
     * user through the button pad.
     * @param isStatic true if its hardware dependent.
     */
    public void setStatic(boolean isStatic)
    {
        m_bStatic = isStatic;
    }

    /**
     * Clears every waiting state before marking the logger launched, so afterwards isRunning is
     * true.
     */
    public void setRunning()
    {
        setOnTrigger(false);
        setOnDelay(false);
        setStatusOnHold(false);
        setStatusLaunched(true);
        return;
    }

    public void setStatusUnknown()
    {
        // Reuses setRunning to clear trigger, delay and hold, then drops launched. This leaves the
        // exact flag combination that isPowerFailed reports as true.
        setRunning(); //sets all the other values good
        setStatusLaunched(false);
        return;
    }

    public OResponseData getResponseData()
    {
        return m_objResponseData;
    }

    /** Sets response data structure nicely.
     * @param loggerData The byte[] extracted from the logger.
     */
    public void setResponseData(byte[] loggerData)
    {
        // m_objResponseData is never created in this class, so a subclass must assign it before
        // this is called or this line throws. The array is stored, not copied, and the read
        // position starts again at 0.
        m_objResponseData.m_byLoggerData = loggerData;
        m_objResponseData.setBufferLength(loggerData.length);
        m_objResponseData.setResponseLength(loggerData.length);
        m_objResponseData.setCurrentIndex(0);
    }

    public OTagDataList getTagCollection()
    {
        return m_objTagDataList;
    }

    /** Given an index, get the tag from the collection.
     * @param unTagIndex Index of tag requested.
     * @return Requested tag.
     */
    public OTagData getTag(int unTagIndex)
    {
        // Only the first argument selects the tag; the other two are always passed as 0.
        return m_objTagDataList.getTag(unTagIndex, 0, 0);
    }

    public void setTagCollection(OTagDataList list)
    {
        m_objTagDataList = list;
    }

    public void setBlockSize(int size) {
        blockSize = size;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Tells internal memory size. Don't forget to set the blocksize
     * along with it...
     * @param size Memory size in bytes.
     */
    public void setMemorySize(int size)
    {
        // Stored in the launch parameters, not in a field here, so it is lost if the launch
        // parameters are replaced.
        getLaunchParameters().setMemorySize(size);
    }

    @Override
    public int getMemorySize()
    {
        return getLaunchParameters().getMemorySize();
    }

    public String getModel()
    {
        return "";
    }

    /**
     * Gets header creation time set upon launch.
     * @return Calendar objects set to header creation time.
     */
    public Calendar getHeaderCreated()
    {
        return getLaunchParameters().getCreationDate();
    }

    public boolean wasHeaderRecovered()
    {
        return m_bHeaderWasRecovered;
    }

    public void setHeaderWasRecovered(boolean isRecovered)
    {
        m_bHeaderWasRecovered = isRecovered;
    }


    public boolean isJustPowered()
    {
        return m_bJustPowered;
    }

    public void setJustPowered(boolean justPowered)
    {
        m_bJustPowered = justPowered;
    }

    /** Reference to the OnsetSystem.*/
    public OnsetSystem getOnsetSystem()
    {
        return this.onsetSystem;
    }

    /** Reference to the OnsetSystem.*/
    public void setOnsetSystem(OnsetSystem newOnsetSystem)
    {
        this.onsetSystem = newOnsetSystem;
    }

    /**
     * Gets sample size.
     * @return The int value.
     */
    protected int getSampleSize()
    {
        return sampleSize;
    }

    /**
     * Sets sample size.
     * @param sampleSize The int value.
     */
    public void setSampleSize(int sampleSize)
    {
        this.sampleSize = sampleSize;
    }

    /**
     * Gets event size.
     * @return The int value.
     */
    protected int getEventSize()
    {
        return eventSize;
    }

    /**
     * Sets event size.
     * @param eventSize The int value.
     */
    public void setEventSize(int eventSize)
    {
        this.eventSize = eventSize;
    }

    /**
     * Gets delay value in milliseconds..
     * @return The delay.
     */
    public int getReadDelay()
    {
        return readDelay;
    }

    /**
     * Sets delay value in milliseconds..
     * @param delay The delay.
     */
    public void setReadDelay(int delay)
    {
        readDelay = delay;
    }

    /**
     * Gets tzOffset.
     * @return total timezone offset, in milliseconds
     */
    public int getTZOffset()
    {
        return tzOffset;
    }

    /**
     * Sets tzOffset.
     * @param newTZOffset total timezone offset, in milliseconds
     */
    public void setTZOffset(int newTZOffset)
    {
        tzOffset = newTZOffset;
    }
    /**
     * Gets rawTZOffset.
     * @return timezone offset (not DST), in milliseconds
     */
    public int getRawTZOffset()
    {
        return rawTZOffset;
    }

    /**
     * Sets rawTZOffset.
     * @param newStartRawTZOffset timezone offset (not DST), in milliseconds
     */
    public void setRawTZOffset(int newStartRawTZOffset)
    {
        rawTZOffset = newStartRawTZOffset;
    }

    public void setTimeZoneOffsets()
    {
        // The start offset is kept in seconds and converted to milliseconds here; for example 3600
        // s becomes 3,600,000 ms.
        setTZOffset(getLaunchParameters().getStartTZOffset()*1000);
        // With DST in effect, the raw offset is the total minus one hour (3,600,000 ms). Example:
        // total -14,400,000 ms becomes raw -18,000,000 ms.
        if (isTZisDST())
        {
            setRawTZOffset(getTZOffset()-3600000); //subtract 1 hour
        }
        else
        {
            setRawTZOffset(getTZOffset());
        }
    }

    public int getStartTZOffset()
    {return getLaunchParameters().getStartTZOffset();}

    public void setStartTZOffset(int newStartTZOffset)
    {getLaunchParameters().setStartTZOffset(newStartTZOffset);}

    public boolean isTZisDST()
    {return getLaunchParameters().isTZisDST();}

    public void setTZisDST(boolean newTZisDST)
    {getLaunchParameters().setTZisDST(newTZisDST);}

    public String getStartTZString()
    {return getLaunchParameters().getStartTZString();}

    public void setStartTZString(String newStartTZString)
    {getLaunchParameters().setStartTZString(newStartTZString);}

    /**
     * Get the voltageRead status.
     * @return True if a battery read was performed during the offload.
     */
    public boolean getVoltageRead()
    {
        return voltageRead;
    }

    /**
     * Set the voltageRead status.
     * @param value True if a battery read was performed during the offload.
     */
    public void setVoltageRead(boolean value)
    {
        voltageRead = value;
    }

    /* (non-Javadoc)
     * @see RalreVan.OLoggerInterface#closeLoggerConnection()
     */
    @Override
    public void closeLoggerConnection()
    {
        if (getOConnect() != null)
        {
            getOConnect().close();
        }
    }

    /** This method returns the logger launch parameters object
     * to its caller.
     *
     * @return the launch parameters
     */
    @Override
	public OLaunchParameters getLaunchParameters()
    {
        return m_objLaunchParams;
    }
    
    public OLoggerParameters getLoggerParameters() {
        return m_objLoggerParameters;
    }
    
    public void setLoggerParameters(OLoggerParameters params) {
        m_objLoggerParameters = params;
    }

    /**
     * @return the intervals of the launch parameters.
     */
    @Override
    public ArrayList getIntervalCollection()
    {
        return getLaunchParameters().getIntervals();
    }

    public int getLoggerIntervalCount()
    {
        return getLaunchParameters().getIntervalCount();
    }

    /**
     * Get the logging interval.
     * @return Returns the interval.
     */
    @Override
    public double getLoggingInterval() {
        return getLaunchParameters().getLoggingInterval();
    }

    /**
     * @return Returns the samplingInterval.
     */
    public double getSamplingInterval() {
        return getLaunchParameters().getSamplingInterval();
    }

    /**
     * @return Returns the delay.
     */
    public int getDelay() {
        return getLaunchParameters().getDelay();
    }

    /**
     * @param delay The delay to set.
     */
    public void setDelay(int delay) {
        getLaunchParameters().setDelay(delay);
    }

    /**
     * @return Returns the vendorID.
     */
    public short getVendorID() {
        return getLaunchParameters().getVendorID();
    }

    /**
     * @param vendorID sets the vendor id.
     */
    public void setVendorID(short vendorID) {
        getLaunchParameters().setVendorID(vendorID);
    }

    /**
     * @return Returns the productID.
     */
    public short getProductID() {
        return getLaunchParameters().getProductID();
    }

    /**
     * @param productID The productID to set.
     */
    public void setProductID(short productID) {
        getLaunchParameters().setProductID(productID);
    }

    /**
     * @return Returns the versionNumber.
     */
    @Override
    public short getLoggerVersionNumber()
    {
        try {
            // The live device's version is preferred. Any failure, including no device attached
            // (null), falls back to the version stored in the launch parameters. The cast keeps
            // only the low 16 bits.
            return (short) getDevice().getVersionNumber();
        }
        catch (Exception e)
        {
            return getLaunchParameters().getVersionNumber();
        }
    } 
    
    /**
     * @param versionNumber The versionNumber to set.
     */
    public void setVersionNumber(short versionNumber) {
        getLaunchParameters().setVersionNumber(versionNumber);
    }

    /**
     * @return Returns the manufacturer.
     */
    public String getManufacturer() {
        return getLaunchParameters().getManufacturer();
    }

    /**
     * @param manufacturer The manufacturer to set.
     */
    public void setManufacturer(String manufacturer) {
        getLaunchParameters().setManufacturer(manufacturer);
    }

    /**
     * @return Returns the productName.
     */
	public String getProductName() {
        // Grab the product name from the USB Device if available
        if(getDevice() != null) {
            // A null or empty device description falls back to the launch parameters, so a
            // connected device's own name always wins when present.
            if((getDevice().getDescription() != null) && (!getDevice().getDescription().isEmpty())) {
                return getDevice().getDescription();
            }
        }
        // otherwise grab it from the launch parameters
        return getLaunchParameters().getProductName();
    }

    /**
     * @param productName The productName to set.
     */
    public void setProductName(String productName) {
        getLaunchParameters().setProductName(productName);
    }

    /**
     * @return Returns the lastLaunchTime.
     */
    @Override
	public Calendar getLastLaunchTime() {
        return getLaunchParameters().getLastLaunchTime();
    }

    /**
     * @param lastLaunchTime The lastLaunchTime to set.
     */
    public void setLastLaunchTime(Calendar lastLaunchTime) {
        getLaunchParameters().setLastLaunchTime(lastLaunchTime);
    }

    /**
     * @return Returns the deploymentCount.
     */
    public int getDeploymentCount() {
        return getLaunchParameters().getDeploymentCount();
    }

    /**
     * @param deploymentCount The deploymentCount to set.
     */
    public void setDeploymentCount(int deploymentCount) {
        getLaunchParameters().setDeploymentCount(deploymentCount);
    }

    /** Sets the logging interval.
     * @param newInterval Value to use.
     */
    public void setLoggingInterval(double newInterval)
    {
        getLaunchParameters().setLoggingInterval(newInterval);
    }

    public void setSamplingInterval(double newInterval)
    {
        getLaunchParameters().setSamplingInterval(newInterval);
    }

    public int getIntervalRemainder()
    {
        return getLaunchParameters().getIntervalRemainder();
    }

    public void setIntervalRemainder(int newRemainder)
    {
        getLaunchParameters().setIntervalRemainder(newRemainder);
    }

    /**
     * @return Returns the launchDescription.
     */
    @Override
	public String getLaunchDescription() {
        return getLaunchParameters().getLaunchDescription();
    }

    /**
     * @param launchDescription The launchDescription to set.
     */
    public void setLaunchDescription(String launchDescription) {
        getLaunchParameters().setLaunchDescription(launchDescription);
    }

    /**
     * @return Returns the launchingUserName.
     */
    public String getLaunchingUserName() {
        return getLaunchParameters().getLaunchingUserName();
    }

    /**
     * @param launchingUserName The launchingUserName to set.
     */
    public void setLaunchingUserName(String launchingUserName) {
        getLaunchParameters().setLaunchingUserName(launchingUserName);
    }

    /**
     * @return Returns the launchType.
     */
    public int getLaunchType() {
        return getLaunchParameters().getLaunchType();
    }

    /**
     * @param launchType The launchType to set.
     */
    public void setLaunchType(int launchType) {
        getLaunchParameters().setLaunchType(launchType);
    }

    public Calendar getCreationDate()
    {
        return getLaunchParameters().getCreationDate();
    }
    
    public void setCreationDate(Calendar created)
    {
        getLaunchParameters().setCreationDate(created);
    }
    
    /**
     * @return Returns the serialNumber.
     */
    public String getSerialNumber() {
        return getLaunchParameters().getSerialNumber();
    }

    /**
     * @param serialNumber The serialNumber to set.
     */
    public void setSerialNumber(String serialNumber) {
        // The string is stored before parsing, so a non-numeric serial is kept in the launch
        // parameters even though parseInt then throws NumberFormatException and the int serial is
        // not updated.
        getLaunchParameters().setSerialNumber(serialNumber);
        setISerialNumber(Integer.parseInt(serialNumber));
    }

    /**
     * @return Returns the dTFBehavior.
     */
    public short getDTFBehavior() {
        return getLaunchParameters().getDTFBehavior();
    }

    /**
     * @param behavior The dTFBehavior to set.
     */
    public void setDTFBehavior(short behavior) {
        getLaunchParameters().setDTFBehavior(behavior);
    }

    /**
     * @return Returns the dTFVersion.
     */
    public short getDTFVersion() {
        return getLaunchParameters().getDTFVersion();
    }

    /**
     * @param version The dTFVersion to set.
     */
    public void setDTFVersion(short version) {
        getLaunchParameters().setDTFVersion(version);
    }

    /**
     * @return Returns the startBattery.
     */
    public double getStartBattery() {
        return getLaunchParameters().getStartBattery();
    }

    /**
     * @param battery The startBattery to set.
     */
    public void setStartBattery(double battery) {
        getLaunchParameters().setStartBattery(battery);    
    }

    /**
     * @return the intervals of the launch parameters.
     */
	public ArrayList getLoggerIntervalCollection(){
        return getLaunchParameters().getIntervals();
    }

    /**
     * Tells the maximum number of intervals.
     * @return The maximum number of intervals.
     */
    public int getMaxIntervals()
    {
        return MAXIMUM_INTERVAL_COUNT;
    }

    /** Gets the logging interval in seconds.
     * @return -1 if the interval hasn't been assigned yet.
     */
    public double getInterval() {
        // -1 is the marker for "no interval yet"; a real interval is in seconds, so callers must
        // test for a negative value and not for 0.
        if( (getLaunchParameters() != null) && (getLaunchParameters().getIntervals() != null) && (getLaunchParameters().getIntervals().size() > 0) ) {
            return getLaunchParameters().getLogIntervalSeconds(0);
        } else {
            return -1;
        }
    }

    /**
     * Gets the requested interval in seconds.
     * @param intervalID The interval ID.
     * @return -1 if the interval hasn't been assigned yet.
     */
    public double getInterval(int intervalID) {
        // Only the upper bound is checked; a negative intervalID passes this test and goes on to
        // getLogIntervalSeconds.
        if( (getLaunchParameters() != null) && (getLaunchParameters().getIntervals() != null) && (getLaunchParameters().getIntervals().size() > intervalID) ) {
            return getLaunchParameters().getLogIntervalSeconds(intervalID);
        } else {
            return -1;
        }
    }

    /**
     * @return Returns the interval in seconds for all intervals, or null if there are none.
     * (i.c. if (getIntervals() != null) int one = getIntervals()[0];)
     */
    public double[] getIntervals() {
        // Returns null, not an empty array, when there are no intervals; the array is a new copy,
        // so changing it does not change the intervals.
        if( (getLaunchParameters() != null) && (getLaunchParameters().getIntervals() != null) && (getLaunchParameters().getIntervals().size() > 0) ) {
            int size = getLaunchParameters().getIntervals().size();
            double[] intervals = new double[size];
            for( int i=0; i<size; i++) {
                intervals[i] = getLaunchParameters().getLogIntervalSeconds(i);
            }
            return intervals;
        } else {
            return null;
        }
    }

    /** Get the number of intervals.
     * @return  number of valid intervals.
     */
    public int getIntervalCount()
    {
        int count = 0;
        if ((getLaunchParameters() != null) && (getLaunchParameters().getIntervals() != null) )
        {
             count = getLaunchParameters().getIntervals().size();
        }
        return count;
    }

    /** Sets interval time in seconds.
     * @param newInterval Time value to use.
     * @param intervalID Interval index.
     */
    public void setIntervalTime(int intervalID, double newInterval)
    {
        // Out-of-range IDs are ignored without any error.
        if( (getLaunchParameters() != null) && (getLaunchParameters().getIntervals() != null) && (getLaunchParameters().getIntervals().size() > intervalID) ) {
            OIntervalItem interval = getLaunchParameters().getIntervalItem(intervalID);
            interval.setLogIntervalSeconds(newInterval);
        }
    }

    /**
     * Clears the intervals of the launch parameters.
     */
    public void clearIntervals()
    {
        if( (getLaunchParameters() != null) && (getLaunchParameters().getIntervals() != null) ) {
            getLaunchParameters().clearIntervals();
        }
    }

    /** Get current logging interval.  For loggers with just one
     * logging interval, this is the same as getInterval().
     * @return Interval in seconds.
     */
    public double getCurrentInterval() {
        return getInterval();
    }


    /**
     * Create the array of time values
     * @param itemCount number of sample points
     * @return True if successful, false if not.
     */
    public boolean createTimeArray(int itemCount)
    {
        try
        {
            // A negative itemCount throws NegativeArraySizeException, which is caught and gives
            // false. Running out of memory is an Error and is not caught. Any earlier time array
            // is replaced.
            m_dblTimeArray = new double[itemCount];
            return true;            
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** For dual light/occupancy channels based on 2 light/occupancy
     * input (state) channels, create 4 derived state channels from them.
     * Logic is as follows:
     * <li>Lights on, occupied -> Inuse channel
     * <li>Lights on, unoccupied -> Idle channel
     * <li>Lights off, occupied -> Turn off lights? channel
     * <li>Lights off, unoccupied -> Safe state channel
     * @param dataSet ODataSet with 2 light/occupancy channels, which could be at most any place in the array.
     * Just one walk down the array will do it.
     */
    public void createLightOccupancyChannels(ODataSet dataSet)
    {
        OChannel lightChooser = null; //light state channel
        OChannel occupancyChooser = null;   //occupancy state channel
        // Index of the later of the two source channels found; the four derived channels are
        // inserted right after it.
        int highIndex = 0;  //highest occurrance of light/occupancy channels

        ArrayList list = dataSet.getChannels();
        OChannel chan;
        for (int i=0; i<list.size(); i++)
        {
            chan = (OChannel)list.get(i);
            // Checked before the current channel is looked at, so when both sources are found the
            // remaining channels are skipped.
            if ((lightChooser != null) && (occupancyChooser != null))
            {
                this.getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Found a light and occupancy channel.");
                break; //we found the channels we want
            }

            // The non-short-circuit & here still evaluates every operand; only a real, enabled
            // state channel (type 10) can be a light (state type 4) or occupancy (state type 3)
            // source. Only the first of each is used.
            if (chan.isReal() &&
                (chan.getChannelTypeIdentifier() == 10) &
                chan.isEnabled()) //if real state type channel
            {
                //is it really a matching light channel?
                if ((lightChooser == null) &&
                    (chan.getStateType() == 4))
                {
                    this.getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Found a light channel.");
                    lightChooser = chan;
                    if (highIndex < i)
                    {
                        highIndex = i;
                    }
                }
                else
                //is this a matching occupancy channel?
                if ((occupancyChooser == null) &&
                    (chan.getStateType() == 3) &
                    chan.isEnabled())
                {
                    this.getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Found an occupancy channel.");
                    occupancyChooser = chan;
                    if (highIndex < i)
                    {
                        highIndex = i;
                    }
                }
            }
        }

        // Example: light at index 2 and occupancy at index 5 give highIndex 5, so the new channels
        // go to positions 6, 7, 8 and 9.
        int bitOffset = highIndex;

        if ((lightChooser != null) && (occupancyChooser != null))
        {
            //build out new channels here.  Make sure they are enabled.
            try
            {
                OChannel newStateChan;
                // Each channel is inserted right after the previous one, so they appear in the
                // order 5, 6, 7, 8. The same position is also used as the channel's parallel
                // value.
                bitOffset++;
                newStateChan = createLightOccupancyChannel(lightChooser, 5, highIndex, bitOffset);
                dataSet.insertChannelObject(newStateChan, bitOffset);
                bitOffset++;
                newStateChan = createLightOccupancyChannel(lightChooser, 6, highIndex, bitOffset);
                dataSet.insertChannelObject(newStateChan, bitOffset);
                bitOffset++;
                newStateChan = createLightOccupancyChannel(lightChooser, 7, highIndex, bitOffset);
                dataSet.insertChannelObject(newStateChan, bitOffset);
                bitOffset++;
                newStateChan = createLightOccupancyChannel(lightChooser, 8, highIndex, bitOffset);
                dataSet.insertChannelObject(newStateChan, bitOffset);             
                // The enabled size is raised only after all four insertions succeed. If an
                // insertion throws, the channels already added stay, but the enabled count is not
                // raised.
                dataSet.setEnabledSize(dataSet.getEnabledSize() + 4);
            } //end try building light/occupancy channels
            catch (Exception e)
            {
                this.getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Exception building light occupancy channels: " + e.getLocalizedMessage());
                OSwingUtilities.printStackTrace(e, this.getOnsetSystem());
            } //end catching a problem
        } //end adding lights with occupancy channels
    } //end method

    private OChannel createLightOccupancyChannel(OChannel lightChooser, int newStateType,
                                                    int physicalChanNbr, int prlValue)
    {
        // The derived channel copies the light channel's bit size; its physical channel number is
        // set to highIndex, not the light channel's own index.
        int binarySize = lightChooser.getBitSize();
        int parallelValue = prlValue;

        //create the channel and set the parallel stuff
        OChannel newStateChan = new OChannel(binarySize, parallelValue, this.m_objChannelCollection.size(),
                                            10, true, this);
        newStateChan.setStateType(newStateType);
        newStateChan.setIsDerived(true); //mark the channel as a derived channel
        // Derived channels are not real, so isAnyChannelEnabled and the source search above both
        // ignore them.
        newStateChan.setReal(false);    //already flagged as offspring, but do it anyhow

        OMeasurement measurement = null;
        // Only state types 5 to 8 are handled. Any other value leaves measurement null, and the
        // calls that follow throw NullPointerException.
        switch (newStateType) {
            case 5:
                measurement = new OMLightsOnOccupied();
                break;
            case 6:
                measurement = new OMLightsOnUnoccupied();
                break;
            case 7:
                measurement = new OMLightsOffOccupied();
                break;
            case 8:
                measurement = new OMLightsOffUnoccupied();
                break;
        }

        newStateChan.setMeasurementObj(measurement);

        // Time to set the channels up.
        newStateChan.setLongDescription(measurement.getLongProp());
        newStateChan.setShortDescription(measurement.getProp());
        // The same argument fills both the "0.true" and "0.false" message patterns, giving the
        // high and low text for the state.
        MessageFormat format = new MessageFormat(olmessageBundle.getString("0.true"));
        Object args[] = {measurement.getProp()};
        newStateChan.setChannelHighDescription(format.format(args));
        format = new MessageFormat(olmessageBundle.getString("0.false"));
        newStateChan.setChannelLowDescription(format.format(args));
        newStateChan.setPhysicalChannelNumber(physicalChanNbr);
        return newStateChan;
    }

    /**
     * @param pointNumber The pointNumber to retrieve the appropriate index in array.
     * @return timeArray The time corresponding with that pointNumber.
     */
    public double getTimeValue(int pointNumber)
    {
        // Out of range, negative or a missing array all give -1, which cannot be told apart from a
        // stored time of -1.
        if ((m_dblTimeArray != null) &&
            (pointNumber >= 0) &&
            (pointNumber < m_dblTimeArray.length))
        {
            return m_dblTimeArray[pointNumber];
        }
        // Filtered out an inappropriate point number
        return -1;
    }

    /**
     * Get a copy of the internal time array, a set isn't provided.
     * @return A double array of values across the timebase.
     */
    public double[] getTimeArray()
    {
        if (m_dblTimeArray != null)
        {
            // A defensive copy: callers may change the result without affecting the stored times.
            return m_dblTimeArray.clone();
        }
        else
        {
            return new double[0]; //return an empty array
        }
    }

    /**
     * Get the internal time array, a set isn't provided.
     * @return A double array of values across the timebase.
     */
    public double[] getTimeArrayReference()
    {
        if (m_dblTimeArray != null)
        {
            // Returns the live array, so writes by the caller change the stored times. When there
            // is none, a new empty array is returned and writes to it are lost.
            return m_dblTimeArray;
        }
        else
        {
            return new double[0]; //return an empty array
        }
    }

    /**
     * @param pointNumber The pointNumber to retrieve the appropriate index in array.
     */
    public void setTimeValue(int pointNumber, double timeValue)
    {
        try {
            // A null array and an out-of-range index are both caught here; the message always says
            // "null" even for a bad index.
            m_dblTimeArray[pointNumber] = timeValue;
        } catch (Exception e) {
            System.out.println("setTimeValue: array is null");
        }
    }

    /**
     * Tells what prelaunch checks to possibly perform.
     * @return Array of what to perform
     */
    @Override
	public int[] getPrelaunchWarning(boolean[] wasButtonPressed)
    {
        return null;
    }

    /**
     * Tells what button pressing does.
     * @return The button option.
     */
    public int getPrelaunchButtonOption()
    {
        return 0;
    }

    /* (non-Javadoc)
     * @see RalreVan.OLoggerInterface#readEEPROMData()
     */
    @Override
    public byte[] readEEPROMData() throws OException
    {
        return null;
    }

    /**
     * Tells the default pulse frequency.
     * @return The default pulse frequency.
     */
    public int getDefaultPulseFrequency()
    {
        return 0;
    }

    /** Allows subclass to serialize custom instance members.
     */
    @Override
	public boolean deviceSpecificSerialize(DataOutputStream theDataOutput) throws OException
    {return true;}

    /** Allows subclass to serialize restore instance members.
     */
    @Override
	public boolean deviceSpecificSetup(byte[] readResults)
    {return true;}

    /** Allows subclass work to be done once device has
     * been successfully launched.
     */
    public boolean deviceSpecificPostLaunch()
    {return true;}

    public boolean verifySerialNumber()
    {return true;}

    /** Available for event channels to do specific processing to
     * prevent problems by overwriting data post processing when
     * it has alreaadty been done. 
     */
    public boolean processEventChannelData( ODataSet datasetObj, byte newChannel, long newValue) {
        return true;
    }

    public boolean isEEPROMValid()
    {return false;}

    public ODevice getDevice() {
        return device;
    }

    public void setDevice(ODevice device) {
        this.device = device;
    }

    public OConnect getOConnect() {
        return oConnect;
    }

    public void setOConnect(OConnect oConnect) {
        this.oConnect = oConnect;
    }

    /**
     * @return the mustStopBeforeLaunchScreen
     */
    public boolean mustStopBeforeLaunchScreen() {
        return false;
    }

    
    /** Scalable preparsing process includes indicating which channels
     * are going to be shut off et. al.
     * @return 0 by default.
     */
    protected int parsePreProcess(ODataSet dataSetObj)
    {
        int result = 0;
        return result;
    }

    /** The parsePostProcess is run after the parsing engine is complete.
     * Depending on logger style, post processing will follow
     * different paths.
     * @param dataSetObj dataset engine pumped values into.
     * @param ev Current event in queue.
     * @return 0 by default.
     */
    protected int parsePostProcess(ODataSet dataSetObj, OEvent ev)
    {
        int result = 0;
        return result;
    }

    public boolean hasEventOrStateChannels()
    {return false;}

    public boolean hasAlarmChannels()
    {return false;}
    
    public boolean hasRelays() {
        return false;
    }
    
    /**
     * Does the logger have a text LCD display? 
     * @return true if the logger has one, false if not
     */
    @Override
    public boolean hasLCD() {
    	return false;
    }

    public boolean hasSensorCap() {
        return false;
    }
    
    public boolean isHWS() {
        return false;
    }
    
    
    
    /**
     *
     * @return the native memory size in bytes
     */
    public int getNativeMemorySize()
    {
        return nativeMemorySize;
    }

    /**
     *
     * @param nativeMemorySize
     */
    public void setNativeMemorySize(int nativeMemorySize)
    {
        this.nativeMemorySize = nativeMemorySize;
        // The memory size in the launch parameters is kept equal to the native size; setting it
        // through setMemorySize alone does not update nativeMemorySize.
        setMemorySize(nativeMemorySize);
    }

    /**
     * Tells if the logger can be blinked.
     * @return True if the logger can be blinked.
     */
    public static boolean isBlinkable()
    {
        return true;
    }

    /**
     * Get the battery channel object if one exists
     * @return battery object
     */
    public OChannel getBatteryChannel()
    {
        OChannel chan;
        // Returns the first channel marked as the battery channel, or null when there is none.
        // This throws if the channel collection was never created.
        Iterator iterator = m_objChannelCollection.iterator();
        while (iterator.hasNext())
        {
            chan = (OChannel)iterator.next();
            if (chan.isLoggersBatteryChannel())
            {
                return chan;
            }
        }
        return null;
    }

    /**
     * @return number of bits for battery channel
     */
    public int getBatteryChannelBits()
    {
        return 8;
    }

    /**
     * @return an empty launch parameters object
     */
    public OLoggerParameters getEmptyParameters()
    {
        OLoggerParameters result = new OLoggerParameters();
        return result;
    }

    /**
     * @param theParameters an existing set of parameters to use to populate the one we are
     * returning
     * @return a populated set of logger parameters
     */
    public OLoggerParameters getFilledCopyOfParameters(OLoggerParameters theParameters)
    {
        OLoggerParameters result =  new OLoggerParameters(theParameters);
        return result;
    }

    /**
     * Calculates the time since 12:00 midnight January 1, 2000 in seconds.
     * (Used for calculating header values for the Pro Series)
     * @param calendarValue The launch time for the header start.
     * @return The number of seconds since since 12:00 midnight January 1, 2000.
     */
    static public int calculateHWSTime(Calendar calendarValue)
    {
        int seconds2000;
        Calendar calendarValue2000;
        TimeZone timeZone;

        calendarValue2000 = Calendar.getInstance();
        // GMT is used so the result does not depend on the local zone; since getTimeInMillis is
        // already UTC based, the zone setting does not change the seconds count.
        timeZone = TimeZone.getTimeZone("GMT");
        calendarValue2000.setTimeZone(timeZone);
        calendarValue2000.setTime(calendarValue.getTime());
        // 946,684,800 is the seconds from 1970-01-01 to 2000-01-01 UTC. Example: 2000-01-02 00:00
        // UTC gives 86,400. The int cast overflows for instants past early 2038 measured from
        // 1970.
        seconds2000 = (int)(calendarValue2000.getTimeInMillis()/1000L);
        seconds2000 = seconds2000 - 946684800;
        return seconds2000;
    }

    /**
     * Converts the time since 12:00 midnight January 1, 2000 January 1, 2000 in seconds to a Calendar
     * object.
     * (Used for reading the TWS2 header header values from the Pro Series)
     * @param seconds2000 The seconds value to convert.
     * @return The Calendar with the seconds since since 12:00 midnight January 1, 2000.
     */
    protected Calendar convertHWSTimeToCalendar(int seconds2000)
    {
        long millis2000;
        Calendar calendarValue;
        TimeZone timeZone;
        TimeZone timeZone1;

        // Widened to long before adding and multiplying so the millisecond value cannot overflow
        // int.
        millis2000 = (long)seconds2000 + 946684800;
        millis2000 = millis2000 * (long)1000;
        calendarValue = Calendar.getInstance();
        timeZone = TimeZone.getTimeZone("GMT");
        calendarValue.setTimeZone(timeZone);
        calendarValue.setTimeInMillis(millis2000);
        timeZone1 = TimeZone.getDefault();
        // This changes the offset of the TimeZone object returned by getDefault, not just of this
        // calendar; it ignores DST and uses the stored raw offset in milliseconds.
        timeZone1.setRawOffset(this.getRawTZOffset());
        calendarValue.setTimeZone(timeZone1);
        return calendarValue;
    }
    /**
     * Starting point for offloading data from a Pro Series logger.
     * @param myMessenger The engine reference in case its needed.
     * @param queryInfo TWS-specific communications parameters.
     * @return True if successful; false otherwise.
     */
    public abstract boolean partialReadoutLogger(OMessenger myMessenger,
                                                    OPartialReadoutInfo queryInfo);

    public int  setUpChannelsFromLogger(boolean updateIntervals)
        throws OException
    {
        return 0;
    }

    /**
     * Check for an option being installed.
     * @return True if supports signed header.
     */
    public boolean isLoggerSigned()
    {
        return loggerIsSigned;
    }
    
    /**
     * Support for signed header flag.
     * @param yesNo True if supports signed header.
     */
    public void setLoggerIsSigned(boolean yesNo)
    {
        loggerIsSigned = yesNo;
    }
    
    /**
     * Bad signature detection.
     * @return the true value of an integrity check.
     */
    public boolean isDigitalSignatureValid()
    {
        return digitalSignatureValid;
    }
    
    public void setDigitalSignatureStatus(boolean validFlay)
    {
        digitalSignatureValid = validFlay;
    }
    
    /**
     * @param aLoggerParameters the sign parameters to set
     */
    public void setSignParameters(OSignParameters aLoggerParameters) {
        signParameters = aLoggerParameters;
    }
    
    /**
     * @return aOSignParameters
     */
    public OSignParameters getSignParameters() {
        return signParameters;
    }
    
    public void postLaunchProcessing() {
        // do nothing
    }
    
    /**
     * Availability of accessory power for the logger options.
     * @return true if power is available.
     */
    public boolean isOptionPowerOn() {
        return optionPowerState;
    }
    
     /**
     * Set accessory power state.
     * @param optionPowerState - desired state of accessory power.
     */
    public void setOptionPowerState(boolean optionPowerState) {
        this.optionPowerState = optionPowerState;
    }
    
    /**
     * Does this logger support access to the remote RX server? Assume not until
     * a confirmation is made and that confirmation must be done by subclasses.
     * @return True if it supports accessing the RX server; false, if not.
     */
    public boolean supportsContactingHOBOlink()
    {return false;}
    
    /**
     * Does this logger support an inverval based event collection mode where the 
     * event times get wrapped in the same timestamp?
     * @return true if yes, false otherwise.
     */
    public boolean supportsWrap() {
        return false;
    }
	
	/**
     * Does this logger support the simplified alarm application using min/max shortcuts?
     * @return true if yes, false otherwise.
     */
    public boolean supportsSimpleAlarms() {
        return false;
    }
	
	public boolean supportsVariableIntervals() {
        return false;
    }
    
    public boolean supportsLabCalibration() {
        return false;
    }
	
	public void prepareLoggerForStatus() {
		
	}
	
	public void prepareForStatusClose() {
		
	}

    public byte writeGetCurrentRelayStateCommand() {
        return 0;
    }

    public boolean writeGetDefaultRelayStateCommand() {
        return false;
    }

    public boolean writeSetDefaultRelayStateCommand(boolean sendLowerCommand) {
        return false;
    }

    public boolean writePerformRelayActionCommand(boolean sendLowerCommand) {
        return false;
    }

    public boolean isDefaultRelayNormallyOpen() {
        return false;
    }
    
    /**
     * This is the interface to the DataAssistant functionality.  We are being handed
     * the device parameters and channel info for the channel that fired off the trigger
     *  in the engine to fire off a Processor that will preform the action on the dataset
     * 
     *     The DataAssistant Params has the potential to contain more than one object, but
     *     we only process the ones that match this logger instance, and the channel passed in
     *     
     * @param dataset
     * @param theChannel
     * @param runTime
     * @param needsCalculateGen
     * @return number of generated param objects
     */
    public int generatePointData(OParameters dataset, OChannel theChannel, double runTime, boolean needsCalculateGen) {
        OnsetSystem onsetsys;
        onsetsys = this.getOnsetSystem();
        onsetsys.writeLoggingMessage("OLogger.generatePointData - entered");
        
        int valCount = 0;
        OProcessor dp = null;
        onsetsys.writeLoggingMessage(Level.FINER,
                "generatePointData - chan serial number " + theChannel.getSerialNumber());
        onsetsys.writeLoggingMessage(Level.FINER,
                "generatePointData - chan sub serial number " + theChannel.getSubSensorNumber());

        //look through all possible matching channels attached to this logger
        for (int i = 0; i < this.getDA_Params().size(); i++) {
            OLDataAssistantParamsX sParams = null;
            sParams = (OLDataAssistantParamsX) this.getDA_Params().get(i);
            
            if (sParams != null) {
                // a processor found for an earlier parameter must not be applied to this one
                dp = null;
                onsetsys.writeLoggingMessage(Level.FINER,
                        "generatePointData - examining " + sParams.getDA_ID());
                onsetsys.writeLoggingMessage(Level.FINER,
                        "generatePointData - serial number " + sParams.getSerialNumber());
                onsetsys.writeLoggingMessage(Level.FINER,
                        "generatePointData - sub serial num " + sParams.getSubSerialNumber());

                //check if the channel we got passed in matches this DA param
                //start with inexpensive way and only call getSerialNumber once
                String devSerialNumber = theChannel.getSerialNumber();
                // Match order: the serial number must match first; then, for the OLoggerUSBPhoenix
                // type, the object ID or, when there is no object ID, the physical channel number;
                // finally the sub-sensor number is tried for all loggers.
                if ((devSerialNumber != null) &&
                        ( devSerialNumber.equals(sParams.getSerialNumber()))) {
                        
                    boolean bMatch = false;
                    if ( this instanceof OLoggerUSBPhoenix ) {
                        if ((theChannel.getObjectId() != null) && OnsetSystem.doObjectIdsMatch(theChannel.getObjectId(), sParams.getObjectId())) {
                            bMatch = true;
                            // only use one
                        } else if ((theChannel.getObjectId() == null) && (theChannel.getPhysicalChannelNumber() == Integer.parseInt(sParams.getSubSerialNumber()))) {
                            bMatch = true;
                            // only use one
                        } 
                    }
                    if (!bMatch && theChannel.getSubSensorNumber() == Integer.parseInt(sParams.getSubSerialNumber())) {
                        bMatch = true;
                    }
                    
                    if ( !bMatch )
                    {
                        continue;
                    }

                    onsetsys.writeLoggingMessage(Level.FINER,
                            "generatePointData - creating an OProcessor for " + sParams.getDA_ID());
                    try {
                        // A missing processor class or any lookup failure only skips this
                        // parameter set, so one bad entry does not stop the others.
                        dp = onsetsys.getMilebexFrame().searchProcessorList(sParams.getDA_ID());
                        if( dp == null ) {
                            continue; // jump out of this iteration of the loop and onto the next
                        }
                    } catch (NoClassDefFoundError x) {
                        onsetsys.writeLoggingMessage(Level.FINER,
                                "generatePointData: NoClassDefFoundError exception reported");
                        continue;
                    } catch (Exception e) {
                        onsetsys.writeLoggingMessage(Level.FINER,
                                "generatePointData: Exception " + e.getMessage() +
                                " reported");
                        continue;
                    }
                }

                // When the serial number does not match, dp was reset to null above, so the
                // parameter set falls through to the "No OProcessor match" debug line.
                if (dp != null) {
                    logger.debug("OLogger.generatePointData - calling " +
                                  "generatePreDataPoint on " +
                                  sParams.getDA_ID() + " processor");
                    logger.debug("Generating pre data point for " +
                                  sParams.getSerialNumber() + ":" +
                                  sParams.getSubSerialNumber());
                    // use the preDataPoint to generate a point
                    if (dp.generatePreDataPoint(sParams, theChannel, runTime, needsCalculateGen)) {
                        // see what it created
                        for (int v = 0; v < sParams.getGeneratedValue().size(); v++) {
                            // save off the value generated
                            dataset.addParam(-1, (String) sParams.getGeneratedValue().get(v),
                                    sParams.getNewSeriesName().get(v),
                                    "",
                                    (String) sParams.getNewUnits().get(v),
                                    sParams.getSerialNumber(), false, theChannel.hashCode());
                            // valCount adds up across all matching parameter sets, so the log line
                            // below shows a running total, not the count for one processor.
                            valCount++;
                        }
                    }
                    onsetsys.writeLoggingMessage("OLogger.generatePointData - generatePreDataPoint calls generated " +
                            valCount + " new param objects");
                } //end if we found a Processor
                else {
                    logger.debug("No OProcessor match for " +
                        sParams.getSerialNumber() + ":" + sParams.getSubSerialNumber());
                }
            } //end if we have channel creators
        } //end looking through possible channel creators
        //return the valCount
        return valCount;
    }    
    
    /**
     * return DA params
     * @return m_kDA_Params reference
     */
    @Override
    public ArrayList getDA_Params()
    {
        return this.getLaunchParameters().getDA_Params();
    }
    
    /**
     * @return the iSerialNumber
     */
    public int getISerialNumber() {
        return iSerialNumber;
    }

    /**
     * @param iSerialNumber the iSerialNumber to set
     */
    public void setISerialNumber(int iSerialNumber) {
        this.iSerialNumber = iSerialNumber;
    }

    /**
     * @return the m_iLastBlock
     */
    public int getLastBlockNumber() {
        return m_iLastBlock;
    }

    /**
     * @param blockNumber
     */
    public void setLastBlockNumber(int blockNumber) {
        m_iLastBlock = blockNumber;
    }
    
    /**
     * For counting channels, and for channels whose calculation uses one, this drops the first
     * sample and moves the first sample time forward by one logging interval. Returns true if any
     * channel was changed.
     */
    final boolean stripFirstSamples( OChannel[] channels ) {
        boolean stripped = false;
        for( int i =0; i<channels.length; i++ ) {
            OChannel chan = channels[i];
            getOnsetSystem().writeLoggingMessage("Strip counts check for channel " + chan + " at index " + i);
                boolean directCount = isAccumulatedInputType(chan);
                boolean indirectCount = false;
                // check if it's used in a calc
                if( chan.isUsedInCalculation() ) {
                    int num = chan.getSecondaryChannelCount();
                    if( num > 0 ) {
                        for( int j=0; j<num; j++ ) {
                            // Secondary indexes point into the same channels array, so the array
                            // must hold every channel a calculation uses, or this throws.
                            if( isAccumulatedInputType(channels[ chan.getSecondaryChannelIndex(j) ]) ) {
                                indirectCount = true;
                                break;
                            }
                        } // while we don't know if it is
                    }
                }
                getOnsetSystem().writeLoggingMessage("Channel has counts? " + directCount +
                    ", secondary counts? " + indirectCount);
                int sampleCount = chan.getDataSampleCount();
                // Channels with no samples are left alone, so an empty channel never produces a
                // negative length.
                if( (directCount || indirectCount) && (sampleCount > 0) ) {
                    stripped = true;
                    // remember eliminate first point of counting types and adjust first point time...
                    getOnsetSystem().writeLoggingMessage("Stripping first sample");
                    // Example: 10 samples become 9 copied from positions 1..9, and the first time
                    // moves by one interval, for instance 60 s.
                    double[] newData = new double[ sampleCount-1 ];
                    System.arraycopy(chan.getSensorData().getDataArray(),1, newData,0, sampleCount-1);
                    chan.addSensorData(newData,sampleCount-1);
                    chan.setDataArrayIndex(sampleCount-1);
                    Calendar start = (Calendar)chan.getFirstSampleTime().clone();
                    // The interval is cut to whole seconds, so for sub-second intervals the start
                    // time does not move.
                    start.add(Calendar.SECOND, (int)chan.getLogIntervalSeconds(0));
                    chan.setFirstSampleTime(start);
                }
            }
        return stripped;
    }
    
        public boolean isAccumulatedInputType( OChannel chan ) {
        return chan.isAccumulatedInputType();
        }

    /**
     * Get channelView list.
     * @return channel view list
     */
    public ArrayList getChannelViewCollection()
    {
        // Null when there are no launch parameters, which is the case after the no-argument
        // constructor if initObject has not run.
        if (getLaunchParameters() != null)
        {
            return getLaunchParameters().getChannelViewCollection();
        }
        return null;
    }

    /*
     * For retry functionality.
     */
    public void setChannelViewCollection(ArrayList channelViewList)
    {
        if (getLaunchParameters() != null)
        {
            getLaunchParameters().setChannelViewCollection(channelViewList);
        }
    }

    /**
     * Searches all channelViews in this collection for one that has a serial number
     * that matches the serial number of the channel passed in.
     * @param channel OChannel mapped to the channelview you want
     * @return OChannelView the channelView that you looked for
     */
    public OChannelView getChannelViewFromCollection(OChannel channel)
    {
        if (getLaunchParameters() != null)
        {
            return getLaunchParameters().getChannelViewFromCollection(channel);
        }
        return null;
    }

    public ArrayList getChannelGroup()
    {
        return channelGroup;
    }


    public void setChannelGroup(ArrayList channelGroup)
    {
        this.channelGroup = channelGroup;
    }

    /**
     * @return the launcher version
     */
    public short getLauncherVersion() {
        return launcherVersion;
    }

    /**
     * @param launcherVersion the launcher version to set
     */
    public void setLauncherVersion(short launcherVersion) {
        this.launcherVersion = launcherVersion;
    }

    public short getOriginalLauncherVersion() {
        return originalLauncherVersion;
    }

    public void setOriginalLauncherVersion(short originalLauncherVersion) {
        this.originalLauncherVersion = originalLauncherVersion;
    }


    public int getCurrentDTFP() {
        return currentDTFP;
    }

    public void setCurrentDTFP(int currentDTFP) {
        this.currentDTFP = currentDTFP;
    }

    public OLDataAssistantParamsX createOLDataAssistantParams() {
        return new OLDataAssistantParamsX();
    }

    public OLoggerCurrentStatus createOLoggerCurrentStatus(boolean fast, double min, boolean subBase) throws OException {
        // The logger is passed twice; OLoggerCurrentStatus receives this object in both roles.
        return new OLoggerCurrentStatus(this, this, fast, min, subBase);
    }

    public OPartialReadoutInfo createOPartialReadoutInfo() {
        return new OPartialReadoutInfo(this);
    }

	/**
	 * Enhanced enum to hold different alarming possibilities for loggers.
	 *
	 */
	public enum ALARM_TYPE {
		MAINTAIN("Maintain Alarms Until"),
		HYSTERESIS("Sensor Alarm Mode Based Upon Logging Interval"),
		BATTERY("Battery Alarms"),
		RELAY("Relay Contacts"),
		MAINTAIN_W_BUTTON("Maintain Alarms Until w/ Button Option"),
	    HYSTERESIS_FIXED("Sensor Alarm Mode Based On Fixed Screen Refresh Rate"),
	    OUT_OF_RANGE_ALARM_SETTING("Only Out of Range Alarm Setting, No High And Low");

		private final String label;
	
		private ALARM_TYPE(String l) {
			this.label = l;
		}
		/**
		 * toString returns the display label rather than the constant name, so anything that parses
		 * names with valueOf must not use this text.
		 */
		public final String toString() {return label;}
	}

	/**
	 * This class is used to tabulate status information returned by an OLogger.
	 * It is actually just another java bean to tidy up type constants and return values.
	 * 
	 *
	 */
	public static class OLoggerCurrentStatus {
		private OLogger logger;
		private boolean usUnits;
		private double percentFull;
		private double batteryVoltage;
		private String[] currentEvents;
		private boolean full;
		private int batteryState;
		private OParameters parameters;
		private byte[] data;
		private boolean valid;
	
		/**
		 * Constructor which takes an OLogger as an argument.
		 * @param logger The associated OLogger.
		 */
		public OLoggerCurrentStatus(OLogger logger) {		
		}
	
		/**
		 * Sets fields based upon supplied values.
		 * @param onsetSystem The enclosing OLogger.
		 * @param logger Reference to Logger.
		 * @param useUSUnits Should US Units be used?
		 * @param interval Status interval.
		 * @param adjacent Should adjacent channel data be post-processed into list...
		 */
		public OLoggerCurrentStatus(OLogger onsetSystem, OLogger logger, boolean useUSUnits, double interval, boolean adjacent) throws OException {
			this.logger = logger;
			setUSUnits(useUSUnits);
			this.setAdjacentDerived(adjacent);
			statusInterval = interval;
			reload();
		}
		private double statusInterval = 0.0;
		private boolean adjacentDerived = false;
	
		/**
		 * Gets the current status values based upon the latest readings under OLogger's jurisdiction.
		 * @return True if fine, false otherwise.
		 */
		public boolean reload() throws OException {
		  // Cleared first so that any early exit, by exception or by returning false, leaves the
		  // status marked invalid.
		  valid = false;
		  try {
			if (logger instanceof OLoggerUSB) {
				if (logger instanceof OLoggerUF297) {
					// The UF297 path reads directly with argument 15 and never sends the extra NEWREAD
					// that other USB loggers may get.
					data = ((OLoggerUF297) logger).U26_NEWREAD(15);
				} else {
					// For status intervals above 3.0 one NEWREAD is sent and its reply discarded, so
					// the second call below supplies the data that is kept.
					if (statusInterval > 3.0) {
						System.out.println("Sending extra NEWREAD command");
						((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
					}
					data = ((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
				}
				// A null reply is only logged; the code below then falls back to the logger's own
				// battery and reading methods.
				if (getData() == null) {
					logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus - failure of NEWREAD command, = " + logger.getOConnect().getLastStatus());
				}
			}
			// Status must be read before the fill ratio and full flag are computed, because those use
			// the logger's cached values.
			if (!logger.readLoggerStatus()) {
				percentFull = 0;
				full = false;
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
			}
			// The data pointer is zero based, so one is added: pointer 499 in a memory of 1000 gives
			// 500 / 1000.0 = 0.5, a fraction rather than a percentage.
			percentFull = (logger.getCachedDatafilePtr() + 1) / ((double) logger.getMemorySize());
			full = logger.isLoggerFull(true);
			if (getData() != null) {
				batteryVoltage = logger.getBatteryVoltageLevel(getData());
			} else {
			  double tempV = 0.0;
			  // Double.MIN_VALUE is taken as the failure marker of the no-argument battery read and is
			  // raised as a severity 3 error.
			  if ((tempV = logger.getBatteryVoltageLevel()) == Double.MIN_VALUE) throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER,OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
			  else batteryVoltage = tempV;
			}
			// Must follow the voltage assignment above, since the state is derived from that voltage.
			batteryState = logger.getBatteryState(getBatteryVoltage());
			currentEvents = logger.getCurrentEvents();
			if (getData() != null) {
				parameters = logger.getCurrentReading(-1, isUSUnits(),getData());
			} else {
				parameters = logger.getCurrentReading(-1, isUSUnits());
			}
	        if (isAdjacentDerived()) {
	          try {
	            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User has requested re-ordering of derived channel data, to be integrated in list");
	            // Regroups values so each parent is directly followed by the uncopied entries after it
	            // that share its channel hash. The copied flag is set on each value it moves and never
	            // cleared here.
	            Vector newList = new Vector(getParameters().getValueCollection().size());
	            for (int i = 0; i < getParameters().getValueCollection().size(); i++) {
	              OParameters.OParamValues parent = (OParameters.OParamValues) getParameters().getValueCollection().get(i);
	              if (!parent.isCopied()) {
	                // Add parent into list
	                newList.add(parent);
	                parent.setCopied(true);
	              }
	              // Derived values sharing the parent's channel follow it directly
	              for (int j = i + 1; j < getParameters().getValueCollection().size(); j++) {
	                OParameters.OParamValues current = (OParameters.OParamValues) getParameters().getValueCollection().get(j);
	                // An entry that comes before its first matching parent is added on its own turn
	                // and is not moved later.
	                if ((!current.isCopied()) && (current.getChannelHash() == parent.getChannelHash())) {
	                  newList.add(current);
	                  current.setCopied(true);
	                }
	              }
	            }
	            getParameters().setValueCollection(newList);
	          } catch (Exception ex) {
	            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: Caught exception while re-ordering derived channel data, ex = " + ex.getLocalizedMessage());
	          }
	        } else
	          logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User did not request re-ordering of derived channel data");
			valid = true;
			return true;
		  } catch (OException oex) {
		  	logger.getOnsetSystem().writeLoggingMessage("OException inside OLoggerCurrentStatus, severity =" + oex.getSeverity() + ", Status=" + oex.getStatus() + ", message=" + oex.getMessage());
			OLogger.logger.error(oex);
			// Severity 3 or higher is rethrown, wrapped, without a checked declaration; lower
			// severities just return false with valid left false.
			if (oex.getSeverity() >= 3) throw sneakyThrow(new OException(oex));
			else return false;
		  } catch (Exception ex) {
			logger.getOnsetSystem().writeLoggingMessage("Exception inside OLoggerCurrentStatus, message=" + ex.getMessage());
			OLogger.logger.error(ex);
			// Any other exception is turned into a severity 3 error with status 2013 and rethrown.
			OException oex = new OException(OMessageLibrary.SEVERITY_NO_LOGGER,OMessageLibrary.COULD_NOT_READ_FROM_LOGGER,ex.getMessage());
			throw sneakyThrow(oex); 
		  }
		}

		/**
		 * Gets the percentFull
		 * @return the percentFull
		 */
		public double getPercentFull() {
			return percentFull;
		}
		/**
		 * Gets the batteryVoltage
		 * @return the batteryVoltage
		 */
		public double getBatteryVoltage() {
			return batteryVoltage;
		}
		/**
		 * Gets the currentEvents
		 * @return the currentEvents
		 */
		public String[] getCurrentEvents() {
			return currentEvents;
		}
		/**
		 * Gets the full
		 * @return the full
		 */
		public boolean isFull() {
			return full;
		}
		/**
		 * Gets the batteryState
		 * @return the batteryState
		 */
		public int getBatteryState() {
			return batteryState;
		}
		/**
		 * Gets the parameters
		 * @return the parameters
		 */
		public OParameters getParameters() {
			return parameters;
		}
		/**
		 * Gets the data
		 * @return the data
		 */
		public byte[] getData() {
			return data;
		}
		/**
		 * Gets the valid
		 * @return the valid
		 */
		public boolean isValid() {
			return valid;
		}
		/**
		 * @return the usUnits
		 */
		public boolean isUSUnits() {
			return usUnits;
		}
		/**
		 * @param usUnits the usUnits to set
		 */
		public void setUSUnits(boolean usUnits) {
			this.usUnits = usUnits;
		}
		/**
		 * @return the interval
		 */
		public double getStatusInterval() {
			return statusInterval;
		}
		/**
		 * @param interval the interval to set
		 */
		public void setStatusInterval(double interval) {
			this.statusInterval = interval;
		}
		/**
		 * @return the adjacentDerived
		 */
		public boolean isAdjacentDerived() {
			return adjacentDerived;
		}
		/**
		 * @param adjacentDerived the adjacentDerived to set
		 */
		public void setAdjacentDerived(boolean adjacentDerived) {
			this.adjacentDerived = adjacentDerived;
		}

		/**
		 * Rethrows the given throwable without requiring it to be declared.
		 */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Bean class which holds information about a launched OLogger.
	 * 
	 *
	 */
	public static class OLoggerParameters {
		private ODataSet dataSet;
		private OLogger logger;
		private int productID;
		private String serialNumber;
		private int version;
		private String vendorName;
		private int memorySize;
		private Calendar creationDate;
		private Calendar calibrationDate;
		private String launchDescription;
		private int deploymentNumber;
		private Calendar launchTime;
		private Calendar firstSampleTime;
		private int tzOffset;
		private int rawTZOffset;
		private int loggingDelay;
		private double batteryAtLaunch;
	
		/**
		 * Simple no-args constructor for a simple bean.
		 */
		public OLoggerParameters() {
		}
	
		/**
		 * Constructor which takes another OLoggerParameter object as an argument.
		 * @param other The OLoggerParameter object to copy from.
		 */
		public OLoggerParameters(OLogger.OLoggerParameters other) {
			setDataSet(other.getDataSet());
			setLogger(other.getLogger());
			setProductID(other.getProductID());
			setSerialNumber(other.getSerialNumber());
			setVersion(other.getVersion());
			setVendorName(other.getVendorName());
			setMemorySize(other.getMemorySize());
			setCalibrationDate(other.getCalibrationDate());
			setCreationDate(other.getCreationDate());
			setLaunchDescription(other.getLaunchDescription());
			setDeploymentNumber(other.getDeploymentNumber());
			setLaunchTime(other.getLaunchTime());
			setFirstSampleTime(other.getFirstSampleTime());
			setTZOffset(other.getTZOffset());
			setRawTZOffset(other.getRawTZOffset());
			setLoggingDelay(other.getLoggingDelay());
			setBatteryAtLaunch(other.getBatteryAtLaunch());
		}
	
		/**
		 * Constructor that takes an ODataSet and OLogger as arguments.
		 * @param dataSet The dataSet associated with the current logger object.
		 * @param logger The logger object associated with this set.
		 */
		public OLoggerParameters(ODataSet dataSet, OLogger logger) {
			setDataSet(dataSet);
			setLogger(logger);
			setProductID(getLogger().getProductID());
			setSerialNumber(getLogger().getSerialNumber());
			setVersion(getLogger().getLoggerVersionNumber());
			setVendorName(getLogger().getVendorName());
			setMemorySize(getLogger().getMemorySize());
			setCreationDate((Calendar) getLogger().getCreationDate().clone());
			if (getLogger().hasEEPROM()) {
				// The calibration date is left null when there is no EEPROM or when the EEPROM has no
				// calibration date.
				if (getLogger().getEEPROM().getCalibrationDate() != null) setCalibrationDate((Calendar) getLogger().getEEPROM().getCalibrationDate().clone());
			}
			setLaunchDescription(getLogger().getLaunchParameters().getLaunchDescription());
			setDeploymentNumber(getLogger().getLaunchParameters().getDeploymentCount());
			// Throws NullPointerException if the logger has no last launch time or the data set has no
			// first sample time, since both are cloned without a null check.
			setLaunchTime((Calendar) getLogger().getLaunchParameters().getLastLaunchTime().clone());
			setFirstSampleTime((Calendar) getDataSet().getFirstSampleTime().clone());
			setTZOffset(getLogger().getTZOffset());
			setRawTZOffset(getLogger().getRawTZOffset());
			setLoggingDelay(getLogger().getLaunchParameters().getDelay());
			setBatteryAtLaunch(getLogger().getLaunchParameters().getStartBattery());
		}
		/**
		 * Gets the dataSet.
		 * @return the dataSet
		 */
		public ODataSet getDataSet() {
			return dataSet;
		}
		/**
		 * Sets the dataSet.
		 * @param dataSet the dataSet to set
		 */
		public void setDataSet(ODataSet dataSet) {
			this.dataSet = dataSet;
		}
		/**
		 * Gets the logger.
		 * @return the logger
		 */
		public OLogger getLogger() {
			return logger;
		}
		/**
		 * Sets the logger.
		 * @param logger the logger to set
		 */
		public void setLogger(OLogger logger) {
			this.logger = logger;
		}
		/**
		 * Gets the productID.
		 * @return the productID
		 */
		public int getProductID() {
			return productID;
		}
		/**
		 * Sets the productID.
		 * @param productID the productID to set
		 */
		public void setProductID(int productID) {
			this.productID = productID;
		}
		/**
		 * Gets the serialNumber.
		 * @return the serialNumber
		 */
		public String getSerialNumber() {
			return serialNumber;
		}
		/**
		 * Sets the serialNumber.
		 * @param serialNumber the serialNumber to set
		 */
		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}
		/**
		 * Gets the version.
		 * @return the version
		 */
		public int getVersion() {
			return version;
		}
		/**
		 * Sets the version.
		 * @param version the version to set
		 */
		public void setVersion(int version) {
			this.version = version;
		}
		/**
		 * Gets the vendorName.
		 * @return the vendorName
		 */
		public String getVendorName() {
			return vendorName;
		}
		/**
		 * Sets the vendorName.
		 * @param vendorName the vendorName to set
		 */
		public void setVendorName(String vendorName) {
			this.vendorName = vendorName;
		}
		/**
		 * Gets the memorySize.
		 * @return the memorySize
		 */
		public int getMemorySize() {
			return memorySize;
		}
		/**
		 * Sets the memorySize.
		 * @param memorySize the memorySize to set
		 */
		public void setMemorySize(int memorySize) {
			this.memorySize = memorySize;
		}
		/**
		 * Gets the creationDate.
		 * @return the creationDate
		 */
		public Calendar getCreationDate() {
			return creationDate;
		}
		/**
		 * Sets the creationDate.
		 * @param creationDate the creationDate to set
		 */
		public void setCreationDate(Calendar creationDate) {
			this.creationDate = creationDate;
		}
	

		/**
		 * Gets the calibrationDate.
		 * @return the calibrationDate
		 */
		public Calendar getCalibrationDate() {
			return calibrationDate;
		}
		/**
		 * Sets the calibrationDate.
		 * @param calibrationDate the calibrationDate to set
		 */
		public void setCalibrationDate(Calendar calibrationDate) {
			this.calibrationDate = calibrationDate;
		}
		/**
		 * Gets the launchDescription.
		 * @return the launchDescription
		 */
		public String getLaunchDescription() {
			return launchDescription;
		}
		/**
		 * Sets the launchDescription.
		 * @param launchDescription the launchDescription to set
		 */
		public void setLaunchDescription(String launchDescription) {
			this.launchDescription = launchDescription;
		}
		/**
		 * Gets the deploymentNumber.
		 * @return the deploymentNumber
		 */
		public int getDeploymentNumber() {
			return deploymentNumber;
		}
		/**
		 * Sets the deploymentNumber.
		 * @param deploymentNumber the deploymentNumber to set
		 */
		public void setDeploymentNumber(int deploymentNumber) {
			this.deploymentNumber = deploymentNumber;
		}
		/**
		 * Gets the launchTime.
		 * @return the launchTime
		 */
		public Calendar getLaunchTime() {
			return launchTime;
		}
		/**
		 * Sets the launchTime.
		 * @param launchTime the launchTime to set
		 */
		public void setLaunchTime(Calendar launchTime) {
			this.launchTime = launchTime;
		}
		/**
		 * Gets the firstSampleTime.
		 * @return the firstSampleTime
		 */
		public Calendar getFirstSampleTime() {
			return firstSampleTime;
		}
		/**
		 * Sets the firstSampleTime.
		 * @param firstSampleTime the firstSampleTime to set
		 */
		public void setFirstSampleTime(Calendar firstSampleTime) {
			this.firstSampleTime = firstSampleTime;
		}
		/**
		 * Gets the tzOffset.
		 * @return the tzOffset
		 */
		public int getTZOffset() {
			return tzOffset;
		}
		/**
		 * Sets the tzOffset.
		 * @param tzOffset the tzOffset to set
		 */
		public void setTZOffset(int tzOffset) {
			this.tzOffset = tzOffset;
		}
		/**
		 * Gets the rawTZOffset.
		 * @return the rawTZOffset
		 */
		public int getRawTZOffset() {
			return rawTZOffset;
		}
		/**
		 * Sets the rawTZOffset.
		 * @param rawTZOffset the rawTZOffset to set
		 */
		public void setRawTZOffset(int rawTZOffset) {
			this.rawTZOffset = rawTZOffset;
		}
		/**
		 * Gets the loggingDelay.
		 * @return the loggingDelay
		 */
		public int getLoggingDelay() {
			return loggingDelay;
		}
		/**
		 * Sets the loggingDelay.
		 * @param loggingDelay the loggingDelay to set
		 */
		public void setLoggingDelay(int loggingDelay) {
			this.loggingDelay = loggingDelay;
		}
		/**
		 * Gets the batteryAtLaunch.
		 * @return the batteryAtLaunch
		 */
		public double getBatteryAtLaunch() {
			return batteryAtLaunch;
		}
		/**
		 * Sets the batteryAtLaunch.
		 * @param batteryAtLaunch the batteryAtLaunch to set
		 */
		public void setBatteryAtLaunch(double batteryAtLaunch) {
			this.batteryAtLaunch = batteryAtLaunch;
		}
	}

	/**
	 * Holder for information about a partial readout from an OLogger.
	 */
	public static class OPartialReadoutInfo {

		private long previousEOF; //Point in file to start reading from.
		private int previousDepCount; //DepCount indicated at the last launch time.
		private int previousWrapCount; //WrapCount indicated at time of last successful readout.
		private long newEOF; //Point in file to stop readout after.	
		private int newWrapCount;  //WrapCount indicated at time of current readout.
    
	    /**
	     * Fixed at 16 flags; the accessors below keep positions within 0..15.
	     */
	    private boolean[] eventFlags = new boolean[16]; //Event flags at the EOF.
	    private long lastEventTime; //Timestamp for last event.
    
	    private int newDepCount; // DepCount at the time of readout.
	    private long lastSampleTime; //Timestamp for last sample

		private boolean stopped; //Is logger stopped?
		private int errorCode; //Error code returned.
		private int eofBitSize; //Number of bits used to hold EOF pointer value in memory.
	
		/**
		 * Constructor which takes the logger as an argument.
		 */
		public OPartialReadoutInfo(OLogger logger) {}
	
		public long getPreviousEOF() {
			return previousEOF;
		}
		public void setPreviousEOF(long previousEOF) {
			this.previousEOF = previousEOF;
		}
		public int getPreviousDepCount() {
			return previousDepCount;
		}
		public void setPreviousDepCount(int previousDepCount) {
			this.previousDepCount = previousDepCount;
		}
		public int getPreviousWrapCount() {
			return previousWrapCount;
		}
		public void setPreviousWrapCount(int previousWrapCount) {
			this.previousWrapCount = previousWrapCount;
		}
		public long getNewEOF() {
			return newEOF;
		}
		public void setNewEOF(long newEOF) {
			this.newEOF = newEOF;
		}
		public int getNewWrapCount() {
			return newWrapCount;
		}
		public void setNewWrapCount(int newWrapCount) {
			this.newWrapCount = newWrapCount;
		}
		public int getNewDepCount() {
			return newDepCount;
		}
		public void setNewDepCount(int newDepCount) {
			this.newDepCount = newDepCount;
		}
		public boolean isStopped() {
			return stopped;
		}
		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}
		public int getErrorCode() {
			return errorCode;
		}
		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}
		/**
		 * @return the lastSampleTime
		 */
		public long getLastSampleTime() {
			return lastSampleTime;
		}
		/**
		 * @param lastSampleTime the lastSampleTime to set
		 */
		public void setLastSampleTime(long lastSampleTime) {
			this.lastSampleTime = lastSampleTime;
		}
		/**
		 * @return the lastEventTime
		 */
		public long getLastEventTime() {
			return lastEventTime;
		}
		/**
		 * @param lastEventTime the lastEventTime to set
		 */
		public void setLastEventTime(long lastEventTime) {
			this.lastEventTime = lastEventTime;
		}
		/**
		 * Gets the eofBitSize.
		 * @return the eofBitSize, number of bits that define the EOF.
		 */
		public int getEOFBitSize() {
			return eofBitSize;
		}
		/**
		 * Sets the eofBitSize.
		 * @param eofBitSize the eofBitSize to set
		 */
		public void setEOFBitSize(int eofBitSize) {
			this.eofBitSize = eofBitSize;
		}
	
		/**
		 * Sets an event flag; positions outside 0..15 are ignored.
		 * @param pos flag position
		 * @param value flag value
		 */
		public void setEventFlag(int pos, boolean value) {
			if ((pos >= 0) && (pos <= 15)) eventFlags[pos] = value;
		}
		public boolean getEventFlag(int pos) {
			// Positions out of range read as false instead of throwing.
			if ((pos >= 0) && (pos <= 15)) return eventFlags[pos];
			return false;
		}
	
	}

	/**
	 * Enum class to hold thermocouple types.
	 *
	 */
	public enum THERMOCOUPLE_TYPES {
		TYPE_K(0),
		TYPE_J(1),
		TYPE_S(2),
		TYPE_T(3),
		TYPE_E(9),
		TYPE_N(10),
		TYPE_R(11),
		TYPE_B(12);
	
		private final int sensorID;
		private THERMOCOUPLE_TYPES(int value) {
			this.sensorID = value;
		}
		public final int getSensorID() {return sensorID;}
	}
}
