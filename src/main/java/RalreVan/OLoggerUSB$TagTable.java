package RalreVan;

/**
 * One entry of the tag table. It holds a 16-bit tag code, a value type ID, and an address, size,
 * data or child entry depending on which constructor built it.
 */
public class OLoggerUSB$TagTable
{
	int tagValue, classType;
	private int size, address;
	private byte[] data;
	private OLoggerUSB$TagTable childReference;
    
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
	public OLoggerUSB$TagTable(final OLoggerUSB tableType, final int tag, final int type)
	{
		this.tagValue = tag;
		this.classType = type;
		this.setChildReference(null);
	}

	/**
	 * Same as the tag-and-type form but also records an address.
	 */
	public OLoggerUSB$TagTable(final OLoggerUSB usb, final int nValue, final int nType, final int i)
	{
		this.tagValue = nValue;
		this.classType = nType;
		this.setAddress(i);
		this.setChildReference(null);
	}

	/**
	 * Group form: size is set to 0 and the given entry is linked as the child.
	 */
	public OLoggerUSB$TagTable(final OLoggerUSB usb, final int nValue, final int nType, final OLoggerUSB$TagTable tt)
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


	public OLoggerUSB$TagTable getChildReference() {
		return childReference;
	}


	public void setChildReference(OLoggerUSB$TagTable childReference) {
		this.childReference = childReference;
	}
}
