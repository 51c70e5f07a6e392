package RalreVan;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;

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
    private static final HashMap lookupTable = new OLoggerOSERClosure();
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
    
    public ArrayList m_instrumentData;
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
        messenger.setErrorCode(3002);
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
                parameters.m_iReturnStatusCode = 2006;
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
                parameters.m_iReturnStatusCode = 2052;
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
        parameters.m_iReturnStatusCode = 2053;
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
	
}
