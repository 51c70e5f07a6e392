package RalreVan;

import interfaces.SensorListInterface;

import java.util.ArrayList;

/**
 * A single sensor choice: the list of sensors matching one sensor type for an external channel, or the internal
 * sensor for an internal channel.
 */
public class OSensorChoices$OSensorChoice implements Cloneable {
	/**
	 * Both this field and parentChoices are set from the constructor; buildExternalSensorList
	 * reads the mode from this one and the internal sensor from parentChoices.
	 */
	private OSensorChoices sensorChoices;
	private OExternalSensor.CHANNEL_MODE sensorMode;
	private OExternalSensor.SENSOR_TYPE sensorType;
	private ArrayList externalSensors;
	private OSensorChoices parentChoices;

	/**
	 * The constructors sets up a list of possible sensor choices for the instrument in the virtual sense.
	 *
	 * @param parent        The choices whose internal sensor is used for an internal channel
	 * @param sensorChoices The choices this choice belongs to
	 * @param channelMode   The channel mode of this choice
	 * @param sensorType    The sensor type of this choice
	 */
	public OSensorChoices$OSensorChoice(OSensorChoices parent, OSensorChoices sensorChoices,
	                        OExternalSensor.CHANNEL_MODE channelMode, OExternalSensor.SENSOR_TYPE sensorType) {
		this.parentChoices = parent;
		// Must exist before buildExternalSensorList, which appends to it.
		externalSensors = new ArrayList();
		setOSensorChoices(sensorChoices);
		setSensorMode(channelMode);
		setSensorType(sensorType);
		// The list is filled once at construction; later changes to the type or mode do not
		// rebuild it.
		buildExternalSensorList();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		OSensorChoices$OSensorChoice anOSensorChoiceClone;
		anOSensorChoiceClone = (OSensorChoices$OSensorChoice) super.clone();
		// NB! 3 Level deep clone
		if (externalSensors != null) {
			anOSensorChoiceClone.externalSensors = new ArrayList(externalSensors.size());
			for (OExternalSensor externalSensor : (ArrayList<OExternalSensor>) externalSensors) {
				anOSensorChoiceClone.externalSensors.add((OExternalSensor) externalSensor.clone());
			}
		}
		return anOSensorChoiceClone;
	}

	/**
	 * Gets the oSensorChoices attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @return The oSensorChoices value
	 */
	public OSensorChoices getOSensorChoices() {
		return sensorChoices;
	}

	/**
	 * Sets the oSensorChoices attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @param choices The new oSensorChoices value
	 */
	public void setOSensorChoices(OSensorChoices choices) {
		this.sensorChoices = choices;
	}

	/**
	 * Gets the sensorMode attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @return The sensorMode value
	 */
	public OExternalSensor.CHANNEL_MODE getSensorMode() {
		return sensorMode;
	}

	/**
	 * Sets the sensorMode attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @param channelMode The new sensorMode value
	 */
	public void setSensorMode(OExternalSensor.CHANNEL_MODE channelMode) {
		this.sensorMode = channelMode;
	}

	/**
	 * Gets the sensorType attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @return The sensorType value
	 */
	public OExternalSensor.SENSOR_TYPE getSensorType() {
		return sensorType;
	}

	/**
	 * Sets the sensorType attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @param profileType The new sensorType value
	 */
	public void setSensorType(OExternalSensor.SENSOR_TYPE profileType) {
		this.sensorType = profileType;
	}

	/**
	 * Sets the externalSensors attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @param externalSensors The new externalSensors value
	 */
	public void setExternalSensors(ArrayList externalSensors) {
		this.externalSensors = externalSensors;
	}

	/**
	 * Gets the externalSensors attribute of the OSensorChoices.OSensorChoice object
	 *
	 * @return The externalSensors value
	 */
	public ArrayList getExternalSensors() {
		return externalSensors;
	}

	/**
	 * Fills the sensor list: for an external channel with the master list sensors of this choice's sensor type,
	 * otherwise with the internal sensor.
	 *
	 * @return The sensor list
	 */
	public ArrayList buildExternalSensorList() {
	    OSensorChoices.m_logger.debug("Entered " + this.getClass().getName());
	    // The mode checked is the owning choices' mode, not this choice's own sensorMode.
	    if (getOSensorChoices().getChannelMode() == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL) {
	        for (OExternalSensor curSensor : SensorListInterface.useInstance().getSensorMasterList()) {
		        // Null entries in the master list are skipped.
		        if (curSensor == null)
			        continue;
		        // Sensor types are compared by identity, which holds for enum constants.
		        if (curSensor.getChannelType() == getSensorType())
			        getExternalSensors().add(curSensor);
		    }

	        return getExternalSensors();
	    }
		else {
			// For an internal channel the single entry may be null if no internal sensor has been
			// set yet.
			getExternalSensors().add(parentChoices.getInternalSensor());
			return getExternalSensors();
	    }
	}
}
