package beltarix.hobonodemanager.exceptions;

import RalreVan.OException;

/**
 * This class represents an exception thrown when the user tries to modify a record representing a device that has
 * been removed from CoreConsole since it was retrieved.
 */
public class DeviceRemovedException extends OException {

	/**
	 * The severity and class codes are handed to OException unchanged; this subclass adds no state
	 * of its own.
	 */
	public DeviceRemovedException(int errorSeverity, int errorClass, String messageDescription) {
		super(errorSeverity, errorClass, messageDescription);
	}

}
