package RalreVan;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * Holds one data logger alarm as an 18-byte record for the device, with the decoded fields as
 * instance variables.
 */
public class AlarmItem {
	// check types for data logger alarms
	public final static byte GREATER_THAN_UPPER_BOUND = 1;
	public final static byte LESS_THAN_LOWER_BOUND = 2;
	public final static byte OUTSIDE_RANGE = 3;
	public final static byte CHECK_FLAG = 4;

	// action codes for alarms

	public final static short NO_ACTION_FOR_ALARM = 0;
	public final static short SEND_TEXT_MESSAGE = 1;
	public final static short CLOSE_RELAY = 2;
	public final static short OPEN_RELAY = 4;
	public final static short TOGGLE_RELAY = 8;
	public final static short PULSE_RELAY = 16;
	public final static short CONTACT_HOST = 32;
	public final static short SET_FLAG = 64;
	public final static short CLEAR_FLAG = 128;
	public final static short ACTIVATE_RELAY = 256;
	public final static short DEACTIVATE_RELAY = 512;
	

	// alarm number
	private int alarmNumber;
	private int slotNumber;
	private int lowLimit;
	private int highLimit;
	private int serialNumber; // device serial number to check
	private int sensorType; // sensor type of the slot
	private int alarmEnabled, checkType, setActionCode, clearActionCode,
			hysteresisCount, flagNumber;

	/**
	 * Fixed 18-byte wire layout: slot, low limit (2), high limit (2), serial (4), sensor type,
	 * enabled, check type, set action (2), clear action (2), hysteresis, flag number.
	 */
	private byte[] loggerAlarmsBuffer = new byte[18];

	private SensorItem alarmSensor;

	/**
	 * Becomes true only once an 18-byte record has been decoded or setIsValid is called;
	 * getLoggerAlarmsArray returns null until then.
	 */
	private boolean valid = false;

	// when set, the displayed limits are converted from SI to US units
	private boolean useUSUnits = false;

	protected static ResourceBundle olmessageBundle = ResourceBundle
			.getBundle("RalreVan/OLMessage");

	/**
	 * @param slotAlarms
	 * @param s
	 * @param alarm
	 */
	public AlarmItem(byte[] slotAlarms, SensorItem s, int alarm) {

		// A null or short array leaves every field at its default and the item invalid.
		setLoggerAlarmsArray(slotAlarms);
		alarmSensor = s;
		alarmNumber = alarm;
	}

	/**
	 * Provides a string with the text description of the alarm information
	 * maintained by this object.
	 * 
	 * @return String
	 */
	public String toString() {
		DecimalFormat df;
		String alrmStr, sActStr, cActStr, displayUnit;
		OMeasurementH21 om = alarmSensor.getMeasurementObject();
		
		displayUnit = om.getCurrentDisplayFormat();
		df = new DecimalFormat(displayUnit);

		// build alarm string from check codes
		int[] val = new int[1];

		// When the transfer function is not positive, a larger raw value means a smaller reading,
		// so the greater and less wording swaps and the range ends swap over.
		if (om.isXferPositive()) {
			switch (checkType) {
			case GREATER_THAN_UPPER_BOUND:
				val[0] = highLimit;
				// Xfer takes the raw limit in a one-element array and returns it in display units.
				double d1 = om.Xfer(val);
				if (useUSUnits)
					d1 = this.convertSItoUS(d1);
				alrmStr = MessageFormat.format(olmessageBundle
						.getString("greater.than.0.1"), new Object[] {
						(df.format(d1)), (om.getCurrentUnit()) });
				break;
			case LESS_THAN_LOWER_BOUND:
				val[0] = lowLimit;
				double d2 = om.Xfer(val);
				if (useUSUnits)
					d2 = this.convertSItoUS(d2);
				alrmStr = MessageFormat.format(olmessageBundle
						.getString("less.than.0.1"), new Object[] {
						(df.format(d2)), (om.getCurrentUnit()) });
				break;
			case OUTSIDE_RANGE:
				val[0] = highLimit;
				double d3 = om.Xfer(val);
				if (useUSUnits)
					d3 = this.convertSItoUS(d3);
				val[0] = lowLimit;
				double d4 = om.Xfer(val);
				if (useUSUnits)
					d4 = this.convertSItoUS(d4);
				// For positive transfer the low limit (d4) is shown first, then the high limit
				// (d3).
				alrmStr = MessageFormat.format(olmessageBundle
						.getString("outside.range.0.1.2"), new Object[] {
						(df.format(d4)), (df.format(d3)),
						(om.getCurrentUnit()) });
				break;

			default:
				alrmStr = olmessageBundle.getString("unknown.check");
				break;
			}

		} else {
			switch (checkType) {
			case GREATER_THAN_UPPER_BOUND:
				val[0] = highLimit;
				double d1 = om.Xfer(val);
				if (useUSUnits)
					d1 = this.convertSItoUS(d1);
				alrmStr = MessageFormat.format(olmessageBundle
						.getString("less.than.0.1"), new Object[] {
						(df.format(d1)), (om.getCurrentUnit()) });
				break;
			case LESS_THAN_LOWER_BOUND:
				val[0] = lowLimit;
				double d2 = om.Xfer(val);
				if (useUSUnits)
					d2 = this.convertSItoUS(d2);
				alrmStr = MessageFormat.format(olmessageBundle
						.getString("greater.than.0.1"), new Object[] {
						(df.format(d2)), (om.getCurrentUnit()) });
				break;
			case OUTSIDE_RANGE:
				val[0] = highLimit;
				double d3 = om.Xfer(val);
				if (useUSUnits)
					d3 = this.convertSItoUS(d3);
				val[0] = lowLimit;
				double d4 = om.Xfer(val);
				if (useUSUnits)
					d4 = this.convertSItoUS(d4);
				// With a negative transfer the high raw limit maps to the smaller reading, so d3
				// is shown first here.
				alrmStr = MessageFormat.format(olmessageBundle
						.getString("outside.range.0.1.2"), new Object[] {
						(df.format(d3)), (df.format(d4)),
						(om.getCurrentUnit()) });
				break;

			default:
				alrmStr = olmessageBundle.getString("unknown.check");
				break;
			}
		}

		// build set and clear action strings
		switch (setActionCode) {
		case CLOSE_RELAY:
			sActStr = olmessageBundle.getString("close.relay");
			break;
		case OPEN_RELAY:
			sActStr = olmessageBundle.getString("open.relay");
			break;
		case TOGGLE_RELAY:
			sActStr = olmessageBundle.getString("toggle.relay");
			break;
		case PULSE_RELAY:
			sActStr = olmessageBundle.getString("pulse.relay");
			break;
		case ACTIVATE_RELAY:
			sActStr = olmessageBundle.getString("activate.relay");
			break;
		case DEACTIVATE_RELAY:
			sActStr = olmessageBundle.getString("deactivate.relay");
			break;
		default:
			sActStr = "";
			break;
		}

		// build clear action strings
		switch (clearActionCode) {
		case CLOSE_RELAY:
			cActStr = olmessageBundle.getString("close.relay");
			break;
		case OPEN_RELAY:
			cActStr = olmessageBundle.getString("open.relay");
			break;
		case TOGGLE_RELAY:
			cActStr = olmessageBundle.getString("toggle.relay");
			break;
		case PULSE_RELAY:
			cActStr = olmessageBundle.getString("pulse.relay");
			break;
		case ACTIVATE_RELAY:
			cActStr = olmessageBundle.getString("activate.relay");
			break;
		case DEACTIVATE_RELAY:
			cActStr = olmessageBundle.getString("deactivate.relay");
			break;
		default:
			cActStr = "";
			break;
		}

		// Each suffix is added only when non-empty, or for hysteresis when the count is positive.
		alrmStr += (sActStr.length() > 0) ? MessageFormat.format(olmessageBundle
				.getString("set.0"), new Object[] { sActStr }) : "";
		alrmStr += (cActStr.length() > 0) ? MessageFormat.format(olmessageBundle
				.getString("clear.0"), new Object[] { cActStr }) : "";
		alrmStr += (hysteresisCount > 0) ? MessageFormat.format(olmessageBundle
				.getString("hys.0"), new Object[] { String
				.valueOf(hysteresisCount) }) : "";

		return alrmStr;
	}

	/**
	 * @return Returns the alarmNumber.
	 */
	public int getAlarmNumber() {
		return alarmNumber;
	}

	/**
	 * @return Returns the slotNumber.
	 */
	public int getSlotNumber() {
		return slotNumber;
	}

	/**
	 * @return Returns the lowLimit.
	 */
	public int getLowLimit() {
		return lowLimit;
	}

	/**
	 * @return Returns the highLimit.
	 */
	public int getHighLimit() {
		return highLimit;
	}

	/**
	 * @return Returns the serialNumber.
	 */
	public int getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return Returns the sensorType.
	 */
	public int getSensorType() {
		return sensorType;
	}

	/**
	 * @return Returns the alarmEnabled.
	 */
	public int getAlarmEnabled() {
		return alarmEnabled;
	}

	/**
	 * @return Returns the checkType.
	 */
	public int getCheckType() {
		return checkType;
	}

	/**
	 * @return Returns the setActionCode.
	 */
	public int getSetActionCode() {
		return setActionCode;
	}

	/**
	 * @return Returns the clearActionCode.
	 */
	public int getClearActionCode() {
		return clearActionCode;
	}

	/**
	 * @return Returns the hysteresisCount.
	 */
	public int getHysteresisCount() {
		return hysteresisCount;
	}

	/**
	 * @return Returns the flagNumber.
	 */
	public int getFlagNumber() {
		return flagNumber;
	}

	/************************
	 * pack data array in correct order for unit download
	 * 
	 * @return the packed array, or null if not valid
	 */
	public byte[] getLoggerAlarmsArray() {

		// Writes the fields into the shared buffer and returns that same array, so a later call
		// overwrites what an earlier caller holds.
		if (!isValid())
			return (null);

		loggerAlarmsBuffer[0] = (byte) slotNumber;

		// Multi-byte fields are big-endian; only the low 16 bits of each limit and action code are
		// sent.
		loggerAlarmsBuffer[1] = (byte) (lowLimit >>> 8);
		loggerAlarmsBuffer[2] = (byte) (lowLimit);

		loggerAlarmsBuffer[3] = (byte) (highLimit >>> 8);
		loggerAlarmsBuffer[4] = (byte) (highLimit);

		loggerAlarmsBuffer[5] = (byte) (serialNumber >>> 24);
		loggerAlarmsBuffer[6] = (byte) (serialNumber >>> 16);
		loggerAlarmsBuffer[7] = (byte) (serialNumber >>> 8);
		loggerAlarmsBuffer[8] = (byte) (serialNumber);

		// sensorType is written here but setLoggerAlarmsArray does not read it back from byte 9.
		loggerAlarmsBuffer[9] = (byte) (sensorType);

		loggerAlarmsBuffer[10] = (byte) (alarmEnabled);

		loggerAlarmsBuffer[11] = (byte) checkType;

		loggerAlarmsBuffer[12] = (byte) (setActionCode >>> 8);
		loggerAlarmsBuffer[13] = (byte) (setActionCode);

		loggerAlarmsBuffer[14] = (byte) (clearActionCode >>> 8);
		loggerAlarmsBuffer[15] = (byte) (clearActionCode);

		loggerAlarmsBuffer[16] = (byte) (hysteresisCount);

		loggerAlarmsBuffer[17] = (byte) flagNumber;

		return loggerAlarmsBuffer;
	}

	/**
	 * @return Returns the alarmSensor.
	 */
	public SensorItem getAlarmSensor() {
		return alarmSensor;
	}

	/**
	 * @return Returns the valid.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @return Returns the useUSUnits.
	 */
	public boolean useUSUnits() {
		return useUSUnits;
	}

	/**
	 * @param number
	 *            The alarmNumber to set.
	 */
	public void setAlarmNumber(int number) {
		alarmNumber = number;
	}

	/**
	 * @param slot
	 *            The slotNumber to set.
	 */
	public void setSlotNumber(int slot) {
		slotNumber = slot;
	}

	/**
	 * @param bound
	 *            The lowLimit to set.
	 */
	public void setLowLimit(int bound) {
		lowLimit = bound;
	}

	/**
	 * @param bound
	 *            The highLimit to set.
	 */
	public void setHighLimit(int bound) {
		highLimit = bound;
	}

	/**
	 * @param sn
	 *            The serialNumber to set.
	 */
	public void setSerialNumber(int sn) {
		serialNumber = sn;
	}

	/**
	 * @param type
	 *            The sensorType to set.
	 */
	public void setSensorType(int type) {
		sensorType = type;
	}

	/**
	 * @param enabled
	 *            The alarmEnabled to set.
	 */
	public void setAlarmEnabled(int enabled) {
		// Any non-zero value is stored as 1.
		alarmEnabled = (enabled == 0) ? 0 : 1;
	}

	/**
	 * @param acode
	 *            The checkType to set.
	 */
	public void setCheckType(int acode) {
		// Values outside 1..CHECK_FLAG are ignored and the previous check type is kept.
		checkType = (((acode <= CHECK_FLAG) && (acode > 0)) ? acode
				: checkType);
	}

	/**
	 * @param acode
	 *            The setActionCode to set.
	 */
	public void setSetActionCodes(int acode) {
		// Out-of-range codes become NO_ACTION_FOR_ALARM; any value 0..512 passes, including
		// combinations such as 3.
		setActionCode = ((acode <= DEACTIVATE_RELAY) && (acode >= 0)) ? acode
				: NO_ACTION_FOR_ALARM;
	}

	/**
	 * @param acode
	 *            The clearActionCode to set.
	 */
	public void setClearActionCodes(int acode) {
		clearActionCode = ((acode <= DEACTIVATE_RELAY) && (acode >= 0)) ? acode
				: NO_ACTION_FOR_ALARM;
	}

	/**
	 * @param count
	 *            The hysteresisCount to set.
	 */
	public void setHysteresisCount(int count) {
		// Limited to one unsigned byte, 0..255; anything else becomes 0.
		hysteresisCount = ((count <= 255) && (count >= 0)) ? count : 0;
	}

	/**
	 * @param number
	 *            The flagNumber to set.
	 */
	public void setFlagNumber(int number) {
		// Accepted flag numbers are 0..31; anything else becomes 0.
		flagNumber = ((number <= 31) && (number >= 0)) ? number : 0;
	}

	/**
	 * set instance variables to values contained in device array for a given
	 * alarm
	 * 
	 * @param aBuffer
	 *            device array
	 */
	public void setLoggerAlarmsArray(byte[] aBuffer) {
		if (aBuffer == null)
			return;
		if (aBuffer.length < 18)
			return;
		// copy new array into local array but only take
		// bytes we can store
		System.arraycopy(aBuffer, 0, loggerAlarmsBuffer, 0, 18);

		// assign those values from array into correct instance
		// variables
		slotNumber = loggerAlarmsBuffer[0];

		// Masking with 0xFF stops sign extension; bytes 0x01,0x2C give 300.
		int bTemp = (loggerAlarmsBuffer[1] & 0XFF) << 8;
		lowLimit = bTemp | (loggerAlarmsBuffer[2] & 0XFF);

		bTemp = (loggerAlarmsBuffer[3] & 0XFF) << 8;
		highLimit = bTemp | (loggerAlarmsBuffer[4] & 0XFF);

		// A top byte of 0x80 or higher gives a negative serial number.
		bTemp = (loggerAlarmsBuffer[5] & 0XFF) << 24;
		bTemp |= (loggerAlarmsBuffer[6] & 0XFF) << 16;
		bTemp |= (loggerAlarmsBuffer[7] & 0XFF) << 8;
		serialNumber = bTemp | (loggerAlarmsBuffer[8] & 0XFF);

		alarmEnabled = (loggerAlarmsBuffer[10] == 0) ? 0 : 1;

		// checkType is taken without the range check in setCheckType, and sign-extended.
		checkType = loggerAlarmsBuffer[11];

		bTemp = (loggerAlarmsBuffer[12] & 0XFF) << 8;
		setActionCode = bTemp | (loggerAlarmsBuffer[13] & 0XFF);

		bTemp = (loggerAlarmsBuffer[14] & 0XFF) << 8;
		clearActionCode = bTemp | (loggerAlarmsBuffer[15] & 0XFF);

		hysteresisCount = loggerAlarmsBuffer[16] & 0xFF;

		flagNumber = loggerAlarmsBuffer[17] & 0xFF;

		// done, mark as valid
		valid = true;
	}

	/**
	 * @param alarmSensor
	 *            The alarmSensor to set.
	 */
	public void setAlarmSensor(SensorItem alarmSensor) {
		this.alarmSensor = alarmSensor;
	}

	/**
	 * @param valid
	 *            The valid to set.
	 */
	public void setIsValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * @param useUSUnits
	 *            The useUSUnits to set.
	 */
	public void setUseUSUnits(boolean useUSUnits) {
		this.useUSUnits = useUSUnits;
	}

	/**
	 * convert SI units to US units helper method
	 * 
	 * @param d
	 * @return
	 */
	protected double convertSItoUS(double d) {
		// Briefly switches the measurement object to its preferred SI unit so convertTo starts
		// from SI, then puts the old unit index back.
		OMeasurementH21 om = alarmSensor.getMeasurementObject();
		int si, current, us;

		si = om.getPrefSIUnitIndex();
		current = om.getUnitIndex();

		om.setUnitIndex(si);

		us = om.getPrefUSUnitIndex();

		double rc = om.convertTo(d, us);
		om.setUnitIndex(current);
		return (rc);
	}

	/**
	 * Compares the fields that are stored on the device plus the sensor; flagNumber is not
	 * compared.
	 */
	@Override
	public boolean equals(Object rhs) {

		if (rhs == null)
			return (false);

		if (rhs == this)
			return (true);

		if (!(rhs instanceof AlarmItem))
			return (false);

		AlarmItem la = (AlarmItem) rhs;

		// check the instance variables by comparing allthat can be stored on
		// device
		if (slotNumber != la.slotNumber)
			return (false);
		if (lowLimit != la.lowLimit)
			return (false);
		if (highLimit != la.highLimit)
			return (false);
		if (serialNumber != la.serialNumber)
			return (false);
		if (sensorType != la.sensorType)
			return (false);
		if (alarmEnabled != la.alarmEnabled)
			return (false);
		if (checkType != la.checkType)
			return (false);
		if (setActionCode != la.setActionCode)
			return (false);
		if (clearActionCode != la.clearActionCode)
			return (false);
		if (hysteresisCount != la.hysteresisCount)
			return (false);

		if (slotNumber != la.slotNumber)
			return (false);

		// ensure we are looking at same sensor
		if (!(alarmSensor.equals(la.getAlarmSensor())))
			return (false);

		// compares the buffer contents
		return (Arrays.equals(loggerAlarmsBuffer, la.loggerAlarmsBuffer));
	}

}
