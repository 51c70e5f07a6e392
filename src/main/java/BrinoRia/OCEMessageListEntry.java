package BrinoRia;

import java.util.Calendar;

/**
 * This class contains information about messages that have been received by the
 * receiver including the messages own timestamp, and the CE timestamp. It is
 * put on a message list and removed from the message log by OCEHouseKeeping.
 * 
 */
public class OCEMessageListEntry {

	// ImAlive Ping
	public static final int LAUNCH_PING = 1;

	// Time Ping
	public static final int TIME_PING = 2;

	/**
	 * Record types stored in recordType; the one-argument constructor uses DATA_MESSAGE.
	 */
	public static final int DATA_MESSAGE = 3;

	public static final int CONTROL_MESSAGE = 4;

	public static final int USB_REPORT = 5;

	/**
	 * The message array is stored as given, so later changes by the caller show up in this entry.
	 */
	public OCEMessageListEntry(byte[] message) {
		setRecordType(DATA_MESSAGE);
		setMessage(message);
		setReceivedTime(Calendar.getInstance());
	}

	public OCEMessageListEntry(int recType, byte[] message) {
		setRecordType(recType);
		setMessage(message);
		setReceivedTime(Calendar.getInstance());
	}

    /**
     * Cleans up this object
     */
    public void cleanupObject() {

        // After cleanup every time and the message are null, so the serial number, short ID and
        // command byte getters will throw.
        setReceivedTime(null);
        setProcessedTime(null);
        setMovedTime(null);
        setMessage(null);
        if (getMessageObject() != null) {
            getMessageObject().cleanupObject();
            setMessageObject(null);
        }
    }

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int i) {
		recordType = i;
	}

	public byte[] getMessage() {
		return message;
	}

	public void setMessage(byte[] bytes) {
		message = bytes;
	}

	public Calendar getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(Calendar calendar) {
		receivedTime = calendar;
	}

	public Calendar getProcessedTime() {
		return processedTime;
	}

	public void setProcessedTime(Calendar calendar) {
		processedTime = calendar;
	}

	public Calendar getMovedTime() {
		return movedTime;
	}

	public void setMovedTime(Calendar calendar) {
		movedTime = calendar;
	}

	public boolean isAlarmRaised() {
		return alarmRaised;
	}

	public void setAlarmRaised(boolean b) {
		alarmRaised = b;
	}

	/**
	 * Needs at least 17 bytes when byte 4 is 1, and at least 5 bytes otherwise.
	 */
	public byte getCommandByteFromResponse() {
		// when byte 4 is 1 the command byte is found at offset 16
		if (getMessage()[4] == 1) {
			return getMessage()[16];
		} else {
			return getMessage()[4];
		}
	}

	public OCEMessageObject getMessageObject() {
		return messageObject;
	}

	public void setMessageObject(OCEMessageObject object) {
		messageObject = object;
	}

	/**
	 * retrieves the serial number from the message
	 * 
	 * @return serial number of Datalogger
	 */
	public long getSerialNumber() {
		// if there is a message object use its value first
		if (getMessageObject() != null) {
			return getMessageObject().getSerialNumber();
		}
		// With no message object, the serial number is read as 4 bytes starting at offset 9 of the
		// raw message.
		return OCEUtilities.convertToLong(getMessage(), 9, 4);
	}

	/**
	 * retrieves the short id from the message
	 * 
	 * @return short ID No of Datalogger
	 */
	public short getShortID() {
		// if there is a message object use it instead
		if (getMessageObject() != null) {
			return getMessageObject().getShortID();
		}
		// Two bytes at offset 13, cast to short, so values of 32768 and above come back negative.
		return (short) OCEUtilities.convertToInteger(getMessage(), 13, 2);
	}

	private int recordType;
	private byte[] message;
	private Calendar receivedTime;
	private Calendar processedTime;
	private Calendar movedTime;

	private boolean alarmRaised;

	private OCEMessageObject messageObject;

}
