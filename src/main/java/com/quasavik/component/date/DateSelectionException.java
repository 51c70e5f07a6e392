package com.quasavik.component.date;

/**
 * Thrown when a DateSelectionModel refuses a change of its settings.
 */
public class DateSelectionException extends Exception {
	/**
	 * The message tells which change of the settings was refused.
	 */
	public DateSelectionException(String message) {
		super(message);
	}
}
