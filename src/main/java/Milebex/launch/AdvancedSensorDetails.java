package Milebex.launch;

import RalreVan.OChannel;
import RalreVan.OExternalSensor;

/**
 * The Class <code>AdvancedSensorDetails</code> contains fields necessary to set sensor parameters in the Advance Launch dialog.
 * 
 * 
 */
public class AdvancedSensorDetails {

	/** The sensor. */
	private OExternalSensor sensor;

	/** The maximum pulse frequency. */
	private double maxPulseFrequency;

	/** The lockout enabled field. */
	private boolean lockoutEnabled;

	/** The calibration mode. */
	private OChannel.STATE_CALIBRATION calibrationMode;

	/**
	 * The state type the dialog is updating
	 */
	private int stateType;

	/** Sensor descriptor String . */
	private String sensorDescription;

	/**
	 * Instantiates a new sensor details.
	 * 
	 * @param sensor
	 *            the sensor
	 * @param calMode
	 *            the current calibration mode
	 * @param stateType
	 *            the type of state
	 */
	public AdvancedSensorDetails(OExternalSensor sensor,
			OChannel.STATE_CALIBRATION calMode, int stateType) {
		// A null sensor is rejected because every query method below dereferences it.
		super();

		if (sensor == null) {
			throw new IllegalArgumentException("Sensor must not be null");
		}

		// Set the fields to values retrieved from lower-level services
		this.sensor = sensor;
		this.maxPulseFrequency = sensor.getFrequency();
		// Any lockout time above zero counts as enabled; zero or a negative value leaves it off.
		this.lockoutEnabled = sensor.getLockoutTime() > 0;
		this.calibrationMode = calMode;
		this.stateType = stateType;
		sensorDescription = sensor.getNameFromBundle();
	}

	/**
	 * Gets the pulse frequency.
	 * 
	 * @return the pulse frequency
	 */
	public double getMaxPulseFrequency() {
		return maxPulseFrequency;
	}

	/**
	 * Sets the pulse frequency.
	 * 
	 * @param pulseFrequency
	 *            the pulse frequency
	 */
	public void setMaxPulseFrequency(double pulseFrequency) {
		this.maxPulseFrequency = pulseFrequency;
	}

	/**
	 * Checks if lockout is enabled.
	 * 
	 * @return true, if a lockout is enabled
	 */
	public boolean isLockoutEnabled() {
		return lockoutEnabled;
	}

	/**
	 * Sets the lockout enabled flag.
	 * 
	 * @param lockoutEnabled
	 *            the new lockout enabled flag
	 */
	public void setLockoutEnabled(boolean lockoutEnabled) {
		this.lockoutEnabled = lockoutEnabled;
	}

	/**
	 * Gets the sensor.
	 * 
	 * @return the sensor
	 */
	public OExternalSensor getSensor() {
		return sensor;
	}

	/**
	 * @return the calibrationMode
	 */
	public OChannel.STATE_CALIBRATION getCalibrationMode() {
		return calibrationMode;
	}

	/**
	 * @param calibrationMode
	 *            the calibrationMode to set
	 */
	public void setCalibrationMode(OChannel.STATE_CALIBRATION calibrationMode) {
		this.calibrationMode = calibrationMode;
	}

	/**
	 * Gets the state type
	 * 
	 * @return the state type
	 */
	public int getStateType() {
		return stateType;
	}

	/**
	 * Sets the state type
	 * 
	 * @param stateType
	 *            the state type to set
	 */
	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	/**
	 * @return sensorDescription
	 */
	public String getSensorDescription() {
		return sensorDescription;
	}

	/**
	 * @param desc
	 *            the sensorDescription to set
	 */
	public void setSensorDescription(String desc) {
		this.sensorDescription = desc;
	}

	/**
	 * Tests whether this sensor supports a variable maximum pulse frequency.
	 * 
	 * @return true if the sensor identifier is -88
	 */
	public boolean hasVariableMaxPulseFrequency() {
		if (sensor.getIdentifier() == -88) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tests whether this sensor supports a variable lockout field.
	 * 
	 * @return true if the sensor identifier is -81 or -88
	 */
	public boolean hasLockout() {
		if ((sensor.getIdentifier() == -81)
				|| (sensor.getIdentifier() == -88)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tests whether this sensor supports a variable timeout field.
	 * 
	 * @return true if the sensor identifier is -87 or -82 and the state type
	 *         is 3
	 */
	public boolean hasTimeout() {
		if (((sensor.getIdentifier() == -87) || (sensor
				.getIdentifier() == -82))
				&& (stateType == 3)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder("SensorDetails[sensor ").append(sensor)
				.append(", lockoutEnabledFlag ").append(lockoutEnabled)
				.append(", maxPulseFrequency ").append(maxPulseFrequency)
				.append(", calibration ").append(calibrationMode)
				.append("]").toString();
	}
}
