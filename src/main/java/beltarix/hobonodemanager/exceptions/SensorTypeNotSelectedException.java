package beltarix.hobonodemanager.exceptions;

import RalreVan.OException;

/**
 * This class represents an exception thrown when the user has not selected From SVL on the Voltage tab's SVL pick list.
 */
public class SensorTypeNotSelectedException extends OException {

	/**
	 * Adds no state of its own; the three values pass straight to OException so callers can catch
	 * this case by type.
	 */
	public SensorTypeNotSelectedException(int errorSeverity, int errorClass, String messageDescription) {
		super(errorSeverity, errorClass, messageDescription);
	}

}
