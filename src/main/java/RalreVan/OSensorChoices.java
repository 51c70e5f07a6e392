package RalreVan;

import interfaces.SensorListInterface;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Holds the sensor choices of a channel: a list of sensor choices filtered by sensor channel type
 * (OExternalSensor.SENSOR_TYPE), the master list of available sensors and the sensor used as the internal one.
 */
public class OSensorChoices implements Cloneable {

	protected static Logger m_logger = Logger.getLogger(OSensorChoices.class.getName());

	private OChannel parentChannel;
	private OExternalSensor.CHANNEL_MODE channelMode;
	private OExternalSensor internalSensor;

	/**
	 * Creates the sensor choices for a channel and loads the master sensor list.
	 *
	 * @param channel     The channel that contains these choices
	 * @param channelMode The channel mode
	 */
	public OSensorChoices(OChannel channel, OExternalSensor.CHANNEL_MODE channelMode) {
		setParentChannel(channel);
		setChannelMode(channelMode);
		loadSensorConfigs();
	}

	/**
	 * Creates the sensor choices for a channel; for an external channel one choice is added per given sensor type.
	 *
	 * @param channel     The channel that contains these choices
	 * @param channelMode The channel mode
	 * @param sensorTypes The sensor types to create choices for
	 */
	public OSensorChoices(OChannel channel, OExternalSensor.CHANNEL_MODE channelMode, OExternalSensor.SENSOR_TYPE[] sensorTypes) {
		setParentChannel(channel);
		setChannelMode(channelMode);
		// Choices are only built for an external channel; an internal channel or an empty type
		// array leaves the choice list empty.
		if (getChannelMode() == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL && sensorTypes.length > 0) {
			// add the constraints
			for (OExternalSensor.SENSOR_TYPE sensorType : sensorTypes) {
				// Each choice reads the master list through the sensor list interface, so its
				// sensor list is filled before the master list is cached below.
				OSensorChoices.OSensorChoice aChoice = new OSensorChoices.OSensorChoice(this, this, getChannelMode(), sensorType);
				getOSensorChoiceList().add(aChoice);
			}
		}
		// load the master sensor list
		loadSensorConfigs();
	}

	@Override
	public Object clone() {
		// Any failure while cloning yields null rather than an exception, so callers must check
		// the result.
		try {
			OSensorChoices anOSensorChoicesClone;
			// The shallow copy still shares the parent channel and the cached external sensor
			// array with the original.
			anOSensorChoicesClone = (OSensorChoices) super.clone();
			if (internalSensor != null)
				anOSensorChoicesClone.internalSensor = (OExternalSensor) internalSensor.clone();
			if (oSensorChoiceList != null) {
				// The choice list is copied element by element so that edits to the clone's
				// choices do not reach the original.
				anOSensorChoicesClone.oSensorChoiceList = new ArrayList(oSensorChoiceList.size());
				for (OSensorChoices.OSensorChoice oSensorChoice : (ArrayList<OSensorChoices.OSensorChoice>) oSensorChoiceList) {
					// Each choice clone keeps its back references to the original OSensorChoices,
					// since the choice clone copies only its sensor list.
					anOSensorChoicesClone.oSensorChoiceList.add(oSensorChoice.clone());
				}
			}
			return anOSensorChoicesClone;
		} catch (Exception e) {
			return null;
		}
	}

	// ============================= Instance Attributes ================================

	private ArrayList oSensorChoiceList = new ArrayList();    // ArrayList of OSensorChoices.OSensorChoice objects
	/**
	 * Null until loadSensorConfigs runs; a non-null value makes later loads return at once.
	 */
	private OExternalSensor[] externalSensors = null;

	/**
	 * Creates an internal sensor from the given measurement and stores it as the internal sensor.
	 *
	 * @param name                 sensor name
	 * @param description          sensor description
	 * @param measurement          measurement of the sensor; its params give the range if present
	 * @param encode               passed on to the sensor
	 * @param requiresAntiAliasing passed on to the sensor
	 * @return always true
	 */

	public boolean setUpInternalSensor(String name, String description, OMeasurement measurement, boolean encode,
	                                   int requiresAntiAliasing) {
		OExternalSensor sensorObject;
		// A null measurement is logged and still produces a sensor, with a range of 0.0 to 0.0.
		if (measurement == null) {
			m_logger.error("OSensorChoices.setUpInternalSensor: OMeasurement object is null!!!");
			sensorObject = new OExternalSensor(name, description, (byte) 0, 0.0, 0.0,
					measurement, 0, encode, requiresAntiAliasing);
		} else if (measurement.getParams() != null) {
			// The first two measurement params are taken as the range, so a params array with
			// fewer than two entries throws here.
			sensorObject = new OExternalSensor(name, description, (byte) 0,
					measurement.getParams()[0], measurement.getParams()[1], measurement, 0, encode, requiresAntiAliasing);
		} else {
			sensorObject = new OExternalSensor(name, description, (byte) 0, 0.0, 0.0,
					measurement, 0, encode, requiresAntiAliasing);
		}

		// The sensor is forced to internal mode whatever mode it had before.
		sensorObject.setChannelMode(OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL);
		setInternalSensor(sensorObject);

		// Always true; a missing measurement is only logged, never reported to the caller.
		return true;
	}

	/**
	 * Uses a sensor from the master list by id; returns false and leaves the internal sensor
	 * unchanged when no sensor has that id.
	 */
	public boolean setUpInternalSensor(int sensorJustFreeChoice) {
		OExternalSensor sensorObject;
		if ((sensorObject = getSensorObject(sensorJustFreeChoice)) != null) {
			// The mode is set on the object returned by the sensor list, so that object itself
			// changes.
			sensorObject.setChannelMode(OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL);
			setInternalSensor(sensorObject);
			return true;
		} else
			return false;
	}

	/**
	 * Looks up a sensor by its id in the sensor list.
	 *
	 * @param sensorID the id of the sensor
	 * @return The sensorObject value
	 */

	public OExternalSensor getSensorObject(int sensorID) {
		return SensorListInterface.useInstance().getSensorObject(sensorID);
	}

	/**
	 * Gets the parentChannel attribute of the OSensorChoices object
	 *
	 * @return The parentChannel that contains this OSensorChoices item
	 */
	public OChannel getParentChannel() {
		return parentChannel;
	}

	/**
	 * Sets the parentChannel attribute of the OSensorChoices object
	 *
	 * @param channel The parentChannel that contains this OSensorChoices item
	 */
	public void setParentChannel(OChannel channel) {
		this.parentChannel = channel;
	}

	/**
	 * Gets the channelMode attribute of the OSensorChoices object
	 *
	 * @return The channelMode value
	 */
	public OExternalSensor.CHANNEL_MODE getChannelMode() {
		return channelMode;
	}

	/**
	 * Sets the channelMode attribute of the OSensorChoices object
	 *
	 * @param channelMode The new channelMode value
	 */
	public void setChannelMode(OExternalSensor.CHANNEL_MODE channelMode) {
		this.channelMode = channelMode;
	}

	/**
	 * Gets the internalSensor attribute of the OSensorChoices object
	 *
	 * @return The internalSensor value
	 */
	public OExternalSensor getInternalSensor() {
		return internalSensor;
	}

	/**
	 * Sets the internalSensor attribute of the OSensorChoices object
	 *
	 * @param externalSensor The new internalSensor value
	 */
	public void setInternalSensor(OExternalSensor externalSensor) {
		this.internalSensor = externalSensor;
	}

	/**
	 * Gets the oSensorChoiceList attribute of the OSensorChoices object
	 *
	 * @return The oSensorChoiceList value
	 */
	public ArrayList getOSensorChoiceList() {
		return oSensorChoiceList;
	}

	/**
	 * Sets the oSensorChoiceList attribute of the OSensorChoices object
	 *
	 * @param sensorChoiceList The new oSensorChoiceList value
	 */
	public void setOSensorChoiceList(ArrayList sensorChoiceList) {
		this.oSensorChoiceList = sensorChoiceList;
	}

	/**
	 * Gets the externalSensors attribute of the OSensorChoices object
	 *
	 * @return The externalSensors value
	 */
	public OExternalSensor[] getExternalSensors() {
		return externalSensors;
	}

	/**
	 * Sets the externalSensors attribute of the OSensorChoices object
	 *
	 * @param externalSensors The new externalSensors value
	 */
	public void setExternalSensors(OExternalSensor[] externalSensors) {
		this.externalSensors = externalSensors;
	}

	/**
	 * Creates a sensor choice and adds it to the choice list.
	 *
	 * @param channelMode The channel mode of the choice
	 * @param sensorType  The sensor type of the choice
	 * @return The new choice, or null for an internal channel
	 */
	public OSensorChoices.OSensorChoice createSensorChoice(OExternalSensor.CHANNEL_MODE channelMode, OExternalSensor.SENSOR_TYPE sensorType) {
		// No choice is created or added for an internal channel.
		if (channelMode == OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL) {
			return null;
		} else {
			OSensorChoices.OSensorChoice myChoice = new OSensorChoices.OSensorChoice(this, this, channelMode, sensorType);

			getOSensorChoiceList().add(myChoice);
			return myChoice;
		}
	}

	/**
	 * Loads the master sensor list once and caches it in externalSensors; always returns true.
	 */
	public boolean loadSensorConfigs() {
		if (getExternalSensors() != null)
			return true;
		// The list is reloaded only when the interface status starts with "Error".
		if (SensorListInterface.getInstance().checkStatus().startsWith("Error")) {
			SensorListInterface.getInstance().loadList();
			
			// After a reload, each sensor's selectable range is copied to its measurement class;
			// sensors without a range keep the measurement's own.
			for(OExternalSensor sens:SensorListInterface.getInstance().getSensorMasterList()){
				if(sens.getSelectableRange()!=null){
					sens.getMeasurementClass().setSelectableRange(sens.getSelectableRange());
				}
			}
		}
		// Caches the same array the interface returns, not a copy.
		setExternalSensors(SensorListInterface.getInstance().getSensorMasterList());
		return true;
	}

	/**
	 * A single sensor choice: the list of sensors matching one sensor type for an external channel, or the internal
	 * sensor for an internal channel.
	 */
	public static class OSensorChoice implements Cloneable {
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
		public OSensorChoice(OSensorChoices parent, OSensorChoices sensorChoices,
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
			OSensorChoices.OSensorChoice anOSensorChoiceClone;
			anOSensorChoiceClone = (OSensorChoices.OSensorChoice) super.clone();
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

	public enum SENSOR_CHOICE_OPTIONS {
			SENSOR_POSSIBILITIES,
			SENSOR_ASSIGNED,
			SENSOR_ALL;

			@Override
			public final String toString() {
				// Keeps only the text after the first underscore, then lowercases all but its first
				// letter, for example SENSOR_ALL gives "All".
				String prepend = super.toString().split("_")[1];
				return prepend.substring(0, 1) + prepend.substring(1, prepend.length()).toLowerCase();
			}
		}
}
