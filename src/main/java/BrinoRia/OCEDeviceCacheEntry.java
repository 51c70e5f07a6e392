package BrinoRia;

import Milebex.Milebex;

import com.onset.cosmos.persistence.pojos.Element;

import java.util.Calendar;

/*
 * OCEDeviceCacheEntry: This is the class to represent an object in the device cache.
 *                      The device cache is used as the memory image of the objects we may need
 *                      to talk to.
 */
public class OCEDeviceCacheEntry {

	private long serialNumber;
	private Element device;
	/**
	 * Short IDs 0 and -2 mark the receiver, see isEntryForReceiver().
	 */
	private short shortID;
	private String neighborSerialNumbers;
	/**
	 * Kept separately from neighborSerialNumbers so a previous neighbor list can be held alongside
	 * the current one.
	 */
	private String neighborSNCopy;
	private long timeDeviceInDB;
	private long timeStampLastObservation;
	private Calendar timeDeviceAppeared;
	private Calendar timeConnExpected;
	private Calendar timeLeaveNetwork;
	private int connectionInterval;
	private boolean alarmRaised;
	private boolean sidChanged = false;
	private boolean firmwareUpdated;

	private OCEDeviceCacheEntry.CE_STATE state;

	private int nodeType;
	/**
	 * Battery and signal default to zero until a report sets them.
	 */
	private float batteryPercentage = 0f;
	private byte signalLevel = 0;

	private String firmwareVersion;

	public enum CE_STATE {
		CE_STATE_UNDEFINED,				// Device went into unsupported state
        CE_STATE_ACTIVE,				// Device is active on the server
		CE_STATE_MISSING,				// Device is sensor and hasn't been observed for a long time
        CE_STATE_LOST,					// Devices is a node but not attached to server anymore
        CE_STATE_REMOVED				// Devices has been completely removed from CE
    };

	/*
	 * OCEDeviceCacheEntry(): This is the constructor of this entry. You supply the serial number,
	 * the database's device, the calendar object, the state and the node type.
	 */
	public OCEDeviceCacheEntry(long serialNumber, Element device, Calendar timeDeviceAppeared, OCEDeviceCacheEntry.CE_STATE entryState, int nodeType) {

		// Short ID, intervals, alarm and expected-connection times are not set here and keep their
		// defaults of 0, false or null until set later.
		setSerialNumber(serialNumber);
		setDevice(device);
		setTimeDeviceAppeared(timeDeviceAppeared);
		setState(entryState);
		setNodeType(nodeType);
		// Starts empty rather than null, so version comparisons need no null check.
		setFirmwareVersion("");
		setFirmwareUpdated(false);
		// 0 means the device has not been observed yet.
		setTimeStampLastObservation(0);

	}

    public long getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Element getDevice() {
        return device;
    }

    public void setDevice(Element device) {
        this.device = device;
    }

	public short getShortID() {
		return shortID;
	}

	public void setShortID(short shortID) {
		this.shortID = shortID;
	}

	public String getNeighborSerialNumbers() {
		return neighborSerialNumbers;
	}

	public void setNeighborSerialNumbers(String neighborSerialNumbers) {
		this.neighborSerialNumbers = neighborSerialNumbers;
	}

	public String getNeighborSNCopy() {
		return neighborSNCopy;
	}

	public void setNeighborSNCopy(String neighborSNCopy) {
		this.neighborSNCopy = neighborSNCopy;
	}

	public long getTimeDeviceInDB() {
		return timeDeviceInDB;
	}

	public void setTimeDeviceInDB(long timeDeviceInDB) {
		this.timeDeviceInDB = timeDeviceInDB;
	}

	public long getTimeStampLastObservation() {
		return timeStampLastObservation;
	}

	public void setTimeStampLastObservation(long timeStampLastObservation) {
		this.timeStampLastObservation = timeStampLastObservation;
	}

	public Calendar getTimeDeviceAppeared() {
		return timeDeviceAppeared;
	}

	public void setTimeDeviceAppeared(Calendar timeDeviceAppeared) {
		this.timeDeviceAppeared = timeDeviceAppeared;
	}

	public boolean isAlarmRaised() {
		return alarmRaised;
	}

	public void setAlarmRaised(boolean alarmRaised) {
		this.alarmRaised = alarmRaised;
	}

	public boolean isSIDChanged() {
		return sidChanged;
	}

	public void setSIDChanged(boolean sidChanged) {
		this.sidChanged = sidChanged;
	}

	public boolean isFirmwareUpdated() {
		return firmwareUpdated;
	}

	public void setFirmwareUpdated(boolean updated) {
		firmwareUpdated = updated;
	}

	public OCEDeviceCacheEntry.CE_STATE getState() {
		return state;
	}

	public void setState(OCEDeviceCacheEntry.CE_STATE state) {
		this.state = state;
	}

	public Calendar getTimeConnExpected() {
		return timeConnExpected;
	}

	public void setTimeConnExpected(Calendar timeConnExpected) {
		this.timeConnExpected = timeConnExpected;
	}

	public Calendar getTimeLeaveNetwork() {
		return timeLeaveNetwork;
	}

	public void setTimeLeaveNetwork(Calendar timeLeaveNetwork) {
		this.timeLeaveNetwork = timeLeaveNetwork;
	}

	public int getConnectionInterval() {
		return connectionInterval;
	}

	public void setConnectionInterval(int connectionInterval) {
		this.connectionInterval = connectionInterval;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public float getBatteryPercentage() {
		return batteryPercentage;
	}

	public void setBatteryPercentage(float batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	public byte getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(byte signalLevel) {
		this.signalLevel = signalLevel;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/**
	 * The pending updates map is keyed by serial number as a decimal string, so the long is
	 * converted with Long.toString before lookup.
	 */
	public boolean isFirmwareAvailable() {

		// Resolves the server through the global service interface rather than a stored reference,
		// so it depends on that service being set up.
		OnsetCEMBServer cemb = (OnsetCEMBServer) Milebex.getServiceInterface()
			.getManagementObject();

		// See if we have the serial number in the list of pending firmware updates
		return cemb.getCEServer().getOCEFirmwareUpdates().getFWUpdateList().containsKey(Long.toString(getSerialNumber()));

	}
	
	/*
	 * isEntryForReceiver(): The device is a receiver if its short ID is
	 * 0 or -2.
	 */
	public boolean isEntryForReceiver() {
		
		if (getShortID() == (short) 0 || getShortID() == (short) -2) {
			return true;
		} else {
			return false;
		}
		
	}

}
