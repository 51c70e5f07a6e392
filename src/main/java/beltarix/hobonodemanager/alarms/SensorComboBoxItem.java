/*
 * A combo box entry wrapping a deployment sensor, shown as its measurement type followed by its
 * label in parentheses.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;

import beltarix.utilities.BeltarixUtilities;

/**
 * A Class for managing custom items in the main Device/Deployment/Sensor Combo
 * 
 */
public class SensorComboBoxItem extends CustomComboBoxItem {
	public SensorComboBoxItem(Object object) {
		super(object);
	}

	@Override
	public String toString() {
		// The wrapped object must be a DeploymentDeviceSensors, or the cast throws; for example,
		// type "Temperature" with label "S1" displays as "Temperature (S1)".
		String resultString = BeltarixUtilities.getMeasurementTypeForSensor((DeploymentDeviceSensors) getObject());
		resultString += " (" + BeltarixUtilities.getLabelForSensor( (DeploymentDeviceSensors) getObject()) + ")";
		return resultString;
	}
}
