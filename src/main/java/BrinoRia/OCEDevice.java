package BrinoRia;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * OCEDevice: this class is the base class to define a device. The device can be either a logger, a
 * sensor or a measurement.
 */
public class OCEDevice {

	private static Logger logger = Logger.getLogger(OCEDevice.class);

	private hoboCEServer ceServer;
	private DeviceClassType entryType;
	private String modelName;
	private int numberOfChannels;		// The total number of channels
	private int numberOfInternalChannels;
	private int numberOfExternalChannels;
	private int numberOfAnalogChannels;
	private int numberOfPulseChannels;
	private int connectionInterval;
	private int loggingInterval;
	private short shortID;
	private boolean valid = false;
	private OCEChannel[] channels;
	
	enum DeviceClassType {
		LOGGER, SENSOR, MEASUREMENT
	};

	/*
	 * OCEDevice(): initialize the object using the supplied database based device.
	 */
	public OCEDevice(hoboCEServer serverObj, Element dBDevice) {

		// Both constructors leave valid false on any early return, so callers must check isValid()
		// before using the channels, intervals or short ID.
		setCEServer(serverObj);
		setEntryType(DeviceClassType.LOGGER);
		setModelName(dBDevice.getProductId().getProduct());	// Get the model name

		try {
			// Any exception in this block, including an element with no deployment devices (index
			// -1), aborts construction with valid still false.
			List sensors;
			DeploymentDevices deploymentDevice;

			// Use the last deployment device of the element
			deploymentDevice =
				dBDevice.getDeploymentDevices()
					.get(dBDevice.getDeploymentDevices().size() - 1);

			// When the active sensor list is null, channels stays null and numberOfChannels stays
			// 0, yet the device is still marked valid.
			if ((sensors = deploymentDevice.getActiveDeploymentDeviceSensors()) != null) {

				setNumberOfChannels(sensors.size());
				// The array is sized from the same list it is filled from, so idx never runs past
				// its end.
				setChannels(new OCEDevice.OCEChannel[this.getNumberOfChannels()]);

				// Populate the matrix of channels of this device. Each element of the array channels
				// corresponds to a deploymentDeviceSensor object belonging to the collection.
				int idx = 0;

				for (Iterator ti = sensors.iterator(); ti.hasNext();) {
					OCEDevice.OCEChannel channel;
					DeploymentDeviceSensors dds = (DeploymentDeviceSensors) ti.next();

					channel = new OCEDevice.OCEChannel();
					try {
						// The model number is cast to byte, so values outside -128..127 wrap; for
						// example 300 becomes 44.
						channel.setSID((byte) Integer.parseInt(dds.getProductId().getModelNumber()));
					} catch (Exception ex) {
						// A missing or non-numeric model number yields SID -2 instead of failing
						// the whole device.
						channel.setSID((byte) -2);
					}

					this.getChannels()[idx++] = channel;
				}
			}
		} catch (Exception ex) {
			logger.error("OCEDevice: caught exception processing DeploymentDeviceSensors collection, ex = "
				+ ex.getMessage());
			ex.printStackTrace();
			return;
		}

		// Intervals and short ID are copied only after the channel list succeeded, so a failed
		// device keeps them at 0.
		setConnectionInterval(dBDevice.getConnectionInterval());
		setLoggingInterval(dBDevice.getLoggingInterval());

		// Here the short ID comes from the database element; the message-based constructor takes
		// it from the message instead.
		setShortID(dBDevice.getShortId().shortValue());

		setIsValid(true);
		
	}
	
	/*
	 * OCEDevice(): initialize the object using the supplied message based device.
	 */
	public OCEDevice(hoboCEServer serverObj, OCEMessageObject msgObj) {

		setCEServer(serverObj);
		setEntryType(DeviceClassType.LOGGER);
		
		// We get this object as we need some contents from the full object
		Element dBDevice = getCEServer().getCEDataStorage().lookUpDevice(msgObj);
		
		if (dBDevice == null) {
			logger.error("OCEDevice: Didn't find the device object that matched the supplied serial number");
			return;
		}
		
		setModelName(dBDevice.getProductId().getProduct());	// Get the model name

		try {
			List sensors;
			DeploymentDevices deploymentDevice;

			// Use the last deployment device of the element
			deploymentDevice =
				dBDevice.getDeploymentDevices()
					.get(dBDevice.getDeploymentDevices().size() - 1);

			if ((sensors = deploymentDevice.getActiveDeploymentDeviceSensors()) != null) {

				setNumberOfChannels(sensors.size());
				setChannels(new OCEDevice.OCEChannel[this.getNumberOfChannels()]);

				// Populate the matrix of channels of this device. Each element of the array channels
				// corresponds to a deploymentDeviceSensor object belonging to the collection.
				int idx = 0;

				for (Iterator ti = sensors.iterator(); ti.hasNext();) {
					OCEDevice.OCEChannel channel;
					DeploymentDeviceSensors dds = (DeploymentDeviceSensors) ti.next();

					channel = new OCEDevice.OCEChannel();
					try {
						channel.setSID((byte) Integer.parseInt(dds.getProductId().getModelNumber()));
					} catch (Exception ex) {
						channel.setSID((byte) -2);
					}

					this.getChannels()[idx++] = channel;
				}
			}
			
		} catch (Exception ex) {
			logger.error("OCEDevice: caught exception processing DeploymentDeviceSensors collection, ex = "
				+ ex.getMessage());
			ex.printStackTrace();
			return;
		}

		setConnectionInterval(dBDevice.getConnectionInterval());
		setLoggingInterval(dBDevice.getLoggingInterval());

		// Unlike the database constructor, the short ID is taken from the message, so it can
		// differ from the stored one.
		setShortID(msgObj.getShortID());

		setIsValid(true);
		
	}
	
	/*
	 * getCEServer(): Return the hoboCEServer object this OCEDevice belongs to.
	 */
	public hoboCEServer getCEServer() {
		return ceServer;
	}

	/*
	 * setCEServer(): Set the hoboCEServer object this OCEDevice belongs to.
	 */
	public void setCEServer(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	/*
	 * getChannels(): Return the individual logger channels.
	 */
	public OCEDevice.OCEChannel[] getChannels() {
		return channels;
	}

	/*
	 * setChannels(): This method set the channels for this device.
	 */
	public void setChannels(OCEDevice.OCEChannel[] channels) {
		this.channels = channels;
	}

	public DeviceClassType getEntryType() {
		return entryType;
	}

	public void setEntryType(DeviceClassType entryType) {
		this.entryType = entryType;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public int getNumberOfChannels() {
		return numberOfChannels;
	}

	public void setNumberOfChannels(int numberOfChannels) {
		this.numberOfChannels = numberOfChannels;
	}

	public int getNumberOfInternalChannels() {
		return numberOfInternalChannels;
	}

	public void setNumberOfInternalChannels(int numberOfInternalChannels) {
		this.numberOfInternalChannels = numberOfInternalChannels;
	}

	public int getNumberOfExternalChannels() {
		return numberOfExternalChannels;
	}

	public void setNumberOfExternalChannels(int numberOfExternalChannels) {
		this.numberOfExternalChannels = numberOfExternalChannels;
	}

	public int getNumberOfAnalogChannels() {
		return numberOfAnalogChannels;
	}

	public void setNumberOfAnalogChannels(int numberOfAnalogChannels) {
		this.numberOfAnalogChannels = numberOfAnalogChannels;
	}

	public int getNumberOfPulseChannels() {
		return numberOfPulseChannels;
	}

	public void setNumberOfPulseChannels(int numberOfPulseChannels) {
		this.numberOfPulseChannels = numberOfPulseChannels;
	}

	public short getShortID() {
		return shortID;
	}

	public void setShortID(short shortID) {
		this.shortID = shortID;
	}

	public boolean isValid() {
		return valid;
	}

	public void setIsValid(boolean valid) {
		this.valid = valid;
	}

	public int getConnectionInterval() {
		return connectionInterval;
	}

	public void setConnectionInterval(int connectionInterval) {
		this.connectionInterval = connectionInterval;
	}

	public int getLoggingInterval() {
		return loggingInterval;
	}

	public void setLoggingInterval(int loggingInterval) {
		this.loggingInterval = loggingInterval;
	}

	/*
	 * OCEChannel: This class represents the base channel of the logger.
	 */
	public class OCEChannel {
		/**
		 * Set from the sensor model number, or -2 when that cannot be parsed as an integer.
		 */
		private byte sid;
		private int numberOfBits;		// Number of bits of resolution
		private int fullRaw;			// Full raw scale
		private double userLow;			// User's low scale
		private double userHigh;		// User's high scale
		private OCEMeasurement myMeasurement;

		public OCEChannel() {
		}

		public OCEChannel(int bits, int fullRaw) {
			this.setNumberOfBits(bits);
			this.setFullRaw(fullRaw);
		}

		public int getNumberOfBits() {
			return numberOfBits;
		}

		public void setNumberOfBits(int numberOfBits) {
			this.numberOfBits = numberOfBits;
		}

		public int getFullRaw() {
			return fullRaw;
		}

		public void setFullRaw(int fullRaw) {
			this.fullRaw = fullRaw;
		}

		public double getUserLow() {
			return userLow;
		}

		public void setUserLow(double userLow) {
			this.userLow = userLow;
		}

		public double getUserHigh() {
			return userHigh;
		}

		public void setUserHigh(double userHigh) {
			this.userHigh = userHigh;
		}

		public OCEMeasurement getMyMeasurement() {
			return myMeasurement;
		}

		public void setMyMeasurement(OCEMeasurement myMeasurement) {
			this.myMeasurement = myMeasurement;
		}

		public byte getSID() {
			return sid;
		}

		public void setSID(byte sid) {
			this.sid = sid;
		}
	}

	/*
	 * OCEMeasurement: This class defines measurements for this device
	 */
	public class OCEMeasurement {

		private int xid;
		private OCEXferBase xferObject;
		
		public OCEMeasurement() {}
		
		public OCEMeasurement(int xid) {
			setXID(xid);
		}

		public int getXID() {
			return xid;
		}

		public void setXID(int xid) {
			this.xid = xid;
		}

		/**
		 * The getter name is spelled geXferObject; callers must use it as written.
		 */
		public OCEXferBase geXferObject() {
			return xferObject;
		}

		public void setXferObject(
			OCEXferBase xferObject) {
			this.xferObject = xferObject;
		}

	}

}
