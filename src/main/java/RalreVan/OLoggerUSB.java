package RalreVan;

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
        initialize(system, device);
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

}
