package RalreVan;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import Milebex.OSwingUtilities;
import Milebex.OTree;
import Graphing.ULGHelp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;
import javax.swing.tree.DefaultMutableTreeNode;
import java.util.Date;

/**
 * <p>Abstract base for loggers that are driven over the OSER serial command set. It is an immediate extension of
 * <A HREF="OLogger.html">OLogger</A> and is extended by the concrete logger classes.</p>
 */
public abstract class OLoggerOSER extends OLogger {
    protected static final int RESPONSE_BUFFER_SIZE = 512;
    protected final int COMMAND_BUFFER_SIZE = 20;
    protected final int BLOCK_READ_SIZE = 0x0100;
    protected final int MAX_BLOCK_NUMBER = 1024;
    public final int MINIMUM_INSTRUMENT_FIELDS = 12;
    
    protected final int LX01_LINEAR = 1;
    protected final int LX02_TEMPC = 2;
    
    protected final int PC01_CENTER_POINT = 1;
    protected final int PC02_DIRECT_MAP = 2;
    protected final int PC03_STARTING_EDGE = 3;
    
    protected final byte FLEXSMART_EXCITATION_LOW = (byte)0x3D;

    // Seconds between 1970-01-01 and 2000-01-01 UTC
    protected static final long TIME_DIFFERENCE = 946684800L;
    /**
     * Shared by all instances; built once when the class loads.
     */
    private static final HashMap lookupTable = new OLoggerOSERSensorNameMap();
    /**
     * Marker for a missing sample, kept outside the normal data range.
     */
    public static final double MISSING_DATA_POINT = -888.88;
    // Serial command delays and retry counts for slow and fast serial modes
    public static final int SLOW_SDELAY = 2500;
    public static final int SLOW_CDELAY = 500;
    public static final int SLOW_RETRIES = 5;
    public static final int FAST_SDELAY = 750;
    public static final int FAST_CDELAY = 300;
    public static final int FAST_RETRIES = 5;
    public static final int TAG_ZERO_TAG = 0x00;
    public static final int TAG_SERIAL_NUMBER = 0x01;
    public static final int TAG_BEHAVIOR = 0x03;
    public static final int TAG_PROGRAM = 0x04;
    public static final int TAG_FIRMVERS = 0x02;
    public static final int TAG_HEADER_REVISION = 0x1F;
    public static final int TAG_LAUNCH_COUNT = 0x0A;
    public static final int TAG_DESCRIPTION = 0x18;
    public static final int TAG_MEMORY_SIZE_K = 0x06;
    public static final int TAG_DATA_START = 0x0C;
    public static final int TAG_USER_AREA_START = 0x0B;
    public static final int TAG_CREATION_DATE = 0x23;
    public static final int TAG_PRODUCT_NAME = 0x33;
    public static final int TAG_PRODUCT_PART = 0x32;
    public static final int TAG_END = 0xFFFF;
    public static final int TAG_LOG_BATTERY = 0x8135;
    public static final int TAG_LP_LOCATION = 0x8106;
    public static final int TAG_USER_AREA_TEMPLATE = 0x8109;
    public static final int TAG_LAUNCH_TEMPLATE = 0x1D;
    public static final int TAG_INTERFACE = 0x8133;
    public static final int TAG_SEQ_COMMAND_LIST = 0x05;
    public static final int TAG_LP_USER_NOTES = 0x34;
    public static final int TAG_LP_LAUNCHING_USER = 0x42;
    public static final int TAG_LP_DA_DATA = 0x817A;
    public static final int TAG_LP_FILTERS_DATA = 0x817B;
    public static final int TAG_USER_LAUNCHER = 0x42;
    public static final int TAG_LAUNCH_PARAMS_DATA = 30;
    public static final int LP_LOAD_TIME_OFFSET = 0;
    public static final int LP_LAUNCH_TIME_OFFSET = 4;
    public static final int LP_LOGGING_TIME_OFFSET = 8;
    public static final int LP_SAMPLE_INTERVAL_OFFSET = 12;
    public static final int LP_SUB_INTERVAL_OFFSET = 14;
    public static final int LP_TRIGGERED_ENABLE_OFFSET = 15;
    public static final int LP_WRAP_ENABLE_OFFSET = 16;
    public static final int LP_BATTERY_TYPE_OFFSET = 17;
    public static final int LP_SENSOR_START_OFFSET = 18;
    public static final int LP_DATA_END_OFFSET = 22;
    public static final int LP_WRAP_COUNT_OFFSET = 26;                            // (2 bytes) in launch parameters.
    public static final int LP_UNIT_DEG_DISPLAY_OFFSET = 28;
    public static final int LP_ZONE_INFO_OFFSET = 29;
    public static final int LP_LAUNCH_INFO_OFFSET = 33;
    public static final int TAG_LAUNCH_PARAMS_TAG_DATA_END = 0x33;
    public static final int TAG_LAUNCH_PARAMS_TAG_WRAP_COUNT = 0x36;
    public static final int TAG_SENSOR = 0x27;
    public static final int TAG_CONFIGURATION = 0x50;
    public static final int CONFIG_NATIVE_UNITS_OFFSET = 0;
    public static final int CONFIG_TRANSFER_SELECT_OFFSET = 1;
    public static final int CONFIG_MAX_VALUE_OFFSET = 2;
    public static final int CONFIG_MIN_VALUE_OFFSET = 4;
    public static final int CONFIG_USER_MAX_OFFSET = 6;
    public static final int CONFIG_USER_MIN_OFFSET = 10;
    public static final int CONFIG_ONSET_PART_OFFSET = 14;
    public static final int CONFIG_OFFSET_OFFSET = 15;
    public static final int CONFIG_GAIN_OFFSET = 17;
    public static final int CONFIG_DECIMAL_OFFSET = 18;
    public static final int CONFIG_LOCKOUT_OFFSET = 19;
    public static final int CONFIG_SUB_WARM_UP_OFFSET = 20;
    public static final int CONFIG_WARM_UP_OFFSET = 21;
    public static final int CONFIG_CAL_FACTOR_OFFSET = 22;
    public static final int CONFIG_DISPLAYABLE_OFFSET = 42;
    public static final int CONFIG_MODIFIABLE_OFFSET = 45;
    public static final int TAG_SUBSENSOR_NUMBER = 0x8134;
    public static final int TAG_OBUS_BEHAVIOR = 0x28;
    public static final int TAG_SENSOR_REVISION = 0x29;
    public static final int TAG_SENSOR_CREATION_DATE = 0x29;
    public static final int TAG_MODIFICATION_DATE = 0x24;
    public static final int TAG_SAMPLE_BITS = 0x20;
    public static final int TAG_PRECONVERTER = 0x26;
    public static final int TAG_LXLITE_STREAM = 0x1C;
    public static final int TAG_DESIGN_LIMITS = 0x25;
    public static final int TAG_PART_NUMBER = 0x32;
    public static final int TAG_SENSOR_PRODUCT_NAME = 0x33;
    protected final int LOGGER_OSER_MAX_MEMORY_SIZE = 0x400000; // 4 MB
    protected final int STORAGE_BLOCK_SIZE = 0x406;
    
    protected final String INSTRUMENT_DISABLED = olmessageBundle.getString("disabled");
    protected static final int LOGGER_OSER_MAX_INTERVAL = 65535; //ushort
    protected static final int LOGGER_OSER_MIN_INTERVAL = 1;
    protected static final int LOGGER_OSER_MAX_DELAY = Integer.MAX_VALUE;
    protected final double DEAD_BATTERY_VOLTAGE = 0;
    protected final double LOW_BATTERY_VOLTAGE = 25;
    protected final double FULL_BATTERY_VOLTAGE = 100;
    
    protected final int SUB_READ_SUPPORTED = 0;
    protected final int SUB_READ_RESET = 1;
    protected final int SUB_EASYREAD_EEPROM = 2;
    protected final int SUB_READ_CONFIGMEM = 3;
    protected final int SUB_FETCH_EEPROM = 4;
    protected final int SUB_READ_EEPROM = 5;
    protected final int SUB_ERASE_BLOCK = 6;
    protected final int SUB_WRITE_CONFIGMEM = 7;
    protected final int SUB_WRITE_EEPROM = 8;
    protected final int SUB_EXC_SWITCH = 0x0a;
    protected final int SUB_EXC_BIT = 0x0b;
    
    protected final char LABEL_PAD_CHARACTER = 0x1B;
    protected byte[] m_byLoggerHeader;
    protected int m_iLoggerHeaderSize;
    private int m_iMaxBlockNumber;
    protected char m_chChannelMap = 0;
    protected boolean m_bSlowSerial;
    protected int m_iOserSDelay;
    protected int m_iOserCDelay;
    protected int m_iOserRetries;
    protected boolean m_bhasStateBattery;
    protected int m_iLoggerProgram;
    protected int m_iSensorStart;
    protected String m_strHardwareVersion;
    protected String m_strFirmwareVersion;
    protected int m_iLoggerCmdFinder;
    protected long m_lDataEndBits;
    protected int m_iUserAreaStart;
    protected short m_shWrapCount;
    protected String m_strUserNotes;
    protected ArrayList m_strLocations = new ArrayList();
    protected OReadout m_OReadout = null;
    protected OLaunch m_OLaunch = null;
    
    public ArrayList<OMeasurement> m_instrumentData;
    public ODataCache m_dataCache;
    protected static ResourceBundle olsensorlistBundle = ResourceBundle.getBundle("RalreVan/OLSensorList");
    
    public OLoggerOSER() {
    }

    /**
     * Initializes members of the OLoggerOSER class.
     * @param system - instance of OnsetSystem, exists already
     * @param device - the instantiated device, exists already.
     */
    public OLoggerOSER(OnsetSystem system, ODevice device) {
        super(system, device);
        m_iLastStatus = 0;
        m_iSensorStart = 0;
        setSampleSize(0);
        m_bStatusButton = false;
    }

    /**
     * Initializes members of the OLoggerOSER class and selects the serial delays from the "slow_serial" preference.
     * @param system - instance of OnsetSystem, exists already.
     * @param device - the instantiated ODevice.
     */
   @Override 
   public void initObject(OnsetSystem system, ODevice device) {
        super.initObject(system, device);
        m_objResponseData = new OResponseData();
        m_iLastStatus = 0;
        m_iSensorStart = 0;
        setSampleSize(0);
        m_bStatusButton = false;
        // Slow serial mode uses longer command and response delays; both modes use the same retry
        // count. setReadSpeed applies the same table later.
        m_bSlowSerial = getOnsetSystem().getMilebexFrame().getPreferences().getBoolean("slow_serial", false);
        if (m_bSlowSerial) {
            m_iOserSDelay = SLOW_SDELAY;
            m_iOserCDelay = SLOW_CDELAY;
            m_iOserRetries = SLOW_RETRIES;
        } else {
            m_iOserSDelay = FAST_SDELAY;
            m_iOserCDelay = FAST_CDELAY;
            m_iOserRetries = FAST_RETRIES;
        }
    }

    @Override
    public String[] getExternalSensors() {
        return new String[] {"", ""};
    }

    @Override
    public OEEPROM getEEPROM() {
        return null;
    }

    @Override
    public boolean constructSensorData(DataOutputStream stream) {
        return true;
    }

    @Override
    public boolean clearLoggerStatusBits() {
        return false;
    }

    /**
     * Realtime reading is not supported; the messenger is completed with an error code.
     */
    @Override
    public boolean realtimeRead(OMessenger messenger, int channel) {
        // The task is marked complete with error 3002 so the waiting messenger finishes instead of
        // hanging.
        messenger.setTaskComplete();
        messenger.setPercentComplete(0);
        messenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }

    @Override
    public boolean blinkLogger() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isAGroupHeading(int index) {
        return false;
    }

    @Override
    public boolean needsReadout() {
        return false;
    }

    /**
     * <p>Puts the logger back into idle mode and closes the connection to it.</p>
     */
    
    public void closeLoggerConnection() {
        try {
        		if (getOConnect() != null) {
        			// The idle command is sent before closing, so the logger is left idle; any
        			// exception is logged and not rethrown, and the connection may stay open.
        			writeICommand();
        			getOConnect().close();
        		}
        } catch(Exception ex) {
        	getOnsetSystem().writeLoggingMessage("Exception thrown in closeLoggerConnection");
        }
        
    }
	
	public void prepareLoggerForStatus() {
	}
        
    public abstract int getProgramNumber();

    /**
     * This method provides the logic to determine whether a logger has support for a button.  Default is <class>true</class>, override as necessary.<>
     *
     */
    
    
    public boolean hasButton() {
        return true;
    }

    /**
     * This method provides the logic to determine whether a logger has support for a triggered start.  Default is <class>true</class>, override as
     * necessary.<>
     *
     */

    
    @Override
    public boolean supportsTriggeredStart() {
        return true;
    }

    /**
     * This method provides the logic to determine whether a logger has support for an LED.  Default is <class>true</class>, override as necessary.<>
     *
     */
    
    @Override
    public boolean hasLED() {
        return true;
    }

    /**
     * Returns whether the logger reports its battery as a state code rather than a level.
     *
     */

    
    @Override
    public boolean hasStateBattery() {
        return m_bhasStateBattery;
    }

    /**
     * Dead battery voltage for this logger.  Override as necessary.
     *
     */
    @Override
    protected double getDeadBatteryVoltage() {
        return DEAD_BATTERY_VOLTAGE;
    }

    
    /**
     * Low battery voltage for this logger.  Override as necessary.
     */
    
    @Override
    protected double getLowBatteryVoltage() {
        return 0.0;
    }

    
    /**
     * Full battery voltage for this logger.  Override as necessary.
     */
    
    @Override
    protected double getFullBatteryVoltage() {
        return 0.0;
    }

    
    /**
     * Signs the logger data image when the system's signature object is a generator.
     *
     * @returns a byte[] containing the signed data, or null when no signature generator is set.
     */
    @Override
    public byte[] signLoggerData() {
        // Only an OSignGenerate instance signs; any other signature object, or none at all, gives
        // null.
        if (getOnsetSystem().getOSignObject() != null && getOnsetSystem().getOSignObject() instanceof OSignGenerate) {
            return getOnsetSystem().getOSignObject().writeWrappedData(getDataSet().getLoggerImage().getLoggerData(), getDataSet().getLoggerImage().getResponseLength(), this);
        } else {
            return null;
        }
    }

    /**
     * Default is <class>true</class>, override as necessary.<>
     *
     */
    
    @Override
    public boolean mustStopBeforeLaunchScreen() {
        return true;
    }

    /**
     * This method provides the logic to determine whether a logger has a coupler. Default is
     * <class>false</class>, override as necessary.<>
     *
     */
    
    @Override
    public boolean hasCoupler() {
        return false;
    }

    
    /**
     * This method provides the logic to determine whether a logger has a digital signature stored in the logger. Default is <class>false</class>,
     * override as necessary.<>
     *
     */
    
    @Override
    public boolean isSigned() {
        return false;
    }

    
    public boolean isIntact() {
        return false;
    }

    
    public boolean hasEEPROM() {
        return false;
    }

    /**
     * get information on whether the logger is currently running...
     * This method works by getting the logger status.  If the status is launched but is not on hold, off delay or on trigger, then true is returned,
     * otherwise false is returned.<>
     *
     */
    public boolean isRunning() {
        try {
            if (!readLoggerStatus()) {
                return false;
            }
            // A launched logger that is on hold, delayed or waiting for a trigger is not counted
            // as running; a status read failure or exception also gives false.
            if (isLaunched() && !isOnHold() && !isOnDelay() && !isOnTrigger()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * This method works by calling writeKCommand().  If this call returns a valid response of no more than one year
     * in seconds then TRUE, otherwise FALSE is returned.<>
     *
     */
    public boolean isPowerFailed() {
        int kResponse;
        if ((kResponse = writeKCommand()) != - 1) {
            // The K response is taken as seconds; any valid value up to one year (31,536,000 s)
            // counts as a power failure, while -1 means the command failed.
            if (kResponse <= (365 * 24 * 60 * 60)) {
                return true;
            }
        }
        return false;
    }

    // verifies that the plugged in logger is the same as the last one.
    public boolean isODeviceCurrent() {
        try {
            // A zero result from the idle command means the connected device still matches;
            // exceptions are treated as a mismatch.
            if (writeIdleCommand() == 0)
                return true;
        } catch(Exception ex) {
            
        }
        return false;
    }

    public double getMinimumStatusInterval() {
        return 2.0;
    }

	@Override
    public int getBatteryState() {
		double batteryReading = getBatteryVoltageLevel();
		return getBatteryState(batteryReading);
    }

	@Override
	public int getBatteryState(double voltageLevel) {
		// Double.MIN_VALUE is the smallest positive double, used here as the marker for "no
		// reading", not a negative number.
		if(voltageLevel == Double.MIN_VALUE) {
				return 4; // no battery reading stored in logger.
		}
		
    	if(this.hasStateBattery()) {
	    	// State-type batteries carry a signed byte code in the reading, so the double is
	    	// narrowed to a byte before matching; every code not listed maps to state 3.
	    	switch((byte)voltageLevel) {
	    		case -126:
	    			return 2;
	    		case -125:
	    		case -124:
	    		case -121:
	    		case -120:
	    			return 1;
	    		default:
	    			return 3;
	    	}
	    } else {
	    	// Level batteries are read as a percentage: 50 and above is state 1, 25 up to 50 is
	    	// state 2, and below 25 is state 3.
	    	if(voltageLevel >= 50)
	        return 1;
		else if (voltageLevel >= 25 )
	        return 2;
	    else
	        return 3;
	    }
	}

    public void setStateBattery(boolean batt) {
        m_bhasStateBattery = batt;
    }

    public int getMaxInterval() {
        return LOGGER_OSER_MAX_INTERVAL;
    }

    public int getMinimumLoggingInterval() {
        return LOGGER_OSER_MIN_INTERVAL;
    }

    public int getMaxDelay() {
        return LOGGER_OSER_MAX_DELAY;
    }

    public int getMaxMemorySize() {
        return LOGGER_OSER_MAX_MEMORY_SIZE;
    }
    
    /**
     * return current file-pointer as logger understands it: reloads the data-end bits from the logger first
     */
    public int getDatafilePtr() {
        loadCurrentEOFAddress();
        // m_lDataEndBits is a bit address, so dividing by 8 gives the byte offset; a partial byte
        // is truncated.
        return (int) (m_lDataEndBits / 8L);
    }

    public int getCachedDatafilePtr() {
        return getDatafilePtr();
    }

    public double getPercentFull() {
    	// A logger that has wrapped at least once is reported as completely full, without reading
    	// the end-of-data address.
    	if (this.readWrapCountFromHeader() > 0) return 1.00;
        loadCurrentEOFAddress();
        // Fraction full from the end-of-data bit pointer; adding 8 bits counts the byte at the
        // pointer itself. For example, 8184 bits in 1 KB of memory gives (8184 + 8) / 8192 = 1.0.
        return ((double) (m_lDataEndBits + 8L)) / (getMemorySize() * 8.0);
    }

    public boolean isLoggerFull() {
        // The logger is full when the address pointer is at the end of memory,
        // or when wrapping is enabled and the logger has already wrapped.
    	if(m_lDataEndBits >= getMemorySize() * 8 ||
    	   (getLaunchParameters().getWrapEnabled() && getLaunchParameters().getWrapCount() > 0))
    		return true;
    	else
    		return false;
    }
    
    public boolean isLoggerFull(boolean stopPressed) {
        return isLoggerFull();
    }

    public short readWrapCountFromHeader() {
        int offset;
        short s = 0;
        if ((offset = getTagIndex(TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4)) >= 0) {
            // step past the tag descriptor; a set high bit marks a longer one
            if ((m_byLoggerHeader[offset + 1] & 0x80) > 0) {
                offset++;
            }
            offset += 2;
            s = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, (offset + LP_WRAP_COUNT_OFFSET), 2);
        }
        return s;
    }

    public void setReadSpeed(boolean slower) {
        m_bSlowSerial = slower;
        if (m_bSlowSerial) {
            m_iOserSDelay = SLOW_SDELAY;
            m_iOserCDelay = SLOW_CDELAY;
            m_iOserRetries = SLOW_RETRIES;
        } else {
            m_iOserSDelay = FAST_SDELAY;
            m_iOserCDelay = FAST_CDELAY;
            m_iOserRetries = FAST_RETRIES;
        }
    }

    @Override
    public OParameters getCurrentReading(int channel, boolean processed) {
        return null;
    }

    @Override
    public OParameters getCurrentReading(int channel, boolean processed, byte[] data) {
        return getCurrentReading(channel, processed);
    }

    /**
     * Converts a raw sample through the measurement's transfer function.  Returns false when the conversion fails.
     */
    public boolean getProcessedReading(int reading, OMeasurementH21 measurement, boolean processed) {
        if (measurement == null) {
            return false;
        }
        int[] readings = new int[1];
        readings[0] = reading;
        // Xfer returns -1 on failure; on success the converted value is read afterwards from
        // getXferResult(). The processed flag is not used here.
        if ((int) measurement.Xfer(readings) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Reads the current value of the given instrument (1-based) and returns it formatted in an OParameters object.
     */
    public OParameters getSensorReading(int channel, boolean processed) {
        OParameters parameters = new OParameters(1);
        parameters.m_bReturnValue = false;
        // Channels are 1-based, so channel n maps to m_instrumentData index n - 1; out-of-range
        // channels fall through to status 2053.
        if (channel > 0 && channel <= m_instrumentData.size()) {
            OMeasurementH21 measurement = (OMeasurementH21) m_instrumentData.get(channel - 1);
            // A null entry marks a disabled instrument; it is reported as disabled and counted as
            // handled.
            if (measurement == null) {
                parameters.addParam(channel, INSTRUMENT_DISABLED, "", "", "", "", true, 0);
                return parameters;
            }
            // While a launched sensor with excitation power is still inside its warm-up window, a
            // "Warming" entry is returned instead of a reading, so the sensor is not sampled
            // early.
            if (isLaunched() && measurement.supportsExcitationPower() && measurement.getWarmUp() > 0
                    && measurement.getExcitationReadyTime() > Calendar.getInstance().getTimeInMillis()) {
                parameters.addParam(channel, "Warming", measurement.getLongProp(), measurement.getLabel(),
                        measurement.getCurrentUnit(), measurement.getSerialNumber(), true, measurement.hashCode());
                getOnsetSystem().writeLoggingMessage("Sensor " + channel + "has not warmed up");
                parameters.m_bReturnValue = true;
                return parameters;
            }
            int sensorReading = getSensorReading(channel, measurement.getSampleBits());
            // Integer.MIN_VALUE from the C command path means a communication failure and is
            // returned as status 2006 with no parameter added.
            if (sensorReading == Integer.MIN_VALUE) {
                parameters.m_iReturnStatusCode = OMessageLibrary.INVALID_BITS_PER_SAMPLE_SIZE;
                return parameters;
            }
            // Integer.MAX_VALUE means the sensor stayed busy through every poll; this is reported
            // as an "ERROR" value, but the call still counts as returned.
            if (sensorReading == Integer.MAX_VALUE) {
                parameters.addParam(channel, "ERROR", measurement.getLongProp(), measurement.getLabel(),
                        measurement.getCurrentUnit(), measurement.getSerialNumber(), true, measurement.hashCode());
                getOnsetSystem().writeLoggingMessage("Sensor " + channel + " was busy");
                parameters.m_bReturnValue = true;
                return parameters;
            }
            if (!getProcessedReading(sensorReading, measurement, processed)) {
                parameters.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_CONVERT_SAMPLE;
                return parameters;
            }
            // Two decimal places, with the sign kept for negative readings.
            DecimalFormat format = new DecimalFormat("####0.00;-####0.00");
            parameters.addParam(channel, format.format(measurement.getXferResult()), measurement.getLongProp(),
                    measurement.getLabel(), measurement.getCurrentUnit(), measurement.getSerialNumber(), true,
                    measurement.hashCode());
            parameters.m_bReturnValue = true;
            return parameters;
        }
        parameters.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;
        return parameters;
    }

    /**
     * Requests a measurement for the given instrument with the C command.  Returns the raw sample,
     * Integer.MIN_VALUE on a communication error, or Integer.MAX_VALUE when the sensor stayed busy.
     */
    public int getSensorReading(int channel, byte sampleBits) {
        // Only instrument numbers 1 to 15 are accepted, since the channel is sent as a single
        // byte.
        if (channel > 0 && channel <= 15) {
            // Polls up to 25 times with a 75 ms pause, about 1.9 s in all, before reporting the
            // sensor as busy with Integer.MAX_VALUE.
            for (int attempt = 0; attempt < 25; attempt++) {
                getOnsetSystem().writeLoggingMessage("getSensorReading: Getting measurement for instrument # "
                        + channel + ", try # " + attempt);
                if (writeCCommand((byte) channel) != 0 || m_objResponseData.getResponseLength() <= 0) {
                    return Integer.MIN_VALUE;
                }
                // The first response byte must echo the expected sample width before the sample is
                // decoded from the 8th byte on; if decoding throws, 0 is returned as the sample.
                if (m_objResponseData.m_byLoggerData[0] == sampleBits) {
                    int sample = 0;
                    try {
                        sample = (int) OSample.longGetXBitsWrap(m_objResponseData.m_byLoggerData, 8, 8, getMemorySize(), sampleBits);
                    } catch (Exception e) {
                        getOnsetSystem().writeLoggingMessage(Level.FINER,
                                "Error when extracting sample data, message = " + e.getMessage());
                    }
                    return sample;
                }
                // a zero first byte means the sensor is still busy; anything else is an error
                if (m_objResponseData.m_byLoggerData[0] != 0) {
                    return Integer.MIN_VALUE;
                }
                try {
                    Thread.sleep(75L);
                } catch (Exception e) {
                    System.out.println("Interrupted from sleep");
                }
            }
            return Integer.MAX_VALUE;
        }
        getOnsetSystem().writeLoggingMessage("sensor not inbounds");
        return Integer.MIN_VALUE;
    }

    /**
     * Sets up the channels from the header when the logger is launched, otherwise from the logger itself.
     */
    public void setUpChannels(boolean update) {
        try {
            // A launched logger's channel set is fixed in its header; otherwise the channels are
            // read from the logger. An OException is logged and channel setup goes on regardless.
            if (isLaunched()) {
                setUpChannelsFromHeader(update);
            } else {
                setUpChannelsFromLogger(update);
            }
        } catch (OException e) {
            getOnsetSystem().writeLoggingMessage("Exception thrown getting sensors, continuing anyway");
        }
    }
    
    /**
     * Returns a list of all available logging events.  Subclasses should override as needed.
     */
    @Override
    public String [] getCurrentEvents() {
       return new String [] {"", ""};
    }

    
    /**
     * Returns the description of a logging event.  Override as needed.
     */
    @Override
    public String getEventDescription(int eventBitNumber) {
       return olmessageBundle.getString("events.not.supported");
    }

    @Override
    public String getEventProperty(int eventBitNumber) {
      return getEventDescription(eventBitNumber);
    }

	/**
	 * A value of 0 means no channels, and setUpChannelsFromLogger stops early in that case.
	 */
											// set in getAssignedInstruments()				

	public int getChanType(String pn, String label)
	{
		// The tests run in order, so the prefix and label checks above take precedence. For
		// example, an S-TMB part with a label containing "DEW" gets 6, not 1. A null pn throws. A
		// null label is allowed.
		if(pn.startsWith("S-FS-CVI") || pn.startsWith("S-FS-TRMS") || pn.startsWith("91-U30-CVI") || pn.startsWith("91-U30-TRMS"))
			return 4;
		else if(((label != null) && (label.toUpperCase().indexOf("DEW") >= 0)) || ((label != null) && (label.toUpperCase().indexOf(olmessageBundle.getString("dew.point")) >= 0)))
			return 6;
		else if(pn.startsWith("S-TMB") || pn.startsWith("S-THA") || pn.startsWith("S-THB") || pn.startsWith("S-TMA"))
		{
			// a missing label is treated as temperature
			if((label == null) || (label.toUpperCase().indexOf("TEMP") >= 0) || (label.toUpperCase().indexOf(olmessageBundle.getString("temp")) >= 0))
				return 1;
			else if((label.toUpperCase().indexOf("RH") >= 0) || (label.toUpperCase().indexOf(olmessageBundle.getString("rh")) >= 0))
				return 2;
			else
				return 4;
		}
		else if(pn.startsWith("S-WS") || pn.startsWith("S-WC"))
		{
			// see if it's a wind speed or wind direction by checking label
			if( ((label != null) && (label.toUpperCase().indexOf("DIRECT") >= 0)) || ((label != null) && (label.toUpperCase().indexOf(olsensorlistBundle.getString("wind.direction")) >= 0)))
				return 20;
			else
				return 16;
		}
		else if(pn.contains("S-WDA"))
				return 20;
		else if(pn.startsWith("S-RGA") || pn.startsWith("S-RGB") || pn.startsWith("S-RGC") || pn.startsWith("S-RGD"))
			return 17;
		else if(pn.startsWith("S-BPA") | pn.startsWith("S-BPB"))
			return 7;
		else if(pn.startsWith("S-SMA") || pn.startsWith("S-SMB") || pn.startsWith("S-SMC") || pn.startsWith("S-SMD"))
			return 18;
		else if(pn.startsWith("S-LIB"))
			return 19;
		else if(pn.startsWith("S-LWA"))
			return 21;
		else if(pn.startsWith("S-LIA"))
			return 22;
		else if(pn.startsWith("S-CIA"))
			return 23;
		else if(pn.startsWith("S-VIA"))
			return 24;
		else if(pn.startsWith("S-UCA") || pn.startsWith("S-UCB") || pn.startsWith("S-UCC") || pn.startsWith("S-UCD"))
			return 15;
		else
			return 4;
	}

	/**
	 * Set up the channels from the hardware attached
	 * @param addDewPoint true if you want a Dew Point channel added
	 * @return 0
	 */
	@Override
	public int setUpChannelsFromLogger(boolean addDewPoint) throws OException
	{
		// The excitation loop below iterates over this copy and writes the ready time back into
		// the matching entries of m_instrumentData, looked up by serial number and sub-sensor
		// number.
		ArrayList localInstrData = (ArrayList)m_instrumentData.clone();
		int i, realChanCount = 0;
		int indexA1k=-1;
		int indexB1k=-1;
		OChannel logChannel=null;
		
		if(m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();	// remove the information if it already exists.
		
		getOnsetSystem().writeLoggingMessage("Setting Up Channels From Logger");
		
		// A static logger is not queried. Channels are built from whatever m_instrumentData
		// already holds.
		if(!isStatic()) {
			if(!getAssignedInstruments())	// retrieve the instruments' text info
			{
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, "" );//Error getting measurement info from logger
			}
			// This returns before the channel and launch parameter setup, leaving the channel
			// collection empty.
			if(m_chChannelMap == 0x00) return 0;	// no channel map to load.	
			if(!loadInstrumentObjects())		// loads instrument objects given text info
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_SENSOR_BLOCK, "" );// Error getting data from logger
		
			getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> chans = " + (int) m_chChannelMap);
		
			// turn on the excitation bit for every instrument that needs it at startup.
			for(int i1=0; i1 < localInstrData.size();i1++){
				OMeasurementH21 nextInstrument = (OMeasurementH21)localInstrData.get(i1);
				if(nextInstrument.getExcitationReadyTime() > 0){
					int nslot = nextInstrument.getSlotNumber();
					// The command goes to the instrument's slot. A nonzero result is only logged,
					// and setup continues.
					int retval = writeConfiguratorCommand(nslot, 11, 1, new byte[]{(byte)0x01 });									
					if ( retval!=0){
						getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation bit");
					}
					// copy the excitation ready time back to the matching entry of the base instrument data
					for(int i2=0; i2 < m_instrumentData.size();i2++){
						OMeasurementH21 baseData = (OMeasurementH21)m_instrumentData.get(i2);
						if(baseData.getSerialNumber().equals(nextInstrument.getSerialNumber()) && 
							baseData.getSubSensorNumber() == nextInstrument.getSubSensorNumber()) {
								baseData.setExcitationReadyTime(nextInstrument.getExcitationReadyTime() );
								break;
						}
					}
				}
			}

		}
		
		
		// set up the channels for each of the instruments
		for(i = 0,indexA1k=-1, indexB1k=-1; i < m_instrumentData.size(); i++)
		{
			if(m_instrumentData.get(i) != null)
			{
			  OMeasurementH21 currInstr = (OMeasurementH21)m_instrumentData.get(i);	// current instrument to deal with	
			  // The channel index is i + realChanCount because each dew point channel added
			  // earlier takes a slot. For example, with temp at 0 and RH at 1, a dew point channel
			  // follows them, so the instrument at i = 2 gets index 3.
			  OChannel chan = new OChannel(currInstr.getSampleBits(), 0, i+realChanCount, getChanType(currInstr.getPartNumber(), currInstr.getProp()), true, this);  
			  chan.setObjMeasurement(currInstr); // set the OValidatedData object in the channel-log heirarchy

			  chan.setLongDescription(currInstr.getLongProp());
			  chan.setShortDescription(currInstr.getProp());
			  chan.setSelected(true); // indicate that the channel has been set up
			  chan.setOLogger(this);		// set the channel's logger reference.
			  chan.setSensorInfoSupported(true);	//each channel has all of the sensor info returned from inquiry.

 			  // add special properties
 
			  // set the warm up time from the current warm up string
			  chan.setWarmUpTime(currInstr.getCurrentWarmUpString());
			  chan.setSensorPartNumber(currInstr.getAttachedSensorPartNumber());
			  chan.setUserConfigurationMin(currInstr.getUserConfigLow());
			  chan.setUserConfigurationMax(currInstr.getUserConfigHigh());
			  chan.setLabel(currInstr.getLabel());
			  chan.setSerialNumber(currInstr.getSerialNumber());
			  chan.setSubSensorNumber(currInstr.getSubSensorNumber());
			  chan.setPartNumber(currInstr.getPartNumber());
			  chan.setNativeLow(currInstr.getNativeLow());
			  chan.setNativeHigh(currInstr.getNativeHigh());
			  chan.setNativeUnits(currInstr.getNativeUnitString());

			  getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan " + chan.getLongDescription());
			  m_objChannelCollection.add(chan);	// add the channel (object) to the collection
			  
			  if (addDewPoint) {
				// A dew point channel is built only for a temperature channel immediately followed
				// by an RH channel with the same serial number. Any other channel in between
				// clears the pending pair.
				if((indexA1k >= 0) && (chan.getShortDescription().indexOf(olmessageBundle.getString("rh")) >= 0)) {
					OMeasurementH21 S18Measurement = (OMeasurementH21)m_instrumentData.get(indexA1k);
					// check to see if the RH channel is on the same sensor
					// as the preceding temperature channel
					if(S18Measurement.getSerialNumber().equals(currInstr.getSerialNumber() ))
						indexB1k = i;
					else
						// if here, the RH channel belongs to a separate sensor
						// so reset indexA1k
						indexA1k = -1;
				}
				else if(chan.getShortDescription().indexOf(olmessageBundle.getString("temp")) >= 0) {
					// remember the temperature channel
					indexA1k = i;
					indexB1k = -1;
				}
				else {
					indexA1k = -1;
					indexB1k = -1;
				}

				// If here, indexA1k and indexB1k represent a temperature
				// and an RH channel on one sensor.  So we can add a
				// new DewPoint channel.
				if (indexA1k >=0 && indexB1k >= 0) {
                                	OMeasurementH21 tempA=(OMeasurementH21)m_instrumentData.get(indexA1k);
                                	OMeasurementH21 tempB=(OMeasurementH21)m_instrumentData.get(indexB1k);
                                	//create new hyperlog for DewPoint
					OMDewPoint_HWS newHyperLog = null;
					newHyperLog = new OMDewPoint_HWS(tempA, tempB);
					newHyperLog.setSerialNumber(tempA.getSerialNumber());
					newHyperLog.setPartNumber(tempA.getPartNumber());
					//add a new Channel
					OChannel dewPointChan = new OChannel(tempA.getSampleBits(), 0, 0, 6, true, this);
					//set it to dummy
					dewPointChan.setReal(false);
					// These are computed before realChanCount is incremented, so they match the
					// indexes already given to the temperature and RH channels. For example, with
					// temp at i = 2 and RH at i = 3 after one earlier dew point channel, they are
					// 3 and 4.
					dewPointChan.addSecondaryChannelIndex(indexA1k+realChanCount);
					dewPointChan.addSecondaryChannelIndex(indexB1k+realChanCount);
					dewPointChan.setObjMeasurement(newHyperLog); // set the derived OHyperValidatedData object in the channel heirarchy
					// set it's properties based on the logical sensor
					dewPointChan.setLongDescription(dewPointChan.getMeasurementObj().getLongProp());
				  	dewPointChan.setShortDescription(dewPointChan.getMeasurementObj().getProp());
					dewPointChan.setOLogger(this);		// set the channel's logger reference.
					dewPointChan.setSensorInfoSupported(false);
					dewPointChan.setWarmUpTime(currInstr.getCurrentWarmUpString());
					dewPointChan.setSensorPartNumber(currInstr.getPartNumber());
					dewPointChan.setUserConfigurationMin(currInstr.getUserConfigLow());
					dewPointChan.setUserConfigurationMax(currInstr.getUserConfigHigh());
					dewPointChan.setLabel(newHyperLog.getLabel());
					dewPointChan.setSerialNumber(newHyperLog.getSerialNumber());
					dewPointChan.setSubSensorNumber(newHyperLog.getSubSensorNumber());
					dewPointChan.setPartNumber(newHyperLog.getPartNumber());
					dewPointChan.setNativeLow(newHyperLog.getNativeLow());
					dewPointChan.setNativeHigh(newHyperLog.getNativeHigh());
					dewPointChan.setNativeUnits(newHyperLog.getNativeUnitString());
					getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan " + dewPointChan.getLongDescription());
					m_objChannelCollection.add(dewPointChan);  // add the channel (object) to the collection
					//reset temp markers
					indexA1k=-1;
					indexB1k=-1;
					// Every dew point channel added shifts the index of every later real channel
					// by one.
					realChanCount++;
				} 
			  }
			}
			else
			{
				getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> instrument = null");
			}
		}
		// set up a channel for logging the logger's battery voltage
		if(getLaunchParameters().getLogBattery() && (m_objChannelCollection.size() > 0))
		{
				logChannel = null;
				// For product 0x0301, versions above 0x100 use a 10-bit sample. All other cases
				// use 8 bits.
				if(getProductID() == 0x0301){
					if (getLoggerVersionNumber() > 0x100){
						logChannel = new OChannel(10, 0, 4, 5, true, this);
						logChannel.setObjMeasurement(new OMVoltage_PipeBattery10());
					}
					else{
						logChannel = new OChannel(8, 0, 4, 5, true, this);
						logChannel.setObjMeasurement(new OMVoltage_PipeBattery());
					}
				}
				else
				{
					logChannel = new OChannel(8, 0, 4, 5, true, this);
					logChannel.setObjMeasurement(new OMVoltage_FlexBattery());
				}
				logChannel.getOSensorChoices().setUpInternalSensor("battery" , "logger.battery.voltage.uc", logChannel.getMeasurementObj(), false, 5);
				logChannel.setLongDescription(logChannel.getMeasurementObj().getLongProp());
				logChannel.setShortDescription(logChannel.getMeasurementObj().getProp());
				logChannel.setLoggersBatteryChannel(true);	// designate it as the battery channel.
				m_objChannelCollection.add(logChannel);	// add the channel (object) to the collection
		}
		// This runs after all channels are added, so launch parameters see the final collection.
		getLaunchParameters().setUpLaunchParamChannels();
		return 0;
	}

	public int setUpChannelsFromHeader(boolean addDewPoint) throws OException
	{
		getOnsetSystem().writeLoggingMessage("Setting Up Channels From Header");
		OMeasurementH21 currInstr = null;	// current instrument to deal with
	
		int indexA1k=-1;
		int indexB1k=-1;
		OChannel logChannel=null;

		// Instruments are cleared together with the channels only when channels already exist.
		if(m_objChannelCollection.size() > 0)
		{
			m_objChannelCollection.clear();	// remove the information if it already exists.
			m_instrumentData.clear();
		}

		// from the Logger Header, get TAG_LAUNCH_PARAMS_DATA, then use it to
		// find its last top level tag, which should be TAG_TAG_INDEX_DATA.

		// get TAG_LAUNCH_PARAMS_DATA
		int launchParamTagOffset = getTagIndex(30, m_byLoggerHeader, 4);
		// A result below 4 means the tag was not found past the header start. The method then
		// returns with no instruments and skips setUpLaunchParamChannels.
		if (launchParamTagOffset < 4)   {
			getOnsetSystem().writeLoggingMessage("Didn't find TAG_LAUNCH_PARAMS_DATA tag in header");
			// the header has no TAG_LAUNCH_PARAMS_DATA tag,
			// so it has no instruments in it; handle it gracefully.
			return 0;
		}
		// if it has a slave, move over 1 more byte
		if ((((int) m_byLoggerHeader[launchParamTagOffset]) & 0x80)>0)
			launchParamTagOffset += 1;
		// The 3-byte integer read here is the offset of the last tag inside the launch parameters.
		launchParamTagOffset += 20;
		int lastLaunchParamsOffset = OLoggerUtilities.convertToInteger(m_byLoggerHeader, launchParamTagOffset, 3);
		// this is the start of the last tag in the launch params tag. This should be tag_tag_index_data.
		byte lastTagByte = m_byLoggerHeader[lastLaunchParamsOffset];
		// Tag 39 starts the list of per-instrument tags. Anything else ends parsing without
		// channels.
		if (lastTagByte != 39) {
			getOnsetSystem().writeLoggingMessage("Didn't find 0x27 at offset " + lastLaunchParamsOffset + " in header");
			// the last tag was not 0x27 (TAG_TAG_INDEX_DATA); handle it gracefully.
			return 0;
		}

		// at this point, we just want to walk through the collection of 
		// TAG_TAG_INDEX_DATA tags, figuring out what it is and getting
		// text.
		int slHeaderStart = lastLaunchParamsOffset; //start at beginning of TAGS
		// Slot numbers are assigned from 1 in the order the tags appear in the header.
		int slotNumber = 1; //start at slot number 1
		int instrumentDataSize = 0;
		int tagTagIndexStart = getTagIndex(39, m_byLoggerHeader, slHeaderStart);
		while (tagTagIndexStart > 0)   {
			// Only tags whose first byte is 39 create an instrument, but every tag found still
			// advances the cursor.
			if (m_byLoggerHeader[tagTagIndexStart]==39)   {
				instrumentDataSize = getTagSize(tagTagIndexStart, m_byLoggerHeader);
				byte[] instrumentTagData = new byte[instrumentDataSize];
				getTagData(tagTagIndexStart, m_byLoggerHeader, instrumentTagData);
				String basePartNo = "";
				String sensorType = "";
				// get the base part number
				int b50Offset = getTagIndex(50, instrumentTagData, 0);
				if (b50Offset >= 0) {
					int b50TagSize = getTagSize(b50Offset, instrumentTagData);
					byte[] basePNData = new byte[b50TagSize];
					getTagData(b50Offset, instrumentTagData, basePNData);
					basePartNo = new String(basePNData);
				}

				// get the text prop
				int stringTextOffset = getTagIndex(28, instrumentTagData, 0);
				if (stringTextOffset >= 0) {
					int stringTextSize = getTagSize(stringTextOffset, instrumentTagData);
					byte[] stringTextData = new byte[stringTextSize];
					getTagData(stringTextOffset, instrumentTagData, stringTextData);
					String outStr = "";
					// The text ends at the first zero byte. If no zero byte is present, sensorType
					// stays empty.
					for (int sti = 0; sti < stringTextSize; sti++) {
						if (stringTextData[sti]==0)   {
							try {
								// ISO-8859-1 maps each byte to one character. The fallback uses
								// the platform default charset.
								outStr = new String(stringTextData, 0, sti, "ISO-8859-1");
							} catch (UnsupportedEncodingException uee) {
								outStr = new String(stringTextData, 0, sti);
							}
							break;
						}
					}
					sensorType = outStr.trim();
					getOnsetSystem().writeLoggingMessage("SetupChannelsFromHeader: adding " + sensorType);
				}

				// now get the object specific to the sensor type
				currInstr = getOMeasurementType(basePartNo, sensorType);
				currInstr.setSlotNumber(slotNumber);
				slotNumber++;
				// read the extra information from the area specific to that instrument and set it in the object
				if ( (readInstrumentBlock(tagTagIndexStart, currInstr, m_byLoggerHeader) < 12 ) ) {
			         	throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER, "");
			    	}

				m_instrumentData.add(currInstr);
			}
			// The byte after the tag carries the slave flag. A flagged tag has 3 bytes of overhead
			// instead of 2 before the next tag.
			if ( (((int) m_byLoggerHeader[tagTagIndexStart + 1]) & 0x80)>0)
				tagTagIndexStart += instrumentDataSize + 3;  // this tag is flagged as a slave, so this will have 3 bytes of info below
			else
				tagTagIndexStart += instrumentDataSize + 2;
			// The search resumes past the current tag. The loop ends when getTagIndex returns 0 or
			// less.
			tagTagIndexStart = getTagIndex(39, m_byLoggerHeader, tagTagIndexStart);
		}
		
		int realChanCount = 0;
		// set up the CHANNELS for each of the instruments	
		for(int i = 0; i < m_instrumentData.size(); i++)
		{      
		    if(m_instrumentData.get(i) != null)
		    {
		        currInstr = (OMeasurementH21)m_instrumentData.get(i);	// current instrument to deal with	
				OChannel chan = new OChannel(currInstr.getSampleBits(), 0, i+realChanCount, getChanType(currInstr.getPartNumber(), currInstr.getProp()), true, this);

				chan.setObjMeasurement(currInstr); // set the OValidatedData object in the channel-log heirarchy

				// set remaining properties
				chan.setLongDescription(currInstr.getLongProp());
				chan.setShortDescription(currInstr.getProp());
				chan.setSelected(true); // indicate that the channel has been set up
				chan.setSensorInfoSupported(true);	//each channel has all of the sensor info returned from inquiry.
 
 				// add special properties
 			
				// set the warm up time from the current warm up string
				chan.setWarmUpTime(currInstr.getCurrentWarmUpString());
				chan.setSensorPartNumber(currInstr.getAttachedSensorPartNumber());
				chan.setUserConfigurationMin(currInstr.getUserConfigLow());
				chan.setUserConfigurationMax(currInstr.getUserConfigHigh());
				chan.setLabel(currInstr.getLabel());
				chan.setSerialNumber(currInstr.getSerialNumber());
				chan.setSubSensorNumber(currInstr.getSubSensorNumber());
				chan.setPartNumber(currInstr.getPartNumber());
				chan.setNativeLow(currInstr.getNativeLow());
				chan.setNativeHigh(currInstr.getNativeHigh());
				chan.setNativeUnits(currInstr.getNativeUnitString());

				getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader ---> adding chan " + chan.getShortDescription());
				m_objChannelCollection.add(chan);	// add the channel (object) to the collection
			   
			    	// This uses the same pairing rule as setUpChannelsFromLogger. The temperature
			    	// and RH entries must be adjacent and share a serial number.
			    	if((indexA1k >= 0) && (chan.getShortDescription().indexOf(olmessageBundle.getString("rh")) >= 0))
			    	{
			    		OMeasurementH21 S18Measurement = (OMeasurementH21)m_instrumentData.get(indexA1k);
			    		// check to see if the RH channel is on the same sensor
			    		// as the preceding temperature channel
			        	if(S18Measurement.getSerialNumber().equals(chan.getSerialNumber()))
			        		indexB1k = i;
			        	else
					indexA1k = -1;
			    	}
			    	else if(chan.getShortDescription().indexOf(olmessageBundle.getString("temp")) >= 0) {
			     	// remember the temperature channel
			        	indexA1k = i;
			        	indexB1k = -1;
			    	}
			    	else {
			        	indexA1k = -1;
			        	indexB1k = -1;
			    	} 
		    
				// If here, indexA1k and indexB1k represent a temperature
				// and an RH channel on one sensor.  So we can add a
				// new DewPoint channel.
		    		if (indexA1k >=0 && indexB1k >= 0) {
		    			OMeasurementH21 tempA = (OMeasurementH21)m_instrumentData.get(indexA1k);
		    			OMeasurementH21 tempB = (OMeasurementH21)m_instrumentData.get(indexB1k);
		    			//create new hyperlog for DewPoint
					OMDewPoint_HWS newHyperLog = null;
				    	newHyperLog = new OMDewPoint_HWS(tempA, tempB);
				    	newHyperLog.setSerialNumber(tempA.getSerialNumber());
                               		newHyperLog.setPartNumber(tempA.getPartNumber());
					//add a new Channel
					OChannel dewPointChan = new OChannel(tempA.getSampleBits(), 0, 0, 6, true, this);
				    	//set it to dummy
					dewPointChan.setReal(false);
					// As in setUpChannelsFromLogger, the secondary indexes are taken before
					// realChanCount is incremented, so they point at the temperature and RH
					// channels just added.
					dewPointChan.addSecondaryChannelIndex(indexA1k+realChanCount);
					dewPointChan.addSecondaryChannelIndex(indexB1k+realChanCount);
					dewPointChan.setObjMeasurement(newHyperLog); // set the derived OMDewPoint_HWS object in the channel heirarchy
				   	// set it's properties based on the logical sensor
				   	dewPointChan.setLongDescription(dewPointChan.getMeasurementObj().getLongProp());
                                    	dewPointChan.setShortDescription(dewPointChan.getMeasurementObj().getProp());
					//turn off user choice since we are hyper
                                	dewPointChan.setSensorInfoSupported(false);
                                	dewPointChan.setLabel(newHyperLog.getLabel());
					dewPointChan.setSerialNumber(newHyperLog.getSerialNumber());
                                    	dewPointChan.setSubSensorNumber(newHyperLog.getSubSensorNumber());
                                	dewPointChan.setPartNumber(newHyperLog.getPartNumber());
					dewPointChan.setWarmUpTime(newHyperLog.getCurrentWarmUpString());
                                    	dewPointChan.setSensorPartNumber(newHyperLog.getAttachedSensorPartNumber());
                                    	dewPointChan.setUserConfigurationMin(newHyperLog.getUserConfigLow());
                                    	dewPointChan.setUserConfigurationMax(newHyperLog.getUserConfigHigh());
					dewPointChan.setNativeLow(newHyperLog.getNativeLow());
                                	dewPointChan.setNativeHigh(newHyperLog.getNativeHigh());
				    	dewPointChan.setNativeUnits(newHyperLog.getNativeUnitString());

					getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader ---> adding chan " + dewPointChan.getShortDescription());
				    	m_objChannelCollection.add(dewPointChan);  // add the channel (object) to the collection
				   	//reset temp markers
				   	indexA1k=-1;
				   	indexB1k=-1;
				   	// This shifts the indexes of all later instrument channels by one.
				   	realChanCount++;
				    }
		    }
		}

		// set up a channel for logging the logger's battery voltage
		if(getLaunchParameters().getLogBattery() && (m_objChannelCollection.size() > 0))
		{
			logChannel = null;
			if(getProductID() == 0x0301){
				if (getLoggerVersionNumber() > 0x100){
					logChannel = new OChannel(10, 0, 4, 5, true, this);
					logChannel.setObjMeasurement(new OMVoltage_PipeBattery10());
				}
				else{
					logChannel = new OChannel(8, 0, 4, 5, true, this);
					logChannel.setObjMeasurement(new OMVoltage_PipeBattery());
				}
			}
			else
			{
				logChannel = new OChannel(8, 0, 4, 5, true, this);
				logChannel.setObjMeasurement(new OMVoltage_FlexBattery());
			}
			logChannel.getOSensorChoices().setUpInternalSensor("battery" , "logger.battery.voltage.uc", logChannel.getMeasurementObj(), false, 5);
							
			logChannel.setLongDescription(logChannel.getMeasurementObj().getLongProp());
			logChannel.setShortDescription(logChannel.getMeasurementObj().getProp());
			logChannel.setLoggersBatteryChannel(true);	// designate it as the battery channel.
			m_objChannelCollection.add(logChannel);	// add the channel (object) to the collection
		}
		
		getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader: found " + m_objChannelCollection.size() + " channels");
		
		getLaunchParameters().setUpLaunchParamChannels();

		return 0;
	}

	/**
	 * Reads the channel map with three Q commands 250 ms apart and keeps the largest. The method
	 * returns true only if the last status is 0. On failure the map is reset to 0, and
	 * setUpChannelsFromLogger then throws.
	 */
	protected boolean getAssignedInstruments()
	{
		// get the instruments assigned to this logger
		getOConnect().setLastStatus(0);
		setLastStatus(0);
		// Slot addresses are reassigned only when the logger is not launched.
		if(!isLaunched())
		{
			writeRCommand();		// reassign the slot adresses
			getOnsetSystem().writeLoggingMessage("Reassigning slots");
		}
		m_chChannelMap = writeQCommand();		// channel map

		getOnsetSystem().writeLoggingMessage("getAssignedInstruments: Map First reading: " + (int) m_chChannelMap);
		  // get the channels map
                try {
	       	  // An interrupt during the pause is only printed, and the readings continue.
	       	  Thread.sleep(250);
		} catch (InterruptedException e) {
		  System.out.println("Sleep interrupted");  		
    		}
		char chan2 = writeQCommand();		// channel map

		getOnsetSystem().writeLoggingMessage("getAssignedInstruments: Map Second reading: " + (int) chan2);
                try {
	       	  Thread.sleep(250);
		} catch (InterruptedException e) {
		  System.out.println("Sleep interrupted");  		
    		}
		char chan3 = writeQCommand();		// channel map

	
		getOnsetSystem().writeLoggingMessage("getAssignedInstruments: Map Third reading: " + (int) chan3);
		// keep the highest of the three readings
		if (chan2 > m_chChannelMap) m_chChannelMap = chan2;
		
		if (chan3 > m_chChannelMap) m_chChannelMap = chan3;
		getOnsetSystem().writeLoggingMessage("OLoggerOSER: Channel map = " + (int) m_chChannelMap);

		// The status reflects the commands issued after the reset at the top of this method.
		if(getLastStatus() == 0)
		{
			return true;
		}
		m_chChannelMap = 0;
		return false;
	}

/**
 * Parent class for the loggers whose sensors are addressed by slot. It reads
 * the slot map with the Q command and the sensor headers with the P command,
 * and parses those headers into sensor and measurement objects.
 */
	/**
	 * list of strings that hold sensors on each slot. Only sensors that are
	 * installed will have an entry in the array:
	 * <ul>
	 * <li>[ n ][ 0 ] = the slot number</li>
	 * <li>[ n ][ 1 ] = the channel number</li>
	 * <li>[ n ][ 2 ] = the location name of the sensor on that channel</li>
	 * </ul>
	 */
	/**
	 * this variable holds the OMeasurementH21 objects built from the
	 * instrument headers.
	 */

	/**
	 * this is the OSER channel map. Each set bit marks an active slot.
	 */
	/***************************************************************************
	 * Hashmap with the sensor name translation table
	 **************************************************************************/

	/**
	 * resource bundle for sensor list
	 */

	protected boolean loadInstrumentObjects() {
		/*********************************************************************
		 * Scans through the active slots, reads the header of each one and
		 * parses it into a measurement object.
		 ********************************************************************/
		OMeasurementH21 instrument; // access temp data
		int iSlot, iNumRead;
		
		int iTries = 3;
		int iBlockSkip;
		
		// if there are no channels mapped, there is nothing to load
		if (m_chChannelMap > 0) {
			// The list is only cleared when the map has active bits. When the map is zero, the
			// list from the last load is left in place.
			m_instrumentData.clear(); // be sure we are at the beginning
			
			/**
			 * <b> Step 1. </b><br>
			 * Parse through all 15 mapped channels, finding out which ones are
			 * active, and then read the sensor headers associated with them.
			 */
			for (iSlot = 1; iSlot <= 15; iSlot++) {
				// skip slots that are not active
				if (!isActiveChannel(iSlot)) {
					continue;
				}
				// someone's home - start the reading process.
				else {
					if ((writePCommand((byte) iSlot) == 0) && m_objResponseData.getResponseLength() > 0) {
						// 0 bytes were received
						if (m_objResponseData.m_byLoggerData[0] == 0x00) {
							getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> logger returned length 0");
							if (iTries == 0) {
								getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retried, but failed");
								// After three empty headers this slot is skipped and nothing is
								// added for it. A failed P command, by contrast, aborts the whole
								// load below.
								iTries = 3;
								// give up on this slot and go on with the next one
								continue;
							} else {
								getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retry " + iTries);
								// wait a bit, and decrement retries.
								try {
									Thread.sleep(50L);
								} catch (Exception e) {
									System.out.println("Sleep interrupted");
								}
								iTries--;
								// read the same slot again
								iSlot--;
								continue;
							}
						} else {
							// reset number of iTries for next reading
							iTries = 3;
						}
					}
					// an error was encountered
					else {
						// reduce
						if (iTries > 0) {
							getOnsetSystem().writeLoggingMessage("Error getting sensor header, so retrying");
							iTries--;
							// As above, the decrement makes the loop read the same slot again. The
							// counter is not reset here, so retries used on an earlier slot in the
							// same run are not refunded.
							iSlot--;
							continue;
						} else {
							getOnsetSystem().writeLoggingMessage("Error getting sensor header after retries, so fail");
							m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
							return false;
						}
					}
					// Any header whose second byte is not 39 is rejected outright, with no retry.
					if (m_objResponseData.m_byLoggerData[1] != 39) {
						m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
						return false;
					}
					/**
					 * <b> Step 2. </b><br>
					 * Now that we have a single instrument header, write it to
					 * a measurement object, and store it in the
					 * <code>m_instrumentData</code> ArrayList member data
					 * structure.
					 */
					byte byBlockHeader[] = new byte[getTagSize(1, m_objResponseData.m_byLoggerData)];
					// peel off this block and parse it
					getTagData(1, m_objResponseData.m_byLoggerData, byBlockHeader);
					// get sensor name
					String sensorName = "";
					String sensorVendor = "";
					if ((iBlockSkip = getTagIndex(50, byBlockHeader, 0)) >= 0) {
						byte byBlockContents[] = new byte[getTagSize(iBlockSkip, byBlockHeader)];
						getTagData(iBlockSkip, byBlockHeader, byBlockContents);
						// This uses the platform default charset, unlike the vendor string below,
						// which is decoded as ISO-8859-1.
						sensorName = new String(byBlockContents);
					}
					// get vendor ID, cut off at the first zero byte
					if ((iBlockSkip = getTagIndex(0x1C, byBlockHeader, 0)) >= 0) {
						byte byBlockContents[] = new byte[getTagSize(iBlockSkip, byBlockHeader)];
						getTagData(iBlockSkip, byBlockHeader, byBlockContents);
						for (int i = 0; i < byBlockContents.length; i++) {
							if (byBlockContents[i] == 0x00) {
								try {
									// The vendor string keeps only the bytes before the first zero
									// byte. If there is no zero byte at all, sensorVendor stays
									// empty.
									sensorVendor = new String(byBlockContents, 0, i, "ISO-8859-1").trim();
								} catch (UnsupportedEncodingException e) {
									sensorVendor = new String(byBlockContents, 0, i).trim();
								}
								break;
							}
						}
					}
					// call method to create an OMeasurement object.
					instrument = getOMeasurementType(sensorName, sensorVendor);
					instrument.setSlotNumber(iSlot);
					// Fewer than 12 values read from the instrument block counts as a malformed
					// header, and the load stops. The measurements already added for earlier slots
					// stay in m_instrumentData.
					if ((iNumRead = readInstrumentBlock(1, instrument, m_objResponseData.m_byLoggerData)) < 12) {
						m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
						return false;
					}
					// if we succeeded, then stick this object in the list
					m_instrumentData.add(instrument);

				} // end else not returning

			} // end slot reading loop

		} // end if there is an active table
		else {
			// A zero map means no slot can be active, so this reports failure without touching
			// m_iLastStatus.
			return false;
		}

		return true;
	}

	/**
	 * This method checks to see that the channelMap sent to the function is an
	 * active channel based on the current channel mapping contained in the
	 * instance of the object.
	 * 
	 * @param channelToCheck
	 *            the channel to verify is okay
	 * @return true if it is active false otherwise
	 */
	protected boolean isActiveChannel(int channelToCheck) {
		// only slots 1 to 15 can be mapped
		if (channelToCheck <= 0 || channelToCheck > 15) {
			return false;
		}
		// otherwise, process the table.
		else {
			// Bit n of the map stands for slot n, so bit 0 is never read. For example, a map of
			// 0x0006 marks slots 1 and 2 as active.
			return ((m_chChannelMap >> channelToCheck & 0x1) > 0) ? true : false;
		}
	}
	
	@Override
	public boolean isWrapSupported(){
		return true;
	}

	/**
	 * this method handles updating sensor locations and mapping the locations
	 * to data points. The list is kept sorted by slot and then by channel; an
	 * empty location removes an existing entry.
	 * 
	 * @param strLocation
	 *            a string describing the location of the sensor
	 * @param chSlot
	 *            a string holding the slot number of this particular sensor
	 * @param chChannel
	 *            the channel number for this location
	 * @return always true
	 */
	public boolean updateLocations(String strLocation, String chSlot, int chChannel) {
		
		
		// The first entry is stored without parsing chSlot, so even an empty location is added
		// here. The removal rule applies only once the list has entries.
		if (m_strLocations.size() == 0) {
			// this is the first input
			String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
					strLocation };
			m_strLocations.add(0, strnewsensorloc);
			return (true);
		}
		// chSlot and the stored slot and channel strings must all be integers, or parseInt throws
		// NumberFormatException.
		int iSlot = Integer.parseInt(chSlot);
		for (int i = 0; i < m_strLocations.size(); i++) {
			if (iSlot == Integer.parseInt(((String[]) m_strLocations.get(i))[0])) {
				// From the first entry for this slot onward, the new entry goes before the first
				// entry with a higher slot or a higher channel. A matching channel is updated, or
				// removed when the location is empty.
				for (int j = i; j < m_strLocations.size(); j++) {
					if (iSlot < Integer.parseInt(((String[]) m_strLocations
							.get(j))[0])) {
						String strnewsensorloc[] = { chSlot,
								Integer.toString(chChannel), strLocation };
						m_strLocations.add(j, strnewsensorloc);
						return true;
					} else if (chChannel == Integer.parseInt(((String[]) m_strLocations
							.get(j))[1])) {
						if (strLocation.equals("")) {
							m_strLocations.remove(j);
						} else {
							((String[]) m_strLocations.get(j))[2] = strLocation;
						}
						return (true);
					} else if (chChannel < Integer
							.parseInt(((String[]) m_strLocations.get(j))[1])) {
						String strnewsensorloc[] = { chSlot,
								Integer.toString(chChannel), strLocation };
						m_strLocations.add(j, strnewsensorloc);

						return true;

					}
				}
				// if you get through the entire list without an insertion, stick
				// it
				// in at the end .
				String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
						strLocation };
				m_strLocations.add(m_strLocations.size(), strnewsensorloc);
				return true;
			}
			// test this item against exisiting entries
			// if the passed item is less than the current entry in the list.
			// place it before
			// that entry.

			else if (iSlot < Integer.parseInt(((String[]) m_strLocations.get(i))[0])) {
				String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
						strLocation };
				m_strLocations.add(i, strnewsensorloc);
				return (true);
			}
		}
		// if you get through the entire list without an insertion, stick it
		// in at the end .
		String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
				strLocation };
		m_strLocations.add(m_strLocations.size(), strnewsensorloc);
		return true;

	}

	/***********************************************************************
	 * This is a quick method that tells which sensors are available.<br>
	 * It reads the Q and P data and creates one <code>OSensor</code>
	 * object for each sensor. No measurements are taken from the sensor - this
	 * is a discovery only procedure.
	 * 
	 * @return a list of available sensors.
	 **********************************************************************/
	public ArrayList enumerateAvailableSensors(ArrayList oSensorList) {
		ArrayList<OSensor> availableSensors = new ArrayList<OSensor>();
		
		// Set the baud rate of the logger
		writeBaudRateCommand(0);

		// start the firmware for communication.
		if (writeRCommand() != 0) {
			return new ArrayList<OSensor>();
		}
		// read the mapping
		char activeSensors = writeQCommand();
		getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map First reading: " + (int) activeSensors);
		// Read the map two more times
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			System.out.println("Sleep Interrupted");
		}
		char tempSensors = writeQCommand();
		getOnsetSystem().writeLoggingMessage(
				"enumerateAvailableSensors: Map Second reading: " + (int) tempSensors);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			System.out.println("Sleep Interrupted");
		}
		char thirdSensors = writeQCommand();
		getOnsetSystem().writeLoggingMessage(
				"enumerateAvailableSensors: Map Third reading: " + (int) thirdSensors);
		// Use the highest of the three map readings
		if (tempSensors > activeSensors) {
			activeSensors = tempSensors;
		}
		if (thirdSensors > activeSensors) {
			activeSensors = thirdSensors;
		}
		
		int iSlot;
		int iRetries = 5;
		for (iSlot = 1; iSlot < 16; iSlot++) {
			// Check to see if bit is on in channel map
			if (((activeSensors >> iSlot) & 0x0001) > 0) {
				if (writePCommand(((byte) iSlot)) == 0
						&& m_objResponseData.getResponseLength() > 0) {
					if (m_objResponseData.m_byLoggerData[0] == 0x00){
						if (iRetries > 0) {
							getOnsetSystem().writeLoggingMessage(
									"enumerateAvailableSensors: zero length header received, "
											+ iRetries + " retries left");
							iRetries--;
							// The slot is retried up to five times. The budget is shared with the
							// next slot until it is reset by a success or by giving up, and after
							// it runs out the slot is skipped.
							iSlot--;
						} else {
							// Intentionally blank, go on and check the next slot
							iRetries = 5;
						}

					} else {
						byte byBlockHeader[] = new byte[(getTagSize(1, m_objResponseData.m_byLoggerData))];
						// Retrieve the first header entry.
						getTagData(1, m_objResponseData.m_byLoggerData,
								byBlockHeader);
						
						OSensor detectedSensor;
						// A null here means the header lacked one of the required tags, or a tag
						// could not be read.
						if ((detectedSensor = parseSensorBlock(byBlockHeader)) == null) {
							if (iRetries > 0) {
								getOnsetSystem().writeLoggingMessage(
										"enumerateAvailableSensors: Error parsing block into sensor, "
												+ iRetries + " retries left");
								iRetries--;
								iSlot--;
							} else {
								getOnsetSystem().writeLoggingMessage(
										"enumerateAvailableSensors: Errors parsing block into sensor (retries exhausted), aborting");
								iRetries = 5;
							}
							
						} else {
							
							// Created a valid sensor, now parse out the channels
							// for the sensor.
							OSensorChannel oChannel;
							if ((oChannel = parseBlockIntoSensorChannel(
									detectedSensor, byBlockHeader, true, iSlot, 0,
									-1)) == null) {
								if (iRetries > 0) {
									getOnsetSystem().writeLoggingMessage(
											"enumerateAvailableSensors:Error parsing block into channel, retrying: "
													+ iRetries + " retries left");
									iRetries--;
									iSlot--;
								} else {
									iRetries = 5;
									getOnsetSystem().writeLoggingMessage(
											"enumerateAvailableSensors:Invalid Channel, not a FlexSmart, so ignoring slot "
													+ iSlot);
								}

							} else {
								iRetries = 5;
								detectedSensor.addSensorChannel(oChannel);
								// merge into the last sensor if it is the same one,
								// otherwise add the sensor to the list
								if (availableSensors.size() > 0
										&& detectedSensor.getSerialNumber()
												.equals(
														(availableSensors
																.get(availableSensors
																		.size() - 1)).getSerialNumber())
										&& detectedSensor.getPartNumber().equals(
												(availableSensors
														.get(availableSensors.size() - 1))
														.getPartNumber())) {
									for (int j = 0; j < detectedSensor.getChannels()
											.size(); j++) {
										OSensorChannel tempchannel = (OSensorChannel) detectedSensor
												.getChannels().get(j);
										(availableSensors
												.get(availableSensors.size() - 1))
												.addSensorChannel(tempchannel);
									}
								} else {
									availableSensors.add(detectedSensor);
								}


							}
						}
					}
				
				} else {
					if (iRetries > 0 ) {
						getOnsetSystem().writeLoggingMessage(
								"enumerateAvailableSensors: Error getting sensor header, so retrying");
						iSlot--;
						iRetries--;
					} else { 
						// retries exhausted, go on with the next slot
						getOnsetSystem()
						.writeLoggingMessage(
								"enumerateAvailableSensors: P command failed five times");
						iRetries = 5;
					}
				} 
			}
		}
		
		// Zero is reported even when slots were skipped after their retries ran out. A failed R
		// command returns an empty list without setting the status.
		m_iLastStatus = 0;
		return availableSensors;

	}

	/**
	 * This method attempts to translate the Smart Sensor value into a <code>String</code>.
	 * @param sensorName <code>String</code> containing the Smart Sensor value to be translated 
	 * @return <code>String</code> containing the translated Smart Sensor name
	 */
	protected String translateSensorName(String sensorName) {
		getOnsetSystem().writeLoggingMessage("In sensor name translator, Sensor Name: " + sensorName);
	 	// The lookup is a linear scan comparing each key with equals. When a key matches, its
	 	// value is used as a key into the OLSensorList bundle, so a value that is missing from the
	 	// bundle throws MissingResourceException.
	 	for (Map.Entry entry : (Set<Map.Entry>) lookupTable.entrySet()) {
	 		if (entry.getKey().equals(sensorName)) { 
	 			getOnsetSystem().writeLoggingMessage("Name matches key in hash, returning: " + olsensorlistBundle.getString((String)entry.getValue()));
	 			return olsensorlistBundle.getString((String)entry.getValue());
	 		}
	 	}	
	 	// the translation could not be done, return the name unchanged
	 	getOnsetSystem().writeLoggingMessage("Does not match senor name is hashmap, returning: " + sensorName);
	 	return sensorName;	
	}
	
	/**********************************************************************
	 * This method is used to take a particular string and convert it into a
	 * <code>OSensor</code> object. <br>
	 * 
	 * @param byBlock
	 *            the data block to parse
	 * @return an OSensor object, or null if the block could not be parsed
	 *********************************************************************/
	protected OSensor parseSensorBlock(byte[] byBlock) {
		int iBlockSkip;
		String sPartNumber = null;
		String sSerialNumber = null;
		String sDescription = null;

		try {
			/*****************************************************************
			 * A missing tag makes the parsing throw, which is reported below.
			 ***************************************************************/
			// get the part number.
			iBlockSkip = getTagIndex(50, byBlock, 0);
			byte byPartContents[] = new byte[getTagSize(iBlockSkip, byBlock)];
			getTagData(iBlockSkip, byBlock, byPartContents);
			sPartNumber = new String(byPartContents);

			//get sensor serial number
			iBlockSkip = getTagIndex(1, byBlock, 0);
			byte bySerialContents[] = new byte[getTagSize(iBlockSkip, byBlock)];
			getTagData(iBlockSkip, byBlock, bySerialContents);
			// The serial tag is a binary number, not text. Its bytes are turned into an integer
			// and then into decimal digits.
			sSerialNumber = Integer.toString(OLoggerUtilities.convertToInteger(
					bySerialContents, 0, bySerialContents.length));

			// get description line
			iBlockSkip = getTagIndex(51, byBlock, 0);
			byte byDescriptionContents[] = new byte[getTagSize(iBlockSkip, byBlock)];
			getTagData(iBlockSkip, byBlock, byDescriptionContents);
			sDescription = new String(byDescriptionContents);

			// lop everything off after the first ':' in the description
			int iSemicolon;

			// Only the text before the first colon is kept; for example "Temp:12bit" becomes
			// "Temp". A description with no colon is kept whole.
			if ((iSemicolon = sDescription.indexOf(':')) >= 0) {
				sDescription = sDescription.substring(0, iSemicolon);
			}

			OSensor sensor = null;
			
			sensor = new OSensor(sPartNumber, sSerialNumber, sDescription);

			// If the sensor has a configuration tag, then it
			// is configurable.
			if (getTagIndex(80, byBlock, 0) >= 0) {
				sensor.setConfigurable(true);
			}

			return sensor;

		} // end try
		catch (Exception ex) {
			// The fields that were parsed before the failure are logged, and "error" stands in for
			// the ones that were not reached.
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Tagged structure invalid...");
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Part Number = " + (sPartNumber == null ? "error" : sPartNumber));
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Serial Number = " + (sSerialNumber == null ? "error" : sSerialNumber));
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Description = " + (sDescription == null ? "error" : sDescription));
			
			return null;
		}

	}

	
		/**
		 * Parses one tagged sensor block into a channel; any exception while parsing is logged and
		 * yields null, so callers must handle a null channel.
		 */
		protected OSensorChannel parseBlockIntoSensorChannel(OSensor sensor, byte[] sensorBlock, 
				boolean calibration, int type, int offset, int version)
		{
			OSensorChannel chan;
			String label;
			int warm, gain, subsensor, pno, type2, warmup, decpt, subWarmUp;
			int m_iHighest = 0, m_iLowest = 0;
			double measuredLow,measuredHigh, displayLow, displayHigh, userLow, userHigh;
			float firmwareVersion;
			
			try {
				getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
				getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Enumerating new channel for sensor S/N: " +
							sensor.getSerialNumber());
				
				getOnsetSystem().writeLoggingMessage(Level.FINEST, "parseBlockIntoSensorChannel: processing this sensor block");
				getOnsetSystem().writeLoggingMessage(Level.FINEST, "\n" + 
						OSwingUtilities.byteArrayToString(sensorBlock, sensorBlock.length, 16));
				
				// read the sample size
				int indexOfSampleSize = getTagIndex(0x20, sensorBlock, 0);
				int sampleSizeSize = getTagSize(indexOfSampleSize, sensorBlock);
				byte[] sampleSizeBline = new byte[sampleSizeSize];
				int sampleSize = 0;
				
				getTagData(indexOfSampleSize, sensorBlock, sampleSizeBline);
				sampleSize = OLoggerUtilities.convertToInteger(sampleSizeBline, 0, sampleSizeSize);
				
				
				int indexChannelText = getTagIndex(0x1C, sensorBlock, 0);
				int tagSize = getTagSize(indexChannelText, sensorBlock);
				byte[] channelText = new byte[tagSize];
				String name = "", units = "";
				
				getTagData(indexChannelText, sensorBlock, channelText);
				
				// The channel text holds the zero-terminated name and units, read as ISO-8859-1.
				int numChar1 =0;
				
				// The name ends at the first zero byte; with no terminator numChar1 stays 0 and
				// the name is empty.
				for (int i=0; i<tagSize; i++)
				{
					if (channelText[i] == 0)
					{
						numChar1=i;
						break;
					}
				}
				int numChar2 = 0;
				// The units end at the second zero byte; with none found numChar2 stays 0, the
				// length below goes negative, the String constructor throws and the whole block
				// parses to null.
				for (int i=numChar1+1; i<tagSize; i++)
				{
					if (channelText[i] == 0)
					{
						numChar2=i;
						break;
					}
				}
				
				try {
					name = new String(channelText, 0, numChar1, "ISO-8859-1");
					units = new String(channelText, numChar1 + 1, numChar2 - numChar1-1, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					name = new String(channelText, 0, numChar1);
					units = new String(channelText, numChar1 + 1, numChar2 - numChar1-1);
				}
				
				name = name.trim();
				units = units.trim();
				String property = translateSensorName(name);
				
				// The measured low and high follow two bytes after the units terminator.
				int off = numChar2+1;

				off = off + 2;
				
				// Going through Float.toString keeps the short decimal form, so 0.1f becomes 0.1
				// rather than 0.10000000149011612.
				measuredLow = Double.parseDouble(new Float((Float.intBitsToFloat(OLoggerUtilities.convertToInteger(channelText, off, 4)))).toString());
				off = off + 4;
				measuredHigh = Double.parseDouble(new Float((Float.intBitsToFloat(OLoggerUtilities.convertToInteger(channelText, off, 4)))).toString());
				
				getOnsetSystem().writeLoggingMessage("\tProperty: " + property);
				getOnsetSystem().writeLoggingMessage("\tUnits: " + units);
				getOnsetSystem().writeLoggingMessage("\tMeasured Low: " + Double.toString(measuredLow));
				getOnsetSystem().writeLoggingMessage("\tMeasured High: " + Double.toString(measuredHigh));
				
				//get the display low and high
				int indexOfDRange = getTagIndex(0x25, sensorBlock, 0);
				tagSize = getTagSize(indexOfDRange, sensorBlock);
				byte[] dRangeBlock = new byte[tagSize];
				getTagData(indexOfDRange, sensorBlock, dRangeBlock);
				displayLow = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(dRangeBlock, 0, 4))).toString());
				displayHigh = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(dRangeBlock, 4, 4))).toString());
				
				getOnsetSystem().writeLoggingMessage("\tDisplay Low: " + Double.toString(displayLow));
				getOnsetSystem().writeLoggingMessage("\tDisplay High: " + Double.toString(displayHigh));

				// get the subsensor number
				subsensor = 1;
				// 0x8134 is a two-byte tag, found only through the two-byte comparison inside
				// getTagIndex.
				int indexOfSubSensorNumber = getTagIndex(0x8134, sensorBlock, 0);
				if(indexOfSubSensorNumber >= 0)
				{	
					int tagSize2 = getTagSize(indexOfSubSensorNumber, sensorBlock);
					byte[] subSensorBuffer = new byte[tagSize2];
					getTagData(indexOfSubSensorNumber, sensorBlock, subSensorBuffer);

					subsensor = OLoggerUtilities.convertToInteger(subSensorBuffer, 0, subSensorBuffer.length);
					
				}
				getOnsetSystem().writeLoggingMessage("\tSub-Sensor Number: " + subsensor);
				
				// firmware version: major in the high nibble, minor in the low nibble
				int indexOfFirmwareBuffer = getTagIndex(0x29, sensorBlock, 0);
				if (indexOfFirmwareBuffer >= 0)
				{	
					int tagSize2 = getTagSize(indexOfFirmwareBuffer, sensorBlock);
					byte[] firmwareBuffer = new byte[tagSize2];
					getTagData(indexOfFirmwareBuffer, sensorBlock, firmwareBuffer);
					int m_iFirmwareMajor = (firmwareBuffer[0] >> 4) & 0x0F;
					int m_iFirmwareMinor = (firmwareBuffer[0]) & 0x0F;
					if ((firmwareBuffer[0] & 0x0F) < 10)
						firmwareVersion =  (float)m_iFirmwareMajor + (float)m_iFirmwareMinor/10;
					else
						firmwareVersion =  (float)m_iFirmwareMajor + (float)m_iFirmwareMinor/100;
				}
				else
				{	
					firmwareVersion=(float)1.0;
				}
				
				getOnsetSystem().writeLoggingMessage("\tFirmware Version: " + firmwareVersion);
				
				label = getLabelForChannel(sensor.getSerialNumber(), subsensor);
				getOnsetSystem().writeLoggingMessage("\tLabel: " + label);
				
				// The -1 values stand when no configuration block (tag 0x50) is present and are
				// passed to the channel unchanged.
				warm = -1;
				gain = -1;
				decpt = -1;
				type2 = -1;
				pno = -1;
				subWarmUp = -1;
				userLow = -1;
				userHigh = -1;
				
				int indexOfBlock = getTagIndex(0x50, sensorBlock, 0);

				if (indexOfBlock >= 0)
				{
					int tagSize2 = getTagSize(indexOfBlock, sensorBlock);
					byte[] buffer = new byte[tagSize2];
					getTagData(indexOfBlock, sensorBlock, buffer);
					
					// configuration block
					type2 = OLoggerUtilities.convertToInteger(buffer, 0, 1);
					m_iHighest = OLoggerUtilities.convertToInteger(buffer, 2, 2);
					// The cast sign-extends the 16-bit value, so 0xFFFE becomes -2.
					m_iHighest = (short)m_iHighest;
					m_iLowest = OLoggerUtilities.convertToInteger(buffer, 4, 2);
					m_iLowest = (short)m_iLowest;
					String high = Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(buffer, 6, 4)));					
					String low = Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(buffer, 10, 4)));
					userHigh = Double.parseDouble(high);
					userLow =  Double.parseDouble(low);
					gain = OLoggerUtilities.convertToInteger(buffer, 17, 1);
					decpt = OLoggerUtilities.convertToInteger(buffer, 18, 1);
					warmup = OLoggerUtilities.convertToInteger(buffer, 21, 1);
					
					// A warm-up byte of 255 means no warm-up at all.
					if (warmup == 255)
					{
						warm = -1;
						subWarmUp = 0;
					}
					else
					{
						// Each unit of byte 20 takes 5 off 1000; a byte of 0 gives exactly 1000,
						// meaning no sub warm-up. Byte 20 of 40 gives 800, and a warm-up byte of 3
						// then gives warm 2.
						subWarmUp = 1000 - OLoggerUtilities.convertToInteger(buffer, 20, 1) * 5;
					
						if (subWarmUp == 1000)
						{
							warm = warmup;
							subWarmUp = 0;
						}
						else
						{
							if (warmup > 0)
								warm = warmup - 1;
							else
							{	
								// A sub warm-up with a zero warm-up byte cannot be borrowed from,
								// so the sub warm-up is dropped.
								warm = warmup;
								subWarmUp = 0;
							}
						}
					}
					
					pno = OLoggerUtilities.convertToInteger(buffer, 14, 1);
					
					getOnsetSystem().writeLoggingMessage("\t-----Configuration Block----");
					getOnsetSystem().writeLoggingMessage("\tNative Units: " + type2);
					getOnsetSystem().writeLoggingMessage("\tUser Max: " + Double.toString(userHigh));
					getOnsetSystem().writeLoggingMessage("\tUser Min: " + Double.toString(userLow));
					getOnsetSystem().writeLoggingMessage("\tGain: " + gain);
					getOnsetSystem().writeLoggingMessage("\tDecimal Point: " + decpt);
					getOnsetSystem().writeLoggingMessage("\tASCII Max: " + m_iHighest);
					getOnsetSystem().writeLoggingMessage("\tASCII Min: " + m_iLowest);
					getOnsetSystem().writeLoggingMessage("\tSub Warm Up: " + subWarmUp);
					getOnsetSystem().writeLoggingMessage("\tWarm Up: " + warm);
					getOnsetSystem().writeLoggingMessage("\tOnset Part Index: " + pno);
					getOnsetSystem().writeLoggingMessage("\tOnset Module Type: " + version);
				}
				else
				{
					getOnsetSystem().writeLoggingMessage("\tNo Configuration Present");
				}
				
				chan = new OSensorChannel(sensor, property, units, calibration, type, offset, true);
				
				chan.setModuleType(version);
				chan.setSampleSize(sampleSize);
				
				chan.setSubsensorNumber(subsensor);
				chan.setFirmware(firmwareVersion);
	
				// setlow, high settings
				chan.setDecimal(decpt);
				chan.setMeasurementLow(measuredLow);
				chan.setMeasurementHigh(measuredHigh);
				chan.setDisplayLow(displayLow);
				chan.setDisplayHigh(displayHigh);
				chan.setUserLow(userLow);
				chan.setUserHigh(userHigh);
				// Only a type byte of 0 selects native units; the -1 default (no configuration
				// block) selects user units.
				if(type2 == 0)
					chan.setNativeUnits(true);
				else
					chan.setNativeUnits(false);
				chan.setGain(gain);
				chan.asciiHigh = m_iHighest;
				chan.asciiLow = m_iLowest;
				chan.setWarmUp(warm);
				chan.setSubWarmUp(subWarmUp);
				
				// Subclasses add module definition data here, before calculateUserEnteredRaw uses
				// the ranges set above.
				addModuleDefInformation(chan);
	
				chan.calculateUserEnteredRaw();
	
				chan.setPartNumberSelected(pno);
				
				// The label is looked up again from the channel's own serial and subsensor rather
				// than reusing the earlier value.
				label = getLabelForChannel(chan.getSerialNumber(), chan.getSubsensorNumber());
				chan.setLabel(label);
				
				// Two header bytes are added to the block length, three for configurable sensors.
				chan.setSizeOfBlock(sensorBlock.length + (sensor.isConfigurable() ? 3 : 2));
				
				getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
				return chan;
			} catch (Exception e) {
				
				getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Error parsing channel");
				e.printStackTrace();
				getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
				return null;
			}
		}
		
		
		/**
		* Returns a previously set label for a channel, cut at the first ESC character.
		*
		* @param serialNumber the sensor's serial number
		* @param subSensor the subsensor number
		* @return The label, or an empty string if none is set
		*/
		public String getLabelForChannel(String serialNumber, int subSensor) 
		{
			String hlabel;
			// Each entry is a String array of serial number, subsensor number as text and label;
			// the subsensor text must parse as an integer or this throws.
			if(m_strLocations != null)
			{
				for (int i=0; i < m_strLocations.size(); i++)
				{
					if (serialNumber.equals(((String[])m_strLocations.get(i))[0]) && subSensor == Integer.parseInt(((String[])m_strLocations.get(i))[1]))
					{
						StringBuffer test = new StringBuffer(((String[])m_strLocations.get(i))[2]);
						for(int j = 0; j < test.length(); j += 1)
						{
							if(test.charAt(j) == '\u001b')
							{
								hlabel = test.substring(0,j);
								return hlabel;
							}
						}
						return ((String[])m_strLocations.get(i))[2];
					}
				}
			}
			return "";
		}
		
		/**
		* Verifies whether the array of bytes is a valid sensor.
		*
		* @param sensorBlock An array of bytes that should contain the header
		* @return true if valid, false otherwise
		*/
		public boolean verifySensorHeader(byte[] sensorBlock) 
		{
			int offset = 0;
			// A valid header starts with tag 0x27 followed by a two-byte length (high bit set on
			// the first length byte).
			if (sensorBlock[offset] != 0x27) // the start of the sensor header
				return false;
			if ((sensorBlock[offset+1] & 0x80) == 0)
				return false;
			
			// The block spans the payload plus 3 header bytes: the tag byte and two length bytes.
			int sizeOfBlock = getTagSize(offset, sensorBlock) + 3;
			offset += 3;
			
			// Each step skips the tag (1 or 2 bytes), the length (1 or 2 bytes) and the tag data;
			// the header is valid only when the walk lands exactly on the block end.
			while (offset < sizeOfBlock)
			{
				int block = offset;
				if ((sensorBlock[block] & 0x80) > 0)
				{
					block += 2;
				}
				else
				{
					block++;
				}
				if ((sensorBlock[block] & 0x80) > 0)
				{
					block += 2;
				}
				else
				{
					block++;
				}
				offset += getTagSize(offset, sensorBlock) + block-offset;
			}
			
			if (offset != sizeOfBlock)
				return false;
			
			return true;
		}
		
		public void addModuleDefInformation(OSensorChannel sensorChannel) 
		{
		}
		
		public OMeasurementH21 getOMeasurementType(String sensorName, String property) 
		{
			OMeasurementH21 m;

			// The first matching prefix wins, so a more specific prefix must be tested before a
			// broader one; unmatched names get the plain OMeasurementH21.
			if (sensorName.startsWith("S-TMB") || (sensorName.startsWith("H20") && property.equals("Temperature")) || 
				(sensorName.startsWith("H14") && property.equals("Temperature")))
				m = new OMTemp12bit_HWS();
			else if (sensorName.startsWith("S-WSA"))
				m = new OMWindWSA_HWS();
			else if (sensorName.startsWith("S-WDA"))
				m = new OMeasurementH21();
			else if ((sensorName.startsWith("S-THA") || sensorName.startsWith("S-TMA")) && property.equals("Temperature"))
				m = new OMTemp8bit_HWS();
			else if (((sensorName.startsWith("S-THA") || sensorName.startsWith("S-TMA")) && property.equals("RH")) || (sensorName.startsWith("H14") && property.equals("RH")))
				m = new OMRH_HWS();
			else if (sensorName.startsWith("S-RGA") || sensorName.startsWith("S-RGB") || sensorName.startsWith("S-RGC") || 
				sensorName.startsWith("S-RGD"))
				m = new OMRain_HWS();
			else if (sensorName.startsWith("S-WC"))
			{
				// Wind direction from any S-WC sensor uses the plain measurement, whatever the
				// model letter.
				if (property.equals("Wind Direction"))
					m = new OMeasurementH21();
				else
				{
					if (sensorName.startsWith("S-WCA"))
						m = new OMWindWCA_HWS();
					else if (sensorName.startsWith("S-WCB"))
						m = new OMWindWCB_HWS();
					else if (sensorName.startsWith("S-WCC"))
						m = new OMWindWCC_HWS();
					else if (sensorName.startsWith("S-WCD"))
						m = new OMWindWCD_HWS();
					else if (sensorName.startsWith("S-WCE"))
						m = new OMWindWCE_HWS();
					else
						m = new OMeasurementH21();
				}
			}
			else if (sensorName.startsWith("S-BPA") | sensorName.startsWith("S-BPB"))
				m = new OMPressure_HWS();
			else if (sensorName.startsWith("S-THB") && property.equals("Temperature"))
				m = new OMTemp12bit_HWS();
			else if (sensorName.startsWith("S-THB") && property.equals("RH"))
				m = new OMRH_HWS();
			else if (sensorName.startsWith("S-SMA") || sensorName.startsWith("S-SMB") || sensorName.startsWith("S-SMC"))
				m = new OMWaterContent_HWS();
			else if (sensorName.startsWith("S-SMD"))
				m = new OMWaterContent2_HWS();
			else if (sensorName.startsWith("S-LIB"))
				m = new OMSolarRad_HWS();
			else
				m = new OMeasurementH21();
			
			return m;
		}
		
		/**
		 * Returns the logger's battery level, retrying the command once on failure. 
		 *
		 * @return The battery percentage as a double, or Double.MIN_VALUE on error
		 */
		@Override
		public double getBatteryVoltageLevel() 
		{
			double batteryPercentage;
			
			// The first response byte is the battery percentage.
			if (writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
			{
				batteryPercentage = (double )m_objResponseData.m_byLoggerData[0];
				getOnsetSystem().writeLoggingMessage("Battery Percentage = " + batteryPercentage);
				return batteryPercentage;
			}
			
			getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel: First Battery command failed, trying one more time");

			try{
				// A 100 ms pause before the single retry; an interrupted sleep is ignored.
				Thread.sleep(100);
			} catch (Exception e) { }
			
			if (writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
			{
				batteryPercentage = (double )m_objResponseData.m_byLoggerData[0];
				getOnsetSystem().writeLoggingMessage("Battery Percentage = " + batteryPercentage);
				return batteryPercentage;
			}
			else
			{
				getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel: Second Battery command also failed, returning error");
				// Double.MIN_VALUE is the smallest positive double, not a negative value, so
				// getDisplayableBatteryLevel maps it to level 0.
				return Double.MIN_VALUE;
			}
		}
		
		/**
		 * Converts the logger's battery level (its percentage) into a displayable value (0-4). 
		 *
		 * @param percentage - Battery percentage as a double
		 * @return the displayable level as an int
		 */
		@Override
		public int getDisplayableBatteryLevel(double percentage) 
		{
			// Bands are 20 points wide: 80 and up is 4, 60-79 is 3, 40-59 is 2, 20-39 is 1, below
			// 20 is 0.
			if(percentage >= 80)
				return 4;
			else if (percentage >= 60)
				return 3;
			else if (percentage >= 40)
				return 2;
			else if (percentage >= 20)
				return 1;
			else
				return 0;
		}
		protected int computeBatteryCharge(byte statebyte)
		{
			m_iBatteryState = statebyte;
			return statebyte;
		}
		
		protected boolean convertBatteryState(byte statebyte)
		{
			String batteryState;
			// With the high bit set the byte is a coded state: 0x80 (-128) is empty through 0x89
			// (-119) unknown; other coded values are undefined. Without it the byte is a charge
			// percentage.
			if ((statebyte & 0x80) > 0)
			{
				setStateBattery(true);
				switch (statebyte)
				{
				case -128:
					batteryState = olmessageBundle.getString("empty");
					break;
				case -127:
					batteryState = olmessageBundle.getString("poor");
					break;
				case -126:
					batteryState = olmessageBundle.getString("fair");
					break;
				case -125:
					batteryState = olmessageBundle.getString("good");
					break;
				case -124:
					batteryState = olmessageBundle.getString("full");
					break;
				case -123:
					batteryState = olmessageBundle.getString("defctv");
					break;
				case -122:
					batteryState = olmessageBundle.getString("resrve");
					break;
				case -121:
					batteryState = olmessageBundle.getString("chrgng");
					break;
				case -120:
					batteryState = olmessageBundle.getString("extrnl");
					break;
				case -119:
					batteryState = olmessageBundle.getString("unknwn");
					break;
				default:
					batteryState = olmessageBundle.getString("undef");
					break;
				}
				m_strBatteryState = batteryState;
			}
			else
			{
				setStateBattery(false);
				batteryState = Integer.toString(computeBatteryCharge(statebyte)) + "%";
				m_strBatteryState = batteryState;
			}
			return true;
		}
		@Override
		public double getBatteryVoltageLevel(byte[] batteryData)
		{
			return getBatteryVoltageLevel();
		}
		@Override
		public double getBatteryPercentage()
		{
			return getBatteryVoltageLevel();
		}
		@Override
		public double getBatteryPercentage(double voltage)
		{
			return voltage;
		}
		
		/**
		 * Releases the logger's collections and closes its connection.
		 *
		 * @return always true
		 */
		@Override
		public boolean deleteLogger()
		{
			int i;
			// Channel and data set collections are emptied before their references are dropped;
			// any exception is swallowed and the method still returns true.
			try{
				if(m_objChannelCollection != null)
				{
					for(i = 0; i < m_objChannelCollection.size(); i ++)
						m_objChannelCollection.get(i).deleteCollections();
					m_objChannelCollection.clear();
					m_objChannelCollection = null;
				}
				if(m_objDataSetCollection != null)
				{
					for(i = 0; i < m_objDataSetCollection.size(); i ++)
						((ODataSet)m_objDataSetCollection.get(i)).deleteCollections();
					m_objDataSetCollection.clear();
					m_objDataSetCollection = null;
				}
					
				if(m_objTagDataList != null)
				{
					m_objTagDataList.deleteCollection();
					m_objTagDataList = null;
				}
				
				m_objLaunchParams = null;
				m_objResponseData = null;
				
			
				if(getOConnect() != null)
				{
					writeICommand();
					getOConnect().close();
				}
			}
			catch(Exception ex)	{}
			return true;
		}

		
		/**
		* Reads the serial.
		*
		* @return OParameters
		* @see OParameters
		*/
		public OParameters readSerialNumber()
		{
			OParameters retval = new OParameters(1);
			int retstatus, len;
				
	
			retval.m_bReturnValue = false;
	
			// The E command must return exactly 10 bytes: a shorter reply or failed write gives
			// status 2014, a wrong length or byte 4 other than 1 gives 2042.
			retstatus = writeECommand(0, 10);
			if(retstatus != 0 || m_objResponseData.getResponseLength() < 10)
			{
				retval.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
				return retval;
			}
			
			
			if((len = m_objResponseData.getResponseLength()) != 10 || m_objResponseData.m_byLoggerData[4] != 1)
			{
				retval.m_iReturnStatusCode = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
				return retval;
			}
	
	
			// The serial is read from bytes 6-9 as a long.
			retval.m_strLoggerSerialNumber = Long.toString(OLoggerUtilities.convertToLong(m_objResponseData.m_byLoggerData, 6, 4));
			retval.m_bReturnValue = true;
			return retval;
		}
		@Override
		public boolean verifySerialNumber()
		{
			OParameters params;
			
			params = readSerialNumber();
			if(params.m_strLoggerSerialNumber.equals(getSerialNumber()))
				return true;
			else
				return false;
		}
		
		/* Find the position of an encoded  tag in the buffer */
		public int findTag(int find, byte[] outBuffer, int offs)
		{
			int tag, len, lenSize;
			short tlen;
			
			if(outBuffer == null)
				return -1;
			int size = outBuffer.length;
			// Tags with the high bit set are two bytes wide; zero bytes are padding and are
			// skipped one at a time.
			for(int offset = offs; offset < size;)
			{
				len = 1;
				lenSize = 1;
				if((outBuffer[offset] & 0x80) > 0)
				{
					len = 2;
					tag = OLoggerUtilities.convertToInteger(outBuffer, offset, 2);
				}
				else
				{	
					tag = outBuffer[offset];
				}
				
				
				if(tag == find)
					return offset;
				if(tag == 0)
				{
					offset ++;
					continue;
				}
				
				if((outBuffer[offset + len] & 0x80) > 0)
				{
					// A length byte with the high bit set starts a 15-bit length: 0x81 0x02 gives
					// (1 << 8) + 2 = 258.
					tlen = (short)((((short)(outBuffer[offset + len] & 0x7F)) << 8) + (outBuffer[offset + len + 1] & 0xFF));
					lenSize = 2;
				}
				else
					tlen = (short)outBuffer[offset + len];
				
				if (tlen < 0)
					return -1;
				offset = offset + len + lenSize + tlen;
			}
			
			/* tag not found */
			return -1;
		}

		/**
		 * Copies at most returnData.length bytes of the tag data and returns the number copied, or
		 * -1 for an out-of-range location.
		 */
		public int getTagData(int loc, byte[] onsetLineIBlock, byte[] returnData)
		{
			int addr, len, x, e;
			
			if(loc < 0 || loc > onsetLineIBlock.length)
				return -1;
	 
			len = getTagSize(loc, onsetLineIBlock);
			
			if((onsetLineIBlock[loc] & 0x80) > 1)
				loc += 1;
			
			// Data starts after the tag byte and a one- or two-byte length.
			if((onsetLineIBlock[loc + 1] & 0x80) > 1)
				addr = loc + 3;
			else
				addr = loc + 2;
			
			if (len > returnData.length)
				e = returnData.length;
			else
				e = len;
			
			for(x = 0; x < e; x++)
				returnData[x] = onsetLineIBlock[addr++];
			return e;
		}

		public int getTagIndex(int tag, byte[] onsetLineIBlock, int offset)
		{
			short tlen;
			int size;
			
			if(onsetLineIBlock == null)
				return -1;
		
			size = onsetLineIBlock.length;
			while(offset < size)
			{
				// A byte compared with an int tag can only match one-byte tags; two-byte tags are
				// matched below.
				if(onsetLineIBlock[offset] == tag)	// Have to look at byte as may have high bit set
					return offset;
				// 0xFF marks the end of the sensor data.
				if(onsetLineIBlock[offset] == (byte)0xFF)	// Reached end of sensor data after end tag
					return -1;
				if(onsetLineIBlock[offset] == 0)	// skip a zero byte
				{
					offset ++;
						continue;
				}
				
				if((onsetLineIBlock[offset] & 0x80) > 0)
				{
					if(OLoggerUtilities.convertToInteger(onsetLineIBlock, offset, 2) == tag)
						return offset;	
					if((onsetLineIBlock[offset + 2] & 0x80) > 0)
					{
						// Skip counts include the extra length byte: one-byte tag with length 0x05
						// skips 2 + 5 = 7; two-byte length 0x81 0x02 skips 258 + 1 + 2 = 261.
						tlen = (short)((((short)(onsetLineIBlock[offset + 2] & 0x7F)) << 8) + (onsetLineIBlock[offset + 3] & 0xFF));
						tlen += 1;
					}
					else
						tlen = (short)onsetLineIBlock[offset + 2];
					tlen += 3;
				}
				else
				{
					if((onsetLineIBlock[offset + 1] & 0x80) > 0)
					{
						tlen = (short)((((short)(onsetLineIBlock[offset + 1] & 0x7F)) << 8) + (onsetLineIBlock[offset + 2] & 0xFF));
						tlen += 1;
					}
					else
						tlen = (short)onsetLineIBlock[offset + 1];
					tlen += 2;
				}
				
				// A non-positive skip would loop forever or walk backwards, so the search stops.
				if (tlen <= 0)
					return -1;
				offset += tlen;
			}
			
			return -1;
		}
		


	/**
	 * Base implementation: fills in nothing and returns false.
	 */
	protected boolean fillInLocationsCollection(ArrayList locations)
	{
		return false;
	}

	/**
	 * Returns the data length of the tag starting at iStart, or -1 when iStart or the size byte
	 * lies outside byData. The id is one byte, or two when its first byte has the top bit set.
	 */
	public int getTagSize(int iStart, byte[] byData){
		if(byData == null || iStart < 0 || iStart >= byData.length)
		{
			return -1;
		}
		//The size follows the tag id, which is one or two bytes long
		int iOff1 = 1;
		if((byData[iStart] & 0x80) > 0)
		{
			iOff1 = 2;
		}


			if((iStart + iOff1) >= byData.length)
				return -1;
		//If this is an extended size tag
		if((byData[iStart + iOff1] & 0x80) > 0)
		{
			//Get the size bits
			return (OLoggerUtilities.convertToInteger(byData, iStart + iOff1, 2) & 0x7FFF );
		}
		else
			return (int)byData[iStart + iOff1];


	}

	/**
	 * Returns how many bytes the size field takes, 1 or 2. This looks only at iStart + 1, so it
	 * assumes a one-byte tag id.
	 */
	public int getTagSizeSize(int iStart, byte[] byData){
		if(byData == null || iStart < 0 || iStart > byData.length)
		{
			return -1;
		}
		else if((byData[iStart + 1] & 0x80) > 0)
			return 2;
		else
			return 1;

    }

	@Override
	public void dumpHeaderToConsole(){
    	int iSize = 0;
    	getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("beginning.hws.header"));
    	int iOffset = 4;
		int tagID = 0;
		String cEnd = "";
		byte[] tagData;
		// The first four bytes hold the logger name and are not tags, so parsing starts at offset
		// 4. The loop also stops on the end tag id 65535.
		while(iOffset < 411 && tagID != 65535)
		{
    		// The size is read from iOffset before any id adjustment, because getTagSize handles a
    		// two-byte id itself.
    		iSize = getTagSize(iOffset, m_byLoggerHeader);
    		tagData = new byte[iSize];
    		getTagData(iOffset, m_byLoggerHeader, tagData);
    		//Get the tag id
    		if(((tagID = (m_byLoggerHeader[iOffset] & 0xFF)) > 128) )//Check if this is a two byte tag
    		{
    			tagID = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iOffset, 2);
    			// A two-byte tag id is read from the first id byte, so stepping one byte forward
    			// leaves iOffset on the id's last byte; the size is then found at iOffset + 1 just
    			// as for a one-byte id.
    			iOffset += 1;
    		}

    		cEnd += tagDataToString(tagID, iSize, tagData);
    		getOnsetSystem().getMilebexFrame().writeToConsole(cEnd);
    		cEnd = "";
    		// Total advance is id byte + size field + data: 2 + iSize for a one-byte size, 3 +
    		// iSize when the size byte has its top bit set. For example a one-byte id with size 5
    		// moves iOffset from 4 to 11.
    		if((m_byLoggerHeader[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}//End While
		getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("sensors"));
		//Now process the user area if there is one.
		tagID = 0;
		// The user area is walked with the same tag layout and stops on the end tag or at the end
		// of the header.
		iOffset = m_iUserAreaStart;
		while(tagID != 65535 && iOffset < m_byLoggerHeader.length)
		{
    		//Get the tag id
    		if(((tagID = (m_byLoggerHeader[iOffset] & 0xFF)) > 128) )
    		{
    			tagID = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iOffset, 2);
    			iOffset += 1;
    		}

			//Get the tag size
			iSize = getTagSize(iOffset, m_byLoggerHeader);

			//Fill in the tag item.
    		tagData = new byte[iSize];
    		getTagData(iOffset, m_byLoggerHeader, tagData);

    		cEnd += tagDataToString(tagID, iSize, tagData);
    		getOnsetSystem().getMilebexFrame().writeToConsole(cEnd);
    		cEnd = "";
    		if((m_byLoggerHeader[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}
    }

    /**
     * Formats one tag as "NAME(0xID): value" for the console. Multi-field tags add tab-indented
     * lines, and unknown ids are printed as hex bytes.
     */
    public String tagDataToString(int tagID, int iSize, byte[] tagData){
    	String cReturn = "";
    	// Ids below 0x10 are padded to two hex digits, so 5 is shown as 0x05.
    	String cHex =  Integer.toHexString(tagID).toUpperCase();
    	if(cHex.length() < 2){
    		cHex = "0" + cHex;
    	}
    	cHex = "0x" + cHex;
    	
    	int iOffset = 0;
    	switch(tagID)
    	{
	    	case 1:
	    		cReturn = "TAG_SERIAL" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 4);
	    	    break;
    		case 2:
    			cReturn = "TAG_FIRMVERS" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 3:
    			cReturn = "TAG_BEHAVIOR" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 4:
    			cReturn = "TAG_PROGRAM" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 31:
    			cReturn = "TAG_PROGRAM" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 5:
    	        cReturn = "TAG_SEQ_COMMAND_LIST" + "(" + cHex + "): " + "USELESS DATA";
    			break;
    		case 29:
    	        cReturn = "TAG_LAUNCH_TEMPLATE" + "(" + cHex + "):" + "USELESS DATA";
    			break;
    		case 33033:
    	        cReturn = "TAG_USER_AREA_TEMPLATE" + "(" + cHex + "):" + "USELESS DATA";
    			break;
    		case 6:
    			cReturn = "TAG_MEMORY_SIZE_K" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 2);
    			break;
    		case 10:
    			cReturn = "TAG_LAUNCH_COUNT" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 2);
    			break;
    		case 11:
    			cReturn = "TAG_USER_AREA_START" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 3);
    			break;
    		case 12:
    			cReturn = "TAG_DATA_START" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 3);
    			break;
    		case 30:
    			cReturn = "TAG_LAUNCH_PARAMS_DATA" + "(" + cHex + "): ";
    			// Times are stored as seconds since 2000-01-01 UTC. Adding 946684800 moves them to
    			// the Unix epoch used by Java.
    			double dNow = OLoggerUtilities.convertToInteger(tagData, 0, 4);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			SimpleDateFormat dfDateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
    			// The zone field is a signed count of minutes from GMT. Casting to short keeps the
    			// sign of the low 16 bits, so -300 becomes a -5 hour raw offset.
    			short iAdjustment = (short)OLoggerUtilities.convertToInteger(tagData, 29, 4);
    			TimeZone tzZone = TimeZone.getDefault();
    			// This changes the TimeZone object that getDefault returned before the load,
    			// launch and logging times are formatted.
    			tzZone.setRawOffset(iAdjustment * 60000);
    			tzZone.setID(OSwingUtilities.getCustomTimeZoneID(tzZone, (long)dNow));
    			
    			Calendar cNow = ULGHelp.DoubleToDateTime(dNow, tzZone.getDisplayName());
    			cReturn += "\n\tLP_LOAD_TIME: " + dfDateFormat.format(cNow.getTime());
    			dNow = OLoggerUtilities.convertToInteger(tagData, 4, 4);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			cNow = ULGHelp.DoubleToDateTime(dNow, tzZone.getDisplayName());
    			cReturn += "\n\tLP_LAUNCH_TIME: " + dfDateFormat.format(cNow.getTime());
    			dNow = OLoggerUtilities.convertToInteger(tagData, 8, 4);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			cNow = ULGHelp.DoubleToDateTime(dNow, tzZone.getDisplayName());
    			cReturn += "\n\tLP_LOGGING_TIME: " + dfDateFormat.format(cNow.getTime());
    			cReturn += "\n\tLP_SAMPLE_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 12, 2);
    			cReturn += "\n\tLP_SUB_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 14, 1);
    			cReturn += "\n\tLP_TRIGGERED_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 15, 1);
    			cReturn += "\n\tLP_WRAP_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 16, 1);
    			cReturn += "\n\tLP_BATTERY_TYPE: " + OLoggerUtilities.convertToInteger(tagData, 17, 1);
    			cReturn += "\n\tTAG_LP_SENSOR_START: " + OLoggerUtilities.convertToInteger(tagData, 18, 3);
    			cReturn += "\n\tTAG_DATA_END: " + OLoggerUtilities.convertToInteger(tagData, 22, 3);
    			cReturn += "\n\tWRAP_COUNT: " + OLoggerUtilities.convertToInteger(tagData, 26, 2);
    			cReturn += "\n\tTAG_LP_UNIT_DEG_DISPLAY: " + OLoggerUtilities.convertToInteger(tagData, 28, 1);
    			cReturn += "\n\tLP_ZONE_INFO: " + (short)OLoggerUtilities.convertToInteger(tagData, 29, 4) + " minutes from GMT";
    			//Now do the info string, but lets keep it null terminated.
    			String cLgInfo = new String(tagData, 33, 41);
				int iNull = cLgInfo.indexOf(0x0);
				if(iNull >= 0)
				{
					cLgInfo = cLgInfo.substring(0, iNull);
				}
				cReturn += "\n\tLP_LAUNCH_INFO: " + cLgInfo;

    			break;
    		case 35://TAG_CREATION_DATE
    			cReturn = "TAG_CREATION_DATE" + "(" + cHex + "): ";
    			//Convert days to seconds:
    			dNow = (OLoggerUtilities.convertToInteger(tagData, 0, 2) * 86400);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java

    			dfDateFormat =  OSwingUtilities.getDateFormat(DateFormat.SHORT);
    			// The creation date is shown in GMT, while the modification date below is shown in
    			// the default zone.
    			cNow = ULGHelp.DoubleToDateTime(dNow, TimeZone.getTimeZone("GMT").getDisplayName());
    			cReturn += dfDateFormat.format(cNow.getTime());
    			break;
    		case 36://TAG_MODIFICATION_DATE
    			cReturn = "TAG_MODIFICATION_DATE" + "(" + cHex + "): ";
    			//Convert days to seconds:
    			dNow = (OLoggerUtilities.convertToInteger(tagData, 0, 2) * 86400)  ;
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			dfDateFormat = OSwingUtilities.getDateFormat(DateFormat.SHORT);
    			cNow = ULGHelp.DoubleToDateTime(dNow, TimeZone.getDefault().getDisplayName());
    			cReturn += dfDateFormat.format(cNow.getTime());
    			break;
    		case 28:
    			cReturn = "TAG_LXLITE_STREAM" + "(" + cHex + "): ";
    			//A null terminated property string is followed by a null terminated unit string
    			boolean bProp = true;
    			int iStart = 0;
    			// Two null-terminated strings are scanned. After the second null iOffset points
    			// past it, where the fixed fields begin: linear flag, parameter byte count, then
    			// two 4-byte floats.
    			for(iOffset = 0; iOffset < iSize; iOffset++)
    			{
    				if(tagData[iOffset] == 0)
    				{
    					if(bProp)
    					{
    						cReturn += "\n\t PROPERTY_STRING: " + new String(tagData, 0, iOffset);
    						bProp = false;
    						iStart = iOffset + 1;
    					}
    					else
    					{
    						cReturn += "\n\t UNIT_STRING: " + new String(tagData, iStart, iOffset - iStart);
    	    				iOffset += 1;
    						break;
    					}
    				}//End if
    			}//End for

				cReturn += "\n\t Lx01_LINEAR: " + OLoggerUtilities.convertToInteger(tagData, iOffset, 1);
				iOffset++;
				cReturn += "\n\t PARAM_BYTES: " + OLoggerUtilities.convertToInteger(tagData, iOffset, 1);
				iOffset++;
				// These 4-byte fields hold raw IEEE float bits and are shown as floats.
				cReturn += "\n\t PARAM_O_MAP: " + Float.toString(
					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
						);
				iOffset += 4;
				cReturn += "\n\t PARAM_1_MAP: " + Float.toString(
					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
						);
    			break;
    		case 32:
    			cReturn = "TAG_SAMPLE_BITS" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			//TODO: Add string values
    			break;
    		case 37:
    			cReturn = "TAG_DESIGN_LIMITS" + "(" + cHex + "): ";
    			iOffset = 0;
    			cReturn += "\n\t LOW: " + Float.toString(
    					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
    					);
				iOffset += 4;
				cReturn += "\n\t HIGH: " + Float.toString(
					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
						);
    			break;
    		case 38:
    			cReturn = "TAG_PRECONVERTER" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			//TODO: Add string values
    			break;
    		case 39:
    			cReturn = "TAG_SENSOR" + "(" + cHex + "): ";
    			//Handle the sensor tag here.
    			iOffset = 0;
    			int iInc = 0;
    			int tag_ID = 0;
    			// The sensor tag holds nested sub-tags in the same id/size/data layout, and each
    			// one is formatted by a recursive call.
    			while(iOffset < tagData.length)
    			{
    				//Get the size of the subtag
    				iInc = getTagSize(iOffset, tagData);
    				byte[] subData = new byte[iInc];
    				getTagData(iOffset, tagData, subData);

    	    		//Get the tag id
    	    		if(((tag_ID = (tagData[iOffset] & 0xFF)) > 128) )//Check if this is a two byte tag
    	    		{
    	    			tag_ID = OLoggerUtilities.convertToInteger(tagData, iOffset, 2);
    	    			iOffset += 1;
    	    		}
    	    		cReturn += "\n\t" + tagDataToString(tag_ID, iInc, subData);
    	    	       if((tagData[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
    	              	 iOffset += 3 + iInc;
    	               	else
    						iOffset += 2 + iInc;
    			}
    			break;
    		case 33075:
    			cReturn = "TAG_INTERFACE" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			//TODO: Add string values
    			break;
    		case 33076:
    			cReturn = "TAG_SUBSENSOR_NUMBER" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 33030:
    			cReturn = "TAG_LP_LOCATION" + "(" + cHex + "): ";
    			//Each entry: 4 byte serial, 1 byte channel, null terminated location
        		iOffset = 0;
    			// Each entry is a 4-byte serial, a 1-byte channel and a null-terminated location.
    			// The inner scan needs a null inside the tag data to stop.
    			while (iOffset < tagData.length)
    		    {
    				int iSerial = OLoggerUtilities.convertToInteger(tagData, iOffset, 4);
    				iOffset += 4;
    				int iChan = OLoggerUtilities.convertToInteger(tagData, iOffset, 1);
    				iOffset += 1;

    				int iLocStart = iOffset;
    				int iLocEnd = iLocStart;
    				while(tagData[iLocEnd] != 0)
    					iLocEnd++;

    				iOffset = iLocEnd + 1;
    				String cLoc = new String(Arrays.copyOfRange(tagData, iLocStart, iLocEnd));
    				cReturn += "\n\t" + "Serial: " + iSerial + " Chan: " + iChan + " Loc: " + cLoc;
    		    }
    			break;
    		case 33077:
    			cReturn = "TAG_LOG_BATTERY" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 24:
    			// Fixed-width text fields are trimmed for display. User notes are printed as
    			// stored.
    			cReturn = "TAG_DESCRIPTION" + "(" + cHex + "): " +  new String(tagData).trim();
    			break;
    		case 50:
    			cReturn = "TAG_PRODUCT_PART" + "(" + cHex + "): " +  new String(tagData).trim();
    			break;
    		case 51:
    			cReturn = "TAG_PRODUCT_NAME" + "(" + cHex + "): " +  new String(tagData).trim();
    			break;
    		case 52:
    			cReturn = "TAG_LP_USER_NOTES" + "(" + cHex + "): " +  new String(tagData);
    			break;
    		case 65535:
    			cReturn = "TAG_END" + "(" + cHex + ")";
    			break;
    		case 40:
    			cReturn = "TAG_OBUS_BEHAVIOR" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
     			break;
    		case 41:
    			cReturn = "TAG_OBUS_REVISION" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    			
    		case 80:
    			cReturn = "TAG_CONFIGURATION" + "(" + cHex + "): ";
    			cReturn += "\n\t\t NATIVE MEASUREMENT: " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			cReturn += "\n\t\t TRANSFER SELECT: " +  OLoggerUtilities.convertToInteger(tagData, 1, 1);
    			cReturn += "\n\t\t MAX VALUE: " +  OLoggerUtilities.convertToInteger(tagData, 2, 2);
    			cReturn += "\n\t\t MIN VALUE: " +  OLoggerUtilities.convertToInteger(tagData, 4, 2);
				cReturn += "\n\t\t USER MAX: " + Float.toString(
						Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 6, 4))
							);
				cReturn += "\n\t\t USER MIN: " + Float.toString(
						Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 10, 4))
							);
				cReturn += "\n\t\t ONSET PART INDEX: " +  OLoggerUtilities.convertToInteger(tagData, 14, 1);
				cReturn += "\n\t\t OFFSET: " +  OLoggerUtilities.convertToInteger(tagData, 15, 1);
				// Byte 16 is not printed.
				cReturn += "\n\t\t GAIN: " +  OLoggerUtilities.convertToInteger(tagData, 17, 1);
				cReturn += "\n\t\t DECIMAL: " +  OLoggerUtilities.convertToInteger(tagData, 18, 1);
				cReturn += "\n\t\t LOCKOUT: " +  OLoggerUtilities.convertToInteger(tagData, 19, 1);
				cReturn += "\n\t\t SUB WARMUP: " +  OLoggerUtilities.convertToInteger(tagData, 20, 1);
				cReturn += "\n\t\t WARMUP: " +  OLoggerUtilities.convertToInteger(tagData, 21, 1);
				cReturn += "\n\t\t CAL FACTORS: ";
				// Bytes 22 to 41 are printed as two-digit hex, so 0x0A appears as "0A ".
				for(int iIndex = 22; iIndex < 42; iIndex++)
				{
					String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
					if(cBuff_3.length() < 3)
					{
						cBuff_3 = "0" + 	cBuff_3;
					}
					cReturn += cBuff_3;
				}
				cReturn += "\n\t\t DISPLAYABLE: ";
				for(int iIndex = 42; iIndex < 45; iIndex++)
				{
					String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
					if(cBuff_3.length() < 3)
					{
						cBuff_3 = "0" + 	cBuff_3;
					}
					cReturn += cBuff_3;
				}
				cReturn += "\n\t\t MODIFIABLE: ";
				for(int iIndex = 45; iIndex < 48; iIndex++)
				{
					String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
					if(cBuff_3.length() < 3)
					{
						cBuff_3 = "0" + 	cBuff_3;
					}
					cReturn += cBuff_3;
				}

				break;


    		default:
    			cReturn = "UNKNOWN_TAG(" + cHex + "): ";
    			// Each byte is printed as two uppercase hex digits with a space after it.
    			for(int iIndex = 0; iIndex < tagData.length; iIndex++)
    			{
    				String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
    				if(cBuff_3.length() < 3)
    				{
    					cBuff_3 = "0" + 	cBuff_3;
    				}
    				cReturn += cBuff_3;
    			}
    			break;
    	}
    	return cReturn;

    }

	/**
	 * Builds a tree of the header tags and the user area tags.
	 *
	 * @param bByHeader The header bytes, or null to use the stored logger header.
	 * @return The tree of header tags.
	 */
	@Override
	public OTree generateHeaderTree(byte[] bByHeader)
	{
		byte[] bByHeaderX;
		if(bByHeader == null)
			bByHeaderX = m_byLoggerHeader;
		else
			bByHeaderX = bByHeader;

		getOnsetSystem().writeLoggingMessage(
				"generateHeaderTreee: processing " + bByHeaderX.length + " bytes"
					);
		//Get the logger name
    	String cLoggerName = new String(bByHeaderX, 0, 4);

    	//Make the top level node
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(cLoggerName);

    	int iSize = 0;
    	int iOffset = 4;
		int tagID = 0;
		byte[] tagData;
		// The fixed header uses the same limit as dumpHeaderToConsole: it stops at offset 411 or
		// on the end tag.
		while(iOffset < 411 && tagID != 65535)
		{
    		iSize = getTagSize(iOffset, bByHeaderX);
    		tagData = new byte[iSize];
    		getTagData(iOffset, bByHeaderX, tagData);
    		//Get the tag id
    		if(((tagID = (bByHeaderX[iOffset] & 0xFF)) > 128) )//Check if this is a two byte tag
    		{
    			tagID = OLoggerUtilities.convertToInteger(bByHeaderX, iOffset, 2);
    			iOffset += 1;
    		}

    		top.add(tagDataToNode(tagID, iSize, tagData));
    		if((bByHeaderX[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}//End While

		//Now process the user area if there is one.
		tagID = 0;
		// Here the user area always starts at offset 413; m_iUserAreaStart is not used.
		iOffset = 413;
		while(tagID != 65535 && iOffset < bByHeaderX.length
	    && iOffset < bByHeaderX.length)
		{
    		//Get the tag id
    		if(((tagID = (bByHeaderX[iOffset] & 0xFF)) > 128) )
    		{
    			tagID = OLoggerUtilities.convertToInteger(bByHeaderX, iOffset, 2);
				// A two-byte end tag stops the loop before any size is read, so no node is added
				// for it.
				if(tagID == 65535)
						break;
    			iOffset += 1;
    		}


			//Get the tag size
			iSize = getTagSize(iOffset, bByHeaderX);

			//Fill in the tag item.
    		tagData = new byte[iSize];
    		getTagData(iOffset, bByHeaderX, tagData);

    		top.add(tagDataToNode(tagID, iSize, tagData));
    		if((bByHeaderX[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}
		return new OTree(top);
	}

/**
 * Decodes one logger tag and its payload into a display tree: a node named after the tag with the
 * hex id, then a "Size" child, then the decoded fields. Each case reads fixed byte offsets from
 * data, so data must hold at least as many bytes as the last offset read, or an index error is
 * thrown.
 */
    public DefaultMutableTreeNode tagDataToNode(int tag, int tagDataSize, byte[] data) {

        // Seconds from 1970-01-01 to 2000-01-01 (10957 days * 86400). Logger timestamps count from
        // 2000, so adding this gives Unix seconds; a raw value of 0 shows as the start of 2000.
        final long TIMEREF = 946684800;            //Computer starts time on January 1, 1970, Logger starts on January 1, 2000

        int offset = 0;
        int tagPropertyPtr = 0;
        int tagUnitPtr = 0;
        int lastPrintedIndex = 0;
        String propString = "";
        String tagString;
        DefaultMutableTreeNode curNode, tempNode;

        // The tag is shown as at least two upper-case hex digits, so 5 becomes "0x05" and 33075
        // becomes "0x8133".
        tagString = Integer.toHexString(tag).toUpperCase();
        if (tagString.length() < 2) {
            tagString = "0" + tagString;
        }
        tagString = "0x" + tagString;

        switch (tag) {
            case 1:
                curNode = new DefaultMutableTreeNode("TAG_SERIAL" +
                        "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                // The serial is read as a 4-byte integer from the start of the payload.
                String tempString = Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 4));
                curNode.add(new DefaultMutableTreeNode(tempString));
                return curNode;

            case 2:
                curNode = new DefaultMutableTreeNode("TAG_FIRMVERS" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 3:
                curNode = new DefaultMutableTreeNode("TAG_BEHAVIOR" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 4:
                curNode = new DefaultMutableTreeNode("TAG_PROGRAM" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 5:
                curNode = new DefaultMutableTreeNode("TAG_SEQ_COMMAND_LIST" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("USELESS DATA");
                curNode.add(tempNode);
                return curNode;

            case 6:
                curNode = new DefaultMutableTreeNode("TAG_MEMORY_SIZE_K" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                curNode.add(tempNode);
                return curNode;

            case 10:
                curNode = new DefaultMutableTreeNode("TAG_LAUNCH_COUNT" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                curNode.add(tempNode);
                return curNode;

            case 11:
                curNode = new DefaultMutableTreeNode("TAG_USER_AREA_START" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 3)));
                curNode.add(tempNode);
                return curNode;

            case 12:
                curNode = new DefaultMutableTreeNode("TAG_DATA_START" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 3)));
                curNode.add(tempNode);
                return curNode;

            case 24:
                curNode = new DefaultMutableTreeNode("TAG_DESCRIPTION" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                // The whole payload becomes a string in the platform charset, and trim() strips
                // leading and trailing spaces and control bytes such as NUL padding.
                String description = new String(data);
                description = description.trim();
                tempNode = new DefaultMutableTreeNode(description);
                curNode.add(tempNode);
                return curNode;

            // The payload is a NUL-terminated property name, then a NUL-terminated unit string,
            // then two single bytes and two 4-byte floats.
            case 28: {
                curNode = new DefaultMutableTreeNode("TAG_LXLITE_STREAM" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                boolean parsingPrimaryNames = true;
                lastPrintedIndex = 0;

                // The loop stops at the first NUL when no unit has been taken yet. After the
                // unit's NUL it breaks with offset one past it, so the fixed fields below start
                // there. If the payload holds fewer than two NULs, offset ends at tagDataSize and
                // the reads below go past the strings.
                for (offset = 0; offset < tagDataSize; offset++) {
                    // Only NUL bytes end a string, and every other byte is skipped.
                    if (data[offset] != 0) {
                        continue;
                    }

                    // By the second NUL the property name is done, so this text between the two
                    // NULs is the unit.
                    if (!parsingPrimaryNames) { /* got last string -- the units */
                        tempNode = new DefaultMutableTreeNode("UNIT_STRING");
                        String unit_ptr;
                        try {
                            // ISO-8859-1 maps each byte to one char, so the string length matches
                            // the byte count. The fallback uses the platform charset if that
                            // charset name is not accepted.
                            unit_ptr = new String(data, lastPrintedIndex, offset - lastPrintedIndex, "ISO-8859-1");
                        } catch (Exception e) {
                            unit_ptr = new String(data, lastPrintedIndex, offset - lastPrintedIndex);
                        }
                        tempNode.add(new DefaultMutableTreeNode(unit_ptr));
                        curNode.add(tempNode);
                        // Steps past the unit's NUL before breaking, because the loop's own
                        // increment is skipped by break.
                        offset++;
                        break;
                    }

                    tempNode = new DefaultMutableTreeNode("PROPERTY_STRING");
                    try {
                        // The property name always starts at byte 0 and runs up to but not
                        // including the first NUL.
                        propString = new String(data, 0, offset, "ISO-8859-1");
                    } catch (Exception e) {
                        propString = new String(data, 0, offset);
                    }
                    String s = translateSensorName(propString);
                    tempNode.add(new DefaultMutableTreeNode(s));
                    curNode.add(tempNode);

                    // After this, the next NUL found ends the unit string.
                    parsingPrimaryNames = false;
                    lastPrintedIndex = offset + 1;
                }

                tempNode = new DefaultMutableTreeNode("Lx01_LINEAR");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                offset++;

                tempNode = new DefaultMutableTreeNode("PARAM_BYTES");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                offset++;

                tempNode = new DefaultMutableTreeNode("PARAM_O_MAP");
                // The 4 bytes are read as an int and then reinterpreted as IEEE-754 float bits,
                // not converted numerically.
                tempNode.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4)))));
                curNode.add(tempNode);
                // PARAM_1_MAP follows directly, so the payload after the unit is 1 + 1 + 4 + 4 =
                // 10 bytes.
                offset += 4;

                tempNode = new DefaultMutableTreeNode("PARAM_1_MAP");
                tempNode.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4)))));
                curNode.add(tempNode);

                return curNode;
            }

            case 29:
                curNode = new DefaultMutableTreeNode("TAG_LAUNCH_TEMPLATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("USELESS DATA");
                curNode.add(tempNode);
                return curNode;

            // Fixed layout: three 4-byte times at 0, 4 and 8, then the interval, flags and
            // pointers, the zone offset at 29, and 41 bytes of launch info at 33, so data needs at
            // least 74 bytes.
            case 30:

                curNode = new DefaultMutableTreeNode("TAG_LAUNCH_PARAMS_DATA" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                double timeseconds;
                SimpleDateFormat formatter;

                // Logger seconds are turned into Unix seconds. For example, raw 86400 gives
                // 946771200, which is 2000-01-02 00:00 UTC.
                timeseconds = TIMEREF + (double) OLoggerUtilities.convertToInteger(data, 0, 4);
                formatter = OSwingUtilities.getDateFormat(2);
                // The zone offset is stored in minutes at byte 29. Casting to short keeps the low
                // 16 bits as a signed value, so west-of-GMT offsets come out negative, for example
                // -300.
                int timeOffset = (short) OLoggerUtilities.convertToInteger(data, 29, 4);

                // This changes the raw offset and ID of the default TimeZone object that was
                // returned. All three times below are then formatted in the logger's zone, minutes
                // * 60000 ms. For example, -300 gives -18000000 ms (UTC-5).
                TimeZone timeZone = TimeZone.getDefault();
                timeZone.setRawOffset(timeOffset * 60000);
                timeZone.setID(OSwingUtilities.getCustomTimeZoneID(timeZone, (long) timeseconds));
                Calendar calendar = ULGHelp.DoubleToDateTime(timeseconds, timeZone.getDisplayName());
                tempNode = new DefaultMutableTreeNode("LP_LOAD_TIME");
                tempNode.add(new DefaultMutableTreeNode(formatter.format(calendar.getTime())));
                curNode.add(tempNode);

                // The launch and logging times reuse the same zone and formatter as the load time.
                timeseconds = TIMEREF + OLoggerUtilities.convertToInteger(data, 4, 4);
                calendar = ULGHelp.DoubleToDateTime(timeseconds, timeZone.getDisplayName());
                tempNode = new DefaultMutableTreeNode("LP_LAUNCH_TIME");
                tempNode.add(new DefaultMutableTreeNode(formatter.format(calendar.getTime())));
                curNode.add(tempNode);


                timeseconds = TIMEREF + OLoggerUtilities.convertToInteger(data, 8, 4);
                calendar = ULGHelp.DoubleToDateTime(timeseconds, timeZone.getDisplayName());
                tempNode = new DefaultMutableTreeNode("LP_LOGGING_TIME");
                tempNode.add(new DefaultMutableTreeNode(formatter.format(calendar.getTime())));
                curNode.add(tempNode);

                int interval = OLoggerUtilities.convertToInteger(data, 12, 2);
                tempNode = new DefaultMutableTreeNode("LP_SAMPLE_INTERVAL");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(interval)));
                curNode.add(tempNode);

                interval = OLoggerUtilities.convertToInteger(data, 14, 1);
                tempNode = new DefaultMutableTreeNode("LP_SUB_INTERVAL");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(interval)));
                curNode.add(tempNode);

                int trigger = OLoggerUtilities.convertToInteger(data, 15, 1);
                tempNode = new DefaultMutableTreeNode("LP_TRIGGERED_ENABLE");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(trigger)));
                curNode.add(tempNode);

                int onWrap = OLoggerUtilities.convertToInteger(data, 16, 1);
                tempNode = new DefaultMutableTreeNode("LP_WRAP_ENABLE");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(onWrap)));
                curNode.add(tempNode);

                int batteryType = OLoggerUtilities.convertToInteger(data, 17, 1);
                tempNode = new DefaultMutableTreeNode("LP_BATTERY_TYPE");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(batteryType)));
                curNode.add(tempNode);

                // TAG_LP_SENSOR_START and TAG_DATA_END are 3-byte values at 18 and 22. Bytes 21
                // and 25 are not read.
                int tagSensorStart = OLoggerUtilities.convertToInteger(data, 18, 3);
                tempNode = new DefaultMutableTreeNode("TAG_LP_SENSOR_START");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(tagSensorStart)));
                curNode.add(tempNode);

                int tagDataEnd = OLoggerUtilities.convertToInteger(data, 22, 3);
                tempNode = new DefaultMutableTreeNode("TAG_DATA_END");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(tagDataEnd)));
                curNode.add(tempNode);

                int wrapCount = OLoggerUtilities.convertToInteger(data, 26, 2);
                tempNode = new DefaultMutableTreeNode("WRAP_COUNT");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(wrapCount)));
                curNode.add(tempNode);

                int tempDegree = OLoggerUtilities.convertToInteger(data, 28, 1);
                tempNode = new DefaultMutableTreeNode("TAG_LP_UNIT_DEG_DISPLAY");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(tempDegree)));
                curNode.add(tempNode);

                // The offset is read again for display, with the same short cast as above so the
                // sign is shown correctly.
                timeOffset = OLoggerUtilities.convertToInteger(data, 29, 4);
                tempNode = new DefaultMutableTreeNode("LP_ZONE_INFO");
                String strg = (short) timeOffset + " minutes from GMT";
                tempNode.add(new DefaultMutableTreeNode(strg));
                curNode.add(tempNode);

                // launch info
                String launchInfo = new String(data, 33, 41);
                int firstNull = launchInfo.indexOf(0);
                if (firstNull >= 0) {
                    launchInfo = launchInfo.substring(0, firstNull);
                }
                tempNode = new DefaultMutableTreeNode("LP_LAUNCH_INFO");
                tempNode.add(new DefaultMutableTreeNode(launchInfo));
                curNode.add(tempNode);
                return curNode;

            case 31:
                curNode = new DefaultMutableTreeNode("TAG_PROGRAM" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 32:
                curNode = new DefaultMutableTreeNode("TAG_SAMPLE_BITS" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 35:

                curNode = new DefaultMutableTreeNode("TAG_CREATION_DATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                int days_since_1970;
                // The 2-byte value counts days since 2000 (the variable name says 1970, but
                // TIMEREF is added). For example, 1 gives 946771200 + 0, which is 2000-01-02. Days
                // * 86400 stays within int for any 2-byte count.
                days_since_1970 = (OLoggerUtilities.convertToInteger(data, 0, 2)) * 86400;
                long creation_date = TIMEREF + days_since_1970;
                formatter = OSwingUtilities.getDateFormat(3);
                // The creation date is shown in GMT. The modification date below uses the local
                // default zone, so the same day count can display differently.
                TimeZone zone = TimeZone.getTimeZone("GMT");

                calendar = ULGHelp.DoubleToDateTime(creation_date, zone.getDisplayName());
                String date_string = formatter.format(calendar.getTime());
                tempNode = new DefaultMutableTreeNode(date_string);
                curNode.add(tempNode);
                return curNode;

            case 36:
                curNode = new DefaultMutableTreeNode("TAG_MODIFICATION_DATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                days_since_1970 = (OLoggerUtilities.convertToInteger(data, 0, 2)) * 86400;

                long modification_date = TIMEREF + days_since_1970;
                formatter = OSwingUtilities.getDateFormat(3);
                zone = TimeZone.getDefault();

                calendar = ULGHelp.DoubleToDateTime(modification_date, zone.getDisplayName());
                date_string = formatter.format(calendar.getTime());
                tempNode = new DefaultMutableTreeNode(date_string);
                curNode.add(tempNode);
                return curNode;

            case 37:
                curNode = new DefaultMutableTreeNode("TAG_DESIGN_LIMITS" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("LOW: " + Float.toString(Float.intBitsToFloat(
                        OLoggerUtilities.convertToInteger(data, 0, 4))));
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("HIGH: " + Float.toString(Float.intBitsToFloat(
                        OLoggerUtilities.convertToInteger(data, 4, 4))));
                curNode.add(tempNode);
                return curNode;

            case 38:
                curNode = new DefaultMutableTreeNode("TAG_PRECONVERTER" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            // The payload is itself a list of tags, each decoded by a recursive call. The tag id
            // is one byte, or two bytes when the first byte is above 128. The size field is one
            // byte, or two bytes when its high bit is set; getTagSize and getTagData read these.
            case 39:

                curNode = new DefaultMutableTreeNode("TAG_SENSOR" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                offset = 0;

                while (offset < data.length) {
                    int dataSize = getTagSize(offset, data);
                    byte[] tag_data = new byte[dataSize];
                    getTagData(offset, data, tag_data);
                    int unsignedTag = (data[offset] & 0xff);
                    // A first byte above 128 means a 2-byte id such as 0x8133. offset is advanced
                    // one byte so that data[offset + 1] below points at the size field.
                    if (unsignedTag > 128) {
                        unsignedTag = OLoggerUtilities.convertToInteger(data, offset, 2);
                        offset++;
                    }
                    tempNode = tagDataToNode(unsignedTag, dataSize, tag_data);
                    curNode.add(tempNode);
                    // The header is 2 bytes (id, size) or 3 bytes when the size byte's high bit is
                    // set, so this moves offset to the next tag. With a 2-byte id, the extra id
                    // byte was already counted above.
                    if ((data[offset + 1] & 0x80) > 0) {
                        offset += dataSize + 3;
                    } else {
                        offset += dataSize + 2;
                    }
                }
                return curNode;

            case 40:
                curNode = new DefaultMutableTreeNode("TAG_OBUS_BEHAVIOR" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode((Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                return curNode;

            case 41:

                curNode = new DefaultMutableTreeNode("TAG_OBUS_REVISION" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode( (Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                return curNode;

            case 50:
                curNode = new DefaultMutableTreeNode("TAG_PRODUCT_PART" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                String part_string = new String(data);
                part_string = part_string.trim();
                tempNode = new DefaultMutableTreeNode(part_string);
                curNode.add(tempNode);
                return curNode;

            case 51:
                curNode = new DefaultMutableTreeNode("TAG_PRODUCT_NAME" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                String name_string = new String(data);
                name_string = name_string.trim();
                tempNode = new DefaultMutableTreeNode(name_string);
                curNode.add(tempNode);
                return curNode;

            case 33075:
                curNode = new DefaultMutableTreeNode("TAG_INTERFACE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 33076:
                curNode = new DefaultMutableTreeNode("TAG_SUBSENSOR_NUMBER" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 33077:
                curNode = new DefaultMutableTreeNode("TAG_LOG_BATTERY" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 52:
                curNode = new DefaultMutableTreeNode("TAG_LP_USER_NOTES" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                // Unlike the description and name tags, user notes and launching user are not
                // trimmed, so NUL padding stays in the displayed string.
                String user_notes_string = new String(data);


                tempNode = new DefaultMutableTreeNode(user_notes_string);
                curNode.add(tempNode);

                return curNode;

            case 66:

                curNode = new DefaultMutableTreeNode("TAG_LP_LAUNCHING_USER" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                String launching_user_string = new String(data);

                tempNode = new DefaultMutableTreeNode(launching_user_string);
                curNode.add(tempNode);
                return curNode;

            // The layout is fixed: 22 bytes of fields, then 20 calibration bytes (22-41), 3
            // displayable bytes (42-44) and 3 modifiable bytes (45-47), so data needs at least 48
            // bytes.
            case 80: {
                curNode = new DefaultMutableTreeNode("TAG_CONFIGURATION" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("NATIVE MEASUREMENT: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;

                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("TRANSFER SELECT: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;

                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("MAX VALUE: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                offset += 2;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("MIN VALUE: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                offset += 2;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("USER MAX: " +
                        Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4))));
                offset += 4;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("USER MIN: " +
                        Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4))));
                offset += 4;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("ONSET PART INDEX: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("OFFSET: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                // byte 16 is not shown
                offset += 2;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("GAIN: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("DECIMAL: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("LOCKOUT: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("SUB WARMUP: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("WARMUP: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                String temp_string = "CAL FACTORS: ";
                // Each byte is shown as two upper-case hex digits and a space; the length check
                // pads single digits, so 0x0A becomes "0A ".
                for (int i = 22; i < 42; i++) {
                    String s = Integer.toHexString(data[i] & 0xff) + " ";
                    s = s.toUpperCase();
                    if (s.length() < 3) {
                        s = "0" + s;
                    }
                    temp_string += s;
                }
                tempNode = new DefaultMutableTreeNode(temp_string);
                curNode.add(tempNode);
                temp_string = "DISPLAYABLE: ";
                for (int i = 42; i < 45; i++) {
                    String s = Integer.toHexString(data[i] & 0xff) + " ";
                    s = s.toUpperCase();
                    if (s.length() < 3) {
                        s = "0" + s;
                    }
                    temp_string += s;
                }
                tempNode = new DefaultMutableTreeNode(temp_string);
                curNode.add(tempNode);
                temp_string = "MODIFIABLE: ";
                for (int i = 45; i < 48; i++) {
                    String s = Integer.toHexString(data[i] & 0xff) + " ";
                    s = s.toUpperCase();
                    if (s.length() < 3) {
                        s = "0" + s;
                    }
                    temp_string += s;
                }
                tempNode = new DefaultMutableTreeNode(temp_string);
                curNode.add(tempNode);
                return curNode;
            }

            // TAG_END carries no payload, so no Size child is added.
            case 65535:
                curNode = new DefaultMutableTreeNode("TAG_END" + "(" + tagString + ")");
                return curNode;

            // Each record is a 4-byte serial, a 1-byte channel, and a NUL-terminated location
            // string. Records repeat until data is used up, so a final string with no NUL runs
            // past the end of the array.
            case 33030:
                curNode = new DefaultMutableTreeNode("TAG_LP_LOCATION(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                offset = 0;


                while (offset < data.length) {

                    int SerialNum = OLoggerUtilities.convertToInteger(data, offset, 4);
                    offset = offset + 4;
                    int ChannelNum = OLoggerUtilities.convertToInteger(data, offset, 1);
                    offset++;
                    int stringIdx = offset;
                    while (data[offset] != 0) {
                        offset++;
                    }
                    String Idx_string = new String(Arrays.copyOfRange(data, stringIdx, offset));
                    // Skips the NUL so the next record starts right after it.
                    offset++;
                    curNode.add(new DefaultMutableTreeNode("Serial: " + SerialNum + " Chan: " + ChannelNum + " Loc: " + Idx_string));
                }
                return curNode;


            case 33033:
                curNode = new DefaultMutableTreeNode("TAG_USER_AREA_TEMPLATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("USELESS DATA");
                curNode.add(tempNode);
                return curNode;

            case 33146:
                curNode = new DefaultMutableTreeNode("TAG_LP_DA_DATA" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                ArrayList<OLDataAssistantParamsX> daTagDataOSList = new ArrayList<OLDataAssistantParamsX>();
                DefaultMutableTreeNode tempNode2;
                OLDataAssistantParamsX daTagDataOnset;
                // OLoggerUSB fills the list from the raw payload. Null entries are skipped below.
                OLoggerUSB.parseDATagData(data, daTagDataOSList);

                for(OLDataAssistantParamsX it : daTagDataOSList) {
                    daTagDataOnset = it;
                    if(daTagDataOnset != null) {
                        // This tagString value is not used again. The sub-tag ids below are
                        // printed without the "0x" prefix, unlike the parent node.
                        tagString = Integer.toHexString(tag).toUpperCase();
                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_ID" +
                                "(" + Integer.toHexString(34917).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDA_ID().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDA_ID()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_RAW_SERIES" +
                                "(" + Integer.toHexString(34918).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDARawSeries().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDARawSeries()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_VERSION" +
                                "(" + Integer.toHexString(34921).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDA_Version().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDA_Version()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_SERIAL" +
                                "(" + Integer.toHexString(34919).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getSerialNumber().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getSerialNumber()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_SUB_SERIAL" +
                                "(" + Integer.toHexString(34920).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getSubSerialNumber().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getSubSerialNumber()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_SERIES_NOTES" +
                                "(" + Integer.toHexString(34924).toUpperCase() + ")");
                        // Notes and series names report their size in bytes in the platform
                        // charset, while the other fields report their character count.
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getNewSeriesNotes().getBytes().length));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getNewSeriesNotes()));
                        curNode.add(tempNode2);

                        // There is one TAG_DA_SERIES_NAME child per name and one TAG_DA_PARAMS
                        // child per parameter string, in list order.
                        for(int i = 0; i < daTagDataOnset.getNewSeriesName().size(); i++) {
                            tempNode2 = new DefaultMutableTreeNode("TAG_DA_SERIES_NAME" +
                                    "(" + Integer.toHexString(34922).toUpperCase() + ")");
                            tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getNewSeriesName().get(i).getBytes().length));
                            tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getNewSeriesName().get(i)));
                            curNode.add(tempNode2);
                        }

                        for(int i = 0; i < daTagDataOnset.getDA_Params().size(); i++) {
                            tempNode2 = new DefaultMutableTreeNode("TAG_DA_PARAMS" +
                                    "(" + Integer.toHexString(34923).toUpperCase() + ")");
                            tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDA_Params().get(i).length()));
                            tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDA_Params().get(i)));
                            curNode.add(tempNode2);
                        }
                    }
                }
                return curNode;

            case 33147:
                curNode = new DefaultMutableTreeNode("TAG_LP_FILTERS_DATA" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                ArrayList<OLFilterParamsX> filtersTagDataOSList = new ArrayList<OLFilterParamsX>();
                OLFilterParamsX filterTagDataOnset;
                // The filter entries are parsed the same way. Serial, sub serial, type and
                // interval are shown with a fixed size of 4, and the multiplier with a fixed size
                // of 2, not a measured one.
                OLoggerUSB.parseFiltersTagData(data, filtersTagDataOSList);

                for(OLFilterParamsX it : filtersTagDataOSList) {
                    filterTagDataOnset = it;
                    if(filterTagDataOnset != null) {
                        tagString = Integer.toHexString(tag).toUpperCase();
                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_RAW_SERIES" +
                                "(" + Integer.toHexString(34929).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getRawSeries().length()));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getRawSeries()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SERIAL" +
                                "(" + Integer.toHexString(34930).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getSerialNumber())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SUB_SERIAL" +
                                "(" + Integer.toHexString(34931).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getSubSerialNumber())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SOURCE" +
                                "(" + Integer.toHexString(34932).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getChannelSource().length()));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getChannelSource()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_PROPERTY" +
                                "(" + Integer.toHexString(34933).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getPropertyName().length()));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getPropertyName()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SERIES_NAME" +
                                "(" + Integer.toHexString(34934).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getResultantSeries().getBytes().length));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getResultantSeries()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_TYPE" +
                                "(" + Integer.toHexString(34935).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getFilterType())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_MULTIPLIER" +
                                "(" + Integer.toHexString(34936).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 2));
                        tempNode2.add(new DefaultMutableTreeNode(Short.toString(filterTagDataOnset.getMultiplier())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_BASE_INTERVAL" +
                                "(" + Integer.toHexString(34937).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getEnumeratedInterval())));
                        curNode.add(tempNode2);
                    }
                }
                return curNode;

            default:

                // For an unknown tag, the whole payload is dumped as hex bytes, using data.length
                // rather than tagDataSize. No dump child is added when tagDataSize is 0 or less.
                curNode = new DefaultMutableTreeNode("UNKNOWN_TAG" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                String temp_string = "";
                if (tagDataSize > 0) {
                    for (int i = 0; i < data.length; i++) {
                        String s = Integer.toHexString(data[i] & 0xff) + " ";
                        s = s.toUpperCase();
                        if (s.length() < 3) {
                            s = "0" + s;
                        }
                        temp_string += s;
                    }
                    tempNode = new DefaultMutableTreeNode(temp_string);
                    curNode.add(tempNode);
                }

                return curNode;
        }
    }

    /**
     * The map is built by OLoggerOSERSensorNameMap.
     */

/**
 * Abstract base that parses a cached tagged logger header into product, serial, launch, memory,
 * location and note settings. Each tag missing from the header is replaced by a fixed default and
 * a log message.
 */
  /** Holds a cached version of the logger header */


  // header data


  /**
   * Processing of the logger header. Uses the cached header, so make sure that
   * the header is retrieved first.
   */
  protected void extractHeaderData() {
    // iIndex is reused for every tag lookup and, inside the launch block, is advanced past the tag
    // header. So each lookup must reassign it before use.
    int iIndex = 0;
    int iLength = 0;
    byte abyTaggedData[] = null;

    // Intervals are cleared first so that values from a previously read header do not survive when
    // the launch tag is absent.
    getLaunchParameters().clearIntervals();

    // product ID ("H21", "H22", "H14", "H20", "U30")
    java.lang.String strProductID = "";
    // The length byte after the tag byte gives the string length. Anything but the five listed
    // prefixes, or no tag at all, leaves product ID 0.
    if ((iIndex = getTagIndex(50, m_byLoggerHeader, 4)) >= 0) {
      strProductID =
              new String(m_byLoggerHeader, iIndex + 2, m_byLoggerHeader[iIndex + 1]).trim();
      if (strProductID.startsWith("H22")) {
        setProductID((short) 22);
      } else if (strProductID.startsWith("H21")) {
        setProductID((short) 21);
      } else if (strProductID.startsWith("U30")) {
        // Unlike the others, this product ID is not the digits of its prefix.
        setProductID((short) 769);
      } else if (strProductID.startsWith("H20")) {
        setProductID((short) 20);
      } else if (strProductID.startsWith("H14")) {
        setProductID((short) 14);
      } else {
        setProductID((short) 0);
      }
    } else {
      setProductID((short) 0);
    }

    // serial # (default num is "123456789")
    java.lang.String strSerialNumber = "";
    java.lang.String strBackupSerialNumber = "123456789";
    if ((iIndex = getTagIndex(1, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // The serial number is the tagged bytes read as one integer and printed in decimal. So any
      // leading zeros in the stored form are lost.
      strSerialNumber = java.lang.Long.toString(OLoggerUtilities.convertToLong(abyTaggedData, 0, iLength));
      setSerialNumber(strSerialNumber);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Serial: " + strSerialNumber);
    } else {
      setSerialNumber(strBackupSerialNumber);
      getOnsetSystem().writeLoggingMessage(
              "----->Serial Number not found! Replacing with: " + strBackupSerialNumber);
    }

    // Logger Behavior
    if ((iIndex = getTagIndex(3, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // Only the first byte of the behavior tag is used, whatever the tag size.
      setDTFBehavior((short) OLoggerUtilities.convertToInteger(abyTaggedData, 0, 1));
      getOnsetSystem()
          .writeLoggingMessage(Level.FINER, "----->Behavior: " + getDTFBehavior());
    } else {
      setDTFBehavior((short) 11);
      getOnsetSystem().writeLoggingMessage(
              "----->Behavior not found! Replacing with: " + getDTFBehavior());
    }

    // Logger Program
    if ((iIndex = getTagIndex(4, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      m_iLoggerProgram = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Logger Program: " + m_iLoggerProgram);
    } else {
      m_iLoggerProgram = 3;
      getOnsetSystem().writeLoggingMessage(
              "----->Logger Program not found! Replacing with: " + m_iLoggerProgram);
    }

    // firmware version
    if ((iIndex = getTagIndex(2, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // Only the first tag byte is kept, as the high byte of a short; the low byte is always 0.
      // Example: byte 3 gives 0x0300 = 768, logged as 768 >> 8 = 3.
      short sVersion = (short) (abyTaggedData[0] << 8);
      setVersionNumber(sVersion);
      // A failure on the device object is logged and ignored, so the logger still keeps the
      // version set just above.
      try {
        getDevice().setVersionNumber(sVersion);
      } catch (Exception e) {
        logger.error("Exception while trying to setVersionNumber on ODevice,"+e.getMessage(), e); //$NON-NLS-1$
      }
      getOnsetSystem()
          .writeLoggingMessage(Level.FINER, "----->Firmware Version: " + (sVersion >> 8));
    } else {
      // The fallback matches the encoded form above: version 1 in the high byte, which is 256.
      setVersionNumber((short) (1 << 8));
      try {
        getDevice().setVersionNumber(1 << 8);
      } catch (Exception e) {
        logger.error("Exception while trying to setVersionNumber on ODevice,"+e.getMessage(), e); //$NON-NLS-1$
      }

      getOnsetSystem().writeLoggingMessage("----->Firmware Version not found! Replacing with: 1");

    }

    // header version
    int iHeaderVersion = 0;
    if ((iIndex = getTagIndex(31, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      // The header version is the return value of getTagData, not the content of the tag bytes. It
      // is only logged.
      iHeaderVersion = getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Header Revision: " + iHeaderVersion);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Header Version not found! Replacing with: 0");
    }

    // Launch count
    if ((iIndex = getTagIndex(10, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // The launch count may be any tag size; all iLength bytes are combined into one integer.
      int iDepCount = OLoggerUtilities.convertToInteger(abyTaggedData, 0, iLength);
      setDeploymentCount(iDepCount);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Launch Count: " + iDepCount);
    } else {
      setDeploymentCount(0);
      getOnsetSystem().writeLoggingMessage("----->Deployment Count not found! Replacing with: 0");
    }

    long lLoadTime = 0, lLaunchTime = 0, lLoggingTime = 0;

    // launch parameters
    java.util.Calendar calLaunchTimeAndDate = null;
    java.text.SimpleDateFormat calSDF = null;
    // The launch parameter block is read at fixed offsets straight from the header rather than
    // through getTagData. Its field offsets must match the header layout exactly.
    if ((iIndex = getTagIndex(30, m_byLoggerHeader, 4)) >= 0) {
      // skip past the tag header; it is one byte longer when the high bit of the second byte is set
      if (((int) m_byLoggerHeader[iIndex + 1] & 0x80) > 0) {
        iIndex += 3;
      } else {
        iIndex += 2;
      }
      // The logger stores times as seconds since 2000-01-01 UTC. Adding 946684800 converts them to
      // Unix seconds. Example: stored 0 becomes 946684800 s, which is 946684800000 ms.
      lLoadTime =
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex, 4)
                      + 946684800L;
      lLoadTime *= 1000; // change to millis.

      Calendar generalCalendar = Calendar.getInstance();
      generalCalendar.setTime(new java.util.Date(lLoadTime));
      Date logDate = new java.util.Date(lLoadTime);
      SimpleDateFormat sdf = new SimpleDateFormat();
      String strLogDate = sdf.format(logDate);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Load Time: " + strLogDate);
      setCreationDate(generalCalendar);

      String strTZInitialSetting = "GMT";
      // The offset in minutes is read at +29, while the field at +15+14 (also +29) is read again
      // below for the stored time zone. The value is truncated to a short.
      short sTemp = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 27 + 2, 4);
      // get the hours and minutes out of the 4 bytes and put them in a string
      int iHours = sTemp / 60;
      int iMinutes = Math.abs(sTemp % 60);
      String strMinutes = iMinutes + "";
      while (strMinutes.length() < 2) {
        strMinutes = "0" + strMinutes;
      }
      // create a String that has the following format: GMT+00:00
      // this will be passed into the TimeZone.getTimeZone in order to get a TimeZone object.
      strTZInitialSetting = strTZInitialSetting + (sTemp >= 0 ? "+" : "-") + Math.abs(iHours) + ":" + strMinutes;
      TimeZone calTimeZone = TimeZone.getTimeZone(strTZInitialSetting);

      lLaunchTime =
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 4, 4)
                      + 946684800L;
      lLaunchTime *= 1000; // change to millis.
      calLaunchTimeAndDate = Calendar.getInstance();

      // The zone must be set before setTime so that the stored calendar reports fields in the
      // logger's zone. The instant itself is the same either way.
      calLaunchTimeAndDate.setTimeZone(calTimeZone);

      calLaunchTimeAndDate.setTime(new java.util.Date(lLaunchTime));
      getLaunchParameters().setLastLaunchTime(calLaunchTimeAndDate);

      calSDF = new java.text.SimpleDateFormat();
      getOnsetSystem().writeLoggingMessage(Level.FINER,
              "----->Launch Time: " + calSDF.format(new Date(lLaunchTime)));

      lLoggingTime =
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 8, 4)
                      + 946684800L;
      lLoggingTime *= 1000; // change to millis.

      // delay computation in the logger's time zone
      Calendar origCal = Calendar.getInstance();
      origCal.setTimeZone(calTimeZone);
      origCal.setTime(new java.util.Date(lLoggingTime));

      // The delay is logging start minus launch, in whole seconds. Both are absolute instants, so
      // the time zone does not change the result.
      getLaunchParameters().setDelay(
              (int) ((origCal.getTimeInMillis() - calLaunchTimeAndDate.getTimeInMillis()) / 1000));

      getOnsetSystem().writeLoggingMessage(Level.FINER,
      "----->Logging Time: " + calSDF.format(new Date(lLoggingTime)));

      // The interval is a 2-byte field at +12, and the sub-interval is the 1-byte field at +14.
      setLoggingInterval(OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 12, 2));

      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Logging Interval: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 12, 2));

      getLaunchParameters().setSubInterval(
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 14, 1));

      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Sub Interval: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 14, 1));

      // Any non-zero trigger byte makes launch type 2, ignoring the delay. Without a trigger, a
      // delay above 123 s gives type 3 and anything shorter gives type 0.
      if (OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15, 1) > 0) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: true");
        getLaunchParameters().setLaunchType(2);
      } else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: false");
        getOnsetSystem().writeLoggingMessage(
                "----->Delay in seconds: "
                        + ((origCal.getTimeInMillis() - calLaunchTimeAndDate.getTimeInMillis()) / 1000));
        // 2 min and 3 seconds == 123 seconds
        if (origCal.getTimeInMillis() > calLaunchTimeAndDate.getTimeInMillis() + 123000) {
          getLaunchParameters().setLaunchType(3);
        } else {
          getLaunchParameters().setLaunchType(0);
        }
      }

      if (OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 1, 1) > 0) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: true");
        getLaunchParameters().setWrapEnabled(true);
      } else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: false");
        getLaunchParameters().setWrapEnabled(false);
      }

      if (OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 2, 1) > 0) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Lithium");
        m_bhasStateBattery = true;
      } else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Alkaline");
        m_bhasStateBattery = false;
      }

      // The sensor start is a 3-byte address at +18. The byte at +21 is skipped.
      m_iSensorStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 3, 3);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Sensor Start: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 3, 3));

      // The data end is a 3-byte byte address shifted left 3 plus a 1-byte bit count, giving a bit
      // address. Example: byte 100 with bit 5 gives 805, and 805 / 8 = 100 is logged back.
      m_lDataEndBits =
          OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 7, 3) << 3;
      m_lDataEndBits +=
          OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 7 + 3, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Data End (bit address): " + m_lDataEndBits);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "------->Data End (byte address): " + m_lDataEndBits / 8);

      short wrapCount =
              (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 11, 2);
      getLaunchParameters().setWrapCount(wrapCount);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Wrap Count: "
              + (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 11, 2));
      // This result is discarded; the unit field is only logged below.
      OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 13, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Unit Deg Display: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 13, 1));
      short sTimeZone =
          (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 14, 4);
      // The header stores the zone in minutes. Multiplying by 60 gives seconds, and the value must
      // be set before setTimeZoneOffsets.
      setStartTZOffset(sTimeZone * 60);
      setTimeZoneOffsets();

      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->TimeZone: " + sTimeZone);
      // The description begins 33 bytes after the field start and can hold at most 161 bytes. It
      // ends at the first zero byte or at the limit.
      iIndex += 15 + 18; // moving to the start of the description bytes
      int iDescrLenMax = 161;
      byte abyDescription[] = new byte[iDescrLenMax];
      int i = 0;
      for (i = 0; i < iDescrLenMax; i++) { // read in the launch description
        if (m_byLoggerHeader[iIndex + i] == 0) {
          break;
        }
        abyDescription[i] = m_byLoggerHeader[iIndex + i];
      }
      java.lang.String strDescription = new java.lang.String(abyDescription, 0, i);
      setLaunchDescription(strDescription);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Description: " + strDescription);
    } else {
      setCreationDate(Calendar.getInstance());
      getLaunchParameters().setLastLaunchTime(Calendar.getInstance());
      getLaunchParameters().setDelay(0);
      setLoggingInterval(5.0);
      getLaunchParameters().setSubInterval(0);
      getLaunchParameters().setWrapEnabled(false);
      m_bhasStateBattery = false;
      // With no launch block, sensor data and the user area (below) both default to just past the
      // header.
      m_iSensorStart = m_iLoggerHeaderSize + 1;
      m_lDataEndBits = 0;
      getLaunchParameters().setWrapCount(0);
      setStartTZOffset(0);
      setTimeZoneOffsets();
      setLaunchDescription("Test");
      getOnsetSystem().writeLoggingMessage(
        "----->Launch Parameters not found! Replacing with default values");
    }


    if ((iIndex = getTagIndex(24, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      java.lang.String strCreator = new java.lang.String(abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creator: " + strCreator.trim());
    } else {
      getOnsetSystem().writeLoggingMessage(
              "----->Creator String not found! Replacing with Example Instruments Inc");
    }

    if ((iIndex = getTagIndex(6, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // The tag holds the size in KB. Blocks are 256 bytes, so 512 KB gives 524288 bytes and 2048
      // blocks.
      setMemorySize(1024 * OLoggerUtilities.convertToInteger(abyTaggedData, 0, iLength));

      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Mem Size: " + getMemorySize());
      setLastBlockNumber(getMemorySize() / 256);
      setMaxBlockNumber(getLastBlockNumber());
      setNativeMemorySize(getMemorySize());
    } else {
      // Despite the message, no memory size is set here; earlier values remain.
      getOnsetSystem().writeLoggingMessage("----->Memory Size not found! Replacing with 512K");
    }

    if ((iIndex = getTagIndex(33075, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      int iInterface = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Interface: " + iInterface);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Interface not found! Replacing with 3");
    }

    if ((iIndex = getTagIndex(12, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      int iStartOfData = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 3);
      setStartOfData(iStartOfData);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data Start: " + iStartOfData);
    } else {
      setStartOfData(0);
      getOnsetSystem().writeLoggingMessage("----->Start Of Data not found! Replacing with 0");
    }

    if ((iIndex = getTagIndex(11, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      m_iUserAreaStart = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 3);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->User Area Start: " + m_iUserAreaStart);
    } else {
      m_iUserAreaStart = m_iLoggerHeaderSize + 1;
      getOnsetSystem().writeLoggingMessage(
              "----->User Area Start not found! Replacing with " + m_iUserAreaStart);
    }

    if ((iIndex = getTagIndex(35, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      int iCreationDate = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 2);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Creation Date: " + iCreationDate);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Creation Date not found! Replacing with today");
    }

    if ((iIndex = getTagIndex(51, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      java.lang.String strProdName = new java.lang.String(abyTaggedData);
      strProdName = strProdName.trim();
      setProductName(strProdName);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Product Name: " + strProdName);
    } else {
      setProductName(olmessageBundle.getString("corrupted.logger"));
      getOnsetSystem().writeLoggingMessage(
              "----->Product Name not found, replacing with Corrupted Logger");
    }

    if ((iIndex = getTagIndex(50, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      java.lang.String strProdPart = new java.lang.String(abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Part Number: " + strProdPart.trim());
    } else {
      getOnsetSystem().writeLoggingMessage(
              "----->Product Part not found, replacing with NO-PART");
    }

    // Locations are read only when tag 33030 appears after the header and the tag at
    // m_iUserAreaStart has a positive size. Each entry is a 4-byte timestamp, a 1-byte type and a
    // zero-ended name.
    if ((iIndex =
            getTagIndex(33030, m_byLoggerHeader,
                    m_iLoggerHeaderSize + 1)) >= 0
            && (iLength = getTagSize(m_iUserAreaStart, m_byLoggerHeader)) > 0) {
      // Location tags exist and user area exists -- read locations from user area
      int iTimeStamp, iOffset = 0, iNewOffset = 0;
      byte abyUserArea[] = new byte[iLength];
      getTagData(m_iUserAreaStart, m_byLoggerHeader, abyUserArea);

      while (iOffset < iLength) {
        iTimeStamp = OLoggerUtilities.convertToInteger(abyUserArea, iOffset, 4);
        // A zero timestamp ends the list before iLength is reached.
        if (iTimeStamp == 0) {
          // end of the location list
          break;
        }
        iOffset += 4;

        int iType = OLoggerUtilities.convertToInteger(abyUserArea, iOffset, 1);
        iNewOffset = ++iOffset;

        // The name scan has no bound against iLength, so it relies on each name being zero-ended
        // inside the user area.
        while (abyUserArea[iOffset] != 0) {
          iOffset++;
        }

        java.lang.String strLocationName =
                new java.lang.String(Arrays.copyOfRange(abyUserArea, iNewOffset, iOffset));
        iOffset++;

        getOnsetSystem().writeLoggingMessage(Level.FINER,
                "----->Location: "+Integer.toString(iTimeStamp)+" "+Integer.toString(iType)+" "+strLocationName);
        String[] strLocation =
          new String[] {Integer.toString(iTimeStamp), Integer.toString(iType), strLocationName};

        // An entry is a duplicate when its timestamp and type match an existing entry, even if the
        // name differs. m_strLocations is never cleared, so calling this again keeps entries from
        // before.
        boolean bAlreadyExists = false;
        for (int i = 0; i < m_strLocations.size(); i++) {
          String[] strExisting = (String[]) m_strLocations.get(i);
          if (strExisting[0].equals(strLocation[0])
                  && strExisting[1].equals(strLocation[1])) {
            bAlreadyExists = true;
          }
        }
        if (!bAlreadyExists) {
          m_strLocations.add(strLocation);
        }
      }
    }

    if ((iIndex = getTagIndex(52, m_byLoggerHeader, m_iUserAreaStart)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // A single zero byte means no notes. Otherwise the last byte is removed and any remaining
      // zero characters are stripped.
      if (!(iLength == 1 && abyTaggedData[0] == 0)) {
        m_strUserNotes = new String(abyTaggedData);
        if (!m_strUserNotes.equals("")) {
          m_strUserNotes = m_strUserNotes.substring(0, m_strUserNotes.length() - 1);
        }
        m_strUserNotes = m_strUserNotes.replaceAll("\0", "");
      } else {
        m_strUserNotes = "";
      }
    } else {
      m_strUserNotes = "";
    }
    getLaunchParameters().setDeployNotes(m_strUserNotes);
    getOnsetSystem().writeLoggingMessage(Level.FINER,
        "----->Deployment Notes: " + m_strUserNotes);

    // Log battery
    if (isConfigurable()) {
      // The battery flag is read only for configurable loggers. Only a first byte of exactly 1
      // counts as true.
      if ((iIndex = getTagIndex(33077, m_byLoggerHeader, 4)) >= 0) {
        abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
        getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
        byte byVal = abyTaggedData[0];
  
        if (byVal == 1) {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: true");
          getLaunchParameters().setLogBattery(true);
        } else {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: false");
          getLaunchParameters().setLogBattery(false);
        }
      } else {
        getOnsetSystem().writeLoggingMessage("Log Battery not found, assuming false");
        getLaunchParameters().setLogBattery(false);
      }
    }
    
    // Launching user name
    if ((iIndex = getTagIndex(66, m_byLoggerHeader,
        413)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      setLaunchingUserName(new java.lang.String(abyTaggedData));
    } else {
      setLaunchingUserName("Unknown username");
    }

    //Get DA Params
    if ((iIndex = getTagIndex(33146, m_byLoggerHeader,
        413)) >= 0) 
    {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "DA Params found in the logger header, size = "+iLength);
      getLaunchParameters().getDA_Params().clear();
      // Negative results are error positions, shown made positive. Non-negative results are the
      // number of entries parsed. The lists are cleared first, so a failed parse can leave them
      // partly filled.
      if ((iIndex = OLoggerUSB.parseDATagData(abyTaggedData, getLaunchParameters().getDA_Params())) < 0) {
        getOnsetSystem().writeLoggingMessage("Error processing the DA tagged data, at position "+(-iIndex));
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINEST, iIndex + " DA Params found in the logger header");
      }
    } 
    else 
    {
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "No DA Params found in the logger header");
    }

  // Get Filter Params
    if ((iIndex = getTagIndex(33147, m_byLoggerHeader,
        413)) >= 0) 
    {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "Filter Params found in the logger header, size = "+iLength);
      getLaunchParameters().getFilter_Params().clear();
      if ((iIndex = 
    		    OLoggerUSB.parseFiltersTagData(abyTaggedData, getLaunchParameters().getFilter_Params())) < 0) {
        getOnsetSystem().writeLoggingMessage("Error processing the Filter tagged data, at position "+(-iIndex));
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINEST, iIndex + " Filter Params found in the logger header");
      }
    } 
    else 
    {
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "No Filter Params found in the logger header");
    }

  }

/**
 *
 *		OLoggerOSER is the logger class for loggers read out over a serial connection
 *
 */
    ////////////////////////////////////////////////////
    //
    // 				Static data
    //
    ////////////////////////////////////////////////////

    // Static hash table

    // Logger Image

    // # of Blocks

    // Slow serial port flag

    // Running translation thread

    ////////////////////////////////////////////////////
    //
    // 				Public Methods
    //
    ////////////////////////////////////////////////////
    /**
     * Reads a 256 byte block of data from the logger's memory
     *
     * @param iBlockNum The block number
     * @param iRetries = a holding area for the error count while we try to download block
     * @return -1 if the block number is out of range, 0 if all retries failed,
     * otherwise the length of the response data
     */
    public int readLoggerBlock(int iBlockNum, int iRetries)
    {
        int iRespLen;

        // Eliminate funny results
        if (iBlockNum < 0 || iBlockNum > m_iMaxBlockNumber)
        {
            return -1;
        }

        // The block number is shifted left 8 bits to form a byte address, since each block is 256
        // bytes; block 3 starts at 768. The second argument 0 is passed for the length here.
        if (writeECommand(iBlockNum << 8, 0) == 0)
        {
            iRespLen = m_objResponseData.getResponseLength();

            // Ensure that all data was sent
            if (iRespLen > 0)
            {
                return iRespLen;
            }
        }

        // See if we may try again
        if (--iRetries > 0)
        {
            // Reduce the host connect speed and tries again
            if ((getOConnect() instanceof OConnectOSER)
                    && ((OConnectOSER)getOConnect()).getSpeed() != 38400)
            {
                writeBaudRateCommand(0);
            }
            return readLoggerBlock(iBlockNum, iRetries);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Reads all the pertinent information from the logger block and assign to
     * the OMeasurement*
     *
     * @param iStartOfInstrument the offset to the logger block where the Tag
     * 39 is stored.
     * @param objMeas The OMeasurement* object that will have all the specific
     * logger data.
     * @param byBlock The logger block that has all the data
     * @return the number of properties read, 0 if the offset is out of range or
     * there is no channel information, -1 if the offset is not on Tag 39.
     */
    public int readInstrumentBlock(int iStartOfInstrument,
            OMeasurementH21 objMeas,
            byte[] byBlock)
    {
        byte byTemp[]; // temp buffer
        int iItemsRead = 0;
        int iTagIndex;
        int iTagLen;
        String strTemp;

        // An offset of 0 is rejected as well as one past the end; note that an offset equal to
        // byBlock.length passes this check.
        if(iStartOfInstrument <= 0 || iStartOfInstrument > byBlock.length)
          return 0;
        // Make sure we're actually sitting on the Tag 39
        if (byBlock[iStartOfInstrument] != 39)
        {
            return -1;
        }

        // Determine the number of bytes used for the length.  If bit 7
        // (0x80) of the second byte is set then there will 3 bytes,
        // otherwise, the length will just be 2.
        if ((byBlock[iStartOfInstrument + 1] & 0x80) > 0)
        {
            iStartOfInstrument += 3;
        }
        else
        {
            iStartOfInstrument += 2;
        }

        // Tag 1 - Serial number
        iTagIndex = getTagIndex(1, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(byTemp, 0,
                    iTagLen)));
            iItemsRead++;
        }

        // Tag 50 - Part Number
        iTagIndex = getTagIndex(0x32, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setPartNumber(new String(byTemp));
            iItemsRead++;
        }

        // Tag 0x8134 - Sub-sensor number
        iTagIndex = getTagIndex(0x8134, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            // Only the first byte of the sub-sensor tag is used, whatever its stated length.
            byTemp = new byte[1];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setSubSensorNumber(OLoggerUtilities.convertToInteger(byTemp, 0, 1));
        }
        else
        {
            // A missing sub-sensor tag defaults to sub-sensor 1 so the label lookup below always
            // gets a number.
            objMeas.setSubSensorNumber(1);
        }

        // Throw some info in the label.
        strTemp = getLabelForChannel(objMeas.getSerialNumber(),
                objMeas.getSubSensorNumber());
        if (!strTemp.equals(""))
        {
            objMeas.setLabel(strTemp);
        }

        // Tag 32 - Sample Size
        iTagIndex = getTagIndex(0x20, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            // Set the number of bits per measurement
            objMeas.setSampleBits(byTemp[0]);
            // Set the sample size for the logger
            setSampleSize(getSampleSize() + objMeas.getSampleBits());
            iItemsRead++;
        }

        // Tag 38 - PreConverter
        iTagIndex = getTagIndex(0x26, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);
            objMeas.setPreConverter(byTemp[0]);
            iItemsRead++;
        }

        // Tag 28 - Channel Information
        iTagIndex = getTagIndex(0x1C, byBlock, iStartOfInstrument);
        if (iTagIndex >= 0)
        {
            iTagLen = getTagSize(iTagIndex, byBlock);
            byTemp = new byte[iTagLen];
            getTagData(iTagIndex, byBlock, byTemp);

            // Save the strings for the units of measure and the descriptive text
            byte byFound = 0;
            int iStartOfString = 0;
            int iLoop = 0;
            // The channel information holds two zero-terminated strings: first the sensor name,
            // then the unit. Each sets the measurement field only if that field is still empty, so
            // values set earlier win.
            for (; iLoop < iTagLen; iLoop++)
            {
                if (byTemp[iLoop] == 0)
                {
                    if (byFound == 0)
                    {
                        try
                        {
                            strTemp = translateSensorName(new String(byTemp, 0, iLoop, "ISO-8859-1"));
                        }
                        catch (Exception e)
                        {
                            // The fallback decodes with the platform charset; it also uses
                            // iStartOfString, which is still 0 for the first string, so it covers
                            // the same bytes.
                            strTemp = new String(byTemp, iStartOfString, iLoop - iStartOfString);
                        }
                        strTemp = strTemp.trim();
                        if (objMeas.getLongProp().equals(""))
                        {
                            objMeas.setLongProp(strTemp);
                        }
                        if (objMeas.getProp().equals(""))
                        {
                            objMeas.setProp(strTemp);
                        }
                        iItemsRead++;
                        iStartOfString = iLoop + 1;
                        byFound = 1;
                    }
                    else
                    {
                        try
                        {
                            strTemp = new String(byTemp, iStartOfString, iLoop - iStartOfString, "ISO-8859-1");
                        }
                        catch (Exception e)
                        {
                            strTemp = new String(byTemp, iStartOfString, iLoop - iStartOfString);
                        }
                        strTemp = strTemp.trim();
                        if (objMeas.getCurrentUnit().equals(""))
                        {
                            objMeas.setUnit(strTemp);
                        }
                        iItemsRead++;
                        // Step past the terminating zero
                        iLoop++;
                        break;
                    }
                }
            }

            // After the strings come a fixed layout: one transfer-function byte, one
            // parameter-size byte, then two 4-byte parameters, 10 bytes in all.
            objMeas.setXferFunction(byTemp[iLoop++]);
            iItemsRead++;

            // Parameters size - 1 or 4
            objMeas.setParamSize(byTemp[iLoop++]);
            iItemsRead++;

            byte[] byParam = new byte[4];

            // First Param
            for (int iIndex = 0; iIndex < 4; iIndex++)
            {
                byParam[iIndex] = byTemp[iLoop++];
            }
            objMeas.setFirstParam(OLoggerUtilities.convertToInteger(byParam, 0, 4));
            iItemsRead++;

            // Second Param
            for (int iIndex = 0; iIndex < 4; iIndex++)
            {
                byParam[iIndex] = byTemp[iLoop++];
            }
            objMeas.setSecondParam(OLoggerUtilities.convertToInteger(byParam, 0, 4));
            iItemsRead++;

            // Tag 37 - Measurement Limits
            iTagIndex = getTagIndex(0x25, byBlock, iStartOfInstrument);
            if (iTagIndex >= 0)
            {
                iTagLen = getTagSize(iTagIndex, byBlock);
                byTemp = new byte[iTagLen];
                getTagData(iTagIndex, byBlock, byTemp);

                byte[] byParam2 = new byte[4];

                // Low Limit
                iLoop = 0;
                for (int iIndex = 0; iIndex < 4; iIndex++)
                {
                    byParam2[iIndex] = byTemp[iLoop++];
                }
                // The 4 bytes are read as IEEE float bits, and the float's decimal string is
                // parsed back to a double so the limit keeps the float's shortest decimal form,
                // e.g. 0.1f becomes 0.1 rather than 0.10000000149011612.
                objMeas.setLowLimit(Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byParam2, 0, 4))).toString()));
                iItemsRead++;

                // High limit
                for (int iIndex = 0; iIndex < 4; iIndex++)
                {
                    byParam2[iIndex] = byTemp[iLoop++];
                }
                objMeas.setHighLimit(Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byParam2, 0, 4))).toString()));
                iItemsRead++;
            } // End Tag 37

            // Tag 0x0050 - Instrument Specific
            iTagIndex = getTagIndex(0x50, byBlock, iStartOfInstrument);
            if (iTagIndex >= 0)
            {
                iTagLen = getTagSize(iTagIndex, byBlock);
                byTemp = new byte[iTagLen];
                getTagData(iTagIndex, byBlock, byTemp);

                // Record whether the logger is set up to use
                // native units or not
                if (byTemp[0] == 1)
                {
                    objMeas.setNativeUnits(true);
                }
                else
                {
                    objMeas.setNativeUnits(false);
                }

                // The warm-up value is taken from a fixed offset of 21 in the instrument-specific
                // data, so this tag must be at least 22 bytes long.
                objMeas.setWarmUp(byTemp[21]);

                // Record that we support excitation power measurement
                objMeas.setSupportsExcitationPower(true);
            } // End Tag 80

            // Rounding patterns are computed only once per measurement, after the limits and unit
            // are set.
            if(objMeas.m_strAllValuePatterns == null)
               objMeas.calculateRoundingPatterns();

            return iItemsRead;
        } // End Tag 28

        // Without channel information nothing else is reported, even if the serial number or other
        // tags were read.
        return 0;
    }

    /**
     * Reads the logger header blocks.
     *
     * @param iHeaderLen The number of header bytes cleared when a read fails
     * @param bWandering Not used by this method
     * @return true if the header was read, false otherwise
     */
    public boolean readLoggerHeader(int iHeaderLen, boolean bWandering)
    {
        int iRespLen;
        int iOffset = 0;
        int iIndex = 0;
        int iMaxBlocks = 0;
        int iRemainder = 0;
        int iTotalBlocks = 0;
        int iTries = 5;

        // Read the 1st programming block
        if (writeECommand(iOffset, 0) == 0)
        {
            iRespLen = m_objResponseData.getResponseLength();
            System.arraycopy(
                    m_objResponseData.m_byLoggerData,
                    0, m_byLoggerHeader,
                    iOffset, iRespLen);
            iOffset += iRespLen;
        }
        else
        {
            return false;
        }

        // Find Tag 0X0C, it tells you how much data you have
        iIndex = getTagIndex(0x0C, m_byLoggerHeader, 4);
        if (iIndex >= 0)
        {
            // The 3-byte value starts two bytes past the tag, after a one-byte length field.
            iMaxBlocks = OLoggerUtilities.convertToInteger(m_byLoggerHeader,
                    iIndex + 2, 3);
            // The start of data is set from Tag 0x0C only; the Tag 0x1E fallback below sizes the
            // read but leaves the start of data at 0.
            setStartOfData(iMaxBlocks);
        }
        else
        {
            setStartOfData(0);
        }

        // Some loggers won't have the Tag 0x0C in the logger header.
        // If not there, look at Tag 0x1E at offset 18 for the field where the
        // logger tells you how much data it has.
        if (iMaxBlocks == 0)
        {
            iIndex = getTagIndex(0x1E, m_byLoggerHeader, 4);
            if (iIndex >= 0)
            {
                if ((m_byLoggerHeader[iIndex + 1] & 0x80) > 0)
                {
                    iIndex += 3;
                }
                else
                {
                    iIndex += 2;
                }
                iMaxBlocks = OLoggerUtilities.convertToInteger(m_byLoggerHeader,
                        iIndex + 18, 3);
            }

            // If there is still no data, give up
            if (iMaxBlocks == 0)
            {
                return false;
            }
        }

        // Find our max number of blocks and adjust for any programming blocks.
        iTotalBlocks = iMaxBlocks / 256;
        iRemainder = iMaxBlocks % 256;

        // Now read the rest of the programming blocks
        for (iIndex = 1; iIndex < iTotalBlocks; iIndex++)
        {
            // Check if we're still talking at 38400
            if ((getOConnect() instanceof OConnectOSER)
                    && ((OConnectOSER) getOConnect()).getSpeed() == 38400
                    && !m_bSlowSerial
                    && iTries > 0)
            {
                // The remaining # of Tries selects the speed
                if (iTries > 3)
                {
                    writeBaudRateCommand(2);
                }
                else
                {
                    writeBaudRateCommand(1);
                }
                --iTries;

                getOnsetSystem().writeLoggingMessage("readLoggerHeader: Increasing COM speed, "
                        + iTries
                        + " more tries");
            }

            // Read the next block and copy it into the buffer
            if (writeECommand(iOffset, 0) == 0)
            {
                iRespLen = m_objResponseData.getResponseLength();
                System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                        iOffset, iRespLen);
                iOffset += iRespLen;
            }
            else
            {
                // The read failed, so drop back to 38400 and try once more.
                getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400");
                writeBaudRateCommand(0);
                if (writeECommand(iOffset, 0) != 0)
                {
                    // Zero out the buffer and return
                    for (iIndex = 0; iIndex < iHeaderLen; iIndex++)
                    {
                        m_byLoggerHeader[iIndex] = 0;
                    }
                    return false;
                }
                else // successful read
                {
                    iRespLen = m_objResponseData.getResponseLength();
                    System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                            iOffset, iRespLen);
                    iOffset += iRespLen;
                }
            }
        }

        // The remainder read passes iRemainder as the length, but its retry passes 0, so the retry
        // uses the same length as the full-block reads.
        if (writeECommand(iOffset, iRemainder) == 0)
        {
            iRespLen = m_objResponseData.getResponseLength();
            System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                    iOffset, iRespLen);
        }
        else
        {
            // The read failed, so drop back to 38400 and try once more.
            getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400(2)");
            writeBaudRateCommand(0);
            if (writeECommand(iOffset, 0) != 0)
            {
                // Zero out the buffer and return
                for (iIndex = 0; iIndex < iHeaderLen; iIndex++)
                {
                    m_byLoggerHeader[iIndex] = 0;
                }
                return false;
            }
            else // successful read
            {
                iRespLen = m_objResponseData.getResponseLength();
                System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader,
                        iOffset, iRespLen);
            }
        }
        return true;
    }

    /**
     * A non-threaded version of readoutLogger.
     *
     * @param byLoggerData the logger data used for putting the data in a
     * ODataSet object.
     * @return true if readoutLogger was successful.
     */
    @Override
    public boolean readoutLogger(byte[] byLoggerData, boolean bWandering)
    {
        // Setup Channel Collection
        try
        {
            setUpChannelsFromHeader(bWandering);
        }
        catch (OException e)
        {
            getOnsetSystem().writeLoggingMessage("Exception thrown in setUpChannelsFromHeader");
            return false;
        }

        // Create a new dataset to start filling
        ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);

        // Allocate the logger image for the dataset
        objDataSet.m_loggerImage = new OResponseData(getMemorySize());

        // Set up the launch time
        Calendar objLaunchTime = Calendar.getInstance();
        // The time zone is set before the time so the copied instant is not reinterpreted; the
        // threaded readout below sets them in the other order.
        objLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
        objLaunchTime.setTime(getLastLaunchTime().getTime());
        objDataSet.setLastLaunchTime(objLaunchTime);

        // Set up the first sample time
        objLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
        objDataSet.setFirstSampleTime(objLaunchTime);

        // Set up the LoggerParameters
        setLoggerParameters(new OLoggerParameters(objDataSet, this));

        // Loop Through each Channel and set the FirstSampleTime
        // and also set the LoggerParameters
        for (int iLoop = 0; iLoop < m_objChannelCollection.size(); iLoop++)
        {
            m_objChannelCollection.get(iLoop).setFirstSampleTime(objDataSet.getFirstSampleTime());
            objDataSet.getChannels().get(iLoop).setLoggerParameters(getLoggerParameters());
        }

        // Pass the time zone offset to the data set
        objDataSet.setTZOffset(getTZOffset());
        objDataSet.setRawTZOffset(getRawTZOffset());

        // Write out the launch and first sample times
        DateFormat foo = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

        foo.setTimeZone(objLaunchTime.getTimeZone());
        getOnsetSystem().writeLoggingMessage("Starting time in local object= " + foo.format(objLaunchTime.getTime()));

        foo.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + foo.format(objDataSet.getLastLaunchTime().getTime()));

        foo.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + foo.format(objDataSet.getFirstSampleTime().getTime()));

        // Calculate the logging interval
        objDataSet.setInterval(getLoggingInterval());

        // Now copy in the logger data
        objDataSet.getLoggerImage().m_byLoggerData = byLoggerData;
        objDataSet.getLoggerImage().setResponseLength(byLoggerData.length);

        for (int iLoop = 0; iLoop < objDataSet.getChannels().size(); iLoop++)
        {
            // Now set the sample interval reference in each channel
            // this is required in order to calculate channel times.
            OChannel objChannel = objDataSet.getChannels().get(iLoop);
            objChannel.setIntervals(getIntervalCollection());
        }

        // Now parse the logger memory into the dataset
        try
        {
            int iCount = parseSensorData(objDataSet, getMemorySize(), null);
            getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + iCount);
        }
        catch (OException e)
        {
            return false;
        }

        // Now add the data set to the collection, and we're done!
        m_objDataSetCollection.clear();
        m_objDataSetCollection.add(objDataSet);

        return true;
    }

    /**
     * Used to launch a thread that translates the logger data into a ODataSet
     * object.
     *
     * @param objMessenger OMessenger to communicate to client
     * @param bApplication if true, stop the logger and re-read its header first
     * @param bWandering if true, assume the logger is wandering
     * @return true if launch successful, false otherwise
     */
    @Override
    public boolean readoutLogger(OMessenger objMessenger, boolean bApplication,
            boolean bWandering)
    {
        // Get Logger Information
        try
        {
            getLoggerInfo(null);
        }
        catch (OException e)
        {
            return false;
        }

        // Setup Channel Collection
        try
        {
            setUpChannelsFromHeader(bWandering);
        }
        catch (OException e)
        {
            getOnsetSystem().writeLoggingMessage("Exception thrown from setUpChannelsFromHeader, readout aborted.");
            objMessenger.setErrorCode(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // Create a new dataset to start filling
        ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);

        // Read the logger status
        try
        {
            readLoggerStatus();
        }
        catch (OException e)
        {
            getOnsetSystem().writeLoggingMessage("Exception thrown from readLoggerStatus(), readout aborted.");
            objMessenger.setErrorCode(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // Return error if in hold or delay mode
        if (isOnHold() || isOnTrigger() || isOnDelay())
        {
            objMessenger.setErrorCode(OMessageLibrary.COULD_NOT_READOUT_ON_HOLD);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // For an application readout the logger is stopped before its header is read again, so the
        // image reflects a logger that is no longer sampling; 412 header bytes are cleared if that
        // read fails.
        if (bApplication)
        {
            // Stop the logger so we won't be sampling any data
            if (!stopLogger())
            {
                objMessenger.setErrorCode(OMessageLibrary.COULD_NOT_STOP_LOGGER);
                objMessenger.setPercentComplete(0);
                objMessenger.setTaskComplete();
                return false;
            }

            // Read an image of memory as well as valid data points
            if (!readLoggerHeader(412, false))
            {
                objMessenger.setErrorCode(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER);
                objMessenger.setPercentComplete(0);
                objMessenger.setTaskComplete();
                return false;
            }
        }

        // Set up the launch time
        Calendar objLaunchTime = Calendar.getInstance();
        objLaunchTime.setTime(getLastLaunchTime().getTime());
        objLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
        objDataSet.setLastLaunchTime(objLaunchTime);

        // Set up the first sample time
        objLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
        objDataSet.setFirstSampleTime(objLaunchTime);

        // Set up the LoggerParameters
        setLoggerParameters(new OLoggerParameters(objDataSet, this));

        // Loop Through each Channel and set the FirstSampleTime
        // and also set the LoggerParameters
        for (int iLoop = 0; iLoop < m_objChannelCollection.size(); iLoop++)
        {
            m_objChannelCollection.get(iLoop).setFirstSampleTime(objDataSet.getFirstSampleTime());
            objDataSet.getChannels().get(iLoop).setLoggerParameters(getLoggerParameters());
        }

        // Pass the time zone offset to the data set
        objDataSet.setTZOffset(getTZOffset());
        objDataSet.setRawTZOffset(getRawTZOffset());

        // Write out the launch and first sample times
        DateFormat foo = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

        foo.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + foo.format(objDataSet.getLastLaunchTime().getTime()));

        foo.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial((SimpleDateFormat) foo, objDataSet.getFirstSampleTime().getTime()));

        // Calculate the logging interval
        objDataSet.setInterval(getLoggingInterval());

        // Now we have everything we need, we can get the data.
        for (int iLoop = 0; iLoop < objDataSet.getChannels().size(); iLoop++)
        {
            // Now set the sample interval reference in each channel
            // this is required in order to calculate channel times.
            OChannel objChannel = objDataSet.getChannels().get(iLoop);
            objChannel.setIntervals(getIntervalCollection());
        }

        // Now add the data set to the collection
        m_objDataSetCollection.clear();
        // The dataset is published before the readout thread starts, so it holds no samples until
        // that thread fills it.
        m_objDataSetCollection.add(objDataSet);

        // Start up the offload thread
        m_OReadout = new OReadout(this, objMessenger, objDataSet, this);
        m_OReadout.start();

        return true;
    }

    /**
     * Used to launch a thread that translates the logger data into a ODataSet
     * object.
     *
     * @param objMessenger OMessenger to communicate to client
     * @param objReadInfo OPartialReadoutInfo object describing the readout
     * parameters
     * @return true if launch successful, false otherwise
     */
    @Override
    public boolean partialReadoutLogger(OMessenger objMessenger, OPartialReadoutInfo objReadInfo)
    {
        // Read the logger status
        try
        {
            // Status read failures are ignored here, so the hold, trigger and delay checks use
            // whatever status was read last.
            readLoggerStatus();
        }
        catch (Exception e)
        {
        }

        // Return error if in hold or delay mode
        if (isOnHold() || isOnTrigger() || isOnDelay())
        {
            objMessenger.setErrorCode(OMessageLibrary.COULD_NOT_READOUT_ON_HOLD);
            objMessenger.setPercentComplete(0);
            objMessenger.setTaskComplete();
            return false;
        }

        // Read in the dataset
        OPartialReadout m_OPartial = new OPartialReadout(this, objMessenger,
                this, objReadInfo);

        m_OPartial.start();

        return true;
    }

    /**
     * Returns our partial readout data
     *
     */
    public byte[] getPartialReadoutBuffer()
    {
        return m_byPartialOffloadData;
    }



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
            ChannelCollArray[i] = objDataSet.getChannels().get(i);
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
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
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
                    lSeconds = ( long ) ( ( long ) ( (  dEndPointer / ( ( double ) iTotalBits / 8.0 ) ) * ( readWrapCountFromHeader() - 1 ) + ( ( iLastBitP2 / 8.0 - getStartOfData() ) / ( ( double ) iTotalBits / 8.0 ) ) ) * getLoggingInterval() );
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
                m_objChannelCollection.get(iLoop).setFirstSampleTime(objDataSet.getFirstSampleTime());
                objDataSet.getChannels().get(iLoop).setLoggerParameters(getLoggerParameters());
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
                	OMeasurement objMeasure = ChannelCollArray[ iDataLoop - 1 ].getObjMeasurement();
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
                            OMeasurement objPrimaryMeasure = ChannelCollArray[ iLoop ].getObjMeasurement();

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


    
    
    
      /**
       * Parses samples from the logger image into channel arrays, starting at bStartBit and
       * stopping at toFileOffset bytes. Returns the sample count, or -1 when cancelled.
       */
      public int parsePartialData(ODataSet dataSet, long startTime, int bStartBit, 
            int toFileOffset, OMessenger messageClient) {

        OChannel[] channels;
        OChannel channel;

        int currentField;
        int numFields;
        int sampleBitSize;
        int firstChannelBitSize;
        int sampleCount;
        int estimatedSamples;
        long currentBit;
        int rawValues[];
        int done;
        int eofMarker;
        int j;
        int k;
        int n;
        long xBitMask;
        boolean hasFlexVolt;
        boolean hasH21;
        // set once the excitation-off event has been added
        int xVal5;

// iSampleSpace: sample space allocation
        int iSampleSpace;

// Initialize parser state
        done = 0;
        sampleCount = 0;
        xVal5 = 0;
        sampleBitSize = 0;
        firstChannelBitSize = 0;
        hasFlexVolt = false;
        hasH21 = false;
        
// Initialize channel data
        dataSet.getFirstSampleTime().setTimeInMillis(startTime + (long)getInterval() * 1000L);
        // Every enabled channel is marked as used in calculation before the sizes are summed.
        channels = new OChannel[dataSet.getChannels().size()];
        for(int i = 0; i < dataSet.getChannels().size(); i++)
        {
            channels[i] = dataSet.getChannels().get(i);
            if(channels[i].isEnabled())
                channels[i].setUsedInCalculation(true);
        }

        for(int k1 = 0; k1 < channels.length; k1++)
        {
            channel = channels[k1];
            // Only real channels that are used count toward the bit width of a sample. Derived
            // channels take up no storage.
            if(channel.isReal() && channel.isUsedInCalculation())
                sampleBitSize += channel.getBitSize();
            if(channel.getMeasurementObj() instanceof OMVoltage_FlexBattery)
                hasFlexVolt = true;
            if(channel.getMeasurementObj() instanceof OMeasurementH21)
            {
                OMeasurementH21 TempH21 = (OMeasurementH21)channel.getMeasurementObj();
                if(TempH21.getWarmUp() > 0)
                    hasH21 = true;
            }
        }

        setSampleSize(sampleBitSize);
        getMemorySize();
        // Bits between the start bit and the end offset, divided by the bits in one sample. For
        // example, toFileOffset 100, bStartBit 16 and 24-bit samples give (800 - 16) / 24 = 32
        // samples.
        estimatedSamples = ((toFileOffset << 3) - bStartBit) / sampleBitSize;
        // This adds 10% headroom with a floor of five extra slots. For example, 32 estimated
        // samples give max(35, 37) = 37 slots, and 100 give max(110, 105) = 110.
        iSampleSpace = Math.max((int)((double)estimatedSamples + (double)estimatedSamples * 0.10000000000000001D), estimatedSamples + 5);
        for(int i1 = 0; i1 < channels.length; i1++)
            if(channels[i1].isUsedInCalculation())
                channels[i1].createDataArray(iSampleSpace);

        ODataAddress headerInfo = getDatafilePtrFromHeader();
        if(headerInfo.iAddress != -1)
        {
            m_lDataEndBits = headerInfo.iAddress << 3;
            m_lDataEndBits += headerInfo.byBitOffset;
        }

        // The end marker is checked against the width of the first used channel.
        for(j = 0; j < channels.length; j++)
            if(channels[j].isUsedInCalculation())
            {
                firstChannelBitSize = channels[j].getBitSize();
                break;
            }

        currentBit = bStartBit;
        
        // This replaces any value taken from the header above. The loop bounds come from
        // toFileOffset, in bits.
        m_lDataEndBits = toFileOffset << 3;
        getOnsetSystem().writeLoggingMessage("---------->Data End Bits = " + m_lDataEndBits);
        long bitsToProcess = m_lDataEndBits - currentBit;
        getOnsetSystem().writeLoggingMessage("---------->Actual data bits to be processed = " + bitsToProcess);
        Calendar dateToParse = (Calendar)dataSet.getFirstSampleTime().clone();
        Calendar dateParsed = (Calendar)dataSet.getFirstSampleTime().clone();
        // Short date style with full time style, shown in the time zone of the sample calendar.
        DateFormat tempFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        tempFormat.setTimeZone(dateToParse.getTimeZone());
        getOnsetSystem().writeLoggingMessage("First sample time in parser= " + tempFormat.format(dateToParse.getTime()));
        getOnsetSystem().writeLoggingMessage("Current EOF (bits) =" + m_lDataEndBits + ", Interval=" + getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Current bit=" + currentBit + ", Bits per sample=" + sampleBitSize);
        getOnsetSystem().writeLoggingMessage("Wrap Count=" + readWrapCountFromHeader());
        getOnsetSystem().writeLoggingMessage("Estimated number of samples=" + estimatedSamples + ", Sample space allocation=" + iSampleSpace);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + firstChannelBitSize);
        for(int j1 = 0; j1 < channels.length; j1++)
        {
            channels[j1].getSensorData().begin();
            channels[j1].getTimeData().begin();
        }

        while(done == 0) 
        { 
            // On cancel, progress is reset, the task is marked complete and -1 is returned, and
            // the arrays are not completed.
            if(messageClient != null && messageClient.getWorkerQuit())
            {
                messageClient.setPercentComplete(0);
                messageClient.setTaskComplete();
                return -1;
            }
            if(sampleBitSize <= 0)
            {
                break;  
            }
            // Stop when a whole sample no longer fits before the end bit.
            if(currentBit + sampleBitSize > m_lDataEndBits)
            {
                getOnsetSystem().writeLoggingMessage("Detected end-of-data-bits condition prior to finding EOF - exiting loop");
                break;
            }
            try
            {
                currentField = (int)OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), (int)currentBit, (byte)firstChannelBitSize);
            }
            catch(Exception e)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + e.getMessage());
                break;
            }
            // a first field with all bits set marks the end of the data
            eofMarker = 1;
            // Build a mask of firstChannelBitSize one-bits. For example, a 12-bit first channel
            // gives 4095.
            for(k = 0; k < firstChannelBitSize - 1; k++)
                eofMarker = (eofMarker << 1) + 1;
            // The first field is read before any channel is stored. When its bits are all ones,
            // the loop stops without counting this slot as a sample.
            if(currentField == eofMarker)
                break; 
            sampleCount++;
            dateParsed.setTime(dateToParse.getTime());
            getOnsetSystem().writeLoggingMessage(Level.FINER,"Sample " + sampleCount + " time = " + tempFormat.format(dateToParse.getTime()));
           
            rawValues = (new int[] {
                0, 0, 0
            });

            numFields = sampleBitSize;
            // Channels are walked from last to first, and each one takes its bits from the tail of
            // the sample. numFields counts the bits not yet consumed, so the first channel ends up
            // holding the leading bits of each sample.
            for(k = channels.length; k > 0; k--)
            {
                channel = channels[k - 1];
                if(!channel.isReal() || !channel.isUsedInCalculation())
                    continue;
                n = channel.getBitSize();
                long rawValue;
                try
                {
                    // The read can wrap from the end of memory back to the start of data, so a
                    // sample split across the wrap point is still read whole.
                    rawValue = OSample.longGetXBitsWrap(dataSet.getLoggerImage().getLoggerData(), (int)(currentBit + (long)numFields - (long)n), getStartOfData(), getMemorySize(), (byte)n);
                }
                catch(Exception e)
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + e.getMessage());
                    done = 1;
                    break;
                }
                
                numFields -= n;
                // Only slot 0 is used for a primary channel. The raw value is also kept on the
                // channel, because the secondary pass below reads it back.
                rawValues[0] = (int)rawValue;
                channel.setTempRawValue(rawValues[0]);
                // The excitation-off event is added at most once per parse; xVal5 blocks any
                // repeat. It needs both a flex battery channel and an H21 channel with a warm-up.
                if(channel.getMeasurementObj() instanceof OMVoltage_FlexBattery && hasFlexVolt && hasH21 && rawValue <= 61L && xVal5 == 0)
                {
                    OEvent excitOn = new OEvent(0);
                    excitOn.setDescription(olmessageBundle.getString("excitation.off"));
                    excitOn.setEventType((byte)-2);
                    excitOn.setTemporalOffset(0L);
                    excitOn.setDateTime(dateParsed);
                    dataSet.addEvent(excitOn);
                    xVal5 = 1;
                }

                // All-ones mask for an n-bit channel. For example, n = 12 gives 4095.
                xBitMask = 1L;
                for(int m = 0; m < n - 1; m++)
                    xBitMask = (xBitMask << 1) + 1L;

                double tempValue;
                // A raw value one below all ones (4094 for 12 bits) is stored as the fixed value
                // below instead of being converted.
                if(rawValue == xBitMask - 1L)
                    tempValue = -888.88000000000002D;
                else
                    tempValue = channel.getObjMeasurement().Xfer(rawValues);

                if(tempValue == 398.664)
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"*Error condition detected* when extracting sample data, value = " + tempValue);

                try
                {
                    channel.addSensorDataValue(tempValue);
                }
                catch(Exception ex)
                {
                    getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                }
            }

            if(done != 0)
                break;

            // Secondary channels run only after every primary channel of this sample has stored
            // its temp raw value, because they combine those values. rawValues has three slots, so
            // at most three secondary indices fit.
            for(k = 0; k < channels.length; k++)
            {
                channel = channels[k];
                if(channel.getSecondaryChannelCount() <= 0 || !channel.isUsedInCalculation())
                    continue;
                boolean bMissingVal = false;
                if(channel.getSecondaryChannelCount() > 0)
                {
                    for(n = 0; n < channel.getSecondaryChannelCount(); n++)
                    {
                        OChannel tmp = channels[channel.getSecondaryChannelIndex(n)];
                        if(tmp.isEnabled() || tmp.isUseAsSingle())
                        {
                            rawValues[n] = tmp.getTempRawValue();
                            continue;
                        }
                        // If any source channel is neither enabled nor use-as-single, the whole
                        // derived value is replaced by the fixed value below.
                        bMissingVal = true;
                    }

                    double tempValue;
                    if(bMissingVal)
                        tempValue = -888.88000000000002D;
                    else
                        tempValue = channel.getObjMeasurement().Xfer(rawValues);
                        
                    try
                    {
                        channel.addSensorDataValue(tempValue);
                    }
                    catch(Exception ex)
                    {
                        getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                    }
                }
            }   

            int lastByte = dataSet.getLoggerImage().getLoggerData().length - 1;
            // Stop when this sample reaches the last byte of the image and the header shows no
            // wrap, or when the estimated count is reached. The estimate also caps how many values
            // go into the arrays sized above.
            if(currentBit < lastByte << 3 && currentBit + sampleBitSize >= lastByte << 3 && readWrapCountFromHeader() == 0 || sampleCount >= estimatedSamples)
                break;

            // advance to the next sample, wrapping around to the start of the data area
            if(currentBit + sampleBitSize < getMemorySize() << 3)
                currentBit += (long)sampleBitSize;
            else
                currentBit = (getStartOfData() << 3) + (sampleBitSize - ((getMemorySize() << 3) - currentBit));

            // Each sample is one logging interval after the previous one.
            dateToParse.add(Calendar.SECOND, (int)getLoggingInterval());
        }
        // Every channel's arrays are completed, including unused ones, to match the begin calls
        // above.
        for(int l = 0; l < channels.length; l++)
        {
            channels[l].getSensorData().complete();
            channels[l].getTimeData().complete();
        }

        for(int l = 0; l < channels.length; l++)
        {
            OChannel chan = channels[l];
            if(chan.isUsedInCalculation())
            {
                double tempVals[] = OSwingUtilities.getStatistics(chan.getSensorData().getDataArray(), chan.getSampleCount());
                chan.setChannelMin(tempVals[0]);
                chan.setChannelMax(tempVals[1]);
                chan.setAverage(tempVals[2]);
                chan.setStdDev(tempVals[3]);
            }
        }

        // Undo the advance made after the last sample, so the logged end time is that of the last
        // parsed sample.
        dateToParse.add(Calendar.SECOND, -(int)getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + tempFormat.format(dateToParse.getTime()));
        return sampleCount;
    }

    
    
    
    @Override
    public boolean startLogger(OLaunchParameters launchParams, OMessenger messageClient)
    {
        m_OLaunch = new OLaunch(this, messageClient, launchParams, this);
        m_OLaunch.start();
        return true;
    }
   
    @Override
    public boolean stopLogger()
    {
        m_iLastStatus = 0;
        
        // The D command must succeed before local state is cleared. On failure the launched flag
        // and the instrument data are left as they were.
        if(writeDCommand() != 0)
        {
            m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
            
            return false;
        } 
        else
        {
            m_bStatusLaunched = false;
              
            m_instrumentData.clear();
            
            writeICommand();
            
            getOConnect().close();
            
            return true;
        } 
    }

    @Override
    public boolean readLoggerStatus() throws OException
    {
        int     iRc;
        int     iAddr;
        
        if(writeOCommand() != 0)
        {
            m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
            return false;
        } 
        else
        {
            this.m_bStatusOnHold = false;
            this.m_bStatusLaunched = false;
            this.m_bStatusButton = false;
            this.m_bStatusDelay = false;
            
            // Status byte values: 0 on hold, 1 launched, 3 button, 5 delay. Any other value leaves
            // all four flags false.
            if(m_objResponseData.m_byLoggerData[0] == 0)
            {
                this.m_bStatusOnHold = true;
            } 

            if(m_objResponseData.m_byLoggerData[0] == 1)
            {
                this.m_bStatusLaunched = true;
            } 
            
            if(m_objResponseData.m_byLoggerData[0] == 3)
            {
                this.m_bStatusButton = true;
            } 

            if(m_objResponseData.m_byLoggerData[0] == 5)
            {
                this.m_bStatusDelay = true;
            }
            
            if(this.m_bStatusOnHold)  // System is 'stopped'
            {
                iAddr = getTagIndex(30,m_byLoggerHeader,4);

                if(iAddr != -1)
                {
                    // A set 0x80 bit in the tag's length byte means one more header byte, so every
                    // field shifts by one.
                    if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 25; else iAddr += 24;
                }
                else iAddr = 51;

                // When the 3-byte value read from the logger is non-zero, the logger is not
                // treated as on hold.
                iRc = writeECommand(iAddr,3);

                if(iRc == 0 && m_objResponseData.getResponseLength() > 0)
                {
                    if(OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,0,3) > 0)
                    {
                        this.m_bStatusOnHold = false;
                    }
                }

                if(isPowerFailed())
                {
                    this.m_bStatusOnHold = false;
                }
            }
            else if(this.m_bStatusLaunched)  // System is 'started'
            {
                iAddr = getTagIndex(30,m_byLoggerHeader,4);
                if(iAddr != -1)
                {
                    if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 29; else iAddr += 28;
                }
                else iAddr = 54;
                                                            
                // While launched, two bytes are read from the logger and stored as the wrap count.
                iRc = writeECommand(iAddr,2);
                
                if(iRc == 0)
                {
                    if(m_objResponseData.getResponseLength() > 0)
                    {
                        int iValue;
                        
                        iValue = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,0,2);
                        
                        getLaunchParameters().setWrapCount( iValue );
                    }
                }

                if(isPowerFailed())
                {
                    this.m_bStatusOnHold = false;
                }
            }

            return true;
        }
    }

    /**
     * Returns 1 on hold, 2 launched, 3 button, 4 delay, and 0 for an unknown status, a failed send
     * or an unsupported platform.
     */
    public static int getLoggerStatus(ODevice device, OnsetSystem system)
    {
        OResponseData objResponse = new OResponseData();
        OConnectOSER  objConnect;
        
        // Only platforms 1 and 3 have a serial connection class here.
        switch(OnsetSystem.getPlatform())
        {
            case 1 :    objConnect = new OConnectMacOSER(objResponse, system, device.getCommPort());
                        break;
            case 3 :    objConnect = new OConnectPCOSER(objResponse, system, device.getCommPort());
                        break;
            default :   objConnect = null;
                        break;
        }
        
        if(objConnect != null)
        {
            byte[] CMD_GET_STATUS = new byte[1];
            
            CMD_GET_STATUS[0] = 0x4f;  // O
            
            if(objConnect.transmitCommand(CMD_GET_STATUS,2500,500,5) == false)
            {
                return 0;
            }
            
            switch(objResponse.m_byLoggerData[0])
            {
                case 0 :    return 1;
                case 1 :    return 2;
                case 3 :    return 3;
                case 5 :    return 4;
                default :   return 0;
            }
        }
        
        return 0;
    }
    
    // Loads the end-of-data bit position from the logger when launched, otherwise from the header
    protected boolean loadCurrentEOFAddress()
    {
        ODataAddress objDF;
        
        // Delay and on-hold states give false, because neither source is consulted for them.
        if(m_bStatusLaunched)
        {
            objDF = getLoggerDatafilePtr();
            if(objDF.iAddress != -1)
            {          
                m_lDataEndBits = objDF.iAddress << 3;
                m_lDataEndBits += (objDF.byBitOffset);
                
                return true;
            } 
        } 
        else if ( (!m_bStatusDelay) && (!m_bStatusOnHold) )
        {
            objDF = getDatafilePtrFromHeader();
            if(objDF.iAddress != -1)
            {          
                m_lDataEndBits = objDF.iAddress << 3;
                m_lDataEndBits += (objDF.byBitOffset);

                return true;
            }
        }   
        
        return false;
    }
    
   protected ODataAddress getDatafilePtrFromHeader()
   {
       ODataAddress objDF;
       int          iAddr;
       
       objDF = new ODataAddress(this);
       
       iAddr = getTagIndex(30,m_byLoggerHeader,4);

       if(iAddr >= 0)
       {
            // This reads the 0x80 flag at iAddr, while the other header helpers read it at iAddr +
            // 1.
            if((m_byLoggerHeader[iAddr] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
                        
            // At offset 22 of tag 30 data: a 24-bit big-endian byte address, then one bit-offset
            // byte.
            objDF.iAddress  = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iAddr + 22,3);
            objDF.byBitOffset = m_byLoggerHeader[iAddr + 22 + 3];             
       } 
       
       return objDF;
    }
   
   protected boolean setDatafilePtrInHeader(ODataAddress objDF)
   {
       boolean bRc;
       int     iAddr;
       byte    objAddr;
       byte    objOffset;
       byte    objTail;
       
       bRc = true;
       
       iAddr = getTagIndex(30,m_byLoggerHeader,4);

       if(iAddr >= 0)
       {
           // The address is split big-endian into three bytes, so only its low 24 bits are kept.
           objAddr    = (byte)(objDF.iAddress >> 16);
           objOffset  = (byte)(objDF.iAddress >> 8);
           objTail    = (byte)(objDF.iAddress);
           
           if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
           
           m_byLoggerHeader[iAddr + 22]     = objAddr;
           m_byLoggerHeader[iAddr + 22 + 1] = objOffset;
           m_byLoggerHeader[iAddr + 22 + 2] = objTail;  
           
           m_byLoggerHeader[iAddr + 22 + 3] = objDF.byBitOffset;
       } 
       else bRc = false;
       
       return bRc;
    }
   
    protected ODataAddress getLoggerDatafilePtr()
   {
       ODataAddress objDF;
       byte[]       objResponse;
       int          iIndex;
       
       objDF = new ODataAddress(this);
       
       // The M reply holds a 3-byte address followed by a bit-offset byte.
       if(writeMCommand() == 0)
       {   
            objResponse = new byte[3];
            
            for(iIndex = 0 ; iIndex < 3 ; iIndex++)
            {
                objResponse[iIndex] = m_objResponseData.m_byLoggerData[iIndex + 0];
            }   
            
            objDF.iAddress = OLoggerUtilities.convertToInteger(objResponse,0,3);
            objDF.byBitOffset = m_objResponseData.m_byLoggerData[3];
       }
       
       return objDF;
    }
   
   @Override
   public int[] getPrelaunchWarning(boolean[] bSensorEnables)
    {
        return new int[0];
    }

    @Override
    public int getPotentialHeaderSize()
    {
        return 4600;
    }

   /**
    * Patches the cached copy of tag 30 so the end pointer is the end of memory, with bit offset 0.
    * It returns false when the tag is absent.
    */
   public boolean replaceEndAddrInCache(ODataCache objCache)
   {
       int  iAddr;
       long lEndAddress;
       
       boolean bRc = true;
        
       lEndAddress = getMemorySize();
       iAddr = getTagIndex(30,m_byLoggerHeader,4);
       if(iAddr >= 0)
       {
           if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
           
           // need to replace the last 4 bytes of tag 30 with the address of the end of the data space. 
           // This address is located at offset 22 of the tag data,
           // stored as a b24 int followed by a zero bit offset byte.
           objCache.m_byDataBlocks[iAddr + 22] = (byte) (lEndAddress >> 16);  
           objCache.m_byDataBlocks[iAddr + 22 + 1] = (byte) (lEndAddress >> 8);  
           objCache.m_byDataBlocks[iAddr + 22 + 2] = (byte) (lEndAddress);  
           objCache.m_byDataBlocks[iAddr + 22 + 3] = 0; 
       } 
       else bRc = false;
       
       return bRc;
    } 
   
   public boolean replaceWrapCountInCache(ODataCache objCache)
   {
       int  iAddr;
       int  iRc;
       
       boolean bRc = true;
       
       iAddr = getTagIndex(30,m_byLoggerHeader,4);
       if(iAddr >= 0)
       {
           if((m_byLoggerHeader[iAddr+1] & 0x0080) > 0) iAddr += 3; else iAddr += 2;
           
           // Two bytes at offset 26 of the tag are read from the logger. If that read fails, the
           // cache is left unchanged but true is still returned.
           iRc = writeECommand(iAddr + 26,2);
           
           if(iRc == 0)
           {
               objCache.m_byDataBlocks[iAddr + 26]     = m_objResponseData.m_byLoggerData[0];
               objCache.m_byDataBlocks[iAddr + 26 + 1] = m_objResponseData.m_byLoggerData[1];
           }
       }
       else bRc = false;
       
       return bRc;
    }
        
   public void cleanupCache()
   {
       ODataCache objTemp;
       
       objTemp = m_dataCache;
       
       // Only the field reference is cleared; objTemp is not used afterwards.
       m_dataCache = null;
    }
    
    public int writeIdleCommand()
    {
        byte[] CMD_IDLE = new byte[1];
        int    iRc;
        
        CMD_IDLE[0] = 0x40;  // @
        
        iRc = 0;
        
        if(getOConnect().transmitCommand(CMD_IDLE,m_iOserSDelay,m_iOserCDelay,m_iOserRetries) == false)
        {   //could not send '@' to device
            m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
            iRc = m_iLastStatus; 
        }    
        
        return iRc;
    }   
    
    public int writeACommand(int iLoggerProgramID)
    {
        byte[] CMD_GET_INFO = new byte[1];
        int    iRc;
        
        getOnsetSystem().writeLoggingMessage(Level.FINER,"Writing CMD_GET_INFO('A')");
        
        CMD_GET_INFO[0] = 0x41;  // A
        
        iRc = 0;
        
        if(getOConnect().transmitCommand(CMD_GET_INFO,m_iOserSDelay,m_iOserCDelay,m_iOserRetries) == false)
        {   //could not send 'A' to device
            getOnsetSystem().writeLoggingMessage("'A' Command Failed");
            m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
            iRc = m_iLastStatus; 
        }    
        else
        {
            // The reply needs at least five bytes: index 1 is the DTF behavior, 2 the program, 3
            // the version and 4 the command finder.
            if( m_objResponseData.getResponseLength() >= 5)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER,"'A' Command returned successfully");

                setDTFBehavior ( (short) m_objResponseData.m_byLoggerData[1] );
                
                m_iLoggerProgram   = m_objResponseData.m_byLoggerData[2];
                setVersionNumber ( (short) m_objResponseData.m_byLoggerData[3] );
                m_iLoggerCmdFinder = m_objResponseData.m_byLoggerData[4];
                
                if( m_iLoggerProgram != iLoggerProgramID )
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"'A' Command: Logger Mismatch");
                    
                    // A program mismatch returns 2051 without changing m_iLastStatus.
                    iRc = OMessageLibrary.LOGGER_TYPE_MISMATCH;
                }
                else 
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER,"'A' Command: Loggers Match");
                }
            }
            else
            {
                getOnsetSystem().writeLoggingMessage("'A' Command Failed");
                m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
                iRc = m_iLastStatus;
            }
        }
        
        return iRc;
    }
    
   public int writeBCommand(long lAddress, int iNumBytes, byte[] objData)
   {
       int    iIndex;
       byte[] CMD_WRITE_AT_ADDR;
       
       getOnsetSystem().writeLoggingMessage(Level.FINER,"Writing CMD_WRITE_AT_ADDR('B'), addr = " + lAddress + ", length = " + iNumBytes);
       
       // The frame is 'B', a 24-bit big-endian address, a one-byte length, then the data.
       // iNumBytes must fit in one byte, and objData must hold at least iNumBytes bytes.
       CMD_WRITE_AT_ADDR = new byte[iNumBytes + 5];
       
       CMD_WRITE_AT_ADDR[0] = 0x42;  // B  frame format: B,addr1,addr2,addr3,size,data
       
       CMD_WRITE_AT_ADDR[1] = (byte) (lAddress >> 16);
       CMD_WRITE_AT_ADDR[2] = (byte)((lAddress >> 8) & 0xFF);
       CMD_WRITE_AT_ADDR[3] = (byte)((lAddress) & 0xFF);
       
       CMD_WRITE_AT_ADDR[4] = (byte) iNumBytes;
           
       for(iIndex = 0 ; iIndex < iNumBytes ; iIndex++)
       {
           CMD_WRITE_AT_ADDR[iIndex + 5] = objData[iIndex];
       }
       
       if(getOConnect().transmitCommand(CMD_WRITE_AT_ADDR,m_iOserSDelay,m_iOserCDelay,m_iOserRetries))
       {
           getOnsetSystem().writeLoggingMessage(Level.FINER,"'B' Command Successful");
            m_iLastStatus = 0;
       }
       else
       {
           getOnsetSystem().writeLoggingMessage("'B' Command Failed");
            
           m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
           //could not send 'B' to device
       } 
      
       return m_iLastStatus;
   }

   public int writeCCommand(byte byFlags)
   {
       byte[] CMD_GET_CONVERSION;
       
       getOnsetSystem().writeLoggingMessage(Level.FINER,"Writing CMD_GET_CONVERSION('C')");
        
       CMD_GET_CONVERSION = new byte[2];
       CMD_GET_CONVERSION[0] = 0x43;  // C
       CMD_GET_CONVERSION[1] = byFlags;
           
       if(getOConnect().transmitCommand(CMD_GET_CONVERSION,m_iOserSDelay,m_iOserCDelay,m_iOserRetries))
       {
             getOnsetSystem().writeLoggingMessage(Level.FINER,"'C' Command Successful");

           m_iLastStatus = 0;
       }
       else
       {
             getOnsetSystem().writeLoggingMessage("'C' Command Failed");

           m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
           // could not send 'C' to device
       }
       
       return m_iLastStatus;
   }
   

/**
 * Command writers for the OSER logger protocol (commands D through _),
 * plus the max block number accessors.
 */
	
	
	/**
	* Command CMD_STOP_LOGGING('D')
	*/
	public int writeDCommand()
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_STOP_LOGGING('D')");

		byte[] dCmd = {'D'};
		if(!getOConnect().transmitCommand(dCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'D' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'D' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeDCommand()
	
	/**
	* Command CMD_READ_AT_ADDR('E')
	*/
	protected int writeECommand(int iAddress, int iBytesToRead)
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_READ_AT_ADDR('E'), address = " + iAddress);


		byte[] eCommand = new byte[5];
		eCommand[0]	= 'E';
		eCommand[1] = (byte)(iAddress >> 16);
		eCommand[2] = (byte)(iAddress >> 8);
		eCommand[3]	= (byte)iAddress;
		eCommand[4] = (byte)iBytesToRead;
		
		if(!getOConnect().transmitCommand(eCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) || 
		    	m_objResponseData.getResponseLength() <= 0)
		{
			getOnsetSystem().writeLoggingMessage("'E' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'E' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeECommand()

	/**
	* Command CMD_LAUNCH('F')
	*/
	public int writeFCommand()
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LAUNCH('F')");

		byte []fCmd = new byte[2];
		fCmd[0]	= 'F';
		fCmd[1] = 0;

		if(!getOConnect().transmitCommand(fCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'F' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_LAUNCH_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'F' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeFCommand()

	/**
	* Command CMD_BATTERY('G')
	*/
	public int writeGCommand()
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_BATTERY('G')");

		byte [] gCmd = {'G'};
		if(!getOConnect().transmitCommand(gCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'G' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'G' Command Successful");
                    m_iLastStatus = 0;
		}

		return m_iLastStatus;
	} //--- writeGCommand()

	/**
	* Command CMD_LOW_POWER('H')
	*/
	public int writeHCommand()
	{
		byte []hCmd = {'H'};

        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LOW_POWER('H')");

		if(!getOConnect().transmitCommand(hCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'H' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'H' Command Successful");
                    m_iLastStatus = 0;
		}

		return m_iLastStatus;
	} //---- writeHCommand()


	/**
	* Command CMD_TERMINATE_COMM('I')
	* @return onset defined result code
	*/
	protected int writeICommand()
	{
		m_iLastStatus = 0;
		if (getOConnect().isOpen())
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TERMINATE_COMM('I')");

		byte [] iCmd = {'I'};
		System.out.println("Sending Sleep command");
		if(!getOConnect().transmitCommand(iCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) ) {

			getOnsetSystem().writeLoggingMessage("'I' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		} else
				{
		    getOnsetSystem().writeLoggingMessage(Level.FINER, "'I' Command Successful");
		}
		}
		return(m_iLastStatus);
	} //---- writeICommand()

	/**
	* Command CMD_WRITE_PROTECT_OFF('J')
	* @return onset defined result code
	*/
	public int writeJCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_WRITE_PROTECT_OFF('J')");

		byte [] jCmd = {'J'};
		if(!getOConnect().transmitCommand(jCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'J' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'J' Command Successful");
                    m_iLastStatus = 0;
		}

		return m_iLastStatus;
	} //--- writeJCommand()


	/**
	* Command CMD_GET_RTC('K')
	* @return <int> - logger time
	*/
	protected int writeKCommand()
	{
		int iLoggerTime;

                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_RTC('K')");


		byte [] kCmd = {'K'};
		if(!getOConnect().transmitCommand(kCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) ||
		   m_objResponseData.getResponseLength() < 4)
		{
			getOnsetSystem().writeLoggingMessage("'K' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
			iLoggerTime = -1;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'K' Command Successful");
                    m_iLastStatus = 0;

			iLoggerTime = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 4);
		}
		return iLoggerTime;
	} //--- writeKCommand()

	/**
	* Command CMD_SET_RTC('L')
	* @return <integer> - logger time
	*/
	protected int writeLCommand()
	{
		byte lCmd[] =  {'L', 0, 0, 0, 0};
		int iLoggerOffset;					// seconds since 2000-01-01 00:00 GMT

                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_RTC('L')");

                Calendar cCalendar = Calendar.getInstance();
		cCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// convert Unix seconds to seconds since 2000-01-01 00:00 GMT
		iLoggerOffset = (int)(cCalendar.getTimeInMillis()/1000) - 946728000 + 43200;
			
		lCmd[1] = (byte)(iLoggerOffset >> 24);
		lCmd[2] = (byte)(iLoggerOffset >> 16);
		lCmd[3] = (byte)(iLoggerOffset >> 8);
		lCmd[4] = (byte)iLoggerOffset;
		
		if(!getOConnect().transmitCommand(lCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'L' Command Failed");
			m_iLastStatus = OMessageLibrary.FAILURE_TO_SET_LOGGER_CLOCK;
			return -1;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'L' Command Successful");
                    m_iLastStatus = 0;
			// Pause two seconds after setting the clock
			try {	Thread.sleep(2000);	}
			catch(Exception ex) {	/* do nothing */	}
		}

		return iLoggerOffset;
	} //--- writeLCommand()



	/**
	* Command CMD_GET_DATAFILE_PTR('M')
	* @return <int> - result code
	*/
	public int writeMCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_DATAFILE_PTR('M')");


		byte [] mCmd = {'M'};

		if(!getOConnect().transmitCommand(mCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'M' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'M' Command Successful");
			
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeMCommand()

	
	/**
	* Command CMD_GET_LOGGER_STATUS('O')
	* @return <int> - result code
	*/
	public int writeOCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_LOGGER_STATUS('O')");

		byte[] oCmd = {'O'};
		if(!getOConnect().transmitCommand(oCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'O' Command Failed");

			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
			return m_iLastStatus;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'O' Command Successful");
		}

		switch(m_objResponseData.m_byLoggerData[0])
		{
			case 0:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is stopped");
                            break;
			case 1:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is logging");
                            break;
			case 3:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is waiting for trigger");
                            break;
			case 5:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is delayed");
                            break;
			default:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Unknown status returned from logger");
		}
		m_iLastStatus = 0;
		return m_iLastStatus;
	} //--- writeOCommand()


	/**
	* Command CMD_GET_SENSOR_HEADER('P')
	* @param <byte> - sensor number
	* @return <int> - result code
	*/
	public int writePCommand(byte sensorNumber)
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_HEADER('P'), sensor # " + sensorNumber);


                byte[] pCommand = new byte[2];
		pCommand[0] = 'P';
		pCommand[1] = sensorNumber;

		if(!getOConnect().transmitCommand(pCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'P' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'P' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //---- writePCommand()


	/**
	* Command CMD_ATTACHED_SENSORS('Q')
	* @return <char> - sensor mask
	*/
	public char writeQCommand()
	{
		char cSensorMask;
		
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ATTACHED_SENSORS('Q')");


                byte[] qCommand = new byte[1];
		qCommand[0] = 'Q';

		if(!getOConnect().transmitCommand(qCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'Q' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
			return '\u0000';
		}
		else
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'Q' Command Successful");
                    m_iLastStatus = 0;
        	}

		// Sensor mask is returned high byte first
		cSensorMask = (char)((char)(m_objResponseData.m_byLoggerData[0] << 8) + (char)(0x00FF & m_objResponseData.m_byLoggerData[1]));
		
		return cSensorMask;
	} //---- writeQCommand()


	/**
	* Command CMD_ASSIGN_SENSORS('R')
	* @return <int> result code
	*/
	public int writeRCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASSIGN_SENSORS('R')");


                byte[] rCommand = new byte[1];
		rCommand[0] = 'R';

		if(!getOConnect().transmitCommand(rCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'R' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'R' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //---- writeRCommand()


	/**
	* Command CMD_GET_SENSOR_ERROR('S')
	* @return <int> result code
	*/
	public int writeSCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_ERROR('S')");


                byte[] sCommand = new byte[1];
		sCommand[0] = 'S';

		if(!getOConnect().transmitCommand(sCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'S' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "'S' Command Successful");
                        m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //---- writeSCommand()
	
	
	/**
	* Command CMD_TEST_LED('T')
	* @return <int> result code
	*/
	public int writeTCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_LED('T')");


                byte[] tCommand = {'T', (byte)255};

		if(!getOConnect().transmitCommand(tCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'T' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'T' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeTCommand() 

	/**
	* Command CMD_ASCII_READ('V')
	* @return <String> result 
	*/
	public String writeVCommand(int channel)
	{
		String stringOut;
		int stringLength;
	
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASCII_READ('V')");


                byte[] vCommand = {'V', (byte)channel};
		
		if (getOConnect().transmitCommand(vCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) && 
		    	m_objResponseData.getResponseLength() > 0)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'V' Command Successful");
			m_iLastStatus = 0;
			
			// get the length of the string
			stringLength = m_objResponseData.m_byLoggerData[0];
			
			// extract the string from the logger
			stringOut = new String(m_objResponseData.m_byLoggerData, 1, stringLength);
			getOnsetSystem().writeLoggingMessage("ASCII READ for Channel " + channel + " is : " + stringOut);

			return stringOut;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage("'V' Command Failed");
			stringOut = "ASCIIRD not supported";
		}

		return stringOut;
	} //--- writeVCommand()
	
	/**
	* Commands CMD_SET_EXCITATION('_')
	* @return <int> result code
	*/
	public int write_Command(byte cmdArg)
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_EXCITATION('_')");


                byte[] _Command = {'_', cmdArg};

		if(!getOConnect().transmitCommand(_Command, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'_' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'_' Command Successful");		
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- write_Command()
	
	/**
	* Command CMD_CONFIG('^')
	* @return <int> result code
	*/
	public int writeConfiguratorCommand(int iCommand, int iSubCommand,
	                            	  int iChannel, byte byCalCoeffs[])
	{
		int iIndex;
                byte[] byCommand;
		
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_CONFIG('^'): SubCommand: " + iSubCommand + ", Slot:" +
		                 iCommand + ", Chan:" + iChannel);

		switch(iSubCommand)
		{
			case 3:
			case 4:
			case 6:
				byCommand = new byte[5];	//1, 1 module, 2, subcommand, subcommand arg
				byCommand[0] = '^';
				byCommand[1] = (byte)iCommand;
				byCommand[2] =  2;
				byCommand[3] = (byte)iSubCommand;
				byCommand[4] = (byte)iChannel;
				break;
		case 8:
			byCommand = new byte[8];	//1, 1 module, 6, subcommand, subcommand arg
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] =  6;
			byCommand[3] = (byte)iSubCommand;
			byCommand[4] = byCalCoeffs[0];
			byCommand[5] = byCalCoeffs[1];
			byCommand[6] = byCalCoeffs[2];
			byCommand[7] = byCalCoeffs[3];
			break;
		case 7:
			byCommand = new byte[4+ byCalCoeffs.length];	//1, 1 module, 2, subcommand, subcommand arg
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] =  (byte)(byCalCoeffs.length+1);
			byCommand[3] = (byte)iSubCommand;
			for(iIndex = 0; iIndex < byCalCoeffs.length; iIndex++)
				byCommand[iIndex + 4] = byCalCoeffs[iIndex];
			break;
		case 10:
		case 11:
			byCommand = new byte[5];	//1, 1 module, 2, subcommand, subcommand arg
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] =  2;
			byCommand[3] = (byte)iSubCommand;
			byCommand[4] = byCalCoeffs[0];
			break;
		
		default:
			byCommand = new byte[4];  	//1, 1 module, 2, subcommand
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] = 2;
			byCommand[3] = (byte)iSubCommand;
			break;
		}
		
		if(!getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) || 
					 m_objResponseData.getResponseLength() <= 0)
		{
			getOnsetSystem().writeLoggingMessage("'^' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
		}
		else
		{
			if(m_objResponseData.m_byLoggerData[0] <= 0)
			{
				getOnsetSystem().writeLoggingMessage("'^' Command problem -- Module returned 0, subcommand " + iSubCommand);
				m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
			}
			else
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "'^' Command Successful, returned " + m_objResponseData.getResponseLength() + " bytes");
				m_iLastStatus = 0;
			}
		}
				
		return m_iLastStatus;
	} //---- writeConfiguratorCommand()
	
	/**
	* Command CMD_TEST_READINGS('[')
	* @return <int> result code
	*/
	public int writeBracketCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS('[')");


                byte[] bracketCommand = {'['};

		if(!getOConnect().transmitCommand(bracketCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)
		&& (m_objResponseData.getResponseLength() > 0) )
		{
			getOnsetSystem().writeLoggingMessage("'[' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'[' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeBracketCommand()
	
	/**
	* Command CMD_TEST_READINGS2('f')
	* @return <int> result code
	*/
	public int writefCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS2 ('f')");


                byte[] fTwoCommand = {'f'};

		if(!getOConnect().transmitCommand(fTwoCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)
		&& (m_objResponseData.getResponseLength() > 0) )
		{
			getOnsetSystem().writeLoggingMessage("'f' Command Failed");
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'f' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writefCommand()
	
	/**
	 * Sends the baud rate command (0x00) to the logger, closes the connection
	 * and sets the connection speed that matches the requested rate.
	 * 
	 * @param iDataRate requested data rate code
	 * @return result code
	 */
	public int writeBaudRateCommand(int iDataRate)
	{
	    if(OnsetSystem.getPlatform() == 1)
	    {
	        getOnsetSystem().writeLoggingMessage("-->Baud Rate Command ignored (Windows only)");
	    }
	    else
	    {
	        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing Baud Rate Command(0x00), iDataRate = " + iDataRate);
                    
	        byte[] bCommand = new byte[2];
	        bCommand[0] = (byte)0x00;
	        bCommand[1] = (byte)iDataRate;
	        if(!(((OConnectOSER)getOConnect()).transmitCommCommand(bCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)))
	        {
	            getOConnect().close();
	            ((OConnectOSER)getOConnect()).setSpeed(38400);
	            getOnsetSystem().writeLoggingMessage("0x00 Command Failed, default speed: 38400");
	            m_iLastStatus = OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER;
	        }
	        else
	        {	
	            getOConnect().close();
	            switch(iDataRate)
	            {
	                case 01:
	                    ((OConnectOSER)getOConnect()).setSpeed(57600);
	                    getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 57600");
	                    break;
	                case 02:
	                    ((OConnectOSER)getOConnect()).setSpeed(115200);
	                    getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 115200");
	                    break;
	                default:
	                    ((OConnectOSER)getOConnect()).setSpeed(38400);
	                    getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 38400");
	                    break;
	            }
					
	            getOnsetSystem().writeLoggingMessage(Level.FINER, "0x00 Command Successful");
	            m_iLastStatus = 0;
	        }
	    }
                
	    return m_iLastStatus;
	} //--- writeBaudRateCommand()

	/**
	 * Gets the maximum block number
	 * @return <int> Maximum block number.
	 */
	public int getMaxBlockNumber()
	{
		return m_iMaxBlockNumber;
	} //--- getMaxBlockNumber()
			
	/**
	 * Sets the class's maximum block number. This is the value
	 * that can be stored in this object's <i>m_iMaxBlockNumber</i>
	 * field.
	 */
	public void setMaxBlockNumber(int iMaxBlockNumber)
	{
		m_iMaxBlockNumber = iMaxBlockNumber;
	}//--- setMaxBlockNumber()
	

	/**
	 * Holds a byte address plus a bit offset within that byte; -1 marks an address not yet set.
	 */
	public static class ODataAddress {
	    public int     iAddress   = -1;
	    public byte    byBitOffset= 0;
    
	    public ODataAddress(OLoggerOSER p) {
	    }
	}

	public static class ODataCache {
	    public byte[]              m_byDataBlocks;
    
	    private int                records;
	    private OLoggerOSER        logger;
	    private int[]              blockFlags;
	    private int                byteSize;
	    private int                minBlock;
	    private int                maxBlock;
    
	    /**
	     * Sizes the cache in 256-byte blocks: numberOfRecords plus one plus 16 spare, so 100 records
	     * gives 117 blocks and 29952 bytes.
	     */
	    public ODataCache(OLoggerOSER lg,
	                                  int numberOfRecords)
	    {
	        logger        = lg;
	        records       = numberOfRecords+1;
	        /* reserve 16 extra blocks */
	        records     += 16;      
	        byteSize      = 0;
	        m_byDataBlocks= new byte[ (records << 8) ];
	        blockFlags    = new int[ records ];
	    }
    
	    public int getRecords() { return records; }
    
	    /**
	     * Copies 256 bytes from the logger's current response buffer, not from the buffer argument,
	     * into the slot for this block.
	     */
	    public void addBlock(int block, byte[] buffer, boolean validate) {
	        // Add block to cache
	        System.arraycopy(logger.m_objResponseData.m_byLoggerData,0,
	                         m_byDataBlocks,(block << 8),256);
	        // Stores the block number itself as the flag, so block 0 looks present even before it is
	        // added.
	        blockFlags[block] = block;
	        // Count the block's bytes unless validating
	        if (!validate)
	            byteSize += 256;
	        // Update cache fill range
	        if (block < minBlock)
	            minBlock = block;
	        else if (block > maxBlock)
	            maxBlock = block;
	    }

	    public int getByteSize() { return byteSize; }
    
	    /**
	     * Scans the whole 256-byte block for the byte value; offsetBit is not used.
	     */
	    public boolean searchCache(int blockNumber, int offsetBit,
	                               byte value)
	    {
	        int index = (blockNumber << 8);
        
	        for (int bPos = 0; bPos < 256; bPos++)
	            if (m_byDataBlocks[index++] == value) return true;
	        return false;
	    }
    
	    /**
	     * Only checks the fill range, so gaps between minBlock and maxBlock still report true.
	     */
	    public boolean isInCache(int blockNumber) {
	        if (blockNumber < minBlock || blockNumber > maxBlock)
	            return false;
	        return true;
	    }
    
	    public boolean findInCache(int blockNumber) {
	        if (blockFlags[blockNumber] == blockNumber) return true;
	        return false;
	    }
	}

	/**
	 * Background task that launches an OS-ER logger. It writes the launch parameters, the sensor
	 * locations, the deployment notes, the username and any DA and filter tags into the logger's
	 * flash, then sends the start command. Every outcome is reported through the messenger, which
	 * always ends with setTaskComplete.
	 */
	public static class OLaunch extends Thread 
	{
	   protected OLaunch(OLoggerOSER oserLogger, OMessenger messenger, OLaunchParameters objLaunchParameters, OLogger logger)
	   {
	      this.oserLogger = oserLogger;
	      this.messenger = messenger;
	      launchParameters = objLaunchParameters;
	      this.logger = logger;
	   }

	   private OLogger         logger = null;
	   private OMessenger      messenger = null;
	   private OLaunchParameters launchParameters = null;
	   private OLoggerOSER     oserLogger;
   
	   /**
	    * Each failing step sets percent to 0, sets an error code (2065 for a serial mismatch, 2008 if
	    * the start command fails, otherwise 2005), marks the task complete and returns. A failure
	    * partway leaves the earlier flash writes in place.
	    */
	   public void run()
	   {
	      Calendar now;
	      DateFormat df;
	      OParameters params;
	      byte[] tagData = null;
	      String strDeployNotes = null;
	      byte[]  byNullTerminatedBytes = null;
	      int iByteIndex = 0;
	      int iOffset = 0;
	      byte[] byBuffer = null, byTagHeader=null;
	      final int iBlockSize = 10;
	      int iTotalBytes = 0;
	      int iLocParamBytesToWrite = 0;
	      byte[] byLaunchParams = null;
	      byte[] byLocations = null;
	      Calendar calLaunch = null;
	      int iTimeInSecs = 0;
	      String strUserName = null;
	      byte[] byUserName = null;
	      int iTZOffset = 0;
	      int iBytesWritten = 0, iBytesReadIn = 0, iCounter = 0;
	      int iDescLength = 0;
	      int iDeployNotesIndex = 0;
	      int iUserNameLength = 0;
	      int iIndex = 0, iStatus = 0,   iTagSize = 0, iTagDataLength = 0;
	      int iNumFilterParams = 0, iNumDATags = 0;
	      int iTotalFilterBytes = 0, iTotalDATagBytes = 0;
	      byte[] byFilterTagData = null;

	      ArrayList
	         arrChannels = null;

	      OChannel
	         chnl = null;
	      OMeasurementH21
	         h21 = null;

	      messenger.setPercentComplete(0);
	      oserLogger.m_iLastStatus = 0;
      
	      params = oserLogger.readSerialNumber();
      
	      // A failed serial read or a different serial number only aborts when no status code came
	      // back. With a nonzero status code, the code is stored in m_iLastStatus and the launch goes
	      // on.
	      if (params.m_bReturnValue == false || 
	          oserLogger.getSerialNumber().compareTo(params.m_strLoggerSerialNumber) != 0)
	      {
	         if (params.m_iReturnStatusCode != 0)
	         {
	            oserLogger.m_iLastStatus = params.m_iReturnStatusCode;
	         } 
	         else
	         {
	            messenger.setPercentComplete(0);
	            messenger.setErrorCode(OMessageLibrary.LOGGER_SERIAL_NUMBER_MISMATCH);
	            messenger.setTaskComplete();
	            return;
	         }
	      }
	      try
	      {
	         // The status flags read here decide whether the logger must be stopped below. If they
	         // cannot be read, the launch stops.
	         if (logger.readLoggerStatus() == false)
	         {
	            String strMessage = OMessageLibrary.getMessage(oserLogger.m_iLastStatus);
	            oserLogger.getOnsetSystem().writeLoggingMessage(strMessage);
            
	            messenger.setPercentComplete(0);
	            messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	            messenger.setTaskComplete();
	            return;
	         }
       
	      } catch (Exception e)
	      {
	         messenger.setPercentComplete(0);
	         messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	         messenger.setTaskComplete();
	         return;
	      }
      
	      // if the logger is in on-hold, delayed-start, or running mode, stop it first:
	      if ((oserLogger.m_bStatusDelay || oserLogger.m_bStatusOnHold || oserLogger.m_bStatusLaunched) &&
	            oserLogger.stopLogger() == false)
	      {
	         messenger.setPercentComplete(0);
	         messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	         messenger.setTaskComplete();
	         return;
	      }
      
	      now = oserLogger.getLaunchParameters().getNewLaunchTime();
	      df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
	                                          DateFormat.FULL);
	      df.setTimeZone(now.getTimeZone());
	      logger.getOnsetSystem().writeLoggingMessage(
	            "New launch time = " + df.format(now.getTime()));
      
	      switch (oserLogger.getLaunchParameters().getLaunchType())
	      {
	         case 1:
	         case 3:
	            calLaunch = Calendar.getInstance();
	            // Whole seconds from now until the requested start. For example, a start 90.4 s ahead
	            // gives 90. A start in the past or at the current second becomes an immediate start
	            // with a 1-second delay, and the stored launch time is reset to now.
	            iTimeInSecs = (int)((now.getTimeInMillis() / 1000) - (calLaunch.getTimeInMillis() / 1000));
	            logger.getOnsetSystem().writeLoggingMessage(
	                  "Start time msecs = " + now.getTimeInMillis() +
	                  ", Current time msecs = " + calLaunch.getTimeInMillis());
	            if (iTimeInSecs <= 0)
	            {
	               iTimeInSecs = 1;
	               now = calLaunch;
	               oserLogger.getLaunchParameters().setNewLaunchTime(now);
	               logger.setCreationDate(now);
	            }
            
	            oserLogger.getLaunchParameters().setDelay(iTimeInSecs);
	            // Moves the shared Calendar back by the delay, so it ends up holding the current time
	            // rather than the start time.
	            now.add(Calendar.SECOND, -iTimeInSecs);
	            break;

	         case 2:
	            oserLogger.getLaunchParameters().setDelay(0);
	            calLaunch = Calendar.getInstance();
	            break;

	         // Launch types other than 1, 2 and 3 get a fixed delay of 1 second.
	         default:
	            oserLogger.getLaunchParameters().setDelay(1);
	            break;
	      }

	      iIndex = oserLogger.writeLCommand();
	      if (iIndex == -1)
	      {
	         messenger.setPercentComplete(0);
	         messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	         messenger.setTaskComplete();
	         return;
	      }
      
	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set the logger's clock");
      
	      // Write first 1/2 of launch parameters.
	      iDescLength =
	         Math.min(oserLogger.getLaunchParameters().getLaunchDescription().getBytes().length,
	                  41);

	      // Layout is 33 fixed bytes, then the description, then a NUL. A 10-byte description gives 44
	      // bytes and a 41-byte one gives 75. Bytes 4 to 7 and any bytes not set below stay zero from
	      // allocation.
	      byLaunchParams = new byte[iDescLength + 33 + 1];
	      // The index returned by the L command is stored big-endian in bytes 0 to 3.
	      byLaunchParams[0] = (byte) (iIndex >> 24);
	      byLaunchParams[1] = (byte) (iIndex >> 16);
	      byLaunchParams[2] = (byte) (iIndex >> 8);
	      byLaunchParams[3] = (byte) iIndex;
	      // Bytes 8 to 11 hold that index plus the delay in seconds, also big-endian. For index 1000
	      // and delay 90, that is 1090.
	      iIndex += oserLogger.getLaunchParameters().getDelay();
	      byLaunchParams[8] = (byte) (iIndex >> 24);
	      byLaunchParams[9] = (byte) (iIndex >> 16);
	      byLaunchParams[10] = (byte) (iIndex >> 8);
	      byLaunchParams[11] = (byte) iIndex;
	      // The logging interval is cast to int and stored as a 16-bit big-endian value. Higher bits
	      // are dropped.
	      byLaunchParams[12] = (byte) (((int) oserLogger.getLaunchParameters().getLoggingInterval() >> 8) & 0xFF);
	      byLaunchParams[13] = (byte) (int) oserLogger.getLaunchParameters().getLoggingInterval();
	      byLaunchParams[14] = (byte) oserLogger.getLaunchParameters().getSubInterval();
	      // Launch type 2 sets flag byte 15.
	      if (oserLogger.getLaunchParameters().getLaunchType() == 2)
	      {
	         byLaunchParams[15] = 1;
	      } else
	      {
	         byLaunchParams[15] = 0;
	      }
	      if (oserLogger.getLaunchParameters().getWrapEnabled() == true)
	      {
	         byLaunchParams[16] = 1;
	      } else
	      {
	         byLaunchParams[16] = 0;
	      }
	      if (((OLoggerOSER)logger).hasStateBattery())
	      {
	         byLaunchParams[17] = 1; // logger has state battery
	      } else
	      {
	         byLaunchParams[17] = 0; // logger does not have state battery
	      }
	      byLaunchParams[18] = 0;
	      byLaunchParams[19] = 0;
	      byLaunchParams[20] = 0;
	      byLaunchParams[21] = 0;
	      byLaunchParams[22] = 0;
	      byLaunchParams[23] = 0;
	      byLaunchParams[24] = 0;
	      byLaunchParams[25] = 0;
	      byLaunchParams[26] = 0;
	      byLaunchParams[27] = 0;
	      // units flag
	      if (logger.getOnsetSystem().getMilebexFrame().getUnitsPreference() == true)
	      {
	          byLaunchParams[28] = 0;
	      } else
	      {
	          byLaunchParams[28] = 1;
	      }
	      byLaunchParams[29] = 0;
	      byLaunchParams[30] = 0;
	      // The current UTC offset of the default time zone, in minutes and including DST. It is
	      // stored as a 16-bit two's-complement value. For example, UTC-5 is -300, stored as 0xFE
	      // 0xD4.
	      iTZOffset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / (60 * 1000);
	      byLaunchParams[31] = (byte) ((iTZOffset >> 8) & 0xFF);
	      byLaunchParams[32] = (byte) iTZOffset;
	      byNullTerminatedBytes = oserLogger.getLaunchParameters().getLaunchDescription().getBytes();
	      for (iCounter = 0; iCounter < iDescLength; iCounter++)
	      {
	         byLaunchParams[iCounter+33] = byNullTerminatedBytes[iCounter];
	      }
      
	      // After the loop iCounter equals iDescLength, so the NUL lands in the last slot of the
	      // array.
	      byLaunchParams[iCounter+33] = '\0';
      
	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up LAUNCH_PARAM_DATA launch parameters to copy");

	      // sanity check to make sure the sensors can still be read from the logger
	      try
	      {
	         ((OLoggerOSER)logger).setUpChannelsFromLogger(false);
	      } catch (Exception ex)
	      {
	      }
	      arrChannels = logger.getChannels();
	      if (arrChannels.size() == 0)
	      {
	         logger.getOnsetSystem().writeLoggingMessage(
	               "No channels found during launch");
	         try
	         {
	            ((OLoggerOSER)logger).setUpChannelsFromLogger(false);
	            arrChannels = logger.getChannels();
	            logger.getOnsetSystem().writeLoggingMessage(
	                  "Second channel read produced " + arrChannels.size() + " sensors");
	         } catch (Exception ex)
	         {
	         }         
	      }
	      // Builds m_strLocations from the channel list. That list is then pruned so only sensors
	      // actually present keep a location.
	      oserLogger.fillInLocationsCollection(arrChannels);

	      //remove the saved sensor locations associated 
	      //with sensors that can no longer be found
	      boolean blnSensorFound;
	      int iChannelIndex, iLocationIndex;
	      String[] locationRecs;
	      // Walks backwards, so removing an entry does not shift the entries still to be checked.
	      for (iLocationIndex = oserLogger.m_strLocations.size()-1; iLocationIndex >= 0; iLocationIndex--)
	      {
	         locationRecs = (String[]) oserLogger.m_strLocations.get(iLocationIndex);
	         blnSensorFound = false;
	         for (iChannelIndex = 0; iChannelIndex < arrChannels.size(); iChannelIndex++)
	         {
	            chnl = (OChannel) arrChannels.get(iChannelIndex);
	            // Only OMeasurementH21 channels can match a location. A location whose serial appears
	            // on no such channel is dropped.
	            if (chnl.getMeasurementObj() instanceof OMeasurementH21)
	            {
	               h21 = (OMeasurementH21) chnl.getMeasurementObj();
	               if (h21.getSerialNumber().equals(locationRecs[0]))
	               {
	                  blnSensorFound = true;
	                  break;
	               }
	            }
	         }
	         if (!blnSensorFound)
	         {
	            logger.getOnsetSystem().writeLoggingMessage(
	                  "Didn't find sensor with serial " + locationRecs[0]);
	            oserLogger.m_strLocations.remove(iLocationIndex);
	         }
	      }

	      // The locations tag starts with ID bytes 0x81 0x06, followed by two length bytes. The top
	      // bit of the first length byte marks the long length form.
	      byLocations = new byte[1894];
	      byLocations[0] = (byte) -127; // 0x81
	      byLocations[1] = (byte) 6;
	      byLocations[2] = (byte) 0x80;
	      byLocations[3] = (byte) 0;
	      iIndex = 4;
	      logger.getOnsetSystem().writeLoggingMessage(
	            "Begin location strings, count = " + 
	            oserLogger.m_strLocations.size());
	      for (iLocationIndex = 0; iLocationIndex < oserLogger.m_strLocations.size(); iLocationIndex++)
	      {
	         locationRecs = (String[]) oserLogger.m_strLocations.get(iLocationIndex);
	         logger.getOnsetSystem().writeLoggingMessage(
	               "Processing location string " + iLocationIndex + 
	               ", index=" + iIndex);
	         if (locationRecs != null)
	         {
	            // Each record is a 4-byte big-endian serial, one byte from field 1, then the field-2
	            // string padded with 0x1B up to 30 bytes, then a NUL. A 12-byte string gives 5 + 30 +
	            // 1 = 36 bytes. Strings of 30 bytes or more are not padded, so the record grows. The
	            // serial must parse as an int.
	            iCounter = Integer.parseInt(locationRecs[0]);
	            byLocations[iIndex] = (byte)(iCounter >>> 24);
	            byLocations[iIndex+1] = (byte) (iCounter >> 16);
	            byLocations[iIndex+2] = (byte) (iCounter >> 8);
	            byLocations[iIndex+3] = (byte) iCounter;
	            byLocations[iIndex+4] = (byte) Integer.parseInt(locationRecs[1]);
	            iIndex += 5;
	            byNullTerminatedBytes = locationRecs[2].getBytes();
	            logger.getOnsetSystem().writeLoggingMessage(
	                  "Location string is " +
	                  byNullTerminatedBytes.length + " bytes");
	            //write the string
	            for (iCounter = 0; iCounter < byNullTerminatedBytes.length; iCounter++)
	            {
	               byLocations[iIndex++] = byNullTerminatedBytes[iCounter];
	            }
	            // pad to 30 chars
	            if (iCounter < 30)
	            {
	               for (; iCounter < 30; iCounter++)
	               {
	                  byLocations[iIndex++] = 0x1B; // escape char
	               }
	            }
	            byLocations[iIndex++] = '\0';
	         }
	      }
	      // we have measured the locations block's size, now tag it
	      iStatus = iIndex - 4;
	      byLocations[2] = (byte)(byLocations[2] + ((iStatus >> 8) & 0x7)) ;
	      byLocations[3] = (byte) iStatus;
      
	      // copy the locations block into the cached header
	      int iFlashAddress = oserLogger.m_iUserAreaStart;
	      for (iCounter = 0; iCounter < iIndex; iCounter++)
	      {
	         oserLogger.m_byLoggerHeader[iFlashAddress] = byLocations[iCounter];
	         iFlashAddress += 1;
	      }
	      iLocParamBytesToWrite = iIndex;

	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up locations to copy");

	      // Total byte count for progress reporting: the launch parameters,
	      // the locations block and the fixed tag overhead.
	      iTotalBytes = byLaunchParams.length + 
	                    iLocParamBytesToWrite + 10 + 
	                    4 + 4 + 1 + 1; 
      
	      if (oserLogger.m_strUserNotes != null)
	      {
	         iTotalBytes += oserLogger.m_strUserNotes.getBytes().length;
	      }
	      if (logger.isConfigurable())
	      {
	         iTotalBytes += 10; // for the log batt. flag set command
	      }

	      strUserName = System.getProperty("user.name");
	      // An empty user.name falls back to a fixed text, so the username tag is never empty.
	      if (strUserName.length() <= 0)
	      {
	         strUserName = "Unknown username";
	      }
	      iUserNameLength = strUserName.length();
	      // Adds the username bytes plus 3 bytes of overhead.
	      iTotalBytes += iUserNameLength + 3; // 3 for the letter B, prefix byte, and delim
      
	      // find and remove all the DA parameters not referring to a known sensor
	      boolean blnTagFound[] = new boolean[logger.getLaunchParameters().getDA_Params().size()];
	      OLDataAssistantParamsX
	         da = null;
	      for (iCounter = 0; iCounter <  logger.getLaunchParameters().getDA_Params().size(); iCounter++)
	      {
	         da = (OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(iCounter);
	         for (iIndex = 0; iIndex < arrChannels.size(); iIndex++)
	         {
	            chnl = (OChannel) arrChannels.get(iIndex);
	            if (chnl != null && chnl.getSerialNumber() != null)
	            {
	               if (da.getSerialNumber().equals(chnl.getSerialNumber()) &&
	                   Integer.parseInt(da.getSubSerialNumber()) == 
	                   chnl.getSubSensorNumber())
	               {
	                  blnTagFound[iCounter] = true;
	               }
	            }
	         }
	      }
	      // Removes from the end, so the indices in blnTagFound still line up with the list.
	      for (iCounter = blnTagFound.length - 1; iCounter >= 0; iCounter--)
	      {
	         if (blnTagFound[iCounter] == false)
	         {
	            da = (OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(iCounter);
	            logger.getOnsetSystem().writeLoggingMessage(
	                  "OLaunch: removing " + da.getNewSeriesName() + " (" +
	                  da.getSerialNumber() + ", " +
	                  da.getSubSerialNumber() + ") from the DA Parameter set collection"
	                  );
	            logger.getLaunchParameters().getDA_Params().remove(iCounter);
	         }
	      }
      
	      iNumDATags = logger.getLaunchParameters().getDA_Params().size();
	      logger.getOnsetSystem().writeLoggingMessage(
	            "OLaunch: handling " + iNumDATags + " DA Parameter sets");
	      if ( iNumDATags > 0)
	      {
	         for (iCounter = 0; iCounter < iNumDATags; iCounter++)
	         {
	            iTotalDATagBytes += ((OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(iCounter)).getFixedSize();
	         }
	      }
      
	      // add DA Params tag size header
	      iTotalBytes += iTotalDATagBytes + 33 * iNumDATags;

	      iNumFilterParams = logger.getLaunchParameters().getFilter_Params().size();
	      logger.getOnsetSystem().writeLoggingMessage(
	            "OLaunch: handling " + iNumFilterParams + " Filters Parameter sets");
	      if ( iNumFilterParams > 0)
	      {
	         for (iCounter = 0; iCounter < iNumFilterParams; iCounter++)
	         {
	            iTotalFilterBytes += ((OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(iCounter)).getFixedSize();
	         }
	      }
		  // no tag header
	      iTotalBytes += iTotalFilterBytes;
      
	      logger.getOnsetSystem().writeLoggingMessage(
	            "OLaunch: Total bytes to write: " + iTotalBytes);

	      // Keep track of the amount written so we can report to the messenger.
	      iBytesWritten = 0;
      
	      // Allocate 10 byte buffer for writing command.
	      byBuffer = new byte[iBlockSize];

	      // Write first 1/2 of launch parameters.
	      // Flash memory address where parameters are stored on the logger.
	      iOffset = 0;

	      // Finds tag 30 in the cached header. The data starts after a 2-byte header, or a 3-byte
	      // header when the long-length flag bit is set in the byte after the ID.
	      iIndex = oserLogger.getTagIndex(30, oserLogger.m_byLoggerHeader, 4);
	      if ((oserLogger.m_byLoggerHeader[iIndex+1] & 0x80) > 0)
	      {
	         iIndex = iIndex + 3;
	      } else
	      {
	         iIndex = iIndex + 2;
	      }
      
	      while (iOffset < byLaunchParams.length)
	      {
	         // Number of bytes written set to next full block.
	         iCounter = iBlockSize;
	         // True when 10 or fewer bytes remain, so the last chunk is just the remainder. A 44-byte
	         // array is written as 10, 10, 10, 10 and 4 bytes.
	         if (iOffset + (iBlockSize - 1) >= byLaunchParams.length)
	         {
	            // Write whatever is remaining up to the end of the byte array.
	            iCounter = byLaunchParams.length - iOffset;
	         }

	         System.arraycopy(byLaunchParams, iOffset, byBuffer, 0, iCounter);
            
	         // Write to the logger using B Command.
	         iStatus = oserLogger.writeBCommand((long) iIndex + iOffset, iCounter, byBuffer);
	         if (iStatus != 0)
	         {
	            messenger.setPercentComplete(0);
	            messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	            messenger.setTaskComplete();
	            return;
	         }

	         // Advance iOffset to next set of bytes to write.
	         iOffset += iCounter;

	         iBytesWritten += iCounter;
	         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
	      }
      
	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launch params");

	      // Now write the OS-ER specific parts of the launch parameters.
	      byTagHeader = new byte[2];
	      if (logger.isConfigurable())
	      {
	         if (oserLogger.getLaunchParameters().getLogBattery())
	         {
	            byTagHeader[0] = (byte) 1;
	         } else
	         {
	            byTagHeader[0] = (byte) 0;
	         }
         
	         // It's okay if the J command fails.
	         iStatus = oserLogger.writeJCommand();
	         if (iStatus == 0)
	         {
	            // The battery flag goes 3 bytes past the start of tag 33077.
	            iStatus = oserLogger.writeBCommand(oserLogger.getTagIndex(33077, oserLogger.m_byLoggerHeader, 4) + 3L, 1, byTagHeader);
	            if (iStatus != 0)
	            {
	               messenger.setPercentComplete(0);
	               messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	               messenger.setTaskComplete();
	               return;
	            }
            
	            iBytesWritten++;
	            messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
	         }
	         logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote log battery flag");
	      }

	      iStatus = oserLogger.writeACommand(((OLoggerOSER)logger).getProgramNumber());
	      if (iStatus == 0)
	      {
	         byTagHeader = new byte[1];
	         // Byte 3 of the A response is compared with the high byte of the launch parameters'
	         // version number. Tag 2 is rewritten only when they differ.
	         byTagHeader[0] = oserLogger.m_objResponseData.m_byLoggerData[3];
	         if (byTagHeader[0] != (logger.getLaunchParameters().getVersionNumber() >> 8))
	         {
	            // Need to write the firmware revision.
	            iStatus = oserLogger.writeJCommand();
	            if (iStatus == 0)
	            {
	               iStatus = oserLogger.writeBCommand(oserLogger.getTagIndex(2, oserLogger.m_byLoggerHeader, 4) + 2L, 1, byTagHeader);
	               if (iStatus != 0)
	               {
	                  messenger.setPercentComplete(0);
	                  messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	                  messenger.setTaskComplete();
	                  return;
	               }
	               logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote firmware version");
	               iBytesWritten++;
	               messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
	            }
	         }
	      }
      
	      // Now write the array of updated and new locations.
	      iFlashAddress = oserLogger.m_iUserAreaStart;
	      byBuffer = new byte[iBlockSize];
	      iOffset = 0;
	      //the locations, including the header, are located in byLocations
	      while (iOffset < iLocParamBytesToWrite)
	      {
	         // Number of bytes written set to next full block.
	         iCounter = iBlockSize;
	         // Copies up to 10 bytes. On the last pass iCounter becomes the number actually copied.
	         for (iIndex = 0; iIndex < iBlockSize; iIndex++)
	         {
	            // break on overflow condition
	            if (iOffset >= iLocParamBytesToWrite)
	            {
	               iCounter = iIndex;
	               break;
	            }
	            byBuffer[iIndex] = byLocations[iOffset++]; 
	         }

	         // Write to the logger using B Command.
	         iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
	         if (iStatus != 0)
	         {
	            messenger.setPercentComplete(0);
	            messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	            messenger.setTaskComplete();
	            return;
	         }
	         iBytesWritten += iCounter;
	         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
	         iFlashAddress += iCounter;
	      }
      
	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote locations");

	      // write the deployment notes tag's beginning
	      byBuffer = new byte[iBlockSize];
	      // Deployment notes tag 0x34 with a zero long-form length. The real length is written after
	      // the body, once it is known.
	      byBuffer[0] = 0x34;
	      byBuffer[1] = (byte)0x80;
	      byBuffer[2] = (byte)0;
	      iStatus = oserLogger.writeBCommand(iFlashAddress, 3,byBuffer);
	      if (iStatus != 0)
	      {
	         messenger.setPercentComplete(0);
	         messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	         messenger.setTaskComplete();
	         return;
	      }

	      iBytesWritten += iBlockSize;
	      messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
      
	      // Remembers where the two length bytes sit so they can be patched later.
	      iDeployNotesIndex =  iFlashAddress + 1;  // length bytes go here
	      iFlashAddress += 3; // point to the body of the tag 
      
	      // Now write the deployment notes      
	      strDeployNotes = launchParameters.getDeployNotes() + '\0';
	      byNullTerminatedBytes = strDeployNotes.getBytes();
	      iByteIndex = iIndex = 0;
	      byBuffer = new byte[iBlockSize];
	      iBytesReadIn = 0;
	      while (iByteIndex < byNullTerminatedBytes.length)
	      {
	         // Number of bytes written set to next full block.
	         iCounter = iBlockSize;
	         for (iIndex = 0; iIndex < iBlockSize; iIndex++)
	         {
	            // break on overflow condition
	            if (iByteIndex >= byNullTerminatedBytes.length)
	            {
	               iCounter = iIndex;
	               break;
	            }
	            byBuffer[iIndex] = byNullTerminatedBytes[iByteIndex++]; 
	         }

	         // Write to the logger using B Command.
	         iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
	         if (iStatus != 0)
	         {
	            messenger.setPercentComplete(0);
	            messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	            messenger.setTaskComplete();
	            return;
	         }
	         iBytesWritten += iBlockSize;
	         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
	         iBytesReadIn += iCounter;
	         iFlashAddress += iCounter;
	      }
      
	      // write deployment notes length at deployment notes tag
	      byBuffer = new byte[2];
	      // Long-form length: top bit set, then 15 bits big-endian. A body of 300 bytes gives 0x81
	      // 0x2C.
	      iStatus = iBytesReadIn;
	      byBuffer[0] &= 0x00;
	      byBuffer[0] |= 0x80; // top bit is 1
	      byBuffer[0] |= ((byte)(iStatus >> 8) & 0x7F);
	      byBuffer[1] = (byte)iStatus;
	      iStatus = oserLogger.writeBCommand(iDeployNotesIndex, 2, byBuffer);
	      if (iStatus != 0)
	      {
	         messenger.setPercentComplete(0);
	         messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	         messenger.setTaskComplete();
	         return;
	      }

	      iBytesWritten += 2;
	      messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));

	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote deployment notes");

	      // write the launch username tag
	      byUserName = new byte[2+iUserNameLength];
	      byUserName[0] = 0x42; // letter B
	      byUserName[1] = (byte) iUserNameLength;
	      iIndex = 0;
	      iOffset = 2;
	      while (iIndex < iUserNameLength)
	      {
	         byUserName[iOffset++] = strUserName.getBytes()[iIndex];
	         iIndex += 1;
	      }
	      iByteIndex = iIndex = 0;
	      byBuffer = new byte[iBlockSize];
	      while (iByteIndex < byUserName.length)
	      {
	         // Number of bytes written set to next full block.
	         iCounter = iBlockSize;
	         for (iIndex = 0; iIndex < iBlockSize; iIndex++)
	         {
	            // break on overflow condition
	            if (iByteIndex >= byUserName.length)
	            {
	               iCounter = iIndex;
	               break;
	            }
	            byBuffer[iIndex] = byUserName[iByteIndex++]; 
	         }

	         // Write to the logger using B Command.
	         iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
	         if (iStatus != 0)
	         {
	            messenger.setPercentComplete(0);
	            messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	            messenger.setTaskComplete();
	            return;
	         }
	         iBytesWritten += iCounter;
	         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
	         iFlashAddress += iCounter;
	      }

	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launching username");
      
	      // No DA tag is written when every DA set was removed above.
	      if (iTotalDATagBytes > 0)
	      {
	         // tag size covers the per-set headers, the fixed and the variable parts
	         iTagSize = 33 * iNumDATags + iTotalDATagBytes;
	         for (iCounter = 0; iCounter < iNumDATags; iCounter++)
	         {
	            iTagSize += ((OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(iCounter)).getVariableTagSize();
	         }
	         byTagHeader = new byte[4];
	         tagData = new byte[iTagSize];
	         // set the next 2 IDs here
	         byTagHeader[0] = (byte) 0x81;
	         byTagHeader[1] = 0x7a; // for data assistant

	         // now, convert the parameter objects into an array of bytes
	         iTagDataLength = OLoggerUSB.writeDATagData(tagData, null, logger.getLaunchParameters().getDA_Params());
	         // A zero or negative length writes nothing for this tag.
	         if (iTagDataLength > 0) // number of bytes
	         {
	            byTagHeader[2] = (byte)((0x01 << 7) & 0xFF);
	            byTagHeader[2] |= (byte)((iTagDataLength >> 8) & 0x7F);
	            byTagHeader[3] = (byte)iTagDataLength;
	            iStatus = oserLogger.writeBCommand(iFlashAddress, byTagHeader.length, byTagHeader);
	            if (iStatus != 0)
	            {
	               messenger.setPercentComplete(0);
	               messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	               messenger.setTaskComplete();
	               return;
	            }
	            iBytesWritten += byTagHeader.length;
	            iFlashAddress += byTagHeader.length;
            
	            iByteIndex = 0;
	            // rewrite the byBuffer again
	            byBuffer = new byte[iBlockSize];
	            while (iByteIndex < iTagDataLength)
	            {
	               // Write block size chunks
	               iCounter = Math.min(iTagDataLength - iByteIndex,byBuffer.length);
	               System.arraycopy(tagData, iByteIndex, byBuffer, 0, iCounter);
               
	               iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
	               if (iStatus != 0)
	               {
	                  messenger.setPercentComplete(0);
	                  messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	                  messenger.setTaskComplete();
	                  return;
	               }
	               iFlashAddress += iCounter;
	               iByteIndex += iCounter;
	               iBytesWritten += iCounter;
	               messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
	            }
	         }
	         messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
	      }


	      if (iTotalFilterBytes > 0)
	      {
	         iTagSize = 0;
	         for (iCounter = 0; iCounter < iNumFilterParams; iCounter++)
	         {
	            iTagSize += ((OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(iCounter)).getFixedSize();
	         }
	         byTagHeader = new byte[4];
	         byFilterTagData = new byte[iTagSize];
	         // set the next 2 IDs here
	         byTagHeader[0] = (byte) 0x81;
	         byTagHeader[1] = (byte) 0x7b; // for filters

	         // now, convert the parameter objects into an array of bytes
	         iTagDataLength = OLoggerUSB.writeFiltersTagData(byFilterTagData, null, logger.getLaunchParameters().getFilter_Params());
	         if (iTagDataLength > 0) // number of bytes
	         {
	            byTagHeader[2] = (byte)((0x01 << 7) & 0xFF);
	            byTagHeader[2] |= (byte)((iTagDataLength >> 8) & 0x7F);
	            byTagHeader[3] = (byte)iTagDataLength;
	            iStatus = oserLogger.writeBCommand(iFlashAddress, byTagHeader.length, byTagHeader);
	            if (iStatus != 0)
	            {
	               messenger.setPercentComplete(0);
	               messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	               messenger.setTaskComplete();
	               return;
	            }
	            iBytesWritten += byTagHeader.length;
	            iFlashAddress += byTagHeader.length;
	            iByteIndex = 0;
	            // rewrite the byBuffer again
	            byBuffer = new byte[iBlockSize];
	            while (iByteIndex < iTagDataLength)
	            {
	               // Write block size chunks
	               iCounter = Math.min(iTagDataLength - iByteIndex,byBuffer.length);
	               System.arraycopy(byFilterTagData, iByteIndex, byBuffer, 0, iCounter);
               
	               iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
	               if (iStatus != 0)
	               {
	                  messenger.setPercentComplete(0);
	                  messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	                  messenger.setTaskComplete();
	                  return;
	               }
	               iFlashAddress += iCounter;
	               iByteIndex += iCounter;
	               iBytesWritten += iCounter;
	               messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
	            }
	         }
	         messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
	      }
      
      
	      // Update the header with the pointer to free space.
	      byTagHeader = new byte[4];
	      iIndex = iFlashAddress;
	      byTagHeader[0] = (byte) (iIndex >> 16);
	      byTagHeader[1] = (byte) (iIndex >> 8);
	      byTagHeader[2] = (byte) iIndex; 
	      byTagHeader[3] = (byte) 0;
     
	      // The pointer sits 20 bytes into tag 30, or 21 when the flag bit is set in the tag's first
	      // byte.
	      iIndex = oserLogger.getTagIndex(30, oserLogger.m_byLoggerHeader, 4);
	      if ((oserLogger.m_byLoggerHeader[iIndex] & 0x80) > 0)
	      {
	         iIndex = iIndex + 21;
	      } else
	      {
	         iIndex = iIndex + 20;
	      }
	      iStatus = oserLogger.writeBCommand(iIndex, byTagHeader.length, byTagHeader);
	      if (iStatus != 0)
	      {
	         messenger.setPercentComplete(0);
	         messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
	         messenger.setTaskComplete();
	         return;
	      }
      
	      iBytesWritten += byTagHeader.length;
	      messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
	      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Done writing header");
	      // Launch type 4 writes all the settings but sends no start command.
	      if (launchParameters.getLaunchType() != 4)
	      {
	         logger.getOnsetSystem().writeLoggingMessage("OLaunch: Sending launch command");
	         iStatus = oserLogger.writeFCommand();
	         if (iStatus == 0)
	         {
	            // allow the logger some time to switch to on hold/delayed status
	            try
	            {
	               // Gives the logger 500 ms to switch to on-hold or delayed status before the status
	               // is read back.
	               Thread.sleep(500);
	            } catch (Exception ex)
	            {
	            }
	            try
	            {
	               // Errors are ignored here. The status read only feeds the log message below.
	               oserLogger.readLoggerStatus();
	            } catch (OException oe)
	            {
	            }
	            if (!oserLogger.isOnTrigger())
	            {
	               oserLogger.getOnsetSystem().writeLoggingMessage("Logger started");
	            } else
	            {   
	               oserLogger.getOnsetSystem().writeLoggingMessage("Logger on hold pending a button start");
	            }
	            try
	            {
	               // keep the newly modified real-time data up to date
	               oserLogger.getLoggerInfo(null);
	            } catch (Exception ec)
	            {
	               oserLogger.getOnsetSystem().writeLoggingMessage("Error getting logger info");
	            }
	         } else
	         {
	            messenger.setPercentComplete(0);
	            messenger.setErrorCode(OMessageLibrary.COULD_NOT_LAUNCH_LOGGER);
	            messenger.setTaskComplete();
	            return;
	         }
	      }
         
	      logger.postLaunchProcessing();
         
	      iStatus = oserLogger.writeICommand();
	      logger.getOConnect().close();
	      messenger.setPercentComplete(100);
	      messenger.setTaskComplete();
	   }
  
	}

	/**
	 * Reads logger memory from the previous EOF to the current EOF, following one wrap of circular
	 * memory, finds the new EOF marker and parses the new samples.
	 */
	public static class OPartialReadout extends Thread {
	    private OLoggerOSER               device      = null;
	    private OMessenger          messenger   = null;
	    private OLoggerOSER    logger      = null;
    
	    private int                 startByteAddress;
	    private int                 bitOffset;
	    private OLogger.OPartialReadoutInfo readoutInfo;

	    protected OPartialReadout(OLoggerOSER device,
	                                          OMessenger messenger,
	                                          OLoggerOSER logger,
	                                          OLogger.OPartialReadoutInfo readoutInfo) {

	        this.device = device;
	        this.messenger = messenger;
	        this.logger  = logger;
	        // The previous EOF is stored as a bit address; it splits into byte address and bit within
	        // that byte, e.g. 2053 gives byte 256, bit 5.
	        startByteAddress = (int) (readoutInfo.getPreviousEOF() / 8);
	        bitOffset = (int) (readoutInfo.getPreviousEOF() % 8);
	        this.readoutInfo = readoutInfo;
	    }

	    @Override
	    public void run() {
	        int   currentAddressStydy = 0;   
	        int   iRetryCounter    = 0;
	        int   iBytesRead       = 0;
	        int   percentLast      = 0;
	        int   iBlockCount      = 0, currentAddressStatic;
	        int   iCurrentAddress  = startByteAddress;
	        int   iRecordSize      = 0;
	        int   iEOFCurrentBlock = -1;
	        int   wrapbufferoffset = 0;
	        boolean bWrapDetected    = false;
	        boolean done              = false;
	        try{
	            logger.getLoggerInfo(null);
	        }catch (OException oException) {
	            readoutInfo.setErrorCode(1);
	            messenger.setErrorCode(1);
	            messenger.setTaskComplete();
	            return;
	        }
	        int iSODAddress = logger.getStartOfData();
	        logger.getOnsetSystem().writeLoggingMessage(
	                "Starting the partial readout, previous EOF bit address=" 
	                + readoutInfo.getPreviousEOF() + ", byte address="
	                + startByteAddress + ", bit offset in EOF byte=" + bitOffset);
        
	        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                "Wrap counts in objInfo: Previous=" 
	                + readoutInfo.getPreviousWrapCount() + ", New=" 
	                + readoutInfo.getNewWrapCount());
                                    
        
	        // This code stays set on readoutInfo unless a later step replaces it.
	        readoutInfo.setErrorCode(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
        
	        // A different deployment count means the logger was relaunched, so the saved EOF no longer
	        // points into this data.
	        if(readoutInfo.getPreviousDepCount() != logger.getDeploymentCount()) {
	            readoutInfo.setErrorCode(OMessageLibrary.ERROR_LOGGER_HAS_BEEN_RELAUNCHED);
	            messenger.setErrorCode(OMessageLibrary.ERROR_LOGGER_HAS_BEEN_RELAUNCHED);
	            messenger.setTaskComplete();
	            return;
	        }

	        //wrap count check
	        readoutInfo.setNewWrapCount(logger.getLaunchParameters().getWrapCount());
	        if(logger.getLaunchParameters().getWrapCount() 
	                               > readoutInfo.getPreviousWrapCount())
	        {
	            bWrapDetected = true;
	            logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                    "Wrap count from logger header=" 
	                    + logger.getLaunchParameters().getWrapCount() 
	                    + ", exceeds previous wrap count=" 
	                    + readoutInfo.getPreviousWrapCount());
	            // More than one wrap since the last readout means older unread data has been
	            // overwritten.
	            if(logger.getLaunchParameters().getWrapCount() 
	                          > readoutInfo.getPreviousWrapCount()+1)
	            {
	                readoutInfo.setErrorCode(OMessageLibrary.ERROR_TOO_LONG_BETWEEN_READOUTS);
	                messenger.setErrorCode(OMessageLibrary.ERROR_TOO_LONG_BETWEEN_READOUTS);
	                messenger.setTaskComplete();
	                return;
	            }
	            // With a wrap and no saved EOF there is no position to continue from.
	            if(readoutInfo.getPreviousEOF() == 0) // no previous EOF to continue from
	            {
	                readoutInfo.setErrorCode(OMessageLibrary.ERROR_LOGGER_WRAPPED_BEFORE_READ);
	                messenger.setErrorCode(OMessageLibrary.ERROR_LOGGER_WRAPPED_BEFORE_READ);
	                messenger.setTaskComplete();
	                return;
	            }
	        }        
	        // end of wrap count check
        
	        logger.getOnsetSystem().writeLoggingMessage(
	                "Start of readout - Current time=" 
	                + SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
	                                                   DateFormat.FULL)
	                                  .format(Calendar.getInstance().getTime()));
	        int     iCurrentEOFAddress;
	        int     iStartBlockAddress;
	        int     iOffsetIntoStaticBuffer;
	        byte[]  byFullDataBuff;
	        try {
	            iCurrentEOFAddress = logger.getDatafilePtr();
	            logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                   "Current EOF ptr = " + iCurrentEOFAddress);
	            // Equal byte addresses mean nothing was logged since the last readout.
	            if(iCurrentEOFAddress == startByteAddress) {        // no new data
	                readoutInfo.setErrorCode(OMessageLibrary.LOGGER_NO_NEW_DATA);
	                messenger.setErrorCode(OMessageLibrary.LOGGER_NO_NEW_DATA);
	                messenger.setTaskComplete();
	                return;
	            }
	            int iRoundUp = startByteAddress%256;
	            // align the read to the start of the block holding the old EOF
	            if (iRoundUp>0) {
	               // Example: start byte 600 gives block address 512 and 168 bytes to the block end.
	               currentAddressStatic= (startByteAddress/256)<<8;
	               iRoundUp = 256-(startByteAddress%256);
	            }
	            else {
	               currentAddressStatic= startByteAddress;
	               iRoundUp = 256;
	            }
	            iStartBlockAddress = currentAddressStatic;
	            int lastBlockRead = currentAddressStatic /256;
            
	            int iMemorySize = logger.getNativeMemorySize();
	            int iMemorySizeStripPage = iMemorySize-256;
	            // Position of the old EOF byte inside the first block read, e.g. 600 - 512 = 88.
	            iOffsetIntoStaticBuffer = startByteAddress-currentAddressStatic;
    
	            int remainingBytes;

	            if(bWrapDetected) {
	               // This partial readout has to account for the full size of
	               // memory after the wrap
	               remainingBytes =  64 +
	                  (logger.getMaxMemorySize()-currentAddressStatic) +
	                  (iCurrentEOFAddress - iSODAddress);
	            }
	            else {
	               // Used only to scale the progress percentage.
	               remainingBytes = iCurrentEOFAddress - currentAddressStatic;
	            }
	            byFullDataBuff = new byte[logger.getMaxMemorySize()];

	            int iPromptWriteAddress = 0;

	            while (!done) {
	                if (messenger.getWorkerQuit()) {
	                    messenger.setErrorCode(OMessageLibrary.USER_CANCELLED_ACTION);
	                    messenger.setPercentComplete(0);
	                    messenger.setTaskComplete();
	                    return;
	                }                
               
	                // A failed or empty read is logged and the same address is retried with no retry
	                // limit.
	                if ((device.writeECommand(currentAddressStatic, 256) == 0)
	                        && (device.m_objResponseData.getResponseLength() > 0))
	                {
	                    iRecordSize = device.m_objResponseData.getResponseLength();
	                    iBytesRead += iRecordSize;
	                    logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                            "Read and copying " + iRecordSize 
	                            + " bytes from logger ");
	                    try {
	                         byFullDataBuff = OSwingUtilities.arrayCopyAndGrow(
	                         device.m_objResponseData.m_byLoggerData,0,
	                         byFullDataBuff, iPromptWriteAddress, iRecordSize );
	                    } catch(Exception aioobe) {
	                        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                                "Array index out of bounds - Response Length: " 
	                                + logger.m_byResponse.length + " Image Length: "
	                                + byFullDataBuff.length + " Position: " 
	                                + (currentAddressStatic - iStartBlockAddress)
	                                + " Size: " + iRecordSize);
	                        messenger.setErrorCode(1);
	                        messenger.setTaskComplete();
	                        return;
	                    }

	                    if (logger.getOnsetSystem().getIntegerLogLevel() >= 3)
	                    {
	                        if(iBytesRead == 256) {
	                            device.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                                                     "Logging the data read from address=" 
	                                                     + currentAddressStatic);
	                            String sData = OSwingUtilities.byteArrayToString(
	                                    device.m_objResponseData.m_byLoggerData, 
	                                    iBytesRead, 16);
	                            device.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                                            "First data block in partial read:\n" 
	                                            + sData);
	                        }
	                    }

	                    // Last page of memory: check for overwritten data or a wrap
	                    if (currentAddressStatic == iMemorySizeStripPage) {
	                        iCurrentEOFAddress  = logger.getDatafilePtr();
	                        // Having already copied up to the last page while the EOF moved out of it
	                        // means the logger overwrote what is being read.
	                        if ((iPromptWriteAddress >= iMemorySizeStripPage)
	                                && ((iCurrentEOFAddress < currentAddressStatic)
	                                || (iCurrentEOFAddress > 
	                                              (currentAddressStatic+256)))) 
	                        {
	                            readoutInfo.setErrorCode(OMessageLibrary.DATA_TO_READ_EXCEEDS_LOGGER_MEM_SIZE);
	                            messenger.setErrorCode(OMessageLibrary.DATA_TO_READ_EXCEEDS_LOGGER_MEM_SIZE);
	                            messenger.setTaskComplete();
	                            return;                            
	                        }
	                        else if (!bWrapDetected &&
	                                 (iCurrentEOFAddress >= iMemorySizeStripPage))
	                        {                            
	                            done = true;                            
	                            readoutInfo.setStopped(!logger.isRunning());
	                            iEOFCurrentBlock = iCurrentEOFAddress;
	                        }
	                        else {
	                            if(!bWrapDetected) {
	                                readoutInfo.setNewWrapCount(
	                                        readoutInfo.getPreviousWrapCount() + 1);
	                                bWrapDetected = true;
	                                logger.getOnsetSystem().writeLoggingMessage(
	                                   "Wrap detected while processing, updated wrap count to "
	                                   + readoutInfo.getNewWrapCount());
	                            }
	                            // Rewind to the start of data, aligned down to its block, copying only
	                            // the bytes from the start-of-data offset to the block end.
	                            currentAddressStatic = iSODAddress;  
	                            iRoundUp = 256;
	                            int iRoundUpTemp = iSODAddress%256;
	                            if (iRoundUpTemp > 0) {
	                                currentAddressStatic = (iSODAddress/256)<<8;
	                                iRoundUp = 256-(iSODAddress%256); 
	                            }
                            
	                            // Marks where post-wrap data begins in the buffer, used later to map
	                            // the found EOF back to a logger address.
	                            wrapbufferoffset = iPromptWriteAddress+iRecordSize;
	                            iPromptWriteAddress += iRecordSize;
	                            // pretend like this read just happened
	                            iBlockCount++;
	                            // read the first block
	                            if((device.writeECommand(currentAddressStatic, 256) == 0)
	                                      && (device.m_objResponseData.
	                              getResponseLength() > 0)) 
	                            {
	                                iRecordSize = iRoundUp;
	                                iBytesRead += iRoundUp;
	                                try {
	                                    byFullDataBuff = OSwingUtilities.
	                                     arrayCopyAndGrow(
	                                         device.m_objResponseData.
	                                         m_byLoggerData, 256-iRoundUp,
	                                         byFullDataBuff , 
	                                         iPromptWriteAddress, iRoundUp);
	                                } catch (Exception aioobe) {
	                                    logger.getOnsetSystem().writeLoggingMessage(
	                                      Level.FINER, "Array index out of bounds " +
	                                                                          "- Response Length: " 
	                                                           + logger.m_byResponse.length 
	                                                           + ", Image Length: " 
	                                                           + byFullDataBuff.length 
	                                                           + ", Position: " 
	                                                           + (currentAddressStatic- 
	                                                              iStartBlockAddress) 
	                                                           + ", Size: " + iRecordSize);
	                                    messenger.setErrorCode(1);
	                                    messenger.setTaskComplete();
	                                    return;
	                                }
	                                // setup to begin reading remaining blocks   
	                                currentAddressStatic += 256;
	                                // Ends the readout if the EOF lies in the first block read after
	                                // the wrap.
	                                if ((iCurrentEOFAddress-2<currentAddressStatic)&&
	                                    (iCurrentEOFAddress >
	                                     (currentAddressStatic-256))) 
	                                {
	                                    done = true;
	                                   readoutInfo.setStopped(!logger.isRunning());
	                                   iEOFCurrentBlock = iCurrentEOFAddress;
	                                   logger.getOnsetSystem().
	                                     writeLoggingMessage(
	                                    Level.FINER, "EOF was caught on turn, as wrap was detected: EOF="
	                                                        +iCurrentEOFAddress
	                                                        +", Block address="+
	                                                        (currentAddressStatic-256));
	                                }
	                            }
	                        }
	                    }
	                    else {
	                        // Moves one block forward; the EOF is fetched again each pass because the
	                        // logger may still be writing.
	                        currentAddressStatic += iRecordSize;                        
	                        iCurrentEOFAddress = logger.getDatafilePtr();
	                        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                               "In Readout loop: Current EOF ptr = " 
	                               + iCurrentEOFAddress);
	                        // stop once the EOF lies in the block just read
	                        if ((iCurrentEOFAddress < (currentAddressStatic-3)) && 
	                            (iCurrentEOFAddress > (currentAddressStatic-256))) 
	                        {
	                            done = true;
	                            readoutInfo.setStopped(!logger.isRunning());
	                            iEOFCurrentBlock = iCurrentEOFAddress;
	                            currentAddressStatic          -= iRecordSize;
	                        }
                        
	                    }
	                    iPromptWriteAddress += iRecordSize;
	                    iBlockCount++;
                    
	                    // Bytes read over the expected total; only increases are reported so the
	                    // percentage never goes down.
	                    int currentPercent = (int) Math.round(
	                           ((double) iBytesRead / remainingBytes) * 100);
                    
	                    if(currentPercent > percentLast) {
	                       messenger.setPercentComplete(currentPercent);
	                       logger.getOnsetSystem().writeLoggingMessage(currentPercent + "% complete");
	                       percentLast = currentPercent;
	                    }
	                }
	                else {
	                    logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE,
	                            "No data returned on READ (block) # = " 
	                            + (lastBlockRead + iBlockCount)
	                            + ", retry # " + (++iRetryCounter));
	                }
	            }
	        }
	        catch (Exception oException) {
	            device.getOnsetSystem().writeLoggingMessage("Exception 1 caught");
	            oException.printStackTrace();
	            messenger.setErrorCode(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
	            messenger.setTaskComplete();
	            return;
	        }
        
	        if (messenger.getWorkerQuit()) {                   
	            device.getOnsetSystem().writeLoggingMessage("Worker quit");
	            messenger.setErrorCode(OMessageLibrary.USER_CANCELLED_ACTION);
	            messenger.setPercentComplete(0);
	            messenger.setTaskComplete();
	            return;    
	        }
	        if (logger.getOnsetSystem().getIntegerLogLevel() >= 3)
	        {            
	            device.getOnsetSystem().writeLoggingMessage("Readout complete: " +
	                                              "last data address read=" 
	                           + currentAddressStatic + ", current EOF address=" 
	                           + iCurrentEOFAddress + ", block count=" 
	                           + iBlockCount);
	            byte[] byTmp = new byte[256]; 

	            // Dumps the last two 256-byte blocks of the buffer for debugging when enough data was
	            // read.
	            int iStart = iBytesRead-512;
	            if (iStart >= 256) {
	                System.arraycopy(byFullDataBuff,iStart,byTmp,0,256);
	                String sData = OSwingUtilities.byteArrayToString(byTmp, 256, 16);
	                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                                                "Buffer address of this block=" 
	                                   + iStart);
	                device.getOnsetSystem().writeLoggingMessage(Level.FINER, 
	                    "Second-to-last data block in partial read:\n" + sData);
	            }
	            if (iStart >= 0) {
	                iStart += 256;
	                System.arraycopy(byFullDataBuff,iStart,byTmp,0,256);
	                String sData = OSwingUtilities.byteArrayToString(byTmp, 256, 16);
	                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                                                "Buffer address of this block=" 
	                                   + iStart);
	                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                                        "Last data block in partial read:\n" 
	                                   + sData);
	            }
	        }

	        OChannel channel = null;
	        logger.setUpChannels(true);
        
	        int bitstotal = 0;
	        boolean firstchannelfound=false;

	        // this gets bits per sample
	        for (int index = 0; index < logger.getChannels().size();
	             index++)
	        {
	            OChannel tempchannel = logger.getChannels().get(index);
	            if (tempchannel.isEnabled()&&tempchannel.isReal()){
	                bitstotal += tempchannel.getBitSize();
	                if (!firstchannelfound) {
	                    channel = tempchannel;
	                    firstchannelfound = true;
	                }
	            }
	        }

	        System.out.println("Bits/Sample:"+bitstotal);
        


	        // All-ones mask of the first channel's width, e.g. 12 bits gives 0xFFF; this value marks
	        // the EOF.
	        int iEOFEventFlag = 1;
	        for (int i=0;i<channel.getBitSize()-1;i++) {
	            iEOFEventFlag = (iEOFEventFlag<<1)+1;
	        }

	        readoutInfo.setEOFBitSize(channel.getBitSize());
	        System.out.println("---------------->EOF size: " 
	                           + readoutInfo.getEOFBitSize());
	        System.out.flush();
        
	        // Search starts at start of data for a full read, or at the old EOF bit inside the first
	        // block for a partial read.
	        long lEOFBitOffset = 0;
	        long p = 0;
	        if (startByteAddress == 0) { // regular read
	            lEOFBitOffset = iSODAddress << 3;
	            p = lEOFBitOffset;
	        }
	        else { // partial read
	             // stick it where we last read
	             lEOFBitOffset = (iOffsetIntoStaticBuffer << 3) + bitOffset;
	             p = lEOFBitOffset;
	        }
        
	        // Last bit offset where a whole marker still fits in the data read.
	        int buffer_out_of_bounds = (iBytesRead*8)-readoutInfo.getEOFBitSize();
	        boolean success = false;

	        // look ahead for EOF
	        logger.getOnsetSystem().writeLoggingMessage(Level.FINE,
	            "Starting EOF search at logger start address=" 
	            + startByteAddress + ", logger data bit offset=" 
	            +(lEOFBitOffset + (iStartBlockAddress<<3)) 
	            + ", buffer bit offset=" 
	            + lEOFBitOffset + ", iBytesRead=" + iBytesRead 
	            + ", bit limit address=" 
	            + buffer_out_of_bounds 
	            + ", event flag size=" + readoutInfo.getEOFBitSize());
        
	        int iEndCheck = 0;
	        long lLastBitOffset = lEOFBitOffset;
	        // Steps one sample record at a time, so the marker is only matched at record boundaries.
	        while (lEOFBitOffset <= buffer_out_of_bounds) {
	            try {
	                iEndCheck = (int) OSample.
	                longGetXBits(byFullDataBuff, 
	                         (int) (lEOFBitOffset), 
	                         (byte) channel.getBitSize());
	            }
	            catch(Exception bof) {
	                device.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                    "Error when extracting sample data, message=" 
	                    + bof.getMessage());
	                break;
	            }
	            lLastBitOffset = lEOFBitOffset;
	            logger.getOnsetSystem().writeLoggingMessage(Level.FINE,
	                 "Current data bit offset=" + lEOFBitOffset + ", iEndCheck=" 
	                + Integer.toHexString(iEndCheck));
            
	            if (iEndCheck == iEOFEventFlag) {
	                logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                     "---------------->Found EOF at: " + lEOFBitOffset);
	                success = true;
	                break;
	            }                    
	            lEOFBitOffset += bitstotal;
	        }
        
	        if (!success) {
	           // A stopped logger with memory full can end without a marker; the EOF then becomes the
	           // end of memory.
	           if((readoutInfo.isStopped()) 
	                 && (iEOFCurrentBlock == 
	                     logger.getNativeMemorySize()))
	              {
	              // Logging stopped with the EOF at the end of memory
	              logger.getOnsetSystem().writeLoggingMessage(
	              Level.FINER,
	              "No EOF was found, but memory was completely filled " 
	              + "- continue processing...");
	              if (buffer_out_of_bounds - lLastBitOffset < bitstotal) {
	                 lEOFBitOffset = logger.getNativeMemorySize()<<3;
	              }
	           } else {
	               System.out.println(
	                   "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	               logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                   "ERROR - NO EOF FOUND IN PARTIAL READOUT DATA");
                                    
	               String sData = OSwingUtilities.
	                   byteArrayToString(byFullDataBuff, 256, 16);
               
	               System.out.println("Bit offset: " + bitOffset);
	               System.out.println("Start address: " + startByteAddress);
	               System.out.println("Previous EOF bit size: " + 
	                                  readoutInfo.getEOFBitSize());
               
	               System.out.println("Data:\n"+sData);
               
	               System.out.println(
	                   "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
               
	               messenger.setErrorCode(1);
	               messenger.setTaskComplete();
	               return; 
	           }
	        } else {
	            logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                    "EOF was found" + " - old EOF byte address=" 
	                    + startByteAddress + ", iEOFCurrentAddress=" 
	                    + iEOFCurrentBlock + ", iSODAddress=" 
	                    + iSODAddress + ", lEOFBitOffset=" + lEOFBitOffset 
	                    + ", iWrapBufferOffset=" + wrapbufferoffset 
	                    + ", old Bit offset=" + bitOffset + 
	                    ", bit offset sticky=" + p);
	            // Turns the buffer bit offset back into a logger bit address: after a wrap relative to
	            // start of data, otherwise relative to the old EOF.
	            if(startByteAddress != 0)
	                {
	                    if(startByteAddress > iEOFCurrentBlock) {
	                        lEOFBitOffset = 
	                (iSODAddress<<3)+(lEOFBitOffset-(wrapbufferoffset<<3));
	                    } else {
	                      lEOFBitOffset = lEOFBitOffset+
	                                   (startByteAddress<<3)+bitOffset-p;
	                    }
	                }
	        }

	        int iEOFByteAddress = (int)(lEOFBitOffset/8);
        
	        logger.getOnsetSystem().writeLoggingMessage(
	                "New EOF bit address=" + lEOFBitOffset 
	                + ", byte address=" + iEOFByteAddress 
	                + ", bit offset in EOF byte=" + (lEOFBitOffset%8));
        
	        readoutInfo.setNewEOF(lEOFBitOffset);
       
	        //now create datasets and parse sample data
	        SimpleDateFormat sdf = (SimpleDateFormat)
	        SimpleDateFormat.getDateTimeInstance();
	        ODataSet set1 = new ODataSet(logger.getChannels(), logger);
	        set1.m_loggerImage = new OResponseData(byFullDataBuff.length);
	        set1.setInterval(logger.getInterval());

	        set1.setLastLaunchTime(logger.getLastLaunchTime());

	        System.out.println("Last Launch:" + 
	            sdf.format(logger.getLastLaunchTime().getTime()));

	        Calendar firstsampletime = (Calendar) 
	        logger.getLastLaunchTime().clone();
        
	        // A continued readout's first new sample is one interval after the last one recorded.
	        if (readoutInfo.getPreviousEOF() != 0) {
	            firstsampletime.setTimeInMillis(
	                    readoutInfo.getLastSampleTime() + 
	                    ((int)(logger.getInterval()*1000)));
	        } else {
	            // A new deployment's first sample is launch time plus the delay, on a whole second.
	            firstsampletime.add(Calendar.MILLISECOND,
	                                (logger.getDelay() * 1000));
	            firstsampletime.clear(Calendar.MILLISECOND);
	        }
        
	        System.out.println("First Sample:" + 
	                           sdf.format(firstsampletime.getTime()));
        
	        set1.setFirstSampleTime(firstsampletime);
	        set1.setTZOffset(logger.getTZOffset());
	        set1.setRawTZOffset(logger.getRawTZOffset());

	        logger.setLoggerParameters(new OLogger.OLoggerParameters(set1, logger));

	        for (int l = 0; l < set1.getChannels().size(); l++) {
	           OChannel temp = set1.getChannels().get(l);
	           temp.setFirstSampleTime(firstsampletime);
	           temp.setLoggerParameters(logger.getLoggerParameters());
	           temp.setIntervals(logger.getIntervalCollection());

	        }

	        if (logger.getDataSet() != null)
	            logger.setDataSet(0,set1);
	        else
	            logger.addDataSet(set1);
        
	        try {
	            int iLen = 0; 
                
	            if(success) {
	               // Counts bytes from the old EOF through the marker, rounded up to whole bytes.
	               iLen = ((iEOFByteAddress-startByteAddress) + 
	                      (readoutInfo.getEOFBitSize() / 8));
	               if((readoutInfo.getEOFBitSize() % 8) > 0)
	                  iLen++;
	            } else {
	               iLen = iEOFByteAddress-startByteAddress;
	            }                 
	            System.arraycopy(byFullDataBuff, 0, 
	                             set1.m_loggerImage.m_byLoggerData,0, iBytesRead);
                             
	            set1.m_loggerImage.setResponseLength(iLen);
	            set1.m_loggerImage.setBeginDataBlockAddress(iStartBlockAddress);
	            set1.m_loggerImage.setBlocksReadFromBegin(iBytesRead/256);
	        }
	        catch (Exception e) {
	            device.getOnsetSystem().writeLoggingMessage("ERROR IN ARRAY COPY");
	            messenger.setErrorCode(1);
	            messenger.setTaskComplete();
	            return;
	        }
	        if(startByteAddress == 0)
	            {
	                try {
	                    logger.parseSensorData(set1, iBytesRead, messenger);
	                } catch(Exception e) {
	                    device.getOnsetSystem().
	                                        writeLoggingMessage("ERROR IN FULL PARSE");
	                    messenger.setErrorCode(1);
	                    messenger.setTaskComplete();
	                    return;
	                }
	            }
	            else 
	                {
	                    try {
	                        device.parsePartialData(logger.getDataSet(),
	                                                                    readoutInfo.getLastSampleTime(),
	                                                                    (iOffsetIntoStaticBuffer <<3) + 
	                                                                    (bitOffset),
	                                                                    iBytesRead, messenger);
	                    } catch(Exception e) {
	                        device.getOnsetSystem().
	                                                                    writeLoggingMessage("ERROR IN PARTIAL PARSE");
	                        messenger.setErrorCode(1);
	                        messenger.setTaskComplete();
	                        return;
	                    }
	                }
	        int numberofsamples = 0;
	        for (int i = 0; i < set1.getChannels().size(); i++) {
	            OChannel tempchannel = set1.getChannels().get(i);
	            if (tempchannel.isEnabled())
	                {
	                    numberofsamples = tempchannel.getSampleCount();
	                    break;
	                }
	        }

	        logger.getOnsetSystem().writeLoggingMessage(Level.FINER,
	                       "Number of samples=" + numberofsamples);
        
	        // Last sample time is first sample time plus (count - 1) intervals; a count of 0 puts it
	        // one interval early.
	        readoutInfo.setLastSampleTime(
	               (long)(set1.getFirstSampleTime().getTimeInMillis() + 
	                      ((numberofsamples-1)*logger.getInterval()*1000)));
	        logger.getOnsetSystem().
	            writeLoggingMessage(Level.FINER, "New Last Sample Time: "
	             + sdf.format(new Date(readoutInfo.getLastSampleTime())));
	        logger.getOnsetSystem().writeLoggingMessage(Level.FINER, 
	                                         "Setting Task Complete");

	        // A stopped logger reports 2153 instead of 0 to tell the caller logging has ended.
	        if(readoutInfo.isStopped()) {
	            messenger.setErrorCode(OMessageLibrary.LOGGER_STOPPED_NOT_RUNNING);
	        } else {
	            messenger.setErrorCode(0);
	        }

	        messenger.setTaskComplete();
	    } 
    
	    /**
	     * Block number of the current EOF, with 256 bytes per block.
	     */
	    public int getCurrentEOFBlock() {
	        return (device.getDatafilePtr()/256);
	    }
	}

	/*
	 * Logger readout thread. It reads the logger memory into a data set and reports progress
	 * and errors through the messenger.
	 */
	public static class OReadout extends Thread
	{
		protected OReadout(OLoggerOSER loggerOSER, OMessenger messenger, ODataSet dataSet, OLogger logger)
		{
			super();
			this.loggerOSER = loggerOSER;
			this.messenger = messenger;
			this.dataSet = dataSet;
			this.logger = logger;
		}
	
		private OLogger logger = null;
		private OMessenger messenger = null;
		private ODataSet dataSet = null;	
		private OLoggerOSER loggerOSER;

		@Override
		public void run()
		{
			int iBlockCount;
			int update;
			long percent_complete;
			int eofBlock, nextBlock, currentBlock, addressBlock;
			int maxBlockNumber; 
			int pretriggerBlocks; 
			int currentInspectBlock = -1;
			int memoryBlocks = 0, endOfMemBlock;
			long ulFirstDataEndAddr = 0;
			int startingDataBlock = 0;
			int totalBytesRead = 0;
			int iBytesRead;
			boolean bEndAddressChanged = false;
			boolean bWrapCountChanged = false;
			long timeStarted, timeTaken;
			OResponseData data = new OResponseData(4194304);
		
			// assume that nothing corrupted
				
			messenger.setErrorCode(0);
		
			logger.getOnsetSystem().writeLoggingMessage(
				"Start of readout - Current time = " + 
						DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
		
				// because of parallel threading check for Worker quit after each 
				// event
		
			if (this.messenger.getWorkerQuit())  // check for quit
				{
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return;
				}
			
				// if image already exists then archive is not empty
			
			if (dataSet.getLoggerImage() != null)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.READOUT_MEMORY_ALREADY_ALLOCATED);
					messenger.setTaskComplete();
					return;
				}
			
				// create the data set
			
			dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
		
				// readout is only done when the logger is not on delay, hold or trigger
		
			if (! loggerOSER.isOnDelay() && 
					! loggerOSER.isOnHold() && 
					! loggerOSER.isOnTrigger())
				{
			
					// make sure something is checked for readout
				
					if ( logger.m_objChannelCollection.size() == 0 )
						{
							messenger.setErrorCode(OMessageLibrary.NO_CHANNELS_LOGGED_FOR_READOUT);
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
		
					// Because of parallel threading check for worker quit after each
					// event
							
					if (this.messenger.getWorkerQuit()) // check for quit
						{
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
							
					// read the status and update some member variables
									
					try 
						{
							if ( ! loggerOSER.readLoggerStatus() )
							{
								loggerOSER.m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;	
								messenger.setErrorCode(loggerOSER.m_iLastStatus);
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}
						} 
					catch (OException ex)
						{
							loggerOSER.m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;	
							messenger.setErrorCode(loggerOSER.m_iLastStatus);
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
	
						// progress is reported every 'update' blocks
				
					update = Math.round(4.0f);
			
						// at the current instant, the data that is in memory is static, so make sure that
						// the current eof address is in there
										
					loggerOSER.loadCurrentEOFAddress();
	
					if (loggerOSER.isRunning()) 
						{
							OLoggerOSER.ODataAddress dataAddress = new OLoggerOSER.ODataAddress(loggerOSER);
							// The end address is kept in bits, so the byte address is bits / 8 and the
							// leftover bit position is bits % 8; 8203 bits gives byte 1025, bit offset
							// 3.
							dataAddress.iAddress = (int)loggerOSER.m_lDataEndBits / 8;
							dataAddress.byBitOffset = (byte)(loggerOSER.m_lDataEndBits % 8);
							loggerOSER.setDatafilePtrInHeader(dataAddress);
						}
		
						// check for power fail - then the number of data bits will = 0, so set to memory size
													
					if (loggerOSER.isPowerFailed() && 
							loggerOSER.m_lDataEndBits == 0)
						{
							// With a power failure and no recorded end, the whole memory is treated as
							// data; shifting by 3 turns the byte size into bits.
							loggerOSER.m_lDataEndBits = loggerOSER.getMemorySize() << 3;
						}
									
					// log the current eof address
				
					loggerOSER.getOnsetSystem().writeLoggingMessage(
					"Current EOF address (bits) is " + loggerOSER.m_lDataEndBits);			
				
					// Because of parallel threading check for worker quit after each
					// event
											
					if (this.messenger.getWorkerQuit()) // check for quit
						{
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
				
					// calculate how many blocks should be in the cache
				
					maxBlockNumber = loggerOSER.getMemorySize() / 256 - 1;
				
					// either start at the last block if the memory is used up
				 
					if (loggerOSER.m_lDataEndBits == (loggerOSER.getMemorySize() << 3))
						{
							// When memory is exactly full, the end address falls on the first byte
							// past memory, so one is subtracted to stay on the last real block.
							eofBlock = (int)(loggerOSER.m_lDataEndBits / (256 * 8L)) - 1;
						}
				
					// or start at the current eof block
				 
					else 
						{
							eofBlock = (int)(loggerOSER.m_lDataEndBits / (256 * 8L));
						}
				
					currentBlock = eofBlock;
				
					// check for a memory reading of all the blocks
				
					if (loggerOSER.isLoggerFull()) 
						{
							// make the eof address 1 block back from the maximum allowed address
						
							loggerOSER.m_lDataEndBits = loggerOSER.getMemorySize() << 3;
							endOfMemBlock = (int)(loggerOSER.m_lDataEndBits / (256 * 8L)) - 1; 
							memoryBlocks = endOfMemBlock;
						}
					else
						{
							endOfMemBlock = eofBlock + 1; 
						
							// check for an end of memory block number greater then number of blocks
						
							if (endOfMemBlock > maxBlockNumber)
								{
									endOfMemBlock = maxBlockNumber;
									memoryBlocks = endOfMemBlock;
								}
							else
								memoryBlocks = endOfMemBlock;
						}
				
					// instantiate the data cache - the reason for having an cache - is to store the data in 
					// memory that is sequential, block number wise. For example. A full readout will need
					// to traverse through memory from the bottom to the current eof - but the current eof
					// address is the area that is most likely to lose data because of overwrite. So, the cache
					// will store data in its initial image up to the extent of the actual amount of data in 
					// memory and then will replace data with the current pointer information from the eof
					// address. This way, the cache will contain all the valid, reachable data at the end of
					// of a full memory readout. 
				
					loggerOSER.m_dataCache = new OLoggerOSER.ODataCache(loggerOSER, memoryBlocks); 
				
					// read the blocks from the start of memory up to the first data block
								
					startingDataBlock = loggerOSER.getStartOfData() >> 8;
					// The start of data is first shifted by 8 (divided by 256) and then divided by 256
					// again; 131072 gives 512 and then 2.
					startingDataBlock = (startingDataBlock / 256); 
					// The header blocks are read from block 0 up to and including startingDataBlock,
					// so the count is one more than that index.
					pretriggerBlocks = startingDataBlock + 1; // add one for rounding down
								
								// read and process each block
				
					for (iBlockCount = 0; iBlockCount < pretriggerBlocks; iBlockCount++) 
						{
							// Because of parallel threading check for worker quit after each
							// event
													
							if (this.messenger.getWorkerQuit()) // check for quit
								{
									messenger.setPercentComplete(0);
									messenger.setTaskComplete();
									return;
								}
						
							// read a block of data from memory
												
							iBytesRead = loggerOSER.readLoggerBlock(iBlockCount, 2);
						
							// check for read error
						
							if (iBytesRead <= 0) 
								{
									loggerOSER.cleanupCache();
									loggerOSER.m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER; 
									messenger.setErrorCode(loggerOSER.m_iLastStatus);
									messenger.setPercentComplete(0);
									messenger.setTaskComplete();
									return;
								}	
						
							// the first block is in the cache - so update the wrap counts
						
							if (iBlockCount == 0)
								{
									// Block 0 holds the header, so the wrap count is only read after
									// that block has come in.
									loggerOSER.getLaunchParameters().setWrapCount(loggerOSER.readWrapCountFromHeader());	
								}
							
							// add this block to the cache
						
							loggerOSER.m_dataCache.addBlock(iBlockCount, loggerOSER.m_objResponseData.m_byLoggerData, false);
							totalBytesRead += iBytesRead;
						}
						
						// check for running - the block being inspected will be used as a check to see if the 
						// data cache should be sequential with out any shift to new block numbers
											
						nextBlock = -1;
						currentInspectBlock = -1;
						int eofCount = 0;
						boolean bDataBlockLoaded = false;
					
						// check for EOF address on the current data
					
						if (loggerOSER.isRunning())
							{									
								int wrapCountInMemorySaved = 0;
							
								// read the wrap count in memory - it is a part of the header block
								// that will be at the beginning of the cache, so it will be read
								// but this first read is to save the initial eof address - when it
								// changes in repeated loggings - then means that the logger has
								// moved into a new data logging sequence. This would mean data 
								// loss when it gets replaced with the current eof address.
							
								wrapCountInMemorySaved = loggerOSER.readWrapCountFromHeader();
												
								// At most 10 tries are made to pin down a stable EOF pointer; if none
								// settles, the readout fails with 3001 after the loop.
								for (eofCount = 0; eofCount < 10; eofCount++)
									{
										// read the pointer to the eof address
																		
										OLoggerOSER.ODataAddress dataAddress = loggerOSER.getLoggerDatafilePtr();
									
										// check to make sure that the pointer read was successful
									
										if (dataAddress.iAddress == -1)
											{
												loggerOSER.cleanupCache();
												loggerOSER.m_iLastStatus = loggerOSER.getLastStatus();
												if (loggerOSER.m_iLastStatus == 0)
													loggerOSER.m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
												messenger.setErrorCode(loggerOSER.m_iLastStatus);
												messenger.setPercentComplete(0);
												messenger.setTaskComplete();
												return;
											}
	
											// save this first read eoffaddress
									
										if (eofCount == 0)
											{
												// The first address read is the baseline; a later read
												// below it means logging wrapped around in between.
												ulFirstDataEndAddr = dataAddress.iAddress;
											}
									
										// check for eof address near the end of a block
									
										if ((dataAddress.iAddress % 256) > 253 && logger.getLoggingInterval() <= 5.0)
											{
											
												try
													{
														logger.getOnsetSystem().writeLoggingMessage("---------->Sleeping 5 sec because close to edge of block");
														// wait for 5 seconds
														Thread.sleep(5000);
													}
												catch(Exception e)
													{
														// do nothing - this read loop will loop until an eof address is read
													}
											}
									
										// this is a successful eof address read, but it is on the same block as the block
										// being inspected  
									
										else if ((addressBlock = dataAddress.iAddress / 256) == currentInspectBlock)
											{
												// if the read indicates that the address is prior to what has already been
												// read, then make the memory image read the fully available memory.
											
												if (dataAddress.iAddress < ulFirstDataEndAddr)
													{
														loggerOSER.m_lDataEndBits = loggerOSER.getMemorySize() << 3;
														// flag that the wrap count in the cache has to be replaced
													
														bWrapCountChanged = true;
													}
																				
												// eof address loaded - is same as previous address - set counts to clear data
												// from high block numbers to very low block count = 0
													
												// if the logger is full then set the block count to the cache only includes
												// all valid memory blocks
											
												if (loggerOSER.isLoggerFull()) 
													{
														// full logger readout - decrement the memory blocks
													
														endOfMemBlock = maxBlockNumber - (iBlockCount - 1) - 2;
														// In each of these branches endOfMemBlock is the
														// number of passes left for the main loop, after
														// taking off the blocks already read in the header
														// loop.
														memoryBlocks = maxBlockNumber;
													}
											
												// or if the currently inspected block is the start then set the memoryblocks to the
												// currentInspectBlock
											
												else if (currentInspectBlock == startingDataBlock)
													{
														// check for wrap - see comments underneath label eofCount
													
														if (wrapCountInMemorySaved < loggerOSER.readWrapCountFromHeader())
															{
																endOfMemBlock = maxBlockNumber - (iBlockCount - 1) - 2;
																memoryBlocks = maxBlockNumber;	
																bWrapCountChanged = true;
															}
														else
															{
																endOfMemBlock = nextBlock - (iBlockCount - 1) - 2;
																memoryBlocks = nextBlock;
															}
													}
											
												// or if the currently inspected block is has the next block set to the start then set
												// the memoryBlocks to the maxBlockNumber
											
												else if (nextBlock == startingDataBlock)
													{
														// make the eof address 1 block back from the maximum allowed address
													
														endOfMemBlock = maxBlockNumber - (iBlockCount - 1) - 2;
														memoryBlocks = maxBlockNumber;
													}
											
												// or else the readout ends at the next block
											
												else
													{
														endOfMemBlock = nextBlock - (iBlockCount - 1) - 2;
														memoryBlocks = nextBlock;
													}
											
												// set a boolean - this signifies breaking out of this for loop
												// it can be a valid EOF address - true
											
												bDataBlockLoaded = true;
												// The main loop adds one to currentBlock before each
												// read, so it restarts just after the block read here.
												currentBlock = nextBlock;
											
												break;
											}
									
										// the eof address is not in the inspect block, but it is valid
									
										else	
											{
												// an address block lower than the inspected block means the memory wrapped
											
												if (addressBlock < currentInspectBlock)
													bWrapCountChanged = true;
										
												// check for redirect of eof address into memory that is
												// available
																
												if (dataAddress.iAddress >= loggerOSER.m_iLoggerHeaderSize) 
													{
														// Only an address inside the data area, past the
														// header and below the memory size, can be followed;
														// anything else ends the search.
														if (dataAddress.iAddress < loggerOSER.getMemorySize()) 
															{
																// the current inspect block must now point to the block that contains the address.
															
																currentInspectBlock = addressBlock;
															
																// read the block
															
																int iBlockNumber = loggerOSER.readLoggerBlock(currentInspectBlock, 2);
															
																if (iBlockNumber <= 0) 
																	{
																		loggerOSER.cleanupCache();
																		loggerOSER.m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
																		messenger.setErrorCode(loggerOSER.m_iLastStatus);
																		messenger.setPercentComplete(0);
																		messenger.setTaskComplete();
																		return;
																	}
															
																// check to see if block number exists within cache
															
																if (loggerOSER.m_dataCache.findInCache(currentInspectBlock)) {
																	// When the block is already cached, the true flag
																	// replaces it in place and totalBytesRead is left as
																	// is, so bytes are counted only once.
																	loggerOSER.m_dataCache.addBlock(currentInspectBlock, loggerOSER.m_objResponseData.m_byLoggerData, true);
																}
																else
																	// if not, then add the data up to the block number in memory 
																	// that is ready to be read, but not beyond
																
																	 {
																		loggerOSER.m_dataCache.addBlock(currentInspectBlock, loggerOSER.m_objResponseData.m_byLoggerData, false);
																		totalBytesRead += loggerOSER.m_objResponseData.getResponseLength();
																	}
																
																// get the sequential next block - check 
															
																nextBlock = currentInspectBlock + 1;
															
																// Past the last block the data wraps to the start of
																// the data area, not to block 0, so the header is
																// never read again as data.
																if (nextBlock > maxBlockNumber)
																	nextBlock = startingDataBlock;
															
																// read that next block 
															
																iBlockNumber = loggerOSER.readLoggerBlock(nextBlock, 2);
															
																if (iBlockNumber <= 0) 
																	{
																		loggerOSER.cleanupCache();
																		loggerOSER.m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
																		messenger.setErrorCode(loggerOSER.m_iLastStatus);
																		messenger.setPercentComplete(0);
																		messenger.setTaskComplete();
																		return;
																	}
															
																// check to see if the block number exists within cache
															
																if (loggerOSER.m_dataCache.findInCache(nextBlock)) {
																	loggerOSER.m_dataCache.addBlock(nextBlock, loggerOSER.m_objResponseData.m_byLoggerData, true);
																}
																else 
																	// if not then add it to the un mapped block datacache
																	{
																	loggerOSER.m_dataCache.addBlock(nextBlock, loggerOSER.m_objResponseData.m_byLoggerData, false);
																	totalBytesRead += loggerOSER.m_objResponseData.getResponseLength();
																}													
															}
														else
															// address beyond the memory  
															{
																bEndAddressChanged = true;
																// An EOF pointer outside the data area means the
																// logger is no longer launched; the cached end
																// address is then rewritten after the readout.
																loggerOSER.m_bStatusLaunched = false;
																bDataBlockLoaded = true;
																currentBlock = eofBlock - 1;
																endOfMemBlock -= iBlockCount - 1;
														
																break;
															}
													}
												else
													// address inside the header  
													{
														bEndAddressChanged = true;
														loggerOSER.m_bStatusLaunched = false;
														bDataBlockLoaded = true;
														currentBlock = eofBlock - 1;
														endOfMemBlock -= iBlockCount - 1;
												
														break;
													}					
											}
									
									} // for of eofCount
								
									// If all 10 reads hit a block edge or never matched twice, the
									// readout gives up instead of guessing where the end is.
									if (bDataBlockLoaded == false)
										{
											logger.getOnsetSystem().writeLoggingMessage("---------->Never Found EOF");
											loggerOSER.cleanupCache();
											loggerOSER.m_iLastStatus = OMessageLibrary.COULD_NOT_CATCH_EOF;
											messenger.setErrorCode(loggerOSER.m_iLastStatus);
											messenger.setPercentComplete(0);
											messenger.setTaskComplete();
											return;
										}
								}
							else
								// the file is not running
								{
									// A stopped logger has a fixed end, so the main loop starts at
									// eofBlock once the pre-increment is applied.
									currentBlock = eofBlock - 1;
									
								}
				
					timeStarted = Calendar.getInstance().getTimeInMillis();
				
					// continue to read all the data blocks up to the blocks allowed - this is variable based on EOF or full memory
				
					int maxBaudRetries = 5;
					int baudRetries = maxBaudRetries;
				
					// The loop is inclusive, so it runs endOfMemBlock + 1 times.
					for (iBlockCount = 0; iBlockCount <= endOfMemBlock; iBlockCount++) 
					{
						// Because of parallel threading check for worker quit after each
						// event
												
						if (this.messenger.getWorkerQuit()) // check for quit
							{
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}
											
			            // for faster download on a serial connection at 38400, raise the speed
			            if ( (loggerOSER.getOConnect() instanceof OConnectOSER) && ((OConnectOSER)loggerOSER.getOConnect()).getSpeed() == 38400 && baudRetries > 0 && ! loggerOSER.m_bSlowSerial ) {
								// The first two tries ask for speed setting 2 and the rest for setting
								// 1; once baudRetries reaches 0 no more requests are sent.
								if ( baudRetries > (maxBaudRetries - 2) )
									loggerOSER.writeBaudRateCommand( 2 );
								else
									loggerOSER.writeBaudRateCommand( 1 );
								baudRetries--;
								logger.getOnsetSystem().writeLoggingMessage("Readout: Increasing COM speed, " + baudRetries + " more tries");
		        		}
					
						// send data to the messenger for updating the dynamics screen
					
						if (iBlockCount % update == 0 && iBlockCount != 0) 
							{
								// The percentage is bytes read (block count x 256) over total data
								// bytes; 40 blocks of 40960 bytes give 25.
								percent_complete = Math.round(((double)(iBlockCount << 8)) / (loggerOSER.m_lDataEndBits / 8L) * 100);
							
								// don't invoke dynamics screen if exactly 100% - the dynamics screen will be rewritten with the post
								// processed screen based on sending the message to the messenger
							
								if (percent_complete < 100)
									{
										messenger.setPercentComplete((int) percent_complete);
										messenger.updateUIRead(iBlockCount << 8, (int)loggerOSER.m_lDataEndBits / 8);
									}
							}
					
						currentBlock++;
					
						// Past the last cached block the reading wraps to the start of the data area.
						if (currentBlock > memoryBlocks)
							currentBlock = startingDataBlock;
					
						// read the block and report any error - short blocks are read again
					
						do {
							iBytesRead = loggerOSER.readLoggerBlock(currentBlock, 2);
						
							if (iBytesRead <= 0) {
								loggerOSER.cleanupCache();
								loggerOSER.m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
								messenger.setErrorCode(loggerOSER.m_iLastStatus);
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}
						} while (iBytesRead != 256);
					
						if (loggerOSER.m_dataCache.findInCache(currentBlock)) 
							{
								loggerOSER.m_dataCache.addBlock(currentBlock, loggerOSER.m_objResponseData.m_byLoggerData, true);
							}
						else {
							loggerOSER.m_dataCache.addBlock(currentBlock, loggerOSER.m_objResponseData.m_byLoggerData, false);
							 totalBytesRead += loggerOSER.m_objResponseData.getResponseLength();
						}
						}

		            if ( !loggerOSER.m_bSlowSerial ) {
		            	logger.getOnsetSystem().writeLoggingMessage("Reducing COM speed");
		        		// The speed is set back to 0 even if it was never raised, as long as the link
		        		// is not marked slow.
		        		loggerOSER.writeBaudRateCommand( 0 );
		            }
					
					timeTaken = ((Calendar.getInstance().getTimeInMillis() - timeStarted));
				
					logger.getOnsetSystem().writeLoggingMessage("Total Readout time: " + timeTaken / 1000 + "seconds");
	            
					// Because of parallel threading check for worker quit after each
					// event
				
					if (this.messenger.getWorkerQuit()) // check for quit
						{
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
				
					// check to see if the end address or wrap count in the cache need replacing with bits from the current
					// eof address
				
					if (bEndAddressChanged)
						loggerOSER.replaceEndAddrInCache(loggerOSER.m_dataCache);				
				
					if (bWrapCountChanged)
						loggerOSER.replaceWrapCountInCache(loggerOSER.m_dataCache);
				
								
					data.m_byLoggerData = loggerOSER.m_dataCache.m_byDataBlocks;
				
					// determine amount of data available
					
					int dataLength = (int)(loggerOSER.m_lDataEndBits / 8 / 256 + 2) << 8;
					if (dataLength > loggerOSER.getMemorySize())
						dataLength = loggerOSER.getMemorySize();
					
					data.setResponseLength(dataLength);
					dataSet.m_loggerImage = data;
								
				if (loggerOSER.isRunning()) 
					{
								
				// update the eof pointer with the eof address
							
							byte byAddr23_16 = (byte)(loggerOSER.m_lDataEndBits / 8 >> 16);
							byte byAddr15_8 = (byte)(loggerOSER.m_lDataEndBits / 8 >> 8 & 0xFF);
							byte byAddr7_0 = (byte)(loggerOSER.m_lDataEndBits / 8 & 0xFF);
						
							// Bytes 50 to 53 of the image take the live EOF: a 24-bit byte address,
							// high byte first, and then the bit offset.
							dataSet.m_loggerImage.m_byLoggerData[50] = byAddr23_16;
							dataSet.m_loggerImage.m_byLoggerData[51] = byAddr15_8;
							dataSet.m_loggerImage.m_byLoggerData[52] = byAddr7_0;
							dataSet.m_loggerImage.m_byLoggerData[53] = (byte)(loggerOSER.m_lDataEndBits % 8);
					
						}
						
							// now parse the data
												
							try {
								// Parsing runs only after the image and its EOF bytes are stored in
								// the data set.
								int samples = loggerOSER.parseSensorData(dataSet, totalBytesRead,  messenger);
							
								logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + samples);
							} 
							catch (OException exp)
								{
								messenger.setPercentComplete(0);
								messenger.setErrorCode(exp.getStatus());
								messenger.setTaskComplete();
								return;
								}
			
				} // first if
				else 
					{
						loggerOSER.m_iLastStatus = OMessageLibrary.READOUT_NOT_AVAILABLE;
						messenger.setErrorCode(loggerOSER.m_iLastStatus);
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}
		
				// clean up all the cache data

				loggerOSER.cleanupCache();
		
				// now that the readout is complete - turn off the logging
			
				loggerOSER.writeICommand();
			
				logger.getOConnect().close();
			
				// make sure that the error code is 0
			
				messenger.setErrorCode(0);
			
				messenger.setPercentComplete(100);
									
				messenger.setTaskComplete();
		}// run
	} // class
}
