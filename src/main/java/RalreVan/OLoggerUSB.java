package RalreVan;

import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.UIMessageLibrary;

import Milebex.PreferencesDialog;
import java.util.logging.Level;
import java.util.Arrays;
import javax.swing.JOptionPane;
import Milebex.Milebex;
import interfaces.ApplicationInterface;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import Milebex.OSwingUtilities;
import Milebex.OTree;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.tree.DefaultMutableTreeNode;
import java.io.UnsupportedEncodingException;
import Graphing.ULGHelp;
import java.text.DecimalFormat;
import Milebex.MilebexFrame;
import java.io.IOException;
import java.util.Iterator;

/**
 * The class OLoggerUSB contains all functionality which is generic for USB loggers.
 */
abstract public class OLoggerUSB extends OLogger {
    
    /**
     * Constants for the USB products
     */
    /** The constant ONSET_USB_VENDOR_ID is the USB vendor ID of the logger manufacturer. */
    protected final static int ONSET_USB_VENDOR_ID = 0x0F1B;
    protected final static int MAX_BLOCK_COUNT = 1024;
    protected final static int BLOCK_LENGTH = 64;
    /**
     * The block size handed to setBlockSize by both constructors; it equals BLOCK_LENGTH and
     * RESPONSE_LENGTH.
     */
    protected final static int USB_BLOCK_SIZE = 64;
    protected final static int RESPONSE_LENGTH = 64;
    protected final static int COMMAND_LENGTH = 8;
    /**
     * This equals MAX_BLOCK_COUNT times BLOCK_LENGTH: 1024 * 64 = 65536.
     */
    protected final static int LOGGER_USB_MAX_MEMORY_SIZE = 65536;
    /**
     * This is the largest unsigned 16-bit value, matching the 2-byte interval field in the shuttle
     * info block.
     */
    protected final static int LOGGER_USB_MAX_INTERVAL = 65535;
    protected final static int LOGGER_USB_MINIMUM_LOGGING_INTERVAL = 1;
    /**
     * This is the largest 24-bit value (16777215), matching the 3-byte delay field.
     */
    protected final static int LOGGER_USB_MAX_DELAY = 0xffffff;
    protected final static int SIZEOF_SHORT = 16;
    protected final static short LOGGER_COMMAND_LATENCY = 500;
    protected final static int LOGGER_NEWREAD_PAUSE = 100;
    protected final static String EMPTY_STRING = "";

    /**
     * This constructor runs neither super(system, device) nor initialize, so system and device
     * stay unset; only the battery type and block size get values.
     */
    OLoggerUSB() {
        // 1 is the same value as STANDARD_BATTERY_TYPE.
        setBatteryType((byte) 1);
        setBlockSize(USB_BLOCK_SIZE);
    }

    /**
     * Battery type and block size are set after initialize, so these values are what stand when
     * the constructor returns.
     */
    public OLoggerUSB(OnsetSystem system, ODevice device) {
        super(system, device);
        initObject(system, device);
        setBatteryType((byte) 1);
        setBlockSize(USB_BLOCK_SIZE);
    }

    /**
     * The battery voltage constants for the USB products
     */
    protected final double DEAD_BATTERY_VOLTAGE = 2.7;
    /**
     * The thresholds rise in order dead < low < full: 2.7 V, then 2.85 V, then 3.0 V.
     */
    protected final double LOW_BATTERY_VOLTAGE = 2.85;
    protected final double FULL_BATTERY_VOLTAGE = 3.0;
    /**
     * Battery type codes
     */
    protected final byte STANDARD_BATTERY_TYPE = 1;

    /**
     * Battery type codes run from 1 to 7 and are stored in a single byte.
     */
    protected final byte STAINLESS_GB_BATTERY_TYPE = 2;
    protected final byte OTTER_GB_BATTERY_TYPE = 3;

    protected final byte U14_BATTERY_TYPE = 4;
    protected final byte CONDUCTIVITY_BATTERY_TYPE = 5;
    protected final byte U14_001_V130_BATTERY_TYPE = 6;
    protected final byte U14_002_V130_BATTERY_TYPE = 7;

    /**
     * These are the sizes a response may take; 64 matches RESPONSE_LENGTH, the size of one USB
     * block.
     */
    public static final short RESPONSE_SIZE_0 = 0;
    public static final short RESPONSE_SIZE_8 = 8;
    public static final short RESPONSE_SIZE_16 = 16;
    public static final short RESPONSE_SIZE_32 = 32;
    public static final short RESPONSE_SIZE_64 = 64;
    public static final short RESPONSE_SIZE_256 = 256;
    public static final short RESPONSE_SIZE_512 = 512;

    /**
     * Codes 0 to 2 pick an axis; 3 selects the write step instead of an axis.
     */
    public static final byte CALIB_X_AXIS = 0;
    public static final byte CALIB_Y_AXIS = 1;
    public static final byte CALIB_Z_AXIS = 2;
    public static final byte CALIB_WRITE = 3;

    public static final int LOGGER_MODEL_U14_001 = 309;
    public static final int LOGGER_MODEL_U14_002 = 310;
    public static final int LOGGER_MODEL_UX90_005 = 4099;
    public static final int LOGGER_MODEL_UX90_005M = 4131;

    protected OReadout m_OReadout = null;
    protected OLaunch m_OLaunch = null;
    protected OExternalSensor[] m_externalSensorTable;
    /**
     * -1 means no device handle has been assigned.
     */
    protected short m_shDeviceHandle = -1;
    protected ODevice m_ODeviceRef = null;

    /**
     * Logger-specific fields
     */
    private int datafilePtr;
    private int currentTagIndex;
    /**
     * The mode starts at 4 until it is changed.
     */
    private byte modeSetting = 4;
    private byte batteryType;

    /** The field m_iStat is the device's current status. */
    protected int m_iStat;
    protected int m_iFire;
    /** The field m_iSubCode1 is the status subcode of the device. */
    protected int m_iSubCode1;
    /** The field m_iSubCode2 is the status subcode of the device. */
    protected int m_iSubCode2;

    private int currentStatusInterval;
    private boolean alarmActive;
    private boolean slowReadFlag;
    private boolean alarmUntilHostContact;
    private boolean alarmOnLowBattery;
    private boolean debugEnabled;

    /**
     * Event table definition
     */
    /** Numeric value for Button Up event type. */
    public final static int EVENT_BUTTON_UP = 0;

    /** Numeric value for Button Down event type. */
    public final static int EVENT_BUTTON_DOWN = 1;

    /** Numeric value for Started event type. */
    public final static int EVENT_STARTED = 2;

    /** Numeric value for Stopped event type. */
    public final static int EVENT_STOPPED = 3;

    /** Numeric value for Low Battery event type. */
    public final static int EVENT_BAD_BATTERY = 4;

    /** Numeric value for Battery Replaced event type. */
    public final static int EVENT_GOOD_BATTERY = 5;

    /** Numeric value for Host Connected event type. */
    public final static int EVENT_HOST_CONNECT = 6;

    /** Numeric value for External Line Event type. */
    public final static int EVENT_EXT_LINE_EVT = 7;

    /** Numeric value for Line 1 Open event type. */
    public final static int EVENT_LINE_1_OPEN = 8;

    /** Numeric value for Line 1 Closed event type. */
    public final static int EVENT_LINE_1_CLOSE = 9;

    /** Numeric value for Line 2 Open event type. */
    public final static int EVENT_LINE_2_OPEN = 10;

    /** Numeric value for Line 2 Closed event type. */
    public final static int EVENT_LINE_2_CLOSE = 11;

    /** Numeric value for Line 3 Open event type. */
    public final static int EVENT_LINE_3_OPEN = 12;

    /** Numeric value for Line 3 Closed event type. */
    public final static int EVENT_LINE_3_CLOSE = 13;

    /** Numeric value for Custom Event type. */
    public final static int EVENT_CUSTOM_EVENT = 14;

    /** Numeric value for End Of File event type. */
    public final static int EVENT_END_OF_FILE = 15;

    /** Numeric value for Tow Started event type. */
    public final static int EVENT_TOW_START = 8;

    /** Numeric value for Tow Stopped event type. */
    public final static int EVENT_TOW_STOP = 9;

    /** Numeric value for Host Custom Event sub-event. */
    public final static int EVENT_SUBEVENT_HOST_CUSTOM = 0;

    /** Numeric value for Undefined 1 sub-event. */
    public final static int EVENT_SUBEVENT_UNDEFINED_1 = 1;

    /** Numeric value for New Interval sub-event. */
    public final static int EVENT_SUBEVENT_NEW_INTERVAL = 2;

    /** Numeric value for Alarm Event sub-event. */
    public final static int EVENT_SUBEVENT_ALARM_EVENT = 3;

    /** Numeric value for Block Count sub-event. */
    public final static int EVENT_SUBEVENT_BLOCKCOUNT = 4;

    /** Numeric value for Alarm Count sub-event. */
    public final static int EVENT_SUBEVENT_ALARMCOUNT = 5;

    /** Numeric value for Behavior End Of File sub-event. */
    public final static int EVENT_SUBEVENT_BEH_EOF = 6;

    /** Numeric value for New Sensor Capabilities Info sub-event. */
    public final static int EVENT_SUBEVENT_NEW_CAP = 7;

    /** Numeric value for Expired Sensor Capabilities Info sub-event. */
    public final static int EVENT_SUBEVENT_EXPIRED_CAP = 8;

    /** Numeric value for Missing Sensor Capabilities Info sub-event. */
    public final static int EVENT_SUBEVENT_MISSING_CAP = 9;

    /** Numeric value for Sensor Data Timeout sub-event. */
    public final static int EVENT_SUBEVENT_SENSOR_TIMEOUT = 10;

    /** Numeric value for Data Outside Range sub-event. */
    public final static int EVENT_SUBEVENT_OUT_OF_RANGE = 11;

    /** Numeric value for Sensor Error sub-event. */
    public final static int EVENT_SUBEVENT_SENSOR_ERROR = 12;

    /** Numeric value for Last Custom Event sub-event. */
    public final static int EVENT_SUBEVENT_LAST = 12;

    /** Numeric value for Host Connect Custom Event type. */
    public final static byte EVENT_CUSTOMEVENT_HOST_CONNECT = (byte) 0x0F;

    /**
     * Table of the local event types
     */
    public EventTable m_localEvents[] = {
        new EventTable ((byte) EVENT_BUTTON_UP, olmessageBundle.getString("button.up"),
            olmessageBundle.getString("button")), 
        new EventTable ((byte) EVENT_BUTTON_DOWN, olmessageBundle.getString("button.down"),
            olmessageBundle.getString("button")), 
        new EventTable ((byte) EVENT_STARTED, olmessageBundle.getString("started"),
            olmessageBundle.getString("start")), 
        new EventTable ((byte) EVENT_STOPPED, olmessageBundle.getString("stopped"),
            olmessageBundle.getString("stop")), 
        new EventTable ((byte) EVENT_BAD_BATTERY, olmessageBundle.getString("bad.battery"),
            olmessageBundle.getString("bad.batt")), 
        new EventTable ((byte) EVENT_GOOD_BATTERY, olmessageBundle.getString("good.battery"),
            olmessageBundle.getString("good.batt")),
        new EventTable ((byte) EVENT_HOST_CONNECT, olmessageBundle.getString("host.connected"),
            olmessageBundle.getString("connected")), 
        new EventTable ((byte) EVENT_EXT_LINE_EVT, olmessageBundle.getString("ext.line.event"),
            olmessageBundle.getString("event")),
        new EventTable ((byte) EVENT_LINE_1_OPEN, olmessageBundle.getString("line.1.open"),
            olmessageBundle.getString("line.1")), 
        new EventTable ((byte) EVENT_LINE_1_CLOSE, olmessageBundle.getString("line.1.closed"),
            olmessageBundle.getString("line.1")), 
        new EventTable ((byte) EVENT_LINE_2_OPEN, olmessageBundle.getString("line.2.open"),
            olmessageBundle.getString("line.2")),
        new EventTable ((byte) EVENT_LINE_2_CLOSE, olmessageBundle.getString("line.2.closed"),
            olmessageBundle.getString("line.2")), 
        new EventTable ((byte) EVENT_LINE_3_OPEN, olmessageBundle.getString("line.3.open"),
            olmessageBundle.getString("line.3")), 
        new EventTable ((byte) EVENT_LINE_3_CLOSE, olmessageBundle.getString("line.3.closed"),
            olmessageBundle.getString("line.3")),
        new EventTable ((byte) EVENT_CUSTOM_EVENT, olmessageBundle.getString("custom.event"),
            olmessageBundle.getString("custom")),
        new EventTable ((byte) EVENT_END_OF_FILE, olmessageBundle.getString("end.of.file"),
            olmessageBundle.getString("eof")) };

    /**
     *  getLocalEventTable is a method to get the m_localEvents attribute 
     * @return EventTable[]
     */
    public EventTable[] getLocalEventTable() {
        // This returns the live array, so writes through the result change what getEventEntry
        // returns for every caller.
        return m_localEvents;
    }
    /**
     * setLocalEventTable is the method to set the attribute m_localEvents
     */
    protected void setLocalEventTable( EventTable _m_localEvents[] ) {
        // The bound checked in getEventEntry follows the new array's length; a shorter table turns
        // the dropped codes into "Undefined" entries.
        m_localEvents = _m_localEvents;
    }

    /**
     * Table of the custom sub-event types
     */
    protected EventTable m_customEvents[] = {
        new EventTable ((byte) EVENT_SUBEVENT_HOST_CUSTOM, olmessageBundle.getString("host.custom"),
            olmessageBundle.getString("host.custom")),
        new EventTable ((byte) EVENT_SUBEVENT_UNDEFINED_1, olmessageBundle.getString("unknown.1"),
            olmessageBundle.getString("unknown.1")),
        new EventTable ((byte) EVENT_SUBEVENT_NEW_INTERVAL, olmessageBundle.getString("interval.change"),
            olmessageBundle.getString("int.chg")),
        new EventTable ((byte) EVENT_SUBEVENT_ALARM_EVENT, olmessageBundle.getString("alarm.event"),
            olmessageBundle.getString("alarm.evt")),
        new EventTable ((byte) EVENT_SUBEVENT_BLOCKCOUNT, olmessageBundle.getString("block.count"),
            olmessageBundle.getString("blk.cnt")),
        new EventTable ((byte) EVENT_SUBEVENT_ALARMCOUNT, olmessageBundle.getString("alarm.count"),
            olmessageBundle.getString("alrm.cnt")),
        new EventTable ((byte) EVENT_SUBEVENT_BEH_EOF, olmessageBundle.getString("end.of.beh"),
            olmessageBundle.getString("beh.end")),
        new EventTable ((byte) EVENT_SUBEVENT_NEW_CAP, olmessageBundle.getString("new.sensor.cap"),
            olmessageBundle.getString("new.cap")),
        new EventTable ((byte) EVENT_SUBEVENT_EXPIRED_CAP, olmessageBundle.getString("expired.sensor.cap"),
            olmessageBundle.getString("exprd.cap")),
        new EventTable ((byte) EVENT_SUBEVENT_MISSING_CAP, olmessageBundle.getString("missing.sensor.cap"),
            olmessageBundle.getString("miss.cap")),
        new EventTable ((byte) EVENT_SUBEVENT_SENSOR_TIMEOUT, olmessageBundle.getString("sensor.data.timeout"),
            olmessageBundle.getString("sens.to")),
        new EventTable ((byte) EVENT_SUBEVENT_OUT_OF_RANGE, olmessageBundle.getString("data.outside.range"),
            olmessageBundle.getString("out.rng")),
        new EventTable ((byte) EVENT_SUBEVENT_SENSOR_ERROR, olmessageBundle.getString("sensor.data.error"),
            olmessageBundle.getString("sens.err")) };

    /**
     * getCustomEventTable is a method to get the m_customEvents attribute 
	 * @return EventTable[]
     */
    public EventTable[] getCustomEventTable() {
        // This returns the live array, so writes through the result change what
        // getEventEntryCustom returns.
        return m_customEvents;
    }

    /**
     * setCustomEventTable is the method to set the attribute m_customEvents
     */
    protected void setCustomEventTable( EventTable _m_customEvents[] ) {
        // The bound checked in getEventEntryCustom follows the new array's length.
        m_customEvents = _m_customEvents;
    }

    /**
     * getEventEntry is a method to get the table entry of a local event.
     * @param  x is the event code.
     * @return EventTable
     */
    public EventTable getEventEntry (byte x) {
        // Java bytes are signed, so event codes 0x80 to 0xFF arrive negative and get the
        // placeholder; 0x90, for example, is -112. The placeholder is a new object on every call
        // and is never added to the table.
        if (x >= 0 && x < m_localEvents.length)
            return m_localEvents[x];
        else
            return new EventTable (x, "Undefined", "Undefined");
    }

    /**
     * getEventEntryCustom is a method to get the table entry of a custom event.
     * @param  x is the custom event code.
     * @return EventTable
     */
    public EventTable getEventEntryCustom (byte x) {
        // The default custom table holds 13 entries for codes 0 to 12, so code 13 and above, or
        // any negative byte, returns a fresh "Undefined" entry.
        if (x >= 0 && x < m_customEvents.length)
            return m_customEvents[x];
        else
            return new EventTable (x, "Undefined", "Undefined");
    }

    /**
     * The header tag table for this logger model
     */
    protected TagTable m_headerTags[] = {
        new TagTable(34829, 3),
        new TagTable(34845, 3),
        new TagTable(34976, 2),
        new TagTable(34850, 10),
        new TagTable(34869, 10),
        new TagTable(34915, 6),
        new TagTable(34843, 2),
        new TagTable(34844, 2),
        new TagTable(34817, 2),
        new TagTable(34818, 2),
        new TagTable(34819, 2),
        new TagTable(34820, 4),
        new TagTable(34821, 4),
        new TagTable(34822, 4),
        new TagTable(34823, 5),
        new TagTable(34825, 3),
        new TagTable(34826, 4),
        new TagTable(34868, 4),
        new TagTable(34875, 4),
        new TagTable(34824, 3),
        new TagTable(34906, 3),
        new TagTable(34827, 6),
        new TagTable(34828, 1),
        new TagTable(34830, 3),
        new TagTable(34831, 5),
        new TagTable(34833, 8),
        new TagTable(34834, 3),
        new TagTable(34835, 6),
        new TagTable(34836, 4),
        new TagTable(34838, 8),
        new TagTable(34842, 10),
        new TagTable(34846, 9),
        new TagTable(34847, 3),
        new TagTable(34952, 8),

        new TagTable(65535, 8) // Table Terminator
    };

    public static final int BASE_HEADER_SIZE = 268;

    /**
     * Shuttle info block version and field offsets
     */
    public static final byte SHUTTLE_INFO_VERSION = 1;
    /**
     * Each field's width is the gap to the next offset. The version byte sits at 0 and should
     * equal SHUTTLE_INFO_VERSION.
     */
    public static final int SHUTTLE_INFO_OFFSET_VERSION = 0;
    public static final int SHUTTLE_INFO_OFFSET_RELAUNCHER_ID = 1;
    /**
     * The launch count takes 2 bytes, offsets 2 to 3.
     */
    public static final int SHUTTLE_INFO_OFFSET_LAUNCH_COUNT = 2;
    /**
     * The start time takes 4 bytes, offsets 4 to 7.
     */
    public static final int SHUTTLE_INFO_OFFSET_START_TIME = 4;
    /**
     * The delay takes 3 bytes, offsets 8 to 10, which matches the 24-bit LOGGER_USB_MAX_DELAY.
     */
    public static final int SHUTTLE_INFO_OFFSET_DELAY = 8;
    /**
     * The interval takes 2 bytes, offsets 11 to 12, which matches LOGGER_USB_MAX_INTERVAL of
     * 65535.
     */
    public static final int SHUTTLE_INFO_OFFSET_INTERVAL = 11;
    /**
     * The launch start takes 2 bytes, offsets 13 to 14.
     */
    public static final int SHUTTLE_INFO_OFFSET_LAUNCH_START = 13;
    /**
     * The time zone offset takes 4 bytes, offsets 15 to 18; the flags byte follows at 19.
     */
    public static final int SHUTTLE_INFO_OFFSET_TZ_OFFSET = 15;
    public static final int SHUTTLE_INFO_OFFSET_TZ_FLAGS = 19;
    /**
     * The device size takes 4 bytes, offsets 20 to 23.
     */
    public static final int SHUTTLE_INFO_OFFSET_DEVICE_SIZE = 20;
    /**
     * Offsets 24 to 28 are one byte each. Moving any offset shifts every field after it.
     */
    public static final int SHUTTLE_INFO_OFFSET_FEATURE_FLAGS = 24;
    public static final int SHUTTLE_INFO_OFFSET_EVENT_BITS = 25;
    public static final int SHUTTLE_INFO_OFFSET_A2D_BITS = 26;
    public static final int SHUTTLE_INFO_OFFSET_BATT_BIT_OFFSET = 27;
    public static final int SHUTTLE_INFO_OFFSET_BATT_XFER_TYPE = 28;

    /** 
     * @return TagTable[]
     */
    public TagTable[] getTagTable() {
        // The last entry, tag 65535, is a terminator and not a real tag; the table must keep it as
        // the final element.
        return m_headerTags;
    }

/**
 * OLoggerUSB is an abstract class for OLogger instances that are connected via USB or USB Phoenix.
 * It picks the connection object for the host platform, holds the common tag tables and
 * runs the logger commands shared by these loggers.
 *
 * @see OLogger
 * @see OConnect
 */
	//starting and current datafile addresses
    /** Pointer to next address in datafile. */
	/**
	 * The current tag index is kept per logger instance.
	 */

    /** Read speed indicator; slow speed mode is the default.  */
    private byte readSpeed = 4;

    /**
     * This flag is held alongside readSpeed for the slow-read handling.
     */

    private boolean statusFlag;

    /** The m_nonHeaderTags instance variable contains Tag values and
     * the field lengths of their data, beyond the header tag table.
     */

    protected TagTable m_nonHeaderTags[] =
    {
        new TagTable(this, 34837, 8),
        new TagTable(this, 34840, 4),
        new TagTable(this, 34841, 9),
        new TagTable(this, 34849, 4),
        new TagTable(this, 34851, 2),
        new TagTable(this, 34852, 2),
        new TagTable(this, 34853, 2),
        new TagTable(this, 34854, 2),
        new TagTable(this, 34855, 6),
        new TagTable(this, 34856, 8),
        new TagTable(this, 34857, 3),
        new TagTable(this, 34858, 4),
        new TagTable(this, 34859, 9),
        new TagTable(this, 34860, 9),
        new TagTable(this, 34864, 8),
        new TagTable(this, 34865, 10),
        new TagTable(this, 34866, 2),
        new TagTable(this, 34867, 5),
        new TagTable(this, 34870, 9),
        new TagTable(this, 34871, 9),
        new TagTable(this, 34872, 9),
        new TagTable(this, 34873, 9),
        new TagTable(this, 34874, 1),
        new TagTable(this, 34839, 1),
        new TagTable(this, 34848, 4),
        new TagTable(this, 34880, 8),
        new TagTable(this, 34881, 3),
        new TagTable(this, 34882, 3),
        new TagTable(this, 34883, 3),
        new TagTable(this, 34884, 3),
        new TagTable(this, 34885, 3),
        new TagTable(this, 34888, 1),
        new TagTable(this, 34889, 2),
        new TagTable(this, 34896, 1),
        new TagTable(this, 34897, 1),
        new TagTable(this, 34890, 8),
        new TagTable(this, 34891, 8),
        new TagTable(this, 34892, 3),
        new TagTable(this, 34893, 1),
        new TagTable(this, 34894, 8),
        new TagTable(this, 34898, 1),
        new TagTable(this, 34895, 3),
        new TagTable(this, 34899, 3),
        new TagTable(this, 34900, 3),
        new TagTable(this, 34901, 2),
        new TagTable(this, 34902, 10),
        new TagTable(this, 34903, 8),
        new TagTable(this, 34904, 10),
        new TagTable(this, 34905, 1),
        new TagTable(this, 34907, 10),
        new TagTable(this, 34908, 6),
        new TagTable(this, 34909, 6),
        new TagTable(this, 34910, 6),
        new TagTable(this, 34911, 6),
        new TagTable(this, 34912, 4),
        new TagTable(this, 34913, 3),
        new TagTable(this, 34914, 3),
        new TagTable(this, 34925, 9),
        new TagTable(this, 34926, 9),
        new TagTable(this, 34916, 8),
        new TagTable(this, 34917, 10),
        new TagTable(this, 34918, 10),
        new TagTable(this, 34919, 10),
        new TagTable(this, 34920, 10),
        new TagTable(this, 34921, 10),
        new TagTable(this, 34923, 10),
        new TagTable(this, 34922, 10),
        new TagTable(this, 34924, 10),
        new TagTable(this, 34927, 1),
        new TagTable(this, 34928, 8),
        new TagTable(this, 34929, 4),
        new TagTable(this, 34930, 3),
        new TagTable(this, 34931, 3),
        new TagTable(this, 34932, 4),
        new TagTable(this, 34933, 4),
        new TagTable(this, 34934, 4),
        new TagTable(this, 34935, 3),
        new TagTable(this, 34936, 2),
        new TagTable(this, 34937, 3),
        new TagTable(this, 34938, 3),
        new TagTable(this, 34939, 2),
        new TagTable(this, 34940, 1),
        new TagTable(this, 34941, 1),
        new TagTable(this, 34942, 10),
        new TagTable(this, 34943, 2),
        new TagTable(this, 34960, 1),
        new TagTable(this, 34961, 3),
        new TagTable(this, 34962, 6),
        new TagTable(this, 34963, 6),
        new TagTable(this, 34964, 2),
        new TagTable(this, 34965, 10),
        new TagTable(this, 34966, 10),
        new TagTable(this, 34967, 10),
        new TagTable(this, 34968, 10),
        new TagTable(this, 34969, 1),
        new TagTable(this, 34970, 1),
        new TagTable(this, 34971, 1),
        new TagTable(this, 34972, 1),
        new TagTable(this, 34973, 2),
        new TagTable(this, 34974, 2),
        new TagTable(this, 34975, 9),
        new TagTable(this, 34977, 10),
        new TagTable(this, 34978, 1),
        new TagTable(this, 34979, 6),
        new TagTable(this, 34980, 1),
        new TagTable(this, 34981, 3),
        new TagTable(this, 34982, 9),
        new TagTable(this, 34983, 9),
        new TagTable(this, 34984, 9),
        new TagTable(this, 34985, 9),
        new TagTable(this, 34986, 9),
        new TagTable(this, 34987, 9),
        new TagTable(this, 34992, 1),
        new TagTable(this, 34993, 6),
        new TagTable(this, 34994, 1),
        new TagTable(this, 34995, 1),
        new TagTable(this, 34996, 1)
    };
    /**
     * Returns the table of non-header tag values and their field lengths in data bytes.
     * @see OLoggerUSB#m_nonHeaderTags
     * @return the table containing the non-header Tag values and data lengths.
     */
    public TagTable[] getNonHeaderTagTable()
    {
        return m_nonHeaderTags;
    }
    /**
     * Collection of Tag values that mark the heading of a group of tags.
     */
    protected int m_groupHeadingTags[] =
    {
        34837, 	34838, 	34856,
        34864, 		34880, 		34894,
        34903, 	34916, 		34928

    };
    /**
     * There is one relaunch command manager per logger instance.
     */
    private RelaunchCommandManager relaunchCommandManager;
    /**
     * Answers whether the tag passed in is one of the group heading tags.
     * @param tagValue the Tag value to test.
     * @return whether the Tag value is one of the group heading values.
     * @see OLoggerUSB#m_groupHeadingTags
     * @see #getGroupHeadings
     */
    @Override
    public boolean isAGroupHeading(int tagValue)
    {
        // This is a linear scan over getGroupHeadings(), so a subclass that overrides that method
        // changes which tags count as headings.
        for (int loop = 0; loop < getGroupHeadings().length; loop++)
        {
            if (tagValue == getGroupHeadings()[loop])
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Gets the array of Tag values that mark a group heading.
     * @return the array of all values that occur as Group Header Tag values.
     */
    public int[] getGroupHeadings()
    {
        return m_groupHeadingTags;
    }
    /**
     * Indicates whether the tag value specified is found in the tag table or in the
     * non-header tag table.
     *
     * @param tagValue the indication of the tag to test for presence in the tables.
     * @return 		Answer whether the tag value passed was found in either table.
     */
    public boolean findTagInTables(int tagValue)
    {
        // The header table is searched before the non-header table. Both lookups go through their
        // getters, so subclass overrides are honored.
        for (int loop = 0; loop < getTagTable().length; loop++)
        {
            if (getTagTable()[loop].getTagValue() == tagValue)
            {
                return true;
            }
        }
        for (int loop = 0; loop < getNonHeaderTagTable().length; loop++)
        {
            if (getNonHeaderTagTable()[loop].getTagValue() == tagValue)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Gets the original logger delay, as stored in the tag data list.
     *
     * @return 	The original delay of the logger.
     */
    public int getOriginalDelay()
    {
        return m_objTagDataList.getTagIntValue(34825);
    }
    /**
     * <b>initObject</b> - prepares the instance for execution and sets its read speed.
     *
     * @param tSystem the client host instance.
     * @param device a data transfer object for a single device installed on the client host platform.
     */
    @Override
    public void initObject(OnsetSystem tSystem, ODevice device)
    {
        super.initObject(tSystem, device);
        establishReadSpeed(tSystem, device);
    }
    /**
     *	<b>establishReadSpeed</b> - matches read speed to preferences active for implemented platform. Allows
     * user to reduce read speed in some conditions.
     * @param tSystem the client host instance.
     * @param device a data transfer object for a single device installed on the client host platform.
     */
    private void establishReadSpeed(OnsetSystem tSystem, ODevice device)
    {
        // establish speed based upon physical speed of the device and any user-preference for read speed
        if(device != null)
        {
            // Comm speed 2 skips the platform and preference checks entirely and forces the fast
            // read speed 3.
            if(device.getCommSpeed() != 2)
            {
                // check platform
                if (OnsetSystem.isWindoze())
                {
                    // user preference for fast reads
                    if(tSystem.getMilebexFrame().getPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_PC))
                    {
                        setReadSpeed((byte) 3);
                        tSystem.writeLoggingMessage("Using Speedy READ on Windoze platform");
                    }
                    else
                    {
                        setReadSpeed((byte) 4);
                        tSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Windoze platorm");
                    }
                }
                else	if (OnsetSystem.isMacintosh())
                {
                    // Only the Mac branch guards against a missing frame; the Windows branch
                    // dereferences the frame directly.
                    if((tSystem.getMilebexFrame() != null)
                            && tSystem.getMilebexFrame().getPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_MAC))
                    {
                        setReadSpeed((byte) 3);
                        tSystem.writeLoggingMessage("Using Speedy READ on Mac platform");
                    }
                    else
                    {
                        setReadSpeed((byte) 4);
                        tSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Mac platorm");
                    }
                }
                else	if (OnsetSystem.isLinux())
                {
                    setReadSpeed((byte) 4);
                    tSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Linux platorm");
                }
                else
                {
                    tSystem.writeLoggingMessage(Level.ALL, "establishReadSpeed: Unknown platform");
                    // An unrecognized platform aborts initialization by throwing, after the
                    // message is logged.
                    throw new IllegalStateException("Unknown platform");
                }
            }
            else
            {
                setReadSpeed((byte) 3);
                tSystem.writeLoggingMessage(Level.ALL, "Using Speedy READ on un-established platform");
            }
        }
        else
        {
            // With no device to inspect, the fast read speed 3 is assumed.
            setReadSpeed((byte) 3);
            tSystem.writeLoggingMessage(Level.ALL, "Using Speedy READ on un-established platform");
        }

    }

    /**
     * setUpChannels is implemented by extending classes to set up the ODataSet and OChannel objects
     * needed to capture the data available for the logger.
     *
     * @return int resulting from the channel setup.
     */
    public abstract int setUpChannels() throws OException;
    /**
     * realtimeRead is not supported here; the OMessenger is marked complete
     * and given error code 3002.
     * @param messenger an OMessenger object for future Milebex UI reference.
     * @param timeout the time out limit to execute the realtimeRead code.
     * @return always false.
     * @see OMessenger
     */
    @Override
    public boolean realtimeRead(OMessenger messenger, int timeout)
    {
        messenger.setTaskComplete();
        messenger.setPercentComplete(0);
        // Realtime reads are always refused: the task is marked complete at 0 percent with error
        // 3002, and no command is sent.
        messenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        return false;
    }

    /**
     * getConnection assigns the OConnect-derivative class object to be used for the this object,
     * based upon the host platform operating system and the type of connection used.  The
     * host operating system is determined by a switch statement for all possibilities.
     * @param tSystem the client host instance.
     * @param device a data transfer object for a single device installed on the client host platform.
     * @return an indication whether the platform was recognized.
     * @see OConnect
     */
    protected boolean getConnection(OnsetSystem tSystem, ODevice device)
    {
        // Platform codes used: 1 selects Mac, 3 selects Windows, 2 selects Linux. Linux has no
        // Phoenix variant.
        int locResult = OnsetSystem.getPlatform();

        switch (locResult)
        {
            case 1:
            {
                // get the connection
                // check for Phoenix or USB device
                if(device.isPhoenixDevice())
                {
                    // Phoenix connections take the two extra arguments 8 and 512, which the plain
                    // USB connections do not.
                    setOConnect(new OConnectMacPhx(tSystem, device, 8, 512));
                }
                else
                {
                    setOConnect(new OConnectMacUSB(tSystem, device));
                }
                return true;
            }
            case 3:
            {
                // get the connection
                if(device.isPhoenixDevice())
                {
                    setOConnect(new OConnectPCPhx(tSystem, device, 8, 512));
                }
                else
                {
                    setOConnect (new OConnectPCUSB(tSystem, device));
                }
                return true;
            }
            case 2:
            {
                setOConnect(new OConnectLinuxUSB(tSystem, device));
                return true;
            }
            default:
            {
                // "The operating system is not recognized."
                setOConnect(new OConnectMacUSB(tSystem, device));
                return false;
            }
        }
    }
    /**
     * Asks the logger for its status and checks bit 0x10 of the status byte to determine
     * whether a readout must occur.
     * @return whether the logger is in the state to be readout.
     */
    @Override
    public boolean needsReadout()
    {
        boolean retValue = false;

        byte status;

        try
        {
            // Bit 0x10 of the first status byte decides readout. Any exception, an empty reply or
            // a failed STATUS command all answer false.
            if(executeSTATUSCommand())
            {
                if(getOConnect().getDataSize() > 0)
                {
                    status = m_byResponse[0];
                    if((status & (byte)16) != 0)
                    {
                        retValue = true;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return retValue;
    }
    /** Get the current file pointer address for the data collected by the logger.
     * Unless the logger is static, its status is read again first; if that fails,
     * the last address of the logger memory is returned.
     * @return the address of the data file read pointer.
     * @see #setDatafilePtr
     * @see #getCachedDatafilePtr
     */
    @Override
    public int getDatafilePtr()
    {
        try
        {
            if(isStatic() == false)
            {
                // A static logger is not queried, so the cached pointer is returned as it stands.
                readLoggerStatus();
            }
        }
        catch(Exception e)
        {
            // When the status read fails, the last memory address is returned in place of the
            // pointer. A caller reading up to this value would therefore read the whole memory.
            return getMemorySize() - 1;
        }
        return datafilePtr;
    }
    /** Get the current file pointer address for the data collected by the logger.
     * This method will return the last read value that was stored in the data pointer
     * cache.
     * @return the address of the data file read pointer.
     * @see #setDatafilePtr
     * @see #getDatafilePtr
     */
    @Override
    public int getCachedDatafilePtr()
    {
        return datafilePtr;
    }
    /**
     * setDatafilePtr sets the current data read pointer location data.
     * @param dataPtr Last known data read pointer value associated with the logger
     * @see #getDatafilePtr
     * @see #getCachedDatafilePtr
     */
    public void setDatafilePtr(int dataPtr)
    {
        datafilePtr = dataPtr;
    }
    /**
     * Retrieves the maximum interval allowed for the type of logger represented in this object, in seconds
     * @return the largest possible interval.
     */
    @Override
    public int getMaxInterval()
    {
        return 65535;
    }
    /**
     * Retrieves the minimum interval allowed for the type of logger represented in this object, in seconds.
     * @return the smallest possible interval.
     */
    @Override
    public int getMinimumLoggingInterval()
    {
        // return a minumum of one second for all devices to start
        return 1;	// if a specific device has a limitation, override
    }
    /**
     * getCurrentInterval answers the value of the interval the
     * logger is currently using to log its data.  If the logger
     * is running, it will call an interrogation into the logger
     * to return the value
     * @return the current interval employed by the logger object.
     */
    @Override
    public double getCurrentInterval()
    {
        if(isStatic() || (isRunning() == false))
        {
            // then a programmed interval is all we can return
            return getInterval();
        }
        else	// logger must be checked - which requires communication with the logger
        {
            try
            {
                // Unlike getCurrentIntervalNumber, the launch delay is not subtracted here and
                // there is no first-sample adjustment, so the two methods can disagree near
                // interval boundaries.
                int currentSecs = executeGETSECSCommand();

                for(int loopCnt = 0; loopCnt < getIntervalCollection().size(); loopCnt++)
                {
                    OIntervalItem item = (OIntervalItem)getIntervalCollection().get(loopCnt);
                    // A samples count of -1 marks the open-ended interval, which ends the walk
                    // regardless of remaining seconds.
                    if(item.getSamplesToTake() == -1)	// sampling "forever" is the last item
                    {
                        return item.getLogIntervalSeconds();
                    }
                    else // we have a limited interval to check
                    {
                        // Elapsed seconds are consumed interval by interval. The first interval
                        // whose span brings the remainder to zero or below is the current one.
                        currentSecs -= (item.getLogIntervalSeconds() * item.getSamplesToTake());
                        if(currentSecs <= 0)
                        {
                            return item.getLogIntervalSeconds();
                        }
                        // else no-op required to check the next interval
                    }
                }
                // past all limited intervals, fall back to the programmed interval
                return getInterval();
            }
            catch(Exception e)
            {
                return getInterval();
            }
        }
    }
    /**
     * getCurrentIntervalNumber returns the number of the interval the running logger
     * is in, found from the seconds elapsed after the launch delay.
     *
     * @return The interval number currently being executed, counted from 1; 1 when the
     * logger is static, not running or cannot be reached.
     */
    public int getCurrentIntervalNumber()
    {
        if(isStatic() || (isRunning() == false))
        {
            // realistically, the first one is always the default
            return 1;
        }
        else	// logger must be checked - which requires communication with the logger
        {
            try
            {
                // Seconds reported by the logger include the launch delay; subtracting it makes
                // the count start at the first sample. For example, a 60 s delay and a reading of
                // 250 leaves 190 s of logging.
                int currentSecs = executeGETSECSCommand();
                currentSecs -= getLaunchParameters().getDelay();

                for(int loopCnt = 0; loopCnt < getIntervalCollection().size(); loopCnt++)
                {
                    OIntervalItem item = (OIntervalItem)getIntervalCollection().get(loopCnt);
                    if(item.getSamplesToTake() == -1)	// sampling "forever" is the last item
                    {
                        return loopCnt + 1;	// intervals are not zero-based
                    }
                    else // we have a limited interval to check
                    {
                        getOnsetSystem().writeLoggingMessage("Checking Interval: " + loopCnt);
                        // Each limited interval spans interval times samples seconds. For example,
                        // 10 s times 30 samples covers 300 s.
                        double subtractor = (item.getLogIntervalSeconds() * item.getSamplesToTake());
                        // if at the first sample, the secs left is one less than the total span
                        // of the interval
                        if(loopCnt == 0)
                        {
                            // The first sample of the first interval is taken at second zero, so
                            // its span is one interval shorter. With 10 s and 30 samples, the
                            // first interval ends at 290 s, not 300 s.
                            subtractor -= item.getLogIntervalSeconds();
                        }
                        currentSecs -= subtractor;
                        if(currentSecs <= 0)
                        {
                            getOnsetSystem().writeLoggingMessage("Found Interval: #" + loopCnt);
                            return loopCnt + 1;	// intervals are not zero-based
                        }
                        // else no-op required to check the next interval
                    }
                }
                // all limited intervals have passed
                return getIntervalCollection().size();
            }
            catch(Exception e)
            {
                // Any communication failure reports interval 1, the same answer given for a static
                // or stopped logger.
                return 1;
            }
        }
    }
    /**
     * Converts NEWREAD data into the battery voltage.  When no data is passed in,
     * a NEWREAD command is executed to get it.
     *
     * @param inBuffer the data returned from an execution of the NEWREAD
     * command in the logger object, or null.
     * @return The battery voltage of the logger in Volts DC; 0 when the read fails.
     */
    @Override
    public double getBatteryVoltageLevel(byte[] inBuffer)
    {
        byte returnValue[] = null;

        if(inBuffer == null)
        {
            try
            {
                returnValue = executeNEWREADCommand(getNEWREADPause());

                if(getVoltageRead() == false)
                {
                    // the first voltage read is repeated once
                    setVoltageRead(true);
                    // The first voltage read is discarded: the flag is set before recursing, so
                    // the no-argument overload runs the NEWREAD a second time and its result is
                    // returned. The recursion depth is one because the flag is already true on
                    // re-entry.
                    return getBatteryVoltageLevel();
                }
            }
            catch(Exception e)
            {
                // Any failure of the NEWREAD exchange reports 0 volts rather than propagating, so
                // callers cannot tell a dead battery from a failed read.
                return 0;
            }
        }
        else
        {
            returnValue = inBuffer;
        }

        // convert a value into decimal volts and return that value
        OChannel bChannel = getBatteryChannel();
        int[] rawBuffer = new int[2];
        try
        {
            // The raw battery count is extracted bit-wise from the reply using the battery
            // channel's bit offset and width; on an extraction failure the raw value falls back to
            // 0 and still goes through the transfer function.
            rawBuffer[0] = OSample.intGetXBits(returnValue, bChannel.getRawBitOffset(), getBatteryChannelBits());
        }
        catch(Exception ex)
        {
            rawBuffer[0] = 0;
        }
        OMeasurement vReference = bChannel.getObjMeasurement();	// OMVoltage_Battery, or OMBattery_Type on the UX loggers
        double retVolts = vReference.Xfer(rawBuffer);
        getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel = " + retVolts);

        // The hex dump is built only at FINEST level, so the string concatenation costs nothing at
        // normal logging levels.
        if(getOnsetSystem().getLogMessageLevel().equals(Level.FINEST))
        {
            String retBytes = "";
            for(int loopCnt = 0; loopCnt < returnValue.length; loopCnt++)
            {
                // Masking with 255 turns signed bytes into 0..255, so a byte of -1 prints as ff,
                // not ffffffff.
                retBytes += (Integer.toHexString(returnValue[loopCnt] & 255) + " ");    // mask off negative byte values
            }
            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Raw data to be input to battery xfer function = " + retBytes);
        }

        return retVolts;
    }

    /**
     * getMaxDelay retrieves the maximum delay allowed for this logger, in seconds.
     * @return the maximum delay recognized for the logger, in seconds.
     */
    @Override
    public int getMaxDelay()
    {
        return 16777215;
    }
    /**
     * Returns an indication whether reads on the device will be performed at
     * slower than optimum speed.
     * @return an indication whether reads on the device will be performed at
     * slower than optimum speed.
     */
    @Override
    public boolean willReadsBeSlow()
    {
        // Reads are reported slow only when the slow speed 4 is in effect and slow reads have not
        // been marked acceptable.
        if((getReadSpeed() == 4) && (isSlowReadOkay() == false))
        {
            return true;
        }
        return false;
    }
	
    /**
     * Asks the logger to blink its LED.
     *
     * @return whether the command appeared to succeed.
     */
    @Override
    public boolean blinkLogger()
    {
        // OShuttle instances report success without sending anything to the device.
        if (this instanceof OShuttle)
                return true;
        m_byCommand[0] = 1;
        m_byCommand[1] = 2;
        // Command bytes 0x01 0x02 are sent with a 500 timeout. Success needs a non-empty reply
        // whose first byte echoes 0x01.
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
        if((getOConnect().getDataSize() > 0)
                && (m_byResponse[0] == 1))
        {
            return true;
        }
        return false;
    }
    /**
     * deleteLogger clears the channel, data set and tag collections of this
     * logger object, drops its launch parameters and response data, and closes
     * its connection.
     * @return always true; exceptions are ignored.
     * @see OLogger#deleteLogger
     */
    @Override
    public boolean deleteLogger()
    {
        // Each collection is cleared element by element before the reference is dropped, so
        // channels and data sets release their own collections. Any exception stops the cleanup
        // part way, yet true is still returned.
        try
        {
            getOnsetSystem().writeLoggingMessage("Deleting this logger object");
            int enumElements = 0;
            if(m_objChannelCollection != null)
            {
                for(int loopCnt = 0; loopCnt < m_objChannelCollection.size(); loopCnt++)
                {
                    OChannel objChannel = m_objChannelCollection.get(loopCnt);
                    objChannel.deleteCollections();
                }
                // delete the collection as well
                m_objChannelCollection.clear();
                m_objChannelCollection = null;
            }
            if(m_objDataSetCollection != null)
            {
                for(int loopCnt = 0; loopCnt < m_objDataSetCollection.size(); loopCnt++)
                {
                    ODataSet objDataSet = (ODataSet)m_objDataSetCollection.get(loopCnt);
                    objDataSet.deleteCollections();
                }
                // delete the collection as well
                m_objDataSetCollection.clear();
                m_objDataSetCollection = null;
            }
            // delete the tag data list
            m_objTagDataList.deleteCollection();
            // delete the launch parameters
            m_objLaunchParams = null;
            m_objResponseData = null;
            if(getOConnect() != null)
            {
                // The connection is closed last, after all local state has been released.
                getOConnect().close();
            }
        }
        catch(Exception e)
        {
            // no need to report exceptions.
        }
        return true;
    }

    protected void deviceSpecificPostParsing()
    {
        // intentional no-op
    }
    /**
     * Checks that the first four bytes of a logger header read HOBO or SIGN.  For a
     * pendant device whose first four bytes are zeros, the header is accepted and those
     * bytes are rewritten: SIGN when bytes 4 and 5 are 0x8c and 0xcb, else HOBO.
     * @param header the header bytes read from the device; may be changed in place.
     * @return an indication that the header was accepted.
     */
    private boolean checkLoggerHeader(byte[] header)
    {
        // the only accepted four characters are HOBO and SIGN
        boolean locRetValue = false;

        // Only the first four bytes decide the outcome, so the header must hold at least four
        // bytes, or six for a pendant device with a zeroed signature.
        if(		(header[0] == (byte)'H')
                && (header[1] == (byte)'O')
                && (header[2] == (byte)'B')
                && (header[3] == (byte)'O'))
        {
            locRetValue = true;
        }
        else if(		(header[0] == (byte)'S')
                && (header[1] == (byte)'I')
                && (header[2] == (byte)'G')
                && (header[3] == (byte)'N'))
        {
            locRetValue = true;
        }
        else if(	(getDevice().isPendantDevice())
                && (header[0] == (byte)0)
                && (header[1] == (byte)0)
                && (header[2] == (byte)0)
                && (header[3] == (byte)0))
        {
            locRetValue = true;
            getOnsetSystem().writeLoggingMessage("!!!!!!!! Logger with zeros in first four bytes detected and fixed !!!!!!!!!");

            // Bytes 4 and 5 being 0x8c and 0xcb choose SIGN; every other pair becomes HOBO. The
            // array is modified in place, so the caller sees the repaired signature.
            if(		(header[4] == (byte)(0x8c))
                    && (header[5] == (byte)(0xcb)))
            {
                header[0] = (byte)'S';
                header[1] = (byte)'I';
                header[2] = (byte)'G';
                header[3] = (byte)'N';
            }
            else
            {
                header[0] = (byte)'H';
                header[1] = (byte)'O';
                header[2] = (byte)'B';
                header[3] = (byte)'O';
            }
        }
        return locRetValue;
    }

    /**
     * Tells the USB logger object to clear the read pointer.
     * @return An indication that the method was successful.
     * @throws OException OnsetSystem exception object that will hold important information when command method fails.
     */
    protected boolean executeCLRREADCommand() throws OException
    {
        try
        {
            // implement the protocol of the command
            getOConnect().nullOutBuffer(m_byResponse,64);
            // Both buffers are zeroed first so that leftover bytes from an earlier command are
            // neither sent nor mistaken for a reply.
            getOConnect().nullOutBuffer(m_byCommand,8);
            m_byCommand[0] = 1;	// 0x01
            m_byCommand[1] = 1;	// 0x01
            // A reply whose first byte echoes the 0x01 command group means success; any other
            // first byte returns false rather than throwing.
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            if (getOConnect().getDataSize() > 0)
            {
                int resp = m_byResponse[0] & 0x00ff;
                if (resp == 1)          // protocol 0x01 reply
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            // An empty reply is treated as a communication failure with code 2013, not as a false
            // result.
            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
        }
        catch(Exception ex)
        {
            if(ex instanceof OException)
            {
                // OExceptions, including the 2013 raised just above, are re-wrapped as they are.
                // Any other exception becomes code 2014 carrying its message.
                throw new OException((OException)ex);
            }
            else
            {
                // specific exeption thrown was not be recognized
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
            }
        }

    }
    
    
    /**
     * Sends the CONNECT command to the USB logger object.
     * @return An indication that the logger answered with a 0x01 reply.
     * @throws OException OnsetSystem exception object that will hold important information when command method fails.
     */
    protected boolean executeCONNECTCommand() throws OException
    {
        try
        {
            // implement the protocol of the command
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);
            m_byCommand[0] = 1;	// 0x01
            m_byCommand[1] = 3;	// 0x03
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);

            // An empty reply throws code 2013. Only a non-empty reply reaches the byte check.
            if(getOConnect().getDataSize() <= 0)
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
            int resp = m_byResponse[0] & 0x00ff;
            if (resp == 1)                // protocol 0x01 reply
                return true;
            return false;
        }
        catch(Exception ex)
        {
            if(ex instanceof OException)
                throw new OException((OException)ex);
            // specific exeption thrown was not be recognized
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
        }
    }

    
    
    /**
     * executeCUSTEVTCommand sends a custom event command to the USB logger object,
     * carrying the first six bytes of the buffer.
     * @param buffer the event data; its first six bytes are sent.
     * @return An indication that the logger answered with a 0x05 reply.
     * @throws OException OnsetSystem exception object that will hold important information when command method fails.
     */
    protected boolean executeCUSTEVTCommand(byte[] buffer) throws OException
    {
        try
        {
            // implement the protocol of the command
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 5;	// 0x05
            m_byCommand[1] = 1;
            // Exactly six bytes are copied after the two header bytes, filling the 8-byte command.
            // A buffer shorter than six bytes raises an exception, which is rethrown as code 2014.
            System.arraycopy(buffer, 0, m_byCommand, 2, 6);
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            if (getOConnect().getDataSize() > 0)
            {
                int resp = m_byResponse[0] & 0x00ff;
                // Success requires the reply to echo the 0x05 command group.
                if (resp == 5)	// protocol 0x05 reply
                    return true;
                return false;
            }
            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
        }
        catch(Exception ex)
        {
            if(ex instanceof OException)
            {
                throw new OException((OException) ex);
            }
            else
            {
                // specific exeption thrown was not be recognized
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
            }
        }

    }

    
    
    

  private boolean e;
  private boolean i;

  protected boolean executeGETBASECommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);
      
      m_byCommand[0] = 9;
      m_byCommand[1] = 2;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() > 0)
      {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - data received, size = " + getOConnect().getDataSize());
        getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response bytes = " + m_byResponse[0] + " " + m_byResponse[1] + " " + m_byResponse[2] + " " + m_byResponse[3] + " " + m_byResponse[4] + " " + m_byResponse[5] + " " + m_byResponse[6] + " " + m_byResponse[7]);
        // The device echoes the command's first byte as its acknowledgement. Any other first byte
        // means the command was refused. Each command below checks its own opcode the same way.
        if (m_byResponse[0] == 9)
        {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte is 9 - success");
          setSlowReadOkay(true);
          // The reply carries a two-byte PID at offset 1 and a two-byte version at offset 3.
          setBaseStationPID(OLoggerUtilities.convertToInteger(m_byResponse, 1, 2));
          setBaseStationVersion(OLoggerUtilities.convertToInteger(m_byResponse, 3, 2));
          // Only this PID changes the read speed. Other base stations keep whatever speed was
          // already set.
          if (getBaseStationPID() == 2564)
          {
            setReadSpeed((byte)4);
          }
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command succeeded");
          return true;
        }
        else
        {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte not 9 - failed");
          // A refused GETBASE clears slow-read permission and marks PID and version as -1, so
          // stale values from an earlier station are not reused.
          setSlowReadOkay(false);
          setBaseStationPID(-1);
          setBaseStationVersion(-1);
          getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command failed");
          return false;
        }
      }
      else
      {
	getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - no data read back from logger");
	throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
      }
    } catch (Exception e) {
      // OExceptions are copied so their severity and code survive. Any other exception becomes
      // severity 2, code 2014, keeping only its message. Every command method below follows this
      // pattern.
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
  }

  
  protected int executeGETCHANCommand()
  {
    try
    {
      try
      {
        getOConnect().nullOutBuffer(m_byResponse, 64);
        getOConnect().nullOutBuffer(m_byCommand, 8);

        m_byCommand[0] = 2;
        m_byCommand[1] = 4;
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);

        if (getOConnect().getDataSize() > 0) {
          // The channel value is the first two bytes of the reply.
          return OLoggerUtilities.convertToInteger(m_byResponse, 0, 2);
        }
        else
        {
          throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
        }
      } catch (Exception e) {
        if ((e instanceof OException)) {
          throw new OException((OException)e);
        }
        throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
      }
    } catch (Throwable undeclared) {
      throw OnsetSystem.sneakyThrow(undeclared);
    }
  }

  protected boolean executeNEWINTVCommand(int nSpeed, int nLaunchDelay, int nReadDelay) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 5;
      m_byCommand[1] = 4;
      // Only the low byte of nSpeed is sent. Both delays go high byte first and are cut to 16
      // bits: 300 is sent as 0x01, 0x2C.
      m_byCommand[2] = (byte)nSpeed;
      m_byCommand[3] = (byte)(nLaunchDelay >> 8);
      m_byCommand[4] = (byte)nLaunchDelay;
      m_byCommand[5] = (byte)(nReadDelay >> 8);
      m_byCommand[6] = (byte)nReadDelay;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);

      // A missing or refused reply returns false here, while most other commands throw on a
      // missing reply.
      if (getOConnect().getDataSize() <= 0)
      {
        return false;
      }

      if (m_byResponse[0] != 5)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected byte[] executeNEWREADCommand(int nDelayMS) throws OException
  {
    try
    {
      byte[] data = executeNEWREADCommand();
      try {
        // The delay runs after the read, so it spaces this command from the next one. An interrupt
        // only ends the wait early, and the interrupt flag stays cleared.
        Thread.sleep(nDelayMS);
      }
      catch (InterruptedException e)
      {
      }
      return data;
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
  }

  protected byte[] executeNEWREADCommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 2;
      m_byCommand[1] = 1;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
      }

      // The copy is sized to the reported data size, so callers get exactly the bytes received and
      // not the whole 64-byte buffer.
      byte[] data = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, data, 0, getOConnect().getDataSize());
      return data;
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
  }

  protected int executeGETSECSCommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 2;
      m_byCommand[1] = 6;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() > 0)
        return OLoggerUtilities.convertToInteger(m_byResponse, 0, 4);

      throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
  }

  protected byte[] executeGETSENSCommand()
  {
    try
    {
      try
      {
        getOConnect().nullOutBuffer(m_byResponse, 64);
        getOConnect().nullOutBuffer(m_byCommand, 8);

        m_byCommand[0] = 2;
        m_byCommand[1] = 5;
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
        if (getOConnect().getDataSize() > 0)
        {
          byte[] data = new byte[getOConnect().getDataSize()];
          System.arraycopy(m_byResponse, 0, data, 0, getOConnect().getDataSize());
          return data;
        }
        else {
          throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
        }
        
      } catch (Exception e) {
        if ((e instanceof OException)) {
          throw new OException((OException)e);
        }
        throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
      }
    } catch (Throwable undeclared) {
      throw OnsetSystem.sneakyThrow(undeclared);
    }
  }

  protected boolean executeEVENTSTCommand() throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 2;
      m_byCommand[1] = 3;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      // The reply contents are not checked; any data at all counts as success.
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
      }
      return true;
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
  }

  protected boolean executeLAUNCHCommand(int iStart, int iInterval, int iCount) throws OException
  {
    short iDelay = 500;
    return executeLAUNCHCommand(iStart, iInterval, iCount, iDelay);
  }

  protected boolean executeLAUNCHCommand(int iStart, int iInterval, int iCount, short iDelay) throws OException
  {
    // The interval is checked before any I/O. Zero, negative, or above getMaxInterval() returns
    // false without contacting the device.
    if (iInterval <= 0) {
      return false;
    }
    if (iInterval > getMaxInterval()) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 6;
      // Start and interval are sent as 16 bits high byte first. The count is sent as 24 bits:
      // 70000 becomes 0x01, 0x11, 0x70, and any higher bits are dropped.
      m_byCommand[1] = (byte)(iStart >> 8);
      m_byCommand[2] = (byte)iStart;
      m_byCommand[3] = (byte)(iInterval >> 8);
      m_byCommand[4] = (byte)iInterval;
      m_byCommand[5] = (byte)(iCount >> 16);
      m_byCommand[6] = (byte)(iCount >> 8);
      m_byCommand[7] = (byte)iCount;

      // The caller's iDelay replaces the fixed 500 used by other commands. The three-argument
      // overload passes 500.
      getOConnect().transmitCommand(m_byCommand, m_byResponse, iDelay, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 6)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeLOGMODECommand(byte byMode) throws OException
  {
    // Only modes 0 and 1 are sent. Any other value returns false before I/O.
    if ((byMode != 0) && (byMode != 1)) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 5;
      m_byCommand[2] = byMode;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeSETALRMCommand(byte byType, short iStart, short iStop, boolean bEnabled) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      // All eight command bytes are assigned, so the command buffer is not cleared first.
      m_byCommand[0] = 5;
      m_byCommand[1] = 3;
      m_byCommand[2] = byType;
      m_byCommand[3] = (byte)(iStart >> 8);
      m_byCommand[4] = (byte)iStart;
      m_byCommand[5] = (byte)(iStop >> 8);
      m_byCommand[6] = (byte)iStop;
      m_byCommand[7] = (byte)(bEnabled ? 1 : 0);
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 5)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeSETALOPCommand(byte byType, byte byLevel, short iValue, short jValue) throws OException {
    try {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      // All eight command bytes are assigned here as well. Both values are sent high byte first.
      m_byCommand[0] = 5;
      m_byCommand[1] = 5;
      m_byCommand[2] = byType;
      m_byCommand[3] = byLevel;
      m_byCommand[4] = (byte)(iValue >> 8);
      m_byCommand[5] = (byte)iValue;
      m_byCommand[6] = (byte)(jValue >> 8);
      m_byCommand[7] = (byte)jValue;

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }
      if (m_byResponse[0] != 5)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeSETCHANCommand(short iChan) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 1;
      // The channel is sent as two bytes, high byte first.
      m_byCommand[2] = (byte)(iChan >> 8);
      m_byCommand[3] = (byte)iChan;

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeSETGAINCommand(byte byAVG, byte byGain) throws OException
  {
    // Gain is limited to 0..3. byAVG is sent unchecked.
    if ((byGain < 0) || (byGain > 3)) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 6;
      m_byCommand[2] = byAVG;
      m_byCommand[3] = byGain;

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeSETSENSCommand(byte[] byData) throws OException
  {
    // At least seven bytes are required and exactly the first seven are sent, filling command
    // bytes 1..7. Extra bytes are ignored.
    if (byData.length < 7) {
      return false;
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      m_byCommand[0] = 7;
      for (int i = 1; i <= 7; i++) {
        m_byCommand[i] = byData[(i - 1)];
      }
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 7)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeSTATUSCommand() throws OException
  {
    try
    {
      try
      {
        getOConnect().nullOutBuffer(m_byResponse, 64);
        getOConnect().nullOutBuffer(m_byCommand, 8);

        m_byCommand[0] = 2;
        m_byCommand[1] = 2;
        getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
        if (getOConnect().getDataSize() <= 0)
        {
          // Status 2011 is raised as a plain Exception. The catch below therefore turns it into
          // code 2014 carrying the 2011 message, rather than copying it as an OException.
          int intStatus = getLastStatus();
          
          if (intStatus == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
            setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
          }
          setLastStatus(intStatus);
          throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
        }

        return true;
      } catch (Exception e) {
        if ((e instanceof OException))
          throw new OException((OException)e);
        throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
      }
    } catch (Throwable undeclared) {
      throw OnsetSystem.sneakyThrow(undeclared);
    }
  }

  protected int executeWRITECommand(int nAddress, byte[] byData, int nStart, int nBytesToWrite)
    throws OException
  {
    
    // One to four bytes fit after the opcode and two address bytes in the eight-byte command.
    // Out-of-range counts or slices return 0 without I/O.
    if ((nBytesToWrite <= 0) || (nBytesToWrite > 4)) {
      return 0;
    }
    int offset = nStart;
    if ((offset < 0) || (offset + nBytesToWrite > byData.length))
      return 0;
    int byteIndex;
    // The zero check applies only to address 0.
    if (nAddress == 0) {
      boolean isZero = true;
      for (byteIndex = 0; byteIndex < nBytesToWrite; byteIndex++)
      {
        if (byData[byteIndex] != 0)
          isZero = false;
      }
      if (isZero) {
          // An all-zero header is never written; the dialog only informs the user
          getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeWRITECommand: Attempt to write four zeros into first four bytes!!!!!.");
          JOptionPane.showConfirmDialog(null, 
            olmessageBundle.getString("attempt.to.write.four.zeros"), 
            olmessageBundle.getString("invalid.write.attempt"), 
            JOptionPane.YES_NO_OPTION);
          
          return 0;
      }
    }
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);

      m_byCommand[0] = 5;
      m_byCommand[1] = 0;
      // The address is sent as 16 bits, high byte first, with the data following at byte 4.
      m_byCommand[2] = (byte)(nAddress >> 8);
      m_byCommand[3] = (byte)nAddress;

      for (int i = 0; i < nBytesToWrite; i++) {
        m_byCommand[(i + 4)] = byData[(offset++)];
      }

      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 5)
      {
        return 0;
      }

      // The return value is the number of bytes acknowledged: 0 on refusal, otherwise
      // nBytesToWrite.
      return nBytesToWrite;
      
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
 
  }

  protected int executeEEWRITECommand(int nAddress, byte[] byData, int nStart, int nBytesToWrite) throws OException {
    try
    {
      int offset = nStart;
      // Same limits as executeWRITECommand: one to four bytes from a valid slice, otherwise 0
      // without I/O.
      if ((nBytesToWrite <= 0) || (nBytesToWrite > 4)) {
        return 0;
      } else if ((offset >= 0) && (offset + nBytesToWrite <= byData.length))
      {
        try
        {
          getOConnect().nullOutBuffer(m_byResponse, 64);
          getOConnect().nullOutBuffer(m_byCommand, 8);

          m_byCommand[0] = 5;
          m_byCommand[1] = 2;
          // Byte 2 is a fixed value, and only the low byte of nAddress is sent.
          m_byCommand[2] = -64;
          m_byCommand[3] = (byte)nAddress;

          for (int i = 0; i < nBytesToWrite; i++) {
            m_byCommand[(i + 4)] = byData[(offset++)];
          }
          getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
          if (getOConnect().getDataSize() <= 0)
          {
            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
          }

          if (m_byResponse[0] != 5)
          {
            return 0;
          }
          else {
          	return nBytesToWrite;
          }
        }
        catch (Exception e) {
          if ((e instanceof OException)) {
            throw new OException((OException)e);
          }
          throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
        }
      }
      return 0;
    } catch (Throwable undeclared) {
      throw OnsetSystem.sneakyThrow(undeclared);
    }
  }

  public boolean executeACCALCommand(byte byValue) throws OException
  {
    try
    {
      getOConnect().nullOutBuffer(m_byResponse, 64);
      getOConnect().nullOutBuffer(m_byCommand, 8);

      m_byCommand[0] = 3;
      m_byCommand[1] = 4;
      // Byte 2 is always 0; only byValue varies.
      m_byCommand[2] = 0;
      m_byCommand[3] = byValue;
      getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
      if (getOConnect().getDataSize() <= 0)
      {
        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
      }

      if (m_byResponse[0] != 3)
      {
        return false;
      }
    } catch (Exception e) {
      if ((e instanceof OException)) {
        throw new OException((OException)e);
      }
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
    }
    return true;
  }

  protected boolean executeREADCommand(int nAddress) throws OException {
	    
    // Slow mode votes two out of three: a read is accepted only when two reads of the same address
    // return identical bytes. Each result is copied out because the next read overwrites
    // m_byResponse.
    if (willReadsBeSlow())
    {
    	getOnsetSystem().writeLoggingMessage("executeREADCommand: READ Command running in slow/retry mode.");
      boolean bSuccess = executeREADCommand(nAddress, getReadDelay());
      if (!bSuccess) {
        return false;
      }
      byte[] byReadData = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, byReadData, 0, byReadData.length);
      
      bSuccess = executeREADCommand(nAddress, getReadDelay());
      if (!bSuccess) {
        return false;
      }
      byte[] byComparisonData = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, byComparisonData, 0, byComparisonData.length);

      // On success m_byResponse still holds the second read, which equals the first, so callers
      // can read the accepted bytes from it.
      if (Arrays.equals(byReadData, byComparisonData)) {
    	  getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeREADCommand: First two reads matched in slow mode.");
        return true;
      }

      // The first two reads differ: a third read decides which one was valid
      getOnsetSystem().writeLoggingMessage("executeREADCommand: Error on read detected, reading again to find valid data");
      bSuccess = executeREADCommand(nAddress, getReadDelay());
      if (!bSuccess) {
        return false;
      }
      byte[] byValidationData = new byte[getOConnect().getDataSize()];
      System.arraycopy(m_byResponse, 0, byValidationData, 0, byValidationData.length);

      // m_byResponse now holds the third read. Whichever earlier read it matches, the buffer holds
      // the agreed bytes when true is returned.
      if (Arrays.equals(byReadData, byValidationData)) {
        return true;
      }
      if (Arrays.equals(byComparisonData, byValidationData)) {
        return true;
      }

      // All three reads differ, so no data is accepted.
      getOnsetSystem().writeLoggingMessage(Level.ALL, "executeREADCommand: READ Command failed, running in slow/retry mode.");
      return false;
    }


	// Normal mode makes a single read and returns its result directly.
	return executeREADCommand(nAddress, getReadDelay());
  }

	/* relay variables */

	/* basic read command */
	protected boolean executeREADCommand(int startAddress, int timeOut) throws OException
	{
		try
		{
			try 
			{
				/* execute the command.
				byte 0	;read speed
				byte 1	;0
				byte 2	;addr (MSB) 
				byte 3	;addr (LSB) 
				 */
				getOConnect().nullOutBuffer(m_byResponse, 64);
				getOConnect().nullOutBuffer(m_byCommand, 8);
				// The read speed byte comes first; the address follows as MSB then LSB, so only
				// the low 16 bits of startAddress are sent.
				m_byCommand[0] =  getReadSpeed(); 
				m_byCommand[1] =  (byte)0;
				m_byCommand[2] =  (byte)(startAddress >> 8);
				m_byCommand[3] =  (byte)(startAddress);
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) timeOut, 2);
				// Any reply whose size differs from getExpectedReadResponseSize() is a failure,
				// including -1 for no reply at all.
				if ( getOConnect().getDataSize() != getExpectedReadResponseSize() ) 
				{
					if ( getOConnect().getDataSize() == -1 )
					{
						getOnsetSystem().writeLoggingMessage( "executeREADCommand: Read Command did not return any data." );
						getOnsetSystem().writeLoggingMessage( "Logger did not respond (data size = -1)." );
					}
					// An existing status of 3007 or 2011 is kept and rethrown with its own
					// message; every other mismatch is reported as 2013.
					if ( getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION )
					{
						setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
						throw new Exception( OMessageLibrary.getMessage( OMessageLibrary.MISSING_HID_KERNEL_EXTENSION ) );
					}
					else if ( getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER )
					{
						setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
						throw new Exception( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OPEN_LOGGER ) );
					}
					setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException ( OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER) );
				}
			}
			catch ( Exception e ) 
			{
				if ( e instanceof OException ) 
				{
					// The status is overwritten with the exception's severity, not its message
					// code.
					setLastStatus( ((OException) e).getSeverity() );
					throw new OException( (OException) e );
				}
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
			}
			return true;
		}
		catch ( Throwable undeclared )
		{
			// Checked exceptions leave through rethrow$ so the method need not declare them.
			throw OnsetSystem.sneakyThrow( undeclared );
		}
	}

	/* assisting re-read function */
	public boolean executeReRead( int address, byte[] dataToCheck, int numBytes )
	{
		// Setting the system property optical.readout.retries to "off" skips verification and
		// reports a match.
		String inhibit = System.getProperty( "optical.readout.retries", "on" );
		if ( inhibit.equals( "off" ) ) return true;
		
		// The data is copied first because the re-read below overwrites m_byResponse, which may be
		// the array passed in.
		byte[] copyData = new byte[numBytes];
		System.arraycopy( dataToCheck, 0, copyData, 0, numBytes );
		try
		{
			// Any exception from the re-read counts as a mismatch and falls through to the
			// corrupt-data count.
			if ( executeREADCommand( address ) )
			{
				boolean match = true;
				if ( getOConnect().getDataSize() == numBytes )
				{
					for ( int ie = 0; ie < numBytes; ie++ )
					{
						if ( copyData[ie] != m_byResponse[ie] )
						{
							match = false;
							break;
						}
					}
				}
				else
				{
					match = false;
				}
				if ( match == true ) 
				{
					return true;
				}
			}
		}
		catch ( Exception e )
		{	
		}
		getOnsetSystem().writeLoggingMessage( "OLoggerUSB.OReadout.executeReRead: Found data mismatch, re-read failed" );
		ApplicationInterface.useInstance().incrementCorruptDataCount( 1 );
		return false;
	}
	

	/**
	 * In slow mode at most three reads are made; two identical reads, sizes included, are accepted
	 * and m_byResponse then holds the last read. A failed read returns false at once with no
	 * further tries.
	 */
	protected boolean executeEEREADCommand( int startAddress )
	{
		if ( willReadsBeSlow() )
		{
			getOnsetSystem().writeLoggingMessage("executeEEREADCommand: EEREAD Command running in slow/retry mode.");
			// read up to three times and accept the data once two reads agree
			if ( !executeEEREADCommand( startAddress, 500 ) )
			{
				return false;
			}
			int nSize1 = getOConnect().getDataSize();
			byte[] firstRead = new byte[nSize1];
			System.arraycopy( m_byResponse, 0, firstRead, 0, nSize1 );

			if ( !executeEEREADCommand( startAddress, 500 ) )
			{
				return false;
			}
			int nSize2 = getOConnect().getDataSize();
			byte[] secondRead = new byte[nSize2];
			System.arraycopy( m_byResponse, 0, secondRead, 0, nSize2 );
			if ( Arrays.equals( firstRead, secondRead ) )
			{
				return true;
			}

			if ( !executeEEREADCommand( startAddress, 500 ) )
			{
				return false;
			}
			int nSize3 = getOConnect().getDataSize();
			byte[] thirdRead = new byte[nSize3];
			System.arraycopy( m_byResponse, 0, thirdRead, 0, nSize3 );
			if ( Arrays.equals( firstRead, thirdRead ) )
			{
				return true;
			}
			if ( Arrays.equals( secondRead, thirdRead ) )
			{
				return true;
			}
			getOnsetSystem().writeLoggingMessage( Level.ALL, "executeEEREADCommand: EEREAD Command failed, running in slow/retry mode." );
			return false;
		}
		// Fast mode: a single read with a 500 ms timeout.
		return executeEEREADCommand(startAddress, 500);
	}
	
	
	protected String executeASCIIRDCommand( int startAddress, boolean bGet )
	{
		try
		{
			try
			{
				/* execute the command.
				byte 0	;8
				byte 1	;0
				byte 2	;addr
				byte 3	;0 = get, 1 = otherwise
				*/
				getOConnect().nullOutBuffer( m_byResponse, 64 );
				getOConnect().nullOutBuffer( m_byCommand, 8 );
				m_byCommand[0] =  (byte)8; 
				m_byCommand[1] =  (byte)0;
				// Only the low byte of startAddress is sent, so addresses above 255 wrap.
				m_byCommand[2] =  (byte)(startAddress);
				m_byCommand[3] =  (byte)(bGet?0:1);
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
				if ( getOConnect().getDataSize() <= 0 )
				{
					if ( getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER )
					{
						setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
						throw new Exception( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OPEN_LOGGER ) );
					}
					throw new OException ( OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER) );
				}
				// The reply bytes become a String with the platform default charset.
				return new String(m_byResponse,0,getOConnect().getDataSize());
			}
			catch ( Exception e )
			{
				if ( e instanceof OException )
				{
					throw new OException( (OException) e );
				}
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
			}
		}
		catch ( Throwable undeclared )
		{
			throw OnsetSystem.sneakyThrow( undeclared );
		}
	}

	protected boolean executeEEREADCommand( int startAddress, int timeOut )
	{
		try
		{
			try
			{
				getOConnect().nullOutBuffer( m_byResponse, 64 );
				getOConnect().nullOutBuffer( m_byCommand, 8 );
				m_byCommand[0] =  (byte)4;
				m_byCommand[1] =  (byte)1;
				m_byCommand[2] =  (byte)(startAddress >> 8);
				m_byCommand[3] =  (byte)(startAddress);
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) timeOut, 2);
				// An EEREAD reply must be exactly 64 bytes, the full response buffer.
				if ( getOConnect().getDataSize() != 64 )
				{
					if ( getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION )
					{
						setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
						throw new Exception( OMessageLibrary.getMessage( OMessageLibrary.MISSING_HID_KERNEL_EXTENSION ) );
					}
					else if ( getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER )
					{
						setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
						throw new Exception( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OPEN_LOGGER ) );
					}
					setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
					throw new OException ( OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER) );
				}
			}
			catch ( Exception e )
			{
				if ( e instanceof OException )
				{
					setLastStatus( ((OException) e).getSeverity() );
					throw new OException( (OException) e );
				}
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
			}
			return true;
		}
		catch ( Throwable undeclared )
		{
			throw OnsetSystem.sneakyThrow( undeclared );
		}
	}

	/**
	 * Each flag sets one bit, 1, 2, 4, 8 and 0x10 in argument order, matching the bits
	 * executeGETRLYCommand decodes.
	 */
	protected boolean executeSETRLYCommand( boolean alarmActiveIn, boolean contactsNormallyClosedIn, boolean alarmUntilHostContactIn, boolean alarmOnLowBatteryIn, boolean ignoreAlarmStateIn )
		throws OException 
	{
		// one bit per relay setting
		byte setRLYStateByte = 0x00;
		
		if( alarmActiveIn )
			setRLYStateByte = 1;
		if( contactsNormallyClosedIn )
			setRLYStateByte |= 2;
		if( alarmUntilHostContactIn )
			setRLYStateByte |= 4;
		if( alarmOnLowBatteryIn )
			setRLYStateByte |= 8;
		if( ignoreAlarmStateIn )
			setRLYStateByte |= 0x10;

		try 
		{
			getOConnect().nullOutBuffer( m_byResponse, 64 );
			getOConnect().nullOutBuffer( m_byCommand, 8 );
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)6;
			m_byCommand[2] = setRLYStateByte;
			getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
			if ( getOConnect().getDataSize() <= 0 )
			{
				throw new OException ( getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER) );
			}
			// The logger echoes command byte 5 on success; any other first byte returns false
			// without an exception.
			if ( m_byResponse[0] != 5 )
			{
				return false;
			}
		}
		catch ( Exception e ) 
		{
			if ( e instanceof OException ) 
			{
				throw new OException( (OException) e );
			}
			throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
		}
		return true;
	}

	protected boolean executeGETRLYCommand()
	    throws OException 
	{
		try {
			getOConnect().nullOutBuffer( m_byResponse, 64 );
			getOConnect().nullOutBuffer( m_byCommand, 8 );
			m_byCommand[0] = (byte)2;
			m_byCommand[1] = (byte)7;
			getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
			if ( getOConnect().getDataSize() <= 0 )
			{
				throw new OException ( getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER) );
			}
			// The cached relay fields are only updated on a non-empty reply; earlier values remain
			// after a failure.
			alarmActive				= ( m_byResponse[0] & (byte)1 ) != 0;
			slowReadFlag		= ( m_byResponse[0] & (byte)2 ) != 0;
			alarmUntilHostContact	= ( m_byResponse[0] & (byte)4 ) != 0;
			alarmOnLowBattery		= ( m_byResponse[0] & (byte)8 ) != 0;
			debugEnabled			= ( m_byResponse[0] & 0x10 ) != 0;
		}
		catch ( Exception e ) {
			if ( e instanceof OException ) {
				throw new OException( (OException) e );
			}
			throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
		}
		return true;
		
	}

	
	protected boolean executeSETSAMPCommand( double nSamplingInterval )
		throws OException
	{
		try 
		{
			getOConnect().nullOutBuffer( m_byResponse, 64 );
			getOConnect().nullOutBuffer( m_byCommand, 8 );
			// The interval is truncated to int and only its low 16 bits are sent, e.g. 300.7 goes
			// out as 0x01 0x2C.
			int nInterval = (int)nSamplingInterval;
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)7;
			m_byCommand[2] = (byte)(nInterval>>8);
			m_byCommand[3] = (byte)nInterval;
			getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
			if ( getOConnect().getDataSize() <= 0 )
			{
				throw new OException ( getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER) );
			}
			if ( m_byResponse[0] != 5 )
			{
				return false;
			}
		}
		catch ( Exception e ) 
		{
			if ( e instanceof OException ) 
			{
				throw new OException( (OException) e );
			}
			throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
		}
		return true;
	}
	
	
	protected boolean executeSETTRIGCommand(byte byTriggerType, short nAlarmTemp, short nTurnOnTemp, boolean bOn)
		throws OException
	{
		try
		{
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)8;
			m_byCommand[2] = byTriggerType;
			// Temperatures are sent big-endian, turn-on before alarm, though the parameters list
			// alarm first.
			m_byCommand[3] = (byte)(nTurnOnTemp>>8);
			m_byCommand[4] = (byte)nTurnOnTemp;
			m_byCommand[5] = (byte)(nAlarmTemp>>8);
			m_byCommand[6] = (byte)nAlarmTemp;
			// bOn true sends 0 and false sends 1.
			m_byCommand[7] = bOn?(byte)0:(byte)1;
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0)
			{
				throw new OException ( getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
			if (m_byResponse[0] != 5)
			{
				return false;
			}
		}
		catch(Exception excep)
		{
			if (excep instanceof OException) 
			{
				throw new OException((OException)excep);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, excep.getMessage());
		}
		return true;
	}	
	
	protected boolean executeWRAPCommand(boolean bWrapData)
		throws OException
		{
			try 
			{
				getOConnect().nullOutBuffer( m_byResponse, 64 );
				getOConnect().nullOutBuffer( m_byCommand, 8 );
				m_byCommand[0] = (byte)3;
				m_byCommand[1] = (byte)7;
				m_byCommand[2] = bWrapData?(byte)1:(byte)0;
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
				if ( getOConnect().getDataSize() <= 0 )
				{
					throw new OException ( getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
				}
				// The WRAP command expects its own command byte 3 echoed back.
				if ( m_byResponse[0] != 3 )
				{
					return false;
				}
			}
			catch ( Exception il ) 
			{
				if ( il instanceof OException ) 
				{
					throw new OException( (OException) il );
				}
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, il.getMessage() );
			}
			return true;
		}

	/**
	 * Sets the alarm relay state, keeping the other relay settings read from the logger.
	 */
	public boolean setAlarm(boolean newAlarmValue) {
		try
		{
			// Reading the relay state first keeps the other four settings as the logger has them,
			// so only the alarm bit changes.
			if ( executeGETRLYCommand() )
			{
				if ( executeSETRLYCommand( newAlarmValue, slowReadFlag, alarmUntilHostContact, alarmOnLowBattery, debugEnabled ) == false )
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch ( OException e )
		{
			return false;
		}
		return true;
	}

	/**
	 * Refreshes the cached relay fields; false on any failure.
	 */
	public boolean getU14ExtraInfo() {
		try
		{
			if ( executeGETRLYCommand() == false )
			{
				return false;
			}
		}
		catch ( OException e )
		{
			return false;
		}
		return true;
	}

	public boolean getAlarmActive() {
		return alarmActive;
	}

	/**
	 * This returns the second relay bit, the same bit executeSETRLYCommand sets from
	 * contactsNormallyClosedIn.
	 */
	public boolean getContactsNormallyClosed() {
		return slowReadFlag;
	}

	public boolean getAlarmUntilHostContact() {
		return alarmUntilHostContact;
	}
	public boolean getAlarmOnLowBattery() {
		return alarmOnLowBattery;
	}

	/**
	 * Returns the 0x10 relay bit that executeSETRLYCommand sets from ignoreAlarmStateIn.
	 */
	public boolean getIgnoreAlarmState() {
		return debugEnabled;
	}

	/**
	 * Reads the relay state first so only the 0x10 bit changes.
	 */
	public boolean loggerIgnoreAlarmState(boolean newIgnoreValue) {
		try
		{
			if ( executeGETRLYCommand() )
			{
				if ( executeSETRLYCommand( alarmActive, slowReadFlag, alarmUntilHostContact, alarmOnLowBattery, newIgnoreValue ) == false )
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch ( OException e )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the file header as tagged fields (2-byte tag, length, value) ending in 0xFFFF, stores
	 * it in m_objResponseData.m_byLoggerData and returns its length.
	 */
	protected int constructDefaultHeader( ODevice od )
		throws OException
	{
		int nLoggerSize = 0, nLongBlockSize = 0, nShortBlockSize = 0;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		String strTemp;
		byte byTimeData[];
		byte[] temp;

		Calendar cal;
		try 
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream( baos );
			cal = Calendar.getInstance();
			byTimeData = new byte[8];
			
			dos.writeBytes("HOBO");
			dos.writeShort(0x881D);
			dos.writeByte(4);    				// length of data field - always 4
			// dos.size() here is the offset of the int that follows; it is patched in the finished
			// byte array, so nothing may be inserted before it without keeping these offsets in
			// step.
			nLongBlockSize = dos.size();
			dos.writeInt(0);     				// long block size
			dos.writeShort(0x880D);
			dos.writeByte(4);    				// length of data field - always 4
			// Same as above: this offset marks the short block size int that is filled in once the
			// full length is known.
			nShortBlockSize = dos.size();
			dos.writeInt(0);     				// short block size
			dos.writeShort( 0x881B );
			dos.writeByte(2);    				// length of data field - always 2
			dos.writeShort(2002);
			dos.writeShort( 0x881C );
			dos.writeByte(2);    				// length of data field - always 2
			dos.writeShort(1);
			dos.writeShort( 0x8801 );
			dos.writeByte(2);    				// length of data field - always 2
			dos.writeShort(0x0f1b);				// vendor ID (3867) 
			dos.writeShort( 0x8802 );
			dos.writeByte(2);   				// length of data field - always 2
			dos.writeShort((short)od.getPID());    // device ID number
			dos.writeShort( 0x8803 );
			dos.writeByte(2);   				// length of data field - always 2
			dos.writeShort((short)od.getVersionNumber());	// version number
			dos.writeShort(0x8804);
			temp = od.getVendorName().getBytes();
			// String fields carry a one-byte length, so a byte count above 255 wraps when cast and
			// the length no longer matches the bytes written.
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);					// vendor name
			dos.writeShort(0x8805);
			temp = od.getDescription().getBytes();
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);					// product description
			dos.writeShort(0x8806);
			temp = od.getSerialNumber().getBytes();
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);					// logger serial number
			dos.writeShort(0x8807);
			dos.writeByte(8);    				// length of data field - always 8	
			// The year is split into century and year-of-century, e.g. 2024 becomes 20 and 24;
			// Calendar months are zero-based, hence the + 1.
			byTimeData[0] = (byte)(cal.get(Calendar.YEAR)/100);
			byTimeData[1] = (byte)(cal.get(Calendar.YEAR)%100);
			byTimeData[2] = (byte)(cal.get(Calendar.MONTH) + 1);
			byTimeData[3] = (byte)(cal.get(Calendar.DAY_OF_MONTH));
			byTimeData[4] = (byte)(cal.get(Calendar.HOUR_OF_DAY));
			byTimeData[5] = (byte)(cal.get(Calendar.MINUTE));
			byTimeData[6] = (byte)(cal.get(Calendar.SECOND));
			byTimeData[7] = (byte)0;
			dos.write(byTimeData, 0, 8);		// time stamp of download
			dos.writeShort(0x8808);				// sampling interval
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt((int)(getLoggingInterval()));
			dos.writeShort(0x885A);
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt(1);
			dos.writeShort(0x8809);
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt(1);
			dos.writeShort(0x880a);
			strTemp = olmessageBundle.getString("experiment");
			temp = strTemp.getBytes();
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);
			dos.writeShort(0x880e);				// start time offset - always 0
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt(0);
			dos.writeShort(0x880f);				// time stamp again
			dos.writeByte(8);    				// length of data field - always 8
			dos.write(byTimeData, 0, 8);
			dos.writeShort(0x8812);				// UTC offset of local time
			dos.writeByte(4);    				// length of data field - always 4
			// Offset in milliseconds from UTC for the current instant, so it already includes any
			// daylight saving shift.
			dos.writeInt(cal.getTimeZone().getOffset(cal.getTimeInMillis()));		
			dos.writeShort(0x8813);				// daylight savings time flag (1 = active, 0 = inactive)   
			dos.writeByte(1);    				// length of data field - always 1
			dos.writeBoolean(cal.getTimeZone().inDaylightTime(cal.getTime()));   			
			dos.writeShort(0x8814);				// Name of timezone.  
			strTemp = cal.getTimeZone().getDisplayName();
			temp = strTemp.getBytes();
			dos.writeByte(temp.length);			// first byte = length of string
			dos.write(temp);
			dos.writeShort( 0x88A0 );
			dos.writeByte(2);    				// length of data field - always 2			
			dos.writeShort(OLoggerUtilities.stripVersionDecimals( Milebex.getApplicationVersion() ) );	// client software version
			dos.writeShort( 0x881E );
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeFloat( (float) 3.0 );		// file format version (3.0)  
			dos.writeShort( 0x881F );
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt( getMemorySize() );
			// A false return from constructSensorData aborts the whole header with error 1003
			// rather than writing a partial one.
			if ( !constructSensorData( dos ) )
			{
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER, OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER ) );
			}
			
			deviceSpecificSerialize( dos );
			
			//Termination is 0xFFFF followed by padding to a multiple of 4 bytes
			dos.writeShort(0xFFFF);				// termination
			// The header is padded with 0xFF so its length is a multiple of 4; e.g. a size of 250
			// gives 4 - 2 = 2 pad bytes, while a size of 252 gives 4 and the guard below writes
			// none.
			int nPadding = 4 - dos.size()%4;
			if(nPadding < 4 && nPadding > 0)
			{
				for (int ii = 0; ii < nPadding; ++ii)
				{
					dos.writeByte((byte)0xFF);
				}
			}
			nLoggerSize = dos.size();

			m_objResponseData.m_byLoggerData = baos.toByteArray(); // working array for header
			// the padding count goes into the long block size field
			m_objResponseData.m_byLoggerData[nLongBlockSize] = (byte)(nPadding >>> 24);
			m_objResponseData.m_byLoggerData[nLongBlockSize + 1] = (byte)(nPadding >> 16);
			m_objResponseData.m_byLoggerData[nLongBlockSize + 2] = (byte)(nPadding >> 8);
			m_objResponseData.m_byLoggerData[nLongBlockSize + 3] = (byte)nPadding;

			// the header size goes into the short block size field
			m_objResponseData.m_byLoggerData[nShortBlockSize] = (byte)(nLoggerSize >>> 24);
			m_objResponseData.m_byLoggerData[nShortBlockSize + 1] = (byte)(nLoggerSize>> 16);
			m_objResponseData.m_byLoggerData[nShortBlockSize + 2] = (byte)(nLoggerSize >> 8);
			m_objResponseData.m_byLoggerData[nShortBlockSize + 3] = (byte)(nLoggerSize);
			dos.close();
			baos.close();
			return nLoggerSize;
		} 
		catch (Exception e) 
		{
			try
			{
				if(dos != null)
				{	
					dos.close();
				}
				if(baos != null)
				{
					baos.close();
				}
			} catch (Exception e1){}
			// Any failure, including I/O or a null field from the device, is reported as error
			// 1003 after closing the streams; close errors are ignored.
			throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER));
		}
	}
	
	@Override
	public boolean clearLoggerStatusBits() 
	{ 
		try
		{
			return executeCLRREADCommand(); 
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	} 


    protected void extractHeaderData() throws OException {
        
        int tag_index = 0;
        OTagData tag_data = null;
	// The vendor tag must hold 0x0F1B and the product tag must be positive. Otherwise the header
	// is rejected, and on a live device getLoggerInfo then rebuilds a default header.
	if (m_objTagDataList.getTagShortValue(34817) != 0x0F1B || m_objTagDataList.getTagShortValue(34818) <= 0)
	    throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_LOGGER_HEADER_CONTENTS,
				 OMessageLibrary.getMessage(OMessageLibrary.INVALID_LOGGER_HEADER_CONTENTS));
        
            if (isStatic()) {
                // read VID
                setVendorID(m_objTagDataList.getTagShortValue(34817));
                // read PID
                setProductID(m_objTagDataList.getTagShortValue(34818));
            } else {
                try{
                    // Blanks in the vendor string are replaced with zeros so that Short.decode can
                    // parse it. Any parse failure, including a null string, falls back to 0x0F1B.
                    String vendorString = getDevice().getVendorNumber().replace(" ", "0");
                    setVendorID(java.lang.Short.decode( vendorString).shortValue());
                } catch (Exception e) {
                    setVendorID((short) 0x0F1B); // Hobo device with unset vendor ID
                }
                setProductID((short) getDevice().getPID());
            }
            // Version number
            if (!isStatic())
                setVersionNumber((short) getDevice().getVersionNumber());
            else {
                setVersionNumber(m_objTagDataList.getTagShortValue(34819));
                // When reading a file, the device version is also set from the header so that
                // later device queries agree with the file.
                getDevice().setVersionNumber(m_objTagDataList.getTagShortValue(34819));
            }
            		 // Manufacturer 	
            setManufacturer(m_objTagDataList.getTagStringValue(34820));
            // Product name
            setProductName(m_objTagDataList.getTagStringValue(34821));

            // Logging interval(s)
            getLaunchParameters().clearIntervals();

            int sampling_interval = m_objTagDataList.getTagIntValue(34824);
            // A sampling interval of -1 means the intervals are stored as a series of tag groups
            // rather than as one value.
            if (sampling_interval == -1) {
                int taggroup_index = 0;
                int search_from_index = 0;
                int taggroup_found_from = 0;
                // interval groups are looked up by occurrence, always starting from the first group found
                taggroup_found_from = m_objTagDataList.findTag(34856, 
                                                                search_from_index, tag_index);
                search_from_index = taggroup_found_from;
                while (taggroup_found_from >= 0) {
                    OTagDataGroup taggroup = 
                        (OTagDataGroup) m_objTagDataList.getTag(taggroup_found_from);
                    // tag_index is the occurrence number passed to findTag. Each search starts
                    // from the first group's position and asks for the next occurrence. The loop
                    // ends when findTag returns a negative value or a group has no interval tag.
                    tag_index = ++taggroup_index;
                    OTagData interval = 
                        taggroup.getTagInGroup(34824, 0);
                    OTagData asFrequency = 
                        taggroup.getTagInGroup(34857, 0);
                    OTagData description = 
                        taggroup.getTagInGroup(34826, 0);
                    if (interval == null)
                        break;
                    // A missing frequency defaults to all 0xFF bytes, and a missing description
                    // defaults to a single zero byte.
                    if (asFrequency == null)
                        asFrequency = new OTagData(34857, 4,
                                                   new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                                                                (byte) 0xFF });
                    if (description == null)
                        description = new OTagData(34826, 0, new byte[] { 0 });
                    getLaunchParameters().addIntervalItem(OLoggerUtilities.convertToInteger(
                                                                                                 interval.getTagDataBytes(), 0, interval.getTagDataSize()),
                                                          OLoggerUtilities.convertToInteger(
                                                                                                 asFrequency.getTagDataBytes(), 0, asFrequency.getTagDataSize()),
                                                          new String(description.getTagDataBytes()));
                    taggroup_found_from = m_objTagDataList.findTag(34856, 
                                                                    search_from_index, tag_index);
                }
            } else
                setLoggingInterval(sampling_interval);

            // The oversampling factor divides every interval. With a factor of 4, a 60-second log
            // interval becomes 15. Values of 0 or 1 leave the intervals unchanged. Integer
            // division drops any remainder.
            int oversampling = Math.abs(m_objTagDataList.getTagIntValue(34906));
            if (oversampling > 1)
                for (int i = 0; i < getIntervalCollection().size(); i++) {
                    OIntervalItem tmp_item = (OIntervalItem) getIntervalCollection().get(i);
                    tmp_item.setLogIntervalSeconds(tmp_item.getLogIntervalSeconds() / oversampling);
                    tmp_item.setSampleIntervalSeconds(tmp_item.getSampleIntervalSeconds() / oversampling);
                }
            // Gain code
            getLaunchParameters().setGain((byte) Math.abs(m_objTagDataList.getTagByteValue(34905)));

            // Launch delay
            setDelay(m_objTagDataList.getTagIntValue(34825));
            // Delay 0 maps to launch type 2, delay 1 to type 0, and any other value to type 3.
            switch (getDelay()) {
                case 0:
                    setLaunchType(2);
                    break;
                case 1:
                    setLaunchType(0);
                    break;
                default:
                    setLaunchType(3);
                    break;
            }

            // Serial number
            if (!isStatic())
                setSerialNumber(getDevice().getSerialNumber().trim());
            else
                setSerialNumber(m_objTagDataList.getTagStringValue(34822).trim());
            // Launch description
            setLaunchDescription(m_objTagDataList.getTagStringValue(34826));
            // Offset to first sample data in deployments.
            setStartOfData(m_objTagDataList.getTagIntValue(34829));
            // Count of deployments against the logger
            setDeploymentCount(m_objTagDataList.getTagIntValue(34830));
            // Creation date
            setCreationDate(m_objTagDataList.getTagDateValue(34831, null));
            //Time Zone Offset from UTC, in seconds
            setStartTZOffset(m_objTagDataList.getTagIntValue(34834));
            // Indicates whether the time zone was in Daylight Saving Time at the start of data collection for the file in question
            setTZisDST(m_objTagDataList.getTagBooleanValue(34835));
            // TimeZone information string.
            setStartTZString(m_objTagDataList.getTagStringValue(34836));
            // This must run after the offset, DST and zone-string tags above have been stored.
            setTimeZoneOffsets();

            // Last launch time as a calendar in the start time zone
            int offset = getStartTZOffset() * 1000;
            String tmp = "GMT";
            // Builds an id like "GMT-5:30" from the offset in seconds. Hours keep the sign from
            // integer division and minutes use the absolute value, so -19800 s gives hours -5 and
            // minutes 30. An offset between -3600 and 0 gives hours 0, which prints "GMT0:30" and
            // loses the minus sign.
            int hours_raw = offset / 1000 / 60 / 60;
            int minutes_raw = Math.abs((offset / 1000 / 60) % 60);
            String minutes = minutes_raw < 10 ? "0" + minutes_raw : new Integer(minutes_raw).toString();
            String zone = tmp + (offset >= 0 ? "+" : "") + hours_raw + ":" + minutes;
            // TimeZone.getTimeZone returns GMT for an id it cannot parse, so a malformed id
            // silently gives UTC rather than an error.
            TimeZone current_zone = TimeZone.getTimeZone(zone);
            Calendar timeCalc = m_objTagDataList.getTagDateValue(34823, current_zone);
            getOnsetSystem().writeLoggingMessage(
                                                 "Adjusted TimeZone display name = " + timeCalc.getTimeZone().getDisplayName()
                                                 + ", TimeZone id = " + timeCalc.getTimeZone().getID() + ", In DST? = "
                                                 + timeCalc.getTimeZone().inDaylightTime(timeCalc.getTime()));
            setLastLaunchTime(timeCalc);
            DateFormat x = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
            x.setTimeZone(getLastLaunchTime().getTimeZone());
            getOnsetSystem().writeLoggingMessage(
                                                 "Last Launch time built from header = "
                                                 + x.format(getLastLaunchTime().getTime()));

            
            // Behavior of the DTF application that created this file
            setDTFBehavior(m_objTagDataList.getTagShortValue(34843));
            
            // Version of the DTF application that created this file
            setDTFVersion(m_objTagDataList.getTagShortValue(34844));
            
            // Number of bytes before sample data start
            setEndOfHeader(m_objTagDataList.getTagIntValue(34845));

            // Battery voltage at start
            setStartBattery(m_objTagDataList.getTagFloatValue(34846));
            
            setMemorySize(m_objTagDataList.getTagIntValue(34847));

            // When tag 34842 is present, its data size is subtracted from the header size.
            tag_data = m_objTagDataList.getTag(34842, 0, 0);
            if (tag_data != null)
                getLaunchParameters().setHeaderSize(getLaunchParameters().getHeaderSize()-
                                                    tag_data.getTagDataSize());

        /////////////////////////////////////////////////////////////
        //check for shuttle_info
            byte[] shuttlegroup = m_objTagDataList.getTagByteStreamValue(34850);
            if (shuttlegroup != null && shuttlegroup.length > 0) {
                // Only shuttle-info versions 0 and 1 are accepted. The code reads fixed offsets up
                // to byte 19, so the group must be at least 20 bytes long or indexing fails.
                if (shuttlegroup[0] > 1) {
                    getOnsetSystem().writeLoggingMessage(
                                                         "HOBoware does not understand this version of Shuttle_Info tag");
                    throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_SHUTTLE_INFO_VERSION,
                                         OMessageLibrary.getMessage(OMessageLibrary.INVALID_SHUTTLE_INFO_VERSION));
                }
                if (shuttlegroup[1] > 0) // Was Shuttled
                {
                    getOnsetSystem().writeLoggingMessage("Logger was relaunched by a shuttle");
                    // update the deployment count from the shuttle info
                    setDeploymentCount(OLoggerUtilities.convertToInteger(shuttlegroup, 2, 2));
                    // Get the serialized hws timestamp of 
                    // the last shuttled deployment
                    int tmpLaunchTimeL = OLoggerUtilities.convertToInteger(shuttlegroup, 4, 4);
                    // Get the sample_interval from the shuttle_info group, put in var, and use below
                    double shuttleSampleInterval =
                        OLoggerUtilities.convertToInteger(shuttlegroup, 11, 2);
                    if (oversampling > 1)
                        shuttleSampleInterval = shuttleSampleInterval / oversampling;
                    // For a shuttle relaunch, the shuttle's single sample interval replaces any
                    // intervals read from the header.
                    getLaunchParameters().clearIntervals();
                    setLoggingInterval(shuttleSampleInterval);
                    // Build a calendar object for the shuttled date info
                    Calendar tmpCal = convertHWSTimeToCalendar(tmpLaunchTimeL);
                    // The existing launch calendar is reused so that it keeps the header's time
                    // zone, and only its instant is replaced with the shuttle time.
                    Calendar tmpCalEx = getLastLaunchTime();
                    tmpCalEx.setTimeInMillis(tmpCal.getTimeInMillis());
                    setLastLaunchTime(tmpCalEx);

                    getOnsetSystem().writeLoggingMessage(
                                                         "Last Launch time built from shuttle relaunch field = "
                                                         + x.format(getLastLaunchTime().getTime()));
                    // Relaunch delay; reset to 1 when it exceeds the logging interval
                    int relaunchDelay =  OLoggerUtilities.convertToInteger(shuttlegroup, 8, 3);
                    // A delay more than one interval past the shuttle's sample interval is reset
                    // to 1. With an interval of 60, a delay of 62 is reset and a delay of 61 is
                    // kept. An interval below 1 disables this check.
                    if (relaunchDelay > shuttleSampleInterval + 1 && shuttleSampleInterval >= 1) {
                        String delayErrorMessage =
                            MessageFormat.format(olmessageBundle
                                                 .getString("delay.value.greater.than.log.int"), new Integer(
                                                                                                             relaunchDelay), new Double(shuttleSampleInterval + 1));
                        getOnsetSystem().writeLoggingMessage(delayErrorMessage);
                        // The dialog is skipped for OLoggerUFGeneric loggers; the message is still
                        // logged.
                        if (!(this instanceof OLoggerUFGeneric))
                            JOptionPane.showMessageDialog(null, delayErrorMessage,
                                                          olmessageBundle.getString("invalid.delay.value"),
                                                          JOptionPane.INFORMATION_MESSAGE);
                        relaunchDelay = 1;
                    }
                    setDelay(relaunchDelay);
                    byte shuttle_flags = shuttlegroup[19];
                    // Bit 1 of the shuttle flags byte marks a shuttle time zone, which is
                    // rejected.
                    if (((shuttle_flags >> 1) & 0x1) > 0) {
                        getOnsetSystem()
                            .writeLoggingMessage(
                                                 "HOBOware does not support shuttle timezones");
                        throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_SHUTTLE_INFO_VERSION,
                                             OMessageLibrary.getMessage(OMessageLibrary.INVALID_SHUTTLE_INFO_VERSION));
                    }
                } else
                    getOnsetSystem().writeLoggingMessage("Logger was last launched by host");
            }
            // Name of the username that launched the logger
            setLaunchingUserName(m_objTagDataList.getTagStringValue(34875));

            // Indicates whether circular buffering is enabled in the logger
            getLaunchParameters().setWrapEnabled(m_objTagDataList.getTagBooleanValue(
                                                                                     34915));
            
            if (getDevice().isUX100Device()) {
                byte alarmModeValue = m_objTagDataList.getTagByteValue(34996);

                if (alarmModeValue == 1) {
                    getLaunchParameters().setEventAlarmingSelected(true);
                } else if (alarmModeValue == 2) {
                    getLaunchParameters().setEventBurstLoggingSelected(true);
                }
            }
            
            // Product 661 stores tag 34913 as its alarm sampling rate. For a UX100 device with
            // burst logging selected, the tag is the burst interval. Otherwise it is the sampling
            // interval.
            if (getProductID() == 661)
                getLaunchParameters().setAlarmSamplingRate(
                                                           m_objTagDataList.getTagIntValue(34913));
            else {
                if (getDevice().isUX100Device() && getLaunchParameters().isEventBurstLoggingSelected())
                    getLaunchParameters()
                        .setBurstLoggingInterval(
                                                 m_objTagDataList.getTagIntValue(34913));
                else
                    getLaunchParameters().setSamplingInterval(
                                                              m_objTagDataList.getTagIntValue(34913));
            }
            
            // A header without the tag (the default header, the USB loggers' launch) has no statistics options
            getLaunchParameters().setLoggingOptionsBits(m_objTagDataList.getTag(34992, 0, 0) == null ? 0
                                                        : m_objTagDataList.getTagByteValue(34992));
            // upper 16 bits: max trigger value, lower 16 bits: min trigger value
            int interval_change_trigger_limits = m_objTagDataList
                .getTagIntValue(34914);

            // The upper 16 bits hold the maximum trigger value and the lower 16 bits the minimum,
            // each taken as a signed short. 0x00C8FF9C gives a maximum of 200 and a minimum of
            // -100.
            getLaunchParameters().setIntervalChangeTriggerMaxValue(
                                                                   (short) (interval_change_trigger_limits >> 16));
            getLaunchParameters().setIntervalChangeTriggerMinValue(
                                                                   (short) (interval_change_trigger_limits));
            // defaults are used when water density or temperature is not set
            float waterDensity =
                m_objTagDataList.getTagFloatValue(34925);
            // A NaN density or temperature means the tag was not set, so 1025.0 and 20.0 are used
            // instead.
            if (!Float.isNaN(waterDensity))
                getLaunchParameters().setWaterDensity(waterDensity);
            else
                getLaunchParameters().setWaterDensity(1025.0);
            
            float waterTemp =
                m_objTagDataList.getTagFloatValue(34926);
            if (!Float.isNaN(waterTemp))
                getLaunchParameters().setWaterTemp(waterTemp);
            else
                getLaunchParameters().setWaterTemp(20.0);
            getLaunchParameters().setStopButtonOption(
                                                      m_objTagDataList.getTagBooleanValue(34962));
            getLaunchParameters().setStopTime(
                                              m_objTagDataList.getTagIntValue(34961));
            if (!isButtonRestartSupported())
                getLaunchParameters().setButtonRestartOption(false);
            else
                getLaunchParameters().setButtonRestartOption(
                                                             m_objTagDataList.getTagBooleanValue(34993));
            getLaunchParameters().setStealthOption(
                                                   m_objTagDataList.getTagBooleanValue(34963));
            // event lockout options
            short event_lockout_time = m_objTagDataList.getTagShortValue(34973);
            if (event_lockout_time != -1)
                getLaunchParameters().setLockoutMilliseconds(event_lockout_time);
            // When both lockout tags are present, tag 34981 is applied after 34973 and its value
            // wins. A value of -1 means the tag is absent.
            int lockout_time = m_objTagDataList.getTagIntValue(34981);
            if (lockout_time != -1)
                getLaunchParameters().setLockoutMilliseconds(lockout_time);
            short event_lockout_mapping = m_objTagDataList.getTagShortValue(34974);
            if (event_lockout_mapping != -1)
                getLaunchParameters().setLockoutMap(event_lockout_mapping);
            extractDATagData(m_objTagDataList.tags, getLaunchParameters().getDA_Params());
            extractFiltersTagData(m_objTagDataList.tags, getLaunchParameters().getFilter_Params());
                
            // The launcher version and variable-resolution tags are optional. Any failure reading
            // them is ignored and those settings are left as they were.
            try {
                setLauncherVersion(m_objTagDataList.getTagShortValue(34976));
            } catch (Exception e) {
            }
            try {
                getLaunchParameters().setVariableResolutionSelected(
                                                                    m_objTagDataList.getTagBooleanValue(34979));
            } catch (Exception e) {
            }
    }

    @Override
    public boolean getLoggerInfo(byte[] header) throws OException {

        m_iLastStatus = 0;

        int iHeaderLen;
        boolean bHeaderOK = true;

        if (header != null)
            this.setResponseData(header);

        if (!isStatic()) {
            try {
                // A live device must answer a status read before its header is read. Any other
                // exception is wrapped with the last status code.
                if (!readLoggerStatus()) {
                    int iStatus = getLastStatus();
                    throw new OException(3, iStatus, OMessageLibrary.getMessage(iStatus));
                }
            } catch (Exception e) {
                if (e instanceof OException)
                    throw (OException) e;
                else
                    throw new OException(3, this.getLastStatus(), e.getMessage());
            }
        }
        if (isStatic()) {
            String strError = "";

            iHeaderLen = m_objResponseData.getBufferLength();

            m_objResponseData.setCurrentIndex(0);

            // A file must start with a valid 4-byte prefix. The tags that follow begin at offset
            // 4.
            if (checkLoggerHeader(m_objResponseData.m_byLoggerData) == false) {
                strError = "Invalid header prefix detected in logger header, prefix data is "
                           + Integer.toHexString(m_objResponseData.m_byLoggerData[0])
                           + Integer.toHexString(m_objResponseData.m_byLoggerData[1]) + Integer.toHexString(m_objResponseData.m_byLoggerData[2])
                           + Integer.toHexString(m_objResponseData.m_byLoggerData[3]);
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_LOGGER_DATA_FILE, strError);
            }

            // find the header length from the end-of-header tag
            int iOffset = 4;
            int eoh_Value = iHeaderLen;
            // The loop keeps going only while the best end-of-header value is still above 64. A
            // reported header length of 64 or less ends the scan after that tag.
            do {

                int tagCode = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, iOffset,
                                                                2);
                // Any tag code missing from the known tag tables ends parsing with error 3008.
                if (!findTagInTables(tagCode)) {
                    strError = "Invalid tag " + "0x"
                               + Integer.toHexString(tagCode) + " encountered at offset 0x"
                               + Integer.toHexString(iOffset) + " while reading the hobo file";
                    this.getOnsetSystem().writeLoggingMessage(strError);
                    throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_LOGGER_DATA_FILE, strError);
                }
                iOffset += 2;
                // Only the first 64 bytes are scanned for the end-of-header tag. The scan stops
                // before reading a size field that would start past that window.
                if (iOffset + 1 > 64)
                    break;

                // A size whose first byte has the high bit set is two bytes long, and that bit is
                // masked off afterwards. A first byte of 0x81 followed by 0x04 gives a 2-byte size
                // of 0x0104, which is 260.
                int sizeOfSize = (m_objResponseData.m_byLoggerData[iOffset] & 0x80) > 0 ? 2 : 1;
                int iSize = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, iOffset, sizeOfSize);
                iSize = sizeOfSize == 2 ? iSize & 0x7FFF : iSize;

                // The smallest end-of-header value found wins. It starts as the full buffer
                // length, so if the tag is missing the whole buffer counts as the header.
                if (tagCode == 34845) {
                    iHeaderLen = OLoggerUtilities
                        .convertToInteger(m_objResponseData.m_byLoggerData, iOffset + sizeOfSize, iSize);
                    if (iHeaderLen < eoh_Value)
                        eoh_Value = iHeaderLen;
                } else if (tagCode == 65535)
                    break;

                iOffset += iSize + sizeOfSize;
            } while (64 < eoh_Value);
        } else {
            try {
                iHeaderLen = readLoggerHeader();
            } catch (Exception e) {
                if (e instanceof OException) {
                    OException oe = (OException) e;
                    System.out.println("OException on readLoggerHeader, Severity=" + oe.getSeverity()
                                       + ", status=" + oe.getStatus() + ", message=" + oe.getMessage());
                    throw new OException(oe.getSeverity(), oe.getStatus(), oe.getMessage());
                }
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
            }
        }
        boolean tryAgain = true;
        // If the header fails to parse on a live device, a default header is built and parsing
        // runs again. A file that fails returns false at once. The loop ends only after
        // extractHeaderData succeeds with a nonzero tag count.
        while (tryAgain) {
            tryAgain = false;
            getLaunchParameters().setHeaderSize(iHeaderLen);
            int iTagCount = buildTagDataCollection();

            if (iTagCount > 0) {
                try {
                    extractHeaderData();
                } catch (OException e) {
                    this.getOnsetSystem().writeLoggingMessage("Header reconstructed after search for VID, PID");
                    if (isStatic()) {
                        this.getOnsetSystem().writeLoggingMessage("Header file was invalid, cannot open the file");
                        return false;
                    }
                    tryAgain = true;
                    // The default header resets the response read index, so buildTagDataCollection
                    // reads it from the start on the next pass.
                    iHeaderLen = constructDefaultHeader(this.getDevice());
                    setHeaderWasRecovered(true);
                    this.m_objResponseData.setCurrentIndex(0);
                    if (!isStatic()) // store newly read header
                        executeCLRREADCommand();
                }
            } else {
                this.getOnsetSystem().writeLoggingMessage("Header reconstructed after tag extraction, tag count = zero");
                tryAgain = true;
                iHeaderLen = constructDefaultHeader(this.getDevice());
                setHeaderWasRecovered(true);
                this.m_objResponseData.setCurrentIndex(0);
                if (!isStatic())
                    executeCLRREADCommand();

            }
        }

        deviceSpecificSetup(m_objResponseData.getLoggerData());

        // Always we will try to setup the channels
        try {
            setUpChannels();
            setSampleSize();
            initChannelGroup();
        } catch (OException excChannels) {
            // A channel setup failure makes the method return false but does not stop processing,
            // while bad linear scaling throws.
            bHeaderOK = false;
        }
        if (readLinearScaling() == false)
            throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_LOGGER_DATA_FILE, olmessageBundle.getString("error.in.linear.scaling.data"));

        for (int channel = 0; channel < getChannels().size(); channel++) {
            OChannel currentChannel = getChannels().get(channel);
            // Channels of type 9 and 10 get an empty interval list; all other channels share the
            // logger's interval collection.
            if (currentChannel.getChannelTypeIdentifier() != 9
                    && currentChannel.getChannelTypeIdentifier() != 10) {
                currentChannel.setIntervals(this.getLoggerIntervalCollection());
            } else
                currentChannel.setIntervals(new ArrayList<OIntervalItem>(0));
        }

        m_objLaunchParams.setUpLaunchParamChannels();
        return bHeaderOK;
    }

    /**
     * get Current Event List for a logger.
     */
    @Override
    public String[] getCurrentEvents() throws OException {
        String[] retValue = { "", "" }; //stat list, fire/trigger list
        String statEvent = "";
        String fireEvent = "";
        boolean fEventListFound = false;

        try {
            fEventListFound = executeEVENTSTCommand();

            if (fEventListFound) {
                m_iStat = OLoggerUtilities.convertToInteger(m_byResponse, 2, 2);
                m_iFire = OLoggerUtilities.convertToInteger(m_byResponse, 6, 2);
                m_iSubCode1 = 0;
                m_iSubCode2 = 0;
                boolean fAdded = false;
                // Each set bit of the 16-bit status and fire words adds that event's description,
                // joined with ", ". This assumes m_localEvents has at least 16 entries. Both words
                // read as 0, or no event list, give empty strings.
                for (int stat = 0; stat < 16; stat++) {
                    int nEvent = m_iStat >> stat;
                    nEvent &= 0x0001;
                    if (nEvent == 1) {
                        if (fAdded) {
                            statEvent += ", " + m_localEvents[stat].getDescription();
                        } else {
                            statEvent += m_localEvents[stat].getDescription();
                            fAdded = true;
                        }
                    }
                }
                fAdded = false;
                for (int fire = 0; fire < 16; fire++) {
                    int nEvent = m_iFire >> fire;
                    nEvent &= 0x0001;
                    if (nEvent == 1) {
                        if (fAdded) {
                            fireEvent += ", " + m_localEvents[fire].getDescription();
                        } else {
                            fireEvent += m_localEvents[fire].getDescription();
                            fAdded = true;
                        }
                    }
                }

            }
        } catch (OException e) {
            throw new OException(e);
        } catch (Exception e) {
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary
                                 .getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
        }

        retValue[0] = statEvent;
        retValue[1] = fireEvent;
        return retValue;
    }

    public OLoggerUSB.EventTable lookupEvent(byte event) {
        // Callers cast the event to byte first, so values of 128 and above wrap to negative and
        // return null, as do values past the table's end.
        if ((event < 0) || (event >= m_localEvents.length))
            return null;
        else
            return m_localEvents[event];
    }

    @Override
    public String getEventDescription(int event) {
        OLoggerUSB.EventTable eventInfo = lookupEvent((byte) event);
        if (eventInfo != null)
            return eventInfo.getDescription();
        else
            return "";
    }

    @Override
    public String getEventProperty(int event) {
        OLoggerUSB.EventTable eventInfo = lookupEvent((byte) event);
        if (eventInfo != null)
            return eventInfo.getProperty();
        else
            return "";
    }

  
  public OEvent buildEvent(byte[] byData, int iStartPos, int bitPos)
  {
    // The event field starts bitPos bits past iStartPos, so the two offsets are added once here
    // and all later reads are relative to the sum.
    iStartPos += bitPos;
    byte byEventCode = 0;
    byte eventDataLength = 0;
    try
    {
      // The header is two 4-bit fields read in order, code then length. The length counts nibbles,
      // not bytes, so a value of 3 means 12 bits of payload follow.
      byEventCode = (byte)OSample.intGetXBits(byData, iStartPos, 4);
      iStartPos += 4;
      eventDataLength = (byte)OSample.intGetXBits(byData, iStartPos, 4);
      iStartPos += 4;
    }
    catch (Exception objEx)
    {
      getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + objEx.getMessage());
      return null;
    }
    OEvent event = new OEvent(eventDataLength);
    OLoggerUSB.EventTable eventTableDetails = getEventEntry(byEventCode);
    event.setDescription(eventTableDetails.getDescription());
    event.setEventType(byEventCode);
    // A zero length means the event carries only a code and no value, so the event keeps the
    // description from the main table.
    if (eventDataLength > 0)
    {
      long eventInterval = 0l;
      long eventValue;
      try
      {
        // Nibble count times four gives the payload width in bits: a length of 4 reads 16 bits,
        // and the maximum of 15 reads 60 bits, which fits in a long.
        eventValue = OSample.longGetXBits(byData, iStartPos,(byte) (eventDataLength << 2));
      }
      catch (Exception objEx)
      {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + objEx.getMessage());
        return null;
      }
      // Type 14 is the only code whose payload is looked up again in a second table keyed by the
      // subcode.
      if (event.getEventType() == 14)
      {
        // Custom event: the subcode sits in the top byte of the event value
        byte subCode = (byte)(int)(eventValue >> (eventDataLength << 2) - 8 & 255L);
        event.setEventSubcode(subCode);
        eventTableDetails = getEventEntryCustom(subCode);
        event.setDescription(eventTableDetails.getDescription());
        // Custom events carry no time offset of their own, so it is set to zero whatever the
        // payload holds.
        event.setTemporalOffset(0l);
        // Every listed case repeats the lookup already done just above with the same subcode, so
        // the final description is the same as before the switch. Subcode 3 and unlisted subcodes
        // keep that first lookup.
        switch (subCode)
        {
        case 7: 
          eventTableDetails = getEventEntryCustom((byte)7);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 6: 
          eventTableDetails = getEventEntryCustom((byte)6);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 4: 
          eventTableDetails = getEventEntryCustom((byte)4);
          event.setDescription(eventTableDetails.getDescription());
          
          break;
        case 9: 
          eventTableDetails = getEventEntryCustom((byte)9);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 11: 
          eventTableDetails = getEventEntryCustom((byte)11);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 2: 
          eventTableDetails = getEventEntryCustom((byte)2);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 12: 
          eventTableDetails = getEventEntryCustom((byte)12);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 5: 
          eventTableDetails = getEventEntryCustom((byte)5);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 10: 
          eventTableDetails = getEventEntryCustom((byte)10);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 8: 
          eventTableDetails = getEventEntryCustom((byte)8);
          event.setDescription(eventTableDetails.getDescription());
          break;
        
        case 3: 
          break;
        }
      }
    }
    return event;
  }
  
  public int buildTagDataCollection()
  {
    // The tag list is only built when the response buffer's current index is 0. Otherwise nothing
    // is parsed and 0 is returned, and any previously built list is kept.
    if (m_objResponseData.getCurrentIndex() == 0)
    {
      // Tag data begins at byte 4 of the logger data; the first four bytes are not part of the tag
      // stream, as generateHeaderTree also shows.
      m_objTagDataList = new OTagDataList(m_objResponseData.m_byLoggerData, 4, this);
      return m_objTagDataList.tags.size();
    }
    return 0;
  }
  
  public void buildRuntimeChannelCollection(ODataSet dataSet, OChannel masterChannel)
  {
    getOnsetSystem().writeLoggingMessage("OLoggerUSB.buildRuntimeChannelCollection: Entered");
  }
  
  @Override
  public void dumpHeaderToConsole()
  {
    getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("start.of.logger.header"));
    for (int i = 0; i < m_objTagDataList.tags.size(); i++)
    {
      OTagData curTag = m_objTagDataList.getTag(i);
      getOnsetSystem().getMilebexFrame().writeToConsole(tagDataToString(curTag));
      if ((curTag instanceof OTagDataGroup)) {
        processTagGroupToConsole((OTagDataGroup)curTag, 1);
      }
    }
    getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("end.of.logger.header"));
  }
  
  /**
   * Nested groups are printed recursively with one more tab per level, so the depth of the output
   * follows the depth of the tag tree.
   */
  public void processTagGroupToConsole(OTagDataGroup group, int indent)
  {
    String tabStr = "";
    for (int i = 0; i < indent; i++) {
      tabStr = tabStr + "\t";
    }
    for (int i = 0; i < group.tagsInGroup.size(); i++)
    {
      OTagData curTag = (OTagData)group.tagsInGroup.get(i);
      getOnsetSystem().getMilebexFrame().writeToConsole(tabStr + tagDataToString(curTag));
      if ((curTag instanceof OTagDataGroup)) {
        processTagGroupToConsole((OTagDataGroup)curTag, indent + 1);
      }
    }
  }
  
  public String tagDataToString(OTagData tag)
  {
    String resultString = "";
    int hwsTag = tag.getTagID();
    resultString = resultString + getTagName(tag, Boolean.valueOf(false));
    

    // Types 1 to 3 are integers and 9 is a float stored as raw int bits. Type 4 is text in the
    // platform charset, 6 is a boolean taken from the first byte only, and 5 is a date. Anything
    // else is dumped as hex bytes.
    int tagType = findTagType(tag.getTagID());
    switch (tagType)
    {
    case 1: 
    case 2: 
    case 3: 
      int resultInt = OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
      resultString = resultString + resultInt;
      break;
    case 9: 
      int resultFloat = OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
      resultString = resultString + Float.intBitsToFloat(resultFloat);
      break;
    case 4: 
      resultString = resultString + new String(tag.getTagDataBytes());
      break;
    case 6: 
      byte[] tagData = tag.getTagDataBytes();
      // An empty data array for a boolean tag would throw here, because byte 0 is read without a
      // length check.
      if (tagData[0] == 0) {
        resultString = resultString + "false";
      } else {
        resultString = resultString + "true";
      }
      break;
    case 5: 
      Calendar cal = tag.getTagCalendar();
      DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
      format.setTimeZone(cal.getTimeZone());
      resultString = resultString + format.format(cal.getTime());
      break;
    case 10: 
      // The layout is one version byte, one count byte, then count records of 8 bytes each. A
      // count of 3 therefore needs 2 + 24 = 26 bytes, and the loop reads no further.
      if (tag.getTagID() == 34869)
      {
        byte[] tagDataBytes = tag.getTagDataBytes();
        resultString = resultString + MessageFormat.format(olmessageBundle.getString("relaunch.cmds.version"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 0, 1)) });
        

        int numCommandWords = OLoggerUtilities.convertToInteger(tagDataBytes, 1, 1);
        resultString = resultString + MessageFormat.format(olmessageBundle.getString("number.of.command"), new Object[] { new Integer(numCommandWords) });
        

        int offset = 2;
        for (int i = 0; i < numCommandWords; i++)
        {
          resultString = resultString + olmessageBundle.getString("command");
          for (int j = offset; j < offset + 8; j++)
          {
            String byteHexStr = Integer.toHexString(tagDataBytes[j] & 0xFF).toUpperCase();
            if (byteHexStr.length() < 2) {
              byteHexStr = "0" + byteHexStr;
            }
            resultString = resultString + byteHexStr + " ";
          }
          offset += 8;
        }
        resultString = resultString + "\n";
      }
      else
      {
        // This tag uses a fixed layout of at least 29 bytes, with field offsets running from 0 to
        // 28. The offsets used below are the record format, so the order and widths of the reads
        // must match it exactly.
        if (tag.getTagID() == 34850)
        {
          byte[] tagDataBytes = tag.getTagDataBytes();
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("shuttle.info.tag.version"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 0, 1)) });
          

          resultString = resultString + olmessageBundle.getString("relauncher.id");
          int shuttleID = OLoggerUtilities.convertToInteger(tagDataBytes, 1, 1);
          switch (shuttleID)
          {
          case 1: 
            resultString = resultString + olmessageBundle.getString("super.shuttle");
            
            break;
          case 2: 
            resultString = resultString + olmessageBundle.getString("waterproof.shuttle");
            
            break;
          default: 
            resultString = resultString + olmessageBundle.getString("pc.software");
          }
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("launch.count.small"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 2, 2)) });
          
          SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(2);
          // The 4 bytes at offset 4 are in the logger's own time base and are converted to a
          // Calendar before formatting.
          Date startDate = new Date(convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(tagDataBytes, 4, 4)).getTimeInMillis());
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("start.time"), new Object[] { dateFormat.format(startDate) });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("delay.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 8, 3)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("interval.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 11, 2)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("launch.start.address.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 13, 2)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("tz.offset.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 15, 4)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("tz.flags.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 19, 1)) });
          
          // Byte 19 holds flag bits: bit 0 marks daylight saving and bit 1 marks whether the time
          // zone comes from this record. The byte is also printed whole on the line above.
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("is.dst.0"), new Object[] { (tagDataBytes[19] & 0x1) > 0 ? "true" : "false" });
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("use.shuttle.info.tz.0"), new Object[] { (tagDataBytes[19] >> 1 & 0x1) > 0 ? "true" : "false" });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("device.size.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 20, 4)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("feature.flags.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 24, 1)) });
          
          // Byte 24 holds feature flags in bits 0 to 3. Each bit is shown separately after the
          // whole byte is printed.
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("asciird.supported.0"), new Object[] { (tagDataBytes[24] & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("batt.field.replaceable.0"), new Object[] { (tagDataBytes[24] >> 1 & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("force.immediate.logging.0"), new Object[] { (tagDataBytes[24] >> 2 & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("asciird.metric.units.0"), new Object[] { (tagDataBytes[24] >> 3 & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("event.bits.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 25, 1)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("a2d.bits.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 26, 1)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("battery.bit.offset.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 27, 1)) });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("battery.xfer.type.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 28, 1)) });
          

          // This break leaves the switch, so the hex dump below only runs for type-10 tags that
          // are neither of the two recognised IDs.
          break;
        }
        byte[] tagDataBytes = tag.getTagDataBytes();
        for (int i = 0; i < tagDataBytes.length; i++)
        {
          String byteHexStr = Integer.toHexString(tagDataBytes[i] & 0xFF).toUpperCase();
          if (byteHexStr.length() < 2) {
            byteHexStr = "0" + byteHexStr;
          }
          resultString = resultString + byteHexStr + " ";
        }
        break;
      }
      
      break;
    default: 
      byte[] tagDataBytes = tag.getTagDataBytes();
      for (int i = 0; i < tagDataBytes.length; i++)
      {
        String byteHexStr = Integer.toHexString(tagDataBytes[i] & 0xFF).toUpperCase();
        if (byteHexStr.length() < 2) {
          byteHexStr = "0" + byteHexStr;
        }
        resultString = resultString + byteHexStr + " ";
      }
      break;
    }
    return resultString;
  }
  
  @Override
  public OTree generateHeaderTree(byte[] responseData)
  {
    byte[] data;
    // A null argument means the tree is built from this logger's last response data instead of the
    // caller's buffer.
    if (responseData == null) {
      data = getResponseData().m_byLoggerData;
    } else {
      data = responseData;
    }
    // The first four bytes become the root label as text, and the tag stream is parsed from offset
    // 4 onward.
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new String(data, 0, 4));
    OTagDataList tagDataList = new OTagDataList(data, 4, this);
    for (int i = 0; i < tagDataList.tags.size(); i++)
    {
      OTagData curTagData = tagDataList.getTag(i);
      DefaultMutableTreeNode tagDataNode = new DefaultMutableTreeNode(getTagName(curTagData));
      if ((curTagData instanceof OTagDataGroup))
      {
        OTagDataGroup curTagDataGroup = (OTagDataGroup)curTagData;
        processTagGroupToNode(curTagDataGroup, tagDataNode);
      }
      else
      {
        DefaultMutableTreeNode sizeNode = new DefaultMutableTreeNode("Size: " + curTagData.getTagDataSize());
        tagDataNode.add(sizeNode);
        // Data nodes are added only for non-empty tags, so a zero-size tag shows just its size.
        if (curTagData.getTagDataSize() > 0) {
          getTagData(curTagData, tagDataNode);
        }
      }
      rootNode.add(tagDataNode);
    }
    OTree headerTree = new OTree(rootNode);
    return headerTree;
  }
  
  public String getTagName(OTagData tag)
  {
    // The single-argument form always passes true, whereas tagDataToString passes false for
    // console output.
    return getTagName(tag, Boolean.valueOf(true));
  }

/**
 * Abstract subclass of OLogger that adds naming for the tags found in its tag data; the mapping
 * depends only on the tag ID passed in, not on any state of the logger.
 */
	//region ---------------------------------------------------------- Functions ----------------------------------------------------------
	public String getTagName(OTagData tagData, Boolean addTagById) {
        String tagName = "";
        // The IDs are not contiguous: gaps such as 34832, 34861 to 34863, 34874 and 34876 to 34879
        // fall through to the default branch, so adding a name for one of them only needs a new
        // case here.
        switch (tagData.getTagID()) {
            case 34817:
                tagName = "TAG_USB_VID";
                break;
            case 34818:
                tagName = "TAG_USB_PID";
                break;
            case 34819:
                tagName = "TAG_USB_VERSION";
                break;
            case 34820:
                tagName = "TAG_USB_MFG";
                break;
            case 34821:
                tagName = "TAG_USB_PRODUCT";
                break;
            case 34822:
                tagName = "TAG_USB_SERIAL";
                break;
            case 34823:
                tagName = "TAG_START_TIME";
                break;
            case 34824:
                tagName = "TAG_INTERVAL";
                break;
            case 34825:
                tagName = "TAG_DELAY";
                break;
            case 34826:
                tagName = "TAG_DESCRIPTION";
                break;
            case 34827:
                tagName = "TAG_ENABLED";
                break;
            case 34828:
                tagName = "TAG_SELECTED";
                break;
            case 34829:
                tagName = "TAG_START_OF_DATA";
                break;
            case 34830:
                tagName = "TAG_LAUNCH_COUNT";
                break;
            case 34831:
                tagName = "TAG_CREATION_DATE";
                break;
            case 34833:
                tagName = "TAG_GROUP_END";
                break;
            case 34834:
                tagName = "TAG_START_TZ_OFFSET";
                break;
            case 34835:
                tagName = "TAG_START_TZ_IS_DST";
                break;
            case 34836:
                tagName = "TAG_START_TZ_STRING";
                break;
            case 34837:
                tagName = "TAG_EVENT_CHANNEL";
                break;
            case 34838:
                tagName = "TAG_CHANNEL";
                break;
            case 34839:
                tagName = "TAG_GROUP_INDEX";
                break;
            case 34840:
                tagName = "TAG_PROPERTY";
                break;
            case 34841:
                tagName = "TAG_EVENT_VALUE";
                break;
            case 34842:
                tagName = "TAG_ATTACHMENT";
                break;
            case 34843:
                tagName = "TAG_DTF_BEHAVIOR";
                break;
            case 34844:
                tagName = "TAG_DTF_VERSION";
                break;
            case 34845:
                tagName = "TAG_END_OF_HEADER";
                break;
            case 34846:
                tagName = "TAG_START_BATTERY";
                break;
            case 34847:
                tagName = "TAG_DEVICE_SIZE";
                break;
            case 34848:
                tagName = "TAG_ATTACHMENT_NAME";
                break;
            case 34849:
                tagName = "TAG_UNIT";
                break;
            case 34850:
                tagName = "TAG_SHUTTLE_INFO";
                break;
            case 34851:
                tagName = "TAG_LOCKOUT_LOW";
                break;
            case 34852:
                tagName = "TAG_LOCKOUT_HIGH";
                break;
            case 34853:
                tagName = "TAG_ALARM_HIGH";
                break;
            case 34854:
                tagName = "TAG_ALARM_LOW";
                break;
            case 34855:
                tagName = "TAG_ALARM_STYLE";
                break;
            case 34856:
                tagName = "TAG_INTERVAL_GROUP";
                break;
            case 34857:
                tagName = "TAG_POINTS";
                break;
            case 34858:
                tagName = "TAG_OBJECT_ID";
                break;
            case 34859:
                tagName = "TAG_ALARM_LOW_REAL";
                break;
            case 34860:
                tagName = "TAG_ALARM_HIGH_REAL";
                break;
            case 34864:
                tagName = "TAG_EEPROM";
                break;
            case 34865:
                tagName = "TAG_CHANNEL_CALIB";
                break;
            case 34866:
                tagName = "TAG_CRYSTAL_CALIB";
                break;
            case 34867:
                tagName = "TAG_CALIBRATION_DATE";
                break;
            case 34868:
                tagName = "TAG_LAUNCHER";
                break;
            case 34869:
                tagName = "TAG_RELAUNCH_COMMANDS";
                break;
            case 34870:
                tagName = "TAG_LINEAR_SCALE_X0";
                break;
            case 34871:
                tagName = "TAG_LINEAR_SCALE_X1";
                break;
            case 34872:
                tagName = "TAG_LINEAR_SCALE_Y0";
                break;
            case 34873:
                tagName = "TAG_LINEAR_SCALE_Y1";
                break;
            case 34875:
                // Names in this part of the table end in ": " while earlier ones do not; with
                // addTagById the result reads like "TAG_USERNAME:  (0x883B)", so any code that
                // matches on the returned text must expect both forms.
                tagName = "TAG_USERNAME: ";
                break;
            case 34880:
                tagName = "TAG_OSER_READOUT_EVENT";
                break;
            case 34881:
                tagName = "TAG_DATAFILE_POINTER";
                break;
            case 34882:
                tagName = "TAG_DATAFILE_USED";
                break;
            case 34883:
                tagName = "TAG_LOGGER_SERIAL";
                break;
            case 34884:
                tagName = "TAG_SHUTTLE_CLOCK";
                break;
            case 34885:
                tagName = "TAG_LOGGER_CLOCK";
                break;
            case 34888:
                tagName = "TAG_LOGGER_BATTERY";
                break;
            case 34889:
                tagName = "TAG_SHUTTLE_MAIN_BATT";
                break;
            case 34894:
                tagName = "TAG_USB_READOUT_EVENT";
                break;
            case 34895:
                tagName = "TAG_START_OF_INDEX";
                break;
            case 34896:
                tagName = "TAG_SHUTTLE_BACKUP_BATT";
                break;
            case 34897:
                tagName = "TAG_SHUTTLE_TEMP";
                break;
            case 34899:
                tagName = "TAG_PREV_READOUT_TOTAL";
                break;
            case 34900:
                tagName = "TAG_START_BACKUP_BATTERY";
                break;
            case 34904:
                tagName = "TAG_ACCEL_CALIB";
                break;
            case 34905:
                tagName = "TAG_GAIN";
                break;
            case 34906:
                tagName = "TAG_INTERVAL_DIVISOR";
                break;
            case 34907:
                tagName = "TAG_PHASE_CALIB";
                break;
            case 34908:
                tagName = "TAG_RELAY_NORMALLY_CLOSED: ";
                break;
            case 34909:
                tagName = "TAG_KEEP_RELAY_TRIPPED: ";
                break;
            case 34910:
                tagName = "TAG_RELAY_ON_LOW_BATT: ";
                break;
            case 34911:
                tagName = "TAG_DISPLAY_METRIC: ";
                break;
            case 34912:
                tagName = "TAG_EEPROM_SERIAL_STRING: ";
                break;
            case 34913:
                tagName = "TAG_SAMPLE_INTERVAL: ";
                break;
            case 34914:
                tagName = "TAG_TRIGGER_THRESHOLD: ";
                break;
            case 34915:
                tagName = "TAG_WRAP: ";
                break;
            case 34916:
                tagName = "TAG_DA_DATA: ";
                break;
            case 34917:
                tagName = "TAG_DA_ID: ";
                break;
            case 34918:
                tagName = "TAG_DA_RAW_SERIES: ";
                break;
            case 34919:
                tagName = "TAG_DA_VERSION: ";
                break;
            case 34920:
                // 34919 and 34921 both return "TAG_DA_VERSION: ", so the name alone cannot tell
                // these two tags apart; only the hex suffix from addTagById does.
                tagName = "TAG_DA_SUB_SERIAL: ";
                break;
            case 34921:
                tagName = "TAG_DA_VERSION: ";
                break;
            case 34922:
                tagName = "TAG_DA_SERIES_NAME: ";
                break;
            case 34923:
                tagName = "TAG_DA_PARAMS: ";
                break;
            case 34924:
                tagName = "TAG_DA_SERIES_NOTES: ";
                break;
            case 34925:
                tagName = "TAG_WATER_DENSITY: ";
                break;
            case 34926:
                tagName = "TAG_WATER_TEMP: ";
                break;
            case 34927:
                tagName = "TAG_TEMPERATURE_TRIM: ";
                break;
            case 34928:
                tagName = "TAG_FILTER_DATA: ";
                break;
            case 34929:
                tagName = "TAG_FILTER_RAW_SERIES: ";
                break;
            case 34930:
                tagName = "TAG_FILTER_SERIAL: ";
                break;
            case 34931:
                tagName = "TAG_FILTER_SUB_SERIAL: ";
                break;
            case 34932:
                tagName = "TAG_FILTER_SOURCE: ";
                break;
            case 34933:
                tagName = "TAG_FILTER_PROPERTY: ";
                break;
            case 34934:
                tagName = "TAG_FILTER_SERIES_NAME: ";
                break;
            case 34935:
                tagName = "TAG_FILTER_TYPE: ";
                break;
            case 34936:
                tagName = "TAG_FILTER_MULTIPLIER: ";
                break;
            case 34937:
                tagName = "TAG_FILTER_BASE_INTERVAL: ";
                break;
            case 34938:
                tagName = "TAG_EEPROM_ID";
                break;
            case 34939:
                tagName = "TAG_EEPROM_REV";
                break;
            case 34940:
                tagName = "TAG_DEVICE_FW_ID";
                break;
            case 34941:
                tagName = "TAG_DEVICE_FW_MINOR";
                break;
            // 34942 and 34943 share the name "TAG_RESERVED", so as with the duplicate above,
            // matching on the name maps two IDs to one label.
            case 34942:
                tagName = "TAG_RESERVED";
                break;
            case 34943:
                tagName = "TAG_RESERVED";
                break;
            case 34952:
                tagName = "TAG_GROUP_START";
                break;
            case 34960:
                tagName = "TAG_CHANNEL_BITSIZE: ";
                break;
            case 34961:
                tagName = "TAG_STOP_TIME: ";
                break;
            case 34962:
                tagName = "TAG_STOP_BTN: ";
                break;
            case 34963:
                tagName = "TAG_STEALTH_MODE: ";
                break;
            case 34964:
                tagName = "TAG_PULSE_LOCKOUT: ";
                break;
            case 34965:
                tagName = "TAG_CHANNEL_EVENT_NAME: ";
                break;
            case 34966:
                tagName = "TAG_CHANNEL_OPEN_NAME: ";
                break;
            case 34967:
                tagName = "TAG_CHANNEL_CLOSED_NAME: ";
                break;
            case 34968:
                tagName = "TAG_CHANNEL_RUNTIME_NAME: ";
                break;
            case 34969:
                tagName = "TAG_CHANNEL_RUNTIME_UNITS: ";
                break;
            case 34970:
                tagName = "TAG_CHANNEL_UNITS_DESCRIPTION: ";
                break;
            case 34971:
                tagName = "TAG_CHANNEL_DEVICE_TYPE: ";
                break;
            case 34972:
                tagName = "TAG_CHANNEL_SCALING_SELECTOR: ";
                break;
            case 34973:
                tagName = "TAG_LOCKOUT_TIME: ";
                break;
            case 34974:
                tagName = "TAG_LOCKOUT_MAP: ";
                break;
            case 34975:
                tagName = "TAG_MAX_PULSE_FREQUENCY: ";
                break;
            case 34976:
                tagName = "TAG_BHW_VERSION: ";
                break;
            case 34977:
                tagName = "TAG_UNIT_SCALE_TEXT: ";
                break;
            case 34978:
                tagName = "TAG_LCD_TOU_MODE: ";
                break;
            case 34979:
                tagName = "TAG_STATE_POWER_SAVE_MODE: ";
                break;
            case 34980:
                tagName = "TAG_STATE_CALIBRATION_OPTION: ";
                break;
            case 34981:
            	tagName = "TAG_LOCKOUT_TIME32: ";
            	break;
            case 34982:
            	tagName = "TAG_LCD_SCALE: ";
            	break;
            case 34983:
                tagName = "TAG_STEINHART_HART_A";
                break;
            case 34984:
                tagName = "TAG_STEINHART_HART_B";
                break;
            case 34985:
                tagName = "TAG_STEINHART_HART_C";
                break;
            case 34986:
                tagName = "TAG_STEINHART_HART_D";
                break;
            case 34987:
                tagName = "TAG_STEINHART_HART_OHMS";
            break;
            case 34992:
                tagName = "TAG_MIN_MAX_AVG_STDDEV: ";
                break;
            case 34993:
                tagName = "TAG_BTN_RESTART: ";
                break;
            case 34994:
                tagName = "TAG_ALARM_HYSTERESIS_MODE: ";
                break;
            case 34995:
                tagName = "TAG_MAINTAIN_ALARM_MODE: ";
                break;
            case 34996:
            	tagName = "TAG_ALARM_BURST_MODE: ";
            	break;
            // 65535 is 0xFFFF, the largest value that fits in 16 bits, and sits apart from the
            // 0x88xx block the other tags use.
            case 65535:
            	tagName = "TAG_END";
            	break;
            // Every ID not listed above, including negative values or anything above 65535, ends
            // up here rather than raising an error.
            default:
                tagName = "UNDEFINED_TAG";
                break;
        }

        // addTagById is a boxed Boolean, so unboxing it here throws a NullPointerException when
        // the caller passes null; only true or false are usable.
        if(addTagById){
            // The hex suffix is built from the raw ID whatever the name, so an "UNDEFINED_TAG"
            // still carries its ID, e.g. 34832 gives "UNDEFINED_TAG (0x8810)", which is the only
            // way to tell unknown tags apart in output.
            tagName += " (0x" + Integer.toHexString(tagData.getTagID()).toUpperCase() + ")";
        }

        return tagName;
    }
	
	//endregion


    public void getTagData(OTagData td, DefaultMutableTreeNode node) {
        DefaultMutableTreeNode dataNode;

        switch(findTagType(td.getTagID())) {

            case 1:
            case 2:
            case 3:
                dataNode = new DefaultMutableTreeNode(Integer.toString(
                        OLoggerUtilities.convertToInteger(td.getTagDataBytes(),
                                                          0,
                                                          td.getTagDataSize())));
                node.add(dataNode);
                return;
            case 4:
                dataNode = new DefaultMutableTreeNode(new String(td.getTagDataBytes()));
                node.add(dataNode);
                return;
            case 5:
                Calendar tagCalendar = td.getTagCalendar();
                DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
                dateTimeFormat.setTimeZone(tagCalendar.getTimeZone());
                dataNode = new DefaultMutableTreeNode(dateTimeFormat.format(tagCalendar.getTime()));
                node.add(dataNode);
                return;
            case 6:
                byte[] b = td.getTagDataBytes();
                if(b[0] == 0) {
                    dataNode = new DefaultMutableTreeNode("false");
                } else {
                    dataNode = new DefaultMutableTreeNode("true");
                }
                node.add(dataNode);
                return;
            case 10:
                byte[] tdBytes;
                if (td.getTagID() == 0x8835) {
                    String commandText = null;
                    tdBytes = td.getTagDataBytes();
                    // then the first byte is the version
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("relaunch.commands.version"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tdBytes, 0, 1))));
                    node.add(dataNode);

                    // then the second byte is the number of commands
                    int numberOfCommands = OLoggerUtilities.convertToInteger(tdBytes, 1, 1);
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("number.of.commands"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(numberOfCommands)));
                    node.add(dataNode);

                    // now the actual commands.  read eight bytes
                    int offset = 2;
                    DefaultMutableTreeNode commandNodes = new DefaultMutableTreeNode(olmessageBundle.getString("commands"));
                    for (int i = 0; i < numberOfCommands && offset + 8 <= tdBytes.length; i++) {
                        commandText = "";
                        for (int j = offset; j < offset + 8; j++) {
                            String str = Integer.toHexString(tdBytes[j] & 0xFF).toUpperCase();
                            if (str.length() < 2) {
                                str = '0' + str;
                            }
                            commandText += str + ' ';
                        }
                        commandNodes.add(new DefaultMutableTreeNode(commandText));
                        offset += 8;
                    }
                    node.add(commandNodes);
                    return;

                } else if (td.getTagID() == 0x8822) {
                    // Shuttle Info Tag decoding
                    tdBytes = td.getTagDataBytes();
                    // first byte is the version
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("shuttle.info.tag.version1"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tdBytes, 0, 1))));
                    node.add(dataNode);

                    // second byte is the relauncher id
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("relauncher.id1"));
                    int relauncherID = OLoggerUtilities.convertToInteger(tdBytes, 1, 1);
                    String relauncherName;
                    switch (relauncherID) {
                        case 1:
                            relauncherName = olmessageBundle.getString("super.shuttle");
                            break;
                        case 2:
                            relauncherName = olmessageBundle.getString("waterproof.shuttle");
                            break;
                        default:
                            relauncherName = olmessageBundle.getString("pc.software");
                            break;

                    }
                    dataNode.add(new DefaultMutableTreeNode(relauncherName));
                    node.add(dataNode);

                    // next two bytes is the launch count small
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.count.small1"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tdBytes, 2, 2))));
                    node.add(dataNode);

                    // next 4 bytes is the start time
                    SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
                    Calendar thisCal = convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(tdBytes, 4, 4));
                    Date thisDate = new Date(thisCal.getTimeInMillis());
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("start.time1"));
                    dataNode.add(new DefaultMutableTreeNode(dateFormat.format(thisDate)));
                    node.add(dataNode);

                    // next 3 bytes the delay
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("delay"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 8, 3))));
                    node.add(dataNode);

                    // next 2 bytes the interval
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("interval"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 11, 2))));
                    node.add(dataNode);

                    // next 2 bytes  launch start address
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.start.address"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 13, 2))));
                    node.add(dataNode);

                    // next 4 bytes TZ offset
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.offset"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 15, 4))));
                    node.add(dataNode);

                    // next byte TZ flags
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.flags"));
                    DefaultMutableTreeNode tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("is.dst"));
                    tzNode.add(new DefaultMutableTreeNode((tdBytes[19] & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("use.shuttle.info.tz"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[19] >> 1) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    node.add(dataNode);

                    // next 4 bytes device size
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("device.size"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 20, 4))));
                    node.add(dataNode);

                    // next byte feature flags
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("feature.flags"));
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.supported"));
                    tzNode.add(new DefaultMutableTreeNode((tdBytes[24] & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("batt.field.replaceable"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[24] >> 1) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("force.immediate.logging"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[24] >> 2) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.shows.metric.units"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[24] >> 3) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    node.add(dataNode);

                    // next byte events
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("event.bits"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 25, 1))));
                    node.add(dataNode);

                    // next byte a2d
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("a2d.bits"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 26, 1))));
                    node.add(dataNode);

                    // next byte batt bit offset
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.bit.offset"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 27, 1))));
                    node.add(dataNode);

                    // next byte batt xfer type
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.xfer.type"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 28, 1))));
                    node.add(dataNode);
                    return;
                }
                break;
            case 9:
                int intVal = OLoggerUtilities.convertToInteger(td.getTagDataBytes(),0,
                        td.getTagDataSize());
                dataNode = new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(intVal)));
                node.add(dataNode);
                return;
            default:
                break;
        }
        // anything else is shown as a hex dump of its bytes
        byte[] tdBytes = td.getTagDataBytes();
        String str = "";
        for (int i = 0; i < tdBytes.length; i++) {
            String s = Integer.toHexString(tdBytes[i] & 0xFF).toUpperCase();
            if (s.length() < 2) {
                s = '0' + s;
            }
            str += s + ' ';
        }
        dataNode = new DefaultMutableTreeNode(str);
        node.add(dataNode);
    }

    // does depth first recursive tag processing and creates tree nodes.

    public void processTagGroupToNode(OTagDataGroup tg, DefaultMutableTreeNode node) {

        OTagData tagData;
        DefaultMutableTreeNode tagNode;

        for (int i = 0; i < tg.tagsInGroup.size(); i++) {
            tagData = (OTagData) tg.tagsInGroup.get(i);
            tagNode = new DefaultMutableTreeNode(getTagName(tagData));
            if (tagData instanceof OTagDataGroup) {
                // recurse
                processTagGroupToNode((OTagDataGroup)tagData, tagNode);
            } else {
                tagNode.add(new DefaultMutableTreeNode(MessageFormat.format(olmessageBundle.getString("size.0"), new Object[]{new Integer(tagData.
                        getTagDataSize())})));
                if (tagData.getTagDataSize() > 0) {
                    getTagData(tagData, tagNode);
                }
            }
            node.add(tagNode);
        }
    }

    public int findTagType(int tag) {
        int i;
        for(i = 0; i < getTagTable().length; i++) {
            if( getTagTable()[i].tagValue == tag ) {
                return(getTagTable()[i].classType);
            }
        }
        for(i = 0; i < getNonHeaderTagTable().length; i++) {
            if( getNonHeaderTagTable()[i].tagValue == tag ) {
                return(getNonHeaderTagTable()[i].classType);
            }
        }
        return(-1);
    }

 /**
     * Method parseDATagData
     *
     * Parse the data for the Data Assistant parameters from a data block.
     *
     * For each Data Assistant configuration that is parsed from the data block
     * an OLDataAssistantParamsX object is created.  These objects are added to
     * the dataAssistantConfigs ArrayList which is passed into this method.
     *
     * @param dataBlock             data block containing Data Assistant
     *                              configuration tags
     * @param dataAssistantConfigs   ArrayList to hold the parsed configurations
     *
     * @return                      number of configurations parsed, or if
     *                              parsing stopped before the end of dataBlock,
     *                              the negative of the index where it stopped.
     *
     */
     public static int parseDATagData(byte [] dataBlock, ArrayList dataAssistantConfigs) {
         int pIndex = 0;
         int tagCount = 0;
         int stringLen;

         while (pIndex < dataBlock.length) {
            if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34916) {
                pIndex += 3;
                OLDataAssistantParamsX config = new OLDataAssistantParamsX();
                if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34952) {
                    pIndex += 3;
                    if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34917) {
                        pIndex += 2;
                             // get the string length and inc pIndex
                        stringLen = (int) dataBlock[pIndex++];
                        config.setDA_ID(new String(dataBlock, pIndex, stringLen));
                        pIndex += stringLen;
                        if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34918) {
                            pIndex += 2;
                             // get the string length and inc pIndex
                            stringLen = (int) dataBlock[pIndex++];
                            config.setDARawSeries(new String(dataBlock, pIndex, stringLen));
                            pIndex += stringLen;
                            if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34919) {
                                pIndex += 2;
                                    // get the string length and inc pIndex
                                stringLen = (int) dataBlock[pIndex++];
                                config.setSerialNumber(new String(dataBlock, pIndex, stringLen));
                                pIndex += stringLen;
                                if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34920){
                                    pIndex += 2;
                                    // get the string length and inc pIndex
                                    stringLen = (int) dataBlock[pIndex++];
                                    config.setSubSerialNumber(new String(dataBlock, pIndex, stringLen));
                                    pIndex += stringLen;
                                    if(OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34921) {
                                        pIndex += 2;
                                        stringLen = (int) dataBlock[pIndex++];
                                        config.setDA_Version(new String(dataBlock, pIndex, stringLen));
                                        pIndex += stringLen;
                                        String param;
                                        int paramTag = OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2);
                                        if( paramTag == 34923) {
                                            pIndex += 2;
                                             // get the string length and inc pIndex
                                            stringLen = (int) dataBlock[pIndex++];
                                            try {
                                                param = new String(dataBlock, pIndex, stringLen, "UTF8");
                                            } catch (UnsupportedEncodingException uee) {
                                                param = new String(dataBlock, pIndex, stringLen);
                                            }
                                            pIndex += stringLen;
                                            config.getDA_Params().add(param);
                                            // now to read the rest of the possible 3 paramter option string that could take up to 3 tags after this tag
                                            for (int j=0; j < 3; j++) {
                                                paramTag = OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2);
                                                if( paramTag == 34923) {
                                                    pIndex += 2;
                                                     // get the string length and inc pIndex
                                                    stringLen = (int) dataBlock[pIndex++];
                                                    param = new String(dataBlock, pIndex, stringLen);
                                                    pIndex += stringLen;
                                                    config.getDA_Params().add(param);
                                                } else break;
                                            }
                                            String seriesName;
                                            // the last tag read decides what follows the parameters
                                            int seriesNameTag = paramTag;
                                            if (seriesNameTag == 34922) {
                                                pIndex += 2;
                                                 // get the string length and inc pIndex
                                                stringLen = (int) dataBlock[pIndex++];
                                                seriesName = new String(dataBlock, pIndex, stringLen);
                                                pIndex += stringLen;
                                                config.getNewSeriesName().add(seriesName);

                                                // now to read the rest of the possible 3 series name strings that could take up to 3 tags after this tag
                                                for (int j=0; j < 3; j++) {
                                                    seriesNameTag = OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2);
                                                    if( seriesNameTag == 34922) {
                                                        pIndex += 2;
                                                         // get the string length and inc pIndex
                                                        stringLen = (int) dataBlock[pIndex++];
                                                        seriesName = new String(dataBlock, pIndex, stringLen);
                                                        pIndex += stringLen;
                                                        config.getNewSeriesName().add(seriesName);
                                                    } else break;
                                                }
                                                if (seriesNameTag != 34924) {
                                                    config.setNewSeriesNotes("");
                                                } else {
                                                    pIndex += 2;
                                                    stringLen = (int) dataBlock[pIndex++];
                                                    seriesName = new String(dataBlock, pIndex, stringLen);
                                                    pIndex += stringLen;
                                                    config.setNewSeriesNotes(seriesName);
                                                }
                                                pIndex += 3;
                                                dataAssistantConfigs.add(config);
                                                tagCount++;
                                            } else break;
                                        } else break;
                                    } else break;
                                } else break;
                            } else break;
                        } else break;
                    } else break;
                } else break;
            } else break;
        }
        return (pIndex < dataBlock.length ? -pIndex : tagCount);
    }

    /**
     * Method writeDATagData
     *
     * Write the tags for the Data Assistant parameters.  If no stream is passed,
     * the tags are written into a byte array.  If a large enough buffer is
     * passed, this array is copied into the passed buffer.
     *
     * @param dataBuffer            buffer to copy the written bytes into
     * @param daDOS                 stream to write to, or null to write into a byte array
     * @param daData                ArrayList containing the Data Assistant parameters
     *
     * @return                      number of bytes written, or -1 if the supplied
     *                              buffer is too small or writing failed early
     *
     */
    public static int writeDATagData(byte [] dataBuffer, DataOutputStream daDOS, ArrayList daData) {
        int i, retSize = -1;
        ByteArrayOutputStream bAOS = null;
        DataOutputStream dos;

        if (daDOS == null) {
            bAOS = new ByteArrayOutputStream();
            dos = new DataOutputStream(bAOS);
        } else {
            dos = daDOS;
        }

        try {
            OLDataAssistantParamsX test;
            for (i = 0; i < daData.size(); i++) {
                test = (OLDataAssistantParamsX) daData.get(i);

                dos.writeChar(34916);
                dos.writeByte(0);

                dos.writeChar(34952);
                dos.writeByte(0);

                dos.writeChar(34917);
                byte[] byteArray = test.getDA_ID().getBytes();
                dos.writeByte(byteArray.length);
                dos.write(byteArray);

                dos.writeChar(34918);
                byteArray = test.getDARawSeries().getBytes();
                dos.writeByte(byteArray.length);
                dos.write(byteArray);
                // if the test has a serial number then write it
                if (test.getSerialNumber() != null) {
                    dos.writeChar(34919);
                    byteArray = test.getSerialNumber().getBytes();
                    dos.writeByte(byteArray.length);
                    dos.write(byteArray);

                    if (test.getSubSerialNumber() != null) {
                        dos.writeChar(34920);
                        byteArray = test.getSubSerialNumber().getBytes();
                        dos.writeByte(byteArray.length);
                        dos.write(byteArray);
                    }
                    if (test.getObjectId() != null && test.getObjectId().isValid()) {
                        dos.writeChar(34858);
                        byteArray = test.getObjectId().get().getBytes();
                        dos.writeByte(byteArray.length);
                        dos.write(byteArray);
                    }
                }

                dos.writeChar(34921);
                byteArray = test.getDA_Version().getBytes();
                dos.writeByte(byteArray.length);
                dos.write(byteArray);

                for (String daParam : test.getDA_Params()) {
                    if (daParam.length() > 0) {
                        byteArray = daParam.getBytes("UTF8");
                        dos.writeChar(34923);
                        OLoggerUtilities.writeTagLength(dos, byteArray.length);
                        dos.write(byteArray);
                    }
                }

                for (String seriesName : test.getNewSeriesName()) {
                    if (seriesName.length() > 0) {
                        OTagData.writeStringToDataOutputStream(dos, 34922, seriesName);
                    }
                }

                OTagData.writeStringToDataOutputStream(dos, 34924, test.getNewSeriesNotes());

                dos.writeChar(34833);
                dos.writeByte(0);

            }
            retSize = dos.size();

            if (dataBuffer != null) {
                try {
                    if (retSize <= dataBuffer.length) {
                        System.arraycopy(bAOS.toByteArray(), 0, dataBuffer, 0, dos.size());
                    } else {
                        retSize = -1;
                    }
                } catch (Exception e) {
                    System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeDATagData while copying byte array");
                }
            }

            if (daDOS == null) {
                dos.close();
                bAOS.close();
            }
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeDATagData");
        }
        return(retSize);
    }

    /**
     * Method extractDATagData
     *
     * Extract the Data Assistant parameters from the tag tree.
     * The daConfigs list will be cleared. For each Data Assistant section found in the tree,
     * create an OLDataAssistantParamsX object and set the data from the tree.
     *
     * @param rootNodes             Reference to the root of the tag tree
     * @param daConfigs             Reference to the ArrayList that will contain
     *                              the Data Assistant OLDataAssistantParamsX objects
     *
     * @return                      true
     *
     */
    public static boolean extractDATagData(ArrayList rootNodes, ArrayList daConfigs) {
        boolean retVal = true;
        int count, slot;
        daConfigs.clear();
        try {
            for(count = 0; count < rootNodes.size(); count++) {
                OTagData tagData = (OTagData)rootNodes.get(count);
                if(tagData.getTagID() == 34916) {
                    OLDataAssistantParamsX test = new OLDataAssistantParamsX();
                    OTagDataGroup daGroup = (OTagDataGroup)tagData;

                    OTagData daTag;

                    daTag = daGroup.getTagInGroup(34917, 0);
                    if (daTag != null) {
                        test.setDA_ID(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34918, 0);
                    if (daTag != null) {
                        test.setDARawSeries(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34919, 0);
                    if (daTag != null) {
                        test.setSerialNumber(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34920, 0);
                    if (daTag != null) {
                        test.setSubSerialNumber(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34858, 0);
                    if (daTag != null) {
                        test.setObjectId(new ObjectId(new String(daTag.getTagDataBytes())));
                    }
                    daTag = daGroup.getTagInGroup(34921,0);
                    if (daTag != null) {
                        test.setDA_Version(new String(daTag.getTagDataBytes()));
                    }
                    for (slot = 0; (daTag = daGroup.getTagInGroup(34923,slot++)) != null;) {
                        test.getDA_Params().add(new String(daTag.getTagDataBytes()));
                    }

                    for (slot = 0; (daTag = daGroup.getTagInGroup(34922,slot++)) != null;) {
                        test.getNewSeriesName().add(new String(daTag.getTagDataBytes()));
                    }

                    daTag = daGroup.getTagInGroup(34924, 0);
                    if (daTag != null) {
                        test.setNewSeriesNotes (new String(daTag.getTagDataBytes()));
                    }

                    daConfigs.add(test);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.extractDATagData");
        }
        return(retVal);
    }



	@Override
	public double getBatteryPercentage(double battVoltage)
	{
		double percentage =  0.0;
		double battVoltageLevel;

		// A voltage of 0.0 is a sentinel meaning "read the level from the device".
		if (battVoltage == 0.0)
			battVoltageLevel = getBatteryVoltageLevel() - getDeadBatteryVoltage();
		else
			battVoltageLevel = battVoltage - getDeadBatteryVoltage();

		// Below the dead level, 1.0 is reported rather than 0. For example, with dead at 2.0 V and
		// full at 3.0 V, a reading of 2.5 V gives 50, and any reading above 3.0 V is capped at
		// 100.
		if (battVoltageLevel < 0.0)
			percentage =  1.0;
		else
		{
			percentage = ((battVoltageLevel / (getFullBatteryVoltage() - getDeadBatteryVoltage())) * 100.0);
			if (percentage > 100.0)
				percentage =  100.0;
		}

		return percentage;

	}

	/**
	 * Parses filter parameter groups from the tag data and adds them to filters.
	 * @return The number of filters added, or the negated index at which parsing stopped
	 *		when not all of the tag data was consumed.
	 */
	public static int parseFiltersTagData(byte[] tagData, ArrayList filters)
	{
		// Each group is a fixed sequence: a group tag, a filter tag, then nine value tags in
		// exactly the order writeFiltersTagData emits them. Any tag out of place stops parsing at
		// that index.
		int currentTagIndex = 0;
		int filterCount = 0;
		int tagID;

		while (currentTagIndex < tagData.length)
		{
			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            // Group tags carry no data, so skipping 3 bytes passes the 2 byte ID and its zero
            // length byte.
            if (tagID == 34928)
				currentTagIndex += 3;
			else
				break;

			OLFilterParamsX filterParms = new OLFilterParamsX();

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34952)
				currentTagIndex += 3;
			else
				break;

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            // Value tags skip only the 2 byte ID. The length byte that follows is read separately
            // below.
            if (tagID == 34929)
				currentTagIndex += 2;
			else
				break;

			// The length byte is read as a signed Java byte.
			int stringLength = tagData[currentTagIndex++];
			String seriesName = new String(tagData, currentTagIndex, stringLength);
			currentTagIndex += stringLength;
			filterParms.setRawSeries(seriesName);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34930)
				currentTagIndex += 2;
			else
				break;

			int length = tagData[currentTagIndex++];
			int deviceSerialNumber = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			// The index advances by the stored length, not by the 4 bytes converted, so a longer
			// field is skipped over whole.
			currentTagIndex += length;
			filterParms.setSerialNumber(deviceSerialNumber);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34931)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			int subSerialNumber = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			currentTagIndex += length;
			filterParms.setSubSerialNumber(subSerialNumber);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34932)
				currentTagIndex += 2;
			else
				break;

			int nameCount = tagData[currentTagIndex++];
			String channelSourceString = new String(tagData, currentTagIndex, nameCount);
			currentTagIndex += nameCount;
			filterParms.setChannelSource(channelSourceString);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34933)
				currentTagIndex += 2;
			else
				break;

			stringLength = tagData[currentTagIndex++];
			String propertyName = new String(tagData, currentTagIndex, stringLength);
			currentTagIndex += stringLength;
			filterParms.setPropertyName(propertyName);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34934)
				currentTagIndex += 2;
			else
				break;

			stringLength = tagData[currentTagIndex++];
			String resultantSeries = new String(tagData, currentTagIndex, stringLength);
			currentTagIndex += stringLength;
			filterParms.setResultantSeries(resultantSeries);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34935)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			int filterType = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			currentTagIndex += length;
			filterParms.setFilterType(filterType);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34936)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			// Only 2 bytes are converted for the multiplier, which matches the 2 that
			// writeFiltersTagData writes.
			short filterMultiplier = (short)OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
			currentTagIndex += length;
			filterParms.setMultiplier(filterMultiplier);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34937)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			int filterInterval = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			currentTagIndex += length;
			filterParms.setEnumeratedInterval(filterInterval);

			// skip the end group tag
			currentTagIndex += 3;
			filters.add(filterParms);
			filterCount++;
		}

		// A group cut short by a break leaves the index inside the data, so the negated index
		// tells the caller where the bytes stopped matching.
		if (currentTagIndex < tagData.length)
			return -currentTagIndex;
		else
			return filterCount;
	}

	/**
	 * Writes the filters as tag groups to tagDataOutputStream, or to an internal buffer when it is null,
	 * and copies the written bytes into destinationByteArray when one is given.
	 * @return The size of the written stream, or -1 if it does not fit into destinationByteArray
	 *		or writing failed.
	 */
	public static int writeFiltersTagData(byte[] destinationByteArray, DataOutputStream tagDataOutputStream, ArrayList filters)
	{
		int filterParmsTagDataByteSize = -1;
		DataOutputStream dos = null;
		ByteArrayOutputStream bos = null;
		byte[] buffer;

		if (tagDataOutputStream == null)
		{
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream( bos );
		}
		else
			dos = tagDataOutputStream;

		try
		{
			for (int i=0; i<filters.size(); i++)
			{
				OLFilterParamsX param = (OLFilterParamsX)filters.get(i);

				// writeChar emits the 2 byte ID big-endian, which is the layout convertToInteger
				// reads back with a width of 2.
				dos.writeChar(34928);
				// A zero length byte follows each group tag, and the parser skips it as part of
				// its 3 byte step.
				dos.writeByte(0);
				dos.writeChar(34952);
				dos.writeByte(0);
				dos.writeChar(34929);

				buffer = param.getRawSeries().getBytes();
				// A single length byte is written, so a string of more than 255 bytes cannot be
				// described by it.
				dos.writeByte(buffer.length);
				dos.write(buffer);

				dos.writeChar(34930);
				dos.writeByte(4);
				dos.writeInt(param.getSerialNumber());

				dos.writeChar(34931);
				dos.writeByte(4);
				dos.writeInt(param.getSubSerialNumber());

				// This tag is written only when an object ID exists. parseFiltersTagData does not
				// expect it, but extractFiltersTagData looks it up by ID.
				if (param.getObjectId() != null)
				{
					dos.writeChar(34858);
					buffer = param.getObjectId().get().getBytes();
					dos.writeByte(buffer.length);
					dos.write(buffer);
				}
				String actualChannelList = param.getChannelSource();
				buffer = actualChannelList.getBytes();
				dos.writeChar(34932);
				dos.writeByte(buffer.length);
				dos.write(buffer);

				buffer = param.getPropertyName().getBytes();
				dos.writeChar(34933);
				dos.writeByte(buffer.length);
				dos.write(buffer);

				buffer = param.getResultantSeries().getBytes();
				dos.writeChar(34934);
				dos.writeByte(buffer.length);
				dos.write(buffer);

				dos.writeChar(34935);
				dos.writeByte(4);
				dos.writeInt(param.getFilterType());

				dos.writeChar(34936);
				dos.writeByte(2);
				dos.writeShort(param.getMultiplier());

				dos.writeChar(34937);
				dos.writeByte(4);
				dos.writeInt(param.getEnumeratedInterval());

				dos.writeChar(34833);
				dos.writeByte(0);
			}

			// This counts every byte written through dos, including anything the caller's stream
			// held before this call.
			filterParmsTagDataByteSize = dos.size();
			if (destinationByteArray != null)
			{
				try
				{
					// When the data does not fit, destinationByteArray is left untouched and -1 is
					// returned.
					if (filterParmsTagDataByteSize <= destinationByteArray.length)
						System.arraycopy(bos.toByteArray(), 0, destinationByteArray, 0, dos.size());
					else
						filterParmsTagDataByteSize =  -1;
				}
				catch (Exception e)
				{
					System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData while copying byte array") ;
				}
			}

			// Only streams created here are closed. A stream passed in by the caller stays open.
			if (tagDataOutputStream == null)
			{
				dos.close();
				bos.close();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData") ;
		}

		// This remains -1 if an exception was thrown before the size was taken.
		return filterParmsTagDataByteSize;
	}

	/**
	 * Clears filters and fills it with the filter parameters found in the group tags of tagsToWrite.
	 * @return Always true.
	 */
	public static boolean extractFiltersTagData(ArrayList tagsToWrite, ArrayList filters)
	{
		// filters is cleared even when tagsToWrite holds no group tags, so the caller ends up with
		// an empty list.
		filters.clear();
		try
		{
			for (int i=0; i < tagsToWrite.size(); i++)
			{
				OTagData tag = (OTagData)tagsToWrite.get(i);
				// Every tag with this ID is cast to OTagDataGroup, so a tag with this ID that is
				// not a group throws. The exception is caught below, and the filters added up to
				// that point are kept.
				if (tag.getTagID() == 34928)
				{
					OLFilterParamsX filterParms = new OLFilterParamsX();
					// Index 0 takes the first tag with that ID in the group. A missing tag leaves
					// that field at the OLFilterParamsX default.
					OTagData rawSeriesTag = ((OTagDataGroup)tag).getTagInGroup(34929, 0);
					if (rawSeriesTag != null)
						filterParms.setRawSeries(new String(rawSeriesTag.getTagDataBytes()));

					OTagData ObjectIdTag = ((OTagDataGroup)tag).getTagInGroup(34858, 0);
					if (ObjectIdTag != null)
						filterParms.setObjectId(new ObjectId(new String(ObjectIdTag.getTagDataBytes())));

					OTagData deviceSerialNumberTag = ((OTagDataGroup)tag).getTagInGroup(34930, 0);
					if (deviceSerialNumberTag != null)
						filterParms.setSerialNumber(deviceSerialNumberTag.getTagIntValue());

					OTagData subSerialNumberTag = ((OTagDataGroup)tag).getTagInGroup(34931, 0);
					if (subSerialNumberTag != null)
						filterParms.setSubSerialNumber(subSerialNumberTag.getTagIntValue());

					OTagData channelSourceTag = ((OTagDataGroup)tag).getTagInGroup(34932, 0);
					if (channelSourceTag != null)
						filterParms.setChannelSource(new String(channelSourceTag.getTagDataBytes()));

					OTagData propertyNameTag = ((OTagDataGroup)tag).getTagInGroup(34933, 0);
					if (propertyNameTag != null)
						filterParms.setPropertyName(new String(propertyNameTag.getTagDataBytes()));

					OTagData resultantSeriesTag = ((OTagDataGroup)tag).getTagInGroup(34934, 0);
					if (resultantSeriesTag != null)
						filterParms.setResultantSeries(new String(resultantSeriesTag.getTagDataBytes()));

					OTagData filterTypeTag = ((OTagDataGroup)tag).getTagInGroup(34935, 0);
					if (filterTypeTag != null)
						filterParms.setFilterType(filterTypeTag.getTagIntValue());

					OTagData filterMultiplierTag = ((OTagDataGroup)tag).getTagInGroup(34936, 0);
					if (filterMultiplierTag != null)
						filterParms.setMultiplier(filterMultiplierTag.getTagShortValue());

					OTagData filterStartTimeOffsetTag = ((OTagDataGroup)tag).getTagInGroup(34937, 0);
					if (filterStartTimeOffsetTag != null)
						filterParms.setEnumeratedInterval(filterStartTimeOffsetTag.getTagIntValue());
					filters.add(filterParms);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.extractFiltersTagData") ;
		}

		return true;
	}

	@Override
	public double getPercentFull() throws OException
	{
		readLoggerStatus();

		// The pointer addresses the last byte written, so adding 1 turns it into a byte count. For
		// example, a pointer of 32767 with a 65536 byte memory gives 0.5, a fraction rather than a
		// percentage.
		int currentAddress = (datafilePtr + 1);
		return ((double)currentAddress / getMemorySize());
	}

	@Override
	public int getMaxMemorySize()
	{
		return 65536;
	}

	@Override
	public String getProductIDString()
	{
		return Short.toString(getLaunchParameters().getProductID());
	}

	@Override
	public double getBatteryVoltageLevel()
	{
		return getBatteryVoltageLevel(null);
	}

	@Override
	public int getBatteryState()
	{
		// NaN is the sentinel for "read the voltage from the device", because 0.0 is treated as a
		// reading failure below.
		return getBatteryState(Double.NaN);
	}

	@Override
	public int getBatteryState(double batteryVoltage)
	{
		double batteryLevel;
		try
		{
			if (Double.isNaN(batteryVoltage))
				batteryLevel = getBatteryVoltageLevel();
			else
				batteryLevel = batteryVoltage;

			// A zero reading and any exception both map to state 4.
			if (batteryLevel == 0.0)
				return 4;
		}
		catch (Exception e)
		{
			return 4;
		}

		// Readings above 2.85 give 1, readings from 2.7 through 2.85 give 2, and anything lower
		// gives 3.
		if (batteryLevel > 2.85)
			return 1;
		else if (batteryLevel >= 2.7)
			return 2;
		else
			return 3;
	}

	@Override
	public double getBatteryPercentage()
	{
		return getBatteryPercentage(0.0);
	}

	/**<b>Purpose:</b><br>
	 *  Returns the pause used before the first OREAD command for individual logger types
	 * 
	 * @return	The default value is 100
	 * 
	 */
	public int getNEWREADPause()
	{
		return 100;
	}

	/**<b>Purpose:</b><br>
	 *   Returns a boolean indicating whether or not the logger is full
	 * 
	 * <b>Notes:</b><br>
	 *  The logger is full when the datafile pointer has reached the memory size less half
	 * 	of a sample size, or of an event size when there is no sample size.
	 * 
	 * @return	true if the logger is full, otherwise false.
	 * 
	 */
	@Override
	public boolean isLoggerFull()
	{
		return isLoggerFull(false);
	}

	/**<b>Purpose:</b><br>
	 *   Returns a boolean indicating whether or not the logger is full
	 * 
	 * <b>Notes:</b><br>
	 *  The logger is full when the datafile pointer has reached the memory size less half
	 * 	of a sample size, or of an event size when there is no sample size.  The useCache
	 * 	parameter determines if the cached datafile pointer is used.
	 * 
	 * @param useCache	Set to true to use the cached datafile pointer, otherwise, set to false
	 * @return	true if the logger is full, otherwise false.
	 * 
	 */
	@Override
	public boolean isLoggerFull(boolean useCache)
	{ 
		boolean loggerFull = false;
		int comparisonPointer;
		int memoryThreshold;
		int memSize = super.getMemorySize();

		// For example, with a 65536 byte memory and a sample size of 4, the logger counts as full
		// once the pointer reaches 65534. The event size is used only when there is no sample
		// size.
		if (getSampleSize() > 0)
			memoryThreshold = memSize - getSampleSize()/2;
		else
			memoryThreshold = memSize - getEventSize()/2;

		if (useCache)
			comparisonPointer = getCachedDatafilePtr();
		else
			comparisonPointer = getDatafilePtr();

		if (comparisonPointer >= memoryThreshold)
			loggerFull = true;

		return loggerFull;
	} 

	/**<b>Purpose:</b><br>
	 *   Determines if the OLogger object's device reference is still valid
	 * 
	 * <b>Notes:</b><br>
	 *  The device is current if the driver interface method findDeviceWithLocationID 
	 *  still finds the device's handle.
	 * 
	 * @return	true if the device is current, otherwise false
	 * 
	 */
	@Override
	public boolean isODeviceCurrent()
	{
		try
		{
			// A negative result means the handle was not found. An exception counts as not
			// current.
			if (getOnsetSystem().getDriverInterface().findDeviceWithLocationID(getDevice().getDeviceHandle()) < 0)		
				return false;
			else
				return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**<b>Purpose:</b><br>
	 *   Determines if the launched tags of the logger are vendor signed
	 * 
	 * @return	true if the headers are vendor signed, otherwise false
	 * 
	 */
	@Override
	public boolean isSigned()
	{
		return false;
	}

	/**<b>Purpose:</b><br>
	 *   Determines if the launched tags of the logger are intact
	 * 
	 * @return	true if the headers are intact, otherwise false
	 * 
	 */
	@Override
	public boolean isIntact()
	{
		if (isSigned())
			return true;
		else
			return true;
	}

	/**<b>Purpose:</b><br>
	 * Determines if the data file is empty
	 * 
	 * <b>Notes:</b><br>
	 * If the datafile pointer is equal to the start of data the file is empty
	 * 
	 * @return   true if the datafile is empty, otherwise false
	 */
	@Override
	public boolean isEmpty()
	{
		if (getDatafilePtr() == getStartOfData())
			return true;
		else
			return false;
	}

	/**<b>Purpose:</b><br>
	 *   This method reads the blocks following lastReadAddress and copies them into the
	 * m_byLoggerData buffer of the LoggerResponseData object.
	 *
	 * @param  lastReadAddress The address of the previously read block.
	 * 		The next block starts at lastReadAddress plus the expected read response size.
	 * @param filePointer Blocks are read until the block containing filePointer has been obtained.
	 * @return The address of the last block read, -1 if a read fails or for an exception.
	 */
	protected int readNextHeaderBlocks(int lastReadAddress, int filePointer)
	{
		int readAddress = lastReadAddress;
		int dataCount = 0;

		try
		{
			do
			{
				// The first block read is at lastReadAddress plus one block, so callers pass minus
				// one block size to start at address 0.
				readAddress += getExpectedReadResponseSize();
				int endBlockAddress = readAddress + (getExpectedReadResponseSize() - 1);

				if (executeREADCommand(readAddress))
				{
					// The block is copied at its own address, so m_byLoggerData is indexed by
					// device address.
					System.arraycopy(m_byResponse, 0, m_objResponseData.m_byLoggerData, readAddress, getOConnect().getDataSize());
					m_objResponseData.setBufferLength(endBlockAddress);

					// At least one block is always read. Reading stops once the block extends past
					// filePointer.
					if (endBlockAddress > filePointer)
						break;
				}
				else
					return -1;
			}
			while (true);

			return readAddress;
		}
		catch (Exception e)
		{
			return -1;
		}
	}	//readNextHeaderBlocks


	/**<b>Purpose:</b><br>
	 *   This method reads the 64 byte blocks following lastReadAddress and copies them into
	 * the headerBytes array.
	 *
	 * @param  lastReadAddress The address of the previously read block.
	 * 		The next block starts at lastReadAddress + 64.
	 * @param filePointer Blocks are read until the block containing filePointer has been obtained.
	 * @param headerBytes The array receiving the blocks.
	 * @return The address of the last block read, -1 if a read fails or for an exception.
	 */
	protected int readNextHeaderBlocksToArray(int lastReadAddress, int filePointer, byte[] headerBytes)
	{
		int readAddress = lastReadAddress;
		int dataCount = 0;

		try
		{
			do
			{
				// This uses fixed 64 byte blocks, whatever the expected read response size is.
				readAddress += 64;
				int endBlockAddress = readAddress + 63;

				if (executeREADCommand(readAddress))
				{
					// headerBytes must be large enough to hold the block at readAddress.
					System.arraycopy(m_byResponse, 0, headerBytes, readAddress, getOConnect().getDataSize());

					if (endBlockAddress > filePointer)
						break;
				}
				else
					return -1;
			}
			while (true);

			return readAddress;
		}
		catch (Exception e)
		{
			return -1;
		}

	}	//readNextHeaderBlocksToArray


	/**<b>Purpose:</b><br>
	 *     Reads the header of the device tag by tag into the m_byLoggerData buffer.
	 *
	 *<b>Notes:</b><br>
	 *     If the first block does not start with "HOBO", or a tag is not found in the tag
	 *tables, a default header is constructed instead.  The end tag is only accepted once the
	 *file pointer and channel enable tags were found and no filter group is open.
	 *
	 * @return The larger of the reached header index and the data file pointer, or the result
	 *		of constructDefaultHeader when a default header was constructed.
	 */
	protected int readLoggerHeader() throws OException
	{
		try
		{
			final int DEFAULT_HEADER = 1;
			final int HOBO_HEADER = 3;

			int endPointer;
			int filePointer = 65535;
			// Starting one block below 0 makes the first read land at address 0.
			int lastByte = -getExpectedReadResponseSize();
			int filePage = 0;
			// The tag list begins after the 4 byte signature.
			int currentTagIndex = 4;
			int tagID;
			boolean filePointerFound = false;
			boolean enableBufferFound = false;
			boolean filterGroupOpen = false;

			int tagLength;
			int size;

			try
			{
			    int readAddress = readNextHeaderBlocks(lastByte, 4);
			    if (readAddress == -1)
			    	throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			    int lastBufferedAddress = -1 + getExpectedReadResponseSize();

			    // First block read: a header without the HOBO signature is replaced by a default header
			    if (readAddress == 0)
			    {
			    	int dataPointer = DEFAULT_HEADER;
			    	checkLoggerHeader(m_objResponseData.getLoggerData());
			    	if (m_objResponseData.getLoggerData()[0] == 72 && m_objResponseData.getLoggerData()[1] == 79 && m_objResponseData.getLoggerData()[2] == 66
			    			&& m_objResponseData.getLoggerData()[3] == 79) // "H","O","B","O"
			    		dataPointer = HOBO_HEADER;

			    	switch (dataPointer)
			    	{
			    	case DEFAULT_HEADER:
			    		try
			    		{
			    			endPointer = constructDefaultHeader(getDevice());
			    			setHeaderWasRecovered(true);
			    			if ( ! isStatic())
			    				setVersionNumber((short) this.getDevice().getVersionNumber());
			    			getOnsetSystem().writeLoggingMessage("Header was reconstructed, first 4 bytes = " + m_objResponseData.getLoggerData()[0] + m_objResponseData.getLoggerData()[1] + m_objResponseData.getLoggerData()[2] + m_objResponseData.getLoggerData()[3]);

			    			m_objResponseData.setCurrentIndex(0);
			    			executeCLRREADCommand();
			    			return endPointer;
			    		}
			    		catch (OException e)
			    		{
			    			throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
			    		}
			    	default:
			    		break;
			    	}
			    }

			    do
			    {
			    	//Get the tag ID
			    	tagID = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, currentTagIndex, 2);
			    	if (!findTagInTables(tagID))
			    	{
			    		getOnsetSystem().writeLoggingMessage("Header reconstructed, bad tag " + Integer.toHexString(tagID) + " encountered at = " + Integer.toHexString(currentTagIndex));
			    		endPointer = constructDefaultHeader(getDevice());
			    		setHeaderWasRecovered(true);
			    		m_objResponseData.setCurrentIndex(0);
			    		executeCLRREADCommand();
			    		return endPointer;
			    	}

			    	currentTagIndex += 2;
			    	// This ensures the length byte or bytes are buffered before they are read.
			    	if ((currentTagIndex + 1) > lastBufferedAddress)
			    	{
			    		readAddress = readNextHeaderBlocks(readAddress, currentTagIndex);
			    		if (readAddress == -1)
			    			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			    		// Only one 64 byte step is added, even if readNextHeaderBlocks read
			    		// several blocks.
			    		lastBufferedAddress += 64;
			    	}

			    	// a set top bit marks a 2 byte length
			    	if ((m_objResponseData.m_byLoggerData[currentTagIndex] & 0x80) > 0)
			    		size = 2;
			    	else
			    		size = 1;
			    	tagLength = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, currentTagIndex, size);
			    	// With the top bit set, the length is 15 bits. For example, the bytes 0x81
			    	// 0x20 give 0x0120, which is 288.
			    	if (size == 2)
			    		tagLength &= 0x7fff;

			    	if (tagID == 34829)
			    	{
			    		filePointerFound = true;
			    		filePage = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, (currentTagIndex + size), tagLength);
			    		// If several file pointer tags appear, the smallest value is kept, and the
			    		// loop reads until the buffer passes it.
			    		if (filePage < filePointer)
			    			filePointer = filePage;
			    	}
			    	else if (tagID == 34845)
			    	{
			    		enableBufferFound = true;
			    	}
			    	else if (tagID == 34952)
			    	{
			    		filterGroupOpen = true;
			    	}
			    	else if (tagID == 34833)
			    	{
			    		filterGroupOpen = false;
			    	}
			    	else if (tagID == 34976)
			    	{
			    		setOriginalLauncherVersion((short) OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, currentTagIndex + size, tagLength));
			    	}
			    	else if (tagID == 65535)
			    	{
			    		// The end tag counts only after both required tags have been seen and no
			    		// filter group is left open. Otherwise the header is rejected with status
			    		// 2042.
			    		if (enableBufferFound && filePointerFound && !filterGroupOpen)
			    			break;
			    		throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER));
			    	}

			    	// Increment index to next tag for the next pass.
			    	currentTagIndex += tagLength + size;

			    	// ensure we have at least 1 byte left
			    	if ((currentTagIndex + 1) > lastBufferedAddress)
			    	{
			    		readAddress = readNextHeaderBlocks(readAddress, currentTagIndex);
			    		if (readAddress == -1)
			    			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			    		lastBufferedAddress += 64;
			    	}
			    } while (lastBufferedAddress < filePointer);
			}	//try

			catch (OException e)
			{
				// OException is rethrown unchanged, so only other exceptions are mapped to a
				// status.
				throw e;
			}
			catch (Exception e)
			{
				int lastStatus;
				lastStatus = getLastStatus();
				// A stored status above 1000 is reported as is. Anything else becomes the generic
				// read failure 2013.
				if (lastStatus > 1000)
				{
					setLastStatus(lastStatus);
					throw new OException(3, lastStatus, OMessageLibrary.getMessage(lastStatus));
				}
				else
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}

			m_objResponseData.setCurrentIndex(0);
			// The header index can lie beyond the data file pointer, so the larger of the two is
			// returned.
			return Math.max(currentTagIndex, filePage);
		}
		catch (Throwable thrown)
		{
			// Any checked exception leaves as an unchecked one, since the signature declares none.
			throw OnsetSystem.sneakyThrow(thrown);
		}
	}	//ReadLoggerHeader


	/**<b>Purpose:</b><br>
	 *     Returns the launched header information in a byte array so that the same header can be
	 *created during another logger launch.
	 *
	 *<b>Notes:</b><br>
	 *     The header is read in 64 byte blocks until the end tag is found or the data file
	 *pointer is reached.
	 *
	 * @return A byte array containing the header data.
	 */
	public byte[] readOriginalHeader()
	{
		try
		{
			int filePointer = 65535;
			final int HEADER_FIRST_BLOCK_SIZE = 64;
			int lastReadAddress = -HEADER_FIRST_BLOCK_SIZE;
			int expectedBlockSize;
			int readAddress;
			int currentTagIndex = 4;
			int tagID;
			int filePage;
			// The buffer covers the whole 65535 byte address space, because blocks are copied at
			// their device addresses.
			byte[] originalLoggerHeader = new byte[65535];

			int tagLength;
			int tagSizeType;

			try
			{
				readAddress = readNextHeaderBlocksToArray(lastReadAddress, 4, originalLoggerHeader);
				if (readAddress == -1)
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));

				// This is the last buffered index of the first 64 byte block.
				expectedBlockSize = HEADER_FIRST_BLOCK_SIZE - 1;

				do
				{
					tagID = OLoggerUtilities.convertToInteger(originalLoggerHeader, currentTagIndex, 2);

					currentTagIndex += 2;
					if ((currentTagIndex+1) > expectedBlockSize)
					{
						lastReadAddress = readNextHeaderBlocksToArray(readAddress, currentTagIndex, originalLoggerHeader);
						if (lastReadAddress == -1)
							throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));

						expectedBlockSize += HEADER_FIRST_BLOCK_SIZE;
						readAddress = lastReadAddress;
					}

					if ((originalLoggerHeader[currentTagIndex] & 0x80) > 0)  //if first bit is 1 then multibyte
						tagSizeType = 2;
					else   //LBYTE data size
						tagSizeType = 1;
					tagLength = OLoggerUtilities.convertToInteger(originalLoggerHeader, currentTagIndex, tagSizeType);
					if (tagSizeType == 2)
						tagLength &= 0x7fff;

					if (tagID == 34829)
					{
						filePage = OLoggerUtilities.convertToInteger(originalLoggerHeader,(currentTagIndex + tagSizeType), tagLength);
						if (filePage < filePointer)
							filePointer = filePage;  //make sure we read beyond this later
					}
					else if (tagID == 65535)
					{
						// The whole buffer is returned, including the unused space after the end
						// tag.
						return originalLoggerHeader;
					}

					currentTagIndex += tagLength + tagSizeType;

					/* ensure we have at least 1 byte left */
					if ((currentTagIndex+1) > expectedBlockSize)
					{
						lastReadAddress = readNextHeaderBlocksToArray(readAddress, currentTagIndex, originalLoggerHeader);

						if (lastReadAddress == -1)
							throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));

						expectedBlockSize += HEADER_FIRST_BLOCK_SIZE;
						readAddress = lastReadAddress;
					}
				} while (expectedBlockSize < filePointer);

				// This is reached when the buffer passes the file pointer without an end tag being
				// found.
				return originalLoggerHeader;
			}
			catch (OException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				int lastStatus;
				lastStatus = getLastStatus();
				if (lastStatus > 1000)
				{
					setLastStatus(lastStatus);
					throw new OException(3, lastStatus, OMessageLibrary.getMessage(lastStatus));
				}
				else
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
		}
		catch (Throwable thrown)
		{
			throw OnsetSystem.sneakyThrow(thrown);
		}
	}	//readOriginalHeader






    @Override
    public boolean readoutLogger(OMessenger om, boolean bStopBeforeReadout, boolean bClearMemoryAfterReadout) {
	if (isStatic())
	    return false;
	double d = (Runtime.getRuntime().totalMemory()) / 1048576.0D;
	DecimalFormat df = new DecimalFormat("####.00");
	getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Used = " + df.format(d) + " MB)");
	d = (Runtime.getRuntime().freeMemory()) / 1048576.0D;
	getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Free = " + df.format(d) + " MB)");
	ODataSet theDataSet = new ODataSet(this.m_objChannelCollection, this);
	checkForUIInteraction(theDataSet);
	ArrayList<OChannel> duoChannels = new ArrayList();
	for (int j = 0; j < theDataSet.getChannels().size(); j++) {
	    OChannel theChannel = theDataSet.getChannels().get(j);
	    if (theChannel.getChannelTypeIdentifier() == 45 && theChannel.isReal() && theChannel.isEnabled()) {
		duoChannels.add(theChannel);
	    }
	}
	// Channels of type 45 are collected first and expanded after the loop, since building runtime
	// channels can change the channel list being walked.
	for (OChannel theChannel : duoChannels)
	    buildRuntimeChannelCollection(theDataSet, theChannel);
	setLoggerParameters(new OLogger.OLoggerParameters(theDataSet, this));
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    theDataSet.getChannels().get(j).setLoggerParameters(getLoggerParameters());
	Calendar cLaunch = Calendar.getInstance();
	cLaunch.setTimeZone(getLastLaunchTime().getTimeZone());
	cLaunch.setTime(getLastLaunchTime().getTime());
	// Launch and first sample times are whole seconds, with the first sample coming the launch
	// delay in seconds after launch.
	cLaunch.clear(Calendar.MILLISECOND);
	// The data set keeps this calendar instance, and the add below changes the same object, so the
	// stored last launch time may also move by the delay.
	theDataSet.setLastLaunchTime(cLaunch);
	cLaunch.add(Calendar.SECOND, getLaunchParameters().getDelay());
	cLaunch.clear(Calendar.MILLISECOND);
	// Every channel gets the same first sample time as the data set, and this must happen after
	// the delay has been added.
	theDataSet.setFirstSampleTime(cLaunch);
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    theDataSet.getChannels().get(j).setFirstSampleTime(theDataSet.getFirstSampleTime());

	theDataSet.setTZOffset(getTZOffset());
	theDataSet.setRawTZOffset(getRawTZOffset());
	DateFormat theDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
	theDate.setTimeZone(theDataSet.getLastLaunchTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("Last launch time in ODataSet before parse= " + theDate.format(theDataSet.getLastLaunchTime().getTime()));
	theDate.setTimeZone(theDataSet.getFirstSampleTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial((SimpleDateFormat) theDate, theDataSet.getFirstSampleTime().getTime()));
	theDataSet.setInterval(getLoggingInterval());
	boolean foundNonDuo = false;
	for (int k = 0; k < theDataSet.getChannels().size(); k++) {
	    OChannel theChannel = theDataSet.getChannels().get(k);
	    // The search looks for any real, enabled channel whose type is neither 10 nor 9; if none
	    // is found, a custom event is sent before readout.
	    if (theChannel.isReal() && theChannel.isEnabled() && theChannel.getChannelTypeIdentifier() != 10 && theChannel.getChannelTypeIdentifier() != 9) {
		foundNonDuo = true;
		break;
	    }
	}
	if (!foundNonDuo)
	    if (!getDevice().isPhoenixDevice() || this instanceof OLoggerUSBUX90 || getDevice().getVersionNumber() >= 561) {
		getOnsetSystem().writeLoggingMessage("Logger has no real, enabled, analog channels, issuing custom event");
		try {
		    executeCONNECTCommand();
		    executeCUSTEVTCommand(new byte[]{15, 0, 0, 0, 0, 0});
		} catch (OException e) {
		    getOnsetSystem().writeLoggingMessage("Exception caught while issuing CONNECT or CUSTEVT commands, ex = " + e.getLocalizedMessage());
		}
	    } else {
		getOnsetSystem().writeLoggingMessage("Logger is a Phoenix device with firmware version " + Integer.toHexString(getDevice().getVersionNumber()) + ", less than the required 2.31 for the CUSTEVT command");
	    }
	// If the stop fails, the messenger is marked done with error 2009 and no readout thread is
	// started.
	if (bStopBeforeReadout && !stopLogger()) {
	    om.setErrorCode(OMessageLibrary.COULD_NOT_STOP_LOGGER);
	    om.setPercentComplete(0);
	    om.setTaskComplete();
	    return false;
	}
	// The collection only ever holds the one data set being read out.
	this.m_objDataSetCollection.clear();
	this.m_objDataSetCollection.add(theDataSet);
	this.m_OReadout = new OReadout(this, om, theDataSet, this);
	this.m_OReadout.start();
	return true;
    }

    @Override
    public boolean readoutLogger(byte[] m_byLoggerData, boolean autoaddLightOcc) throws OException {
	ODataSet theDataSet = new ODataSet(this.m_objChannelCollection, this);
	checkForUIInteraction(theDataSet);
	ArrayList<OChannel> duoChannels = new ArrayList();
	for (int j = 0; j < theDataSet.getChannels().size(); j++) {
	    OChannel theChannel = theDataSet.getChannels().get(j);
	    if (theChannel.getChannelTypeIdentifier() == 45 && theChannel.isReal() && theChannel.isEnabled()) {
		duoChannels.add(theChannel);
	    }
	}
	for (OChannel theChannel : duoChannels) {
	    buildRuntimeChannelCollection(theDataSet, theChannel);
	}
	boolean showChannels;
	// Light and occupancy channels are added only for PIDs 4099 and 4131, and only when the
	// preference allows it.
	switch (getDevice().getPID()) {
	    case 4099:
	    case 4131:
		showChannels = getOnsetSystem().getPreferences().getBoolean("show_light_and_occ", PreferencesDialog.bSHOW_LIGHT_AND_OCC);
		if (showChannels) {
		    createLightOccupancyChannels(theDataSet);
		}
		break;
	    default:
		break;
	}
	setLoggerParameters(new OLogger.OLoggerParameters(theDataSet, this));
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    theDataSet.getChannels().get(j).setLoggerParameters(getLoggerParameters());
	Calendar cLaunch = Calendar.getInstance();
	cLaunch.setTimeZone(getLastLaunchTime().getTimeZone());
	cLaunch.setTime(getLastLaunchTime().getTime());
	cLaunch.clear(Calendar.MILLISECOND);
	theDataSet.setLastLaunchTime(cLaunch);
	cLaunch.add(Calendar.SECOND, getLaunchParameters().getDelay());
	// recomputes the calendar fields after the delay was added
	cLaunch.getTime();
	cLaunch.clear(Calendar.MILLISECOND);
	theDataSet.setFirstSampleTime(cLaunch);
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    theDataSet.getChannels().get(j).setFirstSampleTime(theDataSet.getFirstSampleTime());
	theDataSet.setTZOffset(getTZOffset());
	theDataSet.setRawTZOffset(getRawTZOffset());
	DateFormat theDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
	theDate.setTimeZone(cLaunch.getTimeZone());
	getOnsetSystem().writeLoggingMessage("Starting time in local object= " + theDate.format(cLaunch.getTime()));
	theDate.setTimeZone(theDataSet.getLastLaunchTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("Last Launch time in ODataSet before parse= " + theDate.format(theDataSet.getLastLaunchTime().getTime()));
	theDate.setTimeZone(theDataSet.getFirstSampleTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial((SimpleDateFormat) theDate, theDataSet.getFirstSampleTime().getTime()));
	theDataSet.setInterval(getLoggingInterval());
	// The 65536 capacity set here is then replaced by the caller's array, so the image length is
	// the given data's length.
	theDataSet.m_loggerImage = new OResponseData(65536);
	theDataSet.getLoggerImage().m_byLoggerData = m_byLoggerData;
	theDataSet.getLoggerImage().setResponseLength(m_byLoggerData.length);
	this.m_objDataSetCollection.clear();
	this.m_objDataSetCollection.add(theDataSet);
	try {
	    parseSensorData(theDataSet, m_byLoggerData.length, null);
	} catch (OException e) {
	    // The exception is rethrown with the same severity, status and message.
	    throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
	}
	return true;
    }

    @Override
    public boolean partialReadoutLogger(OMessenger om, OLogger.OPartialReadoutInfo partialReadoutInfo) {
	try {
	    readLoggerStatus();
	} catch (Exception e) {
	}
	// A partial readout is refused with error 2016 while the logger is on hold, waiting for a
	// trigger or in its delay. If the status read fails, its error is ignored and the flags from
	// the last read are used.
	if (isOnHold() || isOnTrigger() || isOnDelay()) {
	    om.setErrorCode(OMessageLibrary.COULD_NOT_READOUT_ON_HOLD);
	    om.setPercentComplete(0);
	    om.setTaskComplete();
	    return false;
	}
	OPartialReadout thePartialReadout = new OPartialReadout(this, om, this, partialReadoutInfo);
	thePartialReadout.start();
	return true;
    }

    @Override
    public boolean stopLogger() {
	return executeSTOPCommand(true);
    }

    protected boolean executeSTOPCommand(boolean bGetStatus) {
	getOConnect().nullOutBuffer(this.m_byCommand, 8);
	try {
	    getOConnect().nullOutBuffer(this.m_byResponse, 8);
	    this.m_byCommand[0] = 1;
	    this.m_byCommand[1] = 0;
	    // Command byte 0 set to 1 is STOP. Non-Phoenix devices get it sent a second time.
	    getOConnect().transmitCommand(this.m_byCommand, this.m_byResponse, (short) 500, 2);
	    if (!getDevice().isPhoenixDevice())
		getOConnect().transmitCommand(this.m_byCommand, this.m_byResponse, (short) 500, 2);
	    // An empty reply counts as success; otherwise the first reply byte must echo the command.
	    if (getOConnect().getDataSize() <= 0) {
		return true;
	    }
	    if (this.m_byResponse[0] != 1) {
		return false;
	    }
	    if (bGetStatus)
		readLoggerStatus();
	    return true;
	} catch (Exception exc) {
	    exc.printStackTrace();
	    return false;
	}
    }

    @Override
    public byte[] signLoggerData() {
	if (getOnsetSystem().getOSignObject() != null && getOnsetSystem().getOSignObject() instanceof OSignGenerate) {
	    return ((OSignGenerate) getOnsetSystem().getOSignObject()).writeWrappedData(getDataSet().getLoggerImage().getLoggerData(), getDataSet().getLoggerImage().getResponseLength(), this);
	}
	return null;
    }

    @Override
    public boolean startLogger(OLaunchParameters olp, OMessenger om) {
	if (isStatic())
	    return false;
	this.m_OLaunch = new OLaunch(this, om, olp, this);
	this.m_OLaunch.start();
	return true;
    }

    @Override
    public boolean readLoggerStatus() throws OException {
	// m_iLastStatus is 0 on success, 2013 if the STATUS command fails, and 2042 if the reply is
	// empty.
	this.m_iLastStatus = 0;
	try {
	    if (!executeSTATUSCommand()) {
		this.m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
		return false;
	    }
	} catch (Exception exc) {
	    setStatusUnknown();
	    throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, exc.getMessage());
	}
	if (getOConnect().getDataSize() > 0) {
	    // Known state flags are reset before the new flag byte is decoded, so a flag the reply no
	    // longer sets does not carry over from the last read.
	    setStatusUnknown();
	    byte iSF = this.m_byResponse[0];
	    // The STATUS reply is laid out as one flag byte, a 2-byte data pointer at offset 1, a
	    // 2-byte interval at offset 3 and a 3-byte delay at offset 5.
	    int iDTFP = OLoggerUtilities.convertToInteger(this.m_byResponse, 1, 2);
	    int iINTV = OLoggerUtilities.convertToInteger(this.m_byResponse, 3, 2);
	    int iDELAY = OLoggerUtilities.convertToInteger(this.m_byResponse, 5, 3);
	    getOnsetSystem().writeLoggingMessage("OLoggerUSB:readLoggerStatus - STATUS command, iINTV = " + iINTV + ", iDELAY = " + iDELAY);
	    // Treat bit 0 of the status flags, or an all-zero pointer, interval and flags, as a
	    // just-powered logger: the data pointer is set to the last memory address and no other
	    // flag is decoded.
	    if ((iSF & 0x1) != 0 || (iDTFP == 0 && iINTV == 0 && iSF == 0)) {
		setJustPowered(true);
		setDatafilePtr(getMemorySize() - 1);
		getOnsetSystem().writeLoggingMessage("Just-powered condition (maybe) detected, iSF=" + iSF + ", iDTFP=" + iDTFP + ", iINTV=" + iINTV);
		getOnsetSystem().writeLoggingMessage("Full response from STATUS command = " + Integer.toHexString(this.m_byResponse[0]) + " " + Integer.toHexString(this.m_byResponse[1]) + " " + Integer.toHexString(this.m_byResponse[2]) + " " + Integer.toHexString(this.m_byResponse[3]) + " " + Integer.toHexString(this.m_byResponse[4]) + " " + Integer.toHexString(this.m_byResponse[5]) + " " + Integer.toHexString(this.m_byResponse[6]) + " " + Integer.toHexString(this.m_byResponse[7]));
		return true;
	    }
	    if ((iSF & 0x2) != 0)
		setRunning();
	    if ((iSF & 0x4) != 0) {
		setOnDelay(true);
	    }
	    if ((iSF & 0x8) != 0) {
		setOnTrigger(true);
	    }
	    boolean bStarted = false;
	    if ((iSF & 0x80) != 0) {
		bStarted = true;
	    }
	    // A zero data pointer on a logger that has an interval but has not set the started bit
	    // (0x80) means nothing is logged yet, so the pointer is placed at the end of memory rather
	    // than at zero.
	    if (iDTFP == 0 && !bStarted && iINTV > 0) {
		setDatafilePtr(getMemorySize() - 1);
	    } else {
		setDatafilePtr(iDTFP);
	    }
	    return true;
	}
	this.m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
	return false;
    }

    public static int getLoggerStatus(ODevice currentDevice, OnsetSystem theSystem) {
	OResponseData myResponse = new OResponseData();
	OConnectUSB myConnectObject = null;
	switch (OnsetSystem.getPlatform()) {
	    case 1:
		myConnectObject = new OConnectMacUSB(theSystem, currentDevice);
		break;
	    case 2:
		myConnectObject = new OConnectLinuxUSB(theSystem, currentDevice);
		break;
	    case 3:
		myConnectObject = new OConnectPCUSB(theSystem, currentDevice);
		break;
	}
	if (myConnectObject != null) {
	    byte[] m_byCommand = new byte[8];
	    byte[] theResponse = new byte[256];
	    m_byCommand[0] = 2;
	    m_byCommand[1] = 2;
	    boolean bSucceeded = myConnectObject.transmitCommand(m_byCommand, theResponse, (short) 500, 2);
	    if (bSucceeded) {
		byte result = theResponse[0];
		// Flags are checked in priority order, so running (0x2) wins over delay (0x4), and delay
		// wins over trigger (0x8); a reply with none of these gives 1, and a failed send or an
		// unknown platform gives 0.
		if ((result & 0x2) != 0)
		    return 2;
		if ((result & 0x4) != 0)
		    return 4;
		if ((result & 0x8) != 0)
		    return 3;
		return 1;
	    }
	}
	return 0;
    }

    @Override
    public int getPotentialHeaderSize() {
	// This is an upper bound: 268 bytes of fixed header, plus 17 per channel, plus the device
	// description length. For example, 4 channels and a 10-character description give 346. A part
	// that throws is left out of the sum.
	int size = 268;
	try {
	    size += getChannels().size() * 17;
	} catch (Exception e) {
	}
	try {
	    size += getDevice().getDescription().length();
	} catch (Exception e) {
	}
	return size;
    }

    public int parseSensorData(ODataSet theDataSet, int nResponseLength, OMessenger om) throws OException {
	return parseSensorData(theDataSet, nResponseLength, om, false);
    }

/**
 * Implements functionality that is common to loggers attached over USB.
 */

    /**
     * Parses sensor data from a device-specific data buffer
     * @param outputSet Reference to a ODataSet instance; this is where the sensor data gets written
     * @param upLimit Largest valid file offset in the data buffer
     * @param messenger Reference to an OMessenger instance through which feedback is returned
     * @param slowReadFlag Not used by this parser
     * @return The number of samples parsed for all sensor channels on this device, or -1 if the worker was asked to quit
     * @throws OException
     */
    public int parseSensorData (ODataSet outputSet, int upLimit, OMessenger messenger, boolean slowReadFlag) throws OException {

        int channelBits = 0;
        int eventFlag;
        int intervalBits;
        boolean multiInterval = false;
        int bitsPerSample = 0;
        int maxBitPosition;
        int sampleCount = 0;
        int eventCount = 0;
        int bitCounter = 0;
        int i = 0;
        int k;
        int bufLen = 0;
        int firstChannelBits = 0;
        long tempLong = 0, longVal = 0;
        int endCheckBits;
        int expectedSamples = 0;
        int allocatedSamples;
        byte checkBits;
        long temporalOffsetSum = 0;
        double timeCheck = 0;
        double timeValue = 0;
        double currentInterval = 0;
        double nextInterval = 0;
        boolean wrapped = false;
        boolean isEvent;
        byte eventType;
        DateFormat formatter = null;
        byte[] buffer;
        byte eventEntryType;
        Calendar tempSampleTime;
        Calendar tempEventTime;
        int [] rawValues = {0, 0, 0};
        OEvent tempEvent;
        OChannel tempChannel;

        scanForWrappedPageCount(upLimit);

        // ensure that all enabled channels are set to participate in the calculations
        OChannel[] channelArray = new OChannel[outputSet.getChannels().size()];
        for (i=0; i<outputSet.getChannels().size(); ++i) {
            channelArray[i] = outputSet.getChannels().get(i);
            if(channelArray[i].isEnabled())
                channelArray[i].setUsedInCalculation(true);
        }

        for (i = 0; i<channelArray.length; ++i) {
            if (channelArray[i].isReal() && channelArray[i].isUsedInCalculation())
                bitsPerSample += channelArray[i].getBitSize();
        }

        maxBitPosition = getMemorySize() * 8;

        // determine the expected number of samples
        if (bitsPerSample > 0) {
            bufLen = outputSet.getLoggerImage().getResponseLength();
            // The expected count is the data area after the start of data divided by the sample
            // size in bytes; the else branch only runs when bitsPerSample is 0, so its result is
            // always 0.
            expectedSamples = ((bufLen - getStartOfData()) / (getSampleSize() / 8));
        } else if (getLoggingInterval() > 0)
            expectedSamples = (int) ((-1.0 / getLoggingInterval()) * (bitsPerSample / 8));

        getOnsetSystem().writeLoggingMessage("Buffer size=" + bufLen + ", Samples expected=" +
                expectedSamples);
        getOnsetSystem().writeLoggingMessage("Start of data=" + getStartOfData() +
                ", Memory size=" + super.getMemorySize());
        getOnsetSystem().writeLoggingMessage("Bits per sample=" + bitsPerSample +
                ",  Initial Logging interval=" + getLoggingInterval());

        // allocate data arrays with some headroom over the expected sample count
        allocatedSamples = Math.max((int)(expectedSamples + (expectedSamples * 0.1)), expectedSamples + 5);

        for (i=0; i<channelArray.length; ++i) {
            if (channelArray[i].isUsedInCalculation()) {
                channelArray[i].createDataArray(allocatedSamples);
            }
        }

        bitCounter = getStartOfData() * 8;
        // the bit size of the first channel used in the calculation sets the event layout

        for (i = 0; i < channelArray.length; ++i) {
            if (channelArray[i].isUsedInCalculation()) {
                firstChannelBits = channelArray[i].getBitSize();
                break;
            }
        }

        channelBits = firstChannelBits;
        // An event header is the flag plus a 4-bit type, so its payload-length field starts
        // channel-width + 4 bits in.
        intervalBits = firstChannelBits + 4;
        // create the event flag: all bits of a channel set

        eventFlag = 0;
        for (i=0; i<channelBits; ++i) {
            eventFlag = (eventFlag << 1) | 0x01;
        }

        // number of bits read when testing for events and EOF

        checkBits = (byte) (channelBits + 4);

        // these Calendar objects carry the data set's TimeZone, so they must
        // not be left at the default time zone
        tempSampleTime = Calendar.getInstance();
        tempSampleTime.setTimeZone(outputSet.getFirstSampleTime().getTimeZone());
        tempSampleTime.setTime(outputSet.getFirstSampleTime().getTime());
        tempSampleTime.set(Calendar.MILLISECOND, outputSet.getFirstSampleTime().get(Calendar.MILLISECOND));
        tempEventTime = Calendar.getInstance();
        tempEventTime.setTimeZone(outputSet.getLastLaunchTime().getTimeZone());
        tempEventTime.setTime(outputSet.getLastLaunchTime().getTime());
        tempEventTime.set(Calendar.MILLISECOND, outputSet.getLastLaunchTime().get(Calendar.MILLISECOND));

        // Sub-second intervals need milliseconds in the log timestamps, so a pattern that includes
        // them is used.
        if (getLoggingInterval() < 1)
            formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS zzz");
        else
            formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

        formatter.setTimeZone(tempSampleTime.getTimeZone());

        getOnsetSystem().writeLoggingMessage("First sample time in parser= " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
        getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader() + ", Current SOD= " + getStartOfData());
        getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr() + ", Initial Interval=" + getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Current bit=" + bitCounter + ", Bits per sample=" + bitsPerSample);
        getOnsetSystem().writeLoggingMessage("Number of expected samples=" + expectedSamples + ", Sample space allocation=" + allocatedSamples);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + firstChannelBits + ", Event flag=" + Integer.toHexString(eventFlag));

        // determine if we're in multi-interval logging mode, and set up for reading.
        // A logger that supports variable intervals always uses the multi-interval
        // parsing mode, no matter how many intervals have been created so far.

        if (getLaunchParameters().getIntervalCount() > 1 || 
            this.supportsVariableIntervals()) {
            multiInterval = true;
            currentInterval =  nextInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            // timeCheck is 0, so the time array starts one interval before zero, in milliseconds.
            timeValue = timeCheck - (currentInterval * 1000);

            createTimeArray(allocatedSamples);

            getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + currentInterval + ", and time array size is " + allocatedSamples);
        } else {
            multiInterval = false;
            if (getLaunchParameters().getIntervalCount() > 0)
                currentInterval = nextInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + currentInterval);
        }

        // in wrap mode the pages are reassembled into a buffer that looks like a
        // non-wrapped logger image; otherwise the whole logger image is parsed

        if(getLaunchParameters().getWrapEnabled() && this instanceof OLoggerUFWrap) {
            // collect the block event headers of the wrapped image and remap its pages
            // into the buffer from which the sensor data will be extracted

            maxBitPosition = ((OLoggerUFWrap)this).getWrapPageSize() * 8;
            if (((OLoggerUFWrap)this).reassembleWrappedData(outputSet.getLoggerImage().getLoggerData(), channelBits) <= 0) {
                getOnsetSystem().writeLoggingMessage("OLoggerUSB.parseSensorData - initial parsing of the wrapped memory image yielded no BEH pages.");
                return 0;
            }
            // get some initial values
            
            buffer = ((OLoggerUFWrap)this).getBlockEventHeaders().get(0).pageData;
            bitCounter = (int)((OLoggerUFWrap)this).getBlockEventHeaders().get(0).eofOffset;
            long startBlockNumber = ((OLoggerUFWrap)this).getBlockEventHeaders().get(0).blockNumber;
            long endBlockNumber = ((OLoggerUFWrap)this).getBlockEventHeaders().get(((OLoggerUFWrap)this).getBlockEventHeaders().size() - 1).blockNumber;

            // Block 1 is the first block written after launch, so any other first block means
            // older pages were overwritten.
            if (startBlockNumber != 1) {
                // the data has wrapped: the first block's time offset since launch
                // gives the time of the first sample

                wrapped = true;

                Calendar wrapStartTime = (Calendar)outputSet.getLastLaunchTime().clone();
                // The block header's offset is whole seconds since launch, so milliseconds are
                // cleared.
                wrapStartTime.add(Calendar.SECOND, (int)((OLoggerUFWrap)this).getBlockEventHeaders().get(0).secondsSinceLaunch);
                wrapStartTime.clear(Calendar.MILLISECOND);

                getOnsetSystem().writeLoggingMessage("First sample time after adjustment of wrap = " + 
                        ULGHelp.formatSpecial((SimpleDateFormat) formatter, wrapStartTime.getTime()) + ", block # " + startBlockNumber);

                tempEventTime.setTime(wrapStartTime.getTime());
                getOnsetSystem().writeLoggingMessage("First event time after adjustment of wrap = " + 
                        ULGHelp.formatSpecial((SimpleDateFormat) formatter, wrapStartTime.getTime()));
                outputSet.getFirstSampleTime().setTime(wrapStartTime.getTime());

                // the channels' starting times must be updated as well as the data set's
                
                for (i = 0; i < outputSet.getChannels().size(); i++) {
                    tempChannel = outputSet.getChannels().get(i);
                    tempChannel.setFirstSampleTime(wrapStartTime);
                }
                
                // The sample clock is set one interval early because a sample's time is advanced
                // only after it is read.
                wrapStartTime.add(Calendar.SECOND, (int) (-currentInterval));

                tempSampleTime.setTime(wrapStartTime.getTime());
                if(((OLoggerUFWrap)this).getBlockEventHeaders().get(0).pageTimestamp != 0) {
                    nextInterval = ((OLoggerUFWrap)this).getBlockEventHeaders().get(0).pageTimestamp;
                    getOnsetSystem().writeLoggingMessage("Reset current interval from the wrapped BEH, is now " + nextInterval);
                }
            }
        } else {
            buffer = outputSet.getLoggerImage().getLoggerData();
        }

        for (k = 0; k < channelArray.length; ++k) {
            channelArray[k].getSensorData().begin();
            channelArray[k].getTimeData().begin();
        }

      ParseLoop:
        while (true) {

            if (messenger != null && messenger.getWorkerQuit()) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return -1;
            }

            // no room left for another check: close the data with an EOF event
            if ((bitCounter + checkBits) >= maxBitPosition) {
                tempEvent = new OEvent(0);
                tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                tempEvent.setEventType((byte)0x0F);     // EOF
                tempEvent.setTemporalOffset(0);
                tempEvent.setDateTime(tempEventTime);
                outputSet.addEvent(tempEvent);  // & add the event in
                getOnsetSystem().writeLoggingMessage("EOF created(1), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                break;
            }
            
            // first, check for EOD 

            try {
                // Each check reads channel-width plus 4 bits: the upper channel-width bits equal
                // eventFlag only for an event, and the low nibble is then the event type.
                endCheckBits = OSample.intGetXBits(buffer, bitCounter, checkBits);
            } catch (Exception e) {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when checking for EOF data, message = " + e.getMessage());
                tempEvent = new OEvent(0);
                tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                tempEvent.setEventType((byte)0x0F);     // EOF
                tempEvent.setTemporalOffset(0);
                tempEvent.setDateTime(tempEventTime);
                outputSet.addEvent(tempEvent);  // & add the event in
                getOnsetSystem().writeLoggingMessage("EOF created(2), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));

                break;
            }
            getOnsetSystem().writeLoggingMessage(Level.FINEST, "EndCheck data =" + Integer.toHexString(endCheckBits));

            // no, so check for an event
            isEvent = (endCheckBits >>> 4) == eventFlag ? true : false;
            if (isEvent) {
                eventType = (byte) (endCheckBits & 0x0F);
            } else {
                eventType = -1;
            }

            // handle some end of data/end of file cases
            i = bitCounter / 8;     // current byte position
            // Parsing ends without adding an event when the byte position passes the memory size
            // or upLimit, or the check returned -1; an EOF event is added only when type 0x0F was
            // read.
            if (eventType == 0x0F || i > super.getMemorySize() || i > upLimit || endCheckBits == -1) {
                if (eventType == 0x0F) {
                    tempEvent = new OEvent(0);
                    tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    tempEvent.setEventType((byte)0x0F);     // EOF
                    tempEvent.setTemporalOffset(0);
                    tempEvent.setDateTime(tempEventTime);
                    outputSet.addEvent(tempEvent);  // & add the event in
                    getOnsetSystem().writeLoggingMessage("EOF found, Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                }
                break ParseLoop;    // get out of here
            }

            if (isEvent) {
                
              // Deal with some event data - either (sub-)events,
              // or a possibly-invalid sample timestamp
                
                eventCount++;
                try {
                    // The 4 bits after the flag and type nibble give the length of the event's
                    // payload in nibbles, so the payload is eventEntryType * 4 bits long.
                    eventEntryType = (byte) (OSample.intGetXBits(buffer, bitCounter + intervalBits, 4));
                } catch (Exception e) {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + e.getMessage());
                    break ParseLoop;
                }
                tempEvent = new OEvent(eventEntryType);
                tempEvent.setDescription(getEventEntry(eventType).getDescription());
                tempEvent.setEventType(eventType);

                // get the time (inter-event or time offset) that separates this
                // event from the previous one
                bitCounter += (intervalBits + 4);

                if (eventEntryType > 0) {
                    try {
                        // Example: eventEntryType 3 reads a 12-bit payload.
                        longVal = OSample.longGetXBits(buffer, bitCounter, (byte) (eventEntryType << 2));
                    } catch (Exception e) {
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + e.getMessage());
                        break ParseLoop;
                    }

                    if (tempEvent.getEventType() == 14) { // host-custom event - the sub-event code is in the high byte
                        // The sub-event code is the top byte of the payload: with eventEntryType 4
                        // the payload is 16 bits and the code is bits 15..8.
                        byte subEventType = (byte) (longVal >> (((eventEntryType << 2) - 8)) & 0xFF);
                        tempEvent.setEventSubcode(subEventType);
                        tempEvent.setDescription(getEventEntryCustom(subEventType).getDescription());
                        tempEvent.setTemporalOffset(0);
                        switch (subEventType) {
                            case 0:
                                getOnsetSystem().writeLoggingMessage("Processing host-custom event, looking for specific identity");
                                try {
                                        // The identity byte sits just below the sub-event code; a
                                        // payload shorter than 16 bits gives a negative shift,
                                        // which is why this sits in a try block.
                                        byte identity = (byte) (longVal >> (((eventEntryType << 2) - 16)) & 0xFF);
                                        getOnsetSystem().writeLoggingMessage("Processing host-custom event, specific identity is " +
                                                Integer.toHexString(identity));
                                        if (identity == 0x0F) {
                                            // drop an immediately preceding type-6 event and invalidate this one
                                            if (outputSet.getEvents().get(outputSet.getEvents().size() - 1).getEventType() == 6)
                                                outputSet.getEvents().remove(outputSet.getEvents().size() - 1);
                                            tempEvent.setIsValid(false);
                                        }
                                 } catch (Exception x) {
                                    getOnsetSystem().writeLoggingMessage("Exception caught while processing a EVENT_SUBEVENT_HOST_CUSTOM event = " + x.getLocalizedMessage());
                                }
                                break;
                            case 2:
                                tempEvent.setDescription(getEventEntryCustom((byte) 2).getDescription());
                                // The low 16 bits of the payload hold the new logging interval in
                                // seconds.
                                int newInterval = (int) (longVal & 0xFFFF);   // the new logging interval
                                // When variable intervals are in use and the change trigger is
                                // active (not 65535), the next sample is timed from the event;
                                // otherwise the already scheduled sample time is shifted by the
                                // difference between the new and old interval.
                                if (this.supportsVariableIntervals() &&
                                     getLaunchParameters().getIntervalChangeTriggerMinValue() != 65535) {
                                    tempSampleTime.setTimeInMillis(tempEventTime.getTimeInMillis());
                                } else
                                    tempSampleTime.add(Calendar.SECOND, newInterval - (int) currentInterval);
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
                                    // are we variable or fixed?
                                    if (this.supportsVariableIntervals()) {
                                        currentInterval = temporalOffsetSum;
                                        temporalOffsetSum = 0;
                                        nextInterval = newInterval;
                                    } else {
                                        currentInterval = newInterval;
                                    }
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is " + newInterval + ", samples processed so far = " + sampleCount);
                                break;

                            case 0x07: // U26 new sensor cap
                                getOnsetSystem().writeLoggingMessage("U26 new sensor cap event");
                                try {
                                    // The cap payload starts one byte after the sub-event code and
                                    // is 8 bits shorter; if that read fails, the full payload read
                                    // above is used as the offset.
                                    longVal = OSample.longGetXBits(buffer, bitCounter + 8, (byte) ((eventEntryType - 2) << 2));
                                } catch (Exception e) {
                                    // keep the previously read value
                                }
                                tempEvent.setTemporalOffset(longVal);
                                break;

                            case 0x08: // U26 expired sensor cap
                                getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
                                break;
                                
                            case 0x09: // U26 missing sensor cap
                                getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
                                break;
                                
                            case 0x0A: // U26 sensor timeout
                                getOnsetSystem().writeLoggingMessage("U26 sensor timeout event");
                                break;

                            case 0x0B: // U26 sensor out-of-range
                                getOnsetSystem().writeLoggingMessage("U26 sensor out-of-range event");
                                break;
                            
                            case 0x0C: // U26 sensor error
                                getOnsetSystem().writeLoggingMessage("U26 sensor error event");
                                break;
                                
                            default:
                                getOnsetSystem().writeLoggingMessage("Unknown custom event encountered, = " + subEventType);
                        }
                    } else {
                        // an interval offset larger than the current logging interval is
                        // treated as corrupt data: an EOF is generated and parsing stops

                        if (bitsPerSample > 0 && (longVal > currentInterval) &&
                            tempEvent.getEventType() != 2) {
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + tempEvent.getDescription() + " interval offset = " + longVal + " is invalid, at bit address = " + (bitCounter - intervalBits - 4));
                            tempEvent = new OEvent(0);
                            tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                            tempEvent.setEventType((byte)0x0F);     // EOF
                            tempEvent.setTemporalOffset(0);
                            tempEvent.setDateTime(tempEventTime);
                            outputSet.addEvent(tempEvent);  // & add the event in
                            getOnsetSystem().writeLoggingMessage("Invalid offset found, EOF generated, Event time = " +
                                    ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                            JOptionPane.showMessageDialog(null, olmessageBundle.getString("an.invalid.interval.value"),
                                    olmessageBundle.getString("error.processing.data.file"), JOptionPane.ERROR_MESSAGE);
                            break ParseLoop;
                        }
                        tempEvent.setTemporalOffset(longVal);
                        // This accumulates offsets since the last sample; in variable-interval
                        // mode it becomes the interval when an interval-change event arrives.
                        temporalOffsetSum += longVal;
                    }
                } else {
                    tempEvent.setTemporalOffset(0);
                }

                // Only the very first event of a zero-width-channel layout has the launch delay
                // removed from its offset.
                if (sampleCount == 0 && eventCount == 1 && channelBits == 0) {
                    // subtract off delay period for the starting time
                    tempEvent.setTemporalOffset(tempEvent.getTemporalOffset() -
                                        getLaunchParameters().getDelay());
                }

                // The offset is whole seconds; this also moves the running event clock that later
                // events and EOF use.
                tempEventTime.add(Calendar.SECOND, (int) tempEvent.getTemporalOffset());
                tempEvent.setDateTime(tempEventTime);
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + tempEvent.getDescription() + " time  " +
                        ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEvent.getDateTime().getTime()));

                if (tempEvent.isValid())
                    outputSet.addEvent(tempEvent);

                // move our bit pointer
                bitCounter += (eventEntryType << 2);

                // check for case where the start event had a delay effect applied
                if (tempEvent.getEventType() == 2 && eventCount == 1 && sampleCount == 0) {
                    tempSampleTime.setTime(tempEventTime.getTime());
                    tempSampleTime.clear(Calendar.MILLISECOND);
                    tempEvent.setDateTime(tempSampleTime);
                    getOnsetSystem().writeLoggingMessage("New starting time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
                    outputSet.getFirstSampleTime().setTime(tempSampleTime.getTime());
                    for (i=0; i<channelArray.length; i++) {
                        channelArray[i].getFirstSampleTime().setTime(tempSampleTime.getTime());
                    }
                    getLaunchParameters().setDelay((int) tempEvent.getTemporalOffset());
                }

            } else {
                // Dealing with channel data
                if (maxBitPosition < (bitCounter + bitsPerSample)) {
                    // not enough bits left for a full sample
                    tempEvent = new OEvent();
                    tempEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    tempEvent.setEventType((byte)0x0F);     // EOF
                    tempEvent.setTemporalOffset(0);
                    tempEvent.setDateTime(tempEventTime);
                    outputSet.addEvent(tempEvent);  // & add the event in
                    getOnsetSystem().writeLoggingMessage("EOF created(3), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempEventTime.getTime()));
                    break ParseLoop;
                }

                // With no real sample bits a non-event check cannot make progress, so parsing
                // stops here.
                if (bitsPerSample <= 0)
                    break;

                if (multiInterval) {
                     // multi-interval logging? then set time value in the time array
                    timeValue += currentInterval * 1000;
                    setTimeValue(sampleCount, timeValue);
                }
                sampleCount++;
                // Events that follow this sample are timed relative to it.
                tempEventTime.setTime(tempSampleTime.getTime());

                temporalOffsetSum = 0;
                getOnsetSystem().writeLoggingMessage(Level.FINEST, "Sample " + sampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));

                try {
                    // All channels of one sample are read as a single packed value of up to 64
                    // bits.
                    longVal = OSample.longGetXBits(buffer, bitCounter, (byte) bitsPerSample);
                } catch (Exception e) {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                    break ParseLoop;
                }

                // the last channel's value sits in the lowest bits
                for (k = channelArray.length; k > 0; k--) {
                    tempChannel = channelArray[k - 1];
                    if (tempChannel.isReal() && tempChannel.isUsedInCalculation()) {
                        tempLong = tempChannel.getBitSize();
                        // The char mask limits a channel to 16 bits.
                        char valueMask = 0;
                        for (int ii = 0; ii < tempLong; ii++)
                            valueMask = (char) ((valueMask << 1) | 0x01);
                        rawValues[0] = (int) (longVal & valueMask);
                        tempChannel.setTempRawValue(rawValues[0]);
                        // Channels with secondaries store their raw value only; their derived
                        // value is computed below once all raw values of the sample are known.
                        if (tempChannel.getSecondaryChannelCount() > 0) {
                            // DON'T Transfer data value to the data array
                            // Hold off until all channel data is received for the sample
                            longVal = longVal >>> tempLong; // shift data for next channel value
                        } else { // Xfer data value to the data array
                            double answer = tempChannel.getObjMeasurement().Xfer(rawValues);
                            try {
                                tempChannel.addSensorDataValue(answer);
                            } catch (Exception x) {
                                System.out.println("Exception caught on adding data to array");
                            }
                            longVal = longVal >>> tempLong; // shift data for next channel value
                        }
                    }
                } // that completes parsing of ALL channels of data in the sample

                // here where we handle channels dependent on the data received for other channels in the sample
                for (i = 0; i < channelArray.length; i++) {
                    tempChannel = channelArray[i];
                    if (tempChannel.getSecondaryChannelCount() > 0) {
                        if (tempChannel.isUsedInCalculation()) {
                            double derivedResult;
                            int nullFlag = 0;
                            if (tempChannel.getSecondaryChannelCount() > 0) {
                                for (int l = 0; l < tempChannel.getSecondaryChannelCount(); l++) {
                                    // The raw values of the secondary channels are placed in
                                    // rawValues in order, and at most three fit.
                                    OChannel sChan = channelArray[tempChannel.getSecondaryChannelIndex(l)];
                                    if (sChan.isEnabled() || sChan.isUseAsSingle() ) {
                                            rawValues[l] = sChan.getTempRawValue();
                                    } else {
                                        nullFlag = 1;
                                    }
                                }
                                if(nullFlag == 1) {
                                    // When any secondary channel is neither enabled nor used as
                                    // single, the derived value gets -888.888 instead of a
                                    // computed result.
                                    derivedResult = -888.888;
                                } else {
                                    derivedResult = tempChannel.getObjMeasurement().Xfer(rawValues);
                                }
                                try {
                                    tempChannel.addSensorDataValue(derivedResult);
                                } catch (Exception x) {
                                    System.out.println("Exception caught on adding data to array");
                                }
                            }
                        }
                    }
                }

                bitCounter += bitsPerSample;
                // check to see if it will be time for a new interval
                if ((this.supportsVariableIntervals()) &&
                    (!(nextInterval == currentInterval))) {
                        currentInterval = nextInterval;
                    }
                // Intervals below one second are added in milliseconds, because the SECOND field
                // would truncate them to zero.
                if (currentInterval < 1) {
                        tempSampleTime.add(Calendar.MILLISECOND, (int) (currentInterval * 1000));
                } else {
                    tempSampleTime.add(Calendar.SECOND, (int) currentInterval);
                }
            }
        } // ParseLoop

        for (k = 0; k < channelArray.length; ++k) {
            channelArray[k].getSensorData().complete();
            channelArray[k].getTimeData().complete();
        }

        // compute the per-channel statistics from the parsed data

        for (i=0; i<channelArray.length; i++) {
            tempChannel = channelArray[i];
            if (tempChannel.isUsedInCalculation()) {
                System.out.println("Sample Count = " + tempChannel.getDataSampleCount());
                System.out.println("Data Array length = " + tempChannel.getSensorData().length());
                double[] statsArrays = OSwingUtilities.getStatistics(tempChannel.getSensorData().getDataArray(),
                        tempChannel.getDataSampleCount());
                tempChannel.setChannelMin(statsArrays[0]);
                tempChannel.setChannelMax(statsArrays[1]);
                tempChannel.setAverage(statsArrays[2]);
                tempChannel.setStdDev(statsArrays[3]);
            }
        }

        if(multiInterval) {
            for(i=0; i<channelArray.length; i++) {
                channelArray[i].setTimeArray(getTimeArrayReference());
            }
            // Unused entries of the time array are zero, and only entry 0 may be zero
            // legitimately, so the first later zero ends the log.
            for (i=0; i<getTimeArrayReference().length; i++) {
                getOnsetSystem().writeLoggingMessage("Time array reference entry # " + i + ", value = " + getTimeArrayReference()[i]);
                if (i > 0 && getTimeArrayReference()[i] == 0)
                    break;      // end of the used entries
            }
        }

        // Wrapped data starts mid-log with a time computed from the block header, so its first
        // samples are kept.
        if (!wrapped)
            stripFirstSamples(channelArray);
        
        // step the sample time back to the last sample taken

        if (currentInterval < 1) {
            tempSampleTime.add(Calendar.MILLISECOND, -1 * ((int) (currentInterval * 1000)));
        } else {
            tempSampleTime.add(Calendar.SECOND, -(int) currentInterval);
        }

        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + ULGHelp.formatSpecial((SimpleDateFormat) formatter, tempSampleTime.getTime()));
        getOnsetSystem().writeLoggingMessage("Final sample count=" + sampleCount + ", final event count=" + eventCount);

        deviceSpecificPostParsing();
        return sampleCount;
    }

/**
 *  Provides methods for accessing a logger that is connected via USB.
 */

   /**
    * Scan for wrapped memory pages; nothing to do for this logger.
    *
    * @param startBit
    *            The data start bit
    */
    protected void scanForWrappedPageCount(int startBit) {}


   /**
    * Parses with internalDownload set to false.
    */
   public int parsePartialData(ODataSet set, long realTimeEnd, long longStart,
            int startBit, int byteCount, OMessenger messenger) throws OException {

        	return parsePartialData(set, realTimeEnd, longStart, startBit, byteCount, messenger, false);
    }

   /**
    * Scan the data and make ODataSetItem type events
    *
    * @param set
    *            An ODataSet set
    * @param realTimeEnd
    *            The time in milliseconds the first sample time is computed from
    * @param longStart
    *            The start time in milliseconds
    * @param startBit
    *            The start bit
    * @param byteCount
    *            The byte count
    * @param messenger
    *            The messenger object
    * @return The number of parsed samples, or -1 if the user stopped the parsing
    * @throws OException
    *            If an event carries an invalid interval offset
    */

   public int parsePartialData(ODataSet set, long realTimeEnd, long longStart,
            int startBit, int byteCount, OMessenger messenger, boolean internalDownload) throws OException {

        int bitProcessed;
        int xferByteCount = byteCount;
        int sampleCount = 0;
        int evCount = 0;
        int bitPerSample = 0;
        int eventFlag = 0;
        double dLastInterval;
        int tempBitcount = 0;
        int ixX;
        byte eventBitCount;
        int testValue;
        int eofEater;
        byte eventCode;
        byte eventNibbles;
        int extractionSize;
        int skipSize = 0;
        int bitLimit;
        long long_temp_value;
        double dY = 0.0;
        double channelValue;
        int iterator2 = 0;

        OEvent dataEvent;

        // The first sample time is one logging interval after realTimeEnd. For example, an
        // interval of 60 moves it 60000 ms later.
        set.getFirstSampleTime().setTimeInMillis(
           realTimeEnd + (long) getInterval() * 1000L
        );
        
        OChannel[] parseChannels = new OChannel[set.getChannels().size()];
        for( int ndx = 0; ndx < set.getChannels().size(); ndx++ ) {
            parseChannels[ndx] = set.getChannels().get(ndx);
            if( parseChannels[ndx].isEnabled() )
            	parseChannels[ndx].setUsedInCalculation(true);
        }
        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
            if( parseChannels[ndx].isReal() && parseChannels[ndx].isUsedInCalculation() )
                bitPerSample += parseChannels[ndx].getBitSize();
        }

        bitProcessed = startBit;
        // Converts the byte count to a bit count. From here on xferByteCount is measured in bits,
        // not bytes.
        xferByteCount = xferByteCount << 3;
        bitLimit = (xferByteCount - bitProcessed);

		int normalSampleCount = 0;
        if (bitPerSample > 0)
			normalSampleCount = xferByteCount / bitPerSample;

        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("Bytes read=").append(byteCount)
        		.append(", Samples expected=").append(normalSampleCount).toString() );
        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("Data bit-offset in buffer=").append(startBit)
        		.append(", Memory (buffer) bit size=").append(xferByteCount)
        		.append(", # of data bits=").append(bitLimit).toString() );
        getOnsetSystem().writeLoggingMessage(
           new StringBuilder("Bits per sample=").append(bitPerSample)
           	.append(", Initial Logging interval=").append(getLoggingInterval()).toString() );
        if (getOnsetSystem().getIntegerLogLevel() > 3) {
        	String bytesToParse = OSwingUtilities.byteArrayToString(
                		set.getLoggerImage().getLoggerData(), byteCount, 16);
            getOnsetSystem().writeLoggingMessage( new StringBuilder("Data bytes to be processed:\n").append(bytesToParse).toString() );
        }

        // Sample space is sized with headroom of at least 10% or 5 samples, whichever is larger.
        // For example, 1000 expected samples allocate 1100, and 20 expected samples allocate 25.
        int sizeBuffer = Math.max( (int) ((double) normalSampleCount + (double) normalSampleCount * 0.1),
           (normalSampleCount + 5));

        // prepare the sample space for parsing
	        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
	            if( parseChannels[ndx].isUsedInCalculation() )
	                parseChannels[ndx].createDataArray(sizeBuffer);
	        }

	        extractionSize = 0;
	        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
	            if( parseChannels[ndx].isUsedInCalculation() ) {
	                extractionSize = parseChannels[ndx].getBitSize();
	                break;
	            }
	        }

	        // Events share the sample stream. A mark is extractionSize one bits (the "event flag")
	        // followed by a 4-bit event code, so the nibble-count field starts extractionSize + 4
	        // bits past the mark.
	        skipSize = extractionSize + 4;
	        // This builds a mask of extractionSize one bits. For example, a size of 10 gives
	        // 0x3FF. If no channel is used in calculation, the size is 0 and the flag is 0, so any
	        // window whose upper bits are zero reads as an event.
	        for( int ndx = 0; ndx < extractionSize; ndx++ )
	            eventFlag = (eventFlag << 1) | 1;
        
        eventBitCount = (byte) (extractionSize + 4);

        Calendar actualCal = (Calendar) set.getFirstSampleTime().clone();
        Calendar eventCal = (Calendar) set.getFirstSampleTime().clone();

        DateFormat formatter;
        if( getLoggingInterval() < 1.0 )
            formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss:SSS zzz");
        else
            formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        formatter.setTimeZone(actualCal.getTimeZone());

        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("First sample time in parser= ").append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime()) ).toString() );
        getOnsetSystem().writeLoggingMessage(
        	new StringBuilder("Current EOH=").append(getEndOfHeader())
        		.append(", Current SOD=").append(getStartOfData()).toString() );
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("Current EOF=").append(getDatafilePtr())
				.append(", Initial Interval=").append(getLoggingInterval()).toString());
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("Current bit=").append(bitProcessed)
				.append(", Bits per sample=").append(bitPerSample).toString());
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("Number of expected samples=").append(normalSampleCount)
				.append(", Sample space allocation=").append(sizeBuffer).toString() );
        getOnsetSystem().writeLoggingMessage(
			new StringBuilder("First Channel bit size=").append(extractionSize)
			    .append(", Event flag=").append(Integer.toHexString(eventFlag)).toString() );

		// if multiple interval data, populate the time channel to ease processing issues
        dLastInterval = 0;
        boolean timeFlag = false;
        if( getLaunchParameters().getIntervalCount() > 1) {
            timeFlag = true;
            dLastInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            // The time channel starts one interval negative, so the first sample's increment
            // brings it to 0 ms.
            dY -= dLastInterval * 1000.0;
            createTimeArray(sizeBuffer);
            getOnsetSystem().writeLoggingMessage(
				new StringBuilder("Set up for multi-interval logging, current interval is ")
					.append(dLastInterval).append(", and time array size is ")
					.append(sizeBuffer).toString() );
        }
        else {
        	if( getLaunchParameters().getIntervalCount() > 0)
        		dLastInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            getOnsetSystem().writeLoggingMessage(
				new StringBuilder("Set up for single-interval logging, current interval is ")
					.append(dLastInterval).toString() );
        }

        // open the sensor and time arrays for filling
	        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
	            parseChannels[ndx].getSensorData().begin();
	            parseChannels[ndx].getTimeData().begin();
	        }

		// main parsing loop
        while(true) {

            // has the user requested a termination of the parsing?
            if( messenger != null && messenger.getWorkerQuit() ) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return -1;
            }

            // have we hit the end of the data?
            if (bitProcessed + eventBitCount >= xferByteCount) {
                dataEvent = new OEvent(0);
                dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                dataEvent.setEventType((byte)0x0F);
                dataEvent.setTemporalOffset(0);
                dataEvent.setDateTime(eventCal);
                set.addEvent(dataEvent);
            	getOnsetSystem().writeLoggingMessage( new StringBuilder("EOF created(4), Event time = ")
					.append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                break;
            }

            // does the bit pattern match an event mark?
            try {
                testValue = OSample.intGetXBits(set.getLoggerImage().getLoggerData(), bitProcessed, (byte)(extractionSize + 4));
            }
            catch( Exception exc )
            {
            	getOnsetSystem().writeLoggingMessage( Level.FINER,
            		new StringBuilder("Error when checking for EOF data, message = ")
            			.append(exc.getMessage()).toString() );
                dataEvent = new OEvent(0);
                dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                dataEvent.setEventType((byte)0x0F);
                dataEvent.setTemporalOffset(0);
                dataEvent.setDateTime(eventCal);
                set.addEvent(dataEvent);
                getOnsetSystem().writeLoggingMessage( new StringBuilder("EOF Event time = ")
					.append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                break;
            }

        	getOnsetSystem().writeLoggingMessage(
        		Level.FINEST, new StringBuilder("Bit offset=").append(bitProcessed)
        			.append(", EndCheck data=").append(Integer.toHexString(testValue)).toString() );
            // The lookahead holds the first channel's bit width plus one 4-bit code. An event mark
            // is that many leading one bits followed by the code nibble. For example, a 12-bit
            // first channel gives eventFlag 0xFFF, and a 16-bit window of 0xFFF3 is event code 3.
            if( (testValue >>> 4) == eventFlag) {
                eofEater = 1;
                eventCode = (byte)(testValue & 0x0F);
            }
            else {
                eofEater = 0;
                eventCode = -1;
            }

            // if end of file event mark, exit
            tempBitcount = bitProcessed/8;
            // Besides a real end-of-file code, a read past the memory size or the transferred byte
            // count, or a window of -1, is also treated as end of data. In those cases a generated
            // 0x0F event is added instead.
            if ((eventCode == 0x0F) || (tempBitcount > super.getMemorySize()) ||
            		(tempBitcount > byteCount) || testValue == -1) {
                if (eventCode != 0x0F) {
                    dataEvent = new OEvent(0);
                    dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    dataEvent.setEventType((byte)0x0F);
                    dataEvent.setTemporalOffset(0);
                    dataEvent.setDateTime(eventCal);
                    set.addEvent(dataEvent);
                	getOnsetSystem().writeLoggingMessage( "Generated EOF Event time = " +
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) );
                }
                else {
                    dataEvent = new OEvent(0);
                    dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    dataEvent.setEventType((byte)0x0F);
                    dataEvent.setTemporalOffset(0);
                    dataEvent.setDateTime(eventCal);
                    set.addEvent(dataEvent);
                	getOnsetSystem().writeLoggingMessage( "Real EOF Event time = " +
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) );
                }
                break;
            }

            // if it is an event, parse it
            if (eofEater != 0) {
                evCount++;
                // number of 4-bit units holding the event data
                try {
                    // The nibble count is read after the mark. The event payload is eventNibbles*4
                    // bits long and starts right after this 4-bit field.
                    eventNibbles = (byte)OSample.intGetXBits(set.getLoggerImage().getLoggerData(), bitProcessed + skipSize, 4);
                }
                catch( Exception exc ) {
            		getOnsetSystem().writeLoggingMessage( Level.FINER,
            			new StringBuilder("Error when extracting event code, message = ").append(exc.getMessage()).toString() );
                    break;
                }
                dataEvent = new OEvent(eventNibbles);
                dataEvent.setDescription(getEventEntry(eventCode).getDescription());
                dataEvent.setEventType(eventCode);
                iterator2 = bitProcessed + skipSize + 4;
                if (eventNibbles > 0) {
                    long event_interval;
                    try {
                        event_interval = OSample.longGetXBits(set.getLoggerImage().getLoggerData(), iterator2, (byte)(eventNibbles << 2));
                    }
                    catch( Exception exc ) {
        	    		getOnsetSystem().writeLoggingMessage( Level.FINER,
                			new StringBuilder("Error when extracting event interval, message = ").append(exc.getMessage()).toString() );
                        break;
                    }
                    if (dataEvent.getEventType() == 0x0E) {
                        // For custom events (type 0x0E), the top 8 bits of the payload hold the
                        // subcode. For example, with 6 nibbles the payload is 24 bits and the
                        // subcode is bits 23..16.
                        byte custom_subcode = (byte)((event_interval >> ((eventNibbles << 2) - 8)) & 0xFF);
                        dataEvent.setEventSubcode(custom_subcode);
                        dataEvent.setDescription(getEventEntryCustom(custom_subcode).getDescription());
                        dataEvent.setTemporalOffset(0);
                        switch (custom_subcode)
                        {
                            case 0x02: // interval change
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x02).getDescription());
                                // The low 16 bits of the payload are the new interval in whole
                                // seconds. The next sample time is shifted by the difference from
                                // the old interval, because actualCal had already been advanced by
                                // the old interval.
                                int new_interval = (int)(event_interval & 0xFFFF);
                                actualCal.add(Calendar.SECOND, new_interval - (int)dLastInterval);
  						      	getOnsetSystem().writeLoggingMessage( Level.FINER,
            					  new StringBuilder("Next sample timestamp will be ")
								    .append(ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime())).toString());
                                dLastInterval = new_interval;
                            	getOnsetSystem().writeLoggingMessage(Level.FINER,
                              		new StringBuilder("New multi-interval logging interval is ").append(dLastInterval)
                              			.append(", samples processed so far = ").append(sampleCount).toString() );
                                break;
                            case 0x07: // new sensor cap installed
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x07).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 new sensor cap installed event");
                                break;
                            case 0x08: // new sensor cap is out of date
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x08).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
                                break;
                            case 0x09: // missing sensor cap
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x09).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
                                break;
                            case 0x0A: // last sensor data read timed out.
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x0A).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 sensor data timeout event");
                                break;
                            case 0x0B: // last sensor data read out of range.
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x0B).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 sensor data out of range event");
                                break;
                            case 0x0C: // sensor access error
                            	dataEvent.setDescription(getEventEntryCustom((byte)0x0C).getDescription());
                            	getOnsetSystem().writeLoggingMessage("U26 sensor data error event");
                                break;
                            default:
	                        	getOnsetSystem().writeLoggingMessage(
	                        		new StringBuilder("Unknown custom event encountered, = ").append(custom_subcode).toString() );
                           		break;
                        }
                    }
                    else {
						// A non-custom event offset larger than the current interval cannot fall
						// between samples, so parsing is aborted. Type 0x02 is exempt from this
						// check.
						if( bitPerSample > 0
							&& event_interval > dLastInterval && dataEvent.getEventType() != 0x02 ) {
                			getOnsetSystem().writeLoggingMessage(
  							  Level.FINER,
  							  new StringBuilder("Event ")
							    .append(dataEvent.getDescription())
						    	.append(" interval offset = ").append(event_interval)
						    	.append(" is invalid").toString());
							throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.INVALID_EVENT_INTERVAL_OFFSET, OMessageLibrary.getMessage(OMessageLibrary.INVALID_EVENT_INTERVAL_OFFSET));
						}
                        dataEvent.setTemporalOffset(event_interval);
                    }
                }
                else
                    dataEvent.setTemporalOffset(0);

                // When the first channel's width is 0 and this is the very first item before any
                // sample, the launch delay is subtracted from the event's offset.
                if (sampleCount == 0 && evCount == 1 && extractionSize == 0)
                    dataEvent.setTemporalOffset(dataEvent.getTemporalOffset() - getLaunchParameters().getDelay() );

                // Event offsets are in seconds relative to the previous sample or event time held
                // in eventCal.
                eventCal.add(Calendar.SECOND, (int)dataEvent.getTemporalOffset());
                dataEvent.setDateTime(eventCal);                            
                getOnsetSystem().writeLoggingMessage( Level.FINER,
                   new StringBuilder("Event ").append(dataEvent.getDescription()).append(" time  ")
					.append( ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                set.addEvent(dataEvent);
                // Resume parsing right after the event payload. Events consume no sample slot, so
                // the loop restarts without advancing the sample time.
                bitProcessed = iterator2 + (eventNibbles << 2);

                // A type 0x02 event seen before any sample redefines the start. The first sample
                // time becomes the event time truncated to whole seconds, and its offset becomes
                // the launch delay.
                if (dataEvent.getEventType() == 0x02 && evCount == 1 && sampleCount == 0) {
                    actualCal.setTime(eventCal.getTime());
                    actualCal.clear(Calendar.MILLISECOND);
                	getOnsetSystem().writeLoggingMessage( new StringBuilder("New starting time = ").append(
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime()) ).toString());
                    set.getFirstSampleTime().setTime(actualCal.getTime());
                    for( int ndx = 0; ndx < parseChannels.length; ndx++ )
                        parseChannels[ndx].getFirstSampleTime().setTime(actualCal.getTime());
                    getLaunchParameters().setDelay( (int) dataEvent.getTemporalOffset() );
                }

                continue;
            }
            else { // else it is not an event, parse the data
                // A partial trailing sample is not parsed. A 0x0F event is recorded and parsing
                // ends.
                if (xferByteCount < bitProcessed + bitPerSample) { // do we have enough data bits to continue?
                    dataEvent = new OEvent();
                    dataEvent.setDescription(getEventEntry((byte)0x0F).getDescription());
                    dataEvent.setEventType((byte)0x0F);
                    dataEvent.setTemporalOffset(0);
                    dataEvent.setDateTime(eventCal);
                    set.addEvent(dataEvent);
                	getOnsetSystem().writeLoggingMessage( new StringBuilder("Manufacturing an EOF Event at time = ").append(
						ULGHelp.formatSpecial((SimpleDateFormat) formatter, eventCal.getTime()) ).toString() );
                    break;
                }

            } // end of event parsing

        	// parse the data since it was not an event
            
            if( bitPerSample <= 0 )
                break;
            if(timeFlag) {
                // The time channel holds cumulative milliseconds per sample, so varying intervals
                // can be plotted.
                dY += dLastInterval * 1000.0;
                setTimeValue(sampleCount, dY);
            }
            sampleCount++;
            eventCal.setTime(actualCal.getTime());
        	getOnsetSystem().writeLoggingMessage( Level.FINER,
				new StringBuilder("Sample ").append(sampleCount).append(" time = ")
					.append(ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime())).toString() );

            try {
                long_temp_value = OSample.longGetXBits(set.getLoggerImage().getLoggerData(), bitProcessed, (byte) bitPerSample);
            }
            catch(Exception exc) {
        	    getOnsetSystem().writeLoggingMessage( Level.FINER,
					new StringBuilder("Error when extracting sample data, message = ").append(exc.getMessage()).toString() );
                break;
            }
            int[] rawChannelValue = { 0, 0, 0 };
            	// The channels are packed with the last channel in the lowest bits. Walking
            	// backwards lets each channel take the low getBitSize() bits and then shift them
            	// out.
            	for( ixX = parseChannels.length; ixX > 0; ixX--) {
                	if( !parseChannels[ixX-1].isReal() || !parseChannels[ixX-1].isUsedInCalculation() )
                	    	continue;
                	int tempBitCount = parseChannels[ixX-1].getBitSize();
                	char temp_sample = 0;
                	// This builds a mask of the channel's bit width. The mask is a char, so widths
                	// above 16 bits are truncated to 16.
                	for( int ndx = 0; ndx < tempBitCount; ndx++ )
                		temp_sample = (char) ((temp_sample << 1) | 1);
                	rawChannelValue[0] = (int) (long_temp_value & temp_sample);
                	parseChannels[ixX-1].setTempRawValue(rawChannelValue[0]);
	                // A channel with secondary channels is only staged here as a raw value. Its
	                // converted value is computed in the next loop, once all its components have
	                // been extracted.
	                if (parseChannels[ixX-1].getSecondaryChannelCount() > 0) {
            	    	long_temp_value = long_temp_value >>> tempBitCount;
	                }
                    else {
	                    OMeasurement active_sensor = parseChannels[ixX-1].getObjMeasurement();
	                    channelValue = active_sensor.Xfer(rawChannelValue);
	                    try {
	                    	parseChannels[ixX-1].addSensorDataValue(channelValue);
	                    }
	                    catch(Exception e) {
	                        System.out.println("Exception caught on adding data to array");
                        }
                	    long_temp_value = long_temp_value >>> tempBitCount;
                    }
        	}

        	// Combined channels gather the raw values of their secondary channels. rawChannelValue
        	// has 3 slots, which bounds the secondary count this supports.
        	for( ixX = 0; ixX < parseChannels.length; ixX++) {
	            if( (parseChannels[ixX].getSecondaryChannelCount() <= 0) || !parseChannels[ixX].isUsedInCalculation() )
	            	continue;
        	    boolean missingSecondary = false;
        	    if( parseChannels[ixX].getSecondaryChannelCount() > 0 ) {
        	        for( int idx2 = 0; idx2 < parseChannels[ixX].getSecondaryChannelCount(); idx2++ ) {
        	            if( !parseChannels[parseChannels[ixX].getSecondaryChannelIndex(idx2)].isEnabled()
								&& !parseChannels[parseChannels[ixX].getSecondaryChannelIndex(idx2)].isUseAsSingle() )
        	                missingSecondary = true;
        	            else
        	            	rawChannelValue[idx2] = parseChannels[parseChannels[ixX].getSecondaryChannelIndex(idx2)].getTempRawValue();
        	        }
					// When any secondary channel is neither enabled nor usable alone, the sample
					// is stored as -888.888.
					if(missingSecondary)
						channelValue = -888.888;
					else {
                	    OMeasurement active_sensor = parseChannels[ixX].getObjMeasurement();
                	    channelValue = active_sensor.Xfer(rawChannelValue);
					}
        	        try {
						parseChannels[ixX].addSensorDataValue(channelValue);
        	        }
        	        catch(Exception e) {
            	        System.out.println("Exception caught on adding data to array");
        	        }
        	    }
        	}
        	bitProcessed += bitPerSample;
            // Intervals under one second advance in milliseconds, because the SECOND cast would
            // truncate them to 0.
            if(dLastInterval < 1.0)
                actualCal.add(Calendar.MILLISECOND, (int) (dLastInterval * 1000.0));
            else
                actualCal.add(Calendar.SECOND,(int)dLastInterval);
        } // end main parsing loop

        for( int ndx = 0; ndx < parseChannels.length; ndx++ ) {
            parseChannels[ndx].getSensorData().complete();
            parseChannels[ndx].getTimeData().complete();
        }
        double maxAvg[];
        for( ixX = 0; ixX < parseChannels.length; ixX++ ) {
            if( !parseChannels[ixX].isUsedInCalculation() )
                continue;
            // The statistics array is read as min, max, average, standard deviation.
            maxAvg = OSwingUtilities.getStatistics(parseChannels[ixX].getSensorData().getDataArray(), parseChannels[ixX].getDataSampleCount());
            parseChannels[ixX].setChannelMin(maxAvg[0]);
            parseChannels[ixX].setChannelMax(maxAvg[1]);
            parseChannels[ixX].setAverage(maxAvg[2]);
            parseChannels[ixX].setStdDev(maxAvg[3]);
        }
        if(timeFlag) {
			for( ixX = 0; ixX < parseChannels.length; ixX++ )
				parseChannels[ixX].setTimeArray(getTimeArrayReference());
        }
        // The loop advanced past the last sample, so this steps back one interval to report the
        // actual ending sample time.
        if (dLastInterval < 1.0) {
        	actualCal.add(Calendar.MILLISECOND, -1 * (int) (dLastInterval * 1000.0));
        } else {
            actualCal.add(Calendar.SECOND, -(int) dLastInterval);
        }
        getOnsetSystem().writeLoggingMessage( new StringBuilder("Parsing complete - Ending sample time = ")
        	.append(ULGHelp.formatSpecial((SimpleDateFormat) formatter, actualCal.getTime()) ).toString() );
        getOnsetSystem().writeLoggingMessage( new StringBuilder("Final sample count=").append(sampleCount)
        	.append(", final event count=").append(evCount).toString() );
		return sampleCount;
    }

	/**
	* Write the configuration records of the real channels to the stream
	* 
	* @return The enabled-channel bitmask followed by the external sensor
	*         identifiers, or null if writing failed
	* @param out
	*            The stream to write to
	*/
	public byte[] writeChannelConfiguration(DataOutputStream out) {
        short enabledBitmask = 0;
        // There is one identifier slot per real channel, so more than 7 real channels would
        // overflow this array and cause a null return through the catch.
        byte [] sensorIds = new byte[7];
		
        int usedChannelCount = 0;
        try {
	        for( int ndx = 0; ndx < getLaunchParameters().getChannels().size(); ndx++ ) {
	            OChannel thisChannel = getLaunchParameters().getChannels().get(ndx);
	            if( !thisChannel.isReal() )
	                continue;
	            usedChannelCount++;

	            // channel number
            	out.writeShort(34838);
            	out.writeByte(0);
            	
            	// flags
	            out.writeShort(34952);
	            out.writeByte(0);

	            // channel active?
	            out.writeShort(34827);
	            out.writeByte(1);
	            out.writeBoolean(thisChannel.isEnabled());
	            if( thisChannel.isEnabled() )
	            	enabledBitmask |= 1<<usedChannelCount-1;

				// external sensor identifier, 0 for an internal sensor
				out.writeShort(34828);
				out.writeByte(1);
				if( thisChannel.isExternal() ) {
					try {
						// Only device IDs with the 0x80 bit set are looked up as external sensors.
						// Otherwise the identifier slot stays 0.
						if( (thisChannel.getSensorDeviceID() & 0X80) > 0 ) {
							OExternalSensor thisSensor = getExternalSensor(thisChannel.getSensorDeviceID());
							if( thisSensor != null ) {
								sensorIds[usedChannelCount-1] = thisSensor.getIdentifier();
								thisChannel.setObjMeasurement(thisSensor.getOMeasurement());
								thisChannel.setLongDescription(thisChannel.getMeasurementObj().getLongProp());
								thisChannel.setShortDescription(thisChannel.getMeasurementObj().getProp());
								thisChannel.setSelected(true);
								thisChannel.setSensorTableIndex( thisSensor.getPosition() );
							}
						}
					}
					catch( Exception exc ) {
						// A failed lookup writes identifier 0 instead of aborting the whole
						// configuration.
						sensorIds[usedChannelCount-1] = 0;
					}
					out.writeByte(sensorIds[usedChannelCount-1]);
				}
				else
		            out.writeByte(0);

				// if this is an external channel and it uses a range setting, send that over
				OExternalSensor extSensor;
				// The range tag is sent only when the sensor defines a selectable range and a
				// selection was made (not -1).
				if( thisChannel.isExternal()
					&& ((extSensor = getExternalSensor(thisChannel.getSensorDeviceID())) != null)
					&& (extSensor.getMeasurementClass() != null)
					&& (extSensor.getMeasurementClass().getSelectableRange() != null)
					&& (thisChannel.getRangeSelection() != -1) ) {

					out.writeShort(34972);
					out.writeByte(1);
					out.writeByte(thisChannel.getRangeSelection());
				}

				out.writeShort(34833);
				out.writeByte(0);
	        }
        }
        catch(Exception exc) { return null; }

        // The result is 2 mask bytes, high byte first, followed by the 7 sensor identifier bytes.
        byte[] result = new byte[9];
        int ndx1 = 0, ndx2 = 0;
        result[ndx1++] = (byte) (enabledBitmask >> 8);
        result[ndx1++] = (byte) enabledBitmask;
        while( ndx2 < sensorIds.length )
        	result[ndx1++] = sensorIds[ndx2++];
        return result;
	}

	/**
	* Return this logger's eeprom
	*
	* @return null, as this logger has no EEPROM
	*/
	@Override
	public OEEPROM getEEPROM()
	{
		return null;
	}

	/**
	* Does this logger device have an EEPROM?
	*
	* @return Returns true if this logger device has an EEPROM
	*/
	@Override
	public boolean hasEEPROM()
	{
		return false;
	}

   /**
	* Get the block number of the current logging data
	*
	* @return Block number of current logging data, or 1024 on failure
	*/
	public int getCurrentEOFBlock()
	{
		// Returns 1024 on any failure, with m_iLastStatus set to 2013 when there is no STATUS
		// reply and 2042 when the reply is empty.
		int startPtr = 0;
		boolean overflow = false;
		m_iLastStatus = 0;
		try {
			if( !executeSTATUSCommand() ) { // nothing came back
				m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return 1024;
			}
		}
		catch(Exception exc) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
			return 1024;
		}
		if( getOConnect().getDataSize() > 0 ) {
			byte regAddress = m_byResponse[0];
			// The pointer field is 4 bytes on Phoenix devices and 2 bytes otherwise. It follows
			// the register byte.
			startPtr = OLoggerUtilities.convertToInteger(m_byResponse, 1, 
				( getDevice().isPhoenixDevice().booleanValue() ? 4 : 2) );
			// Bit 7 of the register byte marks overflow, which advances the pointer by one.
			overflow = (regAddress & 0x80) != 0;
			if( overflow )
				startPtr++;
			// A zero pointer without overflow while logging is treated as the end of memory. For
			// example, a memory size of 65536 gives 65535.
			if( (startPtr == 0) && !overflow && (getLoggingInterval() > 0) )
				startPtr = (getMemorySize() - 1);
			// Converts the byte pointer to a block index. For example, 65535 with 512-byte blocks
			// gives 127.
			return startPtr/getBlockSize();
		}
		// empty response
		m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
		return 1024;
	}

// OLoggerUSB ---------------------------------------------------------------------------------------------------
//
//
// Overview:   Base class for the logger classes.

// Each supported logger type has a custom subclass derived
// from OLogger. This class contains several methods that
// are inherited and used by the subclasses as well as a few
// abstract methods which the subclass is required to implement. The
// object is intended to be subclassed, do not try to
// instantiate one of these guys directly.
   
    	
    	 //******************************************************************
    	 // Reading current data
    	 //******************************************************************
    	 @Override
    	 public OParameters getCurrentReading(int iShowHeadingValues, boolean showEU2) throws OException
    	 {
    		 return getCurrentReading(iShowHeadingValues, showEU2, null);
    	 }
    		  
    	 @Override
    	 public OParameters getCurrentReading(int iShowHeadingValues, boolean showEU2, byte[] buffer) throws OException 
    	 {
    		boolean enableASCIIRDSupport = MilebexFrame.ENABLE_ASCII_MODE;    	   
	       m_iLastStatus = 0;
	       
	       OParameters theParamList = new OParameters(6);
	       theParamList.m_bReturnValue = false;
	       
	       // A buffer supplied by the caller is parsed instead of issuing a new read command.
	       byte byReading[] = buffer; 
	       try 
	       {    	    
	          if (byReading == null)
	          {
	             byReading = executeNEWREADCommand(getNEWREADPause());
	          }
	       }
	       catch (OException exception)
	       {	     
	    	  getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + exception.getSeverity() + ", status code=" + exception.getStatus() + ", message=" + exception.getMessage());
	          // Severity 3 and above is rethrown. Lower severities return an unfilled result with
	          // status 2013.
	          if (exception.getSeverity()>=3)
	             throw new OException(exception);
	          theParamList.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
	          m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
	          return theParamList;
	       }

	       // Three slots are used because channels with secondary channels pass up to three raw
	       // values to Xfer. More than three secondary channels would overflow this array.
	       int[] samples = {0, 0, 0};
	       DecimalFormat decimalFormat = new DecimalFormat();

	       // First pass, fill in all data for channels not running off of secondary channels
	       for(Iterator channelEnumerator = getChannelViewCollection().iterator(); channelEnumerator.hasNext();)
	       {
	          //loop over channel entries

	          OChannelView channelView = (OChannelView)channelEnumerator.next();
	          
	           // Slot 1 is cleared so a single-input channel never sees a value left over from a
	           // previous channel.
	           samples[1] = 0;
	           OChannel channel = (OChannel)(channelView.getChanOrSensor());
	          
	           // get all the data for real channels only
	           // if it's a logger-filtered channel leave the m_objChannelCollection with all the previously logged data
	           if((channel.isReal()) & !channel.isChannelLoggerFiltered())
	           {  
	              try
	              {
	                 samples[0] = (OSample.intGetXBits(byReading, channel.getRawBitOffset(), channel.getBitSize()));
	              } catch (Exception e)
	              {
	            	  Exception e_Inner = e;
	              	e.printStackTrace();
	              }
	              // The raw value is stored even for channels with secondary channels, because the
	              // second pass reads these stored raw values. If the bit extraction fails, the
	              // previous sample is stored again.
	              channel.setTempRawValue(samples[0]);
	              if (channel.getSecondaryChannelCount() <= 0)
	              {
		              OMeasurement objMeas = channel.getObjMeasurement();
		              if (null != objMeas)
		              {
			              double dVal = objMeas.Xfer(samples);
			              if (showEU2)
			              {
			            	  dVal = objMeas.convertTo(dVal, objMeas.getPrefUSUnitIndex());
			              }
			              channel.setIndividualValue(dVal);
		              }
	              }
	           }
	       }

	       // Second pass, fill in all data for channels running off of secondary channels
	       for(Iterator channelEnumerator = getChannelViewCollection().iterator(); channelEnumerator.hasNext();)
	       {
	          //loop over channel entries

	          OChannelView channelView = (OChannelView)channelEnumerator.next();

	          OChannel channel = (OChannel)(channelView.getChanOrSensor());
	          OChannel secondaryChannel = channel;
	          
	          if (channel.getSecondaryChannelCount() > 0)
	          {
	             // based on our index in the m_objChannelCollection, get the secondary raw value...
	             for(int SecChannelIndex = 0; SecChannelIndex < channel.getSecondaryChannelCount(); SecChannelIndex++)
	             {
	                // Secondary indexes refer to positions in m_objChannelCollection, not in the
	                // view collection.
	                secondaryChannel = m_objChannelCollection.get(channel.getSecondaryChannelIndex(SecChannelIndex));
	           
	                samples[SecChannelIndex] = secondaryChannel.getTempRawValue();
	             }
	             
	             OMeasurement objMeas = channel.getObjMeasurement();
		         if (null != objMeas)
		         {
			        double dVal = objMeas.Xfer(samples);
			        if (showEU2)
			        {
			     	  dVal = objMeas.convertTo(dVal, objMeas.getPrefUSUnitIndex());
			        }
			        channel.setIndividualValue(dVal);
		         }
	          }

	          String valuePattern = channel.getValuePattern();
			  decimalFormat.applyPattern(valuePattern);
			  String channelName;
			  String unitName;
	          OMeasurement objMeas = channel.getObjMeasurement();
	          if (null != objMeas)
	          {
	        	  channelName = objMeas.getLongProp();         		  
	        	  if (objMeas.getAddonProp() != null && objMeas.getAddonProp().length() > 0)
	        	     channelName = objMeas.getAddonProp();
	        	  if (showEU2)
	        	  {
	        		  final String[] unitOptions = objMeas.getUnitOptions();
	        		  // The unit label is taken from the same preferred index that was used to
	        		  // convert the value, so the label matches the number.
	        		  unitName = unitOptions[objMeas.getPrefUSUnitIndex()];
	        	  }
	        	  else 
	        	  {
	        		  final String[] unitOptions = objMeas.getUnitOptions();
	        		  unitName = unitOptions[objMeas.getPrefSIUnitIndex()];
	        	  }
	          }
	          else
	          {
	        	  channelName = channel.getLongDescription();
	        	  unitName = channel.getCurrentUnit(); 
	          }

		      getOnsetSystem().writeLoggingMessage(Level.FINEST, "getCurrentReading for " + channelName + " : " + decimalFormat.format(channel.getIndividualValue()));		     	 
		     	 
		      // The hash of the last secondary channel, or of the channel itself when there are
		      // none, is used to tag the entry.
		      theParamList.addParam(-1, decimalFormat.format(channel.getIndividualValue()), channelName, unitName, "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode());
		     	 
	          //  add ASCIIRD data here too
		      try
		      {
		    	  // executeASCIIRDCommand declares no OException
		    	  if (false) throw (OException) null;
		      	  if (channel.isReal() && enableASCIIRDSupport)
		          {
		    	  	theParamList.addParam(-1, executeASCIIRDCommand(channel.getChannelNumber(), showEU2), channelName + "-ASCII", "", "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode());
		    	  }
		      } catch (OException caughtException)
	          {
	             getOnsetSystem().writeLoggingMessage("ASCIIRD threw exception");  
	             OSwingUtilities.printStackTrace(caughtException, getOnsetSystem());
	          }
	       }
	       
	       // do "point" data
	       for(Iterator channelEnumerator = getChannelViewCollection().iterator(); channelEnumerator.hasNext();)
	       {
	          //loop over channel entries

	          OChannelView channelView = (OChannelView)channelEnumerator.next();
	          OChannel channel = (OChannel)(channelView.getChanOrSensor());

	          if (channel.isReal())
			  {
	        	  // Point data is skipped for channel types 45, 9 and 10.
	        	  if (channel.isEnabled() && channel.getChannelTypeIdentifier() != 45 && channel.getChannelTypeIdentifier() != 9 && channel.getChannelTypeIdentifier() != 10)         	  
		          {
	        		 double doubleValue = channel.getIndividualValue();
		        	 int N = generatePointData(theParamList, channel, doubleValue, showEU2);
		        	 
		        	 getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + N + " \"channels\" to the OParameters collection");
		          }                            	
			  }                   
	       }
	       
	       // The return flag is set to true only when every pass finishes.
	       theParamList.m_bReturnValue = true;	       
	       return theParamList;	    
	       
	    }
    	     
       @Override
       public double getMinimumStatusInterval()
       {
          return 0.5;
       }
      
       public int getEndOfHeader()
       {
          return m_iEndOfHeadingZone;
       }

       public void setEndOfHeader(int newValue)
       {
          m_iEndOfHeadingZone =  newValue;
       }

       protected void setSampleSize()
       {
          int sum = 0;
          for (int i = 0; i < m_objChannelCollection.size(); i++) {
             OChannel channel = m_objChannelCollection.get(i);
             if (null != channel)
             {
                 if (channel.isEnabled() && channel.isReal())
                 {
                     sum += channel.getBitSize();
                 }
             }
          }
          super.setSampleSize(sum);
       }
       
       // event size is 6 plus a quarter of the bit size of the first enabled channel
       private void initChannelGroup() {

    	  int sum = 6;
          for (int i = 0; i < m_objChannelCollection.size(); i++) {
             OChannel channel = m_objChannelCollection.get(i);
             if (null != channel)
             {
                 if (channel.isEnabled())
                 {
                     // Only the first enabled channel counts, for example 12 bits gives 6 + 3 = 9.
                     // With no enabled channel the size stays 6.
                     sum = 6 + (channel.getBitSize()/4); 
                     break;
                 }
             }
          }
       	 super.setEventSize(sum);
       }

       public void setupEventDefaultChannelInfo(OLaunchParameters.OEventChannels ec, OLoggerUSB logger)
       {
          // Event names come from fixed slots 7 to 13 of m_localEvents, so that array must have at
          // least 14 entries.
          ec.setEventName(logger.m_localEvents[7].getDescription());
          ec.setState1Name("");
          ec.setLine1Open(logger.m_localEvents[8].getDescription());
          ec.setLine1Close(logger.m_localEvents[9].getDescription());
          ec.setState2Name("");
          ec.setLine2Open(logger.m_localEvents[10].getDescription());          
          ec.setLine2Close(logger.m_localEvents[11].getDescription());
          ec.setState3Name("");
          ec.setLine3Open(logger.m_localEvents[12].getDescription());
          ec.setLine3Close(logger.m_localEvents[13].getDescription());          
          ec.setEventUnits("");
          ec.setEventStepValue(0.0);
       }
      
       @Override
       protected double getDeadBatteryVoltage() 
       {
           return 2.7;
       }
      
       @Override
       protected double getLowBatteryVoltage()
       {
           return 2.85;
       }
      
       @Override
       protected double getFullBatteryVoltage() 
       {
           return 3.0;
       }

       @Override
       public int getDisplayableBatteryLevel(double dBatteryVoltage) 
       {
           // four LEDs
    	   if (dBatteryVoltage >= getFOUR_LED_BATTERY_VOLTAGE())
               return 4;
           // three LEDs
           else if (dBatteryVoltage >= getTHREE_LED_BATTERY_VOLTAGE())
               return 3;
           // two LEDS
           else if (dBatteryVoltage >= getTWO_LED_BATTERY_VOLTAGE())
               return 2;
           // one LED
           else if (dBatteryVoltage >= getONE_LED_BATTERY_VOLTAGE())
               return 1;
           // zero LEDs
           else
               return 0;
       }
      
      public OLogger.OLoggerParameters createLoggerParameters(ODataSet dataSet)
      {
         return new OLogger.OLoggerParameters(dataSet, this);
      }
      
      protected boolean writeLinearScaling(OChannel channel, DataOutputStream outstream)
      {
         try
         {
            // channel name
            outstream.writeShort(34840);
            byte[] b = channel.getScaledChannelName().getBytes();
        	
            // The name length is written as one byte, so names longer than 255 bytes in the
            // default charset produce a wrong length.
            outstream.writeByte(b.length);
    		outstream.write(b);
            	
            // channel units
            outstream.writeShort(34849);
            
            b = channel.getScaledUnits().getBytes();
            
            outstream.writeByte(b.length);
    		outstream.write(b);
            	
            // raw scaling values
            outstream.writeShort(34870);
            // Each scaling value is a 4-byte float behind its tag id, which matches the length
            // byte written before it.
            outstream.writeByte(4);
            outstream.writeFloat((float)channel.getFirstRawScalingValue());
            outstream.writeShort(34871);
            outstream.writeByte(4);
            outstream.writeFloat((float)channel.getSecondRawScalingValue());
                      
            // real (lookup) scaling values
   		    outstream.writeShort(34872);
   		    outstream.writeByte(4);
   		    outstream.writeFloat((float)channel.getFirstRealScalingValue());
   		    outstream.writeShort(34873);
   		    outstream.writeByte(4);
   		    outstream.writeFloat((float)channel.getSecondRealScalingValue());
            return true;
         }
         catch(Exception ex)
         {
            return false;
         }
      }
	   
	   protected boolean readLinearScaling()
	   {
	      int linearscalingtag = 0;
          OChannel channel = null;
	      try
	      {
	          // Go through the list of tags and find our first linearscaling group
	          linearscalingtag = m_objTagDataList.findTag(34838, 0, 0);
	          if (linearscalingtag == -1)  //If the tag doesn't exist...
	             return false;  // get out!
	         
	          for(int i = 0; i < m_objChannelCollection.size(); i++)
	          {
	              channel = m_objChannelCollection.get(i);
	              if (channel == null || !channel.isReal()) continue;
	              
	              // get out if we can't find anymore linearscalingtag tags.
	              if(linearscalingtag >= m_objTagDataList.tags.size()) break;
	         
		          if (!m_objTagDataList.checkForGroup(linearscalingtag))
		          {
		             // if there is no group then set defaults.
		        	  channel.setLinearScaled(false);
		          }
		          else
				  {
		             OTagData curtag = null;
		                
		             OTagDataGroup curgrouptag = (OTagDataGroup)m_objTagDataList.getTag(linearscalingtag++);
		             if (null != curgrouptag)
		             {
		                OTagData rawTag1 = curgrouptag.getTagInGroup(34870, 0); 
		                if (rawTag1 == null) //is the first raw value missing?
		                    channel.setLinearScaled(false);
		                else
						{
		                    // Linear scaling is turned off on the channel even when the group is
		                    // present. The values are passed on through a data-assistant
		                    // parameters entry instead.
		                    channel.setLinearScaled(false);
		                        
		            		getOnsetSystem().writeLoggingMessage("readLinearScaling: 3.2 - Setting up an OLDataAssistantParams object rather than manipulating with the current channel");
		                    OLDataAssistantParamsX da_params = createOLDataAssistantParams();
					    	da_params.setSerialNumber(channel.getSerialNumber());
					    	da_params.setSubSerialNumber(String.valueOf(channel.getSubSensorNumber()));
					    	da_params.setDA_ID("lsa");
					    	da_params.setDA_Version("1.8");
					    	da_params.setDARawSeries(channel.getShortDescription());
					    	String cUnit = "";
					    	String cRawVal1 = "";
					    	String cRawVal2 = "";
					    	String cLookupVal1 = "";
					    	String cLookupVal2 = "";
					    	
					    	// series name
			                curtag = curgrouptag.getTagInGroup(34840, 0);
			                if (null != curtag)
			                {
			                	da_params.getNewSeriesName().add(new String(curtag.getTagDataBytes()));
			                }    
		                    
		                    //get the ending values as NewUnits
			                curtag = curgrouptag.getTagInGroup(34849, 0);
			                if (null != curtag)
			                {
			                    cUnit = new String(curtag.getTagDataBytes());  //Keep for DA_Params
			                	da_params.getNewUnits().add(cUnit);    
			                }
		                
		                    //first raw value
			                cRawVal1 = Float.toString(rawTag1.getTagFloatValue());
		                    
			                //second raw value
			                curtag = curgrouptag.getTagInGroup(34871, 0);
			                if (null != curtag)
			                {
			                    cRawVal2 = Float.toString(curtag.getTagFloatValue());
			                }
			                
			                //first lookup value
			                curtag = curgrouptag.getTagInGroup(34872, 0);
			                if (null != curtag)
			                {
			                 	cLookupVal1 = Float.toString(curtag.getTagFloatValue());
			                }
			                
			                //second lookup value
			                curtag = curgrouptag.getTagInGroup(34873, 0);
			                if (null != curtag)
			                {
			                    cLookupVal2 = Float.toString(curtag.getTagFloatValue());
			                }
			                
			            //build a "unit|raw1|raw2|lookup1|lookup2" string and pass it
			            String changeList = cUnit + "|" + cRawVal1 + "|" + cRawVal2 + "|" + cLookupVal1 + "|" + cLookupVal2;
			            da_params.getDA_Params().add(changeList);
			            getDA_Params().add(da_params);
		               }		            
   	               }
	              }
	          }
	          return true;
	      }			     
	      catch(Exception ex)
	      {
	      	OSwingUtilities.printStackTrace(ex, getOnsetSystem());
	      }
	      return false;
	   }  
	   
	   private int m_iEndOfHeadingZone;
	   
	   
	   
	   private boolean stateFlag;
	   private boolean modeFlag;
		
	    protected int writeShuttleInfoTag(DataOutputStream shuttleInfoDataOutputStream, OLaunchParameters newLaunchParameters)
	    {
	    	int shuttleInfoPointer = 0;
					
	    	try {
				shuttleInfoDataOutputStream.writeShort(34850);
				// The declared length of 0x1d (29 bytes) has to match the fields written below.
				// Adding or removing a field without changing it breaks the tag.
				shuttleInfoDataOutputStream.writeByte(0x1d);  // length
				shuttleInfoDataOutputStream.writeByte(0x01);
				shuttleInfoDataOutputStream.writeByte(0); 
				shuttleInfoDataOutputStream.writeShort((short)(newLaunchParameters.getDeploymentCount()+1));
				
				//adjust launch time so it is start (rather than finish) time
				System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL).format(newLaunchParameters.getNewLaunchTime().getTime()));
				// The calendar is cloned so that shifting the start time does not change the
				// launch parameters.
				Calendar startTime = (Calendar)newLaunchParameters.getNewLaunchTime().clone();
				// For launch types 1 and 3 the delay in seconds is subtracted, so the time written
				// is the start time rather than the finish time. For example, a 60 s delay moves
				// it back 60000 ms.
				if ((getLaunchParameters().getLaunchType() == 3) || (getLaunchParameters().getLaunchType() == 1))
				{
					long duration = newLaunchParameters.getDelay();		
					duration = duration * 1000;				// convert duration to milliseconds
					startTime.setTimeInMillis(startTime.getTimeInMillis() - duration);
				}
				System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL).format(startTime.getTime()));
				
				shuttleInfoDataOutputStream.writeInt(calculateHWSTime(startTime));

				// start delay (24 bit)
				shuttleInfoDataOutputStream.writeByte((newLaunchParameters.getDelay() >> 16) & 0xff);
				shuttleInfoDataOutputStream.writeByte((newLaunchParameters.getDelay() >> 8) & 0xff);
				shuttleInfoDataOutputStream.writeByte(newLaunchParameters.getDelay() & 0xff);
				
				//get final time interval
		     	double dLogInterval = 3600.0;	//provide a sufficiently large number for default if no interval entered
		     	// With no intervals or a zero interval, 3600 seconds is used. Otherwise the last
		     	// interval in the list is the one written.
		     	if ((newLaunchParameters.getIntervalCount() == 0) || (newLaunchParameters.getLoggingInterval() == 0.0))
		     	    dLogInterval = 3600.0;
				else
					dLogInterval = newLaunchParameters.getIntervalItem(newLaunchParameters.getIntervalCount()-1).getLogIntervalSeconds();
							
				//write log interval
				int logInterval = 0;
				// Sub-second intervals are written as a count of fractions of a second using the
				// second possible divisor, so 0.5 s with a divisor of 8 gives 4. Otherwise the
				// interval is truncated to whole seconds.
				if ((isFastLoggingSupported()) && (dLogInterval > 0 && dLogInterval < 1))
					logInterval = (int)(getPossibleIntervalDivisors()[1]*dLogInterval);
				else
					logInterval = (int)dLogInterval;
				// Only the low 16 bits are kept, so intervals above 65535 seconds wrap around.
				shuttleInfoDataOutputStream.writeShort((short)(logInterval & 0xffff));

				// save the file position when we write the Tag Data Log Size Placeholder 
				shuttleInfoPointer = shuttleInfoDataOutputStream.size();
				// write 2 bytes so we can later change to real value 
				shuttleInfoDataOutputStream.writeShort(0);
				
				shuttleInfoDataOutputStream.writeInt(newLaunchParameters.getStartTZOffset());
				shuttleInfoDataOutputStream.writeByte(newLaunchParameters.isTZisDST() ? 1 : 0);
				shuttleInfoDataOutputStream.writeInt(newLaunchParameters.getMemorySize());
				
			    // The first flag bit indicates if the units need to be converted on offload
				long usUnitSetting = getOnsetSystem().getMilebexFrame().getUnitsPreference() ? 0 : 1;
				// A units preference of false sets this bit to 1, which marks that units must be
				// converted on offload.
				long flag = usUnitSetting << 1;
				
		     	boolean multiIntervalMode;
		    	if (newLaunchParameters.isShuttleReLaunchImmediate())						//single file relaunch
				{
					flag = flag + 1;
		    		// The shuttle flag byte is built by shifting left after each bit, so bit order
		    		// from high to low is: units conversion, relaunch/multi-interval,
		    		// field-replaceable battery, batch readout. With US units off and only batch
		    		// readout on, the value is 0b1001 = 9. Adding a bit without a shift here would
		    		// merge two flags.
		    		flag = flag << 1;
				}	
		    	else 																//multi-intervals
		    	{
		     		int numberOfIntervals = newLaunchParameters.getIntervalCount();
			     	// A non-negative logging interval below one second counts as multi-interval
			     	// even when only one interval is listed.
			     	if ((numberOfIntervals > 1) || ((newLaunchParameters.getLoggingInterval() >= 0.0) && (newLaunchParameters.getLoggingInterval() < 1)))
			     		multiIntervalMode = true;
			     	else 
			     		multiIntervalMode = false;
					if (multiIntervalMode)
						flag += 1; //multi-interval
					// This shift happens whether or not the multi-interval bit was set, so the
					// battery bit always lands in the same position.
					flag = flag << 1;
				} 
		    	
		    	if (isBatteryFieldReplaceable())
		    		flag = flag + 1;
		    	flag = flag << 1;
		    	
		    	//bit for supporting optional batch readout feature
		    	if (isASCIIRDSupported())
		    		flag = flag + 1;
		    	
		    	shuttleInfoDataOutputStream.writeByte((byte)(flag & 0xff));
				
				// bit size of the first enabled data channel
				OChannel channel = null;
				for (int i = 0; i < getChannels().size(); i++)
				{
					OChannel candidate = getChannels().get(i);
					// Channel types 9 and 10 are skipped when choosing the first enabled channel.
					// If none qualifies, a bit size of 0 is written.
					if (candidate.isEnabled() && candidate.getChannelTypeIdentifier() != 9 && candidate.getChannelTypeIdentifier() != 10) 
					{
						channel = candidate;
					    break;
					}
				}
				int channelBitSize = 0;
				if (null != channel)
				   channelBitSize = channel.getBitSize();

				shuttleInfoDataOutputStream.writeByte(channelBitSize & 0xff);

			    writeShuttleInfoChannelData(shuttleInfoDataOutputStream);
	    	}
	    	catch(Exception ex)
	    	{
	    		shuttleInfoPointer = -1;
	    	}
	    	return shuttleInfoPointer;
	    	
	    }
	    
	    protected void writeShuttleInfoChannelData(DataOutputStream dataOutputStream) throws IOException
	    {
	    	byte batterySlot = 0;
			OChannel channel = null;
			byte batteryType = 1;
			short startingBitNumber=0;
			short samplebitsize = 0;
			for(int i = 0; i < getChannels().size(); i++)
			{
				channel = getChannels().get(i);
				if (null != channel && channel.isReal())
				{
					if (channel.getChannelTypeIdentifier() == 5)
					{
					   // The battery slot is the bit offset of the type-5 channel among all real
					   // channels, enabled or not. It is stored as a byte, so offsets above 127
					   // turn negative.
					   batterySlot = (byte)startingBitNumber;
					   batteryType = getBatteryType();	
					}
					
					startingBitNumber += channel.getBitSize();
					
					// Only enabled channels that are not type 9 or 10 add to the sample size. The
					// bit offset above, however, counts every real channel.
					if (channel.isEnabled() && channel.getChannelTypeIdentifier() != 9 && channel.getChannelTypeIdentifier() != 10)
					{
					   samplebitsize += channel.getBitSize();
					}
				}
			}
			
			// Only the low byte is written, so sample sizes above 255 bits are truncated.
			dataOutputStream.writeByte(samplebitsize);//[written as a byte]
			dataOutputStream.writeByte(batterySlot);
			dataOutputStream.writeByte(batteryType);
	    }
	    
	    protected int writeRelaunchCommandsTag(DataOutputStream relaunchCommandsDataOutputStream, byte numberOfEntries)
	    {
			int relaunchCommandPointer = -1;
			
			// each relaunch command is 8 bytes.  We store number of relaunch command entries in a byte
			int desiredFileLength = numberOfEntries << 3;


	    	final int numberOfBytesInTheseFields = 2;
	    	// Two extra bytes cover the tag-id byte and the options byte written after the length.
	    	int lengthOfRelaunchCommandsBuffer = desiredFileLength + numberOfBytesInTheseFields; 

	    	try {
				relaunchCommandsDataOutputStream.writeShort(34869);
				// Lengths above 127 are written as two bytes with the high bit set, and shorter
				// lengths as one byte. With 20 entries, 20*8+2 = 162 becomes 0x80A2.
				if (lengthOfRelaunchCommandsBuffer > 127)
					relaunchCommandsDataOutputStream.writeShort(lengthOfRelaunchCommandsBuffer + 0x8000);
				else
					relaunchCommandsDataOutputStream.writeByte(lengthOfRelaunchCommandsBuffer);
				

				byte currentTag = 0x01;
				relaunchCommandsDataOutputStream.writeByte(currentTag);
				
				int relaunchOptions = 0;

				relaunchCommandsDataOutputStream.writeByte(relaunchOptions);
				
				// The stream offset where the blank command slots begin is returned so commands
				// can be copied into them later. It stays -1 if writing fails.
				int commandsStart = relaunchCommandsDataOutputStream.size();
				
				// Write a blank-filled buffer.  We'll overwrite it with relaunch commands.
				byte[] blankBuffer = new byte[desiredFileLength];
				relaunchCommandsDataOutputStream.write(blankBuffer, 0, desiredFileLength);
				relaunchCommandPointer = commandsStart;
			}
	    	catch(Exception ex)
	    	{
	    		;
	    	}
			return relaunchCommandPointer;
	    }
	    
	    protected int copyCommandToRelaunchBuffer(byte[] newStatusCommand, int lastCommandPosition)
	    {
	    	// A command position of -1 means no relaunch buffer is being filled, and the previous
	    	// position is returned unchanged.
	    	if (getRelaunchCommandManager().getCommandPosition() != -1)
	    	{
	    			// each relaunch command is 8 bytes
	    			System.arraycopy(getRelaunchCommandManager().getLogger().m_byCommand, 0, 
	    							 getRelaunchCommandManager().getBuffer(), 
	    							 getRelaunchCommandManager().getCommandPosition(), 
	    							 8);
	    			getRelaunchCommandManager().setCommandPosition(getRelaunchCommandManager().getCommandPosition() + 8);
	    			// The byte at the command-count position is used as a counter and is
	    			// incremented once per 8-byte command copied. It wraps after 255 commands.
	    			getRelaunchCommandManager().getBuffer()[getRelaunchCommandManager().getCommandCountPosition()]++;
	    	
	    			return getRelaunchCommandManager().getCommandCountPosition();
	    	}
	    	
			return lastCommandPosition;    	
	    }
	    
		protected byte[] readLoggerBytes(OLoggerUSB logger, int startOffset, int numberOfBytes)
		{
		    byte[] returnedData = null;

			try
			{
				// 64 extra bytes leave room for the final block read, which can run past
				// numberOfBytes.
				returnedData = new byte[numberOfBytes + 64];
				
				try
				{
					int finalAddress = startOffset + numberOfBytes;
					int currentAddress = 0;

					for (int loggerAddress = startOffset; loggerAddress<finalAddress; loggerAddress+=64)
					{
				    	// Reads are done in 64-byte blocks. A failed block sets the result to
				    	// null, but the loop keeps going, and the next successful copy would then
				    	// fail and be caught, so any failure yields null.
				    	if (logger.executeREADCommand(loggerAddress) == true)
				    	{
							//repack the data
				    		System.arraycopy(m_byResponse, 0, returnedData, currentAddress, getOConnect().getDataSize());
				    	}						
			    		else
				    	{
				    		returnedData = null;
				    	}
				    	currentAddress += 64;
					}
					
				}
				catch(Exception ex)
				{
			    	returnedData = null;
				}
				
			} catch (Exception ex) {
				returnedData = null;
			}  
			return returnedData;
		}
		
		public byte getBatteryType() {
			return batteryType;
		}

		public void setBatteryType(byte batteryType) {
			this.batteryType = batteryType;
		}

		public double getFOUR_LED_BATTERY_VOLTAGE() {
			return 2.95;
		}

		public double getTHREE_LED_BATTERY_VOLTAGE() {
			return 2.85;
		}

		public double getTWO_LED_BATTERY_VOLTAGE() {
			return 2.77;
		}

		public double getONE_LED_BATTERY_VOLTAGE() {
			return 2.715;
		}

		//--------------------------------------------------------------------------------------------------------------
		//	Purpose: 	Returns the number of real channels
		//  Parameters:	bSendNotifications -- This parameter is not used.
		//--------------------------------------------------------------------------------------------------------------
		@Override
		public int setUpChannelsFromLogger (boolean bSendNotifications)
		{
			OChannel channel = null;
			int i_ReadyChannels = 0;
			
			for (int i = 0; i < getChannels().size(); i++)
			{
				channel = getChannels().get(i);
				if (null != channel && channel.isReal())
				{
					i_ReadyChannels ++;
				}
			}
			
			return i_ReadyChannels;
		}
		
		
		public int getCurrentStatusInterval() {
			return currentStatusInterval;
		}

		public void setCurrentStatusInterval(int currentStatusInterval) {
			this.currentStatusInterval = currentStatusInterval;
		}
		
		
	
		public RelaunchCommandManager getRelaunchCommandManager() {
			return relaunchCommandManager;
		}

		public void setRelaunchCommandManager(
				RelaunchCommandManager relaunchCommandManager) {
			this.relaunchCommandManager = relaunchCommandManager;
		}
	    
		public byte[] getPartialReadoutBuffer() 
		{
			return m_byPartialOffloadData;
		}
		
		public OExternalSensor[] getExternalSensorArray() 
		{
			return m_externalSensorTable;
		}
						
		public OExternalSensor getExternalSensor(int iSensorNumber)
		{
			OExternalSensor sensor = null;
			try
			{
			    // An out-of-range index or a null table gives null.
			    sensor = m_externalSensorTable[iSensorNumber];
			}
			catch (Exception ex)	
			{;}

			return sensor;
		}

		public OExternalSensor getExternalSensor(byte byHardwareType)
		{
			OExternalSensor sensor = null;
			try
			{
			   // The first sensor whose identifier matches is returned. A null table or entry is
			   // caught and gives null.
			   for(OExternalSensor externalSensor : m_externalSensorTable)
			   {
				  if(externalSensor.getIdentifier() == byHardwareType)
					 return externalSensor;
			   }
			}
			catch (Exception ex)	
			{;}

			return sensor;
		}

		public byte getReadSpeed() 
		{
			return readSpeed;
		}

		public void setReadSpeed(byte readSpeed) 
		{
			this.readSpeed = readSpeed;
		}
		
		protected int getExpectedReadResponseSize()
		{
			return 64;
		}
		

		/**
		 * Holds one event code with its description and a property string. The setters are protected,
		 * so only this package or subclasses can change an entry after construction.
		 */
	public static class EventTable
		{
			private byte eventCode;
			private String description;
			private String property;
		
			public EventTable( byte code, String desc, String prop)
			{
				eventCode = code;
				description = desc;
				setProperty(prop);
			}

			public byte getEventCode() {
				return eventCode;
			}

			public String getDescription() {
				return description;
			}
		
			protected void setEventCode( byte code )
			{
				eventCode = code;
			}
		
			protected void setDescription( String desc )
			{
				description = desc;
			}

			public String getProperty() {
				return property;
			}

			protected void setProperty(String prop) {
				property = prop;
			}
		

		}

	/** Runs the launch sequence of a USB logger on its own thread.
	*/
	public static class OLaunch extends Thread {
		protected OLaunch ( OLoggerUSB p_rUSBLogger, OMessenger p_rMessenger, OLaunchParameters p_rLaunchParameters, OLogger p_rLogger ) {
			super();
			usbLogger = p_rUSBLogger;
			messenger = p_rMessenger;
			launchParameters = p_rLaunchParameters;
			logger = p_rLogger;
		}
		private OLogger logger = null;
		private OMessenger messenger = null;
		private OLaunchParameters launchParameters;
		private OLoggerUSB usbLogger;

		/** This method writes the header section to the logger, performs the initialization commands and EVENTST
		* of the USB-powered loggers, and then launches the logger.
		*/
		@Override
		public void run ( ) {
			int iJ = 0, iI = 0;
			int	iLaunchInterval = 0;
			int iStartDataAddr = 0;
			int iHeaderSizeAddr = 0;
			int iShuttleHeader = -1;
			int iCommandsOffset = -1;
			final byte byHeader[] = new byte[] {'H', (byte)0xff, 'B', (byte)0xff};
			int iLocation = 0;
			String strHOBO = "HOBO";
			boolean bHOBOVerified = false;
			byte byTempBuffer[] = new byte[7];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			byte byDateTime[] = new byte[8];

			messenger.setPercentComplete( 0 );

			//
			// provide diagnostic data in log file regarding launch
			//
			logger.getOnsetSystem().writeLoggingMessage( "Current time = " + DateFormat.getDateTimeInstance( DateFormat.SHORT,
																										DateFormat.FULL ).format( Calendar.getInstance().getTime() ) );

			// The event and state settings overwrite the first two configured channels, so at least
			// two channels must exist.
			if ( usbLogger.getLaunchParameters().isEventStateChannelsOpted() == true ) {
				//
				// copy the configured event/state settings onto the first two channels
				//
				for ( int idx = 0; idx < 2; idx++ ) {
					OChannel chan = launchParameters.getChannels().get( idx );

					chan.setEventOrStateName( launchParameters.getEventChannels().getEventName() );
					chan.setChannelHighDescription( launchParameters.getEventChannels().getLine1Open() );
					chan.setChannelLowDescription( launchParameters.getEventChannels().getLine1Close() );
					chan.setBitSize( 0 );

					// Channel 0 becomes the event channel (type 9, table 5); channel 1 becomes the
					// state channel (type 10, table 4).
					if ( idx == 0 ) {
						//
						// this is the event channel
						//
						chan.setChannelTypeIdentifier( 9 );
						chan.setSensorTableIndex( 5 );
						chan.setEventStepValue( launchParameters.getEventChannels().getEventStepValue() );
						chan.setEventUnits( launchParameters.getEventChannels().getEventUnits() );

					} else {
						//
						// and this is the state channel
						//
						chan.setChannelTypeIdentifier( 10 );
						chan.setSensorTableIndex( 4 );
					}
				}
			}
			Calendar calStartTime = usbLogger.getLaunchParameters().getNewLaunchTime();

			calStartTime.getTime();
			DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.FULL );

			df.setTimeZone( calStartTime.getTimeZone() );
			logger.getOnsetSystem().writeLoggingMessage( "New launch time = " + df.format( calStartTime.getTime() ) );
			System.out.println( "Before Switch for setting delay" );
			switch( usbLogger.getLaunchParameters().getLaunchType() ) {
			case 1:
			case 3:
				//
				//	Launch at a specific date & time. A start time in the past is replaced by the current time
				//	with a one-second delay.
				//
				Calendar calCurrentTime = Calendar.getInstance();
				// Whole seconds until the launch time; for example, a start 90 s ahead gives a delay
				// of 90.
				int iStartTime = (int)((calStartTime.getTimeInMillis() / 1000) - (calCurrentTime.getTimeInMillis() / 1000));	// in seconds

				System.out.println( "Start time msecs = " + calStartTime.getTimeInMillis() + ", Current time msecs = " + calCurrentTime.getTimeInMillis() );

				// A start time that is now or past becomes the current time with a one-second delay.
				if ( iStartTime <= 0 ) {
					iStartTime = 1;
					calStartTime = calCurrentTime;
					usbLogger.getLaunchParameters().setNewLaunchTime( calStartTime );
				}
				usbLogger.getLaunchParameters().setDelay( iStartTime );
				// Moves the start time back by the delay, so the header start time equals now and the
				// delay carries the wait.
				calStartTime.add( Calendar.SECOND, -iStartTime );
				break;
			case 2:
				//
				//	Trigger launch: no delay, start time is now
				//
				usbLogger.getLaunchParameters().setDelay( 0 );
				calStartTime = Calendar.getInstance();
				break;
			default:
				// Other launch types start after a one-second delay, and calStartTime is left as read.
				usbLogger.getLaunchParameters().setDelay( 1 );
				break;
			}
			Calendar calLaunchDate = Calendar.getInstance();

			calLaunchDate.setTime( calStartTime.getTime() );
			logger.getOnsetSystem().writeLoggingMessage( "calLaunchDate launch time = " + df.format( calLaunchDate.getTime() ) );

			df.setTimeZone( calLaunchDate.getTimeZone() );
			logger.getOnsetSystem().writeLoggingMessage( "Launch time after launch-type adjustment = " + df.format( calStartTime.getTime() ) );
			logger.getOnsetSystem().writeLoggingMessage( "Launch delay = " + usbLogger.getLaunchParameters().getDelay() );
			logger.getOnsetSystem().writeLoggingMessage( "First Logging interval = " + usbLogger.getLaunchParameters().getLoggingInterval() );

			TimeZone tz = calLaunchDate.getTimeZone();

			long lMilliSecsSince1970 = calLaunchDate.getTimeInMillis();

			// Offset from UTC in seconds at the launch instant; for example, UTC-5 gives -18000.
			usbLogger.getLaunchParameters().setStartTZOffset( tz.getOffset( lMilliSecsSince1970 ) / 1000 );

			usbLogger.getLaunchParameters().setTZisDST( tz.inDaylightTime( calLaunchDate.getTime() ) );

			usbLogger.getLaunchParameters().setStartTZString( tz.getDisplayName( usbLogger.getLaunchParameters().isTZisDST(), TimeZone.LONG ) );

			short sChanData;
			int iHeaderSize;
			int iStartOfData;
			int iHeaderLength;
			byte byResultData[];

			try {
				//
				//	Header signature 'H 0xFF B 0xFF'; replaced with 'HOBO' once the header has been written and verified
				//
				dos.write( byHeader, 0, 4 );

				for ( iI = 0; iI < usbLogger.m_headerTags.length; iI++ ) {
					OLoggerUSB.TagTable tagTable = usbLogger.m_headerTags[iI];

					switch( tagTable.getTagValue() ) {
						case 34817:		// header version
							dos.writeShort( 34817 );
							dos.writeByte( 2 );
							dos.writeShort( 3867 );
							break;
						case 34818:		// product
							dos.writeShort( 34818 );
							dos.writeByte( 2 );
							dos.writeShort( usbLogger.getLaunchParameters().getProductID() );
							break;
						case 34819:		// version number
							dos.writeShort( 34819 );
							dos.writeByte( 2 );

							if ( logger.getDevice().isUX100Device() ) {
								// For UX100 devices, the USB PIC version goes in the high byte and the
								// device version in the low byte.
								short sCombinedVersion = (short)( ( logger.getDevice().getUSBPicVersionNumber() << 8 ) + logger.getDevice().getVersionNumber() );

								dos.writeShort( sCombinedVersion );
							} else {
								dos.writeShort( usbLogger.getLaunchParameters().getVersionNumber() );
							}
							break;
						case 34820:		// manufacturer
							{
							dos.writeShort( 34820 );
							// An empty manufacturer is replaced by the library default, and that
							// default is also stored in the launch parameters.
							if ( usbLogger.getLaunchParameters().getManufacturer().length() == 0 ) {
								usbLogger.getLaunchParameters().setManufacturer( OMessageLibrary.getMessage( OMessageLibrary.MANUFACTURER_NAME ) );
							}
							byte byLocal[] = usbLogger.getLaunchParameters().getManufacturer().getBytes();

							dos.writeByte( byLocal.length );
							dos.write( byLocal );
							break;
							}
						case 34821:		// product name
							dos.writeShort( 34821 );
							if ( usbLogger.getProductName().length() == 0 ) {
								dos.writeByte( 0x00 );
							} else {
								byte abyLocalBytes[] = usbLogger.getProductName().getBytes();

								dos.writeByte( abyLocalBytes.length );
								dos.write( abyLocalBytes );
							}
							break;
						case 34822:		// serial number
							dos.writeShort( 34822 );
							// A null serial number in the launch parameters falls back to the device
							// serial; if that is empty, a length byte of 0 is written.
							if ( usbLogger.getLaunchParameters().getSerialNumber() == null ) {
								if ( usbLogger.getDevice().getSerialNumber().length() > 0 ) {
									byte byLocal[] = usbLogger.getDevice().getSerialNumber().getBytes();

									dos.writeByte( byLocal.length );
									dos.write( byLocal );
								} else {
									//
									// add the zero byte to indicate that serial number size of zero
									//
									dos.writeByte( 0x00 );
								}
							} else {
								byte byLocal[] = usbLogger.getLaunchParameters().getSerialNumber().getBytes();

								dos.writeByte( byLocal.length );
								dos.write( byLocal );
							}
							break;
						case 34823:		// start time
							{
								dos.writeShort( 34823 );
								dos.writeByte( 8 );
								// Year is split into century and two-digit year, and Calendar's
								// 0-based month becomes 1-based; the eighth byte is 0.
								byDateTime[0] = (byte)( calStartTime.get( Calendar.YEAR ) / 100 );
								byDateTime[1] = (byte)( calStartTime.get( Calendar.YEAR ) % 100 );
								byDateTime[2] = (byte)( calStartTime.get( Calendar.MONTH ) + 1 );
								byDateTime[3] = (byte)calStartTime.get( Calendar.DAY_OF_MONTH );
								byDateTime[4] = (byte)calStartTime.get( Calendar.HOUR_OF_DAY );
								byDateTime[5] = (byte)calStartTime.get( Calendar.MINUTE );
								byDateTime[6] = (byte)calStartTime.get( Calendar.SECOND );
								byDateTime[7] = 0;
								dos.write( byDateTime, 0, 8 );
							}
							break;
						case 34824:		// sample time
							// An interval count of 0 writes a fixed interval of 1.
							if ( usbLogger.getLaunchParameters().getIntervalCount() == 0 ) {
								dos.writeShort( 34824 );
								dos.writeByte( 4 );
								dos.writeInt( 1 );
							} else if ( usbLogger.getLaunchParameters().getIntervalCount() == 1 ) {
								dos.writeShort( 34824 );
								dos.writeByte( 4 );
								int iValue = 0;
								//
								//	Sub-second intervals are scaled by the fast-logging divisor
								//
								if ( ( usbLogger.isFastLoggingSupported() == true ) && ( usbLogger.getLaunchParameters().getLoggingInterval() < 1 ) ) {
									// A sub-second interval is stored in divisor units; for example,
									// 0.5 times a divisor of 8 gives 4.
									iValue = (int)( usbLogger.getLaunchParameters().getLoggingInterval() * usbLogger.getPossibleIntervalDivisors()[ 1 ] );
								} else {
									//
									//	Seconds based launch
									//
									iValue = (int)(usbLogger.getLaunchParameters().getLoggingInterval());
								}
								dos.writeInt( iValue );

							} else {
								//
								//	A series of samples-per-interval successions
								//
								for ( iJ = 0; iJ < usbLogger.getLaunchParameters().getIntervalCount(); iJ++ ) {
									dos.writeShort( 34856 );	// interval set
									dos.writeByte( 0 );	// no data present
									dos.writeShort( 34952 );	// shuttle interval
									dos.writeByte( 0 );	// no data present
									dos.writeShort( 34824 );
									dos.writeByte( 4 );
									dos.writeInt( (int)( usbLogger.getLaunchParameters().getLogIntervalSeconds( iJ ) ) );
									if ( usbLogger.getLaunchParameters().getIntervalSamples( iJ ) > 0 ) {
										dos.writeShort( 34857 );	// number of samples
										dos.writeByte( 4 );
										dos.writeInt( usbLogger.getLaunchParameters().getIntervalSamples( iJ ) );
									}
									//
									//	Optional interval description
									//
									if ( usbLogger.getLaunchParameters().getIntervalItem( iJ ).getIntervalDescription().length() > 0 ) {
										dos.writeShort( 34826 );
										byte abyLocalBytes[] = usbLogger.getLaunchParameters().getIntervalItem( iJ ).getIntervalDescription().getBytes();

										dos.writeByte( abyLocalBytes.length );
										dos.write( abyLocalBytes );
									}
									dos.writeShort( 34833 );	// interval end
									dos.writeByte( 0 );
								}
							}
							break;
						case 34825:		// delay
							dos.writeShort( 34825 );
							dos.writeByte( 4 );
							dos.writeInt( usbLogger.getLaunchParameters().getDelay() );
							break;
						case 34826:		// description
							dos.writeShort( 34826 );
							if ( usbLogger.getLaunchParameters().getLaunchDescription() == null ) {
								dos.writeByte( 0 );
							} else {
								byte abyLocalBytes[] = usbLogger.getLaunchParameters().getLaunchDescription().getBytes();

								dos.writeByte( abyLocalBytes.length );
								dos.write( abyLocalBytes );
							}
							break;
						case 34829:		// start address
							dos.writeShort( 34829 );
							dos.writeByte( 4 );
							//
							//	Placeholder, patched once the start-of-data address is known
							//
							iStartDataAddr = dos.size();
							dos.writeInt( 0 );
							break;
						case 34830:		// deployment count
							dos.writeShort( 34830 );
							dos.writeByte( 4 );
							// The header carries the count after this launch; the stored count is
							// raised by the same 1 once the launch succeeds.
							dos.writeInt( usbLogger.getLaunchParameters().getDeploymentCount() + 1 );
							break;
						case 34831:		// file creation time
							{
								dos.writeShort( 34831 );
								dos.writeByte( 8 );
								Calendar calRightNow = usbLogger.getLaunchParameters().getCreationDate();

								if ( calRightNow == null ) {
									calRightNow = Calendar.getInstance();
									usbLogger.getLaunchParameters().setCreationDate( calRightNow );
								}
								byDateTime[0] = (byte)( calRightNow.get( Calendar.YEAR ) / 100 );
								byDateTime[1] = (byte)( calRightNow.get( Calendar.YEAR ) % 100 );
								byDateTime[2] = (byte)( calRightNow.get( Calendar.MONTH ) + 1 );	// From 0 based to 1 based
								byDateTime[3] = (byte)calRightNow.get( Calendar.DAY_OF_MONTH );
								byDateTime[4] = (byte)calRightNow.get( Calendar.HOUR_OF_DAY );
								byDateTime[5] = (byte)calRightNow.get( Calendar.MINUTE );
								byDateTime[6] = (byte)calRightNow.get( Calendar.SECOND );
								byDateTime[7] = 0;
								dos.write( byDateTime, 0, 8 );
							}
							break;
						case 34834:		// start time zone offset
							dos.writeShort( 34834 );
							dos.writeByte( 4 );
							dos.writeInt( usbLogger.getLaunchParameters().getStartTZOffset() );	// i.e. -18000 seconds EST
							break;
						case 34835:		// start DST
							dos.writeShort( 34835 );
							dos.writeByte( 1 );
							dos.writeBoolean( usbLogger.getLaunchParameters().isTZisDST() );
							break;
						case 34836:		// start time zone name
							dos.writeShort( 34836 );
							// When no zone name is set, the new launch time's zone display name is
							// written and stored.
							if ( usbLogger.getLaunchParameters().getStartTZString() == null ) {
								String strZoneName = null;
								byte byLocal[] = null;

								strZoneName = usbLogger.getLaunchParameters().getNewLaunchTime().getTimeZone().getDisplayName();
								byLocal = strZoneName.getBytes();			// i.e. 'Eastern Standard Time'
								dos.writeByte( byLocal.length );
								dos.write( byLocal );
								usbLogger.getLaunchParameters().setStartTZString( strZoneName );
							} else {
								byte byLocal[] = usbLogger.getLaunchParameters().getStartTZString().getBytes();

								dos.writeByte( byLocal.length );
								dos.write( byLocal );
							}
							break;
					case 34843:		// DTF behavior
						dos.writeShort( 34843 );
						dos.writeByte( 2 );
						dos.writeShort( usbLogger.getLaunchParameters().getDTFBehavior() );
						break;
					case 34844:		// DTF version
						dos.writeShort( 34844 );
						dos.writeByte( 2 );
						dos.writeShort( usbLogger.getLaunchParameters().getDTFVersion() );
						break;
					case 34845:		// header size
						dos.writeShort( 34845 );
						dos.writeByte( 4 );
						//
						//	Placeholder, patched once the header size is known
						//
						iHeaderSizeAddr = dos.size();
						dos.writeInt( 0 );
						break;
					case 34846:		// battery voltage
						double fBatVoltage = usbLogger.getBatteryVoltageLevel();

						dos.writeShort(34846);
						dos.writeByte(4);
						dos.writeFloat((float)fBatVoltage);
						((OLoggerUSB) logger).setStartBattery((float)fBatVoltage);
						break;
					case 34847:		// memory size
						dos.writeShort( 34847 );
						dos.writeByte( 4 );
						dos.writeInt( logger.getNativeMemorySize() );
						break;
					case 34850:		// shuttle info
						iShuttleHeader = usbLogger.writeShuttleInfoTag( dos, usbLogger.getLaunchParameters() );
						logger.getOnsetSystem().writeLoggingMessage("Wrote SHUTTLE_INFO tag");
						break;
					case 34868:		// shuttle version
						String strShuttleVersion;
						String strOSDesignator;	// e.g. "Linux"

						dos.writeShort( 34868 );
						switch( OnsetSystem.getPlatform() ) {
							case 1:
								strOSDesignator = "Mac";
								break;
							case 2:
								strOSDesignator = "Linux";
								break;
							case 3:
								strOSDesignator = "Windows";
								break;
							default:
								strOSDesignator = "Unknown";
							break;
						}
						strShuttleVersion = Milebex.getApplicationName() + ' ' + HOBOware.getApplicationModifier() + '-' + Milebex.getApplicationVersion() + Milebex.getBuildNumber() + '_' + strOSDesignator;
						byte byShuttleVersionBytes[] = strShuttleVersion.getBytes();

						dos.writeByte( byShuttleVersionBytes.length );
						dos.write( byShuttleVersionBytes );
						break;
					// The reserved count must cover every command later copied into the relaunch area:
					// SETCHAN and SETSENS, NEWINTV, two per alarm channel, LOGMODE, and
					// logger-specific commands.
					case 34869:		// relaunch commands
						{
							byte byIndexCount = 2;

							if ( logger.getMaxIntervals() > 1 )
								byIndexCount = 3;				// room for the NEWINTV command
							if ( logger.isAlarmSupported() == true )
								byIndexCount += ( logger.getAlarmChannelCount() << 1 );		// SETALRM and SETALOP per alarm channel
							else if ( logger.supportsSimpleAlarms() == true )
								byIndexCount += 2;
							if ( logger.isFastLoggingSupported() )
								byIndexCount++;				// room for the LOGMODE command
							// With a null buffer and true flag this only returns how many
							// logger-specific command slots to reserve.
							byIndexCount += logger.execLoggerSpecificCommands( null, 0, true );
							iCommandsOffset = usbLogger.writeRelaunchCommandsTag( dos, byIndexCount );
							logger.getOnsetSystem().writeLoggingMessage( "Wrote RELAUNCH_COMMANDS tag, reserving space for " + byIndexCount + " commands" );
							break;
						}
					case 34875:		// signed by
						// The signer tag is written only when file signing is on in preferences.
						if ( logger.getOnsetSystem().getMilebexFrame().getPreferences().getBoolean( "sign_files", PreferencesDialog.bSIGN_FILES) ) {
							String strUserName = null;

							dos.writeShort( 34875 );
							strUserName = System.getProperty("user.name");
							if (strUserName.length() <= 0)
								strUserName = "Unknown username";
							byte byUserNameBytes[] = strUserName.getBytes();

							dos.writeByte( byUserNameBytes.length );
							dos.write( byUserNameBytes );
						}
						break;
					case 34915:		// start mission
						dos.writeShort( 34915 );
						dos.writeByte( 1 );
						dos.writeByte( usbLogger.getLaunchParameters().getWrapEnabled() ? 1 : 0 );
						break;
					case 34976:		// application version
						dos.writeShort( 34976 );
						dos.writeByte( 2 );
						dos.writeShort( OLoggerUtilities.stripVersionDecimals( Milebex.getApplicationVersion() ) );
						break;
					default:
						logger.getOnsetSystem().writeLoggingMessage( Level.FINER, "Advisory - Unhandled tag type encountered, " + Integer.toHexString( tagTable.getTagValue() ) );
						break;
					}
				}
				if ( logger.getLaunchParameters().getDA_Params() != null ) {
					OLoggerUSB.writeDATagData( null, dos, logger.getLaunchParameters().getDA_Params() );
					iLocation = 0;
				}
				if ( logger.getLaunchParameters().getFilter_Params() != null ) {
					OLoggerUSB.writeFiltersTagData( null, dos, logger.getLaunchParameters().getFilter_Params() );
				}
				byte[] byChanData = ((OLoggerUSB)logger).writeChannelConfiguration( dos );
				//
				//	Grab the channel parameters for the SETCHAN and SETSENS commands below...
				//
				if ( byChanData == null ) {
					logger.getOnsetSystem().writeLoggingMessage( "Failure on writing channel data into logger header" );
					try { dos.close(); baos.close(); } catch( Exception e ) { };
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
					messenger.setTaskComplete();
					return;		// Failure on initial channel write
				}
				// The first two bytes of the channel data form the SETCHAN word, high byte first.
				sChanData = (short)( ( byChanData[0] << 8 ) + byChanData[1] );

				// Copies channel bytes 2..6 into byTempBuffer[0..4] for SETSENS; the last two buffer
				// bytes stay 0.
				for ( iJ = 2, iI = 0; iJ < byTempBuffer.length; iJ++, iI++ ) {
					byTempBuffer[ iI ] = byChanData[ iJ ];
				}
				usbLogger.deviceSpecificSerialize( dos );
				// This must stay the last tag; the padding after it is not part of the recorded header
				// size.
				dos.writeShort( 65535 );	// end-of-header tag, must always be the last one in the header
				//
				//	Grab the header data size and pad the buffer to the next dword
				//
				iHeaderSize = dos.size();
				// Pads to a multiple of 4 with 0xFF bytes; for example, a size of 13 gives 3 pad bytes
				// (16), and a size of 16 gives 4, which the check below treats as no padding.
				int iOddWords = 4 - ( dos.size() % 4 );

				if ( iOddWords < 4 ) {
					if ( iOddWords > 0 ) {
						for ( iJ = 0; iJ < iOddWords; iJ++ ) {
							dos.writeByte( (byte)0xff );
						}
					}
				}
				//
				//	this is the address in which the beginning of the data will be written...
				//
				iStartOfData = dos.size();
				iHeaderLength = iStartOfData;
				byResultData = baos.toByteArray();

				//
				// validate header does allow for data to start at 0x1000
				//
				if ( logger instanceof OLoggerUSBPhoenix ) {
					// 4032 is the byte limit on the header length checked for Phoenix devices, whose
					// data is placed at 4096.
					if ( byResultData.length > 4032 ) {
						logger.getOnsetSystem().writeLoggingMessage( "The logger header exceeded available space by " + ( byResultData.length - 4032 ) + " x characters" );
						try { dos.close(); baos.close(); } catch( Exception e ) { OSwingUtilities.printStackTrace( e, logger.getOnsetSystem() ); };
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( OMessageLibrary.INSUFFICIENT_MEMORY_FOR_HEADER );
						messenger.setTaskComplete();
						return;
					}
				}

				//
				// check for header size > 511 and alert user if launching COUPLER file...
				//
				if ( ( logger.hasCoupler() ) && ( byResultData.length > 511 ) ) {
					int iAnswer = 0;
					String strDialogTitle = OSwingUtilities.reformatUIString( UIMessageLibrary.getMessage( UIMessageLibrary.SHOW_SHUTTLE_PROBLEM ), 100, true );
					String strDialogMessage = OSwingUtilities.reformatUIString( UIMessageLibrary.getMessage( UIMessageLibrary.SHOW_SHUTTLE_PROBLEM2 ), 100 );

					strDialogMessage = "<html>" + strDialogTitle + strDialogMessage;
					strDialogTitle = UIMessageLibrary.getMessage( UIMessageLibrary.SHOW_SHUTTLE_PROBLEM_TITLE );

					iAnswer = ODialog.showSuperConfirmDialog( logger.getOnsetSystem().getMilebexFrame(), strDialogMessage, strDialogTitle, 1122, ODialog.YES_NO_OPTION, ODialog.ERROR_MESSAGE );
					if ( iAnswer != 0 ) {
						//
						//	Cancel
						//
						try { dos.close(); baos.close(); } catch( Exception e ) { OSwingUtilities.printStackTrace( e, logger.getOnsetSystem() ); };
						messenger.setPercentComplete( 0 );
						messenger.setTaskComplete();
						return;
					}
				}

				int iAddress = iHeaderSizeAddr;

				// Big-endian patch of the header-size placeholder; for example, a size of 0x1A4 gives
				// bytes 00 00 01 A4.
				byResultData[iAddress++] = (byte)( iHeaderSize >>> 24 & 0xff );
				byResultData[iAddress++] = (byte)( iHeaderSize >> 16 & 0xff );
				byResultData[iAddress++] = (byte)( iHeaderSize >> 8 & 0xff );
				byResultData[iAddress]   = (byte)( iHeaderSize & 0xff );
				//
				//	Wrapping loggers and Phoenix devices place the data at a fixed address instead of right after the header
				//
				if( usbLogger.getLaunchParameters().getWrapEnabled() ) {
					iStartOfData = ((OLoggerUFWrap)logger).getStartOfDataAddress();
				} else if ( logger instanceof OLoggerUSBPhoenix ) {
					iStartOfData = 4096;
				}
				logger.getOnsetSystem().writeLoggingMessage( "Launch processing - Start-of-data address = " + Integer.toHexString( iStartOfData ) );
				//
				//	Tack on the start of data address too
				//
				iAddress = iStartDataAddr;
				byResultData[iAddress++] = (byte)( iStartOfData >>> 24 & 0xff );
				byResultData[iAddress++] = (byte)( iStartOfData >> 16 & 0xff );
				byResultData[iAddress++] = (byte)( iStartOfData >> 8 & 0xff );
				byResultData[iAddress]   = (byte)( iStartOfData & 0xff );
				//
				//	Same for the start-of-data field of the shuttle info tag
				//
				if ( iShuttleHeader != -1 ) {
					byResultData[ iShuttleHeader ]     = (byte)( iStartOfData >> 8 );
					byResultData[ iShuttleHeader + 1 ] = (byte)( iStartOfData );
				}
				dos.close();
				baos.close();

			} catch( OException e ) {
				logger.getOnsetSystem().writeLoggingMessage( "OException encountered in startLogger, " + e.getMessage() );
				try { dos.close(); baos.close(); } catch( Exception e1 ) { };
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( e.getStatus() );
				messenger.setTaskComplete();
				return;
			} catch( Exception e ) {
				logger.getOnsetSystem().writeLoggingMessage( "Exception encountered in startLogger, " + e.getMessage() );
				try { dos.close(); baos.close(); } catch( Exception e1 ) { };
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
				messenger.setTaskComplete();
				return;
			}
			//
			//	Commands sent below are copied into the header's relaunch command area.
			//
			((OLoggerUSB)logger).setRelaunchCommandManager( new OLoggerUSB.RelaunchCommandManager( logger, iCommandsOffset, byResultData, iCommandsOffset - 1 ) );
			//
			//	Prepare and execute the LAUNCH commands that actually configure and start the launch
			//
			//	Stop logger unconditionally.
			//
			try {
				// The logger is stopped before any configuration or memory write, whatever state it
				// was in.
				usbLogger.executeSTOPCommand( false );
				logger.getOnsetSystem().writeLoggingMessage( "Launch - Stopped the logger..." );
				if ( logger.getDevice().isPhoenixDevice() ) {
					((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)1 );
				}
				usbLogger.executeEVENTSTCommand();
				logger.getOnsetSystem().writeLoggingMessage( "Launch - EVENTST command completed..." );

				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream( baos );

				// Before anything else goes to memory, address 0 gets the placeholder signature, so
				// the header cannot carry the final signature until it is complete.
				dos.write( byHeader, 0, byHeader.length );
				byte[] bySignatureData = baos.toByteArray();
				int iReturn = usbLogger.executeWRITECommand( 0, bySignatureData, 0, 4 );

				if ( iReturn != 4 ) {
					dos.close();
					baos.close();
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
					messenger.setTaskComplete();
					return;
				}
				logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE \"H 0xFF B 0xFF\" completed..." );
				dos.close();
				baos.close();

				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream( baos );
				dos.writeInt( 0xFFFFFFFF );
				byte[] byEOFData = baos.toByteArray();
				// Marks the start of the data area with 0xFFFFFFFF, so the area begins empty after the
				// launch.
				iReturn = usbLogger.executeWRITECommand( iStartOfData, byEOFData, 0, 4 );	// write EOF at the start-of-data position
				if ( iReturn != 4 ) {
					dos.close();
					baos.close();
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
					messenger.setTaskComplete();
					return;
				}
				logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE EOF completed..." );
				dos.close();
				baos.close();
				if ( usbLogger.executeSETCHANCommand( sChanData ) == false ) {
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
					messenger.setTaskComplete();
					return;
				}
				iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
				logger.getOnsetSystem().writeLoggingMessage( "Launch - SETCHAN completed..." );
				if ( usbLogger.executeSETSENSCommand( byTempBuffer ) == false ) {
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
					messenger.setTaskComplete();
					return;
				}
				iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
				logger.getOnsetSystem().writeLoggingMessage( "Launch - SETSENS completed..." );

			} catch( Exception e ) {
				try { ( dos ).close(); baos.close(); } catch( Exception e1 ) { };
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
				messenger.setTaskComplete();
				return;
			}
			//
			//	Interval setting to support stepping intervals
			//
			if ( logger.getMaxIntervals() > 1 ) {
				// A basic NEWINTV is always sent first; the per-step commands follow only for stepped
				// launches and are not copied into the relaunch area.
				try {
					if ( usbLogger.executeNEWINTVCommand( 0, 0, 0 ) == true ) {
						iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
						logger.getOnsetSystem().writeLoggingMessage( "Launch - basic NEWINTV completed..." );
						//
						//	Adjust interval values for stepped interval launch
						//
						if ( usbLogger.getLaunchParameters().getIntervalCount() > 1 ) {
							for ( iI = 0; iI < usbLogger.getLaunchParameters().getIntervalCount(); iI++ ) {
								if ( usbLogger.executeNEWINTVCommand( iI, usbLogger.getLaunchParameters().getIntervalSamples( iI ), (int)(usbLogger.getLaunchParameters().getLogIntervalSeconds( iI )) ) == false ) {
									messenger.setPercentComplete( 0 );
									messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
									messenger.setTaskComplete();
									return;
								}
							}
						}
					} else {
						// A failed basic NEWINTV is only logged, and the launch continues.
						logger.getOnsetSystem().writeLoggingMessage( "Launch - NEWINTV section failed!" );
					}
				} catch( Exception e ) {
					try { ( dos ).close(); baos.close(); } catch( Exception e1 ) { };
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
					messenger.setTaskComplete();
					return;
				}
			}
			//
			//	Execute the SETALRM/SETALOP commands
			//
			if ( ( logger.isAlarmSupported() == true ) && ( logger.getAlarmTypeSupported( OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON ) == false ) ) {
				logger.getOnsetSystem().writeLoggingMessage( "Launch - processing alarms..." );
				for ( int idx = 0; idx < usbLogger.getLaunchParameters().getAlarmChannelList().size(); idx++ ) {
					OChannel chan = usbLogger.getLaunchParameters().getAlarmChannel( idx );

					if ( chan != null ) {
						short iAlarmHigh = -1;
						short iAlarmLow = -1;
						short iHighNumSamples = 0;
						short iLowNumSamples = 0;
						byte byAlarmOperation = 0;
						byte byChannelNumber = (byte)chan.getChannelNumber();

						// For a disabled channel, SETALRM/SETALOP still run, with unset limits and
						// zero counts.
						if ( usbLogger.getLaunchParameters().getChannel( byChannelNumber ).isEnabled() == true ) {
							//
							//	RH raw values run opposite to the alarm limits, so high and low are swapped for them
							//
							if ( chan.isHighAlarmEnabled() == true ) {
								double dbHigh = chan.getAlarmHigh();

								switch ( chan.getChannelTypeIdentifier() ) {
									case 1:
										short sHighRaw = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), dbHigh );

										// Temperature raw values are mirrored against the table
										// length; for example, a length of 256 and a raw value of 10
										// give 245.
										iAlarmHigh = (short)( Math.abs( sHighRaw - logger.getTempAlarmValues().length ) - 1 );
										break;
									case 2:
										// For RH, the high limit goes into the low raw slot and the
										// low limit into the high raw slot.
										iAlarmLow = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), dbHigh );
										break;
									default:
										break;
								}
							}
							if ( chan.isLowAlarmEnabled() == true ) {
								double fltLow = chan.getAlarmLow();

								switch( chan.getChannelTypeIdentifier() ) {
									case 1:
										short sLowRaw = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), fltLow );

										iAlarmLow = (short)( Math.abs( sLowRaw - logger.getTempAlarmValues().length ) - 1 );
										break;
									case 2:
										iAlarmHigh = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), fltLow );
										break;
									default:
										break;
								}
							}
							// Aligns the raw limit to the top of 16 bits; for example, a 12-bit
							// channel shifts it left by 4. A value of -1 means the limit is unset and
							// is left unshifted.
							if ( iAlarmHigh != -1 ) {
								iAlarmHigh <<= ( 16 - usbLogger.getLaunchParameters().getChannel( byChannelNumber ).getBitSize() );
							}
							if ( iAlarmLow != -1 ) {
								iAlarmLow <<= ( 16 - usbLogger.getLaunchParameters().getChannel( byChannelNumber ).getBitSize() );
							}
							byAlarmOperation = chan.getAlarmMode();
							switch( chan.getChannelTypeIdentifier() ) {
								case 1:
									iLowNumSamples = chan.getNumSamplesLowAlarm();
									// A sample count of -1 means unset and is sent as 0.
									if ( iLowNumSamples == -1 ) {
										iLowNumSamples = 0;
									}
									iHighNumSamples = chan.getNumSamplesHighAlarm();
									if ( iHighNumSamples == -1 ) {
										iHighNumSamples = 0;
									}
									break;
								case 2:
									// RH swaps the sample counts the same way it swaps the limits.
									iHighNumSamples = chan.getNumSamplesLowAlarm();
									if ( iHighNumSamples == -1 ) {
										iHighNumSamples = 0;
									}
									iLowNumSamples = chan.getNumSamplesHighAlarm();
									if ( iLowNumSamples == -1 ) {
										iLowNumSamples = 0;
									}
									break;
								default:
									break;
							}
						}
						try {
							if ( usbLogger.executeSETALRMCommand( byChannelNumber, iAlarmHigh, iAlarmLow, chan.isRawTableInverted() ) == false ) {
								messenger.setPercentComplete( 0 );
								messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
								messenger.setTaskComplete();
								return;
							}
							iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
							if ( usbLogger.executeSETALOPCommand( byChannelNumber, byAlarmOperation, iHighNumSamples, iLowNumSamples ) == false ) {
								messenger.setPercentComplete( 0 );
								messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
								messenger.setTaskComplete();
								return;
							}
							iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
						} catch( Exception e ) {
							messenger.setPercentComplete( 0 );
							messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
							messenger.setTaskComplete();
							return;
						}

					}		// end if ( chan != null )...
				}		// end for loop over the alarm channels...
				logger.getOnsetSystem().writeLoggingMessage( "Launch - SETALRM/SETALOP complete..." );
			}		// end if alarm supported...
			//
			//	Relay alarm mode and temperature units for products 309 and 310
			//
			if ( ( usbLogger.getAlarmTypesSupported() != null ) && ( ( logger.getProductID() == 309 ) || ( logger.getProductID() == 310 ) ) ) {
				try {
					if ( usbLogger.executeGETRLYCommand() ) {
						boolean bMaintainW = usbLogger.getAlarmActive();
						boolean b302TPins = usbLogger.getLaunchParameters().getContactsNormallyClosed();
						boolean bMaintainW_B = usbLogger.getLaunchParameters().getAlarmUntilHostContact();
						boolean bAlarmBatteryLow = usbLogger.getLaunchParameters().getLowBatteryAlarms();

						((OLoggerUSB)logger).executeSETRLYCommand( bMaintainW, b302TPins, bMaintainW_B, bAlarmBatteryLow, false );
					}
					usbLogger.executeASCIIRDCommand( 0, usbLogger.getLaunchParameters().getUSUnits() );
				} catch( OException e ) {
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
					messenger.setTaskComplete();
					return;
				}
			}
			//
			//	Simple alarms use channel 0 with the depth alarm limits
			//
			if ( logger.supportsSimpleAlarms() == true ) {
				try {
					if ( usbLogger.executeSETALRMCommand( (byte)0, usbLogger.getLaunchParameters().getMinDepthAlarmLimit(), usbLogger.getLaunchParameters().getMaxDepthAlarmLimit(), false ) ) {
						iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
						if ( usbLogger.executeSETALOPCommand( (byte)0, (byte)1, usbLogger.getLaunchParameters().getMinAlarmSamples(), usbLogger.getLaunchParameters().getMaxAlarmSamples() ) ) {
							iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
						} else {
							messenger.setPercentComplete( 0 );
							messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
							messenger.setTaskComplete();
							return;
						}
					} else {
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER );
						messenger.setTaskComplete();
						return;
					}
				} catch( OException e ) {
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
					messenger.setTaskComplete();
					return;
				}
			}
			//
			//	Sub-second intervals need the fast logging mode
			//
			byte by2MHz = 0;

			// LOGMODE is 1 for sub-second intervals and 0 otherwise; it is sent whenever fast logging
			// is supported.
			if ( usbLogger.isFastLoggingSupported() == true ) {
	 			if ( usbLogger.getLaunchParameters().getLoggingInterval() < 1 ) {
	 				by2MHz = 1;
	 			}
	 			try {
	 				if ( usbLogger.executeLOGMODECommand( by2MHz ) ) {
	 					iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
	 				} else {
	 					messenger.setPercentComplete( 0 );
	 					messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
	 					messenger.setTaskComplete();
	 					return;
	 				}
	 			} catch( Exception e ) {
	 				messenger.setPercentComplete( 0 );
	 				messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
	 				messenger.setTaskComplete();
	 				return;
				}
			}
			//
			//	Let the logger add its own launch commands
			//
			logger.execLoggerSpecificCommands( byResultData, iCommandsOffset, false );
			try {
				//
				//	Execute the launch command
				//
				if ( ( usbLogger.isFastLoggingSupported() == true ) && ( usbLogger.getLaunchParameters().getLoggingInterval() < 1 ) ) {
					iLaunchInterval = (int)( usbLogger.getLaunchParameters().getLoggingInterval() * usbLogger.getPossibleIntervalDivisors()[1] );
				} else {
					iLaunchInterval = (int)(usbLogger.getLaunchParameters().getLoggingInterval());
				}
				// With no interval channel enabled, the interval is 0, which the launch command sends
				// as 3600.
				if ( logger.isAnyIntervalChannelEnabled() == false ) {
					iLaunchInterval = 0;
				}
				// a zero interval is sent as 3600
				if ( usbLogger.executeLAUNCHCommand( iStartOfData, ( iLaunchInterval > 0 ) ? iLaunchInterval : 3600, usbLogger.getLaunchParameters().getDelay() ) == false ) {
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_LAUNCH_LOGGER );
					messenger.setTaskComplete();
					return;
				}
				logger.getOnsetSystem().writeLoggingMessage( "Launch - LAUNCH command completed..." );

				//
				//	Write the header a dword at a time, reading back every 64 bytes to verify it
				//
				byte[] byReadData = new byte[64];
				// Starts one block below 0 so the first readback, after 16 dwords (64 bytes) have been
				// written, reads the block at address 0.
				int iTargetAddress = -64;
				int iActualAddress = 0;
				int iWriteRetries = 0;
				int iI1, iCalculatedAddress = 0, iHeaderCommands = iHeaderLength / 4;

				// Each pass writes one 4-byte dword at iCalculatedAddress, so the header goes out in
				// exactly iHeaderLength / 4 writes, padding included.
				for ( iI1 = 0; iI1 < iHeaderCommands; iI1++ ) {
					// Gives up after 16 rewinds without a successful block check in between.
					if ( iWriteRetries >= 16 ) {
						logger.getOnsetSystem().writeLoggingMessage( "Retry count on header write exceeded, exiting" );
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
						messenger.setTaskComplete();
						return;
					}

					int iReturn = usbLogger.executeWRITECommand( iCalculatedAddress, byResultData, iCalculatedAddress, 4 );

					if ( iReturn != 4 ) {
						logger.getOnsetSystem().writeLoggingMessage( "WRITE command failed on header write, exiting" );
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
						messenger.setTaskComplete();
						return;		// Write failure
					}

					// Progress is reported on every third dword to limit UI and log traffic.
					if ( ( iI1 % 3 ) == 0 ) {
						double dbPercentDone = (double)iCalculatedAddress / (double)iHeaderLength * 100.0d;

						messenger.setPercentComplete( (int)Math.round( dbPercentDone ) );
						messenger.updateUIWrite( iCalculatedAddress, iHeaderLength );
						logger.getOnsetSystem().writeLoggingMessage( (int)Math.round( dbPercentDone ) + "% complete" );
					}
					// After every 16 dwords the previous 64-byte block is read back and compared; for
					// example, at iI1 = 32 the block at 64..127 is checked.
					if ( ( iI1 > 0 ) && ( ( iI1 % 16 ) == 0 ) ) {
						iTargetAddress += byReadData.length;
						try {
							usbLogger.executeREADCommand( iTargetAddress );
						} catch( OException e ) {
							logger.getOnsetSystem().writeLoggingMessage( "error caught on READ command to verify header, code = " + e.getMessage() );
							messenger.setPercentComplete( 0 );
							messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
							messenger.setTaskComplete();
							return;
						}
						System.arraycopy( logger.m_byResponse, 0, byReadData, 0, byReadData.length );
						for ( iI = 0, iLocation = iTargetAddress; iI < byReadData.length; iI++, iLocation++ ) {
							// On a mismatch the write position moves back 64 bytes and the loop index
							// back 16, so the whole block is written again.
							if ( byResultData[iLocation] != byReadData[iI] ) {
								iCalculatedAddress -= byReadData.length;
								iI1 -= 16;
								iWriteRetries++;
								logger.getOnsetSystem().writeLoggingMessage( "Readback to verify header showed mismatched data, retry # " + iWriteRetries + " starting at " + iCalculatedAddress );
								byte[] writtenBuffer = new byte[ 64 ];
								byte[] readBackBuffer = new byte[ 64 ];
								System.arraycopy( byResultData, iTargetAddress, writtenBuffer, 0, byReadData.length );
								System.arraycopy( byReadData, 0, readBackBuffer, 0, byReadData.length );
								logger.getOnsetSystem().writeLoggingMessage( "Data written to header:" );
								String strFormattedString = OLoggerUtilities.byteArrayToString( writtenBuffer, writtenBuffer.length, 16 );	// 16 bytes/line

								logger.getOnsetSystem().writeLoggingMessage( "\n" + strFormattedString + "\n" );
								logger.getOnsetSystem().writeLoggingMessage( "Data read from header:" );
								strFormattedString = OLoggerUtilities.byteArrayToString( readBackBuffer, readBackBuffer.length, 16 );	// 16 bytes/line
								logger.getOnsetSystem().writeLoggingMessage( "\n" + strFormattedString + "\n" );
								break;
							}
							iActualAddress = iTargetAddress + byReadData.length;
							// Reset after each matching byte, so the 16-retry cap at the top of the
							// loop only counts consecutive mismatches.
							iWriteRetries = 0;				// Did complete check successfully...
						}
					}

					if( iI1 == ( iHeaderCommands - 1 ) ) {
						//
						// verify the tail of the header that the 64-byte checks did not cover
						//
						if ( iActualAddress != ( ( iCalculatedAddress + 4 ) - 0x40 ) ) {
							try {
								usbLogger.executeREADCommand( iActualAddress );
							} catch( OException e ) {
								logger.getOnsetSystem().writeLoggingMessage( "error caught on last READ command to verify header, code = " + e.getMessage() );
								messenger.setPercentComplete( 0 );
								messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
								messenger.setTaskComplete();
								return;
							}
							System.arraycopy( logger.m_byResponse, 0, byReadData, 0, byReadData.length );
							// Bytes from the last verified address through the end of the final dword;
							// for example, a 200-byte header verified to 192 leaves 8 bytes here.
							int iRemainingData = iCalculatedAddress + 4 - iActualAddress;

							for ( iI = 0, iLocation = iActualAddress; iI < iRemainingData; iI++, iLocation++ ) {
								if ( byResultData[iLocation] != byReadData[iI] ) {
									iCalculatedAddress = iTargetAddress;
									// Rewinds by the number of dwords in the unverified tail, plus one
									// more when the tail is not a whole number of dwords.
									iI1 -= ( iRemainingData / 4 );
									if ( ( iRemainingData % 4 ) != 0 ) {
										iI1--;
									}
								}
							}
						}
					}
					iCalculatedAddress += 4;		// Prepare for the next address
				}		// End for loop for header write/verify
				//
				//	Replace the signature with "HOBO" and read it back to confirm
				//
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream( baos );
				boolean bMatch = false;

				// The final signature is written only after the full header has been written and
				// verified, so the header start reads 'H 0xFF B 0xFF' until then.
				dos.writeBytes( strHOBO );
				byResultData = baos.toByteArray();
				// At most two write-and-read-back attempts; a failed write ends the launch at once,
				// while a read mismatch allows one more try.
				for ( iI = 0; iI < 2; iI++ ) {
					if ( usbLogger.executeWRITECommand( 0, byResultData, 0, 4 ) == 4 ) {
						//
						// Write to flash memory succeeded, what about the read back...
						//
						try {
							usbLogger.executeREADCommand( 0 );
						} catch( OException e ) {
							logger.getOnsetSystem().writeLoggingMessage( "error caught on READ command to read back HOBO, code = " + e.getMessage() );
							messenger.setPercentComplete( 0 );
							messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
							messenger.setTaskComplete();
							return;
						}
						System.arraycopy( logger.m_byResponse, 0, byReadData, 0, byReadData.length );
						if ( ( ( byReadData[ 0 ] == 'H' ) && ( byReadData[ 1 ] == 'O' ) ) && ( ( byReadData[ 2 ] == 'B' ) && ( byReadData[ 3 ] == 'O' ) ) ) {
							bMatch = true;
							break;
						}
					} else {
						try { ( dos ).close(); baos.close(); } catch( Exception e1 ) { };
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
						messenger.setTaskComplete();
						return;
					}
				}		// for loop, attempt at most 2 writes
				bHOBOVerified = bMatch;
			} catch( Exception e ) {
				try { ( dos ).close(); baos.close(); } catch( Exception e1 ) { };
			}
			// Also reached when an exception inside the write/verify block is swallowed, because
			// bHOBOVerified is still false.
			if ( bHOBOVerified == false ) {
				logger.getOnsetSystem().writeLoggingMessage( "Failure on attempt to overwrite LOAD with HOBO on launch" );
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
				messenger.setTaskComplete();
				return;
			}
			try {
				if ( logger.getDevice().isPhoenixDevice() ) {
					//	Take things back to initial state
					((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)0 );
				}
			} catch( Exception e ) {
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( OMessageLibrary.LOGGER_LAUNCHED_WITH_ERROR );
				messenger.setTaskComplete();
				return;
			}
			//
			//	In manufacturing mode the logger is not left running: stop it and clear its read state.
			//
			if ( logger.getOnsetSystem().getMilebexFrame().m_bManufLaunch == true ) {
					logger.getOnsetSystem().writeLoggingMessage( "In Manufacturing Mode - issues final STOP command to logger" );
				usbLogger.executeSTOPCommand( false );
				try {
					usbLogger.executeCLRREADCommand();
				} catch( Exception e ) { }
			}
			usbLogger.getLaunchParameters().setLastLaunchTime( usbLogger.getLaunchParameters().getNewLaunchTime() );
			logger.setTimeZoneOffsets();
			int iLaunches = usbLogger.getLaunchParameters().getDeploymentCount();

			usbLogger.getLaunchParameters().setDeploymentCount( iLaunches + 1 );
			//
			//	Recompute the bit offsets of the enabled real channels; a virtual channel is enabled only
			//	if all of its secondary channels are.
			//
			int offsetOfChannels = 0;

			// Real enabled channels are packed in list order; for example, 12-bit and 10-bit channels
			// get offsets 0 and 12.
			for ( iI = 0; iI < logger.getChannels().size(); iI++ ) {
				OChannel chan = logger.getChannels().get( iI );
				int iOldOffset = chan.getBitOffsetInChanData();

				if ( ( chan.isReal() == true ) && ( chan.isEnabled() == true ) ) {
					chan.setBitOffsetInChanData( offsetOfChannels );
					offsetOfChannels += chan.getBitSize();
				}
				// A virtual channel is enabled only when every secondary channel is enabled.
				if ( ( chan.isReal() == false ) && ( chan.getSecondaryChannelCount() > 0 ) ) {
					boolean haveSecondary = false;

					for ( int iIndex = 0; iIndex < chan.getSecondaryChannelCount(); iIndex++ ) {
						OChannel secondary = logger.getChannels().get( chan.getSecondaryChannelIndex( iIndex ) );

						if ( secondary.isEnabled() == false ) {
							haveSecondary = false;
							break;
						} else {
							haveSecondary = true;
						}
					}
					chan.setEnabled( haveSecondary );
				}
			}
			((OLoggerUSB)logger).setSampleSize();
			logger.setRunning();
			int iLaunchType = usbLogger.getLaunchParameters().getLaunchType();
			// Types 1 and 3 mark the logger delayed, type 2 trigger-waiting, and other types neither.
			switch( iLaunchType ) {
				case 1:
				case 3:
					logger.setOnDelay( true );
					break;
				case 2:
					logger.setOnTrigger( true );
					break;
				default:
					break;
			}
			usbLogger.setHeaderWasRecovered( false );
			usbLogger.setStartOfData( iStartOfData );
			usbLogger.setEndOfHeader( iHeaderSize );
			logger.deviceSpecificPostLaunch();
			messenger.setPercentComplete( 100 );
			messenger.setTaskComplete();
			messenger.updateUIWrite( iHeaderLength, iHeaderLength );
		}
	}

		/** 
		 * Reads the logger memory written since the previous EOF and parses it
		 * into a data set, reporting progress and the result through the messenger.
		 */	
	public static class OPartialReadout extends Thread
		{
			private OLoggerUSB logger = null;
			private OMessenger messenger = null;

			private int byteAddress;
			private int bitOffset;
		    private OLogger.OPartialReadoutInfo readoutInfo;
		    private OLoggerUSB usb;

			protected OPartialReadout( OLoggerUSB usb,  OMessenger messenger, OLoggerUSB logger, OLogger.OPartialReadoutInfo readoutInfo )
			{
				// The previous EOF is a bit address, split here into byte and bit. For example, bit
				// 1202 gives byte 150 and bit offset 2.
				byteAddress = (int)readoutInfo.getPreviousEOF() / 8;
				bitOffset = (int)readoutInfo.getPreviousEOF() % 8;
			    this.readoutInfo = readoutInfo;
		    
				this.usb = usb;
				this.messenger = messenger;
				this.logger = logger;

			}

			@Override
			public void run()
			{
				int iDataSize = 0;
				int iStartPtr = 64;
				int iBeginPtr = 0;
				int iFilePtr = 0;
				int iMaxMemorySize = 0;
				byte[] xImage = null;
				long lFullMemorySize;
				long lFullBitSize;
				int iFirstPtr;
				int iAmountRead = 0;
				int lFilePtr;
				int iBlockCount = 0;
				long lastMilsec = 0;

			    logger.getOnsetSystem().writeLoggingMessage( "Start of readout - Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime() ) );

				int iLastPercentage = -1;
				int iPercentage = 0;
			
			    // This code stays set unless a later step replaces it, so an early exit still leaves a
			    // readout error recorded.
			    readoutInfo.setErrorCode( OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER );
		    
				logger.getOnsetSystem().writeLoggingMessage( "Previous EOF bit address=" + readoutInfo.getPreviousEOF() +
						", byte address=" + byteAddress + ", bit offset in EOF byte=" + bitOffset );

				// re-read the logger header
				try 
				{
					// A failed header re-read reports error 1 and completes the task, but execution
					// continues into the checks below.
					boolean res = logger.getLoggerInfo(null);
					if (res == false) {
						logger.getOnsetSystem().writeLoggingMessage( "Re-read of logger header failed, reason unknown");
						messenger.setErrorCode(1);
						messenger.setTaskComplete();
					}
				}
				catch (Exception e) {
					logger.getOnsetSystem().writeLoggingMessage( "Re-read of logger header failed, reason unknown");
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
				}
			
			    // check with deployment count
			    readoutInfo.setNewDepCount( logger.getDeploymentCount() );
				// grab the configuration
			    readoutInfo.setNewWrapCount( logger.getLaunchParameters().getWrapCount() );

			    // ensure the deployment count still matches; it shouldn't have changed
				if ( readoutInfo.getPreviousDepCount() != readoutInfo.getNewDepCount() )
				{
			    
				    readoutInfo.setErrorCode( OMessageLibrary.ERROR_LOGGER_HAS_BEEN_RELAUNCHED );
				    messenger.setErrorCode( OMessageLibrary.ERROR_LOGGER_HAS_BEEN_RELAUNCHED );
					messenger.setTaskComplete();
				    return;
				}

				// check to see if the logger is still logging
				try 
				{
					iFilePtr = logger.getDatafilePtr();
				
					// if we get to this point and we're there, it's either that
					// the older was stopped or the memory is full. Without doing
					// this check, it will look like the logger was stopped when it
					// filled
				    readoutInfo.setStopped(!logger.isRunning());
			    
				    // Status 3010 on a stopped logger ends the readout before any memory is read.
				    if ( readoutInfo.isStopped() && logger.getOConnect().getLastStatus() == OMessageLibrary.LOGGER_GONE_MISSING)
					{
					    readoutInfo.setErrorCode( OMessageLibrary.LOGGER_GONE_MISSING );
					    messenger.setErrorCode( OMessageLibrary.LOGGER_GONE_MISSING );
						messenger.setTaskComplete();
						return;
					}

					// If the data pointer has not moved past the previous EOF byte, there is nothing
					// new. A stopped logger reports 2153 and a running one reports 1017.
					if (iFilePtr == byteAddress)   
					{
					    // nothing to do here. we've read everything.
					    if ( readoutInfo.isStopped() )
					    {
					        readoutInfo.setErrorCode( OMessageLibrary.LOGGER_STOPPED_NOT_RUNNING );
					        messenger.setErrorCode( OMessageLibrary.LOGGER_STOPPED_NOT_RUNNING );
					    }
					    else
					    {
					        readoutInfo.setErrorCode( OMessageLibrary.LOGGER_NO_NEW_DATA );
					        messenger.setErrorCode( OMessageLibrary.LOGGER_NO_NEW_DATA );
					    }
						messenger.setTaskComplete();
					    return;
					}
			    
					// Reads start on a 64-byte block boundary. For byteAddress 150: 150 % 64 = 22, so
					// iStartPtr = 42, iBeginPtr = 128 and iDataSize = 22. In the buffer, the previous
					// EOF byte then sits at index 22.
					if ( ( byteAddress % 64 ) > 0 )
					    iStartPtr = 64 - ( byteAddress % 64 );
	
					if ( ( byteAddress % 64 ) > 0 )
					    iBeginPtr = ( byteAddress / 64 ) * 64;  //Rounding address used 
					else
					    iBeginPtr = byteAddress;
	
					iFirstPtr = iBeginPtr;
				
				    // An aligned address leaves iStartPtr at 64, so iDataSize is 0 and the buffer
				    // starts at the EOF byte itself.
				    iDataSize = 64 - iStartPtr;
				
					// This is the progress denominator: the bytes from the aligned start to the data
					// pointer, plus the alignment slack.
					int iTotal = ( iFilePtr - iBeginPtr ) + iStartPtr;
				
						// NEED TO GET MEMORY SIZE BEFORE ANYTHING !!
						// GET IN BLOCKS - WE DON'T KNOW THE EXACT NUMBER, IT IS POSSIBLE
						// THAT THE MAX SIZE IS NOT A POWER OF 64 !! - WHY I DO NOT KNOW !!!
						// RETRIEVE AT LEAST THE NUMBER OF BYTES THAT WE NEED
					iMaxMemorySize = logger.getMaxMemorySize();
					xImage = new byte[ iMaxMemorySize ];
					lFullMemorySize = logger.getMemorySize();
					lFullBitSize = lFullMemorySize * 8;
	
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Starting readout, first address=" + iBeginPtr );
				
					boolean goodRead;
					int iReadRetry = 0;
					int iAddress=0;
				
					// The data pointer is re-read on every pass, so data a running logger writes
					// during the readout is followed. Reading continues up to 20 bytes past that
					// pointer so the EOF marker is included.
					while (iBeginPtr < (lFilePtr = logger.getDatafilePtr()) + 20)
					{
					    // A failed read leaves iBeginPtr unchanged, so the next pass asks for the same
					    // address again.
					    goodRead = usb.executeREADCommand(iBeginPtr);
						if (goodRead == true) {
							iBlockCount += 1;
							iAddress = iBeginPtr;
							int iReadSize = usb.getOConnect().getDataSize();
							iAmountRead += iReadSize;
							iBeginPtr += iReadSize;
					
						
							try {
								// Blocks are packed into xImage in read order. Index 0 of the image is
								// device address iFirstPtr.
								System.arraycopy( logger.m_byResponse, 0, xImage, iAmountRead - iReadSize, iReadSize );
							}
							catch( Exception e ) {
								System.out.println("Array index out of bounds - Response Length: " + logger.m_byResponse.length +
										" Image Length: " + xImage.length  + "Position: " + (iAddress - iFirstPtr) + " Size: " + iReadSize );
					            messenger.setErrorCode( 1 );
								messenger.setTaskComplete();
					            return;
							}

							if ( logger.getOnsetSystem().getIntegerLogLevel() >= 3 ) {
								if (iAmountRead == 64) {
									usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Logging the data read from address=" + iAddress );
									String logArea = OSwingUtilities.byteArrayToString(logger.m_byResponse, iAmountRead, 16);
									usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "First data block in partial read:\n" + logArea );
								
								}
							}

							// Progress is measured from the previous EOF byte. For example, with
							// byteAddress 150, iBeginPtr 320 and iTotal 400, the result is 43%.
							iPercentage = (int) Math.round( ( (double)iBeginPtr - byteAddress ) / iTotal * 100 );
						
					        // Only increases are reported, so the UI and log are not flooded with
					        // repeats.
					        if ( iPercentage > iLastPercentage ) {
					            messenger.setPercentComplete( iPercentage );
					            logger.getOnsetSystem().writeLoggingMessage(iPercentage + "% complete");
								iLastPercentage = iPercentage;
							
					        }

			    	        // if we determine that the logger is full, a memory readout
					        // will have the same data (because instead of the end of data
					        // coming up, we will loop around and re-read our original data).
					        // When we reach the end of the memory, we'll be done.
			    	        if ( iBeginPtr == logger.getNativeMemorySize() )
					            break;
				        
					        // cancel check
					        if ( messenger.getWorkerQuit() ) {
					            // bail
					        	System.out.println("Worker quit");
					            messenger.setErrorCode( 0 );
					            messenger.setPercentComplete(0);
					            messenger.setTaskComplete();
					            return;
					        }
							// USER DISPLAY
					        messenger.updateUIRead( iBeginPtr, iTotal );

						}
						else { 
							iReadRetry +=1;
							logger.getOnsetSystem().writeLoggingMessage( Level.SEVERE, "No data returned on READ from address = " + iBeginPtr + ", retry # " + iReadRetry );
							System.out.println( "Error, turn on logging" );
						}
					}


			    } catch( Exception e ) {
					System.out.println( "Exception 1 caught" );
					e.printStackTrace();
					messenger.setErrorCode( OMessageLibrary.COULD_NOT_READ_FROM_LOGGER );
					messenger.setTaskComplete();
				    return;
			    } 
				// The cancel flag is checked again because the read loop can also end through its own
				// condition.
				if ( messenger.getWorkerQuit() )
				{
					System.out.println( "Worker quit" );
					messenger.setErrorCode( 0 );
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return;
				}


			    readoutInfo.setStopped(!logger.isRunning() );

				if ( logger.getOnsetSystem().getIntegerLogLevel() >= 3 )
				{
			    
				    usb.getOnsetSystem().writeLoggingMessage( "Readout complete: last data address read=" + (iBeginPtr - 64) +
						", current EOF address=" + lFilePtr + ", block count=" + iBlockCount );
					byte[] testArea = new byte[64];
				
					// show second-to-last full block
					int iBufferPtr = iAmountRead - 128;
					if ( iBufferPtr >= 64 )
					{
						System.arraycopy(xImage, iBufferPtr, testArea, 0, 64 );
						String logArea = OSwingUtilities.byteArrayToString(testArea, 64, 16 );
						usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Buffer address of this block=" + iBufferPtr );
						usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Second-to-last data block in partial read:\n" + logArea );
					}

					// show last full block
					if ( iBufferPtr >= 0 )
					{
						iBufferPtr = iBufferPtr + 64;
						System.arraycopy(xImage, iBufferPtr, testArea, 0, 64 );
						String logArea = OSwingUtilities.byteArrayToString(testArea, 64, 16 );
						usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Buffer address of this block=" + iBufferPtr );
						usb.getOnsetSystem().writeLoggingMessage(Level.FINER,  "Last data block in partial read:\n" + logArea );
					}
				
				}

				// set up sample and event parsing parameters
				int lEventOffset = 0;
				int iSensorIteration = 0;
				int iTotalBitsForIntervalEntry = 0;
			
				// One interval entry holds the bits of every enabled real channel. The first such
				// channel's bit width is the field tested for event and EOF markers.
				for ( int idx = 0; idx < logger.getChannels().size(); idx++ )
				{
					OChannel chan = logger.getChannels().get(idx);
					if ( chan.isEnabled() && chan.isReal() )
					{
						iTotalBitsForIntervalEntry += chan.getBitSize();
		
						if ( iSensorIteration == 0 )
						{
							lEventOffset = chan.getBitSize();
							iSensorIteration = 1;
						}
					}
				}

				int iEndCheck = 0;
			    readoutInfo.setEOFBitSize( 0 );
			
				if ( iSensorIteration != 0 && lEventOffset > 0 )
				{
					// the end marker has all lEventOffset sensor bits set
					iEndCheck = 1;

				    // This builds lEventOffset one-bits. For example, a width of 12 gives 0xFFF.
				    for (int iBit=0;iBit<lEventOffset-1;iBit++)
						iEndCheck = ( iEndCheck << 1 ) + 0x01;

					if ( lEventOffset > 0 )
					    // end marker is the sensor bits plus a 4-bit event code
					    readoutInfo.setEOFBitSize( lEventOffset + 4 );
				}

			    // determine bit offset from which to start
				long lDataBitOffsetFromFilePtr;
				// The scan starts at the previous EOF's position inside the buffer: 22*8 + 2 = 178 for
				// the example above. A first readout instead starts at the start of data.
				long lDataBitOffset = lDataBitOffsetFromFilePtr = byteAddress == 0 ? (long)(logger.getStartOfData() * 8) : iDataSize * 8 + bitOffset; 
				long lEOFBitOffset = readoutInfo.getEOFBitSize();

			    logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting EOF search at file data bit offset=" + ( lDataBitOffset + iFirstPtr * 8) +
			    		", buffer bit offset=" + lDataBitOffsetFromFilePtr + ", iBytesRead=" + iAmountRead );
				int iEventCode = -1;
				// Entries whose first field is not all ones are plain samples and are skipped whole.
				// An all-ones field marks an event, whose 4-bit code follows it.
				while ( lDataBitOffset < iAmountRead * 8 )
				{
					int iValue;
					try 
					{
						iValue = (int)OSample.longGetXBits(xImage, (int)lDataBitOffset, (byte)lEventOffset);
					}
					catch( Exception e ) 
					{
						this.usb.getOnsetSystem().writeLoggingMessage( Level.FINER, "Error when extracting sample data, message = " + e.getMessage() );
						break;
					}

				    logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Current data bit offset=" + lDataBitOffset +
				    		", iEndCheck=" + Integer.toHexString( iValue ) );

				    // A zero-width field would never advance the offset, so every position is then
				    // treated as an event.
				    if ( ( iValue != iEndCheck ) && ( lEventOffset != 0 ) )
				    {
				    	lDataBitOffset = lDataBitOffset + iTotalBitsForIntervalEntry;
				    	continue;
				    }

				    // determine why we have a match
				    try 
				    {
						iEventCode = (int)OSample.longGetXBits(xImage, (int)(lDataBitOffset + lEventOffset), (byte)4);
				        readoutInfo.setEventFlag( iEventCode, true );

						// Event code 15 is the EOF marker, and the offset is left pointing at its
						// start.
						if (iEventCode == 15)  // EOF event code
				        {
						    // we've found the EOF marker
			        		usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Found EOF event code at buffer bit location=" +
			        				(lDataBitOffset + lEventOffset ) );
						    break;
				        }

						// The second field to check is the next 4 bits (counted from event code start)
						// This is the number of data words for this date/time Event Code.
						int iWordCount = (byte)(int)OSample.longGetXBits(xImage, (int)(lDataBitOffset + lEventOffset + 4), (byte)4);

						// Calculate length of the whole entry
						// The Data lengths are in bytes, and will need to be converted to bits
					
						int iLength = iWordCount << 2;

						// Increment ptr past the Event Code entry
						lDataBitOffset = lDataBitOffset + ( lEventOffset + 8 + iLength );
				    }
				    catch( Exception e )
				    {
				        usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Searching for EOF went beyond end of buffer, lEOFBitOffset=" +
				        		lDataBitOffset + ", buffer size in bits=" + (xImage.length * 8 ) );
						// Running past the buffer counts as reaching the end of memory.
						lDataBitOffset = lFullBitSize;  // set this as if the loop ended
						break;
				    }

				}
			
				if ( iEventCode != 15 )
				{
			        // EOF not found
			        // If the EOF was not found in the buffer, but the logger has finished
				    // running and the amount we read from memory would have brought
				    // us to the end of memory (or within one sample length of the end
				    // of memory), then this is a full memory readout.
				    if (readoutInfo.isStopped() && ( ( lFilePtr * 8 ) > ( logger.getNativeMemorySize() * 8 - iTotalBitsForIntervalEntry )))
				    {
				        usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "No EOF was found, but memory was completely filled - continue processing..." );
				        lDataBitOffset = lFullBitSize;
				    }
				    else
				    {
				        usb.getOnsetSystem().writeLoggingMessage( "EOF not found in buffer - cannot continue - ptr=" +
				    	        lDataBitOffset + ", max memory bit address=" + lFullBitSize );
						messenger.setErrorCode( 1 );
						messenger.setTaskComplete();
				        return;
				    }
				}
				else
				{
					// add previous EOF address to bring the EOF into absolute, not relative, terms.
					// SUBTRACT out the extra part of the buffer we used to byte-align to previous EOF
					if ( byteAddress != 0 )
					    lDataBitOffset = lDataBitOffset + ( byteAddress * 8 + bitOffset - lDataBitOffsetFromFilePtr );
				}

				logger.getOnsetSystem().writeLoggingMessage( "New EOF bit address=" + lDataBitOffset + ", byte address=" +
						(lDataBitOffset/8) + ", bit offset in EOF byte=" + (lDataBitOffset%8) );
			    readoutInfo.setNewEOF( lDataBitOffset );
			
				// actual response length for a complete readout = adjustment for
				// alignment to previous address plus size of this log file
				int iResponseLength;
			
				if ( iEventCode == 15 )  // EOF Event Code
				{
				    // exact readout length of previous data plus size of this log file
				    iResponseLength = (int)( lDataBitOffset/8 - byteAddress + readoutInfo.getEOFBitSize() / 8 );
				    if ( readoutInfo.getEOFBitSize() % 8 > 0 )
				        iResponseLength++;
				}
				else
				    // the amount we've read is the real size of the memory in this case
				    iResponseLength = (int)(lDataBitOffset/8 - byteAddress );

		        // the logger hasn't logged anything since we last looked at it - this is an error!
				if ( lDataBitOffset == readoutInfo.getPreviousEOF() && !logger.isRunning() )
				{
				    readoutInfo.setErrorCode( OMessageLibrary.LOGGER_MEMORY_IS_FILLED );
				    messenger.setErrorCode( OMessageLibrary.LOGGER_MEMORY_IS_FILLED );
					messenger.setTaskComplete();
				    return;
				}

			
				// must set up loggerParameters before parsing
			
				SimpleDateFormat dateFormatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();

			
				// The channels and launch values must be set on the data set before the logger
				// parameters are built from it below.
				ODataSet dataSet = new ODataSet(logger.getChannels(), logger);

				// USERDATA HEADER
				dataSet.m_loggerImage = new OResponseData(65536);
				dataSet.setInterval(logger.getInterval());
				dataSet.setLastLaunchTime(logger.getLastLaunchTime());
				System.out.println("Last Launch:" + dateFormatter.format(logger.getLastLaunchTime().getTime()));
				Calendar firstSampleTime = (Calendar)logger.getLastLaunchTime().clone();
				// Continues the timeline one interval after the last sample of the previous readout. A
				// first readout instead uses the launch time plus the delay in seconds, with
				// milliseconds cleared.
				if (readoutInfo.getPreviousEOF() != 0)
					firstSampleTime.setTimeInMillis(readoutInfo.getLastSampleTime()+(int)(logger.getInterval()*1000));
				else
				{
					firstSampleTime.add(Calendar.MILLISECOND, logger.getDelay()*1000);
					firstSampleTime.clear(Calendar.MILLISECOND);
				}

				System.out.println("First Sample:" + dateFormatter.format(firstSampleTime.getTime()));
			
				dataSet.setFirstSampleTime(firstSampleTime);
				dataSet.setTZOffset(logger.getTZOffset());
				dataSet.setRawTZOffset(logger.getRawTZOffset());
				logger.setLoggerParameters(new OLogger.OLoggerParameters(dataSet, logger));

				// synchronize the loggerParams in each channel - WARNING - CHECK THE INTERVALS THAT HERE IT CHANGES THEM
				for (int i=0; i<dataSet.getChannels().size(); i++)
				{
					OChannel chan = dataSet.getChannels().get(i);
					chan.setFirstSampleTime(firstSampleTime);
					chan.setLoggerParameters(logger.getLoggerParameters());
					chan.setIntervals(logger.getIntervalCollection());		// warning - not true for partial reads
				}

				// if a dataset exists already we overwrite it, else we add a new one
				if (logger.getDataSet() != null) logger.setDataSet(0, dataSet);
				else { logger.addDataSet(dataSet); }

				try
				{
					// Only the bytes actually read are copied, starting at buffer index 0, which is
					// address iFirstPtr.
					System.arraycopy(xImage, 0, dataSet.m_loggerImage.m_byLoggerData, 0, iAmountRead);

					// THIS MAY NEED TO BECOME iAmountRead ?????
					dataSet.m_loggerImage.setResponseLength( iResponseLength );

				    dataSet.m_loggerImage.setBeginDataBlockAddress(iFirstPtr);
					dataSet.m_loggerImage.setBlocksReadFromBegin(iAmountRead/64);		// warning - not true for partial reads
				}
				catch (Exception e)
				{
					System.out.println("ERROR IN ARRAY COPY");
		            messenger.setErrorCode( 1 );
					messenger.setTaskComplete();
					return;
				}

				// A readout from address 0 parses everything. Otherwise parsing starts at the previous
				// EOF bit within the buffer, continuing from the stored last sample and event times.
				if ( byteAddress == 0 ) 
				{
					try 
					{
						logger.parseSensorData(dataSet, iAmountRead, messenger, true );
					}
					catch (Exception e ) 
					{
						System.out.println("ERROR IN FULL PARSE");
			            messenger.setErrorCode( 1 );
						messenger.setTaskComplete();
						return;
					}
				}
				else	// Note: this pulls partial data but replaces the dataset in the logger
				{
					try
					{
						usb.parsePartialData(logger.getDataSet(), readoutInfo.getLastSampleTime(), readoutInfo.getLastEventTime(), iDataSize * 8 + bitOffset, iAmountRead, messenger, true);
					}
					catch ( Exception e ) 
					{
						// A partial-parse failure reports error 1 but does not return, so the code
						// below still runs.
						System.out.println("ERROR IN PARTIAL PARSE");
			            messenger.setErrorCode( 1 );
						messenger.setTaskComplete();
					}
				}

				logger.getOnsetSystem().writeLoggingMessage("Timestamp of first Sample: " + dateFormatter.format( dataSet.getFirstSampleTime().getTime() ) );

				OChannel chan;
				// determine the maximum offset for any event offset (0 based)
				int iEvtMaxOffset = 0;
				int iSampleCount = -1;
	            double dCoercedOffset = 0f;

			    // dateTimeOfLatestEvent starts at the first sample and is moved
			    // to the time of the last real sample
			    Calendar dateTimeOfLatestEvent = (Calendar) dataSet.getFirstSampleTime().clone();

				logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Dumping the contents of the sample and event collections in the channels");

				for ( int idx = 0; idx < dataSet.getChannels().size(); idx++ )
				{
					chan = dataSet.getChannels().get(idx);
					if ( chan.isEnabled() && chan.isReal() )
					{
						// Type identifiers 9 and 10 are event or state channels. All other types are
						// sampled here.
						if ( chan.getChannelTypeIdentifier() != 10 &&
								chan.getChannelTypeIdentifier() != 9 )
						{
							logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " is an analog channel named " +
									chan.getLongDescription() );

							// Only the first sampled channel sets the sample count and the last sample
							// time. The others are assumed to match it.
							if ( iSampleCount == -1 ) 
							{
								// FOR NOW ALL ENABLED REAL CHANNELS HAVE SAME # SAMPLES
								iSampleCount = chan.getDataSampleCount();
					            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + idx + ", Number of Samples: " +
					            		iSampleCount );
							
								for (int i=0; i<iSampleCount; i++)
								{
					            	logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " Sample # " + i +
					            		" value = " + chan.getSensorData().getDataArray()[i] );
								}

								// This will be the last real sample time
								dateTimeOfLatestEvent.add( Calendar.MILLISECOND,
										(int)(((iSampleCount * dataSet.getInterval())-dataSet.getInterval()) *1000f) );
							
					            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + idx + ", Number of Samples: "
					            		+ iSampleCount );
					            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + idx +
					            		", Time of the last real sample: " + dateFormatter.format( dateTimeOfLatestEvent.getTime()));
							
							}	// WE ASSUME THAT ALL ANALOG CHANNELS HAVE THE SAME # OF SAMPLES
							else
					            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " has no samples");

						} else if ( chan.getChannelTypeIdentifier() == 10 ||
								chan.getChannelTypeIdentifier() == 9 ) {
							logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + " is an event/state channel named " +
									chan.getEventOrStateName() );

							for (int i = 0; i < chan.getTimeArray().length; i++) {
					            logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + idx + ", Event # " + i +
					            		", offset = " + chan.getTimeArray()[i] +
					            		", value = " + chan.getSensorData().getDataArray()[i] );
							}
						
				        	// Time offsets are taken as milliseconds from the first sample, and the
				        	// largest final offset is kept.
				        	if (chan.getTimeArray().length > 0 &&
				        			iEvtMaxOffset < (int)chan.getTimeArray()[chan.getTimeArray().length - 1])
				        		iEvtMaxOffset = (int)chan.getTimeArray()[chan.getTimeArray().length - 1];
						
						}
					}
				}
			
			    // the time of the last coerced event sample is relative
			    // to the first sample
		    
			    Calendar dateTimeOfLatestCoercedEventSample = (Calendar) dataSet.getFirstSampleTime().clone();
			    dateTimeOfLatestCoercedEventSample.add(Calendar.MILLISECOND, iEvtMaxOffset );

			
	            logger.getOnsetSystem().writeLoggingMessage("Time of the last coerced event sample: " +
	            		dateFormatter.format(dateTimeOfLatestCoercedEventSample.getTime()));

			    // now look at the non-coerced events
            
			    Calendar dateTimeOfLatestRealEventSample = (Calendar) dataSet.getFirstSampleTime().clone();
				for (int idx2 = 0; idx2 < dataSet.getEvents().size(); idx2++) {
					OEvent evt = dataSet.getEvents().get(idx2);
				
					// The stored Calendar object itself is kept, not a copy.
					if (dateTimeOfLatestRealEventSample.before(evt.getDateTime()))
						dateTimeOfLatestRealEventSample = evt.getDateTime();
				
				}

	            logger.getOnsetSystem().writeLoggingMessage("Time of the last real event sample: " +
	            		dateFormatter.format(dateTimeOfLatestRealEventSample.getTime()));

			    // select the latest of the coerced or real value
			
	            Calendar dateTimeOfLatestEventSample = dateTimeOfLatestRealEventSample.after(dateTimeOfLatestCoercedEventSample) ?
	            		dateTimeOfLatestRealEventSample : dateTimeOfLatestCoercedEventSample;
				
	            // The saved last event time is the latest of the coerced events, the real events and
	            // the last sample.
	            if (dateTimeOfLatestEvent.after(dateTimeOfLatestEventSample))
	            {
	            	dateTimeOfLatestEventSample = dateTimeOfLatestEvent;
	            }
            
	            logger.getOnsetSystem().writeLoggingMessage("setLastEventTime value will be milli's derived from: " +
	    	            		dateFormatter.format(dateTimeOfLatestEventSample.getTime()));
            
			    readoutInfo.setLastEventTime(dateTimeOfLatestEventSample.getTimeInMillis() );
	            logger.getOnsetSystem().writeLoggingMessage("setLastSampleTime value will be milli's derived from: " +
	            		dateFormatter.format(dateTimeOfLatestEvent.getTime()));

			    readoutInfo.setLastSampleTime(dateTimeOfLatestEvent.getTimeInMillis());
			
			    // a stopped logger either filled its memory (EOF within one entry of
			    // the end of memory) or was stopped before that
				if ( readoutInfo.isStopped() )
				{
				    // EOF within one entry of memory end means the logger stopped because memory was
				    // full (1019). Otherwise it was stopped earlier (2153).
				    if ( ( lFullBitSize - lDataBitOffset ) <= iTotalBitsForIntervalEntry )
				    {
					    readoutInfo.setErrorCode( OMessageLibrary.LOGGER_MEMORY_IS_FILLED );
					    messenger.setErrorCode( OMessageLibrary.LOGGER_MEMORY_IS_FILLED );
				    }
				    else
				    {
					    readoutInfo.setErrorCode( OMessageLibrary.LOGGER_STOPPED_NOT_RUNNING );
					    messenger.setErrorCode( OMessageLibrary.LOGGER_STOPPED_NOT_RUNNING );
				    }
				}
				else {
					messenger.setErrorCode( 0 );
				}

		    	messenger.setTaskComplete();
				return;
			}   
						
							
		}

	//***********************************************************************************
	// Data retrieval thread
	//***********************************************************************************
	public static class OReadout extends Thread
	{
		private OLogger logger = null;
	
		//This thread reports progress, errors and completion through here
		private	OMessenger messenger = null;
		private OLoggerUSB usbLogger;
	
		/**Datastore - receives the logger image read by this thread*/	
		private ODataSet dataSet;
		protected OReadout( final OLoggerUSB usbLogger,final OMessenger messenger,final ODataSet dataSet,final OLogger logger)
		{
			super();
			this.usbLogger = usbLogger;
			this.messenger = messenger;		//Receives progress on the task
			this.dataSet = dataSet;	//Written to by this thread for the logger image
			this.logger = logger;
		}
	
		//thread entry
		@Override
		public void run()
		{
			// start is -1 so the first while test always passes and the first pass reads one block
			// more than end. With end = 9, count = 9 - (-1) = 10 blocks.
			int 	pos = 0, ptr = 0, retry = 0,  
			start = -1, eof=0, lastpct = -1;
			boolean once = true; //once = first time executed (before readout)
		
			// Cleared first so a run that finishes without error reports code 0.
			messenger.setErrorCode(0);

			//As a session log entry
			this.logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));

			//Check if an image already exists
			if( null != dataSet.getLoggerImage())
			{
				messenger.setPercentComplete(0);
				// An existing image is never overwritten. The task is still marked complete so
				// anything waiting on the messenger is released.
				messenger.setErrorCode(OMessageLibrary.READOUT_MEMORY_ALREADY_ALLOCATED);
				messenger.setTaskComplete();
				return;
			}
		
			//Sets up the logger image in preparation for readout
			dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());	

			try
			{
				//Must be at least 1, and stays below the last block of native memory
				int end = Math.min(usbLogger.getCurrentEOFBlock()+1, logger.getNativeMemorySize()/usbLogger.getBlockSize()-1);
			
				new DecimalFormat("####.000000");
			
				//Loop until no more data available
				while( end != start )
				{
					// After the first pass this covers only the blocks that appeared since the last
					// check.
					int count = end - start;	//Blocks to read on this pass
					start = end;	//Saves block location of current end of data
				
					if(once)
					{
						//First pass sets the byte count used for progress
						once = false;
						// The progress total is in bytes. For example, 10 blocks of 64 bytes gives
						// 640.
						eof = count*usbLogger.getBlockSize();
						this.logger.getOnsetSystem().writeLoggingMessage("Current EOF = " + eof);
					}
				
					// ptr, not block, gives the address to read, so block only counts how many reads
					// this pass makes.
					for( int block = 1; block <= count; block++ )
					{
						boolean succ=false;
					
						/**@01 - READ THE BLOCK AT THE CURRENT POSITION*/
						if( succ = usbLogger.executeREADCommand( ptr ) )
						{
							//read the block again through the coupler
							if( usbLogger.hasCoupler() )
							{
								// With a coupler, the success of the whole read depends on the re-read
								// result.
								succ =  usbLogger.executeReRead( ptr, logger.m_byResponse, usbLogger.getOConnect().getDataSize() );
							}
						}
					
						/**@02 - DATA SET TO CALLING THREAD*/
						if( succ )
						{
							final int uiLength = usbLogger.getOConnect().getDataSize();

							/**@03 - WRITE DATA INTO BUFFER*/						
						
							//Data is at offset 0
							System.arraycopy( logger.m_byResponse, 0, dataSet.m_loggerImage.m_byLoggerData, ptr, uiLength);
							ptr += uiLength;
							dataSet.m_loggerImage.setResponseLength( dataSet.m_loggerImage.getResponseLength( ) + uiLength );
						
							//Callback and completion status - requires float division
							double pct = ((double)ptr/eof*100.0);
							// Progress is reported only when the rounded percentage rises, so each
							// value is sent once.
							if( (int)Math.round(pct) > lastpct )
							{
								messenger.setPercentComplete((int)Math.round(pct));
								//As a session log entry
								this.logger.getOnsetSystem().writeLoggingMessage((int)Math.round(pct)+"% complete");
								lastpct = (int)Math.round(pct);
							}
						
							//For thread
							pos++;

							/**@04 - CHECK FOR STOP*/
							if ( messenger.getWorkerQuit())//Check if user stopped processing
							{
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}

							// Skipped when the user quits, because that path returns first.
							messenger.updateUIRead(ptr, eof );
						}	//end if(success)
						else
						{
							// Undoing the increment repeats the same block. ptr is not advanced on a
							// failed read.
							block--;	//retry the same block
							retry++;
							//As a session log entry
							this.logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = " + pos + ", retry # "+retry );
						}
					}//end for READ
				
					//Re-check the end of data
					end = Math.min(usbLogger.getCurrentEOFBlock()+1, logger.getNativeMemorySize()/usbLogger.getBlockSize()-1);
					if( end != start )
					{
	                    // The new total is rounded up to a whole block. A pointer of 1000 with 64-byte
	                    // blocks gives 1001, which rounds up to 1024.
	                    eof = usbLogger.getDatafilePtr()+1;
	            		if(eof%usbLogger.getBlockSize()>0) eof += (usbLogger.getBlockSize()-(eof%usbLogger.getBlockSize()));
		            	this.logger.getOnsetSystem().writeLoggingMessage("New Current EOF = " + eof);
					}

				}//end while eof
			}//end try
			catch( Exception e )
			{
				// Any failure during the read ends the task with error 2013 and no parse.
				e.printStackTrace();
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
				messenger.setTaskComplete();
				return;
			}
		
			// Checked again here so a quit request stops the task before parsing.
			if ( messenger.getWorkerQuit())//Check if user stopped process
			{
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}

			//Examine unparsed data and fill table/packet
			try
			{
				//Returns number of elements parsed
				int i = usbLogger.parseSensorData(dataSet, ptr, messenger);
				//As a session log entry
				this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + i );
			}
			catch (OException e )
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(e.getStatus());
				messenger.setTaskComplete();
				return;
			}

			// The status bits are cleared only after a successful parse.
			logger.clearLoggerStatusBits();	//Clear DTF read bits
			messenger.setTaskComplete();
		}	//end run
	
	}

	//relaunch command manager class
	public static class RelaunchCommandManager {
		private OLogger logger;
		private int commandPosition;
		private byte[] buffer;
		private int commandCountPosition;
	
		public RelaunchCommandManager(OLogger logger, int commandPosition, byte[] buffer, int commandCountPosition){
			this.setLogger(logger);
			this.setCommandPosition (commandPosition);
			this.setBuffer(buffer);
			this.setCommandCountPosition(commandCountPosition);
		}

		/**
		 * Appends the 8 bytes of the logger's current command at commandPosition, advances the
		 * position by 8 and increments the count byte. Returns false when the position is -1, which
		 * leaves the buffer unchanged. The buffer needs 8 free bytes at the position, otherwise
		 * arraycopy throws.
		 */
		protected boolean copyCommandToRelaunchBuffer()
		{
			//Appends the current 8-byte command and bumps the command count.
			//Must be while m_byCommand is valid	
		
			if(this.getCommandPosition() != -1)
			{
				System.arraycopy(this.getLogger().m_byCommand, 0, this.getBuffer(), this.getCommandPosition(), 8);
				this.setCommandPosition(this.getCommandPosition() + 8);
				// The count is stored in one byte and wraps after 127.
				this.getBuffer()[this.getCommandCountPosition()]++;
			}
			else
			{
				return false;
			}
		
			return true;
		}
	
		//getters/setters
		public OLogger getLogger() {
			return logger;
		}

		public void setLogger(OLogger logger) {
			this.logger = logger;
		}


		public int getCommandPosition() {
			return commandPosition;
		}


		public void setCommandPosition(int n) {
			this.commandPosition = n;
		}


		public byte[] getBuffer() {
			return buffer;
		}


		public void setBuffer(byte[] buffer) {
			this.buffer = buffer;
		}


		public int getCommandCountPosition() {
			return commandCountPosition;
		}


		public void setCommandCountPosition(int commandCountPosition) {
			this.commandCountPosition = commandCountPosition;
		}
	
	
	}

	/**
	 * One entry of the tag table. It holds a 16-bit tag code, a value type ID, and an address, size,
	 * data or child entry depending on which constructor built it.
	 */
	public class TagTable
	{
		int tagValue, classType;
		private int size, address;
		private byte[] data;
		private OLoggerUSB.TagTable childReference;
    
		//Value descriptors
		protected static final int TYPEIDInt8 = 1;
		/**
		 * Value type IDs stored in classType, numbered 1 to 10.
		 */
		protected static final int TYPEIDInt16 = 2;
		protected static final int TYPEIDInt32 = 3;
		protected static final int TYPEIDString = 4;
		protected static final int TYPEIDDateTime = 5;
		protected static final int TYPEIDBoolean = 6;
		protected static final int TYPEIDDouble = 7;
		protected static final int TYPEIDNAN = 8;
		protected static final int TYPEIDFloat32 = 9;
		protected static final int TYPEIDByteStream = 10;

		/**
		 * Tag codes occupy the 0x88xx range. Codes not listed here are simply not defined.
		 */
		protected static final int TAG_USB_VID = 0x8801;
		protected static final int TAG_USB_PID = 0x8802;
		protected static final int TAG_USB_VERSION = 0x8803;
		protected static final int TAG_USB_MFG = 0x8804;
		protected static final int TAG_USB_PRODUCT = 0x8805;
		protected static final int TAG_USB_SERIAL = 0x8806;
		protected static final int TAG_START_TIME = 0x8807;
		protected static final int TAG_INTERVAL = 0x8808;
		protected static final int TAG_DELAY = 0x8809;
		protected static final int TAG_DESCRIPTION = 0x880A;
		protected static final int TAG_ENABLED = 0x880B;
		protected static final int TAG_SELECTED = 0x880C;
		protected static final int TAG_START_OF_DATA = 0x880D;
		protected static final int TAG_LAUNCH_COUNT = 0x880E;
		protected static final int TAG_CREATION_DATE = 0x880F;
		protected static final int TAG_GROUP_END = 0x8811;
		protected static final int TAG_START_TZ_OFFSET = 0x8812;
		protected static final int TAG_START_TZ_IS_DST = 0x8813;
		protected static final int TAG_START_TZ_STRING = 0x8814;
		protected static final int TAG_EVENT_CHANNEL = 0x8815;
		protected static final int TAG_CHANNEL = 0x8816;
		protected static final int TAG_GROUP_INDEX = 0x8817;
		protected static final int TAG_PROPERTY = 0x8818;
		protected static final int TAG_EVENT_VALUE = 0x8819;
		protected static final int TAG_ATTACHMENT = 0x881A;
		protected static final int TAG_DTF_BEHAVIOR = 0x881B;
		protected static final int TAG_DTF_VERSION = 0x881C;
		protected static final int TAG_END_OF_HEADER = 0x881D;
		protected static final int TAG_START_BATTERY = 0x881E;
		protected static final int TAG_DEVICE_SIZE = 0x881F;
		protected static final int TAG_ATTACHMENT_NAME = 0x8820;
		protected static final int TAG_UNIT = 0x8821;
	    protected static final int TAG_SHUTTLE_INFO = 0x8822;
	    protected static final int TAG_LOCKOUT_LOW = 0x8823;
	    protected static final int TAG_LOCKOUT_HIGH = 0x8824;
	    protected static final int TAG_ALARM_HIGH = 0x8825;
	    protected static final int TAG_ALARM_LOW = 0x8826;
	    protected static final int TAG_ALARM_STYLE = 0x8827;
	    protected static final int TAG_INTERVAL_GROUP = 0x8828;
	    protected static final int TAG_POINTS = 0x8829;
	    protected static final int TAG_OBJECT_ID = 0x882A;
	    protected static final int TAG_ALARM_LOW_REAL = 0x882B;
	    protected static final int TAG_ALARM_HIGH_REAL = 0x882C;
 
	    /**
	     * Calibration-related tag codes.
	     */
	    protected static final int TAG_EEPROM = 0x8830;
	    protected static final int TAG_CHANNEL_CALIB = 0x8831;
	    protected static final int TAG_CRYSTAL_CALIB = 0x8832;
	    protected static final int TAG_CALIBRATION_DATE = 0x8833;

	    protected static final int TAG_LAUNCHER = 0x8834;
	    protected static final int TAG_RELAUNCH_COMMANDS = 0x8835;
	    protected static final int TAG_LINEAR_SCALE_X0 = 0x8836;
	    protected static final int TAG_LINEAR_SCALE_X1 = 0x8837;
	    protected static final int TAG_LINEAR_SCALE_Y0 = 0x8838;
	    protected static final int TAG_LINEAR_SCALE_Y1 = 0x8839;
	    protected static final int TAG_ROUNDING = 0x883A;
	    protected static final int TAG_USERNAME = 0x883B;

		/**
		 * Tag codes for readout, status and shuttle values.
		 */
		protected static final int TAG_OSER_READOUT_EVENT = 0x8840;
		protected static final int TAG_DATAFILE_POINTER = 0x8841;
		protected static final int TAG_DATAFILE_USED = 0x8842;
		protected static final int TAG_LOGGER_SERIAL = 0x8843;
		protected static final int TAG_SHUTTLE_CLOCK = 0x8844;
		protected static final int TAG_LOGGER_CLOCK = 0x8845;
		protected static final int TAG_LOGGER_BATTERY = 0x8848;
		protected static final int TAG_SHUTTLE_MAIN_BATT = 0x8849;
		protected static final int TAG_OSER_LAUNCH_EVENT = 0x884A;
		protected static final int TAG_OSER_STATUS_EVENT = 0x884B;
		protected static final int TAG_OSER_DATAFILE_POS = 0x884C;
		protected static final int TAG_OSER_LOGGER_MODE = 0x884D;
		protected static final int TAG_USB_READOUT_EVENT = 0x884E;
		protected static final int TAG_START_OF_INDEX = 0x884F;
		protected static final int TAG_SHUTTLE_BACKUP_BATT = 0x8850;
		protected static final int TAG_SHUTTLE_TEMP = 0x8851;
		protected static final int TAG_OSER_LOGGER_MODEL = 0x8852;
		protected static final int TAG_PREV_READOUT_TOTAL = 0x8853;
		protected static final int TAG_START_BACKUP_BATTERY = 0x8854;
		protected static final int TAG_BANK_NUMBER = 0x8855;
		protected static final int TAG_LOGGER_STATUS = 0x8856;
		protected static final int TAG_LOGGER_READOUT_EVENT = 0x8857;

		protected static final int TAG_ACCEL_CALIB = 0x8858;
		protected static final int TAG_GAIN = 0x8859;
		protected static final int TAG_INTERVAL_DIVISOR = 0x885A;
		protected static final int TAG_PHASE_CALIB = 0x885B;
		protected static final int TAG_RELAY_NORMALLY_CLOSED = 0x885C;
		protected static final int TAG_KEEP_RELAY_TRIPPED = 0x885D;
		protected static final int TAG_RELAY_ON_LOW_BATT = 0x885E;
		protected static final int TAG_DISPLAY_METRIC = 0x885F;
		protected static final int TAG_EEPROM_SERIAL_STRING = 0x8860;
		protected static final int TAG_SAMPLE_INTERVAL = 0x8861;
		protected static final int TAG_TRIGGER_THRESHOLD = 0x8862;
		protected static final int TAG_WRAP = 0x8863;
	
		/**
		 * Tag codes for the DA series entries.
		 */
		protected static final int TAG_DA_DATA = 0x8864;
		protected static final int TAG_DA_ID = 0x8865;
		protected static final int TAG_DA_RAW_SERIES = 0x8866;
		protected static final int TAG_DA_SERIAL = 0x8867;
		protected static final int TAG_DA_SUB_SERIAL = 0x8868;
		protected static final int TAG_DA_VERSION = 0x8869;
		protected static final int TAG_DA_SERIES_NAME = 0x886A;
		protected static final int TAG_DA_PARAMS = 0x886B;
		protected static final int TAG_DA_SERIES_NOTES = 0x886C;
		protected static final int TAG_WATER_DENSITY = 0x886D;
		protected static final int TAG_WATER_TEMP = 0x886E;
		protected static final int TAG_TEMPERATURE_TRIM = 0x886F;
	
		/**
		 * Tag codes for the filter series entries.
		 */
		protected static final int TAG_FILTER_DATA = 0x8870;
		protected static final int TAG_FILTER_RAW_SERIES = 0x8871;
		protected static final int TAG_FILTER_SERIAL = 0x8872;
		protected static final int TAG_FILTER_SUB_SERIAL = 0x8873;
		protected static final int TAG_FILTER_SOURCE = 0x8874;
		protected static final int TAG_FILTER_PROPERTY = 0x8875;
		protected static final int TAG_FILTER_SERIES_NAME = 0x8876;
		protected static final int TAG_FILTER_TYPE = 0x8877;
		protected static final int TAG_FILTER_MULTIPLIER = 0x8878;
		protected static final int TAG_FILTER_BASE_INTERVAL = 0x8879;

		/**
		 * Tag codes for EEPROM and firmware identification.
		 */
		protected static final int TAG_EEPROM_ID = 0x887A;
		protected static final int TAG_EEPROM_REV = 0x887B;
		protected static final int TAG_DEVICE_FW_ID = 0x887C;		
		protected static final int TAG_DEVICE_FW_MINOR = 0x887D;		
		protected static final int TAG_RESERVED = 0x887E;
		protected static final int TAG_START_OF_EEDATA = 0x887F;
	
		protected static final int TAG_CHANNEL_BITSIZE = 0x8890;
	
		protected static final int TAG_STOP_TIME = 0x8891;
		protected static final int TAG_STOP_BTN = 0x8892;
		protected static final int TAG_STEALTH_MODE = 0x8893;
	
		protected static final int TAG_PULSE_LOCKOUT = 0x8894;
		protected static final int TAG_CHANNEL_EVENT_NAME = 0x8895;
		protected static final int TAG_CHANNEL_OPEN_NAME = 0x8896;
		protected static final int TAG_CHANNEL_CLOSED_NAME = 0x8897;
		protected static final int TAG_CHANNEL_RUNTIME_NAME = 0x8898;
		protected static final int TAG_CHANNEL_RUNTIME_UNITS = 0x8899;
		protected static final int TAG_CHANNEL_UNITS_DESCRIPTION = 0x889A;
		protected static final int TAG_CHANNEL_DEVICE_TYPE = 0x889B;
		protected static final int TAG_CHANNEL_SCALING_SELECTOR = 0x889C;
		protected static final int TAG_LOCKOUT_TIME = 0x889D;
		protected static final int TAG_LOCKOUT_MAP = 0x889E;
		protected static final int TAG_MAX_PULSE_FREQUENCY = 0x889F;
	
		/**
		 * Tag codes for hardware version, display and power settings.
		 */
		protected static final int TAG_BHW_VERSION = 0x88A0;
		protected static final int TAG_UNIT_SCALE_TEXT = 0x88A1;
		protected static final int TAG_LCD_TOU_MODE = 0x88A2;
		protected static final int TAG_STATE_POWER_SAVE_MODE = 0x88A3;
		protected static final int TAG_STATE_CALIBRATION_OPTION = 0x88A4;
		protected static final int TAG_LOCKOUT_TIME32 = 0x88A5;
	
		protected static final int TAG_LCD_SCALE = 0x88A6;
		/**
		 * Tag codes for Steinhart-Hart coefficients and resistance.
		 */
		protected static final int TAG_STEINHART_HART_A = 0x88A7;
		protected static final int TAG_STEINHART_HART_B = 0x88A8;
		protected static final int TAG_STEINHART_HART_C = 0x88A9;
		protected static final int TAG_STEINHART_HART_D = 0x88AA;
		protected static final int TAG_STEINHART_HART_OHMS = 0x88AB;

		protected static final int TAG_MIN_MAX_AVG_STDDEV = 0x88B0;

		/**
		 * Tag codes for button and alarm behaviour.
		 */
		protected static final int TAG_BTN_RESTART = 0x88B1;
		protected static final int TAG_ALARM_HYSTERESIS_MODE = 0x88B2;
		protected static final int TAG_MAINTAIN_ALARM_MODE = 0x88B3;
		protected static final int TAG_ALARM_BURST_MODE = 0x88B4;

		//Group values
		protected static final int TAG_GROUP_START = 0x8888;

		//End of both block and index
		protected static final int TAG_END = 0xffff;

	
		/**
		 * Tag and type only. The first argument is not stored, and address, size and data keep their
		 * defaults of 0 and null.
		 */
		public TagTable(final int tag, final int type)
		{
			this(OLoggerUSB.this, tag, type);
		}

		public TagTable(final OLoggerUSB tableType, final int tag, final int type)
		{
			this.tagValue = tag;
			this.classType = type;
			this.setChildReference(null);
		}

		/**
		 * Same as the tag-and-type form but also records an address.
		 */
		public TagTable(final OLoggerUSB usb, final int nValue, final int nType, final int i)
		{
			this.tagValue = nValue;
			this.classType = nType;
			this.setAddress(i);
			this.setChildReference(null);
		}

		/**
		 * Group form: size is set to 0 and the given entry is linked as the child.
		 */
		public TagTable(final OLoggerUSB usb, final int nValue, final int nType, final OLoggerUSB.TagTable tt)
		{
			this.tagValue = nValue;
			this.classType = nType;
			//Only groups have size
			this.setSize(0);
		
			this.setChildReference(tt);
		}

	
		public int getClassType() {
			return classType;
		}


		public void setClassType(int classType) {
			this.classType = classType;
		}


		public int getTagValue() {
			return tagValue;
		}


		public void setTagValue(int tagValue) {
			this.tagValue = tagValue;
		}


		public int getSize() {
			return size;
		}


		public void setSize(int size) {
			this.size = size;
		}


		public byte[] getData() {
			return data;
		}


		public void setData(byte[] data) {
			this.data = data;
		}


		public int getAddress() {
			return address;
		}


		public void setAddress(int address) {
			this.address = address;
		}


		public OLoggerUSB.TagTable getChildReference() {
			return childReference;
		}


		public void setChildReference(OLoggerUSB.TagTable childReference) {
			this.childReference = childReference;
		}
	}
}
