package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.DeploymentDevices;

import beltarix.utilities.BeltarixUtilities;

/**
 * A Class for managing custom items in the main Device/Deployment/Sensor Combo.
 * The Device item overrides toString() to provide the device label for
 * display in the combo.
 * 
 */
public class DeviceComboBoxItem extends CustomComboBoxItem {
	public DeviceComboBoxItem(Object object) {
		super(object);
	}

	@Override
	public String toString() {
		// The object must be a DeploymentDevices, or display throws ClassCastException.
		return BeltarixUtilities.getLabelForDevice((DeploymentDevices) getObject());
	}
}
