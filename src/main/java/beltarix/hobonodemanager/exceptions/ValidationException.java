package beltarix.hobonodemanager.exceptions;

import RalreVan.OException;

/**
 * This class represents an exception thrown when data entered into one of the text fields in the Settings tabbed pane 
 * or the Identification panel fails validation. 
 */
public class ValidationException extends OException {

	/**
	 * Adds no state of its own; the severity, class and message go to OException unchanged.
	 */
	public ValidationException(int errorSeverity, int errorClass, String messageDescription) {
		super(errorSeverity, errorClass, messageDescription);
	}

}
