package beltarix.hobonodemanager.exceptions;

import RalreVan.OException;

/**
 * This class represents an exception thrown when the CE is not responding to an RMI request (for example, deleting
 * old map images from before the latest Basestation update).
 */
public class UnresponsiveCEException extends OException {

	/**
	 * Adds no state of its own; the severity, class and message go to OException so callers can
	 * catch this case by type.
	 */
	public UnresponsiveCEException(int errorSeverity, int errorClass, String messageDescription) {
		super(errorSeverity, errorClass, messageDescription);
	}

}
